package com.dradenix.mjweathe;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Dispatches messages on the looper passed in, by msg.what. Cases that touch the views return
 * early while activity.surfaceGone is set. Cities occupy slots 0 to 8.
 */
final class MainThreadMessageHandler extends Handler {

	/**
	 * Every case reaches the activity, shared data, dialogs, renderer and both worker handlers
	 * through this view. It is assigned in the constructor.
	 */
	private WeatherSurfaceView controller;
	/**
	 * The two retry branches of cases 102 and 104 set this just before requestUpdate. The next 105
	 * message handled reads it to skip that pass's redraw and view-changed notice, then clears it,
	 * so one retry suppresses one redraw.
	 */
	private boolean retrying = false;

	/**
	 * Because the base Handler is bound to the looper passed here, every state change in
	 * handleMessage happens on that looper's thread.
	 */
	public MainThreadMessageHandler(WeatherSurfaceView view,
			Looper mainLooper) {
		super(mainLooper);
		controller = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		android.util.Log
				.d("weather-----------",
						"CMainThreadMessageHandler::handleMessage get one message id = "
								+ msg.what);

		// Codes without a case leave the switch after the log line and do nothing else.
		switch (msg.what) {

		case 2: {
			// the network thread is ready
			if (controller.activity.surfaceGone) {
				android.util.Log.d("weather-----------",
						"Surface Destoryed, so exit");
				return;
			}
			// The handler is fetched only while networkHandler is still null, so a repeated ready
			// message neither replaces it nor reruns the start-up refresh below.
			if ((controller.networkThread != null)
					&& (controller.networkHandler == null)) {
				controller.networkHandler = controller.networkThread
						.getThreadHandler();
				// The two ready handshakes cross over. This case sets networkReady and checks
				// uiReady, and case 201 sets uiReady and checks networkReady. So the pending
				// refresh below runs only once both the network and UI handlers exist, whichever
				// arrives second.
				controller.activity.networkReady = true;

				// resume a pending refresh
				if (controller.activity.uiReady
						&& controller.activity.restarted
						&& controller.activity.shareData.isBusy) {
					// The restart-and-busy path clears isBusy and posts 105 after 200 ms with arg2
					// = 1, which makes case 105 set activity.ready to false. The break skips the
					// normal start-up check below.
					MainActivity.resetPendingState(controller.activity);
					controller.activity.shareData.isBusy = false;
					Message mesg = controller.messageHandler
							.obtainMessage(105);
					mesg.arg1 = controller.activity.shareData.currentPage;
					mesg.arg2 = 1;
					controller.messageHandler.sendMessageDelayed(mesg, 200);
					break;
				}
				// Only the current page is examined, and only when no city refresh is running and
				// the city waits as ST_NEED_BE_UPDATE. A city that is ST_UPDATING or ST_OK is left
				// alone.
				if (controller.activity.uiReady) {
					WeatherInfoHolder currentCity = controller.activity.shareData
							.getCity(controller.activity.shareData.currentPage);
					if ((!controller.activity.shareData.cityRefreshing)
							&& (currentCity.status == UpdateState.ST_NEED_BE_UPDATE)) {
						if (AppUtils
								.isNetworkAvailable(controller.context)) {
							currentCity.status = UpdateState.ST_UPDATING;
							controller.retryCount = 0;
							Message mesg = controller.messageHandler
									.obtainMessage(105);
							mesg.arg1 = controller.activity.shareData.currentPage;
							controller.messageHandler.sendMessage(mesg);
						} else {
							// Without a network the city keeps ST_NEED_BE_UPDATE, so a later
							// refresh can still pick it up.
							controller.messageDialog.dismissDialogs();
							controller.messageDialog
									.showMessageDialog(R.string.e00001);
						}
					}
				}

			}

		}
			break;
		case 102: {
			// result of a city weather update
			android.util.Log
					.d("weather-----------",
							"MSG_TYPE_MAIN_THREAD_DEAL_CITY_UPDATE_RESULT city_index ="
									+ msg.arg1);
			if (controller.activity.surfaceGone) {
				android.util.Log.d("weather-----------",
						"Surface Destoryed, so exit");
				return;
			}

			// Only arg2 == 1 takes the reply path. Any other value goes to the final else, which
			// rolls the status back, shows e00002 and posts 233.
			if (msg.arg2 == 1) {
				WeatherInfoHolder city = controller.activity.shareData
						.getCity(msg.arg1);
				ArrayList<String> messages = (ArrayList<String>) msg.obj;

				HtmlPageList pageList = new HtmlPageList(messages);
				pageList.detectMarkup();

				boolean failed = false;

				// Codes 0, 5 and 7 have their reply saved and parsed as weather. After a
				// successful parse, 5 also opens a link dialog with tip and alert, and 7 opens one
				// with lifeIndex and lifeIndexExtra.
				if ("0".equals(pageList.getLine(0))
						|| "5".equals(pageList.getLine(0))
						|| "7".equals(pageList.getLine(0))) {
					// process result

					FileInputStream inStream = null;
					try {

						// The reply is written to the city file first and parsed back from that
						// file. A failed save, a missing file or a parse failure all end in the
						// stop notice with failed set.
						boolean result = AppUtils.saveWeatherData(
								controller.context, (ArrayList<String>) msg.obj,
								msg.arg1);
						inStream = AppUtils.openWeatherFile(
								controller.context, msg.arg1);

						if (result && inStream != null) {
							// The current holder and the first five forecast holders are cleared
							// before parsing, so none of them still carries values from the
							// previous update when the parser fills them.
							city.currentWeather.reset();
							for (int i = 0; i < 5; i++) {
								city.dailyForecasts[i].reset();
							}

							if (new WeatherXmlParser().parseWeatherXml(inStream,
									city.currentWeather, city.dailyForecasts)) {
								// On success the refresh flags are cleared, the current page is
								// saved and the city becomes ST_OK, and only then are the dialogs
								// and identifier copies handled.
								controller.viewRenderer.clearRefreshFlags();
								controller.activity.settings
										.saveCurrentPage(controller.activity.shareData.currentPage);
								city.status = UpdateState.ST_OK;

								if ("7".equals(pageList.getLine(0))
										|| "5".equals(pageList.getLine(0))) {
									controller.messageDialog.dismissDialogs();
									if ("5".equals(pageList.getLine(0))) {
										controller.messageDialog.showLinkDialog(
												city.currentWeather.tip,
												city.currentWeather.alert);
									} else {
										controller.messageDialog.showLinkDialog(
												city.currentWeather.lifeIndex,
												city.currentWeather.lifeIndexExtra);
									}
								}
								// For sequence -99 the identifiers are taken from the parsed
								// reply: cityName from currentWeather.cityName and requestCityId from currentWeather.cityId.
								if (city.sequence == -99) {
									city.cityName = city.currentWeather.cityName;
									city.requestCityId = city.currentWeather.cityId;
								}

								// The updateTime field holds the "HH:mm" time and updateDate the
								// "yyyy-MM-dd" date of the last good update, e.g. "08:30". A
								// non-empty updateTime is later taken to mean the city already has
								// data, so a failed update puts it back to ST_OK instead of
								// ST_NEED_BE_UPDATE.
								Date now = new Date();
								SimpleDateFormat formatter = new SimpleDateFormat(
										"HH:mm");
								city.updateTime = formatter.format(now);
								formatter = new SimpleDateFormat("yyyy-MM-dd");
								city.updateDate = formatter.format(now);
								// The index file name (123) and the popup read these.
								city.stampCurrentWeather();
								// The city is saved after its time fields and stamp are set, so
								// the stored copy carries them. The widget update is requested
								// last.
								controller.activity.settings.saveCity(msg.arg1,
										city);
								WeatherSurfaceView.requestImmediateWidgetUpdate(controller);
							} else {
								controller.showStopNotice();
								failed = true;
							}
						} else {
							controller.showStopNotice();
							failed = true;
						}
					} catch (Exception e) {
						// An exception from saving, opening or parsing lands here, so failed is
						// set and the status rollback further down still runs.
						e.printStackTrace();
						controller.showStopNotice();
						failed = true;
					} finally {
						// The stream opened above is closed whether parsing succeeded or not. A
						// close error is only printed.
						try {
							if (inStream != null)
								inStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else if ("2".equals(pageList.getLine(0))) {
					controller.viewRenderer.clearRefreshFlags();
					controller.messageDialog.dismissDialogs();
					try {
						String location = pageList.getLine(2);
						if (location.length() > 4) {
							controller.activity.shareData.noticeLink = location
									.substring(4, location.length());
						}
						controller.messageDialog
								.showLinkDialog(controller.activity
										.getString(R.string.e00003),
										controller.activity.shareData.noticeLink);
						controller.activity.shareData.noticeLink = "";
					} catch (Exception e) {
						e.printStackTrace();
					}
					failed = true;
				} else if ("3".equals(pageList.getLine(0))) {
					controller.viewRenderer.clearRefreshFlags();
					controller.messageDialog.dismissDialogs();
					controller.messageDialog
							.showMessageDialog(R.string.e00004);
					failed = true;
				} else if ("8".equals(pageList.getLine(0))) {
					controller.viewRenderer.clearRefreshFlags();
					// Setting MS_UNREGISTED makes the next 105 or 103 request send code 5 instead
					// of code 3.
					controller.activity.shareData
							.setState(SyncState.MS_UNREGISTED);
					controller.messageDialog.dismissDialogs();
					controller.messageDialog.showMessageDialog(R.string.e00005);
					failed = true;
				} else if ("9".equals(pageList.getLine(0))) {
					controller.viewRenderer.clearRefreshFlags();
					controller.messageDialog.dismissDialogs();
					// The retry dialog receives the slot index of the city whose update failed.
					controller.messageDialog.showRetryDialog(msg.arg1);
					failed = true;
				} else if (pageList.isMarkup() && (controller.retryCount < 3)) {
					// this is for CMWAP, we need retry !!
					controller.retryCount++;
					android.util.Log.d("weather-----------",
							" CMWAP returm wml message, we need retory !!"
									+ controller.retryCount);
					retrying = true;
					CShareData.toggleHost();
					controller.requestUpdate();
					failed = false;
				} else if ((AppUtils.getProxy() != null)
						&& (AppUtils.getProxy().toString()
								.equals("http://10.0.0.200:80"))
						&& ("".equals(pageList.getLine(0)))&& (controller.retryCount < 3)) {
					// CTWAP retry
					controller.retryCount++;
					android.util.Log.d("weather-----------", " CTWAP need retory !!"+ controller.retryCount);
					this.retrying = true;
					CShareData.toggleHost();
					controller.requestUpdate();
					failed = false;

				} else {
					failed = true;
					controller.showStopNotice();
				}

				if (failed) {
					// The rollback touches only a city that is still ST_UPDATING, so a status set
					// some other way is kept.
					WeatherInfoHolder city1 = controller.activity.shareData
							.getCity(msg.arg1);
					if (city1.status == UpdateState.ST_UPDATING) {
						if (city1.updateTime.length() > 0) {
							city1.status = UpdateState.ST_OK; // reset the status
						} else {
							city1.status = UpdateState.ST_NEED_BE_UPDATE;
						}
					}
				}

				// 203 is posted after every reply with arg2 == 1, whether it was stored, failed or
				// started a retry.
				Message newMessage = new Message();
				newMessage.what = 203;
				controller.uiHandler.sendMessage(newMessage);

				// on the index view, go on with the next city
				if (!failed
						&& (controller.viewRenderer.getCurrentType() == ViewType.VT_INDEX)
						&& (controller.activity.ready)) {
					// The chain runs whenever failed is still false, and that includes the retry
					// branches. It also needs the index view and activity.ready. The next slot is
					// requested if it holds a city. For example, a reply for slot 2 requests slot
					// 3. Slot 8 has no successor because 9 fails the bound, and an ST_NOSET slot
					// ends the chain.
					controller.activity.shareData.deviceInfo.location = AppUtils
							.getLocation(controller.activity);

					int nextIndex = msg.arg1 + 1;
					if (nextIndex < 9) {

						WeatherInfoHolder nextCity = controller.activity.shareData
								.getCity(nextIndex);

						if (nextCity.status != UpdateState.ST_NOSET) {
							android.util.Log.d("weather-----------",
									"************** city_index =" + nextIndex);
							// Code 3 carries the slot in arg1, the sequence in arg2 and
							// requestCityId in obj. Cases 103, 104 and 105 use the same layout.
							Message mesg = controller.networkHandler
									.obtainMessage(3);
							mesg.arg1 = nextIndex;
							mesg.arg2 = nextCity.sequence;
							mesg.obj = nextCity.requestCityId;
							controller.networkHandler.sendMessage(mesg);
							nextCity.status = UpdateState.ST_UPDATING;
							// currentPage moves to the requested slot, and the view is told it
							// changed, so the screen follows the chain.
							controller.activity.shareData.currentPage = nextIndex;
							controller.viewRenderer.notifyViewChanged();

						}

					}

				}

			} else {
				controller.viewRenderer.clearRefreshFlags();
				WeatherInfoHolder city = controller.activity.shareData
						.getCity(msg.arg1);
				if (city.status == UpdateState.ST_UPDATING) {
					if (city.updateTime.length() > 0) {
						city.status = UpdateState.ST_OK; // reset the status
														// back to OK
					} else {
						city.status = UpdateState.ST_NEED_BE_UPDATE;
					}
				}
				controller.messageDialog.dismissDialogs();
				// After the rollback, the e00002 dialog replaces any open dialog and 233 asks the
				// UI handler to redraw.
				controller.messageDialog.showMessageDialog(R.string.e00002);
				Message newMessage = new Message();
				newMessage.what = 233;
				controller.uiHandler.sendMessage(newMessage);
			}

		}
			break;
		case 104: {
			// result of the member registration
			if (controller.activity.surfaceGone) {
				return;
			}

			ArrayList<String> messages = (ArrayList<String>) msg.obj;
			// A reply counts only with arg2 == 1 and at least one line. Otherwise the else branch
			// marks the update done, sets MS_UNREGISTED, shows e00002 and queues slot 0 if it
			// lacks good data.
			if ((msg.arg2 == 1) && (messages != null)
					&& (messages.size() > 0)) {
				HtmlPageList pageList = new HtmlPageList(messages);

				pageList.detectMarkup();

				boolean failed = false;
				if ("0".equals(pageList.getLine(0))
						|| "5".equals(pageList.getLine(0))) {
					controller.activity.settings.saveMemberId(pageList
							.getLine(1));
					controller.activity.shareData.memberId = pageList
							.getLine(1);

					controller.activity.shareData
							.setState(SyncState.MS_REGISTED);
					failed = false;
				} else if ("2".equals(pageList.getLine(0))) {
					controller.activity.shareData
							.setState(SyncState.MS_UNREGISTED);
					controller.messageDialog.dismissDialogs();
					try {
						String location = pageList.getLine(2);
						if (location.length() > 4) {
							controller.activity.shareData.noticeLink = location
									.substring(4, location.length());
						}
						controller.messageDialog
								.showLinkDialog(controller.activity
										.getString(R.string.e00003),
										controller.activity.shareData.noticeLink);
						controller.activity.shareData.noticeLink = "";
					} catch (Exception e) {
						e.printStackTrace();
					}
					failed = true;
				} else if ("8".equals(pageList.getLine(0))) {
					controller.activity.shareData
							.setState(SyncState.MS_UNREGISTED);
					controller.messageDialog.dismissDialogs();
					controller.messageDialog.showMessageDialog(R.string.e00005);
					failed = true;
				} else if (pageList.isMarkup() && (controller.retryCount < 3)) {
					// this is for CMWAP, we need retry !!
					controller.retryCount++;
					android.util.Log.d("weather-----------",
							" CMWAP returm wml message, we need retory !!");
					retrying = true;
					CShareData.toggleHost();
					controller.requestUpdate();
					failed = false;
				} else if ((AppUtils.getProxy() != null)
						&& AppUtils.getProxy().toString()
						.equals("http://10.0.0.200:80")
						&& ("".equals(pageList.getLine(0)))&& (controller.retryCount < 3)) {
					// CTWAP retry
					controller.retryCount++;
					android.util.Log.d("weather-----------",
							" CTWAP need retory !!");
					retrying = true;
					CShareData.toggleHost();
					controller.requestUpdate();

					failed = false;
				} else {
					// Any other code also sets MS_UNREGISTED, so the next refresh sends
					// registration code 5 again.
					controller.activity.shareData
							.setState(SyncState.MS_UNREGISTED);

					controller.messageDialog.dismissDialogs();
					controller.messageDialog.showMessageDialog(R.string.e00002);
					failed = true;
				}

				if (failed) {
					// register failed, and need to update city
					if (controller.activity.shareData.getCity(0).status != UpdateState.ST_OK) {
						controller.activity.shareData.getCity(0).status = UpdateState.ST_NEED_BE_UPDATE;
					}

					controller.viewRenderer.clearRefreshFlags();
					controller.retryCount=0;
					return;
				}

				// refresh the first city that waits for an update
				if (controller.activity.shareData.getState() != SyncState.MS_UNREGISTED) {
					// After a retry branch the state is unchanged, so an unregistered member skips
					// this loop. Only the lowest slot that is ST_UPDATING or ST_NEED_BE_UPDATE is
					// sent, and then the loop breaks. For example, with slot 0 ST_OK and slot 1
					// ST_NEED_BE_UPDATE, only slot 1 is requested and becomes the current page.
					controller.activity.shareData.deviceInfo.location = AppUtils
							.getLocation(controller.activity);
					for (int i = 0; i < 9; i++) {
						WeatherInfoHolder city = controller.activity.shareData
								.getCity(i);
						if ((city.status == UpdateState.ST_UPDATING)
								|| (city.status == UpdateState.ST_NEED_BE_UPDATE)) {
							Message cityMessage = controller.networkHandler
									.obtainMessage(3);
							cityMessage.arg1 = i;
							cityMessage.arg2 = city.sequence;
							cityMessage.obj = city.requestCityId;
							controller.networkHandler
									.sendMessage(cityMessage);
							city.status = UpdateState.ST_UPDATING;
							controller.activity.shareData.currentPage = i;
							controller.retryCount=0;
							break;
						}
					}
				}
			} else {
				controller.viewRenderer.clearRefreshFlags();
				controller.retryCount=0;
				controller.activity.shareData.markUpdateDone();
				controller.activity.shareData
						.setState(SyncState.MS_UNREGISTED);
				controller.messageDialog.dismissDialogs();
				controller.messageDialog.showMessageDialog(R.string.e00002);
				if (controller.activity.shareData.getCity(0).status != UpdateState.ST_OK) {
					controller.activity.shareData.getCity(0).status = UpdateState.ST_NEED_BE_UPDATE;
				}

			}
		}
			break;
		case 113: {
			if (controller.activity.surfaceGone) {
				android.util.Log.d("weather-----------",
						"Surface Destoryed, so exit");
				return;
			}
			// While an index or city refresh runs, this reply is dropped without any dialog.
			if ((!controller.activity.shareData.indexRefreshing) && (!controller.activity.shareData.cityRefreshing)) {
				HtmlPageList pageList = new HtmlPageList((ArrayList<String>) msg.obj);
				boolean isMarkup = pageList.detectMarkup();

				if ((msg.obj != null) && !isMarkup) {
					if (!isMarkup) {
						controller.messageDialog.dismissDialogs();
						if ("0".equals(pageList.getLine(0))) {
							controller.messageDialog.showMessageWithCancel(
									R.string.e00006, R.string.crop_option_new);
						} else {
							controller.messageDialog.showMessageWithCancel(
									R.string.e00007, R.string.crop_option_cancle);
						}
					}
				} else {
					controller.messageDialog.dismissDialogs();
					controller.messageDialog.showMessageDialog(R.string.e00008);
				}
			}

		}
			break;
		case 127: {
			controller.checkAndRefresh();
			break;
		}
		case 115:
			if (controller.activity.surfaceGone) {
				android.util.Log.d("weather-----------",
						"Surface Destoryed, so exit");
				return;
			}

			// Dialogs are dismissed before finish is called. Like the other view cases, nothing
			// happens once surfaceGone is set.
			controller.messageDialog.dismissDialogs();
			controller.activity.finish();
			break;
		case 116:
			// The process ends at once, so no later message in this queue is handled.
			System.exit(0);
			break;
		case 117:
			// Unlike the view cases, this one runs even when surfaceGone is set.
			controller.cleanupAfterSurfaceDestroy();
			break;
		case 107: {
			if (controller.activity.surfaceGone) {
				android.util.Log.d("weather-----------",
						"Surface Destoryed, so exit");
				return;
			}
			// The colour in arg1 is saved to settings and copied into shareData before the widget
			// update is requested.
			controller.activity.settings.setWidgetColor(msg.arg1);
			controller.activity.shareData.widgetColor = msg.arg1;
			WeatherSurfaceView.requestImmediateWidgetUpdate(controller);
			break;
		}
		case 109: {
			if (controller.activity.surfaceGone) {
				android.util.Log.d("weather-----------",
						"Surface Destoryed, so exit");
				return;
			}
			// The same arg1 value goes to setWidgetType in settings and to digitColor in
			// shareData.
			controller.activity.settings.setWidgetType(msg.arg1);
			controller.activity.shareData.digitColor = msg.arg1;
			WeatherSurfaceView.requestImmediateWidgetUpdate(controller);
			break;
		}
		case 103: {
			// a city was chosen for a page

			if (controller.activity.surfaceGone) {
				android.util.Log.d("weather-----------",
						"Surface Destoryed, so exit");
				return;
			}
			WeatherInfoHolder city = controller.activity.shareData
					.getCity(msg.arg1);
			// If the slot already holds the chosen sequence, e00010 is shown, or e00011 for
			// sequence -99, and nothing changes.
			if (city.sequence == msg.arg2) {
				controller.messageDialog.dismissDialogs();
				if (msg.arg2 != -99) {
					controller.messageDialog.showMessageDialog(R.string.e00010);
				} else {
					controller.messageDialog.showMessageDialog(R.string.e00011);
				}
				return;
			}
			boolean alreadyAdded = false;
			// All nine slots except the target are checked for the same sequence. A match shows
			// the same dialog and leaves every slot as it was.
			for (int i = 0; i < 9; i++) {
				WeatherInfoHolder cityIterate = controller.activity.shareData
						.getCity(i);

				if ((cityIterate.sequence == msg.arg2) && (i != msg.arg1)) {

					controller.messageDialog.dismissDialogs();
					if (msg.arg2 != -99) {
						controller.messageDialog.showMessageDialog(R.string.e00010);
					} else {
						controller.messageDialog.showMessageDialog(R.string.e00011);
					}
					alreadyAdded = true;
					break;
				}
			}

			if (!alreadyAdded) {
				controller.activity.shareData.currentPage = msg.arg1;

				// The holder is reset before the new sequence and name are set. An empty
				// updateTime means a failed first update rolls the city back to ST_NEED_BE_UPDATE
				// rather than ST_OK.
				city.reset();

				city.sequence = msg.arg2;
				city.cityName = msg.obj.toString();
				city.status = UpdateState.ST_NEED_BE_UPDATE;
				city.currentWeather.cityName = "";
				city.updateTime = "";
				controller.activity.settings.saveCity(msg.arg1, city);
				controller.activity.settings
						.saveCurrentPage(controller.activity.shareData.currentPage);

				controller.activity.shareData.deviceInfo.location = AppUtils
						.getLocation(controller.activity);
				// The request is sent at once only on the city view: code 5 while unregistered,
				// otherwise code 3. Other views just redraw, and the city stays ST_NEED_BE_UPDATE.
				if (controller.viewRenderer.getCurrentType() == ViewType.VT_CITY) {
					// update immidiately
					city.status = UpdateState.ST_UPDATING;

					if (controller.activity.shareData.getState() == SyncState.MS_UNREGISTED) {
						controller.networkHandler
								.sendMessage(controller.networkHandler
										.obtainMessage(5));
					} else {
						Message mesg = controller.networkHandler
								.obtainMessage(3);
						mesg.arg1 = msg.arg1;
						mesg.arg2 = city.sequence;
						mesg.obj = city.requestCityId;
						controller.networkHandler.sendMessage(mesg);
					}

					controller.viewRenderer.notifyViewChanged();
				} else {
					controller.viewRenderer.redrawAll(false, false, false, false);
				}
			}

			break;
		}
		case 105: {
			// refresh one city
			if (controller.activity.surfaceGone) {
				android.util.Log.d("weather-----------",
						"Surface Destoryed, so exit");
				return;
			}
			// If the renderer, shared data or dialogs are still missing, the message is ignored
			// and the city status is left unchanged.
			if ((controller.viewRenderer != null)
					&& (controller.activity.shareData != null)
					&& (controller.messageDialog != null)) {

				if (controller.viewRenderer.getCurrentType() == ViewType.VT_DETAIL)
					controller.viewRenderer.animateSwipe(ViewDirection.VCD_RIGHT);

				// With slot 0 empty, the add-city screen opens for slot 0 and the break skips the
				// request, whatever slot arg1 names.
				if (controller.activity.shareData.getCity(0).status == UpdateState.ST_NOSET) {
					controller.messageDialog.dismissDialogs();
					controller.activity.openAddCity(0,
							controller.messageHandler, false);
					break;
				} else {
					// Without a network, the return comes before any status change, so the city
					// keeps its current state.
					if (!AppUtils
							.isNetworkAvailable(controller.context)) {
						controller.messageDialog.dismissDialogs();
						controller.messageDialog.showMessageDialog(R.string.e00001);
						return;
					}
					DateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					Date today = new Date();
					Log.i("MainActivity",
							"CurrentTime:"
									+ dateFormat.format(today)
									+ "OldTime:"
									+ new WidgetPrefs(
											controller.activity
													.getSharedPreferences(
															WeatherInfoConfig.infoKey,
															Context.MODE_PRIVATE))
											.getLastUpdate());
					// The service is started only when today's yyyy-MM-dd string differs from the
					// stored last-update string.
					if (!dateFormat.format(today).equals(
							new WidgetPrefs(controller.activity
									.getSharedPreferences(
											WeatherInfoConfig.infoKey,
											Context.MODE_PRIVATE))
									.getLastUpdate())) {
						Intent intent = new Intent(controller.activity,
								CAdUpdateTxtService.class);
						controller.activity.startService(intent);
					}
				}

				// arg2 == 1 comes from the resume path of cases 2 and 201. Clearing activity.ready
				// stops case 102 from chaining to the next city.
				if (msg.arg2 == 1) {
					controller.activity.ready = false;
				}

				WeatherInfoHolder city = controller.activity.shareData
						.getCity(msg.arg1);

				city.status = UpdateState.ST_UPDATING;

				// A pass started by a retry skips both the redraw and the view-changed notice. The
				// flag is then cleared for the next pass.
				if (!retrying) {
					controller.viewRenderer.redrawAll(false, false, false,
							false);
				}
				controller.activity.shareData.currentPage = msg.arg1;

				if (!retrying) {
					controller.viewRenderer.notifyViewChanged();
				}
				retrying = false;
				controller.activity.shareData.deviceInfo.location = AppUtils
						.getLocation(controller.activity);

				// Without networkHandler, the city stays ST_UPDATING and no request is sent.
				if (controller.networkHandler != null) {
					if (controller.activity.shareData.getState() == SyncState.MS_UNREGISTED) {
						controller.networkHandler
								.sendMessage(controller.networkHandler
										.obtainMessage(5));
					} else {
						Message mesg = controller.networkHandler
								.obtainMessage(3);
						mesg.arg1 = msg.arg1;
						mesg.arg2 = city.sequence;
						mesg.obj = city.requestCityId;
						controller.networkHandler.sendMessage(mesg);
					}

				}

			}
			break;
		}
		case 106:
			// delete a city
			if (controller.activity.surfaceGone) {
				android.util.Log.d("weather-----------",
						"Surface Destoryed, so exit");
				return;
			}

			// With slot 0 empty, only a text dialog is shown and nothing is deleted.
			if (controller.activity.shareData.cities[0].status == UpdateState.ST_NOSET) {
				controller.messageDialog.dismissDialogs();
				controller.messageDialog.showTextDialog("已经没有城市可以删除！");
			} else {
				// Deleting is refused while a refresh runs, because the shift below renumbers the
				// slots and files that replies address by index.
				if ((!controller.activity.shareData.indexRefreshing)
						&& (!controller.activity.shareData.cityRefreshing)) {

					SharedPreferences prefs1 = PreferenceManager
							.getDefaultSharedPreferences(controller.activity);
					SharedPrefsStore prefsStore = new SharedPrefsStore(prefs1);
					int autoSendCityIndex = Integer.parseInt(prefsStore
							.getAutoSendCityIndex());

					// A stored index of -1 skips the adjustment. Deleting that exact slot removes
					// the key. Deleting an earlier slot moves the index down by one: deleting slot
					// 1 with index 3 stores 2, while deleting slot 4 leaves 3 unchanged.
					if (autoSendCityIndex != -1) {

						if (autoSendCityIndex == msg.arg1) {

							prefs1.edit().remove("AutoSendCityIndex").commit();
							controller.messageDialog
									.showTextDialog("删除的城市为分享城市,请进入分享设置界面重新选择分享城市！");

						} else if (msg.arg1 < autoSendCityIndex) {

							// 城市列表向前移动一位
							prefsStore.saveAutoSendCityIndex(String
									.valueOf(autoSendCityIndex - 1));

						}

					}

					// The deleted slot's file is removed first, so the rename from the next slot
					// does not meet an existing file.
					String cityWeatherXml = "weatherCity" + msg.arg1 + ".xml";
					File file = controller.activity
							.getFileStreamPath(cityWeatherXml);
					if (file.exists()) {
						file.delete();
					}

					// move the following cities one page forward
					for (int i = msg.arg1; i < 8; i++) {

						WeatherInfoHolder cityOld = controller.activity.shareData
								.getCity(i + 1);

						if (cityOld.status == UpdateState.ST_NOSET) {

							controller.activity.shareData.resetCity(i);

							controller.activity.settings.saveCity(i,
									controller.activity.shareData.getCity(i));
							break;
						}

						controller.activity.settings.saveCity(i,
								cityOld);
						controller.activity.shareData.cities[i] = controller.activity.shareData.cities[i + 1];

						cityWeatherXml = "weatherCity" + (i + 1)
								+ ".xml";
						file = controller.activity
								.getFileStreamPath(cityWeatherXml);

						if (file.exists()) {

							file.renameTo(new File(controller.context
									.getFilesDir(),
									"weatherCity" + (i) + ".xml"));
						}

						// When all nine slots are full the loop does not break. At i = 7, slot 8
						// is reset after being moved into slot 7.
						if (i == 7) {
							controller.activity.shareData
									.resetCity(i + 1);
							controller.activity.settings.saveCity(i + 1,
									controller.activity.shareData.getCity(i + 1));
						}

					}

					// Deleting slot 8 skips the loop, since 8 < 8 fails, so slot 8 is reset here.
					if (msg.arg1 == 8) {
						controller.activity.shareData
								.resetCity(8);
						controller.activity.settings
								.saveCity(8,
										controller.activity.shareData.getCity(8));
					}

					// After any deletion the current page returns to slot 0, both in memory and in
					// settings.
					controller.activity.shareData.currentPage = 0;

					controller.activity.settings.saveCurrentPage(0);

					// If the deletion emptied slot 0, the add-city screen opens. Otherwise 233 is
					// posted after the redraw.
					if (controller.activity.shareData.cities[0].status == UpdateState.ST_NOSET) {
						controller.messageDialog.dismissDialogs();
						controller.activity.openAddCity(0,
								controller.messageHandler, false);
						controller.viewRenderer.redrawAll(false, false, true,
								true);
					} else {
						controller.viewRenderer.redrawAll(false, false, true,
								true);
						Message newMessage = new Message();
						newMessage.what = 233;
						controller.uiHandler.sendMessage(newMessage);

					}

				} else {
					controller.messageDialog.dismissDialogs();
					controller.messageDialog.showTextDialog("更新中不能删除城市！");

				}
			}

			break;
		case 121: {
			// The downloader is started and not waited for, so this case returns at once.
			VoiceDownloader downloader = new VoiceDownloader(controller.context,
					"http://download.example/android/voice.zip", "mips.zip");
			downloader.start();
			break;
		}
		case 120:
			// Cases 120 and 125 differ only in the boolean passed to openAddCity. Both use arg1 as
			// the slot.
			controller.activity.openAddCity(msg.arg1,
					controller.messageHandler, false);
			break;
		case 125:
			controller.activity.openAddCity(msg.arg1,
					controller.messageHandler, true);
			break;
		case 123: {
			// store the weather index lines of the current city
			WeatherInfoHolder city = controller.activity.shareData
					.getCity(controller.activity.shareData.currentPage);

			String storeTime = city.indexStamp;
			// The stamp joins updateDate, a hyphen and updateTime. An updateTime of 08:30 gives a
			// stamp ending in "-08:30". The file is named after cityId.
			String currentTime = city.currentWeather.updateDate + "-"
					+ city.currentWeather.updateTime;
			String cityId = String.valueOf(city.currentWeather.cityId);
			Log.i("MainActivity", "handleMessage()---CityID:" + cityId);
			Log.d("MainAcitity", "handleMessage()---StoreTime:" + storeTime
					+ "  CurrentTime:" + currentTime + "///"
					+ city.currentWeather.updateTime);
			// city.indexStamp holds the stamp of the last written index file. It is updated only
			// after a successful write, so a failed write is retried on the next message. Each
			// list element is written through its toString with "\r\n".
			if (!currentTime.equals(storeTime)) {
				try {
					FileOutputStream fileOutput = controller.activity
							.openFileOutput(cityId + ".txt", Context.MODE_PRIVATE);
					OutputStreamWriter writer = new OutputStreamWriter(
							fileOutput, "UTF-8");
					ArrayList<?> lines = (ArrayList<?>) msg.obj;
					int count = lines.size();
					for (int k = 0; k < count; k++) {
						Object line = lines.get(k);
						writer.write(line + "\r\n");
					}
					fileOutput.flush();
					writer.flush();
					fileOutput.close();
					writer.close();
					city.indexStamp = currentTime;
					Log.i("MainAcitity", "DownLoadWeatherIndex");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// readUvIndex runs on every 123 message, including when the stamp matched and nothing
			// was written.
			city.readUvIndex(controller.activity);
			break;
		}

		case 126: {
			// The add-city screen opens only when slot 0 is empty. This case has no surfaceGone
			// check.
			if (controller.activity.shareData.getCity(0).status == UpdateState.ST_NOSET) {

				controller.activity.openAddCity(0, controller.messageHandler,
						false);
			}
			break;
		}

		case 201: {
			// the UI thread is ready
			if (controller.activity.surfaceGone) {
				android.util.Log.d("weather-----------",
						"Surface Destoryed, so exit");
				return;
			}
			// The UI handler is created only once. This mirrors case 2: it sets uiReady and
			// checks networkReady.
			if ((controller.workerThread != null)
					&& (controller.uiHandler == null)) {
				// The renderer receives the handler before the first full redraw and before the
				// 233 post that uses it.
				controller.uiHandler = (UIThreadHandler) controller.workerThread
						.getHandler();
				controller.viewRenderer.setHandler(controller.uiHandler);
				controller.activity.uiReady = true;
				controller.viewRenderer.redrawAll(true, false, true, true);
				Message newMessage = new Message();
				newMessage.what = 233;
				controller.uiHandler.sendMessage(newMessage);

				// resume a pending refresh
				if (controller.activity.networkReady
						&& controller.activity.restarted
						&& controller.activity.shareData.isBusy) {
					MainActivity.resetPendingState(controller.activity);
					controller.activity.shareData.isBusy = false;
					Message mesg = controller.messageHandler
							.obtainMessage(105);
					mesg.arg1 = controller.activity.shareData.currentPage;
					mesg.arg2 = 1;
					controller.messageHandler.sendMessageDelayed(mesg, 200);
					break;
				}
				if (controller.activity.networkReady) {
					WeatherInfoHolder currentCity = controller.activity.shareData
							.getCity(controller.activity.shareData.currentPage);
					// Setting ST_UPDATING before posting 105 keeps a second trigger from
					// requesting the same city again, and retryCount = 0 restarts the retry
					// count.
					if ((!controller.activity.shareData.cityRefreshing)
							&& (currentCity.status == UpdateState.ST_NEED_BE_UPDATE)) {
						// Without a network the city keeps ST_NEED_BE_UPDATE, and the break skips
						// the request.
						if (!AppUtils.isNetworkAvailable(controller.context)) {
							controller.messageDialog.dismissDialogs();
							controller.messageDialog
									.showMessageDialog(R.string.e00001);
							break;
						}
						currentCity.status = UpdateState.ST_UPDATING;
						controller.retryCount = 0;
						Message mesg = controller.messageHandler
								.obtainMessage(105);
						mesg.arg1 = controller.activity.shareData.currentPage;
						controller.messageHandler.sendMessage(mesg);
					}
				}
			}
			break;
		}

		}
	}

}
