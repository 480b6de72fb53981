/*
 * Maps player error codes to messages, building the table on the first lookup; a code without an
 * entry gets a generic message that includes the code.
 */
package com.velvalia.ejttsplayer;

import java.util.HashMap;

public class ErrorInfo {
	public static HashMap mErrorInfo;
	
	/**
	 * получить описание error code
	 * @param code
	 */
	public static String getErrorInfo(int code) {
		if(mErrorInfo == null)
			init();
		String info = (String) mErrorInfo.get(code);
		if(info == null)
			info = "WrapTTSPlayer unkown error,Code:" + code;
		return info;
	}
	
	/**
	 * initialization
	 */
	private static void init() {
		mErrorInfo = new HashMap();
		mErrorInfo.put(5, "WrapTTSPlayer not init");
	}
	
	
}
