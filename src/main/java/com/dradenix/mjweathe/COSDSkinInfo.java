/*
 * Holds the data for one skin as strings plus a float rating and an int size, with final getters
 * and setters. It also has fields for a comment, the sender's ip and address, and status values.
 * Implementing Parcelable lets an instance travel in an Intent extra. writeToParcel writes 22
 * values in a fixed order, and the SkinInfoCreator held in CREATOR has to read them back in that
 * same order.
 */
package com.dradenix.mjweathe;

import android.os.Parcel;
import android.os.Parcelable;

/**每个皮肤的具体信息*/
public class COSDSkinInfo implements Parcelable
{
	/**
	 * title and the six fields after it start as empty strings, so getters such as getSkinName and
	 * getScore return "" until set. The other string fields start null, and rating and size start
	 * at 0.
	 */
	private String title = "";
	String skinName = "";
	String authorName = "";
	String note = "";
	String score = "";
	String publishDate = "";
	String sizeText = "";
	
	String comment;
	String previewPath;
	String author;
	String skinId;
	String version;
	
	String logoPath;
	String banner4x1Path;
	String banner4x2Path;
	String userId;
	String price;
	String statusCode;
	String statusMessage;
		
	String description;
	
	String vendor;
	
	float rating;
	
	/**
	 * A number, kept separately from the sizeText string, and written to the parcel with writeInt.
	 */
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
	
	public final String getUserId() {
    	return userId;
	}
	
	public final void setRating(float rating) {
	    this.rating = rating;
	}

	public final void setSize(int size) {
	    this.size = size;
	}
	
	public final void setUserId(String userId) {
	    this.userId = userId;
	}
	
	public final String getComment() {
	    return comment;
	}
	
	public final void setPrice(String price) {
	    this.price = price;
	}
	
    public final String getNote() {
    	return note;
	}
	
	public final void setVendor(String vendor) {
	    this.vendor = vendor;
	}
	
	public final String getScore() {
	    return score;
	}
	
	public final void setComment(String comment) {
	    this.comment = comment;
	}
	
	/**
	 * Returning 0 means none of the written values is a file descriptor.
	 */
	public int describeContents() {
        return 0;
	}

		
	public final String getSkinName() {
	    return skinName;
	}
	
	public final void setNote(String note) {
	    this.note = note;
	}
	
	public final String getAuthorName() {
	    return authorName;
	}
	
	public final void setScore(String score) {
	    this.score = score;
	}
	
	public final String getPreviewPath() {
	    return previewPath;
	}
	
	public final void setSkinName(String skinName) {
	    this.skinName = skinName;
	}
	
	/**
	 * COSDSkinDownloadDetailActivity builds the cached preview file names from this id. For
	 * example, id "12" gives "12_4x1.jpg" and "12_4x2.jpg".
	 */
	public final String getSkinId() {
	    return skinId;
	}
	
	public final void setAuthorName(String authorName) {
	    this.authorName = authorName;
	}
	
	public final String getBanner4x1Path() {
	    return banner4x1Path;
	}
	
	public final void setPreviewPath(String previewPath) {
	    this.previewPath = previewPath;
	}
	
	public final String getBanner4x2Path() {
	    return banner4x2Path;
	}
	
	public final void setAuthor(String author) {
	    this.author = author;
	}
	
	public final String getPublishDate() {
	    return publishDate;
	}
	
	public final void setSkinId(String skinId) {
	    this.skinId = skinId;
	}
	
	public final String getSizeText() {
	    return sizeText;
	}
	
	public final void setBanner4x1Path(String banner4x1Path) {
	    this.banner4x1Path = banner4x1Path;
	}
	
	public final String getVersion() {
	    return version;
	}
	
	public final void setBanner4x2Path(String banner4x2Path) {
	    this.banner4x2Path = banner4x2Path;
	}

	public final int getSize() {
	    return size;
	}
	
	public final void setPublishDate(String publishDate) {
	    this.publishDate = publishDate;
	}
	
	public final String getLogoPath() {
	    return logoPath;
	}
	
	public final void setSizeText(String sizeText) {
	    this.sizeText = sizeText;
	}
	
	public final String getStatusCode() {
	    return statusCode;
	}
	
	public final void setVersion(String version) {
	    this.version = version;
	}
	
	public final String getStatusMessage() {
	    return statusMessage;
	}
	
	public final void setDescription(String description) {
	    this.description = description;
	}
		
	public final void setLogoPath(String logoPath) {
	    this.logoPath = logoPath;
	}
	
	public final void setStatusCode(String statusCode) {
	    this.statusCode = statusCode;
	}
	
	public final void setStatusMessage(String statusMessage) {
	    this.statusMessage = statusMessage;
	}
	
	/**
	 * A Parcel stores no field names, so the creator must read these values in exactly this order
	 * and with the same types. title is not written.
	 */
	public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(skinName);
        parcel.writeString(authorName);
        parcel.writeString(note);
        parcel.writeString(previewPath);
        parcel.writeString(author);
        parcel.writeString(score);
        parcel.writeString(skinId);
        parcel.writeString(banner4x1Path);
        parcel.writeString(banner4x2Path);
        parcel.writeString(publishDate);
        parcel.writeString(sizeText);
        parcel.writeString(version);
        parcel.writeString(description);
        // The float and the int sit between description and logoPath. Reading them as strings, or
        // in another position, would shift every later field.
        parcel.writeFloat(rating);
        parcel.writeInt(size);
        parcel.writeString(logoPath);
        parcel.writeString(comment);
        parcel.writeString(userId);
        parcel.writeString(price);
        parcel.writeString(vendor);
        parcel.writeString(statusCode);
        parcel.writeString(statusMessage);
    }
	
	/**
	 * Android finds this field by name when it rebuilds the object from a Parcel, so it must stay
	 * public, static and named CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new SkinInfoCreator();
	
	
}
