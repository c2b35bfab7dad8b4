/*
 * Robolectric tests cover the product page, opened by id or by a scanned barcode, with its
 * comments, intro and tab slides, star rating, related looks and products and questions. Native
 * graphics mode gives bitmaps real pixels, which stars() reads to tell the rating drawn. drag()
 * sends real touch events to page the comment list, animate() runs view animations to their end,
 * and show() feeds one synthetic camera frame into CaptureActivity's preview callback. scan() ties
 * these together: home screen, capture screen, decoded barcode, product page.
 */
package com.cc.maybelline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cc.maybelline.bean.CommentBean;
import com.cc.maybelline.bean.ProductBean;
import com.cc.maybelline.bean.QuestionBean;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/**
 * The product page by id or by a scanned barcode, its comments, tabs, rating and questions.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductTest extends AppTest {

	static Intent product(int id) {
		return new Intent(app(), ProductDetailActivity.class).putExtra("id", id);
	}

	/** Lets the flips and slides (view animations) run to their end. */
	static void animate() {
		// Two seconds of main-looper time covers the flip and slide animations started by the tab
		// buttons.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The stars drawn: a red star counts 1, a star red on its left half only 0.5. */
	static double stars(ProductDetailActivity a) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(R.id.star)).getDrawable();
		if (d == null) {
			// -1 means the drawable is not there yet, so a wait for a rating value keeps polling.
			return -1;
		}
		Bitmap b = d.getBitmap();
		// The bitmap is read as 5 equal columns, one per star, sampled on the middle row.
		int w = b.getWidth() / 5, y = b.getHeight() / 2;
		double n = 0;
		for (int i = 0; i < 5; i++) {
			// Each star is sampled at 10/38 and 22/38 of its column. For a 190 px bitmap, w is 38
			// and star i is sampled at x = 38i + 10 and 38i + 22; red at both counts 1, red at the
			// first only counts 0.5, and no red at the first counts 0.
			if (b.getPixel(i * w + w * 10 / 38, y) == Color.rgb(215, 0, 58)) {
				n += b.getPixel(i * w + w * 22 / 38, y) == Color.rgb(215, 0, 58) ? 1 : 0.5;
			}
		}
		return n;
	}

	/** A finger drags the list upwards to its end, in about 200 ms. */
	static void drag(ListView list) throws Exception {
		long t = SystemClock.uptimeMillis();
		// The finger starts 5 px above the bottom and moves 200 px up every 10 ms of event time,
		// then lifts 4000 px up at 300 ms.
		float x = list.getWidth() / 2f, y = list.getHeight() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 200, 0));
			// Each move also lets 20 ms of real time pass.
			Thread.sleep(20);
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 4000, 0));
		// Running the main looper lets whatever the lift posted happen before the caller checks
		// the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void productByIdWithCommentsIntroAndTabs() throws Exception {
		launch();
		final ProductDetailActivity p = start(ProductDetailActivity.class, product(1));
		final ListView comments = (ListView) p.findViewById(R.id.commentListView);
		// The first page holds 10 comments.
		waitUntil(() -> text(p, R.id.productNameTv).equals("巨密睫毛膏;黑色") && count(comments) == 10);
		assertEquals(4.5, stars(p), 0);

		click(p, R.id.more);
		animate();
		assertEquals(View.VISIBLE, p.findViewById(R.id.introContent).getVisibility());
		assertTrue(text(p, R.id.introContent).length() > 0);

		// Paging goes 10, 20, then 23; the third drag finds nothing more, so the count stays 23.
		drag(comments);
		waitUntil(() -> count(comments) == 20);
		drag(comments);
		waitUntil(() -> count(comments) == 23);
		drag(comments);
		settle();
		assertEquals(23, count(comments));
		for (int i = 0; i < 23; i++) {
			CommentBean comment = (CommentBean) comments.getAdapter().getItem(i);
			// Comments run newest first: item i is comment 23 - i, e.g. item 0 is comment 23 and
			// item 22 is comment 1.
			assertTrue(comment.message, comment.message.startsWith("第" + (23 - i) + "条"));
			assertEquals(23 - i, comment.id);
		}

		click(p, R.id.relatedLook);
		animate();
		AdapterView<?> looks = (AdapterView<?>) p.findViewById(R.id.relatedLookGallery);
		assertEquals(View.VISIBLE, looks.getVisibility());
		assertEquals("相关潮妆", text(p, R.id.slide));
		// The slide marker ends under the tab that was clicked.
		assertEquals(p.findViewById(R.id.relatedLook).getLeft(), p.findViewById(R.id.slide).getLeft());
		assertEquals(4, looks.getAdapter().getCount());
		// The second related look (position 1) opens look 2.
		looks.performItemClick(null, 1, 1);
		Intent look = next(p);
		assertEquals(LookActivity.class.getName(), look.getComponent().getClassName());
		assertEquals(2, look.getIntExtra("lookID", 0));

		click(p, R.id.relatedProduct);
		animate();
		AdapterView<?> products = (AdapterView<?>) p.findViewById(R.id.relatedProductGallery);
		assertEquals(View.VISIBLE, products.getVisibility());
		// Related products carry a buy link.
		assertTrue(((ProductBean) products.getAdapter().getItem(0)).buyLink.startsWith("http"));
		products.performItemClick(null, 0, 0);
		final ProductDetailActivity q = start(ProductDetailActivity.class, next(p));
		waitUntil(() -> text(q, R.id.productNameTv).equals("极细眼线笔"));
		assertEquals(4.0, stars(q), 0);
	}

	@Test
	public void ratingAsMemberShowsNewAverage() throws Exception {
		launch();
		ProductDetailActivity anon = start(ProductDetailActivity.class, product(1));
		// An anonymous rating is confirmed in a dialog, which then opens login.
		click(anon, R.id.grade);
		animate();
		click(anon, R.id.grade_3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), next(anon).getComponent().getClassName());

		register();
		// The controller is kept so the page can be paused later.
		ActivityController<ProductDetailActivity> c = Robolectric.buildActivity(ProductDetailActivity.class, product(6)).setup();
		final ProductDetailActivity p = c.get();
		waitUntil(() -> stars(p) == 4.5);
		click(p, R.id.grade);
		animate();
		click(p, R.id.grade_3);
		// Rating 3 sent with the top button moves the shown average from 4.5 to 4.0.
		click(p, R.id.gradeTopBtn);
		waitUntil(() -> stars(p) == 4.0);

		click(p, R.id.grade);
		animate();
		click(p, R.id.grade_1);
		// A rating of 1 that was only picked is still sent when the page pauses, moving the
		// average to 3.5.
		c.pause();
		waitUntil(() -> stars(p) == 3.5);
	}

	@Test
	public void questionSentShowsInMyQuestions() throws Exception {
		register();
		final ProductDetailActivity p = start(ProductDetailActivity.class, product(1));
		waitUntil(() -> text(p, R.id.productNameTv).length() > 0);
		click(p, R.id.help);
		animate();
		assertEquals(View.VISIBLE, p.findViewById(R.id.submit).getVisibility());
		click(p, R.id.submit);
		// An empty question is refused at once.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		type(p, R.id.helpEt, "这款防水吗？");
		click(p, R.id.submit);
		waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// After success the input is emptied.
		assertEquals("", text(p, R.id.helpEt));

		final QuestionActivity qa = start(QuestionActivity.class);
		final ListView list = (ListView) qa.findViewById(R.id.listview);
		waitUntil(() -> count(list) == 1);
		QuestionBean q = (QuestionBean) list.getAdapter().getItem(0);
		assertEquals("这款防水吗？", q.QuestionMessage);
		// A question asked from a product page carries that product's title.
		assertEquals("巨密睫毛膏;黑色", q.ProductTitle);
	}

	/** The camera frame (NV21, the preview size the camera reports) with an EAN-13 barcode in its middle. */
	static void show(CaptureActivity capture, String code) throws Exception {
		// The camera is read from the activity's private field "camera".
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The barcode is half the preview width and a third of its height.
		BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, size.width / 2, size.height / 3);
		// An NV21 frame is a luminance plane of width × height bytes followed by half as many
		// chroma bytes; a 640 × 480 preview, for instance, needs 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Luminance 255 is white and chroma 128 is neutral, so the frame is blank white.
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		// These offsets centre the barcode in the frame.
		int left = (size.width - bars.getWidth()) / 2, top = (size.height - bars.getHeight()) / 2;
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, y)) {
					// Each dark module sets its pixel's luminance to 0, i.e. black.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		// The frame goes straight to the preview callback the activity registered, as a camera
		// would deliver it.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	static ProductDetailActivity scan(String code) throws Exception {
		RecommendsActivity home = launch();
		click(home, R.id.scanLayout);
		CaptureActivity capture = start(CaptureActivity.class, next(home));
		show(capture, code);
		Intent found = next(capture);
		// A decoded code is handed on as the "barCode" extra and the capture screen finishes.
		assertEquals(code, found.getStringExtra("barCode"));
		assertTrue(capture.isFinishing());
		return start(ProductDetailActivity.class, found);
	}

	@Test
	public void scanKnownAndUnknownBarcode() throws Exception {
		final ProductDetailActivity p = scan("6901234567892");
		final ListView comments = (ListView) p.findViewById(R.id.commentListView);
		final AdapterView<?> looks = (AdapterView<?>) p.findViewById(R.id.relatedLookGallery);
		final AdapterView<?> products = (AdapterView<?>) p.findViewById(R.id.relatedProductGallery);
		// All three lists are waited for together, since they fill on their own.
		waitUntil(() -> count(comments) == 10 && looks.getAdapter() != null && products.getAdapter() != null);
		assertEquals("巨密睫毛膏;黑色", text(p, R.id.productNameTv));
		assertEquals(4, looks.getAdapter().getCount());
		assertEquals(2, products.getAdapter().getCount());

		final ProductDetailActivity none = scan("6901234567953");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An unknown barcode shows a "not found" dialog, and its positive button closes the
		// product page.
		assertEquals("没有找到该产品", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(none.isFinishing());
	}
}
