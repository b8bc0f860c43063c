/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps; the map renderer and its tiles
 * are not available here). It keeps what the app sets (markers, ground overlays, camera target and
 * zoom, the my-location layer, the info window adapter and click listener) for SupportMapFragment
 * to show. clickInfoWindow(marker) is what a tap on a marker's info window does; tests call it.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<GroundOverlayOptions> groundOverlays = new ArrayList<GroundOverlayOptions>();
	private LatLng cameraTarget = new LatLng(0, 0);
	private float cameraZoom = 2;
	private boolean myLocationEnabled;
	InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	/** Set by SupportMapFragment to redraw its view after a change. */
	Runnable onChange;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		if (options.getPosition() == null) {
			throw new IllegalArgumentException("no position in marker options");
		}
		Marker marker = new Marker(options);
		markers.add(marker);
		changed();
		return marker;
	}

	public void addGroundOverlay(GroundOverlayOptions options) {
		if (options.getImage() == null || options.getLocation() == null) {
			throw new IllegalArgumentException("ground overlay needs an image and a position");
		}
		groundOverlays.add(options);
		changed();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (update.zoom != null) {
			cameraZoom = Math.max(2, Math.min(21, update.zoom));
		}
		changed();
	}

	/** Moves the camera at once: the stand-in does not animate. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		changed();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	/* Stand-in's own members, read by SupportMapFragment's view and by tests. */

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public List<GroundOverlayOptions> getGroundOverlays() {
		return Collections.unmodifiableList(groundOverlays);
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getCameraZoom() {
		return cameraZoom;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** A tap on the marker's info window: fires the listener the app set, if any. */
	public void clickInfoWindow(Marker marker) {
		if (onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	private void changed() {
		if (onChange != null) {
			onChange.run();
		}
	}
}
