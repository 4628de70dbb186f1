/*
 * Checks a string against one email pattern; null returns false rather than throwing.
 */
package com.brisaria.utils;

import java.util.regex.Pattern;

public class Email {
	/**
	 * The final label needs two or more letters, and text without @ never matches.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/** 是否为邮箱地址 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
