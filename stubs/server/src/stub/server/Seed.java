/*
 * 应用后端的替身：种子数据（按应用读取的内容写成）。
 * 图片路径都以 "/" 开头（应用拼成 主机 + ImageUrl），城市 ID 同应用 assets 里带的城市列表。
 */
package stub.server;

import java.time.LocalDate;
import java.time.ZoneOffset;

/** 种子数据 */
final class Seed {
	private Seed() {
	}

	static void fill(Data d) {
		String[] cities = { "北京", "上海", "广州", "深圳", "成都", "杭州", "南京", "武汉", "重庆", "天津", "西安",
				"长沙", "厦门", "沈阳", "哈尔滨", "青岛" };
		for (int i = 0; i < cities.length; i++)
			d.cities.put(i + 1, cities[i]);

		String[] cats = { "眼部", "脸部", "唇部", "场合妆", "日常妆", "T台潮妆", "本季潮妆", "官方发布" };
		for (int i = 0; i < cats.length; i++) {
			Data.Category c = new Data.Category();
			c.id = i + 1;
			c.title = cats[i];
			c.image = "/img/cat" + c.id + ".png";
			d.categories.add(c);
		}

		// 产品：id, 名称, 介绍, 条码（EAN-13）
		product(d, 1, "巨密睫毛膏;黑色", "浓密卷翘，防水不晕染。", "6901234567892");
		product(d, 2, "极细眼线笔", "极细笔头，一笔勾勒流畅眼线。", "6901234567908");
		product(d, 3, "九色眼影盘|大地色", "九种日常色，珠光哑光都有。", "6901234567915");
		product(d, 4, "轻透粉底液", "轻薄服帖，持久控油。", "6901234567922");
		product(d, 5, "柔光腮红", "粉嫩自然，打造好气色。", "6901234567939");
		product(d, 6, "水漾唇膏；玫瑰红", "滋润显色，一抹饱满。", "6901234567946");
		rate(d, 1, 4, 5);
		rate(d, 2, 4);
		rate(d, 4, 3, 4, 5);
		rate(d, 6, 5, 4);
		for (int i = 1; i <= 23; i++)
			comment(d, 1, "用户" + i, String.format("2026-10-%02d", i), "第" + i + "条评论：刷出来很自然。");
		comment(d, 2, "小美", "2026-09-01", "很好画，不晕妆。");
		comment(d, 2, "阿青", "2026-09-05", "笔头很细。");
		comment(d, 6, "糖糖", "2026-08-12", "颜色很正。");

		// 妆容：id, 名称, 分类, 是否推荐, 步骤（名称, 说明, 产品 id）
		look(d, 1, "烟熏猫眼妆", true, new int[] { 1, 6 }, "打底", "用眼影打底。", 3, "眼线", "沿睫毛根部画上挑眼线。", 2,
				"睫毛", "刷两遍睫毛膏。", 1);
		look(d, 2, "大眼电眼妆", true, new int[] { 1, 5 }, "眼线", "内眼线填满睫毛空隙。", 2, "睫毛", "Z字刷睫毛膏。", 1);
		look(d, 3, "清新裸眼妆", false, new int[] { 1, 5 }, "眼影", "浅色大面积晕染。", 3, "收尾", "用棉签修饰边缘。", 0);
		look(d, 4, "闪耀眼影妆", true, new int[] { 1, 7 }, "眼影", "珠光色点在眼皮中央。", 3, "下眼影", "下眼尾轻扫。", 3,
				"睫毛", "刷睫毛膏。", 1);
		look(d, 5, "精致眼线妆", false, new int[] { 1, 5 }, "画线", "从眼中向眼尾画。", 2, "补全", "补全眼头。", 2);
		look(d, 6, "卷翘睫毛妆", false, new int[] { 1, 5 }, "夹睫毛", "分三段夹翘。", 0, "睫毛膏", "从根部向上刷。", 1);
		look(d, 7, "自然眉形妆", false, new int[] { 1, 5 }, "定形", "先画出眉形。", 0, "填色", "顺着眉毛填色。", 0);
		look(d, 8, "无瑕底妆", true, new int[] { 2, 5 }, "粉底", "少量多次推开。", 4, "定妆", "轻扫散粉。", 0);
		look(d, 9, "元气腮红妆", false, new int[] { 2, 5 }, "底妆", "薄涂粉底。", 4, "腮红", "笑肌处打圈。", 5);
		look(d, 10, "立体修容妆", true, new int[] { 2, 7 }, "底妆", "均匀上粉底。", 4, "修容", "颧骨下方扫阴影。", 0, "腮红",
				"斜向上扫腮红。", 5, "高光", "T区提亮。", 0);
		look(d, 11, "透亮光感妆", false, new int[] { 2, 5 }, "保湿", "先做好保湿。", 0, "粉底", "用湿海绵按压。", 4);
		look(d, 12, "晚宴派对妆", true, new int[] { 2, 4 }, "底妆", "遮瑕后上粉底。", 4, "眼妆", "加深眼尾。", 3, "唇妆",
				"涂饱满红唇。", 6);
		look(d, 13, "水润咬唇妆", true, new int[] { 3, 5 }, "遮唇", "粉底遮唇色。", 4, "唇膏", "内侧点涂再晕开。", 6);
		look(d, 14, "复古红唇妆", true, new int[] { 3, 8 }, "唇线", "勾勒唇形。", 0, "唇膏", "整唇涂满。", 6, "定妆", "纸巾轻抿。",
				0);
		look(d, 15, "蜜桃唇妆", false, new int[] { 3, 5 }, "打底", "润唇打底。", 0, "上色", "薄涂唇膏。", 6);
		look(d, 16, "哑光雾面唇妆", false, new int[] { 3, 5 }, "上色", "涂唇膏。", 6, "雾面", "按压散粉。", 0);
		look(d, 17, "温柔豆沙唇妆", false, new int[] { 3, 5 }, "上色", "豆沙色薄涂。", 6, "腮红", "同色系腮红呼应。", 5);
		look(d, 18, "亮彩唇蜜妆", false, new int[] { 3, 5 }, "唇膏", "先涂唇膏。", 6, "唇蜜", "唇中点唇蜜。", 0);
		int[] likes = { 128, 96, 40, 75, 33, 21, 18, 150, 64, 88, 27, 110, 142, 99, 36, 25, 30, 12 };
		for (int i = 0; i < likes.length; i++)
			d.looks.get(i + 1).likes = likes[i];

		// 门店：id, 城市, 名称, 地址, 纬度, 经度
		shop(d, "1", 1, "王府井百货专柜", "北京市东城区王府井大街255号", 39.9149, 116.4108);
		shop(d, "2", 1, "三里屯屈臣氏", "北京市朝阳区三里屯路19号", 39.9334, 116.4551);
		shop(d, "3", 2, "南京东路屈臣氏", "上海市黄浦区南京东路800号", 31.2383, 121.4788);
		shop(d, "4", 2, "徐家汇万宁", "上海市徐汇区虹桥路1号", 31.1955, 121.4375);
		shop(d, "5", 3, "天河城屈臣氏", "广州市天河区天河路208号", 23.1321, 113.3218);
		shop(d, "6", 4, "万象城百货专柜", "深圳市罗湖区宝安南路1881号", 22.5410, 114.1105);
		shop(d, "7", 5, "春熙路百货专柜", "成都市锦江区春熙路9号", 30.6555, 104.0810);
		shop(d, "8", 6, "湖滨屈臣氏", "杭州市上城区延安路258号", 30.2589, 120.1636);

		// 促销：id, 说明（; 分隔，最后一段为脚注）, 门店类型, 门店
		promotion(d, "1", "全场彩妆满199减50;会员再享九折;活动解释权归主办方所有", "Watsons,Mannings", "3", "4", "5");
		promotion(d, "2", "唇部新品买一送一;限量礼盒;数量有限，送完即止", "Watsons", "3", "5");
		promotion(d, "3", "到店试妆送小样;专柜会员双倍积分;详情请咨询专柜", "Commercial", "1", "6");

		// 路演：id, 城市, 日期, 场地, 状态, 时段（时刻, 座位, 已占）
		roadshow(d, "1", 1, "2031-05-10", "王府井百货一层", "王府井大街255号", 39.9149, 116.4108, "Active", "10:00", 3, 0,
				"11:00", 3, 0, "14:00", 3, 0);
		roadshow(d, "2", 2, "2031-05-17", "南京东路旗舰店", "南京东路800号", 31.2383, 121.4788, "Active", "10:00", 3, 0,
				"11:00", 3, 0, "14:00", 3, 0, "16:00", 1, 0);
		roadshow(d, "3", 3, "2031-05-24", "天河城广场", "天河路208号", 23.1321, 113.3218, "Active", "10:00", 2, 0, "14:00",
				2, 2);
		roadshow(d, "4", 5, "2031-06-07", "春熙路步行街", "春熙路9号", 30.6555, 104.0810, "Closed", "10:00", 3, 0, "14:00",
				3, 0);
		roadshow(d, "5", 2, "2031-06-14", "徐家汇美罗城", "肇嘉浜路1111号", 31.1940, 121.4365, "Active", "10:00", 2, 2,
				"14:00", 2, 2);

		// 会员与他已回答未读的问题
		Data.Member m = new Data.Member();
		m.id = "1001";
		m.email = "test@example.com";
		m.phone = "13800138000";
		m.password = "123456";
		m.nick = "测试用户";
		m.image = "/img/avatar1001.png";
		m.point = 120;
		d.members.put(m.id, m);
		Data.Question q = new Data.Question();
		q.id = "1";
		q.memberId = m.id;
		q.productId = 1;
		q.message = "这款睫毛膏防水吗？";
		q.date = "2026-11-02 10:20";
		q.feedback = "是的，这款是防水配方，卸妆时请用眼唇卸妆液。";
		q.feedbackDate = "2026-11-03 09:00";
		d.questions.add(q);
	}

