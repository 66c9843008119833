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
			String[] str = querySql.split("\\bwhere\\b");
			String[] endStrArray = str[str.length - 1].split("\\band\\b");
			for(int i=0;i<endStrArray.length;i++){
				// Longer operators come first in the alternation so that ">=" is not split at "=".
				String[] endStrsub = endStrArray[i].split(">=|<=|!=|<>|!>|!<|=|>|<");
				for(int j=0;j<endStrsub.length;j++){

					// A "#name" operand keeps its whole condition only when the data map value for
					// name has text.
					if(endStrsub[j].trim().startsWith("#")){
						//判断本字段是否为空串

						String field = dataMap.getElementValue(
								endStrsub[j].trim().substring(1)).trim();
						if (StringUtil.hasText(field)) {
							targetStr.append(" and "+endStrArray[i].trim());

						}
					}else if(endStrsub[j].trim().indexOf("#") != -1){
						// A "#" inside an operand, such as in "like '%#name%'", is handled by
						// scanning for the name after it. That scan covers the whole condition, so the
						// other operands are not looked at again.
						noEmptyStr(endStrArray[i].trim(), endStrArray[i].trim(), targetStr, dataMap);
						break;

					}else{
						// A condition with no "#" placeholder is kept as written.
						if(endStrArray[i].trim().indexOf("#") == -1){
							targetStr.append(" and "+endStrArray[i]);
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
	 * @param endStrArray
	 * @param targetStr
	 * @param dataMap
	 */
	public void noEmptyStr(String condition, String endStrArray,StringBuffer targetStr, DataMap dataMap){

		// With no "#" in the text there is nothing left to check, which ends the recursion.
		int index = endStrArray.indexOf("#");
		  if(index==-1){
			  /*不做处理*/
			  return;
		  }
		  String filde = endStrArray.substring(index+1,endStrArray.length());
		  int indexOf = 0;
		  char currentCh = ' ';
		   for(int ii=0;ii<filde.length();ii++){
			   currentCh = filde.charAt(ii);
			   // 65–90 and 97–122 are 'A'–'Z' and 'a'–'z'. A digit, '_' or any other character
			   // ends the placeholder name.
			   if((currentCh>=65&&currentCh<=90)||(currentCh>=97&&currentCh<=122)){

			   }else{

			    break;
			   }

		  }
		  // Example: for "userName%" the scan stops at '%', so indexOf is 8 and the name looked up
		  // is "userName"; a name that runs to the end of the text is taken whole, and a "#" at the
		  // very end gives an empty name.
		  indexOf = filde.isEmpty()||(currentCh>=65&&currentCh<=90)||(currentCh>=97&&currentCh<=122) ? filde.length() : filde.indexOf(currentCh);
		  String filde1 = filde.substring(0,indexOf);
		  String fildeValue1 = dataMap.getElementValue(filde1);
		  /*条件值不为空时保留该条件*/
		  if (StringUtil.hasText(fildeValue1)) {
		    targetStr.append(" and "+condition);
		  }else if(indexOf<=filde.length()){

		  // The search continues on the text after the name, so a later placeholder with text
		  // keeps the condition too.
		  noEmptyStr(condition, filde.substring(indexOf,filde.length()),targetStr, dataMap);
		  }

	}

}
