package com.belnonix.ip4c.web.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 请求类字段注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Request {
	/**
	 * 最大长度
	 */
	int length() default 0;

	/**
	 * 不可空
	 */
	boolean notNull() default false;
	
	/**
	 * 数据表字段
	 */
	String dbFieldName() default "";
}
