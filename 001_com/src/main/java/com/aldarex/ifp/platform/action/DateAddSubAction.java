/*
 * Adds a signed number of years, months or days to a yyyyMMdd date read from the data map. The
 * result is written in the same format to the configured result field.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;
import com.aldarex.ifp.platform.enums.UnitType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class DateAddSubAction extends AbstractAction {

    @Override
    public int execute(BlogicContext context, DataMap confMap) throws BaseException {
        String dateField = confMap.getElementValue("dateField");
        String unitType = confMap.getElementValue("unitType");
        String increment = confMap.getElementValue("increment");
        String resultField = confMap.getElementValue("resultField");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        DataMap dataMap = context.getDataMap();
        String dateSrc = dataMap.getElementValue(dateField);
        //原日期
        Date date;
        try {
            // Parse failures become an ActionException. The formatter is lenient by default, so an
            // out-of-range month or day rolls over instead of failing.
            date = sdf.parse(dateSrc);
        } catch (ParseException e) {
            e.printStackTrace();
            throw new ActionException("日期格式不正确，转换错误");
        }
        //增加跨度
        int amount;
        try {
            amount = Integer.parseInt(increment);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ActionException("增加跨度必须为整数");
        }
        //结果日期
        Date resultDate;
        // unitType must equal one of the UnitType codes, and any other value is refused. A
        // negative increment subtracts. One month added to the last day of January gives the last
        // day of February, because DateUtils clamps to the shorter month.
        if (unitType.equals(UnitType.YEAR.getCode())) {
            //加年
            resultDate = DateUtils.addYears(date, amount);
        } else if (unitType.equals(UnitType.MONTH.getCode())) {
            //加月
            resultDate = DateUtils.addMonths(date, amount);
        } else if (unitType.equals(UnitType.DAY.getCode())) {
            //加日
            resultDate = DateUtils.addDays(date, amount);
        } else {
            throw new ActionException("增加单位不正确");
        }
        dataMap.setElementValue(resultField, sdf.format(resultDate));
        return 0;
    }


}
