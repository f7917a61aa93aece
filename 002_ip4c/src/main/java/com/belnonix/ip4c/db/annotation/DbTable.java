/*
 * Runtime-retained annotation naming the table an entity class maps to.
 */
package com.belnonix.ip4c.db.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DbTable {
	String name();
}
