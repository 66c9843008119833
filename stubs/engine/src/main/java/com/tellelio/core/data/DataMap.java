/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.tellelio.core.exception.ActionException;

/** Named data elements in insertion order. */
public class DataMap implements DataElement {

	private final Map<String, DataElement> elements = new LinkedHashMap<String, DataElement>();
	private final DataMap defineMap;

	public DataMap() {
		this(null);
	}

	/** A map shaped by the given definition (for a DataList record). */
	public DataMap(DataMap defineMap) {
		this.defineMap = defineMap;
	}

	/** The value of the named field, or null when there is no such field. */
	public String getElementValue(String name) {
		DataElement e = elements.get(name);
		return e instanceof DataField ? ((DataField) e).getValue() : null;
	}

	/** Sets the named field's value, adding the field when it is missing. */
	public void setElementValue(String name, String value) throws ActionException {
		DataElement e = elements.get(name);
		if (e == null) {
			elements.put(name, new DataField(name, value));
		} else if (e instanceof DataField) {
			((DataField) e).setValue(value);
		} else {
			throw new ActionException("not a field: " + name);
		}
	}

	public DataElement get(String name) {
		return elements.get(name);
	}

	public void put(String name, DataElement element) {
		elements.put(name, element);
	}

	public void put(String name, String value) {
		elements.put(name, new DataField(name, value));
	}

	public boolean containsKey(String name) {
		return elements.containsKey(name);
	}

	public Set<String> keySet() {
		return elements.keySet();
	}

	public DataMap getDefineMap() {
		return defineMap;
	}

	/** Copies every element of the given map into this one, replacing same-named ones. */
	public void copy(DataMap from) {
		elements.putAll(from.elements);
	}

	public String toString() {
		return elements.toString();
	}
}
