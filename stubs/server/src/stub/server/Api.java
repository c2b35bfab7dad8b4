/*
 * 应用后端的替身：每个接口动作一个方法（按应用各 handler 读取的 JSON 键与调用方期望的状态码写成）。
 * 分发器已查过令牌（未发出的令牌 401），并在同一把锁下调用这里的方法。
 */
package stub.server;

import static stub.server.Json.obj;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.server.StubServer.Action;
import stub.server.StubServer.Req;
import stub.server.StubServer.Res;

/** 接口动作 */
final class Api {
	private final Data d;
	private int uploads;

	Api(Data d) {
		this.d = d;
	}

	void register(Map<String, Action> m) {
		on(m, "MobileGeneralApi/Authorization", this::authorization);
		on(m, "MobileGeneralApi/ValidateToken", r -> Res.ok(true));
		on(m, "MobileMemberApi/Login", this::login);
		on(m, "MobileMemberApi/SNSLogin", this::snsLogin);
		on(m, "MobileMemberApi/Register", this::registerMember);
		on(m, "MobileMemberApi/IsKnownEmail", r -> Res.ok(d.memberByEmail(r.get("emailAddress")) != null));
		on(m, "MobileMemberApi/IsKnownPhoneNumber", r -> Res.ok(d.memberByPhone(r.get("phoneNumber")) != null));
		on(m, "MobileMemberApi/ForgetPassword", this::forgetPassword);
		on(m, "MobileMemberApi/ResetPassword", this::resetPassword);
		on(m, "MobileMemberApi/Logout", this::logout);
		on(m, "MobileMemberApi/UpdatePhoto", this::updatePhoto);
		on(m, "MobileMemberApi/GetMyQuestions", this::getMyQuestions);
		on(m, "MobileMemberApi/SendQuestion", this::sendQuestion);
		on(m, "MobileMemberApi/GetMyQuestionNotification", this::getMyQuestionNotification);
		on(m, "MobileLookApi/GetRecommends", this::getRecommends);
		on(m, "MobileLookApi/Like", this::like);
		on(m, "MobileLookApi/GetDetail", this::getLook);
		on(m, "MobileLookApi/GetGuessYouLikeLooks", this::getGuessYouLikeLooks);
		on(m, "MobileLookApi/GetCategories", this::getCategories);
		on(m, "MobileLookApi/Search", this::search);
		on(m, "MobileLookApi/FilterByCategory", this::filterByCategory);
		on(m, "MobileLookApi/GetFavorites", this::getFavorites);
		on(m, "MobileLookApi/GetLooksByID", this::getLooksByID);
		on(m, "MobileLookApi/SetMyFavorites", this::setMyFavorites);
		on(m, "MobileProductApi/GetDetail", this::getProduct);
		on(m, "MobileProductApi/ScanProduct", this::scanProduct);
		on(m, "MobileProductApi/GetComments", this::getComments);
		on(m, "MobileProductApi/GetRelatedLooks", this::getRelatedLooks);
		on(m, "MobileProductApi/GetRelatedProducts", this::getRelatedProducts);
		on(m, "MobileProductApi/RateProduct", this::rateProduct);
		on(m, "MobilePromotionApi/GetAll", this::getPromotions);
		on(m, "MobileStoreApi/GetStores", r -> stores(r, "", false));
		on(m, "MobileStoreApi/GetStoresByPromotion", r -> stores(r, r.get("promotionID"), false));
		on(m, "MobileStoreApi/GetStoresByCity", r -> stores(r, r.get("promotionID"), true));
		on(m, "MobileRoadshowApi/GetAll", this::getRoadshows);
		on(m, "MobileRoadshowApi/GetRoadshowByCity", this::getRoadshowByCity);
		on(m, "MobileRoadshowApi/CheckCanReservation", this::checkCanReservation);
		on(m, "MobileRoadshowApi/GetDefaultReservationInfo", this::getDefaultReservationInfo);
		on(m, "MobileRoadshowApi/SubmitReservation", this::submitReservation);
		on(m, "MobileRoadshowApi/GetAllReservations", this::getAllReservations);
		on(m, "MobileRoadshowApi/CancelReservation", this::cancelReservation);
	}

