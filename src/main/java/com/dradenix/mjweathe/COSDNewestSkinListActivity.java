/*
 * Opens the shared skin list screen with list type "1"; all loading and display is done in
 * SkinListBaseActivity.
 */
package com.dradenix.mjweathe;

import android.os.Bundle;

/**
 * 最新皮肤
 */
public class COSDNewestSkinListActivity extends SkinListBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpSkinList("1");
	}

}
