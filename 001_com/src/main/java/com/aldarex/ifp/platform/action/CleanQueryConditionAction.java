package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.exception.JdbcException;
import com.tellelio.core.flow.action.AbstractAction;
import com.tellelio.core.util.StringUtil;

public class CleanQueryConditionAction extends AbstractAction {

	@Override
	public int execute(BlogicContext context, DataMap confMap) throws BaseException {
		DataMap dataMap = context.getDataMap();
		int recordNum = 0;
		try {
		    //querySql:传入的sql语句(需要去除空条件的sql语句)
			String querySql = confMap.getElementValue("querySql");
			String outputFields = confMap.getElementValue("outputFields");
			//targetStr: 返回的sql语句
			StringBuffer targetStr = new StringBuffer();
			// The " 1=1 " seed lets every kept condition be appended with a leading " and ".
			targetStr.append(" 1=1 ");
			// Keywords are lower-cased only where they sit between single spaces. This is what
			// lets the splits on "where" and "and" find them.
			querySql = querySql.trim().replaceAll(" (?i)and ", " and ").replaceAll(" (?i)where ", " where ").replaceAll(" (?i)or ", " or ").replaceAll(" (?i)not ", " not ");
			// Only the conditions after the last "where" are processed. The keywords are split on
			// as whole words, so names such as "brand" or "somewhere" stay whole.
			String[] whereParts = querySql.split("\\bwhere\\b");
			String[] conditions = whereParts[whereParts.length - 1].split("\\band\\b");
			for(int i=0;i<conditions.length;i++){
				// Longer operators come first in the alternation so that ">=" is not split at "=".
				String[] operands = conditions[i].split(">=|<=|!=|<>|!>|!<|=|>|<");
				for(int j=0;j<operands.length;j++){

					// A "#name" operand keeps its whole condition only when the data map value for
					// name has text.
					if(operands[j].trim().startsWith("#")){
						//判断本字段是否为空串

						String fieldValue = dataMap.getElementValue(
								operands[j].trim().substring(1)).trim();
						if (StringUtil.hasText(fieldValue)) {
							targetStr.append(" and "+conditions[i].trim());

						}
					}else if(operands[j].trim().indexOf("#") != -1){
						// A "#" inside an operand, such as in "like '%#name%'", is handled by
						// scanning for the name after it. That scan covers the whole condition, so the
						// other operands are not looked at again.
						noEmptyStr(conditions[i].trim(), conditions[i].trim(), targetStr, dataMap);
						break;

					}else{
						// A condition with no "#" placeholder is kept as written.
						if(conditions[i].trim().indexOf("#") == -1){
							targetStr.append(" and "+conditions[i]);
							break;
						}


					}
				}
			}
			
			querySql = targetStr.toString();
			System.out.println (querySql);
			try {
				dataMap.setElementValue(outputFields, querySql);
			} catch (ActionException e) {
				throw e;
			} catch (Exception e) {
				throw new ActionException(e);
			}
		} catch (Exception e) {
			throw new JdbcException(e);
		}
		return recordNum;
	}

	/**
	 * 查询条件处理的递归函数
	 * @param condition the whole condition, kept once when one of its placeholders has text
	 * @param text
	 * @param targetStr
	 * @param dataMap
	 */
	public void noEmptyStr(String condition, String text,StringBuffer targetStr, DataMap dataMap){

		// With no "#" in the text there is nothing left to check, which ends the recursion.
		int index = text.indexOf("#");
		  if(index==-1){
			  /*不做处理*/
			  return;
		  }
		  String afterHash = text.substring(index+1,text.length());
		  int nameEnd = 0;
		  char currentCh = ' ';
		   for(int ii=0;ii<afterHash.length();ii++){
			   currentCh = afterHash.charAt(ii);
			   // 65–90 and 97–122 are 'A'–'Z' and 'a'–'z'. A digit, '_' or any other character
			   // ends the placeholder name.
			   if((currentCh>=65&&currentCh<=90)||(currentCh>=97&&currentCh<=122)){

			   }else{

			    break;
			   }

		  }
		  // Example: for "userName%" the scan stops at '%', so nameEnd is 8 and the name looked up
		  // is "userName"; a name that runs to the end of the text is taken whole, and a "#" at the
		  // very end gives an empty name.
		  nameEnd = afterHash.isEmpty()||(currentCh>=65&&currentCh<=90)||(currentCh>=97&&currentCh<=122) ? afterHash.length() : afterHash.indexOf(currentCh);
		  String name = afterHash.substring(0,nameEnd);
		  String value = dataMap.getElementValue(name);
		  /*条件值不为空时保留该条件*/
		  if (StringUtil.hasText(value)) {
		    targetStr.append(" and "+condition);
		  }else if(nameEnd<=afterHash.length()){

		  // The search continues on the text after the name, so a later placeholder with text
		  // keeps the condition too.
		  noEmptyStr(condition, afterHash.substring(nameEnd,afterHash.length()),targetStr, dataMap);
		  }

	}

}
