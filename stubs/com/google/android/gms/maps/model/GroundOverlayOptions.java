/*
 * Stand-in for com.google.android.gms.maps.model.GroundOverlayOptions (Google Maps): an image laid
 * on the ground at a position, with its width and height in metres and its transparency.
 */
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {

	private BitmapDescriptor image;
	private LatLng location;
	private float width;
	private float height;
	private float transparency;

	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}

	public GroundOverlayOptions position(LatLng location, float width, float height) {
		this.location = location;
		this.width = width;
		this.height = height;
		return this;
	}

	public GroundOverlayOptions transparency(float transparency) {
		if (transparency < 0 || transparency > 1) {
			throw new IllegalArgumentException("Transparency must be in the range [0..1]");
		}
		this.transparency = transparency;
		return this;
	}

	public BitmapDescriptor getImage() {
		return image;
	}

	public LatLng getLocation() {
		return location;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getTransparency() {
		return transparency;
	}
}
