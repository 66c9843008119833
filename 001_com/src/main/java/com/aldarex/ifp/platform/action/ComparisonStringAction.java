/*
 * Checks whether two data map fields hold the same text after trimming. It writes "0" to the
 * result field when they do and "1" otherwise.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

import org.springframework.util.StringUtils;

public class ComparisonStringAction extends AbstractAction {

	@Override
	public int execute(BlogicContext context, DataMap confMap) throws BaseException {
		/*
		 * 字符串比较逻辑
		 * 专门用来处理比较的两个字符串是否相等,相等则回退,不相等则正向执行,目前用来做"转入账户名和转出账户名不能相同"判断条件
		 *  targetStr  源字段字段，放转入账户名称的域名或者值
		 *  sourceStr 目标字段，放转出账户名称的域名或者值
		 *  resultStr 放比较结果的域名
		 */
		DataMap dataMap = context.getDataMap();
		//转入账户名称字符串
		String targetStr = confMap.getElementValue("targetStr");
		//转出账户名称字符串
		String sourceStr = confMap.getElementValue("sourceStr");
		//存放比较结果的域
		String resultField = confMap.getElementValue("resultStr");

		targetStr = dataMap.getElementValue(targetStr);
		sourceStr = dataMap.getElementValue(sourceStr);
		//如果两个域都不为空,且两个域相同时,设置结果域为0,执行错误专干,否则设置结果域为1,执行正常流程
		if (StringUtils.hasText(targetStr) && StringUtils.hasText(sourceStr) && targetStr.trim().equals(sourceStr.trim()) ) {
				dataMap.setElementValue(resultField, "0");
			}else{
				dataMap.setElementValue(resultField, "1");
			}
		return 0;
	}

}
