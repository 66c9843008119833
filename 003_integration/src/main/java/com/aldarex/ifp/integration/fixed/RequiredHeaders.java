/*
 * Name of the header that gives FixedToObjectTransformer its target class.
 */
package com.aldarex.ifp.integration.fixed;

public interface RequiredHeaders {

	String TARGET_TYPE = "fixedLengthTargetType";
}
