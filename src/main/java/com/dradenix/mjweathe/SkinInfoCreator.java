package com.dradenix.mjweathe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds COSDSkinInfo from a Parcel. Fields must be read in exactly the order and types they
 * were written, or every later field is misassigned.
 */
final class SkinInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel inParcel) {
        COSDSkinInfo skinInfo = new COSDSkinInfo();
        skinInfo.imagePath = inParcel.readString();
        skinInfo.thumbnailPath = inParcel.readString();
        skinInfo.pageUrl = inParcel.readString();
        skinInfo.name = inParcel.readString();
        skinInfo.author = inParcel.readString();
        skinInfo.subtitle = inParcel.readString();
        skinInfo.skinId = inParcel.readString();
        skinInfo.downloadPath = inParcel.readString();
        skinInfo.previewUrl = inParcel.readString();
        skinInfo.tagLine = inParcel.readString();
        skinInfo.extraText = inParcel.readString();
        skinInfo.version = inParcel.readString();
        skinInfo.description = inParcel.readString();
        // A float and an int sit between the strings. A type mismatch here shifts all reads that
        // follow.
        skinInfo.rating = inParcel.readFloat();
        skinInfo.size = inParcel.readInt();
        skinInfo.updateTime = inParcel.readString();
        skinInfo.category = inParcel.readString();
        skinInfo.iconUrl = inParcel.readString();
        skinInfo.price = inParcel.readString();
        skinInfo.vendor = inParcel.readString();
        skinInfo.shareUrl = inParcel.readString();
        skinInfo.detailUrl = inParcel.readString();
        return skinInfo;
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a typed array whose slots are all null.
        return new COSDSkinInfo[size];
    }

}
