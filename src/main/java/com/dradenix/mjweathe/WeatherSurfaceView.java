/*
 * Hosts a transparent SurfaceView whose pages PageSlideRenderer draws, and turns keys, touches and
 * menu choices into changes to the activity's shared state and numbered handler messages.
 * surfaceCreated builds the worker and network threads and starts them only after the renderer
 * initializes. surfaceChanged runs checkAndRefresh for startup dialogs and redraws.
 * surfaceDestroyed either tears everything down through cleanupAfterSurfaceDestroy or only marks
 * the surface gone. Work is requested by posting message codes to messageHandler on the main
 * looper, or to uiHandler and networkHandler when they are set. keepSurfaceState, set before
 * sub-activities open, makes create and destroy skip the rebuild so the threads survive.
 */
package com.dradenix.mjweathe;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;

public final class WeatherSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {
	private int frameCount = 3;
	/**
	 * Reset to 0 before a single-city update is posted from updateCityIfNeeded and before the
	 * items dialog opens.
	 */
	int retryCount = 0;
	MainThreadMessageHandler messageHandler = null;
	Context context = null;

	private int gestureState = 0;

	private SurfaceHolder surfaceHolder = null;
	/**
	 * Only cleanupAfterSurfaceDestroy assigns these references here; it sets both handlers to null
	 * after posting their quit messages and drops both threads after joining them.
	 */
	WorkerThread workerThread = null;
	NetworkThread networkThread = null;
	UIThreadHandler uiHandler = null;
	Handler networkHandler = null;
	private GestureDetector gestureDetector = null;
	PageSlideRenderer viewRenderer = null;
	MessageDialog messageDialog = null;

	/**
	 * X position of the last ACTION_DOWN. On release during a started animation, the horizontal
	 * drag is sent as arg1: down at 300 and up at 120 gives -180.
	 */
	private float touchDownX = 0.0F;
	private TouchEventState touchState = TouchEventState.TES_NONE;

	/**
	 * Compared with 3 on each release in city or detail view; above 3, the release is treated as a
	 * page swipe and the count is reset to 0.
	 */
	int verticalScrollCount = 0;
	/**
	 * Picks the swipe direction in onTouchEvent: true moves to the previous set city, false to the
	 * next, with wrap-around at either end.
	 */
	boolean swipeBackward = false;

	/**
	 * Remembers that an index cell was highlighted on ACTION_DOWN, so the matching ACTION_UP
	 * clears it.
	 */
	private boolean indexPressed = false;
	/**
	 * Set to ST_STARTING by DPAD left or right. While it holds, a release sends message 226 with
	 * the drag distance, and the city and index touch handling is skipped.
	 */
	ServiceState animationState = ServiceState.ST_NONE;
	final MainActivity activity;
	float pendingOffset;

	public WeatherSurfaceView(MainActivity activity, Context context) {
		super(context);
		this.activity = activity;
		this.context = context;

		Log.w(getClass().getName(), "CMainView");
		this.activity.logUserTime();

		// Registers this view for the surface callbacks that build and tear down the threads.
		this.surfaceHolder = getHolder();
		this.surfaceHolder.addCallback(this);
		this.surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		// Focus is needed for onKeyDown and onKeyUp to receive the menu, back and DPAD keys.
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.gestureDetector = new GestureDetector(new SurfaceGestureListener(this));

		// messageHandler is built first because MessageDialog and the network and worker threads
		// all post to it.
		this.messageHandler = new MainThreadMessageHandler(this, Looper.getMainLooper());
		this.messageDialog = new MessageDialog(this.context,this.messageHandler);
		this.viewRenderer = new PageSlideRenderer(this, this.surfaceHolder,this.context, activity.shareData, activity.layoutHelper);

		this.activity.logUserTime();
	}

