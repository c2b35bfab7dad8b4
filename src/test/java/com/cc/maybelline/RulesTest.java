/*
 * Screen-free checks of the helpers the screens rest on: the bundled city file as parsed by
 * CityListHandler, pinyin conversion, the email and phone checks, equality of parsed roadshow
 * beans, and title formatting.
 */
package com.cc.maybelline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.cc.maybelline.adapter.AdapterStringUtil;
import com.cc.maybelline.bean.CityBean;
import com.cc.maybelline.handler.CityListHandler;
import com.cc.maybelline.handler.RoadshowSiteHandler;
import com.cc.maybelline.tools.PinYin;
import com.cc.maybelline.tools.StringUtil;
import com.cc.maybelline.tools.Tools;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules the screens rest on: the city list, pinyin, input checks, bean equality, title format.
 */
public class RulesTest extends AppTest {

	@Test
	public void shippedCityListIsSortedByPinyinWithLetterIndex() {
		CityListHandler handler = new CityListHandler();
		Tools.getJsonDataFromfile(app(), "maybelline_cities.txt", handler);
		// The bundled file yields 16 cities, each pair in order of the pinyin of their names, so
		// 北京 (beijing) comes first under B.
		assertEquals(16, handler.list.size());
		for (int i = 1; i < handler.list.size(); i++) {
			assertTrue(PinYin.hanziCovertPinyin(handler.list.get(i - 1).Name)
					.compareTo(PinYin.hanziCovertPinyin(handler.list.get(i).Name)) <= 0);
		}
		assertEquals("北京", handler.list.get(0).Name);
		assertEquals("B", handler.list.get(0).letter);
		assertEquals("C", handler.list.get(1).letter);
		// Each letter index entry must point at the first city carrying that letter: the city
		// there has the letter, and the city before it, if any, has another.
		for (int i = 0; i < handler.letters.size(); i++) {
			int index = handler.letters.get(i).index;
			CityBean city = handler.list.get(index);
			assertEquals(handler.letters.get(i).letter, city.letter);
			assertTrue(index == 0 || !handler.list.get(index - 1).letter.equals(city.letter));
		}
	}

	@Test
	public void pinyinIsLowerCaseTonelessAndKeepsOtherCharacters() {
		assertEquals("beijing", PinYin.hanziCovertPinyin("北京"));
		// 重 and 长 must come out as chong and chang, not zhong and zhang, and characters that are
		// not Chinese, such as the digit, pass through unchanged.
		assertEquals("chongqing", PinYin.hanziCovertPinyin("重庆"));
		assertEquals("changsha", PinYin.hanziCovertPinyin("长沙"));
		assertEquals("xiamen1", PinYin.hanziCovertPinyin("厦门1"));
	}

	@Test
	public void emailAndPhoneChecks() {
		assertTrue(StringUtil.isEmail("test@example.com"));
		assertFalse(StringUtil.isEmail("test@example"));
		assertFalse(StringUtil.isEmail("13800138000"));
		assertFalse(StringUtil.isEmail(null));
		assertTrue(StringUtil.isPhone("13800138000"));
		assertFalse(StringUtil.isPhone("1380013800"));
		assertFalse(StringUtil.isPhone("23800138000"));
		assertFalse(StringUtil.isPhone(""));
	}

	@Test
	public void beansParsedTwiceAreEqualAndDifferOnContent() throws Exception {
		String json = "{\"Roadshows\":[{\"Id\":\"1\",\"CityName\":\"北京\",\"Date\":1,\"PreferredLooks\":[\"a\",\"b\"],"
				+ "\"TimePeriods\":[{\"Time\":\"10:00\",\"CanReservate\":true}]}]}";
		RoadshowSiteHandler first = new RoadshowSiteHandler();
		first.parse(new JSONObject(json));
		RoadshowSiteHandler second = new RoadshowSiteHandler();
		second.parse(new JSONObject(json));
		assertEquals(first.list.get(0), second.list.get(0));
		RoadshowSiteHandler other = new RoadshowSiteHandler();
		// Changing one preferred look from b to c is enough to make the beans unequal, so equality
		// takes the look list into account.
		other.parse(new JSONObject(json.replace("\"b\"", "\"c\"")));
		assertNotEquals(first.list.get(0), other.list.get(0));
	}

	@Test
	public void titlesSplitIntoLinesAndNullIsEmpty() {
		assertEquals("", AdapterStringUtil.formatTitle(null));
		// The semicolon, the full-width semicolon and the vertical bar each become <br>.
		assertEquals("a<br>b<br>c<br>d", AdapterStringUtil.formatTitle("a;b；c|d"));
	}
}
