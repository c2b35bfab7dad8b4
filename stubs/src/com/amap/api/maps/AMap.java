/*
 * Stand-in for the AMap SDK's AMap: keeps the markers, the camera (centre and zoom) and the
 * location source it is given, and draws nothing. Each marker gets a child view in the MapView
 * (tagged with its Marker) whose click calls the marker click listener.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMapLoadedListener {
		public void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		public boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	OnMapLoadedListener onMapLoadedListener;
	private OnMarkerClickListener onMarkerClickListener;
	private LocationSource locationSource;
	private Location myLocation;
	private LatLng cameraTarget;
	private float cameraZoom = 10;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		onMapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** 不画定位图层 */
	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** 打开时向定位源要位置，收到的位置记为我的位置 */
	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource == null) {
			return;
		}
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {

				@Override
				public void onLocationChanged(Location location) {
					myLocation = location;
				}
			});
		} else {
			locationSource.deactivate();
		}
	}

	/** 加一个标记，并在 MapView 里放它的视图 */
	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options);
		ImageView view = new ImageView(mapView.getContext());
		// With no icon the view stays empty, while AMap falls back to its default pin.
		if (options.getIcon() != null) {
			view.setImageResource(options.getIcon().getResId());
		}
		view.setContentDescription(options.getTitle());
		view.setTag(marker);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onMarkerClickListener != null) {
					onMarkerClickListener.onMarkerClick(marker);
				}
			}
		});
		mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (update.bounds != null && update.bounds.southwest != null) {
			cameraTarget = new LatLng((update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
					(update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
		}
		if (!Float.isNaN(update.zoomTo)) {
			cameraZoom = update.zoomTo;
		}
		// The zoom is not clamped here, unlike AMap, which keeps it between the map's minimum and
		// maximum levels, so repeated zoomIn keeps adding 1 in this stub.
		cameraZoom += update.zoomBy;
	}

	/** 已加的标记（测试用） */
	public List<Marker> getMarkers() {
		return markers;
	}

	/** 镜头中心，未移动过为 null（测试用） */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/** 镜头缩放级别（测试用） */
	public float getCameraZoom() {
		return cameraZoom;
	}

	/** 定位源给的最后位置，没有为 null */
	public Location getMyLocation() {
		return myLocation;
	}
}