	/**
	 * Runs on every surfaceChanged. After a sub-activity (keepSurfaceState) it only redraws,
	 * clears both sub-activity flags and posts message 233 to uiHandler; otherwise it runs the
	 * startup checks and pending notices.
	 */
	final void checkAndRefresh()
   {
		if (activity.shareData.keepSurfaceState)
		{
			this.viewRenderer.redrawAll(true, false, false, false);
			activity.shareData.keepSurfaceState = false;
			activity.shareData.inSubActivity = false;
			if (this.uiHandler != null)
			{
				Message msgUpdateData = new Message();
				msgUpdateData.what = 233;
				this.uiHandler.sendMessage(msgUpdateData);
			}
		}

		else
		{
			try {
				// An installed com.dradenix.weather with versionCode outside 11323..11400 shows the
				// dialog and returns. This skips the startup dialog and the location notice. The
				// flag stays set, so the check repeats on the next surface change. A version in
				// range, a null PackageInfo or a missing package clears the flag, so the check
				// runs only once.
				if (activity.settings.needsOldVersionCheck()) {

					try {
						PackageInfo dst = activity.getPackageManager().getPackageInfo(
								"com.dradenix.weather", 1);
						if (dst != null) {
							if ((dst.versionCode < 11323)
									|| (dst.versionCode > 11400)) {
								this.messageDialog.showOldVersionDialog();
								return;
							}
							activity.settings.clearOldVersionCheck();
						} else {
							activity.settings.clearOldVersionCheck();
						}
					} catch (PackageManager.NameNotFoundException e) {
						
						activity.settings.clearOldVersionCheck();
					}
				}
				// The startup dialog takes precedence. Without it, an unset slot 0 opens the
				// add-city screen, or else a pending needFullRedraw triggers one full redraw.
				if (activity.settings.shouldShowStartupDialog())
					this.messageDialog.showRefreshDialog(activity.settings);
				else {
					if (activity.shareData.getCity(0).status == UpdateState.ST_NOSET) {
						
						activity.openAddCity(0 , this.messageHandler, false);
					} else if (activity.shareData.needFullRedraw) {
						
						
						// The flag is cleared first, so only the first surface change after it was
						// set redraws everything.
						activity.shareData.needFullRedraw = false;
						this.viewRenderer.redrawAll( true, false, true, true);
					}
				
				}
				// Text plus link shows the link dialog, and text alone shows plain text. Both are
				// emptied so the notice appears once. Empty text shows nothing and leaves the
				// link as it is.
				if ((activity.shareData.noticeText.length() > 0)&&(activity.shareData.noticeLink.length()>0)) {
					this.messageDialog.showLinkDialog(activity.shareData.noticeText,activity.shareData.noticeLink);
					activity.shareData.noticeText = "";
					activity.shareData.noticeLink = "";
				}
				else if (activity.shareData.noticeText.length() > 0) {
					this.messageDialog.showTextDialog(activity.shareData.noticeText);
					activity.shareData.noticeText = "";
					activity.shareData.noticeLink = "";
				}
				
			} catch (Exception e) {
				// Exceptions are printed and swallowed so a dialog or redraw failure never
				// propagates out of surfaceChanged.
				e.printStackTrace();
			}
		}
	}

	// Asks the enabled widgets to refresh at once.
	static void requestImmediateWidgetUpdate(WeatherSurfaceView view) {
		// Each enabled widget size gets its own service start; with a null context nothing is
		// started, but no error is raised.
		if (view.activity.shareData.useWidget4x2) {
			Intent intent = new Intent("");
			intent.setClass(view.activity, CMojiWidget4x2$W42UpdateImmediatelyService.class);
			if (view.context != null) {
				view.context.startService(intent);
			}
		}
		if (view.activity.shareData.useWidget4x1) {
			Intent intent = new Intent("");
			intent.setClass(view.activity, CMojiWidget4x1$W41UpdateImmediatelyService.class);
			if (view.context != null) {
				view.context.startService(intent);
			}
		}
	}

	/**
	 * Cities live in slots 0 to 8, so cityIndex 9 means no request. In index view the first set
	 * city is marked updating and slot 0 is requested. In city view the current page is requested,
	 * for example page 3 sends message 105 with arg1 3, unless slot 0 is unset, in which case
	 * add-city opens and nothing is sent. Other view types send nothing.
	 */
	public final void requestUpdate() {
		if (AppUtils.isNetworkAvailable(this.context)) {
			int cityIndex = 9;

			if (this.viewRenderer == null)
				return;
			if (this.viewRenderer.getCurrentType() == ViewType.VT_INDEX) {

				for (int i = 0; i < 9; ++i) {

					WeatherInfoHolder cityData = activity.shareData.getCity(i);
					if (cityData.status != UpdateState.ST_NOSET) {
						cityData.status = UpdateState.ST_UPDATING;
						break;
					}
				}
				activity.ready = true;
				cityIndex = 0;
			} else if (this.viewRenderer.getCurrentType() == ViewType.VT_CITY) {
				if (activity.shareData.getCity(0).status == UpdateState.ST_NOSET) {
					this.messageDialog.dismissDialogs();

					activity.openAddCity(0, this.messageHandler,false);
				} else {
					{
						WeatherInfoHolder cityData = activity.shareData.getCity(activity.shareData.currentPage);
						cityIndex = activity.shareData.currentPage;
						cityData.status = UpdateState.ST_UPDATING;
					} 
				}
			} 

			if (cityIndex < 9) {
				activity.shareData.currentPage = cityIndex;

				Message msgUpdateData = this.messageHandler.obtainMessage(105);
				msgUpdateData.arg1 = cityIndex;
				this.messageHandler.sendMessage(msgUpdateData);
			}
		}
		else
		{
			this.messageDialog.dismissDialogs();

			this.messageDialog.showMessageDialog(R.string.network_not_connected);
		}
	}

