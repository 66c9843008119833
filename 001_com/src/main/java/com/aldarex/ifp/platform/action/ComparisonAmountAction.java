/*
 * Compares two decimal amounts read from data map fields and writes the outcome as text to a
 * result field. It writes "0", "1" or "-1" for equal, greater or smaller, and "2" when either
 * amount is missing or blank.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

import java.math.BigDecimal;

import org.springframework.util.StringUtils;

public class ComparisonAmountAction extends AbstractAction{

	@Override
	public int execute(BlogicContext context, DataMap confMap)
			throws BaseException {
			/*
			 * 金额比较逻辑
			 * 两个金额比较传入的是两个金额型变量,输出的是0,1,-1,2分别代表相等,大于,小于，出错.
			 * targetStr  源金额字段
			 * sourceStr 目标金额字段
			 * resultStr 结果存储字段
			 */
			DataMap dataMap = context.getDataMap();
			//金额1
			String targetStr = confMap.getElementValue("targetStr");
			//金额2
			String sourceStr = confMap.getElementValue("sourceStr");
			//输出结果
			String resultField = confMap.getElementValue("resultStr");

			targetStr = dataMap.getElementValue(targetStr);
			sourceStr = dataMap.getElementValue(sourceStr);

			// A value that has text but is not a number makes the BigDecimal constructor throw
			// NumberFormatException, which leaves execute.
			if (StringUtils.hasText(targetStr) && StringUtils.hasText(sourceStr) ) {
				BigDecimal amount1 = new BigDecimal(targetStr);
				BigDecimal amount2 = new BigDecimal(sourceStr);

				// compareTo ignores scale, so 1.0 against 1.00 yields "0". BigDecimal.compareTo
				// returns only -1, 0 or 1, so exactly one of the three branches writes.
				if (amount1.compareTo(amount2) == 0) {
					dataMap.setElementValue(resultField, "0");
				}
				if (amount1.compareTo(amount2) == 1) {
					dataMap.setElementValue(resultField, "1");
				}
				if (amount1.compareTo(amount2) == -1) {
					dataMap.setElementValue(resultField, "-1");
				}
			}else{
				dataMap.setElementValue(resultField, "2");
			}
			return 0;
	}

}