	private static void on(Map<String, Action> m, String name, Action a) {
		m.put(name.toLowerCase(), a);
	}

	// ---- MobileGeneralApi / MobileMemberApi ----

	/** 新的匿名令牌，JSON 字符串 */
	private Res authorization(Req r) {
		return Res.ok(d.newToken(""));
	}

	/** 邮箱或手机号 + 密码；错了 403 */
	private Res login(Req r) {
		Data.Member m = d.memberByLogin(r.get("username"));
		if (m == null || !m.password.equals(r.get("password")))
			return Res.code(403);
		d.tokens.put(r.token, m.id);
		return Res.ok(member(m));
	}

	/** 按 (snsType, snsUserID) 找会员，没有就建 */
	private Res snsLogin(Req r) {
		String type = r.get("snsType"), uid = r.get("snsUserID");
		if (type.isEmpty() || uid.isEmpty())
			return Res.code(403);
		Data.Member m = null;
		for (Data.Member x : d.members.values())
			if ((type + ":" + uid).equals(x.sns))
				m = x;
		if (m == null) {
			m = new Data.Member();
			m.id = d.nextId();
			m.sns = type + ":" + uid;
			d.members.put(m.id, m);
		}
		String nick = r.get("nickName").isEmpty() ? r.get("username") : r.get("nickName");
		if (!nick.isEmpty())
			m.nick = nick;
		if (!r.get("userImageUrl").isEmpty())
			m.image = r.get("userImageUrl");
		d.tokens.put(r.token, m.id);
		return Res.ok(member(m));
	}

	private Res registerMember(Req r) {
		String email = r.get("emailAddress"), pw = r.get("password"), nick = r.get("nickName"),
				phone = r.get("phoneNumber");
		String status = null;
		if (!phone.matches("1\\d{10}"))
			status = "PhoneNotPassValidation";
		else if (d.memberByPhone(phone) != null)
			status = "PhoneAlreadyExist";
		else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			status = "EmailNotPassValidation";
		else if (d.memberByEmail(email) != null)
			status = "EmailAlreadyExist";
		else if (pw.length() < 6)
			status = "PasswordNotPassValidation";
		else if (nick.isEmpty())
			status = "NickNameNotPassValidation";
		if (status != null)
			return Res.ok(obj("Status", status));
		Data.Member m = new Data.Member();
		m.id = d.nextId();
		m.email = email;
		m.password = pw;
		m.nick = nick;
		m.phone = phone;
		m.image = "/img/avatar.png";
		d.members.put(m.id, m);
		d.tokens.put(r.token, m.id);
		return Res.ok(obj("Status", "Success", "Member", member(m)));
	}

	/** 已知邮箱记下请求，回 204 */
	private Res forgetPassword(Req r) {
		if (d.memberByEmail(r.get("emailAddress")) == null)
			return Res.code(404);
		d.resetRequests.add(r.get("emailAddress"));
		return Res.code(204);
	}

	private Res resetPassword(Req r) {
		if (r.member == null)
			return Res.code(403);
		if (!r.member.password.equals(r.get("currentPassword")))
			return Res.ok(obj("Status", "MemberNotValidate", "Token", ""));
		if (r.get("newPassword").length() < 6)
			return Res.ok(obj("Status", "PasswordNotPassValidation", "Token", ""));
		r.member.password = r.get("newPassword");
		return Res.ok(obj("Status", "Success", "Token", r.token));
	}

	/** 解绑会员，回一个新的匿名令牌 */
	private Res logout(Req r) {
		if (r.member == null)
			return Res.code(403);
		d.tokens.put(r.token, "");
		return Res.ok(d.newToken(""));
	}

