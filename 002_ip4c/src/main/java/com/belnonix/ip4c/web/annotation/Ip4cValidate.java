package com.belnonix.ip4c.web.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Ip4c验证 注解
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Ip4cValidate {
	/**
	 * 最小长度
	 */
	int minlen() default -1;
	/**
	 * 最大长度
	 */
	int maxlen() default -1;

	/**
	 * 不可空
	 */
	boolean notNull() default false;
	
	/**
	 * 数据表字段
	 */
	String dbFieldName() default "";
	
	/**
	 * 索引字段
	 */
	boolean key() default false;
	
	/**
	 * 默认值
	 */
	String def() default "";
}
