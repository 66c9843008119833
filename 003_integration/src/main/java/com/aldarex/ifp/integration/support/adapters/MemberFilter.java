/*
 * A predicate over member metadata that ReflectionTransformerAdapter uses to decide which fields
 * and methods to transform.
 */
package com.aldarex.ifp.integration.support.adapters;

import com.aldarex.ifp.integration.support.MemberAnnotationMetadata;

public interface MemberFilter {


    boolean isMatch(MemberAnnotationMetadata memberAnnotationMetadata);

}
