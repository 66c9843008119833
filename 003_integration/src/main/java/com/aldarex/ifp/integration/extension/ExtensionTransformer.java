/*
 * Adapts a CustomTransformer to message-based calls on the request and response sides. transform
 * and unTransform build the same arguments: a mutable copy of the headers, plus metadata looked up
 * in CacheRegister by the Method in the "method" header and the Class in the "declaringClass"
 * header. They then hand the payload to the matching transformer method. Unlike the gateway
 * adapters, results are returned without a null check. afterPropertiesSet must run first to
 * resolve the transformer instance.
 */
package com.aldarex.ifp.integration.extension;

import com.aldarex.ifp.integration.core.CacheRegister;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.messaging.Message;

/**
 * adaptor for {@link com.aldarex.ifp.integration.extension.CustomTransformer}
 */
public class ExtensionTransformer implements InitializingBean {

    private Class<? extends CustomTransformer> transformerClass;

    private CustomTransformer customTransformer;

    public ExtensionTransformer() {
    }

    public Class<? extends CustomTransformer> getTransformerClass() {
        return transformerClass;
    }

    public void setTransformerClass(Class<? extends CustomTransformer> transformerClass) {
        this.transformerClass = transformerClass;
    }

    public CustomTransformer getCustomTransformer() {
        return customTransformer;
    }

    public void setCustomTransformer(CustomTransformer customTransformer) {
        this.customTransformer = customTransformer;
    }


    /**
     * Request side: the payload goes to customTransformer.transform, and whatever it returns, null
     * included, is the result.
     */
    public Object transform(Message<?> message) {
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.putAll(message.getHeaders());
        Method method = (Method) message.getHeaders().get("method");
        Class<?> declaringClass = (Class) message.getHeaders().get("declaringClass");
        return customTransformer.transform(message.getPayload(), extraInfo, CacheRegister.getMethodMetadata(method), CacheRegister.getClassMetadata(declaringClass));
    }

    /**
     * Response side: the gateway's reply payload goes to customTransformer.unTransform with the
     * same header-derived arguments as transform.
     */
    public Object unTransform(Message<?> message) {
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.putAll(message.getHeaders());
        Method method = (Method) message.getHeaders().get("method");
        Class<?> declaringClass = (Class) message.getHeaders().get("declaringClass");
        return customTransformer.unTransform(message.getPayload(), extraInfo, CacheRegister.getMethodMetadata(method), CacheRegister.getClassMetadata(declaringClass));
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // An injected instance takes precedence. Otherwise transformerClass is created through its
        // no-arg constructor, and if neither is set, IllegalArgumentException stops startup.
        if (customTransformer == null) {
            if (transformerClass == null) {
                throw new IllegalArgumentException("either transformerClass or customTransformer must be specified");
            }
            customTransformer = BeanUtils.instantiate(transformerClass);
        }
    }
}
