package com.dradenix.mjweathe;

/**
 * 分享渠道描述
 * 
 */
public enum ShareChannel2 {

    /**
     * 分享渠道：新浪微博
     */
    CHANNEL_SINA,

    /**
     * 分享渠道：腾讯微博
     */
    CHANNEL_TENCENT,
    
    /**
     * 分享渠道：人人
     */
    CHANNEL_RENREN,
    
    /**
     * 分享渠道：开心
     */
    CHANNEL_KAIXIN
}
