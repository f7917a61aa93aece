/*
 * Runtime-retained annotation naming the database column for a field.
 */
package com.belnonix.ip4c.db.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DbField {
	String name();
	int length() default 0;
}
