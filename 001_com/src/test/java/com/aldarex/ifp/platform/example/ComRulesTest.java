/*
 * Checks how the 001_com actions, the validation-code interceptor, CustomComponentAction and
 * ComponentTemplate fail on missing settings, bad input and misuse, on ComJobsTest's Spring
 * context with its run and v. refused expects a run to throw an exception of a given type;
 * refusedWith sends a request for /pay.do through the interceptor and expects a BaseException with
 * a given code. Codes live in the session of ExampleRunner.SESSION_ID, so each interceptor call
 * sees what earlier ones left there.
 */
package com.aldarex.ifp.platform.example;

import static com.aldarex.ifp.platform.example.ComJobsTest.run;
import static com.aldarex.ifp.platform.example.ComJobsTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldarex.ifp.platform.action.ExcludeUrlInterceptor;
import com.tellelio.component.action.comm.CustomComponentAbstractImpl;
import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.exception.BaseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ynet.itifp.commonLib.service.IService;
import ynet.itifp.commonLib.template.ComponentTemplate;

/** The rules and error paths the 001_com jobs rest on. */
public class ComRulesTest {

	@BeforeClass
	public static void start() {
		// Builds the shared context in ComJobsTest.spring, which run uses.
		ComJobsTest.start();
	}

	@AfterClass
	public static void stop() {
		ComJobsTest.stop();
	}

	static void refused(Class<? extends Exception> type, String bean, String... pairs) {
		try {
			run(bean, pairs);
			// fail throws an AssertionError, which is not an Exception, so it escapes the catch
			// below and fails the test.
			fail(bean + " should refuse");
		} catch (Exception e) {
			assertTrue(e.toString(), type.isInstance(e));
		}
	}

	static void refusedWith(String code, String... pairs) throws Exception {
		ExcludeUrlInterceptor interceptor = (ExcludeUrlInterceptor) ComJobsTest.spring.getBean("validateCodeInterceptor");
		try {
			ExampleRunner.preHandle(interceptor, ExampleRunner.requestContext(ComJobsTest.spring, pairs), "/pay.do");
			fail("should refuse with " + code);
		} catch (BaseException e) {
			// An expected null means the refusal carries no code.
			assertEquals(code, e.getCode());
		}
	}

	@Test
	public void missingSettingsAreRefused() throws Exception {
		refused(ActionException.class, "clearFieldValueAction", "a=1");
		refused(ActionException.class, "patchworkStringAction", "a=1", "conf.inPuts=a");
		refused(ActionException.class, "copyFieldToCollValueAction", "conf.collName=users", "conf.fieldName=id",
				"conf.collValue=a");
		refused(ActionException.class, "copyFieldToCollValueAction", "users=x", "conf.collName=users",
				"conf.fieldName=id", "conf.collValue=a");
		refused(ActionException.class, "replaceFieldValueAction", "a=1", "x=old", "conf.sourceFieldName=a,b",
				"conf.targetFieldName=x");
		// run stored the data map before the refusal, so v shows that x was not written.
		assertEquals("old", v("x"));
		run("springPropertyResourceReader", "conf.key=no.such.", "conf.value=r");
		assertNull(v("r"));
		// Without a defined trades list the action returns 1 and sets errorCode instead of
		// throwing.
		assertEquals(1, run("mockMessagesFormat", "conf.fileName=demo.xml"));
		assertEquals("9999", v("errorCode"));
	}

	@Test
	public void badDatesAndAmounts() throws Exception {
		String[] add = { "conf.dateField=d", "conf.resultField=r" };
		refused(ActionException.class, "dateAddSubAction", "d=2024Jan31", add[0], add[1], "conf.unitType=D", "conf.increment=1");
		refused(ActionException.class, "dateAddSubAction", "d=20240131", add[0], add[1], "conf.unitType=D", "conf.increment=1.5");
		// W is no unit; UnitType has only Y, M and D.
		refused(ActionException.class, "dateAddSubAction", "d=20240131", add[0], add[1], "conf.unitType=W", "conf.increment=1");
		refused(ActionException.class, "genDaysBetweenTwoDateAction", "s=2024", "e=20240101", "conf.startDateField=s",
				"conf.endDateField=e", "conf.resultField=r");
		// 1O0 holds a letter O; this error escapes as a NumberFormatException, not an
		// ActionException.
		refused(NumberFormatException.class, "comparisonAmountAction", "x=1O0", "y=1", "conf.targetStr=x",
				"conf.sourceStr=y", "conf.resultStr=r");
		// A non-number, a missing field or a date not in the default 14-digit form gives 2 rather
		// than an exception.
		assertEquals(2, run("twoDataComp", "a=abc", "b=1", "conf.compAStr=a", "conf.compBStr=b"));
		assertEquals(2, run("twoDataComp", "a=1", "conf.compAStr=a", "conf.compBStr=b"));
		assertEquals(2, run("twoDateCompareAction", "a=20240101", "b=20240101100000", "conf.compADate=a", "conf.compBDate=b"));
		assertEquals(2, run("twoDateCompareAction", "a=20240101100000", "conf.compADate=a", "conf.compBDate=b"));
	}

