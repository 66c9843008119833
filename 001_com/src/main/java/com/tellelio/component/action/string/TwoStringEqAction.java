/*
 * Returns 0 when two data map fields hold equal text and 1 otherwise, so the flow goes forward or
 * to error handling.
 */
package com.tellelio.component.action.string;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

import org.apache.commons.lang3.StringUtils;

/**
 * 此为比较两个字符型变量是否相等
 * 相等则正向执行，否则执行故障专干
 */
public class TwoStringEqAction extends AbstractAction {

    //此为：区分大小写
    private final String FLAG = "1";

    @Override
    public int execute(BlogicContext context, DataMap confMap)
            throws BaseException {
        DataMap dm = context.getDataMap();
        String flag = confMap.getElementValue("flag");
        String compAStr = dm.getElementValue(confMap.getElementValue("compAStr"));
        String compBStr = dm.getElementValue(confMap.getElementValue("compBStr"));

        // Blank or missing values become "", so two blank fields, or "  " against a missing field,
        // count as equal.
        if (StringUtils.isBlank(compAStr))
            compAStr = "";
        if (StringUtils.isBlank(compBStr))
            compBStr = "";
        if (StringUtils.isBlank(flag))
            flag = FLAG;
        // A blank flag defaults to "1", which means case-sensitive. Any other flag compares
        // ignoring case, so "Abc" and "abc" give 0 with flag "0".
        if (FLAG.equals(flag))
            return compBStr.equals(compAStr) ? 0 : 1;
        else
            return compBStr.equalsIgnoreCase(compAStr) ? 0 : 1;
    }
}
