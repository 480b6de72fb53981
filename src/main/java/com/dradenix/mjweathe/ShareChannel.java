/*
 * Four sharing channel constants; the enum carries no fields or methods.
 */
package com.dradenix.mjweathe;

public enum ShareChannel
{
	CHANNEL_SINA,
	CHANNEL_TENCENT,
	CHANNEL_RENREN,
	CHANNEL_KAIXIN;
}
