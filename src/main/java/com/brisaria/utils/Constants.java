/*
 * Holds one shared String constant so that callers compare against a single value.
 */
package com.brisaria.utils;

public class Constants {
	/** 后台：没有这个题库 */
	public static final String NO_SUCH_OBJECT = "com.youhuaspace.nosuchobject";
}
