package com.dradenix.mjweathe;

/**
 * MS_INIT is the starting value. MS_UPDATING_ONE and MS_UPDATING_ALL separate a single-city sync
 * from a full one.
 */
public enum SyncState {
	
	// 同步状态初始值
	MS_INIT,
	
	// 表示用户没有登录
	MS_UNREGISTED,
	
	// 表示用户已经登录
	MS_REGISTED,
	
	// 正在执行同步操作
	MS_UPDATING_ONE,
	
	// 正在更新全部
	MS_UPDATING_ALL,
	
	MS_NORMAL,
	
	// 版本到期
	MS_VERSION_EXPIRATION
}
