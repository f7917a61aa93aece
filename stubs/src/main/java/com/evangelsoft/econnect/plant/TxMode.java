/* Stand-in for the host: the transaction of a waiter method: 0 none, 1 join or begin, 2 always new. */
package com.evangelsoft.econnect.plant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TxMode {
	int value();
}
