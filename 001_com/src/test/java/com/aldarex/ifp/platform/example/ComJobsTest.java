/*
 * Runs each 001_com action bean through ExampleRunner.execute on one Spring context built once for
 * the class, then checks the fields the action wrote or the value it returned. run makes a fresh
 * DataMap, keeps it in the static data field and hands it to execute; v and data.toString read
 * that same map, so each assertion sees only the latest run. The interceptor test instead builds a
 * session-backed request context with ExampleRunner.requestContext and calls preHandle.
 * ComRulesTest reuses spring, run and v.
 */
package com.aldarex.ifp.platform.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.aldarex.ifp.platform.action.ExcludeUrlInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JSONObject;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jms.core.JmsOperations;

/** One test for each 001_com job, run as the example runner runs it (same Spring wiring). */
public class ComJobsTest {

	static ClassPathXmlApplicationContext spring;
	/**
	 * Replaced by every run call before the action executes, so it also holds the map of a run
	 * that threw.
	 */
	static DataMap data;

	@BeforeClass
	public static void start() {
		spring = new ClassPathXmlApplicationContext(ExampleRunner.CONFIG);
	}

	@AfterClass
	public static void stop() {
		spring.close();
	}

	static int run(String bean, String... pairs) throws BaseException {
		data = new DataMap();
		return ExampleRunner.execute(spring, bean, data, pairs);
	}

	static String v(String name) {
		return data.getElementValue(name);
	}

	@Test
	public void accountNoGenerator() throws Exception {
		// The expected number is the bin, the seq field and a check digit: for 7992739871 the sum
		// in Luhn.getCheckNumber is 67, so the digit is (10 - 7) % 10 = 3.
		run("accountNoGenerator", "seq=871", "conf.cardBinField=7992739", "conf.cardSeqField=seq", "conf.outputFields=cardNo");
		assertEquals("79927398713", v("cardNo"));
	}

	@Test
	public void cleanQueryCondition() throws Exception {
		run("cleanQueryConditionAction", "name=Li", "age=", "card=62",
				"conf.querySql=select * from t where name = #name and age >= #age and card like '%#card%' and flag = 1 and nick like #name",
				"conf.outputFields=cond");
		// The select part goes and the clause starts with " 1=1 "; "age >= #age" is dropped
		// because age is empty, while "flag = 1", which names no field, and both uses of #name
		// stay.
		assertEquals(" 1=1  and name = #name and card like '%#card%' and  flag = 1  and nick like #name", v("cond"));
		run("cleanQueryConditionAction", "brand=X", "first=", "last=Wang",
				"conf.querySql=select * from t where brand = #brand and name like '%#first#last%' and code = A#",
				"conf.outputFields=cond");
		// The like pattern stays although first is empty while last has a value; "code = A#" is
		// dropped.
		assertEquals(" 1=1  and brand = #brand and name like '%#first#last%'", v("cond"));
	}

	@Test
	public void clearFieldValue() throws Exception {
		run("clearFieldValueAction", "a=1", "b=2", "c=3", "conf.fieldName=a,b");
		assertEquals("{a=, b=, c=3}", data.toString());
	}

	@Test
	public void comparisonAmount() throws Exception {
		String[] conf = { "conf.targetStr=x", "conf.sourceStr=y", "conf.resultStr=r" };
		// Each case is x, y and the expected result: equal values of different scale give 0, a
		// larger x 1, a smaller x -1, and a blank y 2.
		String[][] cases = { { "1.0", "1.00", "0" }, { "100.5", "99", "1" }, { "-3", "2", "-1" }, { "5", " ", "2" } };
		for (String[] c : cases) {
			run("comparisonAmountAction", "x=" + c[0], "y=" + c[1], conf[0], conf[1], conf[2]);
			assertEquals(c[0] + " vs " + c[1], c[2], v("r"));
		}
	}

	@Test
	public void comparisonString() throws Exception {
		run("comparisonStringAction", "a= Wang", "b=Wang ", "conf.targetStr=a", "conf.sourceStr=b", "conf.resultStr=r");
		// Leading and trailing spaces are ignored, so " Wang" equals "Wang "; two empty values
		// give 1, not 0.
		assertEquals("0", v("r"));
		run("comparisonStringAction", "a=", "b=", "conf.targetStr=a", "conf.sourceStr=b", "conf.resultStr=r");
		assertEquals("1", v("r"));
	}

