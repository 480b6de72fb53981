/*
 * Runs the network requests for a NetworkThread, one message id per request type. Each message
 * first stops the worker's current task. The matching case then builds a relative URL from the
 * worker's prefs and shareData, runs a new NetworkRequest with parse type 2, and posts the outcome
 * to worker.callbackHandler. Apart from id 123, replies carry the city index in arg1 and a status
 * in arg2: 1 with the parsed result in obj, or 4 on failure. Id 4 quits the looper, closes the
 * worker's databases and saves its params.
 */
package com.dradenix.mjweathe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class NetworkMessageHandler extends Handler 
{
	/**
	 * The thread whose task, cityIndex, context, prefs, shareData and callbackHandler fields this
	 * handler reads and writes.
	 */
	private NetworkThread worker;
	
	NetworkMessageHandler(final NetworkThread thread)
	{
		// The no-argument Handler constructor binds to the calling thread's Looper, so this
		// handler must be built on a thread that already has a prepared Looper, or the platform
		// throws.
		super();
		worker = thread;
	}
	
	public final void handleMessage(final Message msg)
	{
		
		// Every message id except 5000 is logged.
		if (msg.what != 5000)
		{
			Log.d("AsyncNetworkThread", "handleMessage id = " + msg.what + ", msg.arg2 = " + msg.arg2);
		}
		
		// Any task an earlier message left in worker.task is stopped before a new one replaces it,
		// and this also happens for the quit id 4.
		if (null != worker.task)
		{
			worker.task.stop();
		}
		
		switch(msg.what)
		{
			// Weather update. arg1 becomes worker.cityIndex and is echoed in replies. arg2 is the city
			// id, or -99 with the id boxed in obj.
			case 3:
			{
				String szRequestURL;
				boolean bStatus = false;
				// Only this case sets cityIndex, so the other cases echo the value from the last
				// weather update.
				worker.cityIndex = msg.arg1;
				
				String szLocPath = "GetWeather";
				int cityId = msg.arg2;
				String szLocationInfo = "";
				
				// -99 requests the weather for the current location
				if(msg.arg2 == -99)
				{
					szLocPath = "GetWeatherByLocation";
					cityId = (Integer)msg.obj;
					szLocationInfo = AppUtils.getLocationInfo(worker.context);
				}

				Log.d("AsyncNetworkThread", "MSG_TYPE_NETWORK_THREAD_UPDATE_CITY, locationInfo = " + szLocationInfo);
				
				// The key parts and the shareData city id are joined with no separator between
				// them. szLocationInfo is appended exactly as returned. For arg2 = 12 the path
				// begins /weather/GetWeather?ID=…&CityID=12&Days=5.
				szRequestURL = "/weather/" + szLocPath + 
					"?ID=" + worker.prefs.getMemberId() + 
					"&CityID=" + cityId + 
					"&Days=5" + 
					"&Version=" + worker.prefs.version +
					"&" + CShareData.getKeyPartA() + CShareData.getKeyPartB() + CShareData.getKeyPartC() + CShareData.getKeyPartD() + CShareData.getKeyPartE() +
					worker.shareData.getCityId() +
					"&Platform=Android" +
					"&Model=" + java.net.URLEncoder.encode(worker.shareData.deviceInfo.model) +
					"&IMEI=" + worker.shareData.deviceInfo.imei +
					szLocationInfo +
					"&DT=xml" +
					"&APILevel=" + android.os.Build.VERSION.SDK;
					
				// The new request replaces worker.task, so the stop at the top of the next message
				// reaches it.
				worker.task = new NetworkRequest(worker, szRequestURL);
				
				worker.task.setParseType(2);
				
				bStatus = worker.task.execute(false);
				
				// A true return or state 3 counts as not failed, but a reply is sent only in state
				// 4. Any other state sends nothing and still goes on to the index request. A false
				// return outside state 3 sends arg2 = 4 and, through the break, skips the index
				// request.
				if (bStatus || worker.task.getState() == 3)
				{
					if (worker.task.getState() == 4)
					{
						Message threadMessage = worker.callbackHandler.obtainMessage(102);
						
						threadMessage.arg1 = worker.cityIndex;
						threadMessage.arg2 = 1;
						threadMessage.obj = worker.task.getResult();
						
						worker.callbackHandler.sendMessage(threadMessage);
						
						// getResult is handed to the callback before release is called, and the
						// task is then set back to parse type 1.
						worker.task.release();
						worker.task.setParseType(1);
					}
				}
				else
				{
					Message threadMessage = worker.callbackHandler.obtainMessage(102);
					
					threadMessage.arg1 = worker.cityIndex;
					threadMessage.arg2 = 4;
					
					worker.callbackHandler.sendMessage(threadMessage);
					break;
				}
				
				// The index request needs a positive id. For a location lookup, cityId is the
				// value boxed in obj, so that value decides it. Its reply 123 carries only obj,
				// and a failed index request sends no reply at all.
				if(cityId > 0)
				{
					szRequestURL = "/weather/" + "GetIndex?" + "CityID=" + cityId;
					
					worker.task = new NetworkRequest(worker, szRequestURL);
					worker.task.setParseType(2);
					
					bStatus = worker.task.execute(true);
					
					if (bStatus || worker.task.getState() == 3)
					{
						if (worker.task.getState() == 4)
						{
							Message threadMessage = worker.callbackHandler.obtainMessage(123);
							threadMessage.obj = worker.task.getResult();
							worker.callbackHandler.sendMessage(threadMessage);
							
							worker.task.release();
							worker.task.setParseType(1);
						}
					}
				}
				break;
			}
			case 5:
			{
				boolean bStatus = false;
				
				// Registration carries no member ID, unlike the weather, update and suggestion
				// requests.
				String szRequestURL = "/weather/" + "RegisterUser?" +
					CShareData.getKeyPartA() + 
					CShareData.getKeyPartB() +
					CShareData.getKeyPartC() + 
					CShareData.getKeyPartD() + 
					CShareData.getKeyPartE() + 
					worker.shareData.getCityId() + 
					"&PartnerID=5000" +
					"&IMEI=" + worker.shareData.deviceInfo.imei +
					"&VerNo=" + worker.prefs.version +
					"&Platform=android" +
					"&DBVerNo=1" +
					"&SdkVer=" + java.net.URLEncoder.encode(worker.shareData.deviceInfo.osVersion) +
					"&Model=" + java.net.URLEncoder.encode(worker.shareData.deviceInfo.model) +
					"&APILevel=" + android.os.Build.VERSION.SDK;
				
				worker.task = new NetworkRequest(worker, szRequestURL);
				
				worker.task.setParseType(2);
				
				bStatus = worker.task.execute(false);
				
				// Follows the same outcome rule as the weather request: a reply with arg2 = 1
				// needs state 4, and a false return outside state 3 sends 104 with arg2 = 4.
				if (bStatus || worker.task.getState() == 3)
				{
					if (worker.task.getState() == 4)
					{
						Message threadMessage = worker.callbackHandler.obtainMessage(104);
						
						threadMessage.arg1 = worker.cityIndex;
						threadMessage.arg2 = 1;
						threadMessage.obj = worker.task.getResult();
						
						worker.callbackHandler.sendMessage(threadMessage);
						
						worker.task.release();
						worker.task.setParseType(1);
					}
				}
				else
				{
					Message threadMessage = worker.callbackHandler.obtainMessage(104);
					
					threadMessage.arg1 = worker.cityIndex;
					threadMessage.arg2 = 4;
					
					worker.callbackHandler.sendMessage(threadMessage);
				}
				break;
			}
			case 8:
			{
				boolean bStatus = false;
				
				// The update check sends the member ID as UserID, and its reply id is 113.
				String szRequestURL = "/weather/CheckUpdate" +
					".action?UserID=" + worker.prefs.getMemberId() +
					"&IMEI=" + worker.shareData.deviceInfo.imei +
					"&Version=" + worker.prefs.version +
					"&Platform=android" +
					"&SdkVer=" + java.net.URLEncoder.encode(worker.shareData.deviceInfo.osVersion) +
					"&Model=" + java.net.URLEncoder.encode(worker.shareData.deviceInfo.model);
					
				worker.task = new NetworkRequest(worker, szRequestURL);
				
				worker.task.setParseType(2);
				
				bStatus = worker.task.execute(false);
				
				if (bStatus || worker.task.getState() == 3)
				{
					if (worker.task.getState() == 4)
					{
						Message threadMessage = worker.callbackHandler.obtainMessage(113);
						
						threadMessage.arg1 = worker.cityIndex;
						threadMessage.arg2 = 1;
						threadMessage.obj = worker.task.getResult();

						worker.callbackHandler.sendMessage(threadMessage);
						
						worker.task.release();
						worker.task.setParseType(1);
					}
				}
				else
				{
					Message threadMessage = worker.callbackHandler.obtainMessage(113);
					
					threadMessage.arg1 = worker.cityIndex;
					threadMessage.arg2 = 4;
					
					worker.callbackHandler.sendMessage(threadMessage);
				}
				
				break;
			}
			case 7:
			{
				boolean bStatus = false;
					
				// msg.obj must be the suggestion text as a String, because it is cast and
				// URL-encoded into Content.
				String szRequestURL = "/weather/SubmitSuggestion" +
					"!submit.action?UserID=" + worker.prefs.getMemberId() +
					"&IMEI=" + worker.shareData.deviceInfo.imei +
					"&VerNo=" + worker.prefs.version +
					"&Platform=android" +
					"&SdkVer=" + java.net.URLEncoder.encode(worker.shareData.deviceInfo.osVersion) +
					"&Model=" + java.net.URLEncoder.encode(worker.shareData.deviceInfo.model) +
					"&Content=" + java.net.URLEncoder.encode((String)msg.obj) +
					"&Contact=";
					
				worker.task = new NetworkRequest(worker, szRequestURL);
				
				worker.task.setParseType(2);
				
				bStatus = worker.task.execute(false);
				
				if (bStatus || worker.task.getState() == 3)
				{
					if (worker.task.getState() == 4)
					{
						Message threadMessage = worker.callbackHandler.obtainMessage(112);
						
						threadMessage.arg1 = worker.cityIndex;
						threadMessage.arg2 = 1;
						threadMessage.obj = worker.task.getResult();
						
						worker.callbackHandler.sendMessage(threadMessage);
						
						worker.task.release();
						worker.task.setParseType(1);
					}
				}
				else
				{
					Message threadMessage = worker.callbackHandler.obtainMessage(112);
					
					threadMessage.arg1 = worker.cityIndex;
					threadMessage.arg2 = 4;
					
					worker.callbackHandler.sendMessage(threadMessage);
				}
				
				break;
			}
			case 4:
			{
				// quit only stops the loop from taking further messages. This message still runs
				// to its end, so the databases are closed and the params saved afterwards on this
				// same thread.
				Looper.myLooper().quit();
				
				worker.closeDB035();
				worker.closeDB039();
				worker.closeDB040();
				worker.closeDB130();
				worker.saveParams();
				
				break;
			}
		}
		
		// Handler's own handleMessage has an empty body, so this call adds no behaviour.
		super.handleMessage(msg);
	}
}
