/*
 * Builds and shows the app's message, choice and detail dialogs, and starts widget update
 * services. Each show method builds a dialog with AlertDialog.Builder or Dialog and attaches
 * listener objects constructed with this instance. Most of them store the result in dialog so
 * dismissDialogs can close it later. Listeners reach back through the package-visible prefs,
 * shareData and context fields, and some call startImmediateUpdate after saving a choice. The
 * constructor needs a Context whose application object is a CShareData.
 */
package com.dradenix.mjweathe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

final class MessageDialog {

	CShareData shareData = null;
	private Dialog dialog = null;
	private ProgressDialog progressDialog = null;
	private int dialogMode = 0;
	WidgetPrefs prefs = null;

	Handler handler = null;
	Context context = null;

	/**
	 * Static, so it is shared by every instance; each showLinkDialog call overwrites it and the
	 * latest link wins.
	 */
	static String pendingUrl = "";

	/**
	 * 构造函数
	 * 初始化成员变量，获取共享数据
	 * 
	 * @param c Context
	 * @param h Handler
	 */
	public MessageDialog(Context c, Handler h) {
		handler = h;
		context = c;
		// The cast throws ClassCastException unless the application object is a CShareData, so
		// only contexts of this app may be passed in.
		shareData = (CShareData)context.getApplicationContext();
		// Widget settings are read from the private preference file named by
		// WeatherInfoConfig.infoKey.
		prefs = new WidgetPrefs(context.getSharedPreferences(WeatherInfoConfig.infoKey, Activity.MODE_PRIVATE));	
	}

	/**
	 * 启动widget更新服务
	 */
	private void startWidgetServices() {
		// widget 4x2
		if (prefs.isWidget4x2Enabled() && !CMojiWidget4x2.serviceRunning) {
			// Each service starts only when its widget is enabled and its class reports
			// serviceRunning as false, so repeated calls do not start a running service again.
			context.startService(new Intent(context, CMojiWidget4x2$W42UpdateService.class));
		}
		// widget 4x1
		if (prefs.isWidget4x1Enabled() && !CMojiWidget4x1.serviceRunning) {
			context.startService(new Intent(context, CMojiWidget4x1$W41UpdateService.class));
		}
	}


	/**
	 * 释放dialog资源
	 */
	public final void dismissDialogs() {
		// The null checks let this run when nothing is showing, and clearing both fields makes a
		// second call do nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		progressDialog = null;
	}


	/**
	 * 用于对话框弹出
	 * 
	 * @param contentId 对话框内容id
	 */
	public final void showMessageDialog(int contentId) {
		// Assigning dialog replaces the earlier reference without dismissing it, so dismissDialogs
		// closes only the most recent dialog kept in this field.
		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle(R.string.sys_message)
		.setMessage(contentId)
		.setPositiveButton(R.string.button_ok, new NoopClickListener(this))
		.create();

		dialog.show();
	}

	/**
	 * 对话框弹出(方法重载)
	 * 
	 * @param contentId 对话框内容id
	 * @param okButtonId ok按钮id
	 */
	public final void showMessageWithCancel(int contentId, int okButtonId) {
		// The confirm button uses the same UpdateConfirmListener as showVoiceUpdateDialog, with a
		// caller-chosen label.
		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle(R.string.sys_message)
		.setMessage(contentId)
		.setPositiveButton(okButtonId, new UpdateConfirmListener(this))
		.setNegativeButton( R.string.button_cancel, new NoOpMessageCancelListener(this))
		.create();

		dialog.show();
	}

	/**
	 * 更新时间点选择对话框弹出
	 * 
	 * @param preference 更新参数配置对象
	 */
	public final void showUpdateChoiceDialog(final Preference preference) {

		// Runs before the picker opens, so any enabled widget whose update service is not running
		// gets one started.
		startWidgetServices();

		// Shown directly and not kept in dialog, so dismissDialogs cannot close it; the stored
		// update choice is preselected.
		new AlertDialog.Builder(context)
		.setTitle(R.string.update_setting)
		// 单选对话框
		.setSingleChoiceItems(R.array.updatechoice_values, prefs.getUpdateChoice(),
				new PreferenceChoiceListener(this, preference))
				.setNegativeButton(R.string.button_cancel, new DismissDialogListener(this))
				.show();
	}

