/*
 * Robolectric tests cover a member's account: login with checks and social login, registration,
 * forgotten and changed passwords, the personal centre with its avatar upload and questions, and
 * logout. Screens are chained by following the intent the current one started, after asserting its
 * class. Because the started-activity queue belongs to the whole application, drain() empties it
 * after registration or login so later next() calls see only new starts. Most tests create their
 * own member through register(); some log in with the shared test account instead.
 */
package com.cc.maybelline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.maybelline.bean.LookBean;
import com.cc.maybelline.bean.QuestionBean;
import com.cc.maybelline.bean.UserBean;
import com.cc.maybelline.handler.DefaultJSONData;
import com.cc.maybelline.helper.FavoriteHelper;
import com.cc.maybelline.helper.NoticeHelper;
import com.cc.maybelline.tools.PublicParams;
import com.cc.maybelline.tools.Tools;
import com.cc.maybelline.tools.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The member's account: login (also social), register, forgotten and changed password, the personal
 * centre with its avatar upload, the member's questions, logout.
 */
public class MemberTest extends AppTest {

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void toastIs(String text) throws Exception {
		// Used for messages that arrive after a server reply; toast() is read directly for checks
		// the screen makes before any request.
		waitUntil(() -> text.equals(toast()));
	}

	/** The started-activity queue is the whole app's: forget what was started so far. */
	private static void drain() {
		// The loop has no body: getNextStartedActivity() removes one intent per call and returns
		// null once the queue is empty.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** Starts the screen that the given one has just started, with its intent. */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = next(from);
		// Checking the class first makes a wrong screen fail here instead of starting the wrong
		// activity with its intent.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	private static void submit(LoginActivity login, String user, String password) {
		type(login, R.id.userName, user);
		type(login, R.id.password, password);
		click(login, R.id.loginBtn);
	}

	/** A new member (password abcdef) through the register screen, logged in; returns e-mail and phone. */
	private static String[] member() throws Exception {
		// The e-mail is built from the phone that register() returns, e.g. phone p gives "m" + p +
		// "@example.com".
		String phone = register();
		drain();
		return new String[] { "m" + phone + "@example.com", phone };
	}

	private static void logout() throws Exception {
		LookCenterActivity center = start(LookCenterActivity.class);
		click(center, R.id.logout);
		// The centre finishing marks the logout as done.
		waitUntil(center::isFinishing);
	}

	@Test
	public void loginChecksWrongAndRightSendsLocalFavourites() throws Exception {
		String[] m = member();
		logout();
		FavoriteHelper.saveFavorite(app(), "3");
		LoginActivity login = start(LoginActivity.class);
		// Checks run in order: an empty name, a malformed name, then a password under 6 characters
		// (five here); all three toast at once without waiting.
		click(login, R.id.loginBtn);
		assertEquals("请输入邮箱/手机号", toast());
		submit(login, "abc", "abcdef");
		assertEquals("请输入正确的邮箱/手机号", toast());
		submit(login, m[1], "12345");
		assertEquals("密码不少于6位", toast());
		// A wrong password needs the server's answer, so this waits for the toast.
		submit(login, m[1], "abcdeg");
		toastIs("用户名或密码错误");
		assertFalse(loggedIn());

		submit(login, m[1], "abcdef");
		waitUntil(login::isFinishing);
		assertEquals(m[0], UserInfo.getUserInfo(app()).EmailAddress);
		// No log line may contain the password that was just sent.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("abcdef"));
		}
		follow(login, RecommendsActivity.class);
		// The local favourite "3" went to the member at login: the local list is empty and the
		// favourites page shows it from the server.
		assertEquals("", FavoriteHelper.getFavorite(app()));
		Gallery g = (Gallery) start(FavoriteActivity.class).findViewById(R.id.gallery_1);
		waitUntil(() -> g.getAdapter() != null);
		assertEquals(1, g.getAdapter().getCount());
		assertEquals(3, ((LookBean) g.getAdapter().getItem(0)).ID);

