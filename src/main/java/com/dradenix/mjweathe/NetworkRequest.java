/*
 * Wraps one HTTP GET against CShareData.serverHost for a worker thread, with a state field that
 * another thread may read or change while execute runs. execute builds a fresh client with
 * 35-second timeouts and uses the proxy on CMWAP networks. It reads the body into lines only for
 * parse type 2 and shuts the client down in finally. stop, called from elsewhere, marks the
 * request cancelled and shuts down the live client; execute then keeps state 3 and returns false.
 */
package com.dradenix.mjweathe;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * One GET of a path on the weather service, run on the network thread. The reply's lines are
 * kept as Strings. State: 0 new, 1 running, 2 failed, 3 cancelled, 4 done.
 */
final class NetworkRequest {
	private final NetworkThread worker;
	private final String path;
	/**
	 * parseType starts at 1, so unless setParseType(2) is called first, execute reads no body and
	 * stores an empty list.
	 */
	private int parseType = 1;
	/**
	 * volatile so that a state change made by stop on another thread is seen by execute's checks.
	 */
	private volatile int state = 0;
	private ArrayList<String> result = null;
	/**
	 * volatile so that stop sees the client that execute most recently created.
	 */
	private volatile DefaultHttpClient client = null;

	NetworkRequest(NetworkThread worker, String path) {
		this.worker = worker;
		this.path = path;
	}

	/** 2 while a reply is to be read into lines, 1 once it has been handed on. */
	final void setParseType(int type) {
		parseType = type;
	}

	/**
	 * Sends the request and reads the reply. index is true for the life-index text, whose failure
	 * nobody reports. Returns true when the reply was read.
	 */
	final boolean execute(boolean index) {
		// Only a state of 3 set beforehand through setStatus skips the request. stop before
		// execute does nothing, because client is still null.
		if (state == 3) {
			return false;
		}
		state = 1;
		client = new DefaultHttpClient();
		// 35000 ms applies both to connecting and to each wait for data on the socket.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 35000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 35000);
		try {
			HttpResponse response;
			HttpHost proxy = AppUtils.getProxy();
			// On CMWAP with no proxy available, the request falls back to the direct route below.
			if (worker.shareData.networkType == NetworkType.AT_CMWAP && proxy != null) {
				// Through the access point's gateway: the target host goes with the request.
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = client.execute(new HttpHost(CShareData.serverHost, 80, "http"), new HttpGet(path));
			} else {
				response = client.execute(new HttpGet("http://" + CShareData.serverHost + path));
			}
			ArrayList<String> lines = new ArrayList<String>();
			if (parseType == 2) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
				}
				reader.close();
			}
			// A stop during the read that did not cause an exception still wins: the lines are
			// dropped and false is returned.
			if (state == 3) {
				return false;
			}
			result = lines;
			state = 4;
			return true;
		} catch (Exception e) {
			// Failures are only logged as warnings; the index flag only adds a prefix to the log
			// line.
			Log.w("NetworkRequest", (index ? "index " : "") + path + ": " + e);
			// A failure caused by stop keeps state 3 rather than 2, so callers can tell a
			// cancellation from an error.
			if (state != 3) {
				state = 2;
			}
			return false;
		} finally {
			// The client is shut down after every run, whether it succeeded or failed, so a client
			// is never reused.
			client.getConnectionManager().shutdown();
		}
	}

	final int getState() {
		return state;
	}

	final void setStatus(int state) {
		this.state = state;
	}

	final ArrayList<String> getResult() {
		return result;
	}

	/**
	 * release drops the lines but leaves state unchanged.
	 */
	final void release() {
		result = null;
	}

	/** Aborts a request under way; the reply then counts as cancelled. */
	final void stop() {
		DefaultHttpClient running = client;
		// A finished request in state 4 is left alone, so its result stays available.
		if (running != null && state != 4) {
			state = 3;
			running.getConnectionManager().shutdown();
		}
	}
}