	private static void product(Data d, int id, String title, String desc, String barcode) {
		Data.Product p = new Data.Product();
		p.id = id;
		p.title = title;
		p.desc = desc;
		p.barcode = barcode;
		p.image = "/img/product" + id + ".png";
		p.buyLink = "http://shop.example/item/" + id;
		d.products.put(id, p);
	}

	/** 其他顾客的评分 */
	private static void rate(Data d, int productId, int... rates) {
		for (int i = 0; i < rates.length; i++)
			d.products.get(productId).rates.put("seed" + i, rates[i]);
	}

	private static void comment(Data d, int productId, String user, String date, String message) {
		Data.Comment c = new Data.Comment();
		c.user = user;
		c.date = date;
		c.message = message;
		d.products.get(productId).comments.add(c);
	}

	/** steps: 名称, 说明, 产品 id 三个一组 */
	private static void look(Data d, int id, String title, boolean recommend, int[] cats, Object... steps) {
		Data.Look l = new Data.Look();
		l.id = id;
		l.title = title;
		l.recommend = recommend;
		l.image = "/img/look" + id + ".png";
		for (int c : cats)
			l.categories.add(c);
		for (int i = 0; i < steps.length; i += 3) {
			Data.Step s = new Data.Step();
			s.title = (String) steps[i];
			s.desc = (String) steps[i + 1];
			s.productId = (Integer) steps[i + 2];
			s.image = "/img/look" + id + "_step" + (i / 3 + 1) + ".png";
			l.steps.add(s);
		}
		d.looks.put(id, l);
	}

