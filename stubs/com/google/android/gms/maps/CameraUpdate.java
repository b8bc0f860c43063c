/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps): a camera move, made by
 * CameraUpdateFactory; a null part leaves that part of the camera as it is.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
