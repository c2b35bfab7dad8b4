/*
 * Stand-in for the AMap SDK's MapView: a plain frame that draws no map. Each marker of its AMap
 * is a child view; onMapLoaded is posted once the view is first resumed.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private AMap aMap;
	private boolean loaded;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable mapLoaded = new Runnable() {

		@Override
		public void run() {
			loaded = true;
			if (getMap().onMapLoadedListener != null) {
				getMap().onMapLoadedListener.onMapLoaded();
			}
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (aMap == null) {
			aMap = new AMap(this);
		}
		return aMap;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	/** 第一次恢复后通知地图已加载 */
	public void onResume() {
		if (!loaded) {
			// Loaded is reported once, on a main-looper post after a resume, not when tiles finish
			// as in AMap; a pause before it runs cancels it until the next resume.
			handler.post(mapLoaded);
		}
	}

	public void onPause() {
		handler.removeCallbacks(mapLoaded);
	}

	public void onDestroy() {
		handler.removeCallbacks(mapLoaded);
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
