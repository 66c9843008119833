/*
 * Joins the values of several data-map fields into one string and stores it in an output field.
 * The configuration gives the input field names in "inPuts" (split by the inherited getFieldList),
 * an optional separator in "inStrings", and the target field name in "outputs".
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

import java.util.List;

import org.springframework.util.StringUtils;

/**
 * 按照设定字段及key拼接成字符串
 */
public class PatchworkStringAction extends AbstractAction {

    public int execute(BlogicContext context, DataMap confMap) throws BaseException {
        DataMap dataMap = context.getDataMap();

        String inFields = confMap.getElementValue("inPuts");
        String inStringFields  = confMap.getElementValue("inStrings");
        String outputFields = confMap.getElementValue("outputs");
        // Both the input list and the output name must have text. The separator may be blank, in
        // which case values are simply concatenated.
        if (!StringUtils.hasText(inFields)) {
            throw new ActionException("输入字段为null");
        }
        if (!StringUtils.hasText(outputFields)) {
            throw new ActionException("输出字段为null");
        }
        List<String> fieldList = this.getFieldList(inFields);
        DataField outputs = (DataField) dataMap.get(outputFields);
        StringBuffer outStr = new StringBuffer();
        for (int i = 0; i < fieldList.size(); i++) {
            DataField inputs = (DataField) dataMap.get(fieldList.get(i));
            // No separator goes before the first value. For example, fields holding "X" and "Y"
            // with separator "-" give "X-Y", and give "XY" when no separator is configured.
            if (i ==  0) {
                outStr.append(inputs.getValue());
            } else {
                if (StringUtils.hasText(inStringFields)) {
                    outStr.append(inStringFields).append(inputs.getValue());
                } else {
                    outStr.append(inputs.getValue());
                }
            }
        }
        // The output field is looked up once before the loop and is written only after every input
        // has been appended.
        outputs.setValue(outStr.toString());
        return 0;
    }

}