	@Test
	public void copyFieldToCollValue() throws Exception {
		run("copyFieldToCollValueAction", "users[]=userId,userName,path", "id1=u01", "nm1=Li", "id2=u02", "nm2=Wang",
				"conf.collName=users", "conf.fieldName=USERID,userName", "conf.collValue=id1#nm1,id2#nm2");
		assertEquals("[{USERID=u01, userName=Li, path=}, {USERID=u02, userName=Wang, path=}]",
				data.get("users").toString());
	}

	@Test
	public void dateAddSub() throws Exception {
		// From 20240131: a month on lands on 29 Feb, the last day of that leap-year month; a year
		// back gives 20230131; 30 days on passes 29 Feb to 20240301.
		String[][] cases = { { "M", "1", "20240229" }, { "Y", "-1", "20230131" }, { "D", "30", "20240301" } };
		for (String[] c : cases) {
			run("dateAddSubAction", "d=20240131", "conf.dateField=d", "conf.unitType=" + c[0],
					"conf.increment=" + c[1], "conf.resultField=r");
			assertEquals(c[2], v("r"));
		}
	}

	@Test
	public void genDaysBetweenTwoDate() throws Exception {
		run("genDaysBetweenTwoDateAction", "s=20240311", "e=20240301", "conf.startDateField=s", "conf.endDateField=e",
				"conf.resultField=days");
		// The result is end minus start, so a start ten days after the end gives -10.
		assertEquals("-10", v("days"));
	}

