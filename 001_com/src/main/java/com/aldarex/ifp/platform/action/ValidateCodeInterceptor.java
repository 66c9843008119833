/*
 * Checks a user-entered verification code against the one stored for a target transaction, before
 * the request goes on. preHandle reads "valiCode" and "targetTran" from the context. It then loads
 * the stored ValidateCode with the inherited getValidateCode, removes the entry for that
 * transaction and compares the two. It returns normally only on an exact match and otherwise
 * throws BaseException.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.context.IContext;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.log.Trace;
import com.tellelio.core.session.IFPSession;
import com.tellelio.core.session.SessionManager;
import com.tellelio.core.util.SpringContextsUtil;
import com.aldarex.ifp.platform.pojo.ValidateCode;

import org.springframework.util.StringUtils;

public class ValidateCodeInterceptor extends ExcludeUrlInterceptor
{

    @Override
    public void preHandle(IContext context) throws BaseException
    {
        
        ClogicContext c = (ClogicContext) context;
        SessionManager sessionManager = (SessionManager) SpringContextsUtil.getBean("sessionManager");
        IFPSession session = (IFPSession) sessionManager.getSession(c.getSessionName(),c
                .getValue(c.getSessionName()).toString());
        // 用户输入验证码
        String code = (String) c.getValue("valiCode");
        // 获取用户验证码目标交易
        String targetTran = (String) c.getValue("targetTran");
        // Both the entered code and the target transaction must be non-empty before the stored
        // code is consulted.
        if (StringUtils.isEmpty(targetTran) || StringUtils.isEmpty(code))
        {
            throw new BaseException("验证码目标交易号(targetTran)为空！");
        }
        
        ValidateCode codeObj = null;
        String verifyCode = "";
        try
        {
            // 获取用户验证码,并清除session中已有验证码
            codeObj = this.getValidateCode(c);
            verifyCode = codeObj.getValue(targetTran);
            // The stored code is removed before the comparison, so each code can be checked once.
            // A wrong entry also uses it up, and the user needs a new code.
            codeObj.removeValue(targetTran);
        }
        catch (BaseException e)
        {
            // 从session中读取验证码失败
            Trace.log("INTERCEPTOR", 0,
                    "load userValidationCode from session fail. {}", new Object[]{e.getMessage()});
        }
        finally
        {
            // This runs whether or not the lookup failed. A failed read, a null or an empty stored
            // code all end in BLEC0003.
            if (StringUtils.isEmpty(verifyCode))
            {
                throw new BaseException("BLEC0003", "请刷新验证码");
            }
        }

        // The comparison is exact and case-sensitive. A stored "aB3d" against an entered "ab3d"
        // fails with BLEC0004.
        if (!verifyCode.equals(code))
        {
            throw new BaseException("BLEC0004", "验证码输入错误");
        }
        
        Trace.log("INTERCEPTOR", 0,
                "load userValidationCode from session success. {}", new Object[]{codeObj});
        Trace.log("INTERCEPTOR", 0,"clear validateCode when been used.");
    }
    
    
}