	/**
	 * 语音播报提示对话框弹出
	 * 
	 * @param prefs widgetPrefs 更新参数配置对象
	 */
	public final void showVoiceDownloadPrompt(final WidgetPrefs prefs) {

		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle("语音播报提示")
		.setMessage(R.string.voice_tail_comment)
		.setPositiveButton("开始下载", new StartDownloadListener(this, prefs) )
		.setNegativeButton("以后再说", new DismissClickListener(this, prefs) )
		.create();

		dialog.show();
	}

	/**
	 * 文本内容对话框弹出
	 * 
	 * @param content 对话框内容
	 */
	public final void showTextDialog(String content) {
		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle(R.string.sys_message)
		.setMessage(content)
		.setPositiveButton(R.string.button_ok, new NoOpTextDialogListener(this))
		.create();

		dialog.show();
	}

	/**
	 * 链接对话框弹出
	 * 
	 * @param content 对话框内容
	 * @param urlLink 链接
	 */
	public final void showLinkDialog(String content, String urlLink) {
		// Drops everything up to and including the first colon, so "Tip:Read more" becomes "Read
		// more"; text without a colon is shown whole. content must be non-null.
		if (content.contains(":")) {
			int index = content.indexOf(":");
			content = content.substring(index + 1);
		}

		// Set before the dialog is built, so the value is already in the static field when the
		// link button can be pressed.
		pendingUrl = urlLink;

		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle(R.string.sys_message)
		.setMessage(content)
		.setPositiveButton("访问链接页面", new OpenUrlClickListener(this))
		.setNegativeButton(R.string.button_ok, new NoOpLinkDialogListener(this))
		.create();

		dialog.show();
	}

	/**
	 * 显示反馈信息
	 */
	public final void showFeedbackDialog() {

		LayoutInflater li = LayoutInflater.from(context);  
		// Inflated with no parent; the same view instance is shown in the dialog and handed to
		// FeedbackSendListener.
		View feedbackView = li.inflate(R.layout.feedback, null);

		dialog = 
				new AlertDialog.Builder(context)
				.setIcon(R.drawable.warn)
				.setTitle("发送反馈（网络形式）")
				.setView(feedbackView)
				.setPositiveButton("发送", new FeedbackSendListener(this, feedbackView))
				.setNegativeButton("取消", new NoopCancelListener(this))
				.create();

		dialog.show();
	}

	/**
	 * 错误对话框弹出
	 * 
	 * @param contentId 对话框内容id
	 */
	public final void showErrorMessageDialog(int contentId) {
		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle(R.string.sys_message)
		.setMessage(contentId)
		.setPositiveButton(R.string.button_ok
				, new FinishActivityListener(this))
				.create();

		dialog.show();
	}

	/**
	 * 刷新对话框弹出
	 * 
	 * @param prefs widgetPrefs 更新参数配置对象
	 */
	public final void showRefreshDialog(final WidgetPrefs prefs) {

		LayoutInflater li = LayoutInflater.from(context);  
		View refreshView = li.inflate(R.layout.refresh, null);

		// OK goes to ConfirmRefreshListener and a back-key cancel goes to CancelListener, and both
		// get the same prefs.
		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle(R.string.refresh_schedule)
		.setView(refreshView)
		.setPositiveButton(R.string.button_ok, new ConfirmRefreshListener(this, prefs) )
		.setOnCancelListener( new CancelListener(this, prefs) )
		.create();

		dialog.show();
	}

	/**
	 * 插件信息对话框弹出
	 */
	public final void showPluginDescription() {

		LayoutInflater li = LayoutInflater.from(context);  
		View descriptionView = li.inflate(R.layout.plugin_description, null);

		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle("墨迹天气插件说明")
		.setView(descriptionView)
		.setPositiveButton(R.string.button_ok, new NoopConfirmListener(this))
		.create();

		dialog.show();
	}

	/**
	 * 重新尝试对话框弹出
	 * 
	 * @param weaKey 城市关键值
	 */
	public final void showRetryDialog(int weaKey) {
		// weaKey is not shown; it is only passed on to ValueClickListener for the OK button.
		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle(R.string.sys_message)
		.setMessage(R.string.message_network_error)
		.setPositiveButton(R.string.button_ok
				, new ValueClickListener(this, weaKey))
				.create();

		dialog.show();
	}

	/**
	 * 旧版本提示对话框弹出
	 */
	public final void showOldVersionDialog() {

		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle("发现并存的旧版墨迹天气")
		.setMessage(R.string.remove_old)
		.setPositiveButton("卸载旧版本", new UninstallOldVersionListener(this))
		.setNegativeButton("不再提示", new ConfirmClickListener(this))
		.setOnCancelListener(new OldVersionCancelListener(this))
		.create();

		dialog.show();
	}

