/*
 * Holds one pairing of a sku with a checkpoint id, together with the standard and marketplace it
 * applies to and optional customer, category and checkpoint title details. An instance is built
 * empty and filled through setters, or built with the four core values and extended afterwards;
 * nothing here checks or links the fields.
 */
package com.wellevex.qualitychecker.models;

public class InspectionCheckpointSku {
	private String sku;
	private long checkpointId;
	private String standard;
	private String marketplace;
	private String customerName;
	/**
	 * Boxed, so an absent customer stays null, unlike checkpointId, which reads 0 until set.
	 */
	private Integer customerId;
	private String category;
	private String checkpointTitle;

	public InspectionCheckpointSku() {
		super();
	}

	/**
	 * Leaves customerName, customerId, category and checkpointTitle null; set them afterwards if
	 * needed.
	 */
	public InspectionCheckpointSku(String sku, long checkpointId, String standard, String marketplace) {
		super();
		this.sku = sku;
		this.checkpointId = checkpointId;
		this.standard = standard;
		this.marketplace = marketplace;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public long getCheckpointId() {
		return checkpointId;
	}

	public void setCheckpointId(long checkpointId) {
		this.checkpointId = checkpointId;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getMarketplace() {
		return marketplace;
	}

	public void setMarketplace(String marketplace) {
		this.marketplace = marketplace;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCheckpointTitle() {
		return checkpointTitle;
	}

	public void setCheckpointTitle(String checkpointTitle) {
		this.checkpointTitle = checkpointTitle;
	}

	@Override
	public String toString() {
		return "InspectionCheckpointSku{" +
				"sku='" + sku + '\'' +
				", checkpointId=" + checkpointId +
				", standard='" + standard + '\'' +
				", marketplace='" + marketplace + '\'' +
				'}';
	}
}