	/**
	 * Dispatches menu item IDs. Cases 1 and 8 follow requestUpdate's logic but are refused while
	 * any refresh runs, and they also accept detail view, which first slides back with a right
	 * swipe.
	 */
	public final void onMenuAction(int menuID) {
		switch (menuID) { 
		case 1:
		case 8:
			if ((activity.shareData.indexRefreshing) || (activity.shareData.cityRefreshing))
				return;
			// 9 stays as the no-request marker unless a view branch below picks a slot.
			int cityIndex = 9;

			if (AppUtils.isNetworkAvailable(this.context)) {

				if (this.viewRenderer == null) {
					return;
				}
				if (this.viewRenderer.getCurrentType() == ViewType.VT_INDEX) {

					for (int i = 0; i < 9; ++i) {

						WeatherInfoHolder cityData = activity.shareData.getCity(i);
						if (cityData.status != UpdateState.ST_NOSET) {
							cityData.status = UpdateState.ST_UPDATING;
							break;
						}
					}

					activity.ready = true;
					cityIndex = 0;
				}

				else if ((this.viewRenderer.getCurrentType() == ViewType.VT_CITY)||(this.viewRenderer.getCurrentType() == ViewType.VT_DETAIL))
				{
					if (this.viewRenderer.getCurrentType() == ViewType.VT_DETAIL)
					{
						this.viewRenderer.animateSwipe(ViewDirection.VCD_RIGHT);
					}
					if (activity.shareData.getCity(0).status == UpdateState.ST_NOSET) {
						this.messageDialog.dismissDialogs();

						activity.openAddCity(0, this.messageHandler,false);
					} else {
						{ 
							WeatherInfoHolder cityData = activity.shareData.getCity(activity.shareData.currentPage);
							cityIndex = activity.shareData.currentPage;
							cityData.status = UpdateState.ST_UPDATING;
						} 
					}
				} 

				if (cityIndex < 9) {
					activity.shareData.currentPage = cityIndex;

					Message msgUpdateData = this.messageHandler
							.obtainMessage(105);
					msgUpdateData.arg1 = cityIndex;
					this.messageHandler.sendMessage(msgUpdateData);
				}

			} 
			else {
				// Offline, detail view is still slid back before the not-connected message is
				// shown.
				if (this.viewRenderer.getCurrentType() == ViewType.VT_DETAIL)
				{
					this.viewRenderer.animateSwipe(ViewDirection.VCD_RIGHT);
				}
				this.messageDialog.dismissDialogs();

				this.messageDialog.showMessageDialog(R.string.network_not_connected);
			}
			break;
		case 2:
			// Two resolutions are refused for skins. Otherwise, keepSurfaceState and inSubActivity
			// are set before the selector starts, so the surface callbacks keep the threads and
			// checkAndRefresh only redraws on return.
			if ((activity.shareData.resolutionType == ScreenResolution.SR_640_960)
					|| (activity.shareData.resolutionType == ScreenResolution.SR_540_960)) {
				this.messageDialog.showMessageDialog(R.string.usr_skin_unsupported);
			} else {
				activity.shareData.keepSurfaceState = true;
				activity.shareData.inSubActivity = true;
				Intent intent = new Intent(this.activity, COSDSkinSelector.class);
				activity.startActivity(intent);
			}
			break;
		case 3:

			// Sharing needs the current city's data to be ST_OK; any other status shows the
			// unsupported-share message instead.
			if (activity.shareData.getCity(activity.shareData.currentPage).status == UpdateState.ST_OK) {
				String chars = activity.shareData
						.buildShareText(activity.shareData.currentPage, 2);
				Intent intent = new Intent("android.intent.action.SEND");
				intent.putExtra("android.intent.extra.TEXT", chars);
				intent.setType("text/plain");
				// The chosen app stops the main screen: it must not end the process (onStop).
				activity.shareData.keepAlive = true;
				activity.startActivity(Intent.createChooser(intent, "天气分享"));
			} else {
				this.messageDialog.showMessageDialog(R.string.weather_share_unsupported_by_locate_faild);
			}

			break;
		case 4:
			WeatherInfoHolder cityData = activity.shareData.getCity(activity.shareData.currentPage);

			File tempfile = new File(CShareData.tempFilePath);

			File voicefileAlarm = new File(CShareData.voiceAlarmFilePath);

			// An OS version string containing "1.5" is refused first, then unmounted external
			// storage is refused, before the voice files are checked.
			if (activity.shareData.deviceInfo.osVersion.contains("1.5"))
			{
				this.messageDialog.showMessageDialog(R.string.data_unsupport_voice);
			}
			else
			{
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
				{
					this.messageDialog.showSdcardErrorDialog();
				}
				else
				{
					// Playback needs both files on mounted external storage; otherwise the
					// download dialog is offered. voiceIdle decides between playing at once and
					// asking the user to wait.
					if (tempfile.exists() && voicefileAlarm.exists()) {
						// Even with both files present, an unset slot 0 sends the user to add a
						// city instead, and an empty updateTime offers the voice update dialog.
						if (activity.shareData.getCity(0).status == UpdateState.ST_NOSET) {
							
							activity.openAddCity(0 , this.messageHandler, false);
							break;
			             }
                        else if (cityData.updateTime.length() > 0) {
							if (CShareData.voiceIdle) {
								Intent playVioceAtOnce = new Intent(
										this.activity,
										CVAutoVoiceService.class);
								playVioceAtOnce.putExtra("voliceplay",
										"com.dradenix.mjweathe.voliceplay.now");
								activity.startService(playVioceAtOnce);
							} else {
								Toast.makeText(this.activity, R.string.voice_wait_refresh, Toast.LENGTH_SHORT)
										.show();
							}
						}
						else {
							this.messageDialog.showVoiceUpdateDialog();
						}
					} else {
						this.messageDialog.showVoiceDownloadPrompt(activity.settings);
					}
				}
			}
			break;
		case 5:
			// Opens the popup screen; unlike cases 2 and 6, it sets no keep flags.
			Intent infoItem = new Intent(this.activity, CPopupWindows.class);
			activity.startActivity(infoItem);
			break;
		case 6:
			// Keeps onStop from ending the process under the settings screen.
			activity.shareData.keepAlive = true;
			// keepSurfaceState keeps the threads alive across the settings screen;
			// BackgroundUpdateTask is started with this view right after the activity launch.
			activity.shareData.keepSurfaceState = true;
			activity.shareData.inSubActivity = true;
			Intent settingItem = new Intent(this.activity,
					CMoJiSettingActivity.class);
			activity.startActivity(settingItem);
			new BackgroundUpdateTask(this).execute("");
			break;
		case 7:
			// Opens the items dialog for the current page after closing any open dialog.
			retryCount = 0;
			this.messageDialog.dismissDialogs();
			this.messageDialog.showItemsDialog(activity.shareData.currentPage);
			break;
		default:
			break;
		}
	}

