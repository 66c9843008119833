/* Stand-in for the flow engine (the host program that runs 001_com); only the members 001_com calls. */
package com.tellelio.web.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

import com.tellelio.core.context.IContext;
import com.tellelio.core.exception.BaseException;

/** Base of the engine's request interceptors; the engine passes its request context as context. */
public abstract class IFPInterceptorAdapter {

	/** Hands the request on to preHandle(IContext); a BaseException from there stops the request. */
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object context)
			throws Exception {
		preHandle((IContext) context);
		return true;
	}

	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object context,
			ModelAndView mav) throws Exception {
	}

	public void preHandle(IContext context) throws BaseException {
	}
}
