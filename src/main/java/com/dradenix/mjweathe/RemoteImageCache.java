/*
 * Gives bitmaps for image urls. loadImage answers from an in-memory map of soft references when it
 * can; otherwise it returns null and starts a BitmapLoaderThread, paired with a BitmapHandler that
 * carries the callback and url. downloadAndDecode fetches on its own: downloadImage streams the
 * url into a file on disk, and that file is then decoded. A caller of loadImage always gets null
 * on a miss and receives the image later through the callback.
 */
package com.dradenix.mjweathe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps a url to a SoftReference of its Bitmap. The collector may clear an entry under memory
 * pressure, so a present key can still yield no bitmap.
 */
public final class RemoteImageCache {
    /**
     * Raw map keyed by url String, each value a SoftReference to a Bitmap; the casts in loadImage
     * depend on that.
     */
    Map cache;

    public RemoteImageCache() {
        cache = new HashMap();
    }

    /**
     * Downloads to filePath, then decodes from that file; a failed download gives null. decodeFile
     * returns null when the file cannot be decoded. Checked exceptions are rethrown as
     * RuntimeException.
     */
    protected static Bitmap downloadAndDecode(Context context, String url, String filePath) {
        Bitmap bitmap;
        try {
            // The file is decoded, not the stream, so the saved copy is also the decode source; a
            // false from downloadImage skips decoding entirely.
            bitmap = downloadImage(context, url, filePath) ? BitmapFactory.decodeFile(filePath) : null;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
        return bitmap;
    }

    /**
     * Copies in 8 KB chunks. When openStream returns null, no file is created; a copy that fails
     * partway deletes what it wrote.
     */
    private static boolean downloadImage(Context context, String url, String filePath) {
        FileOutputStream out = null;
        InputStream in = null;

        AppUtils.log(3, "COSDSkinDownloadDetailActivity", "---downloadImage()---");
        try {
            in = AppUtils.openStream(url, context);
            // With a null stream nothing is opened, and control falls through to the final return
            // false.
            if (in != null) {
                out = new FileOutputStream(filePath);
                byte[] buffer = new byte[8192];
                int i = 0;
                while ((i = in.read(buffer)) != -1) {
                    out.write(buffer, 0, i);
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            new File(filePath).delete();
            return false;
        } finally {
            // A failure while closing is printed and not rethrown, so the outcome of the copy
            // stands.
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Returns a cached bitmap at once. Otherwise it returns null and a background thread loads the
     * image, handing the result to showCallback through BitmapHandler. Callers must handle the
     * null. Every miss starts its own thread.
     */
    public final Bitmap loadImage(Context context, String url, String savePath, BitmapCallback showCallback) {
        Bitmap bitmap;

        // A key can be present with a cleared reference, so presence alone never counts as a hit.
        if (cache.containsKey(url)) {
            SoftReference softRef = (SoftReference) cache.get(url);

            // If the reference is cleared between the two get() calls, bitmap ends up null and a
            // reload starts.
            if (softRef.get() != null)
                bitmap = (Bitmap) softRef.get();
            else
                bitmap = null;
        } else {
            bitmap = null;
        }

        if (bitmap != null) {
            return bitmap;
        } else {
            BitmapHandler bitmapHandler = new BitmapHandler(this, showCallback, url);
            // savePath goes to the thread, and the bitmapHandler created here on the calling
            // thread is the way the result comes back.
            new BitmapLoaderThread(this, context, url, savePath, bitmapHandler).start();
            return null;
        }
    }
}
