/*
 * Tracks the device position from both the GPS and network providers and shares it two ways:
 * getters for the last latitude, longitude and city, and the map LocationSource interface, which
 * passes each fix on to the map's location layer while it is active. Updates arrive on the main
 * looper; each one stores the location, passes it on, and starts a thread that reverse-geocodes it
 * into a city name.
 */
package com.cc.maybelline.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.maps.LocationSource;

import java.util.List;
import java.util.Locale;

/**
 * 定位：从LocationManager取得位置，保存最后一次位置和城市，并转给地图的定位图层
 */
public class GaoDeLocation implements LocationSource, LocationListener {
	/**
	 * The helper itself, for map code that takes a location source.
	 */
	public LocationSource source = this;
	private Context context;
	private Location location;
	private String city;
	private OnLocationChangedListener mListener;

	public GaoDeLocation(Context context) {
		this.context = context;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A provider that is missing or not permitted throws; the exception is caught so the other
		// provider is still requested.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				// Zero minimum time and distance, so every fix a provider produces is delivered.
				lm.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public double getLatitude() {
		// Returns 0 before the first fix, so 0,0 means there is no location yet.
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	/** 城市名，未知时为null */
	public String getCity() {
		return city;
	}

	@Override
	public void onLocationChanged(final Location location) {
		this.location = location;
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
		// Geocoder lookups are blocking and may use the network, so they run off the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					// An empty result or a missing locality keeps the previous city.
					if (list != null && list.size() > 0 && list.get(0).getLocality() != null) {
						city = list.get(0).getLocality();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (location != null) {
			// A layer that becomes active after the first fix is shown the last known position at
			// once.
			listener.onLocationChanged(location);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
