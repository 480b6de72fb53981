package com.dradenix.mjweathe;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapViewSetter implements BitmapCallback {

	BitmapViewSetter(OnlineSkinListAdapter skinListAdapter2, ImageView imageView) {
		imageView1 = imageView;
		skinlistadapter2 = skinListAdapter2;
	}

	@Override
	public final void onBitmapReady(Bitmap bitmap) {
		imageView1.setImageBitmap(bitmap);
	}

	private ImageView imageView1;
	private OnlineSkinListAdapter skinlistadapter2;
}
