/*
 * Carries two lists, quality labels and inspection labels, which Gson reads or writes under the
 * JSON keys qualityLabel and inspectionLabel; either list stays null when its key is absent.
 */
package com.wellevex.qualitychecker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InspectionLabelResponse {

	@SerializedName("qualityLabel")
	@Expose
	private List<QualityLabel> qualityLabel;
	@SerializedName("inspectionLabel")
	@Expose
	private List<InspectionLabel> inspectionLabel;

	public List<QualityLabel> getQualityLabel() {
		return qualityLabel;
	}

	public void setQualityLabel(List<QualityLabel> qualityLabel) {
		this.qualityLabel = qualityLabel;
	}

	public List<InspectionLabel> getInspectionLabel() {
		return inspectionLabel;
	}

	public void setInspectionLabel(List<InspectionLabel> inspectionLabel) {
		this.inspectionLabel = inspectionLabel;
	}

}
