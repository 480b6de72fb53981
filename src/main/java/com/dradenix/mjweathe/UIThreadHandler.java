package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class UIThreadHandler extends Handler {

	private WorkerThread uiOwner;

	UIThreadHandler(WorkerThread owner) {
		super();
		uiOwner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
        Log.d("weather-----------", "CUIThreadHandler::handleMessage get one message id = " + msg.what);
        WeatherInfoHolder weather;

        switch (msg.what) {
			case 233:
                uiOwner.dispose();
                break;
			case 230:
				if (!uiOwner.screen.activity.finished) {
					uiOwner.screen.forecastPanel.startUpdate(
							AutoUpdateType.AT_S2_UPDATE, uiOwner.screen.activity.dataSource.cityIndex);
					uiOwner.screen.forecastPanel.setFlags(false, true, false, false);
					while (uiOwner.screen.activity.dataSource.cityUpdating) {
						uiOwner.screen.forecastPanel.invalidate();
						try {
							Thread.sleep(30L);
						} catch (InterruptedException ignored) {
						}
                    }
					uiOwner.screen.forecastPanel.setFlags(false, false, false, false);
                }
                break;
			case 202:
				// stops the worker thread's message loop
                Looper.myLooper().quit();
                break;
			case 203:
				if (!uiOwner.screen.activity.finished) {
					uiOwner.screen.forecastPanel.setFlags(false, false, true, true);
					uiOwner.dispose();
				}
				break;
			case 231:
				if (!uiOwner.screen.activity.finished) {
					uiOwner.screen.forecastPanel.startUpdate(AutoUpdateType.AT_S1_CITY_UPATE,
							uiOwner.screen.activity.dataSource.cityIndex);
					uiOwner.screen.forecastPanel.setFlags(false, true, false, false);
					while (uiOwner.screen.activity.dataSource.districtUpdating) {
						uiOwner.screen.forecastPanel.invalidate();
						try {
							Thread.sleep(30L);
						} catch (InterruptedException ignored) {
						}
                    }
					uiOwner.screen.forecastPanel.setFlags(false, false, false, false);
                }
                break;
			case 234:
				while (uiOwner.screen.state == ServiceState.ST_STARTING) {
					uiOwner.screen.forecastPanel.showPending(uiOwner.screen.pendingIndex);
					try {
						Thread.sleep(30L);
					} catch (InterruptedException ignored) {
					}
                }
				break;
			case 223:
				if (!uiOwner.screen.activity.finished) {
					uiOwner.screen.forecastPanel.scrollTo(ViewDirection.VCD_LEFT);
				    removeMessages(223);
				    removeMessages(224);
				}
			    break;
			case 224:
				if (!uiOwner.screen.activity.finished) {
					uiOwner.screen.forecastPanel.scrollTo(ViewDirection.VCD_RIGHT);
					removeMessages(223);
					removeMessages(224);
				}
	            break;
			case 226:
				if (!uiOwner.screen.activity.finished) {
					uiOwner.screen.forecastPanel.setSelectedIndex(msg.arg1);
					uiOwner.screen.state = ServiceState.ST_NONE;
					weather = uiOwner.screen.activity.dataSource.getWeatherInfo(
							uiOwner.screen.activity.dataSource.cityIndex);
	                if (uiOwner.screen.forecastPanel.getViewType() == ViewType.VT_CITY) {
						uiOwner.screen.showCity(weather);
	                }
	                uiOwner.dispose();
	            }
	            break;
			default:
				break;
	    }
	}
}
