/*
 * Logs each gateway message at a level, to a logger and through a stringer chosen per invoked
 * method. doHandle takes the Method from the message headers, resolves its settings through a
 * per-Method cache, and writes one bracketed line built by payloadToString. Each setting is looked
 * up first in the method's @Logging, then in the class's @Logging, then in the global properties,
 * and finally in the built-in defaults: INFO, this class's logger name and DefaultToStringer.
 * Resolved settings are cached on first use, so the global setters only affect methods not yet
 * logged.
 */
package com.aldarex.ifp.integration.log;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.aldarex.ifp.integration.core.ExtendAnnotationUtils;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.integration.handler.LoggingHandler;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageHeaders;
import org.springframework.stereotype.Component;

@Component
public class LoggingService implements InitializingBean {

    private static final ToStringer DEFAULT_STRINGER = new DefaultToStringer();

    private static final String GLOBAL_LEVEL_PROPERTY = "gateway.logging.level";

    private static final String GLOBAL_LOGGER_NAME = "gateway.logging.name";

    private static final String GLOBAL_TOSTRINGER_TYPE = "gateway.logging.toStringerType";

    /**
     * The static fallback logger. It is used for blank logger names and failed lookups, and
     * supplies the default logger name. afterPropertiesSet replaces it with LoggingHandler's
     * logger when a global logger name is configured.
     */
    private static Logger logger = LoggerFactory.getLogger(LoggingService.class);

    public static enum Level {
        ERROR,
        WARN,
        INFO,
        DEBUG,
        TRACE
    }

    /**
     * An absent property injects an empty string. afterPropertiesSet then turns it into INFO.
     */
    @Value("${" + GLOBAL_LEVEL_PROPERTY + ":}")
    private String globalLevel = "";

    /**
     * When this property is set, afterPropertiesSet instantiates the class as the global stringer,
     * replacing DefaultToStringer.
     */
    @Value("${" + GLOBAL_TOSTRINGER_TYPE + ":}")
    private Class<? extends ToStringer> toStringerType = null;

    @Value("${" + GLOBAL_LOGGER_NAME + ":}")
    private String globalLoggerName = "";

    private ToStringer globalToStringer = DEFAULT_STRINGER;

    /**
     * Computes a method's settings once, on its first message. The result stays cached for the
     * life of this bean, so later changes to the globals do not reach methods already logged.
     */
    private final LoadingCache<Method, LoggingInfo> CACHE =
            CacheBuilder.newBuilder()
                    .build(
                            new CacheLoader<Method, LoggingInfo>() {
                                @Override
                                public LoggingInfo load(final Method method) throws Exception {

                                    LoggingInfo loggingInfo = new LoggingInfo();

                                    Logging methodLogging =
                                            AnnotationUtils.findAnnotation(method, Logging.class);

                                    Logging classLogging =
                                            ExtendAnnotationUtils.findAnnotation(
                                                    method.getDeclaringClass(), Logging.class);

                                    Class<? extends ToStringer> toStringerType = null;

                                    // 留空, 以便依次回退到类级别和全局的级别
                                    String level = "";

                                    String loggerName = "";

                                    if (methodLogging != null) {

                                        // Annotation attributes are never null, so once the method
                                        // has @Logging its toStringer is kept. The class-level
                                        // toStringer applies only when the method has no @Logging.
                                        toStringerType = methodLogging.toStringer();

                                        level = methodLogging.level();

                                        loggerName = methodLogging.logger();
                                    }

                                    if (classLogging != null) {

                                        if (toStringerType == null) {
                                            toStringerType = classLogging.toStringer();
                                        }

                                        // A blank level or logger name on the method falls through
                                        // to the class. For example, a method level of "" with a
                                        // class level of "debug" gives "debug".
                                        if (StringUtils.isBlank(level)) {
                                            level = classLogging.level();
                                        }

                                        if (StringUtils.isBlank(loggerName)) {
                                            loggerName = classLogging.logger();
                                        }
                                    }

                                    if (toStringerType != null) {
                                        // Each resolved method gets its own new stringer instance,
                                        // created through its no-argument constructor.
                                        loggingInfo.setToStringer(
                                                BeanUtils.instantiate(toStringerType));
                                    } else {
                                        loggingInfo.setToStringer(globalToStringer);
                                    }

                                    // If the level is still blank, the global level is used, and
                                    // INFO when that is blank too.
                                    if (StringUtils.isBlank(level)) {
                                        level =
                                                StringUtils.isBlank(globalLevel)
                                                        ? Level.INFO.name()
                                                        : globalLevel;
                                    }

                                    if (StringUtils.isBlank(loggerName)) {
                                        // If no logger name is set at any level, the fallback
                                        // logger's name is used, which is LoggingService's name
                                        // unless afterPropertiesSet replaced that logger.
                                        loggerName =
                                                StringUtils.isBlank(globalLoggerName)
                                                        ? logger.getName()
                                                        : globalLoggerName;
                                    }

                                    loggingInfo.setLevel(level);
                                    loggingInfo.setLoggerName(loggerName);
                                    return loggingInfo;
                                }
                            });

