/*
 * Click handler that opens a titled dialog listing the widget help items from a string-array
 * resource; a picked item goes to WidgetDialogClickListener, which receives this listener.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.view.View;

final class WidgetHelpClickListener implements View.OnClickListener {
		final CFastLoaderActivity activity;
		
		WidgetHelpClickListener(CFastLoaderActivity activity)
		{
			super();
			this.activity = activity;
		}
	
		@Override
		public final void onClick(View v) 
		{ 
			new AlertDialog.Builder(activity)
				.setTitle("桌面插件相关设置及帮助")
				.setItems(R.array.mainweatherwidgethelp_items,
						new WidgetDialogClickListener(this))
			   .create()
			   .show();
		}
	}
