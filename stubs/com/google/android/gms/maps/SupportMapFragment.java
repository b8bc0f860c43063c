/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps; the map renderer and
 * its tiles are not available here). A support-v4 Fragment showing a plain light view: the camera,
 * the overlays and one row per marker (title and snippet). Tapping a row opens the marker's info
 * window (the app's InfoWindowAdapter view, or title and snippet) under it; tapping that fires the
 * info window click listener. getMapAsync hands the GoogleMap to the callback on the main thread
 * once the fragment's view exists, as the real one does once the map is ready.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	// A new map with each view, as a map view starts empty when it is made again.
	private GoogleMap map;
	private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();
	private LinearLayout rows;
	private Marker openMarker;

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		pendingCallbacks.add(callback);
		if (rows != null) {
			deliverMap();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		ScrollView view = new ScrollView(context);
		view.setBackgroundColor(Color.rgb(0xE4, 0xEF, 0xDC));
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		rows.setPadding(16, 16, 16, 16);
		view.addView(rows);
		map = new GoogleMap();
		map.onChange = new Runnable() {
			public void run() {
				showMap();
			}
		};
		showMap();
		deliverMap();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map.onChange = null;
		rows = null;
	}

	private void deliverMap() {
		final List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(pendingCallbacks);
		pendingCallbacks.clear();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (OnMapReadyCallback callback : callbacks) {
					callback.onMapReady(map);
				}
			}
		});
	}

	private void showMap() {
		if (rows == null) {
			return;
		}
		Context context = rows.getContext();
		rows.removeAllViews();
		TextView camera = new TextView(context);
		camera.setTextColor(Color.DKGRAY);
		camera.setText("Map centre " + map.getCameraTarget().latitude + ", " + map.getCameraTarget().longitude
				+ ", zoom " + map.getCameraZoom() + ", overlays " + map.getGroundOverlays().size()
				+ (map.isMyLocationEnabled() ? ", my location on" : ""));
		rows.addView(camera);
		for (final Marker marker : map.getMarkers()) {
			TextView row = new TextView(context);
			row.setTextColor(Color.rgb(0x8B, 0x10, 0x10));
			row.setTextSize(16);
			row.setPadding(0, 12, 0, 12);
			row.setText("\u25CF " + marker.getTitle() + (marker.getSnippet() != null ? " - " + marker.getSnippet() : ""));
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					openMarker = marker == openMarker ? null : marker;
					showMap();
				}
			});
			rows.addView(row);
			if (marker == openMarker) {
				View window = infoWindow(context, marker);
				window.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						map.clickInfoWindow(marker);
					}
				});
				rows.addView(window);
			}
		}
	}

	private View infoWindow(Context context, Marker marker) {
		View window = null;
		if (map.infoWindowAdapter != null) {
			window = map.infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = map.infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null) {
			TextView text = new TextView(context);
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.BLACK);
			text.setPadding(12, 8, 12, 8);
			text.setText(marker.getTitle() + (marker.getSnippet() != null ? "\n" + marker.getSnippet() : ""));
			window = text;
		}
		return window;
	}

	/** The stand-in's own accessor for tests: the map this fragment hands to getMapAsync. */
	public GoogleMap getMap() {
		return map;
	}
}
