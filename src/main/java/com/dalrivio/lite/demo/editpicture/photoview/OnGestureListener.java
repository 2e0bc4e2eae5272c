/*
 * Callbacks that report drag offsets, fling velocities, and scale factors around a focus point.
 */
package com.dalrivio.lite.demo.editpicture.photoview;

interface OnGestureListener {

	void onDrag (float dx, float dy);

	void onFling (float startX, float startY, float velocityX, float velocityY);

	void onScale (float scaleFactor, float focusX, float focusY);
}
