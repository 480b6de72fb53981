/*
 * Plain holder for one share's image URL, title and summary, tied to a CShareData.
 */
package com.dradenix.mjweathe;

//分享类
public final class ShareInfo {

    private CShareData shareData;
    public String imageUrl;
    public String title;
    public String summary;

    public ShareInfo(CShareData cShareData)
    {
        shareData = cShareData;
    }
}