	/**
	 * Group 1 is shown only in index view and group 2 in every other view, so exactly one group is
	 * visible at a time.
	 */
	public final void updateMenuVisibility(Menu menu)
   {
		if (this.viewRenderer.getCurrentType() == ViewType.VT_INDEX) {
			menu.setGroupVisible(2, false);
			menu.setGroupVisible(1, true);
		} else {
			menu.setGroupVisible(1, false);
			menu.setGroupVisible(2, true);
		}
	}

	/**
	 * Acts only on a city marked ST_NEED_BE_UPDATE while no city refresh runs. arg1 carries
	 * currentPage rather than an index derived from cityData.
	 */
	public final void updateCityIfNeeded(WeatherInfoHolder cityData) {
		if ((!activity.shareData.cityRefreshing) && (cityData.status == UpdateState.ST_NEED_BE_UPDATE)) {
			if (!AppUtils.isNetworkAvailable(this.context)) {
				this.messageDialog.dismissDialogs();
				this.messageDialog.showMessageDialog(R.string.network_not_connected);
			} else {
				cityData.status = UpdateState.ST_UPDATING;
				retryCount = 0;
				Message updateDataMessage = this.messageHandler
						.obtainMessage(105);

				updateDataMessage.arg1 = activity.shareData.currentPage;
				this.messageHandler.sendMessage(updateDataMessage);
			}
		}
	}

	/**
	 * Clears the renderer's refresh indicators before replacing any open dialog with the success
	 * message.
	 */
	public final void showStopNotice() {
		this.viewRenderer.clearRefreshFlags();

		this.messageDialog.dismissDialogs();
		this.messageDialog.showMessageDialog(R.string.update_success);
	}

