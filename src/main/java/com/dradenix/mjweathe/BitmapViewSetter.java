/*
 * Callback that puts a ready bitmap into the ImageView it was built with; setImageBitmap is called
 * directly, so onBitmapReady must run on the UI thread.
 */
package com.dradenix.mjweathe;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapViewSetter implements BitmapCallback {

	BitmapViewSetter(OnlineSkinListAdapter adapter, ImageView imageView) {
		this.imageView = imageView;
		this.adapter = adapter;
	}

	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	private ImageView imageView;
	private OnlineSkinListAdapter adapter;
}
