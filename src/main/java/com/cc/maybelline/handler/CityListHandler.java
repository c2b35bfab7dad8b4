/*
 * Parses the city array into CityBeans sorted by pinyin, plus an index of where each initial
 * letter starts. Each city gets its pinyin and an upper-case letter, with '#' when the pinyin does
 * not begin with A to Z. The list is then sorted by full pinyin and scanned once for letter
 * changes. Both fields stay unchanged when the array is null.
 */
package com.cc.maybelline.handler;

import com.cc.maybelline.bean.CityBean;
import com.cc.maybelline.bean.LetterBean;
import com.cc.maybelline.tools.PinYin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市列表（maybelline_cities.txt），按拼音排序，并记录每个首字母第一个城市的位置
 */
public class CityListHandler extends DefaultJSONData {
	public ArrayList<CityBean> list;
	public ArrayList<LetterBean> letters;

	@Override
	public void parse(JSONArray rspArray) {
		if (null != rspArray) {
			// Keyed by object identity, so lookups do not depend on CityBean equals or hashCode,
			// and two cities with the same name keep separate entries.
			final IdentityHashMap<CityBean, String> pinyins = new IdentityHashMap<CityBean, String>();
			ArrayList<CityBean> cities = new ArrayList<CityBean>();
			for (int i = 0; i < rspArray.length(); i++) {
				JSONObject cityJsonObject = rspArray.optJSONObject(i);
				if (null != cityJsonObject) {
					CityBean item = new CityBean();
					item.Id = cityJsonObject.optString("Id", "");
					item.Name = cityJsonObject.optString("Name", "");
					String pinyin = PinYin.hanziCovertPinyin(item.Name);
					// 首字母大写，不是字母时为"#"
					String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
					// Example: pinyin "beijing" gives "B"; an empty pinyin or one starting with a
					// digit gives "#".
					item.letter = letter.matches("[A-Z]") ? letter : "#";
					pinyins.put(item, pinyin);
					cities.add(item);
				}
			}
			Collections.sort(cities, new Comparator<CityBean>() {
				@Override
				public int compare(CityBean lhs, CityBean rhs) {
					// Compares the whole pinyin strings, so the order also settles ties within a
					// letter.
					return pinyins.get(lhs).compareTo(pinyins.get(rhs));
				}
			});
			ArrayList<LetterBean> letterList = new ArrayList<LetterBean>();
			for (int i = 0; i < cities.size(); i++) {
				String letter = cities.get(i).letter;
				if (i == 0 || !letter.equals(cities.get(i - 1).letter)) {
					LetterBean bean = new LetterBean();
					bean.letter = letter;
					// Example: sorted letters A, A, B, C give the entries A at 0, B at 2 and C at
					// 3.
					bean.index = i;
					letterList.add(bean);
				}
			}
			// Both fields are set only after sorting and indexing are done.
			list = cities;
			letters = letterList;
		}
	}
}
