/*
 * Rebuilds a COSDSkinInfo from a Parcel for Android's parcelling machinery. A Parcel stores no
 * field names, so each read must match the order and type of the value that was written; one
 * swapped read shifts every value after it.
 */
package com.dradenix.mjweathe;

import android.os.Parcel;
import android.os.Parcelable;

final class SkinInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel inParcel) {
        // Fields are set directly on a fresh instance in write order: thirteen strings, then the
        // float rating and the int size, then seven more strings.
        COSDSkinInfo skinInfo = new COSDSkinInfo();
        skinInfo.skinName = inParcel.readString();
        skinInfo.authorName = inParcel.readString();
        skinInfo.note = inParcel.readString();
        skinInfo.previewPath = inParcel.readString();
        skinInfo.author = inParcel.readString();
        skinInfo.score = inParcel.readString();
        skinInfo.skinId = inParcel.readString();
        skinInfo.banner4x1Path = inParcel.readString();
        skinInfo.banner4x2Path = inParcel.readString();
        skinInfo.publishDate = inParcel.readString();
        skinInfo.sizeText = inParcel.readString();
        skinInfo.version = inParcel.readString();
        skinInfo.description = inParcel.readString();
        // The two typed reads sit mid-stream; reading either as a string would misalign all the
        // fields after it.
        skinInfo.rating = inParcel.readFloat();
        skinInfo.size = inParcel.readInt();
        skinInfo.logoPath = inParcel.readString();
        skinInfo.comment = inParcel.readString();
        skinInfo.userId = inParcel.readString();
        skinInfo.price = inParcel.readString();
        skinInfo.vendor = inParcel.readString();
        skinInfo.statusCode = inParcel.readString();
        skinInfo.statusMessage = inParcel.readString();
        return skinInfo;
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of the right element type holding only nulls, for the framework to
        // fill.
        return new COSDSkinInfo[size];
    }

}
