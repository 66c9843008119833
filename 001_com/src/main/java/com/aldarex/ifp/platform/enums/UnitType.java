package com.aldarex.ifp.platform.enums;

/**
 * Units of a date increment (DateAddSubAction's unitType).
 */
public enum UnitType {
	YEAR("Y"), MONTH("M"), DAY("D");

	private final String code;

	UnitType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
