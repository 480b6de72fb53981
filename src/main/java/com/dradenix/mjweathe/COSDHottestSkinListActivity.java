/*
 * Opens the shared skin list screen with list type "2"; all loading and display is done in
 * SkinListBaseActivity.
 */
package com.dradenix.mjweathe;

import android.os.Bundle;

/**
 * 热门皮肤
 */
public class COSDHottestSkinListActivity extends SkinListBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setUpSkinList("2");
	}

}
