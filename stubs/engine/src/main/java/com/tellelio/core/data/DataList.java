/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.data;

import java.util.ArrayList;
import java.util.List;

/** A list of records (DataMaps) that share one definition map. */
public class DataList implements DataElement {

	private final DataMap defineMap;
	private final List<DataMap> records = new ArrayList<DataMap>();

	public DataList(DataMap defineMap) {
		this.defineMap = defineMap;
	}

	/** A new empty record shaped by this list's definition; it joins the list through add. */
	public DataMap createSubDataMap() {
		return new DataMap(defineMap);
	}

	public void add(DataMap record) {
		records.add(record);
	}

	public String toString() {
		return records.toString();
	}
}
