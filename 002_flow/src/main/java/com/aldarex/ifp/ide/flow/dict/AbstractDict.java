package com.aldarex.ifp.ide.flow.dict;

import java.io.Serializable;

/**
 * An entry of the data dictionary: a field (DictField) or a group of entries (DictNode).
 */
public abstract class AbstractDict implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String desc;

	public AbstractDict() {
	}

	public AbstractDict(String name, String desc) {
		this.name = name;
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public abstract AbstractDict copy();
}
