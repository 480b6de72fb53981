package com.dradenix.mjweathe;

import android.os.Parcel;
import android.os.Parcelable;

/**每个皮肤的具体信息*/
public class COSDSkinInfo implements Parcelable
{
	/**
	 * title is not written by writeToParcel.
	 */
	private String title = "";
	/**
	 * These start as "", so their getters return an empty string rather than null until set. The
	 * fields below start as null.
	 */
	String imagePath = "";
	String thumbnailPath = "";
	String pageUrl = "";
	String subtitle = "";
	String tagLine = "";
	String extraText = "";
	
	String category;
	String name;
	String author;
	String skinId;
	String version;
	
	String updateTime;
	String downloadPath;
	String previewUrl;
	String iconUrl;
	String price;
	String shareUrl;
	String detailUrl;
		
	String description;
	
	String vendor;
	
	float rating;
	
	int size;	
	
	/** A comment's sender IP and address; comments are never parcelled, so these are not either. */
	String ip;
	String address;
	
	public final void setIp(String ip) {
		this.ip = ip;
	}
	
	public final void setAddress(String address) {
		this.address = address;
	}
	
	public final String getIconUrl() {
    	return iconUrl;
	}
	
	public final void setRating(float rating) {
	    this.rating = rating;
	}

	public final void setSize(int size) {
	    this.size = size;
	}
	
	public final void setIconUrl(String icon) {
	    this.iconUrl = icon;
	}
	
	public final String getCategory() {
	    return category;
	}
	
	public final void setPrice(String price) {
	    this.price = price;
	}
	
    public final String getPageUrl() {
    	return pageUrl;
	}
	
	public final void setVendor(String vendor) {
	    this.vendor = vendor;
	}
	
	public final String getSubtitle() {
	    return subtitle;
	}
	
	public final void setCategory(String category) {
	    this.category = category;
	}
	
	/**
	 * 0 because no file descriptors are written to the parcel.
	 */
	public int describeContents() {
        return 0;
	}

		
	public final String getImagePath() {
	    return imagePath;
	}
	
	public final void setPageUrl(String url) {
	    this.pageUrl = url;
	}
	
	public final String getThumbnailPath() {
	    return thumbnailPath;
	}
	
	public final void setSubtitle(String subtitle) {
	    this.subtitle = subtitle;
	}
	
	public final String getName() {
	    return name;
	}
	
	public final void setImagePath(String path) {
	    this.imagePath = path;
	}
	
	public final String getSkinId() {
	    return skinId;
	}
	
	public final void setThumbnailPath(String path) {
	    this.thumbnailPath = path;
	}
	
	public final String getDownloadPath() {
	    return downloadPath;
	}
	
	public final void setName(String name) {
	    this.name = name;
	}
	
	public final String getPreviewUrl() {
	    return previewUrl;
	}
	
	public final void setAuthor(String author) {
	    this.author = author;
	}
	
	public final String getTagLine() {
	    return tagLine;
	}
	
	public final void setSkinId(String skinId) {
	    this.skinId = skinId;
	}
	
	public final String getExtraText() {
	    return extraText;
	}
	
	public final void setDownloadPath(String path) {
	    this.downloadPath = path;
	}
	
	public final String getVersion() {
	    return version;
	}
	
	public final void setPreviewUrl(String url) {
	    this.previewUrl = url;
	}

	public final int getSize() {
	    return size;
	}
	
	public final void setTagLine(String tagLine) {
	    this.tagLine = tagLine;
	}
	
	public final String getUpdateTime() {
	    return updateTime;
	}
	
	public final void setExtraText(String text) {
	    this.extraText = text;
	}
	
	public final String getShareUrl() {
	    return shareUrl;
	}
	
	public final void setVersion(String version) {
	    this.version = version;
	}
	
	public final String getDetailUrl() {
	    return detailUrl;
	}
	
	public final void setDescription(String description) {
	    this.description = description;
	}
		
	public final void setUpdateTime(String dateTime) {
	    this.updateTime = dateTime;
	}
	
	public final void setShareUrl(String url) {
	    this.shareUrl = url;
	}
	
	public final void setDetailUrl(String url) {
	    this.detailUrl = url;
	}
	
	public void writeToParcel(Parcel parcel, int flags)
    {
        // Fields are written in a fixed order and type sequence. SkinInfoCreator must read them
        // back in exactly this order, or every later field shifts. Note that rating (float) and
        // size (int) sit among the strings.
        parcel.writeString(imagePath);
        parcel.writeString(thumbnailPath);
        parcel.writeString(pageUrl);
        parcel.writeString(name);
        parcel.writeString(author);
        parcel.writeString(subtitle);
        parcel.writeString(skinId);
        parcel.writeString(downloadPath);
        parcel.writeString(previewUrl);
        parcel.writeString(tagLine);
        parcel.writeString(extraText);
        parcel.writeString(version);
        parcel.writeString(description);
        parcel.writeFloat(rating);
        parcel.writeInt(size);
        parcel.writeString(updateTime);
        parcel.writeString(category);
        parcel.writeString(iconUrl);
        parcel.writeString(price);
        parcel.writeString(vendor);
        parcel.writeString(shareUrl);
        parcel.writeString(detailUrl);
    }
	
	/**
	 * Parcelable requires this static field named CREATOR. getParcelableExtra in the detail
	 * activity depends on it.
	 */
	public static final Parcelable.Creator CREATOR = new SkinInfoCreator();
	
	
}
