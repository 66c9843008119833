/*
 * Sets each data map field listed in the fieldName configuration to the empty string, and fails
 * early when that list is blank.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.flow.action.AbstractAction;

import org.springframework.util.StringUtils;

public class ClearFieldValueAction extends AbstractAction {
	public int execute(BlogicContext context, DataMap confMap)
			throws ActionException {
		DataMap dataMap = context.getDataMap();
		String fieldName = confMap.getElementValue("fieldName");
		if (!StringUtils.hasText(fieldName)) {
			throw new ActionException("数据域列表为null");
		}
		// Names are split with the separator pattern supplied by AbstractAction, and each
		// resulting name is written in order.
		String[] fieldNames = fieldName.split(getFieldSeperatorRegex());
		try {
			for (int i = 0; i<fieldNames.length;i++){
				dataMap.setElementValue(fieldNames[i], "");
			}
			return 0;
		}catch (ActionException e) {
			throw e;
		} catch (Exception e) {
			throw new ActionException(e);
		}		
	}
}
