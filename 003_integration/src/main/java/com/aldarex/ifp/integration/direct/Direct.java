package com.aldarex.ifp.integration.direct;

import com.aldarex.ifp.integration.config.Gateway;

import java.lang.annotation.Documented;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * a direct communication to local system,no remote request made.
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Gateway("direct")
public @interface Direct {
}
