/*
 * One slot of ImageCache; an index of -1 marks the slot as free.
 */
package com.dradenix.mjweathe;

import android.graphics.Bitmap;

public final class CacheEntry {
    public int index;
    public Bitmap bitmap;

    public CacheEntry() {
        index = -1;
        bitmap = null;
    }

}