		// toLastPage: by e-mail, back to the calling screen
		login = start(LoginActivity.class, new Intent(app(), LoginActivity.class).putExtra("toLastPage", true));
		// Logging in by e-mail accepts it in upper case.
		submit(login, m[0].toUpperCase(), "abcdef");
		waitUntil(login::isFinishing);
		// With toLastPage set the screen only finishes and starts no other screen.
		assertNull(next(login));
	}

	@Test
	public void socialLoginFindsOrCreatesTheMember() throws Exception {
		launch();
		// The fourth entry logs in through Weibo again and has no expected user data, since it
		// exists only to compare IDs.
		int[] buttons = { R.id.sinaBtn, R.id.tencentBtn, R.id.renrenBtn, R.id.sinaBtn };
		String[][] users = { { "微博测试用户", "http://images.example/avatar/sina.png" },
				{ "腾讯测试用户", "http://images.example/avatar/tencent/120" },
				{ "人人测试用户", "http://images.example/avatar/renren.png" }, {} };
		String[] ids = new String[4];
		for (int i = 0; i < 4; i++) {
			LoginActivity login = start(LoginActivity.class);
			click(login, buttons[i]);
			waitUntil(login::isFinishing);
			follow(login, RecommendsActivity.class);
			UserBean u = UserInfo.getUserInfo(app());
			ids[i] = u.ID;
			// Only the first three logins are checked against the nickname and avatar the platform
			// gave.
			if (i < 3) {
				assertEquals(users[i][0], u.Nickname);
				assertEquals(users[i][1], u.ImageUrl);
			}
		}
		assertNotEquals(ids[0], ids[1]);
		// A second Weibo login finds the member it made before; a different platform gives a
		// different member.
		assertEquals(ids[0], ids[3]);
	}

	@Test
	public void registerChecksThenLogInWithIt() throws Exception {
		launch();
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.registerBtn);
		RegisterActivity reg = follow(login, RegisterActivity.class);
		EditText email = (EditText) reg.findViewById(R.id.emailEt);
		EditText phone = (EditText) reg.findViewById(R.id.phoneEt);
		EditText name = (EditText) reg.findViewById(R.id.nameEt);
		// leaving a field that holds a known phone / e-mail
		phone.requestFocus();
		// The check runs when the field loses focus, so focus moves to the name field after the
		// text is set.
		phone.setText("13800138000");
		name.requestFocus();
		toastIs("手机号码已经存在");
		phone.setText("");
		email.requestFocus();
		email.setText("TEST@example.com");
		name.requestFocus();
		toastIs("邮箱已被注册过");

		String p = newPhone(), e = "r" + p + "@example.com";
		// Without a domain the address fails the screen's own check on submit.
		email.setText("r" + p);
		click(reg, R.id.submit);
		assertEquals("邮箱地址不正确", toast());
		email.setText(e);
		type(reg, R.id.passwordEt, "abcdef");
		name.setText("新会员");
		phone.setText(p);
		click(reg, R.id.submit);
		waitUntil(reg::isFinishing);
		assertTrue(loggedIn());
		follow(reg, RecommendsActivity.class);

		// A second registration with the same phone but a new e-mail is refused by the server.
		reg = start(RegisterActivity.class);
		type(reg, R.id.emailEt, "x" + e);
		type(reg, R.id.passwordEt, "abcdef");
		type(reg, R.id.nameEt, "新会员");
		type(reg, R.id.phoneEt, p);
		click(reg, R.id.submit);
		toastIs("手机号码已被注册过了");

		logout();
		assertFalse(loggedIn());
		// The registered e-mail and password then log in, and the stored phone matches.
		login(e, "abcdef");
		assertEquals(p, UserInfo.getUserInfo(app()).PhoneNumber);
	}

	@Test
	public void forgotPasswordKnownAndUnknown() throws Exception {
		launch();
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.forgotPwd);
		ForgotPwdActivity f = follow(login, ForgotPwdActivity.class);
		type(f, R.id.emailEt, "nobody@example.com");
		// Both answers come from the server, an unknown address first and then a known one.
		click(f, R.id.submitBtn);
		toastIs("Email不存在");
		type(f, R.id.emailEt, "test@example.com");
		click(f, R.id.submitBtn);
		toastIs("提交成功，请注意查收邮件");
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception {
		String[] m = member();
		LookCenterActivity center = start(LookCenterActivity.class);
		click(center, R.id.edit);
		PersonInfoActivity info = follow(center, PersonInfoActivity.class);
		assertEquals(m[1], text(info, R.id.phoneTv));
		click(info, R.id.passwordBtn);
		SetPasswordActivity set = follow(info, SetPasswordActivity.class);
		// A wrong old password is refused by the server before anything changes.
		type(set, R.id.oldPassword, "abcdeg");
		type(set, R.id.newPassword, "newpw1");
		click(set, R.id.submit);
		toastIs("旧密码不正确");
		type(set, R.id.oldPassword, "abcdef");
		click(set, R.id.submit);
		toastIs("密码修改成功");
		// After success the new-password field is emptied.
		assertEquals("", text(set, R.id.newPassword));

		logout();
		LoginActivity login = start(LoginActivity.class);
		// The old password no longer works once it was changed.
		submit(login, m[0], "abcdef");
		toastIs("用户名或密码错误");
		login(m[1], "newpw1");
	}

	@Test
	public void avatarFromTheAlbumIsCroppedUploadedAndServed() throws Exception {
		member();
		LookCenterActivity center = start(LookCenterActivity.class);
		click(center, R.id.imgBtn);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(popup.findViewById(R.id.share_popuWindow_albumBtn).performClick());
		ShadowActivity shadow = shadowOf(center);
		// The album button starts a pick for a result; answering it with an image URI starts a
		// crop of that same URI.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals(chosen, crop.getData());

		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// The crop returns the bitmap as the "data" extra, which the screen uploads.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// The stored ImageUrl changes to a server path starting with "/upload/" once the upload is
		// done.
		waitUntil(() -> UserInfo.getUserInfo(app()).ImageUrl.startsWith("/upload/"));
		// the backend serves the sent picture at the member's new ImageUrl
		byte[] sent = Files.readAllBytes(new File(app().getCacheDir(), "upload_photo.jpg").toPath());
		try (InputStream in = new URL("http://app.example" + UserInfo.getUserInfo(app()).ImageUrl).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}
	}

	@Test
	public void questionsListedWithAnswersAndAsked() throws Exception {
		login("test@example.com", "123456");
		drain();
		LookCenterActivity center = start(LookCenterActivity.class);
		click(center, R.id.question);
		QuestionActivity q = follow(center, QuestionActivity.class);
		ListView list = (ListView) q.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		View row = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Looks for one question the test account has already asked, and builds its row view
			// to inspect.
			if ("这款睫毛膏防水吗？".equals(((QuestionBean) list.getAdapter().getItem(i)).QuestionMessage)) {
				row = list.getAdapter().getView(i, null, list);
			}
		}
		assertEquals("巨密睫毛膏;黑色", ((TextView) row.findViewById(R.id.productTitle)).getText().toString());
		// The answer block is visible for an answered question.
		assertEquals(View.VISIBLE, row.findViewById(R.id.answerInfo).getVisibility());
		// seen now: the count behind the menu's badge is 0
		DefaultJSONData unread = new DefaultJSONData();
		// The notification count is asked for directly after the list was opened.
		Tools.reqGet(q, "https://api.example/umbraco/api/MobileMemberApi/GetMyQuestionNotification", null, unread,
				true, false, null);
		assertEquals("0", unread.result);

		// A fresh member has no questions yet.
		member();
		q = start(QuestionActivity.class);
		ListView mine = (ListView) q.findViewById(R.id.listview);
		waitUntil(() -> mine.getAdapter() != null);
		assertEquals(0, mine.getAdapter().getCount());
		click(q, R.id.questionBtn);
		// An empty question is refused at once, without a request.
		assertEquals("请输入提问问题", toast());
		type(q, R.id.questionEt, "有适合干皮的粉底吗？");
		click(q, R.id.questionBtn);
		toastIs("问题提交成功");
		// After submitting, the list reloads with the one new question.
		waitUntil(() -> mine.getAdapter().getCount() == 1);
		QuestionBean asked = (QuestionBean) mine.getAdapter().getItem(0);
		assertEquals("有适合干皮的粉底吗？", asked.QuestionMessage);
		// A question asked from this screen has an empty product title.
		assertEquals("", asked.ProductTitle);
	}

	@Test
	public void personalCentreShowsTheMemberAndLogsOut() throws Exception {
		login("test@example.com", "123456");
		drain();
		// Setting the stored notice count to "1" before opening the centre makes its badge show 1.
		NoticeHelper.saveNoticeCount(app(), "1");
		String token = PublicParams.getToken(app());
		LookCenterActivity center = start(LookCenterActivity.class);
		// The nickname is shown with a space on each side.
		assertEquals(" 测试用户 ", text(center, R.id.nickName));
		assertEquals("1", text(center, R.id.countTv));
		ImageView avatar = (ImageView) center.findViewById(R.id.imageview);
		// The avatar stops being the default drawable once the member's picture loads.
		waitUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.default_user);

		click(center, R.id.points);
		assertEquals("120", text(follow(center, PointActivity.class), R.id.points));
		click(center, R.id.reservationTv);
		assertEquals(ReverationListActivity.class.getName(), next(center).getComponent().getClassName());
		click(center, R.id.question);
		assertEquals(QuestionActivity.class.getName(), next(center).getComponent().getClassName());
		// Opening the questions hides the badge.
		assertEquals(View.GONE, center.findViewById(R.id.countTv).getVisibility());

		click(center, R.id.logout);
		waitUntil(center::isFinishing);
		assertFalse(loggedIn());
		// Logout leaves a new, non-empty token in place of the member's.
		assertNotEquals("", PublicParams.getToken(app()));
		assertNotEquals(token, PublicParams.getToken(app()));
	}
}
