/*
 * Splits a raw payment result on semicolons and copies the text inside each key's braces into
 * three fields; only resultStatus has a getter.
 */
package com.garvorix.fangshui.entity;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的字符串：
 * resultStatus={9000};result={...};memo={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		// Null or empty input leaves all three fields null, and toString then prints them as
		// "null".
		if (rawResult == null || rawResult.length() == 0) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("result")) {
				// A part that begins with resultStatus also begins with result, so it must not
				// overwrite result.
				if (!resultParam.startsWith("resultStatus")) {
					result = getValue(resultParam, "result");
				}
			}
			if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	/**
	 * Takes the text from just after the first key={ up to the last }, or returns "" if either is
	 * missing; for example, resultStatus={9000} gives 9000.
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
