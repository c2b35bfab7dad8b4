/*
 * 应用后端的替身：内存中的全部状态（按应用读取的内容写成）。
 * 启动时由 Seed 填入种子数据，之后只由 Api 在同一把锁下修改。
 */
package stub.server;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** 内存状态 */
final class Data {
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	static final class Category {
		int id;
		String title, image;
	}

	static final class Product {
		int id;
		String title, desc, image, buyLink, barcode;
		/** 会员 ID → 评分 1-5 */
		Map<String, Integer> rates = new LinkedHashMap<>();
		List<Comment> comments = new ArrayList<>();

		/** 平均分，保留一位小数 */
		double average() {
			if (rates.isEmpty())
				return 0;
			double sum = 0;
			for (int r : rates.values())
				sum += r;
			return Math.round(sum / rates.size() * 10) / 10.0;
		}
	}

	static final class Comment {
		String user, date, message;
	}

	static final class Step {
		String title, desc, image;
		/** 相关产品 ID，0 为无 */
		int productId;
	}

	static final class Look {
		int id, likes;
		String title, image;
		boolean recommend;
		List<Integer> categories = new ArrayList<>();
		List<Step> steps = new ArrayList<>();
		/** 已点赞的会员 ID 或令牌 */
		Set<String> likedBy = new HashSet<>();
	}

	static final class Member {
		String id, email = "", phone = "", password = "", nick = "", image = "";
		int point;
		/** 社交账号 "类型:用户ID"，普通会员为 null */
		String sns;
		Set<Integer> favorites = new LinkedHashSet<>();
	}

	static final class Question {
		String id, memberId, message, date, feedback = "", feedbackDate = "";
		int productId;
		boolean seen;
	}

	static final class Promotion {
		String id, desc, image, types;
		long start, end;
		List<String> storeIds = new ArrayList<>();
	}

	static final class Shop {
		String id, name, address, phone, opening;
		int cityId;
		double lat, lon;
	}

	static final class Roadshow {
		String id, cityName, venue, venueDetail, address, status;
		int cityId;
		double lat, lon;
		LocalDate date;
		List<String> looks = new ArrayList<>();
		/** 时段 → 座位数 */
		Map<String, Integer> seats = new LinkedHashMap<>();
		/** 时段 → 已占座位 */
		Map<String, Integer> taken = new HashMap<>();

		int left(String slot) {
			return seats.getOrDefault(slot, 0) - taken.getOrDefault(slot, 0);
		}

		/** 显示的状态：Active 但所有时段满了就是 Full */
		String shownStatus() {
			if (!"Active".equals(status))
				return status;
			for (String s : seats.keySet())
				if (left(s) > 0)
					return status;
			return "Full";
		}
	}

	static final class Reservation {
		String id, memberId, roadshowId, slot, name, phone, peopleCount, look;
		boolean cancelled;
	}

	final List<Category> categories = new ArrayList<>();
	final Map<Integer, Product> products = new LinkedHashMap<>();
	final Map<Integer, Look> looks = new LinkedHashMap<>();
	final Map<String, Member> members = new LinkedHashMap<>();
	final List<Question> questions = new ArrayList<>();
	final List<Promotion> promotions = new ArrayList<>();
	final Map<String, Shop> shops = new LinkedHashMap<>();
	final Map<String, Roadshow> roadshows = new LinkedHashMap<>();
	final List<Reservation> reservations = new ArrayList<>();
	/** 城市 ID → 名称（与应用带的城市列表一致） */
	final Map<Integer, String> cities = new LinkedHashMap<>();
	/** 令牌 → 绑定的会员 ID，"" 为匿名 */
	final Map<String, String> tokens = new HashMap<>();
	/** 上传的头像：路径 → 图片字节 */
	final Map<String, byte[]> uploads = new HashMap<>();
	/** 收到的找回密码请求（邮箱） */
	final List<String> resetRequests = new ArrayList<>();
	int nextId = 2000;

	String newToken(String memberId) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, memberId);
		return t;
	}

	String nextId() {
		return String.valueOf(nextId++);
	}

	Member memberByLogin(String name) {
		for (Member m : members.values())
			if (m.sns == null && (m.email.equalsIgnoreCase(name) || m.phone.equals(name)))
				return m;
		return null;
	}

	Member memberByEmail(String email) {
		for (Member m : members.values())
			if (!m.email.isEmpty() && m.email.equalsIgnoreCase(email))
				return m;
		return null;
	}

	Member memberByPhone(String phone) {
		for (Member m : members.values())
			if (!m.phone.isEmpty() && m.phone.equals(phone))
				return m;
		return null;
	}

	boolean hasPromotion(String shopId) {
		for (Promotion p : promotions)
			if (p.storeIds.contains(shopId))
				return true;
		return false;
	}

	/** 预约的开始时刻 */
	ZonedDateTime start(Reservation r) {
		Roadshow s = roadshows.get(r.roadshowId);
		return ZonedDateTime.of(s.date, LocalTime.parse(r.slot), ZONE);
	}

	String time(Reservation r) {
		return start(r).format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm"));
	}

	/** 球面距离，公里 */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String now() {
		return ZonedDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}
}