	@Test
	public void genMobileCode() throws Exception {
		// A last request 61 seconds ago lies outside the 60-second window that ComRulesTest shows
		// is refused.
		String last = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - 61000));
		run("genMobileCodeAction", "mobile=13800000000", "last=" + last, "conf.mobileNoField=mobile",
				"conf.lastGetTimeField=last", "conf.mobileCodeField=code");
		assertTrue(v("code"), v("code").matches("\\d{6}"));
	}

	@Test
	public void inputStr() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The action prints to standard output, so it is captured here and restored in finally
		// even when run throws.
		System.setOut(new PrintStream(buf, true));
		try {
			run("inputStrAction", "a=1", "conf.fieldName=a,b");
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains("a : 1") && buf.toString().contains("b : null"));
	}

	@Test
	public void patchworkString() throws Exception {
		run("patchworkStringAction", "y=2024", "m=01", "d=05", "out=", "conf.inPuts=y,m,d", "conf.inStrings=-",
				"conf.outputs=out");
		assertEquals("2024-01-05", v("out"));
		run("patchworkStringAction", "y=2024", "m=01", "out=", "conf.inPuts=y,m", "conf.outputs=out");
		assertEquals("202401", v("out"));
	}

	@Test
	public void replaceFieldValue() throws Exception {
		run("replaceFieldValueAction", "a=1", "b= ", "y=old", "conf.sourceFieldName=a,b",
				"conf.targetFieldName=x,y");
		assertEquals("1", v("x"));
		// The blank source " " arrives as an empty string and overwrites y's old value.
		assertEquals("", v("y"));
	}

	@Test
	public void sm3Encode() throws Exception {
		run("sm3EncodeAction", "pwd=abc", "conf.passwordField=pwd", "conf.resultField=hash");
		assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0", v("hash"));
	}

	@Test
	public void springPropertyResourceReader() throws Exception {
		run("springPropertyResourceReader", "conf.key=sms.", "conf.value=sender");
		// The value found is stored under the field named by conf.value; an unknown key leaves
		// that field null.
		assertEquals("95500", v("sender"));
	}

	@Test
	public void startActionLogsAndSendsOverJms() throws Exception {
		StringWriter log = new StringWriter();
		// A StringWriter appender on the REQLINK logger at INFO lets the test check that what
		// startAction sends over JMS was also logged.
		Appender appender = WriterAppender.newBuilder().setTarget(log).setName("reqlink").build();
		appender.start();
		((Logger) LogManager.getLogger("REQLINK")).addAppender(appender);
		((Logger) LogManager.getLogger("REQLINK")).setLevel(Level.INFO);
		run("startAction", "p_p_srcReqTransCode=T001", "p_p_srcReqUUID=u-1", "p_p_srcCurCstId=C01",
				"p_p_srcCurNick=li");
		Object sent = ((JmsOperations) spring.getBean("jmsTemplate")).receiveAndConvert();
		assertTrue(log.toString(), log.toString().contains(sent.toString()));
		// The message is JSON carrying the trans code, the UUID, the bean name as logicCode and
		// the request parameters in paramsStr.
		JSONObject json = JSONObject.fromObject(sent);
		assertEquals("T001", json.getString("transCode"));
		assertEquals("u-1", json.getString("uuid"));
		assertEquals("startAction", json.getString("logicCode"));
		assertTrue(json.getString("paramsStr").contains("p_p_srcCurNick=li"));
	}

	@Test
	public void verificationNull() throws Exception {
		run("verificationNullAction", "p=138", "conf.inPutFile=p", "conf.resultVal=r");
		// A non-blank field gives 1; a blank one gives 0.
		assertEquals("1", v("r"));
		run("verificationNullAction", "p= ", "conf.inPutFile=p", "conf.resultVal=r");
		assertEquals("0", v("r"));
	}

	@Test
	public void customComponent() throws Exception {
		// Its exec result 0 becomes the action's return value, and its field setting comes through
		// the same configuration map.
		assertEquals(0, run("customComponentAction", "name=li",
				"conf.classFullPathName=" + UpperCaseComponent.class.getName(), "conf.field=name"));
		assertEquals("LI", v("name"));
	}

	@Test
	public void mockMessagesFormat() throws Exception {
		run("mockMessagesFormat", "trades[]=tradeDate,amount", "conf.fileName=demo.xml");
		assertEquals("Zhang San", v("custName"));
		assertEquals("[{tradeDate=20240105, amount=100.00}, {tradeDate=20240211, amount=-35.20}]",
				data.get("trades").toString());
	}

	@Test
	public void transition() throws Exception {
		assertEquals(0, run("transitionAction", "a=1"));
		assertEquals("{a=1}", data.toString());
	}

	@Test
	public void comparisons() throws Exception {
		String[] num = { "conf.compAStr=a", "conf.compBStr=b" };
		// The fields compare as numbers, so 2.0 and 2 are equal.
		assertEquals(1, run("twoDataComp", "a=10.5", "b=9", num[0], num[1]));
		assertEquals(-1, run("twoDataComp", "a=-1", "b=2", num[0], num[1]));
		assertEquals(0, run("twoDataComp", "a=2.0", "b=2", num[0], num[1]));
		String[] date = { "conf.compADate=a", "conf.compBDate=b" };
		// The two times are 30 seconds apart: with dValue=60 the result is 0, without it 1;
		// formatStr lets dates use another pattern.
		assertEquals(0, run("twoDateCompareAction", "a=20240101100000", "b=20240101100030", date[0], date[1], "conf.dValue=60"));
		assertEquals(1, run("twoDateCompareAction", "a=20240101100000", "b=20240101100030", date[0], date[1]));
		assertEquals(0, run("twoDateCompareAction", "a=2024-01-02", "b=2024-01-01", date[0], date[1], "conf.formatStr=yyyy-MM-dd"));
		// abc and ABC differ by default; with flag=0 the same pair gives 0.
		assertEquals(1, run("twoStringEqAction", "a=abc", "b=ABC", num[0], num[1]));
		assertEquals(0, run("twoStringEqAction", "a=abc", "b=ABC", num[0], num[1], "conf.flag=0"));
	}

	@Test
	public void generateFlowNo() throws Exception {
		run("generateFlowNoComp", "conf.flowNo=no");
		String first = v("no");
		run("generateFlowNoComp", "conf.flowNo=no");
		String second = v("no");
		// A flow number is 17 digits, then 01, then a 5-digit counter that the next call raises by
		// one.
		assertTrue(first, first.matches("\\d{17}01\\d{5}"));
		assertEquals(Long.parseLong(first.substring(19)) + 1, Long.parseLong(second.substring(19)));
	}

	@Test
	public void componentTemplate() throws Exception {
		run("componentTemplate", "name=Li", "conf.methodName=greet");
		assertEquals("Hello, Li", v("greeting"));
		try {
			run("componentTemplate", "name=", "conf.methodName=greet");
			fail();
		} catch (BaseException e) {
			// The "[EX0001]" prefix of the cause's message becomes the code and the rest the
			// message.
			assertEquals("EX0001", e.getCode());
			assertEquals("name is empty", e.getMessage());
		}
	}

	@Test
	public void validateCodeInterceptor() throws Exception {
		ExcludeUrlInterceptor interceptor = (ExcludeUrlInterceptor) spring.getBean("validateCodeInterceptor");
		// code.transfer stores 123456 in the session for transfer first, so the request naming
		// that target with that valiCode passes.
		ClogicContext c = ExampleRunner.requestContext(spring, "code.transfer=123456", "targetTran=transfer",
				"valiCode=123456");
		assertTrue(ExampleRunner.preHandle(interceptor, c, "/transfer.do"));
	}
}
