/*
 * Issues a six-digit one-time code into a data map field. It refuses when the last request time
 * held in another field is less than 60 seconds ago.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class GenMobileCodeAction extends AbstractAction {

    @Override
    public int execute(BlogicContext context, DataMap confMap)
                    throws BaseException {
        try {
            String mobileNoField = confMap.getElementValue("mobileNoField");
            String lastGetTimeField = confMap.getElementValue("lastGetTimeField");
            String mobileCodeField = confMap.getElementValue("mobileCodeField");

            DataMap dataMap = context.getDataMap();
            dataMap.getElementValue(mobileNoField);
            String lastGetTime = dataMap.getElementValue(lastGetTimeField);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            long lastTime = 0; // 上次获取时间（单位：毫秒）
            long nowTime = new Date().getTime(); // 当前时间（单位：毫秒）
            // A blank last time leaves lastTime at 0, so the interval is huge and the request
            // passes. Times are parsed as yyyyMMddHHmmss in the default time zone: a last time of
            // 12:00:00 and now at 12:00:45 give 45 seconds and a refusal.
            if (!StringUtils.isBlank(lastGetTime)) {
                lastTime = sdf.parse(lastGetTime).getTime();
            }
            // The interval is in seconds. A request under 60 s after the last
            // one, or with a future last time, is refused.
            long seconds = (nowTime - lastTime) / 1000;
            if (seconds < 60) {
                throw new ActionException("手机动态密码请求过于频繁，请稍后重试");
            }

            String mobileCode = getNewRandomCode(6);// 获取动态密码
            // Only the code is written; this action does not update the last-time field.
            dataMap.setElementValue(mobileCodeField, mobileCode);
            return 0;
        } catch (ParseException ex) {
            throw new ActionException("格式化时间失败", ex);
        }

    }

    /**
     * 生成随机码
     * 
     * @param codeLen
     * @return
     */
    private String getNewRandomCode(int codeLen) {
        // Each of the codeLen digits is drawn on its own from SecureRandom in 0 to 9 and kept as
        // text, so leading zeros survive, as in "042917".
        Random randomCode = new SecureRandom();
        String strCode = "";
        while (codeLen > 0) {
            int intCode = randomCode.nextInt(10);
            strCode = strCode + intCode;
            codeLen--;
        }
        return strCode;
    }

}
