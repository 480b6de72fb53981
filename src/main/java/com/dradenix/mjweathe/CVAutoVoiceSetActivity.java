/*
 * Settings screen for the scheduled voice report, with an enable checkbox and a time preference
 * that opens a 24-hour picker seeded from the stored "HH:mm". When the checkbox is switched on,
 * onSharedPreferenceChanged checks external storage and the two voice data files, unchecks the box
 * and shows a dialog if either is missing, and warns if no widget is enabled. Every switch-on, and
 * every new time, starts CVAutoVoiceService with the alarm action so that the schedule is
 * recomputed. The change listener is registered in onCreate and removed in onDestroy.
 */
package com.dradenix.mjweathe;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.TimePicker;

import java.io.File;

public class CVAutoVoiceSetActivity extends PreferenceActivity implements TimePickerDialog.OnTimeSetListener, SharedPreferences.OnSharedPreferenceChangeListener {

	private SharedPreferences preferences;
	private SharedPrefsStore autoVoiceSettings;
	private WidgetPrefs widgetSettings;
	
	private CShareData shareData;
	private String tag = "AutoVoicePlaySetActivity";
	private Preference timePreference;
	private CheckBoxPreference autoVoiceCheckBox;
	/**
	 * Shows the dialog chosen by id: 0 is no storage, 1 is missing voice data, 2 is the time
	 * picker and 4 is the widget notice. Other ids do nothing.
	 */
	private void showVoiceDialog(int id) {
		
		switch (id) { 

			case 0: // 加载sdcard失败
				new AlertDialog.Builder(CVAutoVoiceSetActivity.this)
					.setTitle("墨迹天气提示信息")
					.setIcon(R.drawable.caution)
					.setMessage("加载Sdcard失败。请检查sdcard是否存在！")
					.setPositiveButton("确定", new AutoVoiceFinishClickListener(CVAutoVoiceSetActivity.this))
					.setOnCancelListener(new AutoVoiceCancelListener(CVAutoVoiceSetActivity.this)).show();
				break;
			case 1: // 检查到语音数据文件不存在
				new AlertDialog.Builder(CVAutoVoiceSetActivity.this)
				.setTitle("墨迹天气提示信息")
						.setIcon(R.drawable.caution)
						.setMessage("检查到语音数据文件不存在。建议下载语音播报数据包，以体验更好的语音天气播报服务。语音数据包为2M左右，建议使用wifi下载。")
						.setPositiveButton("开始下载", new VoiceDownloadClickListener(CVAutoVoiceSetActivity.this))
						.setNegativeButton("以后再说", new FinishVoiceSetClickListener(CVAutoVoiceSetActivity.this))
						.setOnCancelListener(new DismissFinishOnCancelListener(CVAutoVoiceSetActivity.this)).show();
				break;

			case 2:// 创建时间对话框
				// The stored time must hold two numeric parts around ":", otherwise parseInt or
				// the array index throws.
				String[] timerStr = autoVoiceSettings.getSetAutoTime().split(":");
				new TimePickerDialog(this, this, Integer.parseInt(timerStr[0]), Integer.parseInt(timerStr[1]), true).show();
				break;
			case 4:
				new AlertDialog.Builder(CVAutoVoiceSetActivity.this)
					.setTitle("墨迹天气提示信息")
					.setIcon(R.drawable.caution)
					.setMessage(R.string.voice_alert)
					.setPositiveButton("确定", new VoiceSetNoOpClickListener(CVAutoVoiceSetActivity.this))
					.setOnCancelListener(new VoiceSetDismissCancelListener(CVAutoVoiceSetActivity.this)).show();
				break;	

			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.autovoicepreferences);
		shareData = (CShareData) this.getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		autoVoiceSettings = new SharedPrefsStore(preferences);
		
		widgetSettings = new WidgetPrefs(getSharedPreferences(WeatherInfoConfig.infoKey, 0));
		autoVoiceCheckBox = (CheckBoxPreference) this.findPreference("EnableAutoVoicePlay");
		autoVoiceCheckBox.setSummaryOn("已开启");
		autoVoiceCheckBox.setSummaryOff("已关闭");
		autoVoiceCheckBox.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		timePreference = this.findPreference("setautotime");
		timePreference.setSummary("语音播报时间设置为: " + autoVoiceSettings.getSetAutoTime());
		timePreference.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	protected void onDestroy() {
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Compared by identity with the instance found in onCreate, so only that preference opens
		// the picker.
		if (preference == timePreference){
			showVoiceDialog(2);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("EnableAutoVoicePlay")) {
			if (autoVoiceCheckBox.isChecked()) {

				File file1 = new File(CShareData.tempDataDir + "1.dat");
				File file2 = new File(CShareData.tempDataDir + "2.dat");
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == false) {
					// Unchecking here saves the value again, which fires this listener once more;
					// with the box unchecked, that call does nothing.
					autoVoiceCheckBox.setChecked(false);
					showVoiceDialog(0); // 加载sdcard失败
				} else if (file1.exists() == false || file2.exists() == false) {
					autoVoiceCheckBox.setChecked(false);
					showVoiceDialog(1); // 检查到语音数据文件不存在
				}else if(!widgetSettings.isWidget4x2Enabled() && !widgetSettings.isWidget4x1Enabled()){
					showVoiceDialog(4);
				}
				// Runs in every branch, including the failed ones above, so the service always
				// recomputes the alarm.
				Intent intent = new Intent(this, CVAutoVoiceService.class);
				intent.putExtra("voliceplay", "com.dradenix.mjweathe.voliceplay.alarm");
				this.startService(intent);
			}
		}
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Pads to two digits, e.g. 7 and 5 give "07:05", the form that case 2 splits and that the
		// service parses as "HH:mm".
		String minuteStr = (minute < 10) ? ("0" + minute) : minute + "";
		String hourStr = (hourOfDay < 10) ? ("0" + hourOfDay) : hourOfDay + "";
		String timeStr = hourStr + ":" + minuteStr;
		Log.d(tag, timeStr);
		timePreference.setSummary("语音播报时间设置为: " + timeStr);
		autoVoiceSettings.saveSetAutoTime(timeStr);

		// Restarting the service cancels the old alarm and arms one for the new slot.
		Intent intent = new Intent(this, CVAutoVoiceService.class);
		intent.putExtra("voliceplay", "com.dradenix.mjweathe.voliceplay.alarm");
		this.startService(intent);
	}

}