	private static void shop(Data d, String id, int cityId, String name, String address, double lat, double lon) {
		Data.Shop s = new Data.Shop();
		s.id = id;
		s.cityId = cityId;
		s.name = name;
		s.address = address;
		s.lat = lat;
		s.lon = lon;
		s.phone = "400-820-" + (8000 + Integer.parseInt(id));
		s.opening = "10:00-22:00";
		d.shops.put(id, s);
	}

	private static void promotion(Data d, String id, String desc, String types, String... shops) {
		Data.Promotion p = new Data.Promotion();
		p.id = id;
		p.desc = desc;
		p.types = types;
		p.image = "/img/promotion" + id + ".png";
		p.start = LocalDate.parse("2026-01-01").atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
		p.end = LocalDate.parse("2031-12-31").atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
		for (String s : shops)
			p.storeIds.add(s);
		d.promotions.add(p);
	}

	/** slots: 时刻, 座位数, 已占 三个一组 */
	private static void roadshow(Data d, String id, int cityId, String date, String venue, String address, double lat,
			double lon, String status, Object... slots) {
		Data.Roadshow r = new Data.Roadshow();
		r.id = id;
		r.cityId = cityId;
		r.cityName = d.cities.get(cityId);
		r.date = LocalDate.parse(date);
		r.venue = venue;
		r.venueDetail = venue + "中庭";
		r.address = r.cityName + "市" + address;
		r.lat = lat;
		r.lon = lon;
		r.status = status;
		for (int i = 0; i < slots.length; i += 3) {
			r.seats.put((String) slots[i], (Integer) slots[i + 1]);
			r.taken.put((String) slots[i], (Integer) slots[i + 2]);
		}
		r.looks.add("烟熏猫眼妆");
		r.looks.add("无瑕底妆");
		r.looks.add("复古红唇妆");
		d.roadshows.put(id, r);
	}
}
