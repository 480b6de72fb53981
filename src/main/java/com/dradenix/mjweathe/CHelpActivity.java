/*
 * Empty activity: onCreate only calls the superclass and sets no layout.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.os.Bundle;

public class CHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
