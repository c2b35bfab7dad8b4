/*
 * Shared base for the screen tests. It waits for the backend ports, builds activities with
 * Robolectric and drives their views. It also pumps the main looper until background answers
 * arrive. The launch, login and register flows build on one another. The token and user id live in
 * shared preferences, so the helpers check them to decide whether a launch must come first.
 */
package com.cc.maybelline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.maybelline.tools.PublicParams;
import com.cc.maybelline.tools.UserInfo;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * Base of the tests: the screens run in Robolectric against the backend stand-in (stubs/server),
 * which `mvn test` starts; the hosts setting points every host the code names at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Counter added into newPhone so that two calls within the same microsecond still give
	 * different numbers.
	 */
	private static int members;

	@BeforeClass
	public static void waitForServer() throws Exception {
		// Polls both ports up to 600 times, 100 ms apart, for about a minute; if they never open,
		// the loop ends without failing and the tests go on.
		for (int i = 0; i < 600; i++) {
			try (Socket s = new Socket("127.0.0.1", 80); Socket t = new Socket("127.0.0.1", 443)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs the lifecycle through resume, so the returned activity is already visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (background requests post their answers to it). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Up to 300 rounds 50 ms apart, about 15 seconds, then one last check that fails with
		// "timed out".
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		assertTrue("timed out", condition.call());
	}

	/** Lets the pending background requests of a screen finish. */
	protected static void settle() throws Exception {
		// Ten idle passes 50 ms apart, about half a second, with no condition to stop early.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	protected static Intent next(Activity activity) {
		// Each call removes the next recorded start from Robolectric's queue, so a second call
		// returns the following one, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, so this also checks that
		// the view reacts.
		assertTrue(view.performClick());
	}

	/** The device's location fix, as the phone would give it. */
	protected static void locate(double latitude, double longitude) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
		// Idling the looper delivers the fix to listeners that were registered on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the app from its launcher intent, as the phone does; the home screen gets the token. */
	@SuppressWarnings("unchecked")
	protected static RecommendsActivity launch() throws Exception {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		// The cast means the launcher activity must be RecommendsActivity.
		RecommendsActivity home = (RecommendsActivity) Robolectric.buildActivity(cls, launcher).setup().get();
		final ViewGroup gallery = (ViewGroup) home.findViewById(R.id.gallery);
		// The gallery only gets children once the backend's list has been loaded and bound, so
		// this waits out the first request.
		waitUntil(() -> gallery.getChildCount() > 0);
		return home;
	}

	/** Logs in through the login screen (after a launch, for the token). */
	protected static void login(String user, String password) throws Exception {
		if (PublicParams.getToken(app()).equals("")) {
			launch();
		}
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.userName, user);
		type(login, R.id.password, password);
		click(login, R.id.loginBtn);
		// The login screen finishes on success; loggedIn then confirms that a user id was stored.
		waitUntil(() -> login.isFinishing());
		assertTrue(loggedIn());
	}

	/** A new member through the register screen (password abcdef), logged in and sent home; returns its
	 * phone, its e-mail is "m" + phone + "@example.com". */
	protected static String register() throws Exception {
		if (PublicParams.getToken(app()).equals("")) {
			launch();
		}
		String phone = newPhone();
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.id.emailEt, "m" + phone + "@example.com");
		type(reg, R.id.passwordEt, "abcdef");
		type(reg, R.id.nameEt, "新会员");
		type(reg, R.id.phoneEt, phone);
		click(reg, R.id.submit);
		waitUntil(reg::isFinishing);
		assertEquals(RecommendsActivity.class.getName(), next(reg).getComponent().getClassName());
		return phone;
	}

	/** A phone number no member has yet. */
	protected static String newPhone() {
		// Example: 123456789012 µs with members at 0 gives 56789012 after mod 10^8, so
		// "14756789012", which has 11 digits and starts with 1 as StringUtil.isPhone requires;
		// %08d keeps leading zeros.
		return String.format("147%08d", (System.nanoTime() / 1000 + members++) % 100000000L);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean loggedIn() {
		return !UserInfo.getUserID(app()).equals("");
	}
}