	/**
	 * Teardown order: flag an interrupted sync, mark the activity not ready, reset the refresh
	 * flags and cancel the network task, push fresh widget views, post quit messages, then join
	 * both threads and drop the thread and renderer references.
	 */
	public final void cleanupAfterSurfaceDestroy() {
		try {
			if (activity.shareData.cityRefreshing) {
				activity.shareData.syncInterrupted = true;
			}
			activity.uiReady = false;
			activity.networkReady = false;
			activity.releaseViewState();

			activity.shareData.needFullRedraw = true;
			activity.shareData.indexRefreshing = false;
			activity.shareData.cityRefreshing = false;
			activity.shareData.markUpdateDone();
			if (this.networkThread != null) {
				this.networkThread.cancelTask();
			}

			 Log.d("wxapp-----------","called surfaceDestoryStep2 ,  m_shareData.m_isUseWidget = "+activity.shareData.useWidget4x2);

			// Reloads the widget flags from settings, so the widget pushes below follow the stored
			// choices rather than the cached ones.
			activity.shareData.useWidget4x2 = activity.settings.isWidget4x2Enabled();
			activity.shareData.useWidget4x1 = activity.settings.isWidget4x1Enabled();

			 if (activity.shareData.useWidget4x2)
			    {
			      RemoteViews views = CMojiWidget4x2.buildRemoteViews(this.context, true, true);
			      if (views != null)
			      {
			        Log.d("*****************", "surfaceDestoryStep2 updateViews != null");

			        ComponentName widgetName = new ComponentName(this.context, CMojiWidget4x2.class);

			        AppWidgetManager.getInstance(this.context).updateAppWidget(widgetName, (RemoteViews)views);

			        Log.d("*****************", " surfaceDestoryStep2 updateViews finish");
			      }
			    }
			    if (activity.shareData.useWidget4x1)
			    {
			      RemoteViews views = CMojiWidget4x1.buildRemoteViews(this.context, true, true);
			      if (views != null)
			      {
			        Log.d("*****************", "surfaceDestoryStep2 updateViews2 != null");

			        ComponentName widgetName = new ComponentName(this.context, CMojiWidget4x1.class);

			        AppWidgetManager.getInstance(this.context).updateAppWidget(widgetName, (RemoteViews)views);

			        Log.d("*****************", " surfaceDestoryStep2 updateViews2 finish");
			      }
			    }
			if (this.uiHandler != null) {
				Log.d("wxapp-----------", "tell ui thread quit");
				// Pending work codes are removed first, so quit message 202 is handled without
				// stale draw requests running before it.
				this.uiHandler.removeMessages(203);
				this.uiHandler.removeMessages(223);
				this.uiHandler.removeMessages(224);
				this.uiHandler.removeMessages(226);
				this.uiHandler.removeMessages(231);
				this.uiHandler.removeMessages(230);

				this.uiHandler.sendMessage(this.uiHandler
						.obtainMessage(202));
			}
			{
				this.uiHandler = null;
			}
			if (this.networkHandler != null) {
				Log.d("wxapp-----------", "tell network thread quit");
				// As with uiHandler, queued network codes are dropped before quit code 4 is sent.
				this.networkHandler.removeMessages(3);
				this.networkHandler.removeMessages(5);
				this.networkHandler.removeMessages(7);
				this.networkHandler.removeMessages(8);
				this.networkHandler.removeMessages(6);

				this.networkHandler
						.sendMessage(this.networkHandler
								.obtainMessage(4));
			}
			{
				this.networkHandler = null;
			}
			try {
				// Each join waits at most 1000 ms. A thread that has not stopped by then is left
				// running, and its reference is dropped below anyway.
				this.workerThread.join(1000L);
				this.networkThread.join(1000L);
				 Log.d("wxapp-----------", "surfaceDestoryStep2 , all thread destory ok!");
			} catch (Exception e) {
				 Log.d("wxapp-----------", "surfaceDestoryStep2 , thread destory failed error = " + e.getMessage());
			}
			this.workerThread = null;
			this.networkThread = null;
			this.viewRenderer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d("wxapp-----------", "surfaceDestoryStep2 finish");
	}

	public final boolean onKeyDown(int keyCode, KeyEvent msg) {
		Log.d("wxapp-----------", "onKeyDown key =" + keyCode);

		// The menu key is consumed unless both networkReady and uiReady are set.
		if ((keyCode == KeyEvent.KEYCODE_MENU) && ((!activity.networkReady)
				|| (!activity.uiReady)))
			return true;
		// Back is swallowed during a refresh here, because the cancel happens in onKeyUp. Outside
		// a refresh it clears both refresh flags and sets backPressed before default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& ((activity.shareData.indexRefreshing) || (activity.shareData.cityRefreshing))) {
			return true;
		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.shareData.indexRefreshing = false;
			activity.shareData.cityRefreshing = false;
			activity.shareData.backPressed = true;
		}

		return super.onKeyDown(keyCode, msg);
	}

