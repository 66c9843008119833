/*
 * Tests LoggingService: doHandle must write one line to standard error with the level and logger
 * name taken from @Logging and the payload rendered by the chosen ToStringer, and getLoggingInfo
 * must take each setting from the method's annotation, then the interface's, then the global
 * setters. Each test builds a new service and calls afterPropertiesSet before using it.
 */
package com.aldarex.ifp.integration.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.aldarex.ifp.integration.log.tostringers.JsonToStringer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.Message;

public class LoggingServiceTest {

    /**
     * byClass has no annotation of its own, so it gets WARN, orders.log and JsonToStringer from
     * here.
     */
    @Logging(level = "WARN", logger = "orders.log", toStringer = JsonToStringer.class)
    public interface Annotated {
        /**
         * Overrides only the level; the logger name still comes from the interface.
         */
        @Logging(level = "ERROR")
        void byMethod();

        void byClass();

        /**
         * Written in lower case; the log line must still show it as INFO.
         */
        @Logging(level = "info")
        void lowerCase();
    }

    public interface Plain {
        void plain();
    }

    public static class Payload {
        public String no = "A1";
    }

    private static Method method(Class<?> type, String name) throws Exception {
        return type.getMethod(name);
    }

    /**
     * The log prefix is built from these headers: the interface and method names from "method",
     * then gatewayRequestId, then the step count, then the message id.
     */
    private static Message<?> message(Method method) {
        return MessageBuilder.withPayload(new Payload())
                .setHeader("method", method)
                .setHeader("messageStep", new AtomicInteger(2))
                .setHeader("gatewayRequestId", "r1")
                .build();
    }

    @Test
    public void doHandleLogsAtTheAnnotatedLevelAndLoggerWithTheToStringer() throws Exception {
        LoggingService service = new LoggingService();
        service.afterPropertiesSet();
        Message<?> message = message(method(Annotated.class, "byClass"));
        // The assertions read the log output from System.err, so it is swapped for an autoflushing
        // in-memory stream and restored in finally even if doHandle throws.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            service.doHandle(message);
            // Level names match in any case.
            service.doHandle(message(method(Annotated.class, "lowerCase")));
        } finally {
            System.setErr(err);
        }
        String logged = out.toString();
        // For byClass this expects "WARN orders.log - [Annotated][byClass][r1][2][<id>][{", where
        // "{" opens the JSON payload.
        assertTrue(logged, logged.contains("WARN orders.log - [Annotated][byClass][r1][2][" + message.getHeaders().getId() + "][{"));
        assertTrue(logged, logged.contains("\"no\" : \"A1\""));
        assertTrue(logged, logged.contains("INFO orders.log - [Annotated][lowerCase]"));
    }

    @Test
    public void settingsFallBackFromMethodToClassToGlobal() throws Exception {
        // With no global setters called, the fallbacks are INFO and DefaultToStringer.
        LoggingService defaults = new LoggingService();
        defaults.afterPropertiesSet();
        LoggingService.LoggingInfo info = defaults.getLoggingInfo(method(Plain.class, "plain"));
        assertEquals("INFO", info.getLevel());
        assertTrue(info.getToStringer() instanceof DefaultToStringer);

        ToStringer global = new JsonToStringer();
        LoggingService service = new LoggingService();
        service.setGlobalLevel("DEBUG");
        service.setGlobalLoggerName("global.log");
        service.setGlobalToStringer(global);
        service.afterPropertiesSet();

        info = service.getLoggingInfo(method(Annotated.class, "byMethod"));
        assertEquals("ERROR", info.getLevel());
        assertEquals("orders.log", info.getLoggerName());
        // A method-level @Logging brings its own (default) ToStringer.
        assertEquals(DefaultToStringer.class, info.getToStringer().getClass());

        info = service.getLoggingInfo(method(Annotated.class, "byClass"));
        assertEquals("WARN", info.getLevel());
        assertEquals(JsonToStringer.class, info.getToStringer().getClass());

        info = service.getLoggingInfo(method(Plain.class, "plain"));
        assertEquals("DEBUG", info.getLevel());
        assertEquals("global.log", info.getLoggerName());
        // assertSame checks that the configured instance itself is returned, not a new one of the
        // same class.
        assertSame(global, info.getToStringer());
    }
}
