package com.aldarex.ifp.ide.flow.bean;

import java.io.Serializable;

/**
 * A flow's input or output parameter: the field id and the field it is mapped from or to.
 */
public class ChangeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String refId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	/**
	 * The field of the other flow that this parameter is mapped to: refId when it is set, else
	 * the parameter's own id (a mapping to the same name is not written to the file).
	 */
	public String getMappingId() {
		return refId == null || refId.trim().length() == 0 ? id : refId;
	}

	/**
	 * The mapping for display: "mappingId(id)", or the id alone when both are the same.
	 */
	public String getMappingIdAndRefer() {
		String mappingId = getMappingId();
		return mappingId.equals(id) ? id : mappingId + "(" + id + ")";
	}
}
