/*
 * Builds a card number by joining a BIN and a sequence, appending the digit returned by
 * Luhn.getCheckNumber, and storing it in the configured output field. execute always returns 0.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.exception.JdbcException;
import com.tellelio.core.flow.action.AbstractAction;
import com.aldarex.ifp.platform.utils.Luhn;

public class AccountNoGenerator extends AbstractAction{
	public int execute(BlogicContext context, DataMap confMap) throws BaseException {
		DataMap dataMap = context.getDataMap();
		int recordNum = 0;
		try {
			// The BIN is the literal configuration value, while cardSeqField names the data map
			// field that holds the sequence.
			String cardBinField = confMap.getElementValue("cardBinField");   //卡BIN
			System.out.println("cardBinField: " + cardBinField);
			String cardBinSeqField = confMap.getElementValue("cardSeqField"); //卡序列域名字
			cardBinSeqField = dataMap.getElementValue(cardBinSeqField);      //卡序列域值
			String outputFields = confMap.getElementValue("outputFields");   //输出域名字
			// Example: BIN 123456 and sequence 0001 give 1234560001 followed by the check digit.
			String cardNo = cardBinField + cardBinSeqField;
			int check = Luhn.getCheckNumber(cardNo);
			cardNo += check;
			try {
				dataMap.setElementValue(outputFields, cardNo);
			} catch (ActionException e) {
				throw e;
			} catch (Exception e) {
				throw new ActionException(e);
			}
		} catch (Exception e) {
			// Every exception above, including the ActionException rethrown by the inner catch,
			// leaves execute wrapped in a JdbcException.
			throw new JdbcException(e);
		}
		return recordNum;
	}

}
