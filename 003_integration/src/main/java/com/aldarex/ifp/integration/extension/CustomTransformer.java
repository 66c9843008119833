package com.aldarex.ifp.integration.extension;

import com.aldarex.ifp.integration.support.ClassAnnotationMetadata;
import com.aldarex.ifp.integration.support.MethodAnnotationMetadata;

import java.util.Map;

/**
 * define a transformer for an extension integration,to transform the request object,
 * and transform the response to target Return Type
 */
public interface CustomTransformer {

    /**
     * transform request Object to request
     */
    Object transform(Object request,
                                Map<String, Object> extraInfo,
                                MethodAnnotationMetadata methodMetadata,
                                ClassAnnotationMetadata classAnnotationMetadata);

    /**
     * transform response returned by the gateway to result object
     */
   Object unTransform(Object response, Map<String, Object> extraInfo, MethodAnnotationMetadata methodMetadata, ClassAnnotationMetadata classAnnotationMetadata);
}
