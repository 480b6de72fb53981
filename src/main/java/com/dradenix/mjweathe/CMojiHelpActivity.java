/*
 * Static help screen: onCreate only inflates the help_activity layout.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.os.Bundle;

public class CMojiHelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.help_activity);
	}
}
