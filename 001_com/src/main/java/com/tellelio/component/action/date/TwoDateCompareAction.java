/*
 * Tests whether date A, moved by dValue seconds, has reached date B. The two date texts come from
 * the context data map under the keys named by the compADate and compBDate config entries. Both
 * are parsed with formatStr. The result is 0 when the moved A is at or after B, 1 when it is
 * before B, and 2 when either date is blank or fails to parse.
 */
package com.tellelio.component.action.date;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class TwoDateCompareAction extends AbstractAction {

	private final String DEFAULT_DVALUE = "0";
	private final String DEFAULT_FORMATSTR = "yyyyMMddHHmmss";

	public int execute(BlogicContext context, DataMap confMap) throws BaseException {

		DataMap dataMap = context.getDataMap();
		String formatStr = confMap.getElementValue("formatStr");// 格式化字符串
		// Signed number of seconds; when blank it defaults to 0, giving a plain comparison.
		String dValue = confMap.getElementValue("dValue");// 增减值
		String compADate = dataMap.getElementValue(confMap.getElementValue("compADate"));
		String compBDate = dataMap.getElementValue(confMap.getElementValue("compBDate"));
		if (StringUtils.isBlank(compADate) || StringUtils.isBlank(compBDate)) {
			return 2;
		}
		if (StringUtils.isBlank(dValue)) {
			dValue = DEFAULT_DVALUE;
		}
		if (StringUtils.isBlank(formatStr)) {
			formatStr = DEFAULT_FORMATSTR;
		}
		Date dateA = null;
		Date dateB = null;
		try {
			dateA = DateUtils.parseDate(compADate, formatStr);
			dateB = DateUtils.parseDate(compBDate, formatStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return 2;
		}
		// Example: with dValue -60, A at 12:01:00 and B at 12:00:30, A moves to 12:00:00, which is
		// before B, so the result is 1.
		dateA = DateUtils.addSeconds(dateA, new Integer(dValue));
		if (dateA.getTime() >= dateB.getTime()) {
			return 0;
		} else {
			return 1;
		}
	}
}
