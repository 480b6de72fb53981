/*
 * Desktop widget settings screen built from a preference XML. onCreate looks up each preference by
 * key, and onPreferenceTreeClick compares the clicked preference by identity to send it to a
 * MessageDialog chooser, another activity or an inline reset. Settings are written through
 * WidgetPrefs over the shared preferences file and mirrored into the CShareData application
 * object. CShareData also says which widgets are placed and what the screen resolution type is.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class CDesktopSettingActivity extends PreferenceActivity {
	private Preference backgroundCheckPref;
	private Preference backgroundAlphaPref;
	private Preference numberStylePref;
	private Preference numberColorPref;
	private Preference defaultDesktopPref;
	private Preference installSkinPref;
	private Preference manageSkinPref;
	private Preference customizeShortcutPref;
	private Preference desktopHelpPref;

	private CShareData shareData;
	private WidgetPrefs prefs;
	private MessageDialog dialogs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the findPreference calls, or they would find nothing.
		addPreferencesFromResource(R.xml.desktop_preference);

		// appearance
		this.numberStylePref = findPreference("NumberStyle");
		this.numberColorPref = findPreference("NumberColor");
		this.backgroundCheckPref = findPreference("BackgroundCheck");
		this.backgroundAlphaPref = findPreference("BackgroundAlpha");
		this.defaultDesktopPref = findPreference("DefaultDesktop");

		// selector skin
		installSkinPref = findPreference("InstallSkin_sdcard");
		manageSkinPref = findPreference("ManageSkin");

		// shortcut
		customizeShortcutPref = findPreference("Customize_Shortcut_Button");

		// help
		desktopHelpPref = findPreference("Desktop_help");

		// Unlike the main settings screen, this dialog helper gets no handler.
		dialogs = new MessageDialog(this, null);
		// The application class must be CShareData, or this cast throws.
		this.shareData = (CShareData) this.getApplication();
		SharedPreferences systemPrefs = this.getSharedPreferences(WeatherInfoConfig.infoKey, Context.MODE_PRIVATE);
		this.prefs = new WidgetPrefs(systemPrefs);

		// The background alpha option can be used only while the update choice is not 1. The
		// choice dialog below is also given this preference.
		if (this.prefs.getUpdateChoice() != 1) {
			backgroundAlphaPref.setEnabled(true);
		} else {
			backgroundAlphaPref.setEnabled(false);
		}

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		if (preference == this.numberStylePref) {
			dialogs.showWidgetChoiceDialog();
		} else if (preference == this.numberColorPref) {
			dialogs.showWidgetStyleChoiceDialog();
		} else if (preference == this.backgroundCheckPref) {
			dialogs.showUpdateChoiceDialog(backgroundAlphaPref);
		} else if (preference == this.backgroundAlphaPref) {
			// The colour picker is started in a new task and told through the CalledFrom extra
			// that the main screen opened it.
			Intent openColorPicker = new Intent(this,
					CChangeColorSampleActivity.class);
			openColorPicker.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle from = new Bundle();
			from.putString("CalledFrom", "mainActivity");
			openColorPicker.putExtras(from);
			startActivity(openColorPicker);
		} else if (preference == this.defaultDesktopPref) {
			// Restores the defaults. Each WidgetPrefs write is paired with the matching CShareData
			// field (widget type 1 with digitColor 1, update choice 0 with backgroundMode 0, style
			// 2 with clockMode 2), so code that reads shareData sees the new values without
			// rereading the prefs.
			prefs.setWidgetType(1);
			shareData.digitColor = 1;
			prefs.setUpdateChoice(0);
			shareData.backgroundMode = 0;
			prefs.setWidgetStyle(2);
			shareData.clockMode = 2;
			prefs.setSkinName("ORG");
			prefs.setWidgetColor(0);
			shareData.widgetColor = 0;
			prefs.save();

			prefs.setSkinName("ORG");
			prefs.setWidgetColor(0);
			shareData.widgetColor = 0;
			prefs.save();
			dialogs.showMessageDialog(R.string.setting_default_desktop);
			// Only widgets marked as placed are asked to reload their skin.
			// CFastLoaderActivity.onCreate sets these flags from WidgetPrefs.
			if (shareData.widget4x1Placed) {
				// 刷新4x1插件
				Intent reload41Intent = new Intent(this,
						CMojiWidget4x1$W41ReloadSkinService.class);
				startService(reload41Intent);
			}
			if (shareData.widget4x2Placed) {
				// 刷新4x2插件
				Intent reload42Intent = new Intent(this,
						CMojiWidget4x2$W42ReloadSkinService.class);
				startService(reload42Intent);
			}

		} else if (preference == this.installSkinPref) {
			// Skin install is refused on the 640x960 and 540x960 resolution types.
			// CFastLoaderActivity.onCreate computes resolutionType.
			if (shareData.resolutionType != ScreenResolution.SR_640_960
					&& shareData.resolutionType != ScreenResolution.SR_540_960) {
				Intent intent = new Intent(this, CSkinInstallerActivity.class);
				startActivity(intent);
			} else {
				dialogs.showMessageDialog(R.string.desktop_not_support_skin);
			}
		} else if (preference == this.manageSkinPref) {
			if (shareData.resolutionType != ScreenResolution.SR_640_960
					&& shareData.resolutionType != ScreenResolution.SR_540_960) {
				Intent intent = new Intent(this, CSkinSDCardLoader.class);
				startActivity(intent);
			} else {
				dialogs.showMessageDialog(R.string.desktop_not_support_skin);
			}
		} else if (preference == this.customizeShortcutPref) {
			Intent intent = new Intent(this, CCustomLoaderActivity.class);
			startActivity(intent);
		} else if (preference == this.desktopHelpPref) {
			dialogs.showPluginDescription();
		}
		// Every branch except none still returns the superclass result.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