	/**
	 * 城市取消对话框弹出
	 */
	public final void showDeleteCityDialog(final int currentPage) {

		// currentPage is captured in DeleteCityListener when the dialog is shown, not when the
		// user confirms.
		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle(R.string.sys_message)
		.setMessage("请问您是否确认删除当前城市?")
		.setPositiveButton("确认", new DeleteCityListener(this, currentPage))
		.setNegativeButton("取消", new NoopDialogListener(this))
		.create();

		dialog.show();
	}

	/**
	 * 手机内存低对话框弹出
	 */
	public final void showLowMemoryDialog() {

		// OK, cancel and key events each get their own listener.
		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle("天气预报提示")
		.setMessage("程序发现您手机内存不够，点击确定之后天气预报会自动退出，您再次进入本程序就可以正常了。")
		.setPositiveButton("确定", new DialogOkListener(this))
		.setOnCancelListener(new DialogCancelListener(this))
		.setOnKeyListener(new BackKeyListener(this))
		.create();

		dialog.show();
	}

	/**
	 * 对话框弹出
	 * 
	 * @param page 对话框标识id
	 */
	public final void showItemsDialog(int page) {

		// Each tapped item goes to ChoiceDialogListener together with page.
		dialog = new AlertDialog.Builder(context)
		.setTitle(R.string.menu_tool)
		.setItems(R.array.str_t, new ChoiceDialogListener(this, page))
		.create();

		dialog.show();
	}

	/**
	 * 对话框弹出
	 * 
	 */
	public final void showVoiceUpdateDialog() {

		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle("语音播报提示")
		.setMessage("为了体验更好的语音播报服务，请更新当前城市天气数据。")
		.setPositiveButton("确定", new UpdateConfirmListener(this))
		.setNegativeButton("取消", new UpdateCancelListener(this))
		.create();

		dialog.show();
	}

