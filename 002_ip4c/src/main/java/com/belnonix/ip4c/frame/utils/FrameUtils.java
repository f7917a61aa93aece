/*
 * Declares a public utility class that has no fields or methods.
 */
package com.belnonix.ip4c.frame.utils;

public class FrameUtils {

}
