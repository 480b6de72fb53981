/*
 * Holds an HTTP client's logger and formats a request as its method and URI joined by one space.
 */
package com.dradenix.mjweathe;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * The side of an HTTP client that RequestUrlInterceptor logs through: its logger, null while
 * request logging is off.
 */
final class ClientHost {
	LogHelper logger;

	/** The request as a log line: method and URL. */
	static String requestUrl(HttpUriRequest request) {
		return request.getMethod() + " " + request.getURI();
	}
}
