/*
 * Main settings menu. Each clicked preference opens a sub-screen activity or a MessageDialog.
 * onCreate starts a NetworkThread that is given CShareData, WidgetPrefs, messageHandler and this
 * activity. The activity then talks to the thread by sending numbered messages to the thread's own
 * handler, which ensureUpdateHandler fetches on first use. A click on check_newVersion sends code
 * 8, and onDestroy sends code 4.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class CMoJiSettingActivity extends PreferenceActivity {
	private WidgetPrefs prefs;
	private Handler messageHandler = new SettingMessageHandler(this);
	private NetworkThread networkThread;
	private CShareData shareData;
	Handler handler;
	MessageDialog dialogs;

	private IconPreferenceScreen desktopPref;
	private IconPreferenceScreen voicePref;
	private IconPreferenceScreen shareSettingPref;
	private IconPreferenceScreen autoUpdatePref;
	private IconPreferenceScreen sentSuggestionPref;
	private IconPreferenceScreen checkVersionPref;
	private IconPreferenceScreen helpPref;
	private IconPreferenceScreen aboutPref;

	/**
	 * Caches the network thread's handler on first call. networkThread must already exist, and
	 * every use of handler here is preceded by this call.
	 */
	public final void ensureUpdateHandler() {
		if (this.handler == null) {
			this.handler = this.networkThread.getThreadHandler();
		}
	}

	/**
	 * The answer of the version check: a title and a message with an OK button.
	 */
	final void showVersionDialog(int titleId, int messageId) {
		// The OK button has no listener, so clicking it just closes the dialog.
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.warn)
		.setTitle(titleId)
		.setMessage(messageId)
		.setPositiveButton(R.string.button_ok, null)
		.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.moji_setting_preference);
		// desktop

		this.desktopPref = (IconPreferenceScreen) findPreference("desktop");
		// voice
		this.voicePref = (IconPreferenceScreen) findPreference("voice");
		// Share Setting
		this.shareSettingPref = (IconPreferenceScreen) findPreference("shareSetting");
		// auto Update
		this.autoUpdatePref = (IconPreferenceScreen) findPreference("auto_update");
		this.sentSuggestionPref = (IconPreferenceScreen) findPreference("sent_suggestion");
		this.checkVersionPref = (IconPreferenceScreen) findPreference("check_newVersion");
		this.helpPref = (IconPreferenceScreen) findPreference("help");
		this.aboutPref = (IconPreferenceScreen) findPreference("about_us");

		// The same messageHandler is handed to both the dialogs and the network thread.
		dialogs = new MessageDialog(this, this.messageHandler);
		shareData = (CShareData) this.getApplication();
		SharedPreferences systemPrefs = this.getSharedPreferences(
				WeatherInfoConfig.infoKey, Context.MODE_PRIVATE);
		this.prefs = new WidgetPrefs(systemPrefs);

		// 后台更新线程
		this.networkThread = new NetworkThread(shareData, prefs,
				messageHandler, this);
		// The thread starts as soon as the screen is created, before any message is sent to it.
		this.networkThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check guards the case where onCreate did not create the thread. Code 4 goes out
		// after the superclass teardown.
		if (this.networkThread != null) {
			this.ensureUpdateHandler();
			Message message = this.handler
					.obtainMessage(4);
			this.handler.sendMessage(message);
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		if (preference == desktopPref) {

			Intent intent = new Intent(this, CDesktopSettingActivity.class);

			startActivity(intent);

		} else if (preference == voicePref) {
			Intent intent = new Intent(this, CVAutoVoiceSetActivity.class);
			startActivity(intent);
		} else if (preference == shareSettingPref) {
			Intent intent = new Intent(this, CWShareSettingActivity.class);
			startActivity(intent);
		} else if (preference == autoUpdatePref) {
			Intent intent = new Intent(this, CAutoUpdateSetting.class);
			startActivity(intent);
		} else if (preference == sentSuggestionPref) {
			// Feedback needs a network. Open dialogs are dismissed first, so only the connection
			// error stays on screen.
			boolean hasNetWork = AppUtils.isNetworkAvailable(this);
			if (!hasNetWork) {
				dialogs.dismissDialogs();
				dialogs.showMessageDialog(R.string.box_create_connection_failed);
			} else {
				dialogs.showFeedbackDialog();
			}
		} else if (preference == checkVersionPref) {
			boolean hasNetWork = AppUtils.isNetworkAvailable(this);
			if (!hasNetWork) {
				dialogs.dismissDialogs();
				dialogs.showMessageDialog(R.string.box_create_connection_failed);
				// Returns true at once, consuming the click without the superclass call or the
				// version request.
				return true;
			}
			this.ensureUpdateHandler();
			// Code 8 is queued to the network thread. The checking message shows while it works.
			Message msg = this.handler.obtainMessage(8);
			this.handler.sendMessage(msg);
			dialogs.dismissDialogs();
			dialogs.showMessageDialog(R.string.checking_version);
		} else if (preference == helpPref) {
			Intent intent = new Intent(this, CMojiHelpActivity.class);
			startActivity(intent);
		} else if (preference == aboutPref) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

}
