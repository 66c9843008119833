/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.core.flow.action;

import java.util.Arrays;
import java.util.List;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;

/** A flow step: the engine calls execute with the flow's context and the step's configuration. */
public abstract class AbstractAction {

	public abstract int execute(BlogicContext context, DataMap confMap) throws BaseException;

	/** Separator of the names in a configured field list. */
	public String getFieldSeperatorRegex() {
		return ",";
	}

	public List<String> getFieldList(String fields) {
		return Arrays.asList(fields.split(getFieldSeperatorRegex()));
	}
}
