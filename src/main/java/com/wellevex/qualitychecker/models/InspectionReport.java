/*
 * Holds one inspection report: who generated it and when, the site, floor, department and function
 * ids, the result and remarks, the signatories, audit date and file path, plus the list of
 * inspected items. It is a plain mutable bean; callers set each value through its setter, and
 * apart from fri starting true the report neither fills nor validates anything itself. The items
 * list is kept by reference, so an item changed through getItems or through the list passed to
 * setItems is changed in the report too.
 */
package com.wellevex.qualitychecker.models;

import java.io.Serializable;
import java.util.List;

/*
 * Represents a QC inspection report
 */

public class InspectionReport implements Serializable {

	/**
	 * A fixed version id keeps serialized reports readable after recompiling, as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Like the other long ids here, a primitive: it reads 0 until set, and an explicit 0 cannot be
	 * told apart from unset.
	 */
	private long id;
	/**
	 * The only field with an initializer, so a report built with the no-arg constructor returns
	 * true from getFri until setFri(false) is called.
	 */
	private boolean fri = true;
	private String code;
	private String generatedBy;
	private String generatedAt;
	private long siteId;
	private long floorId;
	private long departmentId;
	private long functionId;
	private String generalRemarks;
	private String reportResult;
	private String qualityAuditor;
	private String productionRepresentative;
	private String qcRepresentative;
	private String floor;
	private long lineNo;
	private long graderNo;
	/**
	 * Has no private modifier, so classes in this package can read or replace the list without
	 * going through setItems.
	 */
	List<InspectionReportItem> items;
	private String filePath;
	private String auditDate;
	private long wrapperId;
	private String appVersion;
	private String sku;
	private String reportSavedTime;
	private long previousReportId;
	private String draftReportTime;
	private String tpuFilm;

	public InspectionReport() {
		super();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getGeneratedBy() {
		return generatedBy;
	}

	public void setGeneratedBy(String generatedBy) {
		this.generatedBy = generatedBy;
	}

	public String getGeneratedAt() {
		return generatedAt;
	}

	public void setGeneratedAt(String generatedAt) {
		this.generatedAt = generatedAt;
	}

	public long getSiteId() {
		return siteId;
	}

	public void setSiteId(long siteId) {
		this.siteId = siteId;
	}

	public long getFloorId() {
		return floorId;
	}

	public void setFloorId(long floorId) {
		this.floorId = floorId;
	}

	public long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}

	public long getFunctionId() {
		return functionId;
	}

	public void setFunctionId(long functionId) {
		this.functionId = functionId;
	}

	public String getGeneralRemarks() {
		return generalRemarks;
	}

	public void setGeneralRemarks(String generalRemarks) {
		this.generalRemarks = generalRemarks;
	}

	public String getReportResult() {
		return reportResult;
	}

	public void setReportResult(String reportResult) {
		this.reportResult = reportResult;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public long getLineNo() {
		return lineNo;
	}

	public void setLineNo(long lineNo) {
		this.lineNo = lineNo;
	}

	public long getGraderNo() {
		return graderNo;
	}

	public void setGraderNo(long graderNo) {
		this.graderNo = graderNo;
	}

	public List<InspectionReportItem> getItems() {
		return items;
	}

	/**
	 * Keeps the caller's list itself, not a copy; null is accepted and comes back as is from
	 * getItems.
	 */
	public void setItems(List<InspectionReportItem> items) {
		this.items = items;
	}

	public boolean getFri() {
		return fri;
	}

	public void setFri(boolean fri) {
		this.fri = fri;
	}

	public long getWrapperId() {
		return wrapperId;
	}

	public void setWrapperId(long wrapperId) {
		this.wrapperId = wrapperId;
	}

	public String getQualityAuditor() {
		return qualityAuditor;
	}

	public void setQualityAuditor(String qualityAuditor) {
		this.qualityAuditor = qualityAuditor;
	}

	public String getProductionRepresentative() {
		return productionRepresentative;
	}

	public void setProductionRepresentative(String productionRepresentative) {
		this.productionRepresentative = productionRepresentative;
	}

	public String getQcRepresentative() {
		return qcRepresentative;
	}

	public void setQcRepresentative(String qcRepresentative) {
		this.qcRepresentative = qcRepresentative;
	}

	public String getTpuFilm() {
		return tpuFilm;
	}

	public void setTpuFilm(String tpuFilm) {
		this.tpuFilm = tpuFilm;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(String auditDate) {
		this.auditDate = auditDate;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getReportSavedTime() {
		return reportSavedTime;
	}

	public void setReportSavedTime(String reportSavedTime) {
		this.reportSavedTime = reportSavedTime;
	}

	public long getPreviousReportId() {
		return previousReportId;
	}

	public void setPreviousReportId(long previousReportId) {
		this.previousReportId = previousReportId;
	}

	public String getDraftReportTime() {
		return draftReportTime;
	}

	public void setDraftReportTime(String draftReportTime) {
		this.draftReportTime = draftReportTime;
	}

	/**
	 * Lists fields only up to wrapperId, leaving out appVersion, sku, reportSavedTime,
	 * previousReportId, draftReportTime and tpuFilm. The items part uses the list's own toString,
	 * which prints each InspectionReportItem in full, so the output grows with the number of
	 * items.
	 */
	@Override
	public String toString() {
		return "InspectionReport{" +
				"id=" + id +
				", fri=" + fri +
				", code='" + code + '\'' +
				", generatedBy='" + generatedBy + '\'' +
				", generatedAt='" + generatedAt + '\'' +
				", siteId=" + siteId +
				", floorId=" + floorId +
				", departmentId=" + departmentId +
				", functionId=" + functionId +
				", generalRemarks='" + generalRemarks + '\'' +
				", reportResult='" + reportResult + '\'' +
				", qualityAuditor='" + qualityAuditor + '\'' +
				", productionRepresentative='" + productionRepresentative + '\'' +
				", qcRepresentative='" + qcRepresentative + '\'' +
				", floor='" + floor + '\'' +
				", items=" + items +
				", filePath='" + filePath + '\'' +
				", auditDate='" + auditDate + '\'' +
				", wrapperId=" + wrapperId +
				'}';
	}
}
