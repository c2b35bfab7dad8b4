/*
 * Converts Chinese text to lowercase, toneless pinyin with no separators. Place names listed in
 * WORDS are first rewritten straight into pinyin. pinyin4j then converts the rest and keeps the
 * Latin letters that are already there.
 */
package com.cc.maybelline.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinYin {
	/** pinyin4j词库中读音不对的地名 */
	private static final String[][] WORDS = { { "长沙", "changsha" } };

	/**
	 * 汉字转为小写无声调拼音，不加分隔符，非汉字原样保留，如"北京"为"beijing"
	 */
	public static String hanziCovertPinyin(String hanzi) {
		if (hanzi == null) {
			return "";
		}
		for (String[] word : WORDS) {
			// Replacing before conversion means "长沙市" becomes "changsha市" and then "changshashi",
			// so pinyin4j never sees the listed words.
			hanzi = hanzi.replace(word[0], word[1]);
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 becomes "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		try {
			// 按词库取多音字的读音，如"重庆"为"chongqing"
			return PinyinHelper.toHanYuPinyinString(hanzi, format, "", true);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			// The fallback returns the text after the WORDS replacement, not the caller's original
			// text.
			return hanzi;
		}
	}
}
