/*
 * Exercises three extension points, ExtensionOutboundGateway, ExtensionTransformer and
 * MessageHandlerService, each set up with either an instance or a class and then initialised
 * through afterPropertiesSet. The test extensions echo the method metadata taken from the "method"
 * header, the type metadata taken from "declaringClass", and the remaining headers handed in as
 * extraInfo. The asserted strings therefore show what reached each extension. Further cases cover
 * null results and which setting wins.
 */
package com.aldarex.ifp.integration.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.aldarex.ifp.integration.support.ClassAnnotationMetadata;
import com.aldarex.ifp.integration.support.MethodAnnotationMetadata;

import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.Message;

public class ExtensionTest {

    public interface Service {
        String call(String request);
    }

    /** Answers with the request, the gateway method and its declaring class. */
    public static class DescribingGateway implements CustomGateway, GatewayMessageHandler {
        @Override
        public Object sendAndReceive(Object request, Map<String, Object> extraInfo, MethodAnnotationMetadata method, ClassAnnotationMetadata type) {
            // Builds, for example, "req@call/Service/v": payload, gateway method name, simple name
            // of the declaring type, then the "k" value seen in extraInfo.
            return request + "@" + method.getMethodName() + "/" + type.getIntrospectedClass().getSimpleName() + "/" + extraInfo.get("k");
        }

        @Override
        public Object doHandle(Object param, Map<String, Object> extraInfo, MethodAnnotationMetadata method, ClassAnnotationMetadata type) {
            // These edits make the handled payload end in "changed", and they let the reply
            // headers show what becomes of an overwritten key and a new one.
            extraInfo.put("k", "changed");
            extraInfo.put("added", "yes");
            return sendAndReceive(param, extraInfo, method, type);
        }
    }

    /**
     * Returns null from both paths so the test can check where a null result is refused.
     */
    public static class NullGateway implements CustomGateway, GatewayMessageHandler {
        @Override
        public Object sendAndReceive(Object request, Map<String, Object> extraInfo, MethodAnnotationMetadata method, ClassAnnotationMetadata type) {
            return null;
        }

        @Override
        public Object doHandle(Object param, Map<String, Object> extraInfo, MethodAnnotationMetadata method, ClassAnnotationMetadata type) {
            return null;
        }
    }

    public static class UpperTransformer implements CustomTransformer {
        @Override
        public Object transform(Object request, Map<String, Object> extraInfo, MethodAnnotationMetadata method, ClassAnnotationMetadata type) {
            return request.toString().toUpperCase() + "@" + method.getMethodName();
        }

        @Override
        public Object unTransform(Object response, Map<String, Object> extraInfo, MethodAnnotationMetadata method, ClassAnnotationMetadata type) {
            // Returns null so the test can show that ExtensionTransformer.unTransform passes it
            // back instead of rejecting it.
            return null;
        }
    }

    /**
     * "method" and "declaringClass" supply the extensions' method and type metadata, and "k" is an
     * ordinary header that reaches them through extraInfo.
     */
    private static Message<String> message(String payload) throws Exception {
        return MessageBuilder.withPayload(payload)
                .setHeader("method", Service.class.getMethod("call", String.class))
                .setHeader("declaringClass", Service.class)
                .setHeader("k", "v")
                .build();
    }

    @Test
    public void customGatewayTransformerAndHandlerRunByClassOrInstance() throws Exception {
        ExtensionOutboundGateway gateway = new ExtensionOutboundGateway();
        // Only the class is given, and the assertion below expects afterPropertiesSet to have made
        // a working DescribingGateway from it.
        gateway.setGatewayClass(DescribingGateway.class);
        gateway.afterPropertiesSet();
        assertEquals("req@call/Service/v", gateway.handleMessage(message("req")));

        ExtensionTransformer transformer = new ExtensionTransformer();
        transformer.setCustomTransformer(new UpperTransformer());
        transformer.afterPropertiesSet();
        // The transformer's result comes back as is: "req" upper-cased plus "@call".
        assertEquals("REQ@call", transformer.transform(message("req")));

        MessageHandlerService service = new MessageHandlerService();
        service.setHandlerClass(DescribingGateway.class);
        service.afterPropertiesSet();
        Message<?> reply = service.handleMessage(message("req"));
        assertEquals("req@call/Service/changed", reply.getPayload());
        // Request headers win over the handler's changes; its new keys are added.
        assertEquals("v", reply.getHeaders().get("k"));
        assertEquals("yes", reply.getHeaders().get("added"));
    }

    @Test
    public void nullResultsAreRejectedByGatewayAndHandlerOnly() throws Exception {
        ExtensionOutboundGateway gateway = new ExtensionOutboundGateway();
        gateway.setCustomGateway(new NullGateway());
        gateway.afterPropertiesSet();
        // The test expects a NullPointerException here, not a null return.
        try {
            gateway.handleMessage(message("req"));
            fail("null gateway result must be rejected");
        } catch (NullPointerException expected) {
        }

        MessageHandlerService service = new MessageHandlerService();
        service.setMessageHandler(new NullGateway());
        service.afterPropertiesSet();
        try {
            service.handleMessage(message("req"));
            fail("null handler result must be rejected");
        } catch (NullPointerException expected) {
        }

        ExtensionTransformer transformer = new ExtensionTransformer();
        transformer.setTransformerClass(UpperTransformer.class);
        transformer.afterPropertiesSet();
        // Unlike the gateway and handler above, a null from the transformer comes back as null.
        assertNull(transformer.unTransform(message("resp")));
    }

    @Test
    public void instanceWinsOverClassAndOneOfThemIsRequired() throws Exception {
        NullGateway instance = new NullGateway();
        ExtensionOutboundGateway gateway = new ExtensionOutboundGateway();
        gateway.setCustomGateway(instance);
        // Both are set, and the assertion shows that the instance is kept and the class ignored.
        gateway.setGatewayClass(DescribingGateway.class);
        gateway.afterPropertiesSet();
        assertSame(instance, gateway.getCustomGateway());

        // None of the three may be initialised with neither an instance nor a class; each must
        // throw IllegalArgumentException.
        for (InitializingBean unset : new InitializingBean[] {
                new ExtensionOutboundGateway(), new ExtensionTransformer(), new MessageHandlerService()}) {
            try {
                unset.afterPropertiesSet();
                fail(unset.getClass().getSimpleName() + " must need a class or an instance");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
