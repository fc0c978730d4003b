/*
 * Holds one measured dimension of an inspection item: a type label, the actual and required
 * values, their difference and a unit, with inspectionItemId pointing back to its item. Every
 * value is stored as given; the class computes and checks nothing.
 */
package com.wellevex.qualitychecker.models;

import java.io.Serializable;

public class InspectionItemDimension implements Serializable{

	/**
	 * A fixed version id keeps serialized instances readable after recompiling, as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private long id;
	private long inspectionItemId;
	private String type;
	private float actual;
	private float required;
	private float difference;
	private String unit;

	public InspectionItemDimension() { super();}

	/**
	 * Takes difference as an argument rather than deriving it, so a caller passing actual 10.5 and
	 * required 10.0 must supply 0.5 itself; later setter calls do not update it either, and id and
	 * inspectionItemId stay 0 until set.
	 */
	public InspectionItemDimension(String type, float actual, float required, float difference, String unit) {
		super();
		this.type = type;
		this.actual = actual;
		this.required = required;
		this.difference = difference;
		this.unit = unit;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getInspectionItemId() {
		return inspectionItemId;
	}

	public void setInspectionItemId(long inspectionItemId) {
		this.inspectionItemId = inspectionItemId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public float getActual() {
		return actual;
	}

	public void setActual(float actual) {
		this.actual = actual;
	}

	public float getRequired() {
		return required;
	}

	public void setRequired(float required) {
		this.required = required;
	}

	public float getDifference() {
		return difference;
	}

	public void setDifference(float difference) {
		this.difference = difference;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@Override
	public String toString() {
		return "InspectionItemDimension{" +
				"id=" + id +
				", inspectionItemId=" + inspectionItemId +
				", type='" + type + '\'' +
				", actual=" + actual +
				", required=" + required +
				", difference=" + difference +
				", unit='" + unit + '\'' +
				'}';
	}
}
