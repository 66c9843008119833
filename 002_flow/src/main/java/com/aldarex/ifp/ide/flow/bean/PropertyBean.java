package com.aldarex.ifp.ide.flow.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One configuration property of an action: id, display name, value and how it is edited.
 * valueList holds {stored value, shown text} pairs for a combo box.
 */
public class PropertyBean implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";
	private String defaultValue = "";
	private String value = "";
	private String desc = "";
	private String editorClass = "";
	private boolean need = false;
	private List<String[]> valueList = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEditorClass() {
		return editorClass;
	}

	public void setEditorClass(String editorClass) {
		this.editorClass = editorClass;
	}

	public boolean isNeed() {
		return need;
	}

	public void setNeed(boolean need) {
		this.need = need;
	}

	public List<String[]> getValueList() {
		return valueList;
	}

	public void setValueList(List<String[]> valueList) {
		this.valueList = valueList;
	}

	/**
	 * A copy whose value can change without touching this bean; the value list is shared.
	 */
	public PropertyBean copy() throws CloneNotSupportedException {
		return (PropertyBean) clone();
	}
}
