/*
 * A dictionary field: AbstractDict keeps its name and description, and it adds a default value
 * that copy carries over.
 */
package com.aldarex.ifp.ide.flow.dict;

/**
 * A data dictionary field with its default value.
 */
public class DictField extends AbstractDict {
	private static final long serialVersionUID = 1L;
	private String defaultValue;

	public DictField(String name, String desc, String defaultValue) {
		super(name, desc);
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * All three fields are immutable strings, so the copy shares nothing that can change.
	 */
	public DictField copy() {
		return new DictField(getName(), getDesc(), defaultValue);
	}
}
