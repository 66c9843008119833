/*
 * Wraps a GatewayMessageHandler so it can serve as a message-in, message-out service.
 * handleMessage copies the headers, looks up cached metadata through the "method" and
 * "declaringClass" headers, and calls doHandle with the payload. It then builds a reply message
 * around the result. afterPropertiesSet must run first to resolve the handler.
 */
package com.aldarex.ifp.integration.extension;

import com.aldarex.ifp.integration.core.CacheRegister;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.Message;

public class MessageHandlerService implements InitializingBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(MessageHandlerService.class);
    private Class<? extends GatewayMessageHandler> handlerClass;

    private GatewayMessageHandler messageHandler;


    public MessageHandlerService() {

    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // An injected messageHandler wins; handlerClass is instantiated through its no-arg
        // constructor only when none was set.
        if (messageHandler == null && handlerClass != null) {
            messageHandler = BeanUtils.instantiate(handlerClass);
        }
        // With neither property set, startup fails here instead of at the first message.
        if (messageHandler == null) {
            throw new IllegalArgumentException("either handlerClass or messageHandler must be set");
        }
    }

    public Message<?> handleMessage(Message<?> message) {
        Map<String, Object> extraInfo = new HashMap<>();
        // The handler gets a mutable copy of the headers. Keys it adds can reach the reply, as
        // described below.
        extraInfo.putAll(message.getHeaders());
        Method method = (Method) message.getHeaders().get("method");
        Class<?> declaringClass = (Class) message.getHeaders().get("declaringClass");
        Object result = messageHandler.doHandle(message.getPayload(), extraInfo, CacheRegister.getMethodMetadata(method), CacheRegister.getClassMetadata(declaringClass));
        // A null result is logged and raised as NullPointerException, because a message cannot
        // carry a null payload.
        if (result == null) {
            // return null is not allowed;
            LOGGER.error("null result return from " + messageHandler.getClass() + " for request " + message.getPayload() + ". ");
            throw new NullPointerException("the response message for request" + message.getPayload() + " can not be null");
        }
        // The reply takes the result as payload and copies the request headers first, then adds
        // only extraInfo keys not already present. So new keys a handler adds appear on the reply,
        // while values it changed for existing keys are dropped.
        return MessageBuilder.withPayload(result).copyHeaders(message.getHeaders()).copyHeadersIfAbsent(extraInfo).build();
    }

    public Class<? extends GatewayMessageHandler> getHandlerClass() {
        return handlerClass;
    }

    public void setHandlerClass(Class<? extends GatewayMessageHandler> handlerClass) {
        this.handlerClass = handlerClass;
    }

    public GatewayMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(GatewayMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }
}
