/*
 * Plain Serializable bean of eight String fields, each set and read through a matching getter and
 * setter, with a toString that prints them all.
 */
package com.wellevex.qualitychecker.models;

import java.io.Serializable;

public class VoiceOfCustomer implements Serializable{

    /**
     * Pinned so serialized instances stay readable after compatible field changes; changing this
     * value makes older serialized data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field starts null and no setter checks its input, so any getter may return null or an
     * empty string.
     */
    private String fnsku;
    private String pcxHealth;
    private String marketplace;
    private String asin;
    private String imageUrl;
    private String mskus;
    private String itemName;
    private String mostCommonReturnReasonBucket;

    public String getFnsku() {
        return fnsku;
    }
    public void setFnsku(String fnsku) {
        this.fnsku = fnsku;
    }
    public String getPcxHealth() {
        return pcxHealth;
    }
    public void setPcxHealth(String pcxHealth) {
        this.pcxHealth = pcxHealth;
    }
    public String getMarketplace() {
        return marketplace;
    }
    public void setMarketplace(String marketplace) {
        this.marketplace = marketplace;
    }
    public String getAsin() {
        return asin;
    }
    public void setAsin(String asin) {
        this.asin = asin;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getMskus() {
        return mskus;
    }
    public void setMskus(String mskus) {
        this.mskus = mskus;
    }
    public String getItemName() {
        return itemName;
    }
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getMostCommonReturnReasonBucket() {
        return mostCommonReturnReasonBucket;
    }

    public void setMostCommonReturnReasonBucket(String mostCommonReturnReasonBucket) {
        this.mostCommonReturnReasonBucket = mostCommonReturnReasonBucket;
    }

    /**
     * Prints all eight fields in its own order, not declaration order, each in single quotes; a
     * null field shows as null inside the quotes.
     */
    @Override
    public String toString() {
        return "VoiceOfCustomer{" +
                "mskus='" + mskus + '\'' +
                ", marketplace='" + marketplace + '\'' +
                ", itemName='" + itemName + '\'' +
                ", fnsku='" + fnsku + '\'' +
                ", pcxHealth='" + pcxHealth + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", asin='" + asin + '\'' +
                ", mostCommonReturnReasonBucket='" + mostCommonReturnReasonBucket + '\'' +
                '}';
    }
}
