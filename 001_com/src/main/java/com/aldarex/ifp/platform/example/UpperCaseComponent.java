package com.aldarex.ifp.platform.example;

import com.tellelio.component.action.comm.CustomComponentAbstractImpl;
import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;

/**
 * An application's custom component for CustomComponentAction: upper-cases the data field named by
 * the "field" setting; 1 when that field has no value.
 */
public class UpperCaseComponent extends CustomComponentAbstractImpl {

	public int exec(BlogicContext blogicCtx, DataMap params) {
		DataMap data = blogicCtx.getDataMap();
		String field = params.getElementValue("field");
		String value = data.getElementValue(field);
		if (value == null) {
			return 1;
		}
		try {
			data.setElementValue(field, value.toUpperCase());
		} catch (ActionException e) {
			return 1;
		}
		return 0;
	}
}
