/*
 * Sets a result field to "1" when a named data-map field has text and to "0" otherwise.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

import org.springframework.util.StringUtils;

/**
 * 校验传入的elementName是否为空
 * @ClassName: VerificationNullAction 
 * @Description: 校验传入的elementName是否为空
 */
public class VerificationNullAction extends AbstractAction {

    @Override
    public int execute(BlogicContext context, DataMap confMap) throws BaseException {
        DataMap dataMap = context.getDataMap();
        String inPutFile = confMap.getElementValue("inPutFile");
        String resultVal = confMap.getElementValue("resultVal");
        // The variable first holds the field name taken from the configuration and is then reused
        // for that field's value.
        inPutFile = dataMap.getElementValue(inPutFile);
        // hasText treats null, "" and whitespace-only values such as "   " as empty, so they give
        // "0".
        if (StringUtils.hasText(inPutFile)) {
            dataMap.setElementValue(resultVal, "1");
        } else {
            dataMap.setElementValue(resultVal, "0");
        }
        return 0;
    }

}
