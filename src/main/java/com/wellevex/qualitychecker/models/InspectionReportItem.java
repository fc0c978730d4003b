/*
 * Holds one item of an inspection report: product identifiers, order details, counts of pieces,
 * packs and cartons present, selected and checked, carton and pack measurements, sampling and
 * quality-level settings, and its checkpoints, dimension rows and dimension image bytes. Every
 * value is a plain field set through its setter; the class derives nothing, so sample sizes and
 * counts stay as the caller sets them. The checkpoint and dimension lists are held by reference
 * and start null, while dimensionImages starts empty and grows through addDimensionImageList.
 * toString prints every field, nesting the checkpoint and dimension entries.
 */
package com.wellevex.qualitychecker.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InspectionReportItem implements Serializable {

	/**
	 * A fixed version id keeps serialized items readable after recompiling, as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private long id;
	/**
	 * Stored as given; this class does not compare it with the id of any InspectionReport whose
	 * items list holds the item.
	 */
	private long reportId;
	private String asin;
	private String parentAsin;
	private String marketplace;
	private String sku;
	private String title;
	private String hsCode;
	private String modelNumber;
	/**
	 * A long that defaults to 0; nothing here relates it to the pack or carton totals.
	 */
	private long itemPerBox;
	private String smColor;
	private String smSize;
	private String smItemName;
	private String orderNumber;
	private String article;
	/**
	 * Floats, while the selected counts below are int, so totals may hold fractions that the
	 * selections cannot.
	 */
	private float totalPresentPieces;
	private float totalPresentPacks;
	private float totalPresentCartons;
	/**
	 * Each of these defaults to 0 and is set on its own; no check keeps it at or below the
	 * matching total present.
	 */
	private int cartonsSelected;
	private int packsSelected;
	private int piecesSelected;
	/**
	 * Stored without units; unlike InspectionItemDimension, nothing here pairs a unit with these
	 * values.
	 */
	private float cartonWeight;
	private float cartonLength;
	private float cartonHeight;
	private float cartonWidth;
	private float packWeight;
	private float packWidth;
	private float packLength;
	private float packHeight;
	/**
	 * A long, separate from the int aqlSampleSize; neither is computed from the other or from the
	 * totals present.
	 */
	private long sampleSize;
	private long inspectionLevel;
	/**
	 * Doubles, so a level such as 2.5 keeps its fraction, whereas the int defect fields below hold
	 * whole numbers only.
	 */
	private double minorQualityLevel;
	private double majorQualityLevel;
	private int levelMajorDefects;
	private int levelMinorDefects;
	private int aqlSampleSize;
	/**
	 * Default to 0 like the plain selected counts and are stored independently of them.
	 */
	private int checkedCartonsSelected;
	private int checkedPacksSelected;
	private int checkedPiecesSelected;
	private String packingDetails;
	/**
	 * Held as a long rather than a boolean, so it can take any whole number; it defaults to 0.
	 */
	private long handFeelNotOkay;
	private String dateAdded;
	/**
	 * Starts null, as does dimensions; a list must be set before anything can be added through the
	 * getter.
	 */
	private List<InspectionItemCheckPoint> checkPoints;
	private String section;
	/**
	 * Kept apart from section and changed only by its own setter; neither value updates the other.
	 */
	private String sectionForDraft;
	private List<InspectionItemDimension> dimensions;
	private String fnsku;
	/**
	 * The only list created up front, so getDimensionImages never returns null and images can be
	 * appended at once. There is no setter; the list changes only by adding through
	 * addDimensionImageList or by editing the list that getDimensionImages returns.
	 */
	private List<byte[]> dimensionImages = new ArrayList<>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getReportId() {
		return reportId;
	}

	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	public String getAsin() {
		return asin;
	}

	public void setAsin(String asin) {
		this.asin = asin;
	}

	public String getParentAsin() {
		return parentAsin;
	}

	public void setParentAsin(String parentAsin) {
		this.parentAsin = parentAsin;
	}

	public String getMarketplace() {
		return marketplace;
	}

	public void setMarketplace(String marketplace) {
		this.marketplace = marketplace;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHsCode() {
		return hsCode;
	}

	public void setHsCode(String hsCode) {
		this.hsCode = hsCode;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public long getItemPerBox() {
		return itemPerBox;
	}

	public void setItemPerBox(long itemPerBox) {
		this.itemPerBox = itemPerBox;
	}

	public String getSmColor() {
		return smColor;
	}

	public void setSmColor(String smColor) {
		this.smColor = smColor;
	}

	public String getSmSize() {
		return smSize;
	}

	public void setSmSize(String smSize) {
		this.smSize = smSize;
	}

	public String getSmItemName() {
		return smItemName;
	}

	public void setSmItemName(String smItemName) {
		this.smItemName = smItemName;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this item.
	 */
	public List<InspectionItemCheckPoint> getCheckPoints() {
		return checkPoints;
	}

	/**
	 * Keeps the given list, not a copy; passing null clears the checkpoints.
	 */
	public void setCheckPoints(List<InspectionItemCheckPoint> checkPoints) {
		this.checkPoints = checkPoints;
	}

	public List<InspectionItemDimension> getDimensions() {
		return dimensions;
	}

	public void setDimensions(List<InspectionItemDimension> dimensions) {
		this.dimensions = dimensions;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public float getTotalPresentPieces() {
		return totalPresentPieces;
	}

	/**
	 * Changing a total leaves the selected and checked counts as they were.
	 */
	public void setTotalPresentPieces(float totalPresentPieces) {
		this.totalPresentPieces = totalPresentPieces;
	}

	public float getTotalPresentPacks() {
		return totalPresentPacks;
	}

	public void setTotalPresentPacks(float totalPresentPacks) {
		this.totalPresentPacks = totalPresentPacks;
	}

	public float getTotalPresentCartons() {
		return totalPresentCartons;
	}

	public void setTotalPresentCartons(float totalPresentCartons) {
		this.totalPresentCartons = totalPresentCartons;
	}

	public int getCartonsSelected() {
		return cartonsSelected;
	}

	public void setCartonsSelected(int cartonsSelected) {
		this.cartonsSelected = cartonsSelected;
	}

	public int getPacksSelected() {
		return packsSelected;
	}

	public void setPacksSelected(int packsSelected) {
		this.packsSelected = packsSelected;
	}

	public String getPackingDetails() {
		return packingDetails;
	}

	public void setPackingDetails(String packingDetails) {
		this.packingDetails = packingDetails;
	}

	public int getPiecesSelected() {
		return piecesSelected;
	}

	public void setPiecesSelected(int piecesSelected) {
		this.piecesSelected = piecesSelected;
	}

	public long getSampleSize() {
		return sampleSize;
	}

	/**
	 * Stores the value only; aqlSampleSize, the selected counts and the quality levels are not
	 * recalculated.
	 */
	public void setSampleSize(long sampleSize) {
		this.sampleSize = sampleSize;
	}

	public long getHandFeelNotOkay() {
		return handFeelNotOkay;
	}

	public void setHandFeelNotOkay(long handFeelNotOkay) {
		this.handFeelNotOkay = handFeelNotOkay;
	}

	public String getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}

	public String getFnsku() {
		return fnsku;
	}

	public void setFnsku(String fnsku) {
		this.fnsku = fnsku;
	}

	public int getCheckedCartonsSelected() {
		return checkedCartonsSelected;
	}

	public void setCheckedCartonsSelected(int checkedCartonsSelected) {
		this.checkedCartonsSelected = checkedCartonsSelected;
	}

	public int getCheckedPacksSelected() {
		return checkedPacksSelected;
	}

	public void setCheckedPacksSelected(int checkedPacksSelected) {
		this.checkedPacksSelected = checkedPacksSelected;
	}

	public int getCheckedPiecesSelected() {
		return checkedPiecesSelected;
	}

	public void setCheckedPiecesSelected(int checkedPiecesSelected) {
		this.checkedPiecesSelected = checkedPiecesSelected;
	}

	public double getMajorQualityLevel() {
		return majorQualityLevel;
	}

	public void setMajorQualityLevel(double majorQualityLevel) {
		this.majorQualityLevel = majorQualityLevel;
	}

	public double getMinorQualityLevel() {
		return minorQualityLevel;
	}

	public void setMinorQualityLevel(double minorQualityLevel) {
		this.minorQualityLevel = minorQualityLevel;
	}

	public long getInspectionLevel() {
		return inspectionLevel;
	}

	public void setInspectionLevel(long inspectionLevel) {
		this.inspectionLevel = inspectionLevel;
	}

	public float getPackHeight() {
		return packHeight;
	}

	public void setPackHeight(float packHeight) {
		this.packHeight = packHeight;
	}

	public float getPackLength() {
		return packLength;
	}

	public void setPackLength(float packLength) {
		this.packLength = packLength;
	}

	public float getPackWidth() {
		return packWidth;
	}

	public void setPackWidth(float packWidth) {
		this.packWidth = packWidth;
	}

	public float getPackWeight() {
		return packWeight;
	}

	public void setPackWeight(float packWeight) {
		this.packWeight = packWeight;
	}

	public float getCartonWidth() {
		return cartonWidth;
	}

	public void setCartonWidth(float cartonWidth) {
		this.cartonWidth = cartonWidth;
	}

	public float getCartonHeight() {
		return cartonHeight;
	}

	public void setCartonHeight(float cartonHeight) {
		this.cartonHeight = cartonHeight;
	}

	public float getCartonLength() {
		return cartonLength;
	}

	public void setCartonLength(float cartonLength) {
		this.cartonLength = cartonLength;
	}

	public float getCartonWeight() {
		return cartonWeight;
	}

	public void setCartonWeight(float cartonWeight) {
		this.cartonWeight = cartonWeight;
	}

	public int getAqlSampleSize() {
		return aqlSampleSize;
	}

	public void setAqlSampleSize(int aqlSampleSize) {
		this.aqlSampleSize = aqlSampleSize;
	}

	public int getLevelMajorDefects() {
		return levelMajorDefects;
	}

	public void setLevelMajorDefects(int levelMajorDefects) {
		this.levelMajorDefects = levelMajorDefects;
	}

	public int getLevelMinorDefects() {
		return levelMinorDefects;
	}

	public void setLevelMinorDefects(int levelMinorDefects) {
		this.levelMinorDefects = levelMinorDefects;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getSectionForDraft() {
		return sectionForDraft;
	}

	public void setSectionForDraft(String sectionForDraft) {
		this.sectionForDraft = sectionForDraft;
	}

	/**
	 * Returns the live list, not a copy; removing or replacing entries through it changes this
	 * item's images directly.
	 */
	public List<byte[]> getDimensionImages() {
		return dimensionImages;
	}

	/**
	 * Appends one image at the end and keeps earlier ones; a null or repeated array is added as
	 * is, since nothing is checked.
	 */
	public void addDimensionImageList(byte[] dimensionImage) {
		this.dimensionImages.add(dimensionImage);
	}

	@Override
	public String toString() {
		return "InspectionReportItem{" +
				"id=" + id +
				", reportId=" + reportId +
				", asin='" + asin + '\'' +
				", parentAsin='" + parentAsin + '\'' +
				", marketplace='" + marketplace + '\'' +
				", sku='" + sku + '\'' +
				", title='" + title + '\'' +
				", hsCode='" + hsCode + '\'' +
				", modelNumber='" + modelNumber + '\'' +
				", itemPerBox=" + itemPerBox +
				", smColor='" + smColor + '\'' +
				", smSize='" + smSize + '\'' +
				", smItemName='" + smItemName + '\'' +
				", orderNumber='" + orderNumber + '\'' +
				", article='" + article + '\'' +
				", totalPresentPieces=" + totalPresentPieces +
				", totalPresentPacks=" + totalPresentPacks +
				", totalPresentCartons=" + totalPresentCartons +
				", cartonsSelected=" + cartonsSelected +
				", packsSelected=" + packsSelected +
				", piecesSelected=" + piecesSelected +
				", cartonWeight=" + cartonWeight +
				", cartonLength=" + cartonLength +
				", cartonHeight=" + cartonHeight +
				", cartonWidth=" + cartonWidth +
				", packWeight=" + packWeight +
				", packWidth=" + packWidth +
				", packLength=" + packLength +
				", packHeight=" + packHeight +
				", sampleSize=" + sampleSize +
				", inspectionLevel=" + inspectionLevel +
				", minorQualityLevel=" + minorQualityLevel +
				", majorQualityLevel=" + majorQualityLevel +
				", levelMajorDefects=" + levelMajorDefects +
				", levelMinorDefects=" + levelMinorDefects +
				", aqlSampleSize=" + aqlSampleSize +
				", checkedCartonsSelected=" + checkedCartonsSelected +
				", checkedPacksSelected=" + checkedPacksSelected +
				", checkedPiecesSelected=" + checkedPiecesSelected +
				", packingDetails='" + packingDetails + '\'' +
				", dateAdded='" + dateAdded + '\'' +
				", checkPoints=" + checkPoints +
				", section='" + section + '\'' +
				", dimensions=" + dimensions +
				", fnsku='" + fnsku + '\'' +
				", dimensionImages=" + dimensionImages +
				'}';
	}
}
