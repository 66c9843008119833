/*
 * Copies data-map values pairwise from a configured list of source fields to a configured list of
 * target fields. Position i in "sourceFieldName" maps to position i in "targetFieldName". Both
 * lists are split with the same inherited separator regex.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

import org.springframework.util.StringUtils;

public class ReplaceFieldValueAction extends AbstractAction
{
    public int execute ( BlogicContext context , DataMap confMap ) throws BaseException
    {
        DataMap dataMap = context.getDataMap();

        String sourceFieldName = confMap.getElementValue("sourceFieldName");
        if (!StringUtils.hasText(sourceFieldName))
        {
            throw new ActionException("来源数据域列表为null");
        }
        String targetFieldName = confMap.getElementValue("targetFieldName");
        if (!StringUtils.hasText(targetFieldName))
        {
            throw new ActionException("目标数据域列表为null");
        }

        String[] sourceFieldNames = sourceFieldName.split(getFieldSeperatorRegex());
        String[] targetFieldNames = targetFieldName.split(getFieldSeperatorRegex());
        // The counts are checked before any write, so a mismatch (two sources against three
        // targets, say) fails without touching any target.
        if (sourceFieldNames.length != targetFieldNames.length)
        {
            throw new ActionException("来源与目标数据域列表个数对不上");
        }
        try
        {
            for (int i = 0; i < sourceFieldNames.length; i++)
            {
                // 来源有值则复制，否则目标置为空串
                if (StringUtils.hasText(dataMap.getElementValue(sourceFieldNames[i])))
                {
                    dataMap.setElementValue(targetFieldNames[i], dataMap.getElementValue(sourceFieldNames[i]));
                }else
                {
                    // A source holding only whitespace counts as having no text, so its target
                    // gets "" rather than the whitespace.
                    dataMap.setElementValue(targetFieldNames[i], "");
                }
            }
            return 0;
        }
        catch (ActionException ae)
        {
            // ActionException is rethrown as it is, so the generic catch below does not wrap it a
            // second time. Other exceptions are wrapped in a new ActionException.
            throw ae;
        }
        catch (Exception e)
        {
            throw new ActionException(e);
        }
    }

}
