/*
 * Prints each data map field named in the fieldName configuration to standard output as a "name :
 * value" line between two separator lines. Nothing is changed, and it returns 0.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

public class InputStrAction extends AbstractAction {
	public int execute(BlogicContext context, DataMap confMap)
			throws BaseException {
		DataMap dataMap = context.getDataMap();
		String names = confMap.getElementValue("fieldName");
		// Names are split with the separator pattern from AbstractAction.
		String[] fNames = names.split(getFieldSeperatorRegex());
		System.out.println("======================================");
		for (String fName : fNames) {
			String value = dataMap.getElementValue(fName);
			System.out.println(fName + " : " + value);
		}
		System.out.println("======================================");
		return 0;
	}
}