    /**
     * Caches SLF4J loggers by name. A blank name maps to the static fallback logger instead of a
     * logger with an empty name.
     */
    private final LoadingCache<String, Logger> LOGGERS =
            CacheBuilder.newBuilder()
                    .build(
                            new CacheLoader<String, Logger>() {
                                @Override
                                public Logger load(String loggerName) throws Exception {
                                    if (StringUtils.isBlank(loggerName)) {
                                        return logger;
                                    }
                                    return LoggerFactory.getLogger(loggerName);
                                }
                            });

    @Override
    public void afterPropertiesSet() throws Exception {
        if (StringUtils.isBlank(globalLevel)) {
            this.globalLevel = Level.INFO.name();
        }
        if (!StringUtils.isBlank(globalLoggerName)) {
            logger = LoggerFactory.getLogger(LoggingHandler.class);
        }
        if (toStringerType != null) {
            globalToStringer = BeanUtils.instantiate(toStringerType);
        }
    }

    public void doHandle(Message<?> message) {

        final MessageHeaders headers = message.getHeaders();

        // The message must carry the invoked Method under the "method" header, because every
        // lookup is keyed by it.
        Method method = (Method) headers.get("method");

        LoggingInfo loggingInfo = getLoggingInfo(method);

        Logger messageLogger = getLogger(loggingInfo.getLoggerName());

        // The name matches in any case, so "info" is INFO. A name that is no Level throws
        // IllegalArgumentException.
        Level level = Level.valueOf(loggingInfo.getLevel().toUpperCase(Locale.ROOT));

        // Each branch checks whether its level is enabled before calling payloadToString, so the
        // payload is only turned into text when the line will really be written.
        switch (level) {
            case ERROR:
                if (messageLogger.isErrorEnabled()) {
                    messageLogger.error(payloadToString(message, loggingInfo, method));
                }
                break;
            case WARN:
                if (messageLogger.isWarnEnabled()) {
                    messageLogger.warn(payloadToString(message, loggingInfo, method));
                }
                break;
            case INFO:
                if (messageLogger.isInfoEnabled()) {
                    messageLogger.info(payloadToString(message, loggingInfo, method));
                }
                break;
            case DEBUG:
                if (messageLogger.isDebugEnabled()) {
                    messageLogger.debug(payloadToString(message, loggingInfo, method));
                }
                break;
            case TRACE:
                if (messageLogger.isTraceEnabled()) {
                    messageLogger.trace(payloadToString(message, loggingInfo, method));
                }
                break;
            default:
                throw new IllegalStateException("Level '" + level + "' is not supported");
        }
    }

    /**
     * The message must carry a "messageStep" AtomicInteger, because its value is read directly. A
     * message with gatewayRequestId "r1" at step 3 for OrderApi.submit logs
     * "[OrderApi][submit][r1][3][<message id>][<payload text>]".
     */
    protected String payloadToString(Message<?> message, LoggingInfo info, Method method) {
        AtomicInteger stepCount = (AtomicInteger) message.getHeaders().get("messageStep");
        String gatewayRequestId = (String) message.getHeaders().get("gatewayRequestId");
        String messageId = message.getHeaders().getId().toString();
        return String.format(
                "[%s][%s][%s][%d][%s][%s]",
                method.getDeclaringClass().getSimpleName(),
                method.getName(),
                gatewayRequestId,
                stepCount.get(),
                messageId,
                info.toStringer.toString(message.getPayload()));
    }

    /**
     * If loading fails with a checked exception, this returns the static fallback logger rather
     * than failing the log call.
     */
    protected Logger getLogger(String loggerName) {
        try {
            return this.LOGGERS.get(loggerName);
        } catch (ExecutionException e) {
            return logger;
        }
    }

    /**
     * If loading fails with a checked exception, the method gets INFO, DefaultToStringer and the
     * fallback logger's name. This result is not cached, so the next call tries again.
     */
    protected LoggingInfo getLoggingInfo(final Method method) {
        try {
            return CACHE.get(method);
        } catch (ExecutionException e) {
            return new LoggingInfo(DEFAULT_STRINGER, Level.INFO.name(), logger.getName());
        }
    }

    /**
     * Affects only methods not yet in the cache. A blank value still resolves to INFO when
     * settings are loaded.
     */
    public void setGlobalLevel(String globalLevel) {
        this.globalLevel = globalLevel;
    }

    public void setGlobalLoggerName(String globalLoggerName) {
        this.globalLoggerName = globalLoggerName;
    }

    /**
     * Replaces any stringer built from the toStringerType property, provided it is called after
     * afterPropertiesSet.
     */
    public void setGlobalToStringer(ToStringer globalToStringer) {
        this.globalToStringer = globalToStringer;
    }

    /**
     * Holds a method's resolved settings. The level stays a string and is parsed into a Level on
     * every doHandle call.
     */
    public static class LoggingInfo {

        private ToStringer toStringer;

        private String level;

        private String loggerName;

        public LoggingInfo(ToStringer toStringer, String level, String loggerName) {
            this.toStringer = toStringer;
            this.level = level;
            this.loggerName = loggerName;
        }

        public LoggingInfo() {}

        public ToStringer getToStringer() {
            return toStringer;
        }

        public void setToStringer(ToStringer toStringer) {
            this.toStringer = toStringer;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLoggerName() {
            return loggerName;
        }

        public void setLoggerName(String loggerName) {
            this.loggerName = loggerName;
        }
    }
}
