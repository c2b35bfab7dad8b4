/*
 * Turns a title into HTML with line breaks: every ';', full-width '；' or '|' becomes <br>, so
 * "A;B|C" gives "A<br>B<br>C".
 */
package com.cc.maybelline.adapter;

/**
 * 标题格式化
 */
public class AdapterStringUtil {

	/**
	 * 标题按";" "；" "|"分行，返回给Html.fromHtml的文字；null返回""
	 */
	public static String formatTitle(String title) {
		if (title == null) {
			return "";
		}
		return title.replaceAll("[;|；]", "<br>");
	}
}
