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
        skinInfo.iconUrl = inParcel.readString();
        skinInfo.category = inParcel.readString();
        skinInfo.title = inParcel.readString();
        skinInfo.subtitle = inParcel.readString();
        skinInfo.imagePath = inParcel.readString();
        skinInfo.thumbnailPath = inParcel.readString();
        skinInfo.author = inParcel.readString();
        skinInfo.skinId = inParcel.readString();
        skinInfo.downloadUrl = inParcel.readString();
        skinInfo.fileSize = inParcel.readString();
        skinInfo.tagLine = inParcel.readString();
        skinInfo.extraText = inParcel.readString();
        skinInfo.version = inParcel.readString();
        // A float and an int sit between the strings. A type mismatch here shifts all reads that
        // follow.
        skinInfo.rating = inParcel.readFloat();
        skinInfo.downloadCount = inParcel.readInt();
        skinInfo.publishTime = inParcel.readString();
        skinInfo.previewUrl = inParcel.readString();
        skinInfo.packageName = inParcel.readString();
        skinInfo.description = inParcel.readString();
        skinInfo.authorName = inParcel.readString();
        skinInfo.authorId = inParcel.readString();
        skinInfo.remark = inParcel.readString();
        return skinInfo;
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns a typed array whose slots are all null.
        return new COSDSkinInfo[size];
    }

}
