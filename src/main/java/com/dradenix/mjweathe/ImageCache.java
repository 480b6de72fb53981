/*
 * Holds up to 15 bitmaps keyed by an integer index, in a fixed list of CacheEntry slots where
 * index -1 means free. put fills the first free slot, and findBitmap scans for a matching index.
 * clearOutsideRange and clear recycle bitmaps and free their slots so later puts have room. A
 * bitmap taken from findBitmap is recycled when its slot is cleared.
 */
package com.dradenix.mjweathe;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;

public final class ImageCache {

    private ArrayList entries = null;
    private final int capacity;

    //目前图像缓存大小的阀值为15
    public ImageCache() {
        // The list is filled with 15 free entries up front, so every scan can read capacity slots
        // without a size check.
        this.capacity = 15;
        entries = new ArrayList();
        for (int i = 0; i < capacity; i++) {
            entries.add(new CacheEntry());
        }
    }

    ///查找缓存图像
    public final Bitmap findBitmap(int index) {
        Bitmap img = null;

        // Linear scan of all slots. It returns null when no slot holds the index, and the first
        // match when the same index was stored twice.
        for (int i = 0; i < capacity; i++) {
            CacheEntry e = (CacheEntry) entries.get(i);
            if (e.index == index) {
                img = e.bitmap;
                break;
            }
        }

        return img;
    }

    ///清空缓存图像
    public final void clear() {
        for (int i = 0; i < capacity; i++) {
            if (((CacheEntry) entries.get(i)).bitmap != null) {
                if (!((CacheEntry) entries.get(i)).bitmap.isRecycled()) {
                    Log.d("CBitmapCacheManager", "m_itemBitmap is recycle==" + ((CacheEntry) entries.get(i)).bitmap);
                    ((CacheEntry) entries.get(i)).bitmap.recycle();
                }
            }
            ((CacheEntry) entries.get(i)).index = -1;
            ((CacheEntry) entries.get(i)).bitmap = null;
        }
    }

    ///清除显示范围以外的缓存图像
    public final void clearOutsideRange(int start, int end) {
        // An end of 0 or less skips eviction entirely, so nothing is recycled for a range such as
        // 0..0.
        if (end > 0) {
            for (int i = 0; i < capacity; i++) {
                CacheEntry e = (CacheEntry) entries.get(i);
                // Example: with start 3 and end 8, slots holding 2 or 9 are recycled and freed, 3
                // through 8 stay, and free slots are skipped.
                if (e.index != -1 && (e.index < start || e.index > end)) {
                    if (e.bitmap != null) {
                        if (!e.bitmap.isRecycled()) {
                            Log.d("CBitmapCacheItem", "ClearByShowArea m_itemIndex = " + e.index);
                            e.bitmap.recycle();
                        }
                    }
                    e.index = -1;
                    e.bitmap = null;
                }
            }
        }
    }

    ///把图像放入缓存
    public final void put(int index, Bitmap bitmap) {
        // With all 15 slots taken the call stores nothing. No existing entry with the same index
        // is looked for, so a duplicate takes another slot.
        for (int i = 0; i < capacity; i++) {
            CacheEntry entry = (CacheEntry) entries.get(i);
            if (entry.index == -1) {
                entry.index = index;
                entry.bitmap = bitmap;
                break;
            }
        }
    }
}
