/*
 * Reads two context data map values, whose keys come from the compAStr and compBStr config
 * entries, and compares them as numbers: 1 if A is greater, -1 if smaller, 0 if equal, 2 if either
 * does not parse.
 */
package com.tellelio.component.action.comm;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

import org.apache.commons.lang3.StringUtils;

public class TwoDataComp extends AbstractAction {

	@Override
	public int execute(BlogicContext context, DataMap confMap) throws BaseException {
		DataMap dm = context.getDataMap();
		String compAStr = dm.getElementValue(confMap.getElementValue("compAStr"));
		String compBStr = dm.getElementValue(confMap.getElementValue("compBStr"));
		// A blank value becomes an empty string, which new Double rejects, so it returns 2.
		if (StringUtils.isBlank(compAStr)) {
			compAStr = "";
		}
		if (StringUtils.isBlank(compBStr)) {
			compBStr = "";
		}
		Double dA = 0.0;
		Double dB = 0.0;
		try {
			dA = new Double(compAStr);
			dB = new Double(compBStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return 2;
		}
		// "NaN" parses but fails both tests, so it returns 0.
		if (dA > dB) {
			return 1;
		} else if (dA < dB) {
			return -1;
		} else {
			return 0;
		}
	}

}