	/** Base64 图片存起来，会员头像指向新路径（图片路由按此路径回这些字节） */
	private Res updatePhoto(Req r) {
		if (r.member == null)
			return Res.code(403);
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(r.get("newPhoto"));
		} catch (IllegalArgumentException e) {
			return Res.code(400);
		}
		if (b.length == 0)
			return Res.code(400);
		boolean jpeg = b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
		String path = "/upload/" + r.member.id + "-" + (++uploads) + (jpeg ? ".jpg" : ".png");
		d.uploads.put(path, b);
		r.member.image = path;
		return Res.ok(member(r.member));
	}

	/** 会员的问题，新的在前；已回答的标为已读 */
	private Res getMyQuestions(Req r) {
		if (r.member == null)
			return Res.code(403);
		List<Object> list = questions(r.member);
		for (Data.Question q : d.questions)
			if (q.memberId.equals(r.member.id) && !q.feedbackDate.isEmpty())
				q.seen = true;
		return Res.ok(list);
	}

	/** productID（或 QuestionActivity 的 prodcutID）为空即一般问题 */
	private Res sendQuestion(Req r) {
		if (r.member == null)
			return Res.code(403);
		if (r.get("question").isEmpty())
			return Res.code(400);
		int pid = r.integer("productID", r.integer("prodcutID", 0));
		Data.Question q = new Data.Question();
		q.id = d.nextId();
		q.memberId = r.member.id;
		q.message = r.get("question");
		q.date = Data.now();
		q.productId = d.products.containsKey(pid) ? pid : 0;
		d.questions.add(q);
		return Res.ok(questions(r.member));
	}

	/** 已回答未读的问题数，裸整数 */
	private Res getMyQuestionNotification(Req r) {
		if (r.member == null)
			return Res.code(403);
		int n = 0;
		for (Data.Question q : d.questions)
			if (q.memberId.equals(r.member.id) && !q.feedbackDate.isEmpty() && !q.seen)
				n++;
		return Res.ok(n);
	}

	// ---- MobileLookApi ----

	private Res getRecommends(Req r) {
		List<Object> list = new ArrayList<>();
		for (Data.Look l : d.looks.values())
			if (l.recommend)
				list.add(look(l));
		return Res.ok(list);
	}

	/** 每个会员（或匿名令牌）只算一次；HadFavorited：匿名 0，已收藏 1，新收藏 2 */
	private Res like(Req r) {
		Data.Look l = d.looks.get(r.integer("lookID", 0));
		if (l == null)
			return Res.code(404);
		if (l.likedBy.add(r.member != null ? "m:" + r.member.id : "t:" + r.token))
			l.likes++;
		int had = r.member == null ? 0 : r.member.favorites.add(l.id) ? 2 : 1;
		return Res.ok(obj("Likes", l.likes, "HadFavorited", had));
	}

	private Res getLook(Req r) {
		Data.Look l = d.looks.get(r.integer("lookID", 0));
		return l == null ? Res.code(404) : Res.ok(look(l));
	}

	/** 其它妆容，同分类多的在前，最多 8 个 */
	private Res getGuessYouLikeLooks(Req r) {
		Data.Look self = d.looks.get(r.integer("lookID", 0));
		List<Data.Look> others = new ArrayList<>();
		for (Data.Look l : d.looks.values())
			if (l != self)
				others.add(l);
		if (self != null)
			others.sort(Comparator.comparingInt(l -> -shared(l, self)));
		return Res.ok(looks(others.subList(0, Math.min(8, others.size()))));
	}

	private Res getCategories(Req r) {
		List<Object> list = new ArrayList<>();
		for (Data.Category c : d.categories)
			list.add(obj("Id", c.id, "Title", c.title, "ImageUrl", c.image));
		return Res.ok(list);
	}

	/** 关键字的每个词（空格分开）都在标题或分类名里 */
	private Res search(Req r) {
		String[] words = r.get("keyword").trim().split("\\s+");
		List<Data.Look> found = new ArrayList<>();
		for (Data.Look l : d.looks.values()) {
			boolean all = true;
			for (String kw : words) {
				boolean hit = l.title.contains(kw);
				for (Data.Category c : d.categories)
					hit |= l.categories.contains(c.id) && c.title.contains(kw);
				all &= hit;
			}
			if (all)
				found.add(l);
		}
		return page(found, r);
	}

	private Res filterByCategory(Req r) {
		int id = r.integer("categoryID", -1);
		List<Data.Look> found = new ArrayList<>();
		for (Data.Look l : d.looks.values())
			if (l.categories.contains(id))
				found.add(l);
		return page(found, r);
	}

	private Res getFavorites(Req r) {
		if (r.member == null)
			return Res.code(403);
		List<Data.Look> list = new ArrayList<>();
		for (int id : r.member.favorites)
			list.add(d.looks.get(id));
		return Res.ok(looks(list));
	}

	/** looksID 可重复（第一个常为空），也接受逗号分隔 */
	private Res getLooksByID(Req r) {
		List<Data.Look> list = new ArrayList<>();
		for (int id : ids(r))
			list.add(d.looks.get(id));
		return Res.ok(looks(list));
	}

	/** "12,34" 并入会员收藏 */
	private Res setMyFavorites(Req r) {
		if (r.member == null)
			return Res.code(403);
		r.member.favorites.addAll(ids(r));
		return Res.ok(true);
	}

	// ---- MobileProductApi ----

	private Res getProduct(Req r) {
		Data.Product p = d.products.get(r.integer("productID", 0));
		return p == null ? Res.code(404) : Res.ok(product(p, r.member));
	}

	/** 条码找不到回 404 */
	private Res scanProduct(Req r) {
		for (Data.Product p : d.products.values())
			if (p.barcode.equals(r.get("barCode")))
				return Res.ok(product(p, r.member));
		return Res.code(404);
	}

	/** 评论分页，新的在前 */
	private Res getComments(Req r) {
		Data.Product p = d.products.get(r.integer("productID", 0));
		if (p == null)
			return Res.code(404);
		int size = Math.max(1, r.integer("pageSize", 10)), page = Math.max(1, r.integer("pageNumber", 1));
		List<Object> list = new ArrayList<>();
		for (int i = (page - 1) * size; i < Math.min(page * size, p.comments.size()); i++) {
			Data.Comment c = p.comments.get(p.comments.size() - 1 - i);
			list.add(obj("ID", p.comments.size() - i, "UserName", c.user, "Date", c.date, "Message", c.message));
		}
		return Res.ok(obj("TotalCount", p.comments.size(), "CurrentPage", page, "Comments", list));
	}

	/** 步骤里用到该产品的妆容 */
	private Res getRelatedLooks(Req r) {
		return Res.ok(looks(lookUsing(r.integer("productID", 0))));
	}

	/** 与该产品出现在同一妆容里的其它产品 */
	private Res getRelatedProducts(Req r) {
		int id = r.integer("productID", 0);
		List<Object> list = new ArrayList<>();
		for (Data.Product p : d.products.values())
			if (p.id != id && !Collections.disjoint(lookUsing(id), lookUsing(p.id)))
				list.add(product(p, r.member));
		return Res.ok(list);
	}

	/** 每个会员每个产品一个评分；总是 200，回新的平均分（裸数字） */
	private Res rateProduct(Req r) {
		Data.Product p = d.products.get(r.integer("productID", 0));
		if (p == null)
			return Res.ok(0);
		int rate = r.integer("rate", 0);
		if (r.member != null && rate >= 1 && rate <= 5)
			p.rates.put(r.member.id, rate);
		return Res.ok(p.average());
	}

	// ---- MobilePromotionApi / MobileStoreApi ----

	/** 进行中的促销；给了 storeID 只要该店的 */
	private Res getPromotions(Req r) {
		String store = r.get("storeID");
		List<Object> list = new ArrayList<>();
		for (Data.Promotion p : d.promotions)
			if (p.end >= System.currentTimeMillis() && (store.isEmpty() || p.storeIds.contains(store)))
				// 起止时间以秒（10 位）发出，应用两种都认
				list.add(obj("ID", p.id, "Description", p.desc, "ImageUrl", p.image, "DateStart", p.start / 1000,
						"DateEnd", p.end / 1000, "PromotionTypes", p.types));
		return Res.ok(list);
	}

	/** 门店，按离给定点的距离（公里）由近到远；可按促销、城市过滤 */
	private Res stores(Req r, String promotionId, boolean byCity) {
		Data.Promotion promo = null;
		if (!promotionId.isEmpty()) {
			for (Data.Promotion p : d.promotions)
				if (p.id.equals(promotionId))
					promo = p;
			if (promo == null)
				return Res.ok(obj("Status", "Success", "Stores", new ArrayList<>()));
		}
		int city = r.integer("cityID", -1);
		if (byCity && !d.cities.containsKey(city))
			return Res.ok(obj("Status", "UnknownCity", "Stores", new ArrayList<>()));
		double lat = r.number("latitude"), lon = r.number("longitude");
		List<Data.Shop> list = new ArrayList<>();
		for (Data.Shop s : d.shops.values())
			if ((promo == null || promo.storeIds.contains(s.id)) && (!byCity || s.cityId == city))
				list.add(s);
		boolean located = !Double.isNaN(lat) && !Double.isNaN(lon);
		if (located)
			list.sort(Comparator.comparingDouble(s -> Data.km(lat, lon, s.lat, s.lon)));
		List<Object> out = new ArrayList<>();
		for (Data.Shop s : list)
			out.add(obj("ID", s.id, "Name", s.name, "Address", s.address, "Latitude", s.lat, "Longitude", s.lon,
					"PhoneNumber", s.phone, "OpeningTime", s.opening, "HasPromotion", d.hasPromotion(s.id), "Distance",
					located ? String.format(Locale.ROOT, "%.2f", Data.km(lat, lon, s.lat, s.lon)) : ""));
		String status = byCity && out.isEmpty() ? "NoStoresInCity" : "Success";
		return Res.ok(obj("Status", status, "Stores", out));
	}

	// ---- MobileRoadshowApi ----

	/** 全部路演；最近的一场为 CentralRoadshowID，50 公里内有路演即 CurrentCityHasRoadshow */
	private Res getRoadshows(Req r) {
		double lat = r.number("latitude"), lon = r.number("longitude");
		String central = "";
		double best = Double.MAX_VALUE;
		List<Object> list = new ArrayList<>();
		for (Data.Roadshow s : d.roadshows.values()) {
			list.add(roadshow(s));
			double km = Double.isNaN(lat) || Double.isNaN(lon) ? Double.MAX_VALUE : Data.km(lat, lon, s.lat, s.lon);
			if (km < best) {
				best = km;
				central = s.id;
			}
		}
		return Res.ok(obj("CurrentCityHasRoadshow", best <= 50, "CentralRoadshowID", central, "Roadshows", list));
	}

	private Res getRoadshowByCity(Req r) {
		int city = r.integer("cityID", -1);
		List<Object> list = new ArrayList<>();
		String first = "";
		for (Data.Roadshow s : d.roadshows.values())
			if (s.cityId == city) {
				list.add(roadshow(s));
				first = first.isEmpty() ? s.id : first;
			}
		return Res.ok(obj("CurrentCityHasRoadshow", !list.isEmpty(), "CentralRoadshowID", first, "Roadshows", list));
	}

	/** 裸 true/false：路演 Active 且该时段还有座位 */
	private Res checkCanReservation(Req r) {
		Data.Roadshow s = d.roadshows.get(r.get("roadshowID"));
		return Res.ok(s != null && "Active".equals(s.status) && s.left(r.get("time")) > 0);
	}

	/** 上次预约的姓名电话，没有就用会员资料 */
	private Res getDefaultReservationInfo(Req r) {
		String name = "", phone = "";
		if (r.member != null) {
			name = r.member.nick;
			phone = r.member.phone;
			for (Data.Reservation x : d.reservations)
				if (x.memberId.equals(r.member.id)) {
					name = x.name;
					phone = x.phone;
				}
		}
		return Res.ok(obj("UserName", name, "PhoneNumber", phone));
	}

	private Res submitReservation(Req r) {
		if (r.member == null)
			return Res.code(403);
		Data.Roadshow s = d.roadshows.get(r.get("roadshowID"));
		String slot = r.get("timePeriod");
		if (s == null || !s.seats.containsKey(slot))
			return Res.ok(obj("Status", "Unknown"));
		if (!"Active".equals(s.status))
			return Res.ok(obj("Status", "Closed"));
		if (s.left(slot) <= 0)
			return Res.ok(obj("Status", "NoSeat"));
		for (Data.Reservation x : d.reservations)
			if (x.memberId.equals(r.member.id) && "Upcoming".equals(status(x)))
				return Res.ok(obj("Status", "UserAlreadyHaveReservation"));
		Data.Reservation x = new Data.Reservation();
		x.id = d.nextId();
		x.memberId = r.member.id;
		x.roadshowId = s.id;
		x.slot = slot;
		x.name = r.get("name");
		x.phone = r.get("phoneNumber");
		x.peopleCount = r.get("peopleCount");
		x.look = r.get("preferredLook");
		d.reservations.add(x);
		s.taken.merge(slot, 1, Integer::sum);
		return Res.ok(obj("Status", "Success", "Reservation", reservation(x)));
	}

	/** 会员未取消的预约，按时间先后 */
	private Res getAllReservations(Req r) {
		if (r.member == null)
			return Res.code(403);
		List<Data.Reservation> mine = new ArrayList<>();
		for (Data.Reservation x : d.reservations)
			if (x.memberId.equals(r.member.id) && !x.cancelled)
				mine.add(x);
		mine.sort(Comparator.comparing(d::start));
		List<Object> list = new ArrayList<>();
		for (Data.Reservation x : mine)
			list.add(reservation(x));
		return Res.ok(list);
	}

	/** 只能取消自己未开始的预约；让出座位，回显该预约 */
	private Res cancelReservation(Req r) {
		if (r.member == null)
			return Res.code(403);
		for (Data.Reservation x : d.reservations)
			if (x.id.equals(r.get("reservationID")) && x.memberId.equals(r.member.id)
					&& "Upcoming".equals(status(x))) {
				x.cancelled = true;
				d.roadshows.get(x.roadshowId).taken.merge(x.slot, -1, Integer::sum);
				return Res.ok(obj("Status", "Success", "Reservation", reservation(x)));
			}
		return new Res(404, Json.write(obj("Status", "Unknown")));
	}

	// ---- JSON 形状 ----

	private static Map<String, Object> member(Data.Member m) {
		return obj("ID", m.id, "EmailAddress", m.email, "ImageUrl", m.image, "NickName", m.nick, "PhoneNumber",
				m.phone, "MyPoint", m.point);
	}

	private List<Object> questions(Data.Member m) {
		// 新的在前（同一分钟内后提的在前）
		List<Data.Question> mine = new ArrayList<>();
		for (Data.Question q : d.questions)
			if (q.memberId.equals(m.id))
				mine.add(0, q);
		mine.sort(Comparator.comparing((Data.Question q) -> q.date).reversed());
		List<Object> list = new ArrayList<>();
		for (Data.Question q : mine)
			list.add(obj("ID", q.id, "QuestionMessage", q.message, "QuestionDate", q.date, "FeedbackMessage",
					q.feedback, "FeedbackDate", q.feedbackDate, "ProductName",
					q.productId == 0 ? "" : d.products.get(q.productId).title));
		return list;
	}

	/** 妆容带步骤；步骤的 RelatedProduct 里 Rate 是对象 {rate, rateCount} */
	private Map<String, Object> look(Data.Look l) {
		List<Object> steps = new ArrayList<>();
		for (Data.Step s : l.steps) {
			Map<String, Object> step = obj("ImageUrl", s.image, "Title", s.title, "Description", s.desc);
			Data.Product p = d.products.get(s.productId);
			if (p != null)
				step.put("RelatedProduct", obj("Id", p.id, "ImageUrl", p.image, "Title", p.title, "Description",
						p.desc, "Rate", obj("rate", (int) Math.round(p.average()), "rateCount", p.rates.size()),
						"BuyLink", p.buyLink));
			steps.add(step);
		}
		return obj("ID", l.id, "ImageUrl", l.image, "Title", l.title, "Likes", l.likes, "Steps", steps);
	}

	private List<Object> looks(List<Data.Look> list) {
		List<Object> out = new ArrayList<>();
		for (Data.Look l : list)
			out.add(look(l));
		return out;
	}

	private Res page(List<Data.Look> found, Req r) {
		int size = Math.max(1, r.integer("pageSize", 6)), page = Math.max(1, r.integer("pageNumber", 1));
		int from = Math.min((page - 1) * size, found.size()), to = Math.min(page * size, found.size());
		return Res.ok(obj("TotalCount", found.size(), "CurrentPage", page, "Looks", looks(found.subList(from, to))));
	}

	private static int shared(Data.Look a, Data.Look b) {
		int n = 0;
		for (int c : a.categories)
			if (b.categories.contains(c))
				n++;
		return n;
	}

	/** looksID 参数里的已知妆容 ID，去重 */
	private List<Integer> ids(Req r) {
		List<Integer> ids = new ArrayList<>();
		for (String v : r.all("looksID"))
			for (String s : v.split(","))
				try {
					int id = Integer.parseInt(s.trim());
					if (d.looks.containsKey(id) && !ids.contains(id))
						ids.add(id);
				} catch (NumberFormatException e) {
					// 空值跳过
				}
		return ids;
	}

	private List<Data.Look> lookUsing(int productId) {
		List<Data.Look> list = new ArrayList<>();
		for (Data.Look l : d.looks.values())
			for (Data.Step s : l.steps)
				if (s.productId == productId && !list.contains(l))
					list.add(l);
		return list;
	}

	/** 产品：Rate 为平均分数字，UserRate 为当前会员的评分 */
	private static Map<String, Object> product(Data.Product p, Data.Member m) {
		return obj("Id", p.id, "Title", p.title, "Description", p.desc, "Rate", p.average(), "ImageUrl", p.image,
				"BuyLink", p.buyLink, "UserRate", m == null ? 0 : p.rates.getOrDefault(m.id, 0));
	}

	/** Date 为当天 12:00 UTC 的毫秒，各时区都落在同一天 */
	private Map<String, Object> roadshow(Data.Roadshow s) {
		List<Object> periods = new ArrayList<>();
		for (String t : s.seats.keySet())
			periods.add(obj("Time", t, "CanReservate", "Active".equals(s.status) && s.left(t) > 0));
		return obj("Id", s.id, "CityName", s.cityName, "Date",
				s.date.atTime(LocalTime.NOON).toInstant(ZoneOffset.UTC).toEpochMilli(), "TimePeriods", periods,
				"PreferredLooks", s.looks, "Venue", s.venue, "VenueDetail", s.venueDetail, "Address", s.address,
				"Status", s.shownStatus());
	}

	private String status(Data.Reservation x) {
		if (x.cancelled)
			return "Cancelled";
		return d.start(x).isBefore(ZonedDateTime.now(Data.ZONE)) ? "Finished" : "Upcoming";
	}

	private Map<String, Object> reservation(Data.Reservation x) {
		Data.Roadshow s = d.roadshows.get(x.roadshowId);
		return obj("Id", x.id, "Venue", s.venue, "Address", s.address, "Time", d.time(x), "Status", status(x),
				"UserName", x.name, "PhoneNumber", x.phone, "PeopleCount", x.peopleCount, "PreferredLook", x.look);
	}
}
