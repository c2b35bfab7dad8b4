/*
 * Static helpers for the AMap map view. They set up the my-location layer, place store markers and
 * move the camera. Each store marker carries its StoreBean through setObject, and the click
 * listener reads it back through getObject to open StoreDetailActivity. The camera calls are
 * instant moves, not animations.
 */
package com.cc.maybelline.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.LatLngBounds.Builder;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.cc.maybelline.R;
import com.cc.maybelline.StoreDetailActivity;
import com.cc.maybelline.bean.CityBean;
import com.cc.maybelline.bean.StoreBean;

import java.util.ArrayList;

public class AmapHelper {
	
	  /**
	   * The style is applied before the location source is set and the layer is enabled, so the
	   * first fix is drawn with the custom icon and stroke.
	   */
	  public static void setMyLocation(LocationSource locationSource,AMap aMap) {
		  MyLocationStyle locationStyle = new MyLocationStyle();
		  locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_blue));
		  locationStyle.strokeColor(Color.BLACK);
		  locationStyle.strokeWidth(5.0f);
		  aMap.setMyLocationStyle(locationStyle);
		  aMap.setLocationSource(locationSource);
		  aMap.setMyLocationEnabled(true);
	}
	  /**
	   * A null list does nothing, and no click listener is installed. Otherwise the listener is
	   * set once for the whole map, and the camera is fitted to include every store.
	   */
	  public static void addMarkersToMap(final Activity activity, AMap aMap,final ArrayList<StoreBean> storeBeans,final CityBean cityBean) {
		  if (null != storeBeans) {
			  aMap.setOnMarkerClickListener(new OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker marker) {
					StoreBean storeBean = (StoreBean) marker.getObject();
					Intent intent = new Intent(activity, StoreDetailActivity.class);
					intent.putExtra("store", storeBean);
					intent.putExtra("cityBean", cityBean);
					activity.startActivity(intent);
					// Returning false keeps the map's default marker click handling in place
					// alongside the activity launch.
					return false;
				}
			});
			
			Builder boundsBuilder = new LatLngBounds.Builder();
			
			for (int i = 0; i < storeBeans.size(); i++) {
				StoreBean storeBean = storeBeans.get(i);
				Marker marker = aMap.addMarker(new MarkerOptions()
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mylocation))
										.anchor(0.5f, 1.0f)
										.title(storeBean.Name)
										.snippet(storeBean.Address)
										.perspective(true)
						                .draggable(true)
										.position(new LatLng(storeBean.Latitude, storeBean.Longitude)));
				// Attaching the bean here is what lets onMarkerClick cast getObject back to
				// StoreBean; a marker added without it would break that cast.
				marker.setObject(storeBean);
				boundsBuilder.include(new LatLng(storeBean.Latitude, storeBean.Longitude));
			}
			// Fits all collected store positions into view with 10 pixels of padding.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 10));
		}
	}
	  
	  /**
	   * Adds a single store marker and centres on it. Unlike addMarkersToMap, it installs no click
	   * listener.
	   */
	  public static void addMarkerToMap(Activity activity, AMap aMap,final StoreBean storeBean ) {
		if (null != storeBean) {
			Marker marker = aMap.addMarker(new MarkerOptions()
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mylocation))
										.anchor(0.5f, 1.0f)
										.title(storeBean.Name)
										.snippet(storeBean.Address)
										.perspective(true)
						                .draggable(true)
										.position(new LatLng(storeBean.Latitude, storeBean.Longitude)));
			marker.setObject(storeBean);
            animto(aMap, storeBean);

		}
	}
	
	  
	  
	  /**
	   * Centres on the store and zooms in. The final zoomTo(18) fixes the level regardless of the
	   * zoomIn before it.
	   */
	  public static void animto(AMap aMap ,StoreBean storeBean) {	 
	        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(storeBean.Latitude, storeBean.Longitude)));
	        aMap.moveCamera(CameraUpdateFactory.zoomIn());
	        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));		
	}
	  
	  /**
	   * Drops a centre-anchored marker at the given coordinates, then centres there and ends at
	   * zoom 15.
	   */
	  public static void animto(AMap aMap ,double Latitude, double Longitude) {	
		  
		  aMap.addMarker(new MarkerOptions()
		  .icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_blue))
		  .anchor(0.5f, 0.5f)
		  .perspective(true)
           .position(new LatLng(Latitude, Longitude)));

        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Latitude, Longitude)));
        aMap.moveCamera(CameraUpdateFactory.zoomIn());
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));		
}
	  
}
