/*
 * Flow step that puts a new flow number from the GenerateFlowNo instance into the context data
 * map, under the key named by the flowNo config entry, and returns 0.
 */
package com.tellelio.component.action.flowno;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

public class GenerateFlowNoComp extends AbstractAction {

	@Override
	public int execute(BlogicContext cxt, DataMap confMap) throws BaseException {
		String flowNo=confMap.getElementValue("flowNo");
		cxt.getDataMap().put(flowNo, GenerateFlowNo.getInstance().generate());
		return 0;
	}

}
