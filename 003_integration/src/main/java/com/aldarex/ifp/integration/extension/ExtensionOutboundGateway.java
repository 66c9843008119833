/*
 * Adapts a CustomGateway to message handling. handleMessage copies the message headers into a
 * plain map and reads the "method" and "declaringClass" headers to fetch cached metadata from
 * CacheRegister. It then passes the payload, the map and both metadata objects to the gateway and
 * returns the raw result. afterPropertiesSet must run before any message arrives, because it
 * resolves which gateway is used.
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
import org.springframework.messaging.Message;

public class ExtensionOutboundGateway implements InitializingBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExtensionOutboundGateway.class);

    private Class<? extends CustomGateway> gatewayClass;

    private CustomGateway customGateway;

    public ExtensionOutboundGateway() {

    }

    public Object handleMessage(Message<?> message) {

        Map<String, Object> extraInfo = new HashMap<>();
        // MessageHeaders rejects changes, so the gateway gets a mutable copy it may alter without
        // affecting the message.
        extraInfo.putAll(message.getHeaders());
        // The header must hold a Method, and "declaringClass" a Class; another type throws
        // ClassCastException, and an absent header passes null to CacheRegister.
        Method method = (Method) message.getHeaders().get("method");
        Class<?> declaringClass = (Class) message.getHeaders().get("declaringClass");
        Object result = customGateway.sendAndReceive(message.getPayload(), extraInfo, CacheRegister.getMethodMetadata(method), CacheRegister.getClassMetadata(declaringClass));
        // A null response is logged and then raised as NullPointerException, so callers never
        // receive null from this gateway.
        if (result == null) {
            // return null is not allowed;
            LOGGER.error("null result return from " + customGateway.getClass() + " for request " + message.getPayload() + ". ");
            throw new NullPointerException("the response message for request" + message.getPayload() + " can not be null");
        }
        return result;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // An injected customGateway wins; gatewayClass is instantiated through its no-arg
        // constructor only when no instance was set.
        if (customGateway == null && gatewayClass != null) {
            customGateway = BeanUtils.instantiate(gatewayClass);
        }
        // Neither property set means startup fails here rather than at the first message.
        if (customGateway == null) {
            throw new IllegalArgumentException("either gatewayClass or gatewayRef must be specified");
        }
    }


    public Class<? extends CustomGateway> getGatewayClass() {
        return gatewayClass;
    }

    public void setGatewayClass(Class<? extends CustomGateway> gatewayClass) {
        this.gatewayClass = gatewayClass;
    }

    public CustomGateway getCustomGateway() {
        return customGateway;
    }

    public void setCustomGateway(CustomGateway customGateway) {
        this.customGateway = customGateway;
    }
}
