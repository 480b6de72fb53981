/*
 * Reacts to tab changes in the skin selector. On the "hottest" and "newest" tabs, it shows a
 * network error when there is no connection. When the device is not on Wi-Fi and
 * prefs.shouldShowTip() holds, it also shows a tip whose buttons open Wi-Fi settings, finish, or
 * do nothing. "installed" and any other tab do nothing.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TabHost;

/**
 * 皮肤tab切换事件
 */
final class SkinTabChangeListener extends DialogHolder implements TabHost.OnTabChangeListener, RequestInvoker {
	final COSDSkinSelector selector;
	private MessageDialog messageDialog;
	final WidgetPrefs prefs;
	
	SkinTabChangeListener(COSDSkinSelector selector, MessageDialog messageDialog, WidgetPrefs prefs) {
		this.selector = selector;
		this.messageDialog = messageDialog;
		this.prefs = prefs;
		this.activity = selector;
		// Registers itself as DialogHolder's invoker, so invoke() below is the action reached
		// through the tip's positive button.
		this.invoker = this;
	}

	/**
	 * The traffic tip's positive button: opens the system Wi-Fi settings.
	 */
	@Override
	public void invoke() {
		selector.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	@Override
	public void onTabChanged(String tabId) {
		if (tabId.equals("hottest") || tabId.equals("newest")) {
			if (!AppUtils.isNetworkAvailable(this.selector)) {
				this.messageDialog.showErrorMessageDialog(R.string.net_false);
			}
			// This check is independent of the one above, so the tip may follow the network error
			// dialog.
			if (!AppUtils.isWifi(this.selector)) {
				if (this.prefs.shouldShowTip()) {
					new AlertDialog.Builder(selector).setIcon(
							R.drawable.icon_chancel_white)
							.setTitle(R.string.oat_tip)
							.setMessage(R.string.toast_sync_text)
							.setPositiveButton(R.string.oat_open,
									new InvokeOnClickListener(this))
							.setNegativeButton(R.string.oat_finish,
									new FinishOnClickListener(this))
							.setNeutralButton(R.string.dia_cancel,
									new NoOpOnClickListener(this)).create()
							.show();
				}
			}
		} else if (tabId.equals("installed")) {
			return;
		}
	}
}
