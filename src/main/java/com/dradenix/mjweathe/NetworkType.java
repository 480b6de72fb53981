/*
 * The kinds of network connection the app tells apart.
 */
package com.dradenix.mjweathe;

public enum NetworkType {
	AT_CMWAP, AT_CMNET, AT_UNIWAP, AT_UNINET, AT_CTWAP, AT_WIFI, AT_UNKNOWN, AT_NONE
}
