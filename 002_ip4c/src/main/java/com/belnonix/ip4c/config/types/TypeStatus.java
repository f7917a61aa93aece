/*
 * Code values for the STATUS column of IP4C_TYPE, and the system code set id they belong to.
 */
package com.belnonix.ip4c.config.types;

/**
 * IP4C_TYPE表STATUS字段的取值
 */
public class TypeStatus {
    public static final String ID_STRING = "IP4C_TYPE_STATUS";
    /** 有效 */
    public static final String ACTIVE = "A";
    /** 无效 */
    public static final String INACTIVE = "I";
}