	@Test
	public void mobileCodeIsRefusedWithin60Seconds() throws Exception {
		// 50 seconds after the last request is inside the 60-second window, so the action refuses
		// and sets no code; with no last time it issues one.
		String last = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - 50000));
		refused(ActionException.class, "genMobileCodeAction", "last=" + last, "conf.mobileNoField=m",
				"conf.lastGetTimeField=last", "conf.mobileCodeField=code");
		assertNull(v("code"));
		run("genMobileCodeAction", "conf.mobileNoField=m", "conf.lastGetTimeField=last", "conf.mobileCodeField=code");
		assertEquals(6, v("code").length());
	}

	@Test
	public void validationCodeIsUsedUp() throws Exception {
		ExcludeUrlInterceptor interceptor = (ExcludeUrlInterceptor) ComJobsTest.spring.getBean("validateCodeInterceptor");
		ClogicContext c = ExampleRunner.requestContext(ComJobsTest.spring, "code.pay=111111", "targetTran=pay", "valiCode=111111");
		assertTrue(ExampleRunner.preHandle(interceptor, c, "/pay.do"));
		// A pass records the request URI in the context.
		assertEquals("/pay.do", c.getValue("interceptor_requestURI"));
		// The same code again fails with BLEC0003: the pass used it up.
		refusedWith("BLEC0003", "targetTran=pay", "valiCode=111111");
		refusedWith("BLEC0004", "code.pay=222222", "targetTran=pay", "valiCode=22222");
		// After the wrong 22222 gave BLEC0004, the right code gives BLEC0003, so the failed try
		// also removed the stored code.
		refusedWith("BLEC0003", "targetTran=pay", "valiCode=222222");
		refusedWith(null, "code.pay=444444", "valiCode=444444");
	}

	@Test
	public void excludedUrlsPassWithoutCode() throws Exception {
		ExcludeUrlInterceptor interceptor = (ExcludeUrlInterceptor) ComJobsTest.spring.getBean("validateCodeInterceptor");
		ClogicContext empty = new ClogicContext("none");
		assertTrue(ExampleRunner.preHandle(interceptor, empty, "/login"));
		assertTrue(ExampleRunner.preHandle(interceptor, empty, "/public/js/app.js"));
		try {
			// Refused although the URI contains /login.
			ExampleRunner.preHandle(interceptor, ExampleRunner.requestContext(ComJobsTest.spring), "/app/login.do");
			fail("only patterns matching the whole URI are excluded");
		} catch (BaseException e) {
			assertNull(e.getCode());
		}
	}

	public static class Failing extends CustomComponentAbstractImpl {
		public int exec(BlogicContext blogicCtx, DataMap params) {
			throw new IllegalStateException("failed");
		}
	}

	public static class Hidden extends CustomComponentAbstractImpl {
		private Hidden() {
		}

		public int exec(BlogicContext blogicCtx, DataMap params) {
			return 0;
		}
	}

	@Test
	public void customComponentErrorCodes() throws Exception {
		// Each case is a class and its expected errorCode: unknown, abstract, private constructor,
		// exec that throws, not a component.
		Object[][] cases = { { "com.example.Missing", "BSZ00001" }, { CustomComponentAbstractImpl.class, "BSZ00002" },
				{ Hidden.class, "BSZ00003" }, { Failing.class, "BSZ00005" }, { ArrayList.class, "BSZ00006" } };
		for (Object[] c : cases) {
			String name = c[0] instanceof Class ? ((Class<?>) c[0]).getName() : (String) c[0];
			assertEquals(1, run("customComponentAction", "conf.classFullPathName=" + name));
			assertEquals(c[1], v("errorCode"));
			// errorMsg starts with the bracketed class name and a space, name.length() + 3
			// characters.
			assertEquals("[" + name + "] ", v("errorMsg").substring(0, name.length() + 3));
		}
	}

	public static class NoCause implements IService {
		public DataMap pay(BlogicContext context) throws ActionException {
			// The code sits in this exception's own message, with no cause.
			throw new ActionException("[EX0002]no balance");
		}
	}

	@Test
	public void componentTemplateErrors() throws Exception {
		try {
			run("componentTemplate", "conf.methodName=noSuchMethod");
			fail();
		} catch (BaseException e) {
			assertEquals("BC010001", e.getCode());
		}
		ComponentTemplate template = new ComponentTemplate();
		// Built by hand so NoCause replaces the injected service; its prefix still splits into
		// code and message.
		template.setiService(new NoCause());
		DataMap conf = new DataMap();
		conf.put("methodName", "pay");
		try {
			template.execute(new BlogicContext("componentTemplate", new DataMap()), conf);
			fail();
		} catch (BaseException e) {
			assertEquals("EX0002", e.getCode());
			assertEquals("no balance", e.getMessage());
		}
	}
}
