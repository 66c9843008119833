/*
 * Hashes the value of the data-map field named by "passwordField" with SM3Helper.encode and stores
 * the resulting string in the field named by "resultField".
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;
import com.aldarex.ifp.platform.utils.SM3Helper;

/**
 * 用于sm3加密算法
 */
public class SM3EncodeAction extends AbstractAction {

    public int execute(BlogicContext context, DataMap confMap) throws BaseException {
        
        DataMap dataMap = context.getDataMap();
        String passwordField = confMap.getElementValue("passwordField");
        String resultField = confMap.getElementValue("resultField");
        String password = dataMap.getElementValue(passwordField);
        try {
            // getBytes() uses the JVM default charset, so the digest of non-ASCII input depends on
            // that setting. Any exception here surfaces as a single ActionException after its
            // stack trace is printed.
            String encodePassword = SM3Helper.encode(password.getBytes());
            dataMap.setElementValue(resultField, encodePassword);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ActionException("SM3加密失败");
        }
        return 0;
    }
    

}
