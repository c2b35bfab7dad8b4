/*
 * Stand-in for the AMap SDK's LocationSource: what feeds the map its "my location" fixes.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	/** 开始定位，位置交给 listener */
	public void activate(OnLocationChangedListener listener);

	/** 停止定位 */
	public void deactivate();

	public interface OnLocationChangedListener {
		public void onLocationChanged(Location location);
	}
}
