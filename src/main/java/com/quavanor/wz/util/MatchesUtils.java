/*
 * Regex and character checks for whether a string is an email address, digits only, or made only
 * of letters, digits or CJK ideographs in the range U+4E00 to U+9FA5.
 */
package com.quavanor.wz.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串是否合法正则验证;
 */
public class MatchesUtils {

	/**
	 * 判断是否为电子邮箱格式;
	 */
	public static boolean isEmail(String source) {

		if (source.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.\\w+")) {
			return true;
		}

		return false;
	}

	/**
	 * 判断字符串是否合法;
	 * 
	 * @param str
	 *            : 需要判断的字符串;
	 * @param type
	 *            : 正则条件集合 类型有:Chinese , Number , Letter , NumberOrLetter ,
	 *            ChineseOrNumberOrLetter;
	 */
	public static boolean isStringLegitimate(String str, ParamType type) {
		boolean isValid = false;
		String expression = null;
		switch (type) {
		case CHINESE:
			// Every pattern uses {0,}, so the empty string counts as legal for every type.
			expression = "^([\u4E00-\u9FA5]){0,}$";
			break;
		case NUMBER:
			expression = "^([0-9]){0,}$";
			break;
		case LETTER:
			expression = "^([A-Za-z]){0,}$";
			break;
		case NUMBER_OR_LETTER:
			expression = "^([A-Za-z]|[0-9]){0,}$";
			break;
		case CHINESE_OR_NUMBER_OR_LETTER:
			expression = "^([A-Za-z]|[0-9]|[\u4E00-\u9FA5]){0,}$";
			break;
		default:
			break;
		}
		// expression stays null only for a type with no case, which returns false. A null str with
		// an expression set throws.
		if (!TextUtils.isEmpty(expression)) {
			if (str.matches(expression)) {
				isValid = true;
			}
		}

		return isValid;
	}

	/**
	 * Character.isDigit also accepts digits from other scripts, and the empty string returns true.
	 */
	public static boolean isNumericA(String value) {

		int length = value.length();

		while (--length >= 0) {
			if (!Character.isDigit(value.charAt(length))) {
				return false;
			}
		}

		return true;
	}

	public static boolean isNumericB(String value) {

		// The pattern is compiled on every call, and "[0-9]*" matches the empty string too.
		Pattern pattern = Pattern.compile("[0-9]*");

		return pattern.matcher(value).matches();
	}

	public static boolean isNumericC(String value) {

		int length = value.length();
		while (--length >= 0) {
			int ch = value.charAt(length);

			// 0x30 to 0x39 are the ASCII characters '0' to '9', so unlike isNumericA this rejects
			// digits from other scripts; the empty string still returns true.
			if (ch < 0x30 || ch > 0x39) {
				return false;
			}
		}

		return true;
	}

	public enum ParamType {
		CHINESE, NUMBER, LETTER, NUMBER_OR_LETTER, CHINESE_OR_NUMBER_OR_LETTER;
	}

	/**
	 * content 是否含有 result
	 */
	public static boolean isContain(String content, String result) {
		return content.contains(result);
	}
}