	/**
	 * 天气详细信息对话框弹出
	 */
	public final void showWeatherDetailDialog(int detailIndex) {

		LayoutInflater li = LayoutInflater.from(context);  
		View detailView = li.inflate(R.layout.weather_detail, null);

		// The city comes from shareData's currentPage, not from a parameter; detailIndex must be a
		// valid index into its dailyForecasts.
		CShareData m_shareData = (CShareData)context.getApplicationContext();

		// 取得城市信息
		WeatherInfoHolder cityinfo = m_shareData.getCity(m_shareData.currentPage);

		TextView v = (TextView)detailView.findViewById(R.id.detail_dateandday);

		v.setText(AppUtils.formatWeekday(cityinfo.dailyForecasts[detailIndex].weekDay)
				+ "  " 
				+ AppUtils.formatDate(cityinfo.dailyForecasts[detailIndex].date, false));

		v = (TextView) detailView.findViewById(R.id.detail_weatherdesc);

		// Index 0 is today and uses the live description; other days use the forecast's highDesc.
		if (detailIndex == 0) {
			v.setText(cityinfo.currentWeather.weatherDesc); // 今天显示实况的天气类型
		} else {
			v.setText(cityinfo.dailyForecasts[detailIndex].highDesc);
		}

		v = (TextView) detailView.findViewById(R.id.detail_sunrise);
		// Sunrise and sunset always come from currentWeather, even for later days.
		v.setText("  " + cityinfo.currentWeather.sunrise);
		v = (TextView) detailView.findViewById(R.id.detail_sunset);
		v.setText("  " + cityinfo.currentWeather.sunset);

		TextView dayTempval =
				(TextView)detailView.findViewById(R.id.day_temp_val);
		TextView tempRangeVal =
				(TextView)detailView.findViewById(R.id.temp_range_val);
		TextView windDirVal = 
				(TextView)detailView.findViewById(R.id.wind_direction_val);
		TextView windLevelVal = 
				(TextView)detailView.findViewById(R.id.wind_level_val);
		TextView weatherdescVal = 
				(TextView)detailView.findViewById(R.id.weather_description_val);

		if (detailIndex == 0) {

			dayTempval.setText("实况温度：" + (int)cityinfo.currentWeather.currentTemp + "℃");

			// 当前时间是8:00-18:00之间时显示当天天气，否则显示次日天气
			if (cityinfo.currentWeather.hour >= 8 && cityinfo.currentWeather.hour < 18) {
				tempRangeVal.setText(
						"温度范围："+ (int)cityinfo.dailyForecasts[detailIndex].lowTemp
						+ "~"
						+ (int)cityinfo.dailyForecasts[detailIndex].highTemp
						+ "℃");
			} else {
				// At hour 20 this shows dailyForecasts[0].lowTemp~dailyForecasts[1].highTemp, so
				// at least two forecast entries must exist; hour 8 counts as daytime, hour 18 does
				// not.
				tempRangeVal.setText(
						"温度范围："+ (int)cityinfo.dailyForecasts[detailIndex].lowTemp
						+ "~"
						+ (int)cityinfo.dailyForecasts[detailIndex + 1].highTemp
						+ "℃");
			}
			windDirVal.setText("风向：" + cityinfo.currentWeather.windDirection);
			windLevelVal.setText("风力：" + cityinfo.currentWeather.windLevel + "级");
			weatherdescVal.setText("天气情况：" + cityinfo.currentWeather.weatherDesc);
			// When live data has an error, the temperature and wind rows are hidden and the
			// description falls back to the forecast, while the temperature range stays visible.
			if (cityinfo.currentWeather.error) {
				dayTempval.setVisibility(View.GONE);
				windDirVal.setVisibility(View.GONE);
				windLevelVal.setVisibility(View.GONE);
				weatherdescVal.setText("天气情况：" + cityinfo.dailyForecasts[detailIndex].highDesc + '\n' + "暂无其它实况数据");
			}
		} else {
			// Later days hide the live temperature row and take wind and description from the
			// forecast's high fields.
			dayTempval.setVisibility(View.GONE);
			tempRangeVal.setText("温度范围："
					+ (int)cityinfo.dailyForecasts[detailIndex].lowTemp
					+ "~"
					+ (int)cityinfo.dailyForecasts[detailIndex].highTemp
					+ "℃");

			windDirVal.setText("风向：" 
					+ cityinfo.dailyForecasts[detailIndex].highWindDir);

			windLevelVal.setText("风力：" 
					+ cityinfo.dailyForecasts[detailIndex].highWindLevel
					+ "级");

			weatherdescVal.setText("天气情况：" 
					+ cityinfo.dailyForecasts[detailIndex].highDesc);
		}

		//生活指数处理
		TextView exp1 = (TextView) detailView.findViewById(R.id.exp1txt);
		TextView exp2 = (TextView) detailView.findViewById(R.id.exp2txt);
		TextView exp3 = (TextView) detailView.findViewById(R.id.exp3txt);

		// Two formats are read: "count|a|b|c" shows the entries as given, and "count|a|b|c;s"
		// shows each one as "距" + entry + s + "天". An empty string skips the block and keeps the
		// layout's text. A count other than 1, 2 or 3 changes no row, and the count must parse as
		// an int with at least that many entries after it.
		String exp = cityinfo.dailyForecasts[detailIndex].distanceInfo;

		// 生活指数个数
		if (exp.length() > 0) {
			// 新格式
			if (exp.contains(";")) {

				// 如果没有新天气将exp2 与 exp3置隐藏
				String [] tempExp = exp.split(";");
				// Needs text after the semicolon, because split drops trailing empty pieces:
				// "1|A;" yields a single element.
				String tempStr = tempExp[1];

				// The pipe is escaped because split takes a regular expression, in which a bare |
				// means alternation.
				String [] tempExp2 = tempExp[0].split("\\|");
				String realExp = tempExp2[0];

				// Example: "2|A|B;5" sets row one to "距A5天" and row two to "距B5天", and hides row
				// three.
				if (Integer.parseInt(realExp) == 1) {
					exp1.setText("距" + tempExp2[1] +
							tempStr + "天");

					exp2.setVisibility(View.GONE);
					exp3.setVisibility(View.GONE);

				} else if (Integer.parseInt(realExp) == 2) {
					// 根据个数分别屏蔽
					exp1.setText("距" + tempExp2[1] +
							tempStr + "天");
					exp2.setText("距" + tempExp2[2] +
							tempStr + "天");
					exp3.setVisibility(View.GONE);
				} else if (Integer.parseInt(realExp) == 3) {

					exp1.setText("距" + tempExp2[1] +
							tempStr + "天");
					exp2.setText("距" + tempExp2[2] +
							tempStr + "天");
					exp3.setText("距" + tempExp2[3] +
							tempStr + "天");
				}
			} else {
				String [] tempExp2 = 
						cityinfo.dailyForecasts[detailIndex]
								.distanceInfo.split("\\|");

				String realExp = tempExp2[0];

				if (Integer.parseInt(realExp) == 1) {
					exp1.setText(tempExp2[1]);
					exp2.setVisibility(View.GONE);
					exp3.setVisibility(View.GONE);

				} else if (Integer.parseInt(realExp) == 2) {

					exp1.setText(tempExp2[1]);
					exp2.setText(tempExp2[2]);
					exp3.setVisibility(View.GONE);
				} else if (Integer.parseInt(realExp) == 3) {

					exp1.setText(tempExp2[1]);
					exp2.setText(tempExp2[2]);
					exp3.setText(tempExp2[3]);
				}
			}
		}

		// The filled view goes into a plain Dialog with the Fullscreen style instead of an
		// AlertDialog.
		dialog = new Dialog(context
				, R.style.Fullscreen);
		dialog.setContentView(detailView);

		dialog.show();

		//通过dialog获取屏幕对象，用以适配分辨率。
		Window window = dialog.getWindow();
		// Width is 91% of the stored screen width, truncated: on a 480-pixel screen 0.91 × 480 =
		// 436.8 becomes 436. Height wraps the content.
		window.setLayout(
				(int)(0.91 * m_shareData.screenWidth)
				, ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	/**
	 * 显示sdcard异常
	 */
	public final void showSdcardErrorDialog() {

		// Shown without storing it in dialog, so dismissDialogs does not close it.
		new AlertDialog.Builder(context)
		.setTitle("墨迹天气提示信息")
		.setIcon(R.drawable.warn)
		.setMessage("加载Sdcard失败。请检查sdcard是否存在！")
		.setPositiveButton("确定", 
				new SdcardErrorOkListener(this))           	    
				.setOnCancelListener(new DismissOnCancelListener(this))
				.show();
	}

	/**
	 * 显示部件选择对话框
	 */
	public final void showWidgetChoiceDialog() {

		// As in showUpdateChoiceDialog, missing widget services start before the picker, which
		// preselects the stored widget style.
		startWidgetServices();

		new AlertDialog.Builder(context)
		.setTitle(R.string.select_widget)
		.setSingleChoiceItems(R.array.widgetstyle_values, prefs.getWidgetStyle(),
				new WidgetStyleChoiceListener(this))
				.setNegativeButton(R.string.button_cancel, new WidgetStyleCancelListener(this))
				.show();
	}

	/**
	 * 显示部件风格选择对话框
	 */
	public final void showWidgetStyleChoiceDialog() {

		// Same start-up step; the picker preselects the stored widget type, and cancel is handled
		// by DismissListener.
		startWidgetServices();

		new AlertDialog.Builder(context)
		.setTitle(R.string.select_style)
		.setSingleChoiceItems(R.array.widgettype_values, prefs.getWidgetType(),
				new WidgetTypeChoiceListener(this))
				.setNegativeButton(R.string.button_cancel, new DismissListener(this))
				.show();
	}

	/**
	 * 立即更新桌面插件
	 */
	public final void startImmediateUpdate() {
		// widget 4x1
		if (prefs.isWidget4x1Enabled()) {
			// There is no serviceRunning check here: each call starts the immediate-update service
			// of every enabled widget, 4x1 first and then 4x2.
			Intent intent = new Intent(context, CMojiWidget4x1$W41UpdateImmediatelyService.class);
			context.startService(intent);
		}

		// widget 4x2
		if (prefs.isWidget4x2Enabled()) {
			Intent intent = new Intent(context, CMojiWidget4x2$W42UpdateImmediatelyService.class);
			context.startService(intent);
		}
	}

	/**
	 * 显示退出对话框
	 */
	public final void showExitConfirmDialog() {

		// A back-key cancel goes to ExitDismissListener, separately from the cancel button.
		dialog = new AlertDialog.Builder(context)
		.setIcon(R.drawable.warn)
		.setTitle(R.string.sys_message)
		.setMessage(R.string.uninstall_message)
		.setPositiveButton(R.string.im_sure, new UninstallClickListener(this))
		.setNegativeButton(R.string.cancel, new ExitClickListener(this))
		.setOnCancelListener(new ExitDismissListener(this))
		.create();

		dialog.show();
	}
}
