package com.aldarex.ifp.platform.example;

import com.aldarex.ifp.platform.action.ExcludeUrlInterceptor;
import com.aldarex.ifp.platform.action.StartAction;
import com.aldarex.ifp.platform.pojo.ValidateCode;
import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;
import com.tellelio.core.session.SessionManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jms.core.JmsOperations;

/**
 * Does the flow engine's part for one step: loads the engine's Spring wiring, builds the context from
 * the arguments, runs one action bean (or the validation-code interceptor) and prints what came out.
 * <pre>
 * BEAN [name=value | conf.name=value | list[]=field1,field2 ...]
 *   name=value       a data field (for an interceptor: a request value such as valiCode, targetTran)
 *   conf.name=value  an entry of the action's configuration map
 *   list[]=f1,f2     an empty data list whose records have the fields f1, f2
 *   uri=/path        (interceptor) the request URI
 *   code.TRAN=value  (interceptor) a validation code for target transaction TRAN, put in the session first
 * </pre>
 */
public class ExampleRunner {

	public static final String CONFIG = "example/engine.xml";
	public static final String SESSION_NAME = "sessionId";
	public static final String SESSION_ID = "S0001";

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("usage: BEAN [name=value | conf.name=value | list[]=f1,f2 | uri=/path | code.TRAN=value ...]");
			return;
		}
		System.setProperty("log4j2.configurationFile", "example/log4j2.xml");
		try (ClassPathXmlApplicationContext spring = new ClassPathXmlApplicationContext(CONFIG)) {
			Object bean = spring.getBean(args[0]);
			String[] pairs = Arrays.copyOfRange(args, 1, args.length);
			if (bean instanceof ExcludeUrlInterceptor) {
				String uri = "/";
				for (String pair : pairs) {
					uri = pair.startsWith("uri=") ? pair.substring(4) : uri;
				}
				try {
					ClogicContext context = requestContext(spring, pairs);
					System.out.println("preHandle " + uri + ": " + preHandle((ExcludeUrlInterceptor) bean, context, uri));
				} catch (Exception e) {
					System.out.println("exception: " + e);
				}
				return;
			}
			DataMap data = new DataMap();
			try {
				System.out.println("return: " + execute(spring, args[0], data, pairs));
			} catch (Exception e) {
				System.out.println("exception: " + e);
			}
			System.out.println("dataMap: " + data);
			if (bean instanceof StartAction) {
				System.out.println("JMS queue: " + ((JmsOperations) spring.getBean("jmsTemplate")).receiveAndConvert());
			}
		}
	}

	/**
	 * Runs the action bean on a context whose data map is data, filled from the pairs; the conf.*
	 * pairs make its configuration map.
	 */
	public static int execute(ApplicationContext spring, String bean, DataMap data, String... pairs)
			throws BaseException {
		DataMap conf = new DataMap();
		for (String pair : pairs) {
			String name = pair.substring(0, pair.indexOf('='));
			String value = pair.substring(pair.indexOf('=') + 1);
			if (name.startsWith("conf.")) {
				conf.put(name.substring(5), value);
			} else if (name.endsWith("[]")) {
				DataMap define = new DataMap();
				for (String field : value.split(",")) {
					define.put(field, "");
				}
				data.put(name.substring(0, name.length() - 2), new DataList(define));
			} else {
				data.put(name, value);
			}
		}
		return ((AbstractAction) spring.getBean(bean)).execute(new BlogicContext(bean, data), conf);
	}

	/**
	 * A request context of session SESSION_ID holding the pairs; each code.TRAN pair first puts a
	 * validation code for TRAN in the session's ValidateCode.
	 */
	public static ClogicContext requestContext(ApplicationContext spring, String... pairs) throws BaseException {
		ClogicContext context = new ClogicContext(SESSION_NAME);
		context.setValue(SESSION_NAME, SESSION_ID);
		SessionManager sessions = (SessionManager) spring.getBean("sessionManager");
		for (String pair : pairs) {
			String name = pair.substring(0, pair.indexOf('='));
			String value = pair.substring(pair.indexOf('=') + 1);
			if (name.startsWith("code.")) {
				ValidateCode codes = (ValidateCode) sessions.getSessionInfo(SESSION_NAME, "ValidateCode", SESSION_ID,
						new ValidateCode());
				codes.putValue(name.substring(5), value);
			} else {
				context.setValue(name, value);
			}
		}
		return context;
	}

	/** Hands a request for uri (context path "") to the interceptor as the engine's servlet does. */
	public static boolean preHandle(ExcludeUrlInterceptor interceptor, ClogicContext context, String uri)
			throws Exception {
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(
				ExampleRunner.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> "getRequestURI".equals(method.getName()) ? uri
						: "getContextPath".equals(method.getName()) ? "" : null);
		return interceptor.preHandle(request, null, context);
	}
}