    public final boolean onKeyUp(int keyCode, KeyEvent msg)
    {
         Log.d("wxapp-----------","onKeyUp key =" + keyCode);

       if ((keyCode == KeyEvent.KEYCODE_MENU) && ((!this.activity.networkReady) || (!this.activity.uiReady)))
      {
         return true;
          }
     // Without a renderer or shared data, every key goes straight to default handling.
     if ((this.viewRenderer == null) || (activity.shareData == null))
      {
         return super.onKeyUp(keyCode, msg);
          }
      // Back during a refresh cancels it: the flags are cleared, the network task is cancelled and
      // activity.ready is cleared, the update is marked done, a notice is shown, and in city view
      // message 233 asks the drawing thread to update.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && ((activity.shareData.indexRefreshing) || (activity.shareData.cityRefreshing)))
      {
          activity.shareData.indexRefreshing = false;
          activity.shareData.cityRefreshing = false;
         if (this.networkThread != null)
         {
              activity.ready = false;
              this.networkThread.cancelTask();
          }
            activity.shareData.markUpdateDone();

        if (this.messageDialog != null)
        {
              this.messageDialog.showTextDialog("更新已经被您取消！");
          }

         if (this.uiHandler == null)
         {
        	 return true;
          }
        if (viewRenderer.getCurrentType() == ViewType.VT_CITY)
         {
          Message msgUpdateData = new Message();
             msgUpdateData.what = 233;
              this.uiHandler.sendMessage(msgUpdateData);
          }

         return true;
      }

        // Left and right are refused with a toast while the renderer's drawing is disabled.
        if (((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) || (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) && (!this.viewRenderer.isDrawEnabled()))
      {
          Toast.makeText(this.context, activity.getString(2131361821), Toast.LENGTH_SHORT).show();
          return super.onKeyUp(keyCode, msg);
      }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
      {
        if (this.uiHandler != null)
         {
              // Ends the city page's animation loop on the drawing thread, as a drag does.
              this.animationState = ServiceState.ST_STARTING;
              this.uiHandler.sendMessage(this.uiHandler.obtainMessage(223));
        }
    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
        if (this.uiHandler != null)
         {
             this.animationState = ServiceState.ST_STARTING;
             this.uiHandler.sendMessage(this.uiHandler.obtainMessage(224));
        }
    }
    else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
      {
        // Up and down move one slot within 0 to 8, but only onto a set city, and redraw without
        // the slide. For example, page 0 ignores up, and page 2 goes down to 3 only when slot 3 is
        // set.
        if (activity.shareData.currentPage <= 0)
         {
         }
        else if (activity.shareData.getCity(activity.shareData.currentPage - 1).status != UpdateState.ST_NOSET)
         {
              activity.shareData.currentPage -= 1;
              this.viewRenderer.redrawAll( false, false, true, true);
         }
    }
     else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
       {
        if (activity.shareData.currentPage >= 8)
         {
         }
        else if (activity.shareData.getCity(activity.shareData.currentPage + 1).status != UpdateState.ST_NOSET)
         {
              activity.shareData.currentPage += 1;
              this.viewRenderer.redrawAll( false, false, true, true);
         }
      }

       return super.onKeyUp(keyCode, msg);
   }

	public final boolean onTouchEvent(MotionEvent msg) {
		// Until surfaceCreated finishes (loaded) or once the renderer is gone, touches get only
		// default handling.
		if ((!activity.loaded) || (this.viewRenderer == null)) {
			return super.onTouchEvent(msg);
		}
		if (msg.getAction() == 0)
			this.touchDownX = msg.getX();
		// Swipe stage: a release in city or detail view, with no DPAD animation running and a
		// scroll count above 3, changes the page and posts message 203.
		if (((this.viewRenderer.getCurrentType() == ViewType.VT_CITY) || (this.viewRenderer
				.getCurrentType() == ViewType.VT_DETAIL))
				&& (this.animationState != ServiceState.ST_STARTING)
				&& (msg.getAction() == 1) && (this.verticalScrollCount > 3)) {
				this.verticalScrollCount = 0;

				if (this.viewRenderer.getCurrentType() == ViewType.VT_CITY) {
					WeatherInfoHolder cityData = activity.shareData.getCity(activity.shareData.currentPage);
					// A swipe is ignored while the current city is updating; the count has already
					// been reset.
					if (cityData.status == UpdateState.ST_UPDATING) {
						return false;
					}
				}

				if (this.swipeBackward) {
					if (activity.shareData.currentPage > 0) {
						if (activity.shareData.getCity(activity.shareData.currentPage - 1).status != UpdateState.ST_NOSET) {
							activity.shareData.currentPage -= 1;

							Message changeCityMessage = new Message();
							changeCityMessage.what = 203;
							this.uiHandler.sendMessage(changeCityMessage);
						}
					} else if (activity.shareData.currentPage == 0) {
						if (activity.shareData.getCity(1).status == UpdateState.ST_NOSET) {
							Message changeCityMessage = new Message();
							changeCityMessage.what = 203;
							this.uiHandler.sendMessage(changeCityMessage);
							return false;
						} else
							for (int i = 8; i >= 0; --i) {
								if (activity.shareData.getCity(i).status != UpdateState.ST_NOSET) {
									if (i == activity.shareData.currentPage)
										return false;
									activity.shareData.currentPage = i;

									Message changeCityMessage = new Message();
									changeCityMessage.what = 203;
									this.uiHandler.sendMessage(changeCityMessage);
									return false;
								}
							}
					}
				} else {
					// Forward moves to the next set slot or wraps to 0. For example, with slots 0
					// to 3 set, page 3 goes to 0 because slot 4 is unset.
					if (activity.shareData.currentPage < 8) {
						if (activity.shareData.getCity(
								activity.shareData.currentPage + 1).status != UpdateState.ST_NOSET) {
							activity.shareData.currentPage += 1;
						} else {
							activity.shareData.currentPage = 0;
						}
					} else {
						activity.shareData.currentPage = 0;
					}

					Message changeCityMessage = new Message();
					changeCityMessage.what = 203;
					this.uiHandler.sendMessage(changeCityMessage);
				}
			activity.settings.saveCurrentPage(activity.shareData.currentPage);
			return false;
		}

		// A release after a DPAD-started animation sends the drag distance from touchDownX to the
		// drawing thread as message 226.
		if ((this.animationState == ServiceState.ST_STARTING)
				&& (msg.getAction() == 1) && (this.viewRenderer.isDrawEnabled())
				&& (this.uiHandler != null)) {
			this.verticalScrollCount = 0;
			Message msgDrawAnimtionFrame = this.uiHandler
					.obtainMessage(226);
			msgDrawAnimtionFrame.arg1 = ((int) (msg.getX() - this.touchDownX));
			this.uiHandler.sendMessage(msgDrawAnimtionFrame);
			return false;
		}

		WidgetLayout layoutConfig = activity.layoutHelper
				.getLayout(activity.shareData.orientation);
		if ((this.viewRenderer.getCurrentType() == ViewType.VT_CITY)
				&& (this.animationState != ServiceState.ST_STARTING)) {
			WeatherInfoHolder cityData = activity.shareData.getCity(activity.shareData.currentPage);
			// Button feedback is skipped during a city refresh. The checks run in order: refresh
			// press, release of refresh, skin press, index press, skin release, index release,
			// then forecast items. Buttons are redrawn pressed only when the city's status is not
			// ST_OK.
			if (!activity.shareData.cityRefreshing) {

			if ((layoutConfig.refreshTouch.contains(msg.getX(), msg
					.getY()) == true) && (msg.getAction() == 0)) {
				if (cityData.status != UpdateState.ST_OK) {
					this.viewRenderer.drawRefreshButton(true);
				}
				activity.shareData.refreshPressed = true;
			} else if ((msg.getAction() == 1) && (activity.shareData.refreshPressed)) {
				if (cityData.status != UpdateState.ST_OK) {
					this.viewRenderer.drawRefreshButton(false);
				}
				activity.shareData.refreshPressed = false;
			} else if ((layoutConfig.skinTouch.contains(msg.getX(), msg
					.getY()) == true) && (msg.getAction() == 0)) {
				if (cityData.status != UpdateState.ST_OK) {
					this.viewRenderer.drawSkinButton(true);
				}
				activity.shareData.skinPressed = true;
			} else if ((layoutConfig.indexTouch.contains(msg.getX(), msg
					.getY()) == true) && (msg.getAction() == 0)) {
				if (cityData.status != UpdateState.ST_OK) {
					this.viewRenderer.drawIndexButton(true);
				}
				activity.shareData.indexButtonPressed = true;
			} else if ((activity.shareData.skinPressed) && (msg.getAction() == 1)) {
				if (cityData.status != UpdateState.ST_OK) {
					this.viewRenderer.drawSkinButton(false);
				}
				activity.shareData.skinPressed = false;
			} else if ((activity.shareData.indexButtonPressed) && (msg.getAction() == 1)) {
				if (cityData.status != UpdateState.ST_OK) {
					this.viewRenderer.drawIndexButton(false);
				}
				activity.shareData.indexButtonPressed = false;
			} else {
				// Recomputed on every event that reaches this branch; itemPressed is set, and
				// later cleared, only when the current city is ST_OK.
				activity.shareData.pressedItemIndex = layoutConfig.hitForecastIndex(msg.getX(),
						msg.getY());

				if ((activity.shareData.pressedItemIndex >= 0) && (msg.getAction() == 0)) {
					if (activity.shareData.getCity(activity.shareData.currentPage).status == UpdateState.ST_OK)
						activity.shareData.itemPressed = true;
				} else if ((activity.shareData.itemPressed) && (msg.getAction() == 1)) {
					if (activity.shareData
							.getCity(activity.shareData.currentPage).status == UpdateState.ST_OK) {
						activity.shareData.pressedItemIndex = -1;
						activity.shareData.itemPressed = false;
					}
				}
			}
			}
		} 

		if ((this.viewRenderer.getCurrentType() == ViewType.VT_INDEX)
				&& (this.animationState != ServiceState.ST_STARTING)) {
			int idx = layoutConfig.hitCellIndex(msg.getX(), msg
					.getY());
			int indexCount = activity.shareData
					.getFirstEmptySlot();
			// An index cell is pressable when idx is at most the value from getFirstEmptySlot or when
			// that city has data.
			if ((idx != -1)
					&& ((idx <= indexCount) || (activity.shareData
							.getCity(idx).status == UpdateState.ST_OK))
					&& (msg.getAction() == 0)) {
				this.viewRenderer.drawHighlight(true, idx);
				this.indexPressed = true;
			} else if ((this.indexPressed) && (msg.getAction() == 1)) {
				this.viewRenderer.drawHighlight(false,
						idx);
				this.indexPressed = false;
			}
		} 

		// Every event that reaches this point also goes to the gesture detector, and its result is
		// what this method returns.
		return this.gestureDetector.onTouchEvent(msg);
	}

	public final void surfaceChanged(SurfaceHolder holder, int format, int w,
			int h) {
		Log.d("wxapp-----------", "surfaceChanged");
		// Every surface change repeats checkAndRefresh, so a pending version check or notice is
		// retried each time.
		checkAndRefresh();
	}

	public final void surfaceCreated(SurfaceHolder holder) {
		Log.d("wxapp-----------", "surfaceCreated");

		activity.surfaceGone = false;
		// Coming back from a sub-activity reuses the running threads and renderer state; the view
		// is marked loaded at once.
		if (activity.shareData.keepSurfaceState) {
			activity.loaded = true;
			return;
		}
		// loaded stays false until startup finishes, so touches meanwhile get only default
		// handling.
		activity.loaded = false;
		activity.logUserTime();

		if (this.viewRenderer == null)
			return;
		Log.d("screenType","type = " + activity.shareData.resolutionType);
		if (activity.shareData.resolutionType == ScreenResolution.SR_OTHER) {
			this.messageDialog.showErrorMessageDialog(R.string.screen_unsupported);
			return;
		}

		// Both threads are built before the renderer initializes. If initialization fails, they
		// are dropped without being started and the low-memory dialog is shown.
		this.networkThread = new NetworkThread(activity.shareData, activity.settings, this.messageHandler, this.context);
		this.workerThread = new WorkerThread(this, this.messageHandler);

		if (!this.viewRenderer.initialize(activity.shareData.screenWidth,activity.shareData.screenHeight,activity.shareData.orientation)) {
			if (this.messageDialog != null){
				this.messageDialog.showLowMemoryDialog();
			}
			this.workerThread = null;
			this.networkThread = null;
			return;
		}

		// A start failure is only logged; loaded is still set afterwards.
		try {
			this.workerThread.start();
			this.networkThread.start();
		} catch (Exception e) {
			 Log.d("wxapp surfaceCreated", "error e = " + e.getMessage());
		}

		activity.logUserTime();
		activity.loaded = true;
	}

	public final void surfaceDestroyed(SurfaceHolder holder)
  {
    // With keepSurfaceState set, the surface is going away for a sub-activity, so nothing is torn
    // down.
    if (activity.shareData.keepSurfaceState)
      return;
    try
    {
      Log.d("wxapp-----------", "called surfaceDestroyed");

     // Lets the first release after the surface comes back pass the verticalScrollCount test in onTouchEvent.
     this.verticalScrollCount = 5;

      WeatherInfoHolder cityData = activity.shareData.getCity(activity.shareData.currentPage);

     // When the current city still needs data, the network is up and any widget is enabled, each
     // enabled widget's update service is asked to fetch at once.
     if ((AppUtils.isNetworkAvailable(this.context)) && (cityData.status == UpdateState.ST_NEED_BE_UPDATE) && ((activity.shareData.useWidget4x1) || (activity.shareData.useWidget4x2)))
      {
      Toast.makeText(this.context, "自动尝试更新新添加的城市的天气...", 1).show();

     if (activity.shareData.useWidget4x1)
        {
          Intent updateAtOnce2 = new Intent("");
          updateAtOnce2.setClass(this.context, CMojiWidget4x1$W41UpdateService.class);
          updateAtOnce2.setAction("com.dradenix.mjweathe.widget.update.now");
          activity.startService(updateAtOnce2);
        }
        if (activity.shareData.useWidget4x2)
        {
          Intent updateAtOnce1 = new Intent("");
          updateAtOnce1.setClass(this.context, CMojiWidget4x2$W42UpdateService.class);
          updateAtOnce1.setAction("com.dradenix.mjweathe.widget.update.now");
          activity.startService(updateAtOnce1);
        }
      }
      // Teardown runs only when no load or sync is running and a renderer exists. Otherwise
      // surfaceGone is set and the threads keep running.
      if ((!activity.shareData.indexRefreshing) && (!activity.shareData.cityRefreshing)) {
        activity.surfaceGone = true;
        if (this.viewRenderer != null)
         {
              cleanupAfterSurfaceDestroy();

         return;
        }
      }
      // Reached when a refresh is running or the renderer is already null: the surface is marked
      // gone, but the threads and handlers are left as they are.
      activity.surfaceGone = true;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
