/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.context;

import com.tellelio.core.data.DataMap;

/** The context of one business-logic (flow) run: its logic code and its data. */
public class BlogicContext implements IContext {

	private final String logicCode;
	private final DataMap dataMap;

	public BlogicContext(String logicCode, DataMap dataMap) {
		this.logicCode = logicCode;
		this.dataMap = dataMap;
	}

	public DataMap getDataMap() {
		return dataMap;
	}

	public String getLogicCode() {
		return logicCode;
	}
}
