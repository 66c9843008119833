/*
 * Counts whole days between two yyyyMMdd dates held in data map fields and writes the count as
 * text to the result field.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class GenDaysBetweenTwoDateAction extends AbstractAction {

    @Override
    public int execute(BlogicContext context, DataMap confMap) throws BaseException {
        try {
            String startDateField = confMap.getElementValue("startDateField");
            String endDateField = confMap.getElementValue("endDateField");
            String resultField = confMap.getElementValue("resultField");

            DataMap dataMap = context.getDataMap();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date startDate = sdf.parse(dataMap.getElementValue(startDateField));
            Date endDate = sdf.parse(dataMap.getElementValue(endDateField));

            // Days.daysBetween counts from start to end, so an end before the start gives a
            // negative number. From the first of January to the first of March in a leap year
            // gives 60.
            int days = Days.daysBetween(new LocalDate(startDate), new LocalDate(endDate)).getDays();

            dataMap.setElementValue(resultField, String.valueOf(days));
        } catch (ParseException ex) {
            ex.printStackTrace();
            // Only parse failures are turned into an ActionException here.
            throw new ActionException("日期转换错误");
        }

        return 0;
    }
}
