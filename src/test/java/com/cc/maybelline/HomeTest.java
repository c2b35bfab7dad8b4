package com.cc.maybelline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cc.maybelline.adapter.RecommendsGalleryAdapter;
import com.cc.maybelline.tools.PublicParams;
import com.cc.maybelline.view.CoverFlow;

import org.junit.Test;

/**
 * The home job: the launcher opens the recommended looks from the backend, and the left menu.
 */
public class HomeTest extends AppTest {

	static String title(View item) {
		return ((RecommendsGalleryAdapter.ItemView) item.getTag()).nameTv.getText().toString();
	}

	@Test
	public void launcherShowsRecommendedLooksAndMenu() throws Exception {
		RecommendsActivity home = launch();
		CoverFlow gallery = (CoverFlow) home.findViewById(R.id.gallery);
		assertEquals(8, gallery.getAdapter().getCount());
		assertEquals("烟熏猫眼妆", title(gallery.getChildAt(0)));
		assertNotEquals("", PublicParams.getToken(home));

		click(home, R.id.baseLeftLabel);
		assertTrue(home.getSlidingMenu().isMenuShowing());
		assertEquals(View.VISIBLE, home.findViewById(R.id.loginLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.logout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.centerLayout).getVisibility());
		assertFalse(loggedIn());
	}
}
