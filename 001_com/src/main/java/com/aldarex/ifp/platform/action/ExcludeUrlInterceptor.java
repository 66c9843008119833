/*
 * Lets configured URL patterns bypass an interceptor chain. preHandle and postHandle match the
 * request path, with the context path removed, against the exclusion list and skip the parent
 * handling on a match. preHandle also stores that path in the ClogicContext so later calls can
 * read it back. Subclasses get helpers that find the caller's session through the "sessionManager"
 * bean and read its client IP or ValidateCode.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.log.Trace;
import com.tellelio.core.session.IFPSession;
import com.tellelio.core.session.Session;
import com.tellelio.core.session.SessionManager;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.web.interceptor.IFPInterceptorAdapter;
import com.aldarex.ifp.platform.pojo.ValidateCode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

public abstract class ExcludeUrlInterceptor extends IFPInterceptorAdapter {
	/**
	 * 前缀定义
	 */
	public static final String INTERCEPTOR_PREFIX = "interceptor_";
	
	
	private List<String> excludeUrl = new ArrayList<String>();

	public void setExcludeUrl(String excludeUrl) {
		if (StringUtils.isBlank(excludeUrl))
			return;
		// Entries may be separated by commas, pipes or semicolons. Repeated calls add to the list
		// rather than replace it.
		String[] urls = excludeUrl.split("\\,|\\||;");
		for (String url : urls) {
			this.excludeUrl.add(url);
		}
	}
	
	protected boolean isExclude(String url) {
		boolean match = false;
		for (String excludeUrl : this.excludeUrl) {
			match = Pattern.matches(excludeUrl.replaceAll("\\*\\*", "(*/)+")
					.replaceAll("\\*", ".*"), url);
			if (match)
				return true;
		}
		return match;
	}
	
	/**
	 * 不需要拦截的判断
	 */
	protected boolean isExclude(HttpServletRequest request,
			ClogicContext... context) {
		
		String requestURI = request.getRequestURI();
		Trace.log("INTERCEPTOR", 0, "request uri ==> {}",
				requestURI);
		
		String contextPath = request.getContextPath();
		Trace.log("INTERCEPTOR", 0, "contextPath ==> {}",
				contextPath);
		
		// Example: URI "/app/api/login" under context path "/app" becomes "/api/login".
		requestURI = requestURI.substring(contextPath.length());
		Trace.log("INTERCEPTOR", 0, "compare url ==> {}",
				requestURI);
		
		// Only the first context receives the path, under the interceptor_ prefix that
		// getRequestURI reads.
		if (null != context && context.length > 0)
			context[0].setValue(INTERCEPTOR_PREFIX + "requestURI", requestURI);
		
		return isExclude(requestURI);
	}
	
	/**
	 * 获取参数
	 */
	protected String getRequestURI(ClogicContext context) {
		return (String) context.getValue(INTERCEPTOR_PREFIX + "requestURI");
	}
	
	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object context) throws Exception {
		if (isExclude(request, (ClogicContext) context)) {
			Trace.log("INTERCEPTOR", 0,
					"{} does not need to intercept by preHandle.",
					getRequestURI((ClogicContext) context));
			return true;
		}
		
		return super.preHandle(request, response, context);
	}
	
	@Override
	public void postHandle(HttpServletRequest request,
			HttpServletResponse response, Object context, ModelAndView mav)
			throws Exception {
		// This call passes no context, so nothing is stored here. The logged path is the one
		// preHandle saved in the same context.
		if (isExclude(request)) {
			Trace.log("INTERCEPTOR", 0,
					"{} does not need to intercept by postHandle.",
					getRequestURI((ClogicContext) context));
			return;
		}
		super.postHandle(request, response, context, mav);
	}
	

	
	 protected static final String getIpAddress(
			 ClogicContext c) {
		 
		 SessionManager sessionManager = (SessionManager) SpringContextsUtil
				 .getBean("sessionManager");
		 // The session id is the context value stored under the session name. A missing value
		 // throws a NullPointerException at toString.
		 IFPSession session = (IFPSession) sessionManager.getSession(
				 c.getSessionName(), c.getValue(c.getSessionName())
				 .toString());

		 return (String) session.getAttribute("CLIENT_IP");
	}
	 
	 protected Session getSession(ClogicContext c) throws BaseException {
		 SessionManager sessionManager = (SessionManager) SpringContextsUtil.getBean("sessionManager");
		 return (IFPSession) sessionManager.getSession(c.getSessionName(),
				 c.getValue(c.getSessionName()).toString());
	}
	 
	 /**
	  * Uses the same session lookup as getSession, but reads the "ValidateCode" session info
	  * instead of the session itself.
	  */
	 protected ValidateCode getValidateCode(ClogicContext c) throws BaseException{
		 SessionManager sessionManager = (SessionManager) SpringContextsUtil.getBean("sessionManager");
		return (ValidateCode) sessionManager.getSessionInfo(c.getSessionName(), "ValidateCode", 
				c.getValue(c.getSessionName()).toString(),null);
	}
}
