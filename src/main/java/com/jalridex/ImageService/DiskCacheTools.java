/*
 * Stores bitmaps as files in an "images" folder under the app cache dir, each named by the
 * zero-padded lowercase hex MD5 of its key. Until initCache runs, getFile returns null, so reads
 * miss and writes do nothing. Each write encodes the bitmap as PNG when it has alpha and as JPEG
 * at quality 90 otherwise, then calls trim. All public methods are static synchronized, so a write
 * and its trim never overlap a read.
 */
package com.jalridex.ImageService;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Bitmaps kept as files under the app's cache dir, one per key (the image URL), trimmed oldest
 * first to the size given to initCache.
 */
public class DiskCacheTools {
    private static File cacheDir;
    private static long maxBytes;

    public static synchronized void initCache(Context context, int sizeMB) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
        // The long literals make the product 64-bit, so large sizes do not overflow int; 50 gives
        // 52,428,800 bytes.
        maxBytes = sizeMB * 1024L * 1024L;
    }

    /**
     * Null on a miss. A size of 0,0 decodes the whole image; otherwise it is scaled down by
     * ImageTools.calculateInSampleSize.
     */
    public static synchronized Bitmap getBitmapFromDiskCache(int reqWidth, int reqHeight, String key) {
        File file = getFile(key);
        if (file == null || !file.exists())
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // One positive side is enough to take the sampled path; the bounds-only pass fills
        // outWidth and outHeight for calculateInSampleSize without allocating pixels.
        if (reqWidth > 0 || reqHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inSampleSize = ImageTools.calculateInSampleSize(options, reqWidth, reqHeight);
            // Must be cleared again, or the second decode would also read only bounds and return
            // no bitmap.
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static synchronized void addBitmapToDiskCache(String key, Bitmap bitmap) {
        File file = getFile(key);
        if (file == null || bitmap == null)
            return;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when compress threw, so the limit is checked after every write that got a
        // file.
        trim();
    }

    private static File getFile(String key) {
        if (cacheDir == null || key == null)
            return null;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // BigInteger(1, ...) reads the digest as positive, and %032x pads with leading zeros,
            // so every name is 32 hex characters.
            return new File(cacheDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            // Any failure here counts as no file: a miss on read, a skipped write.
            return null;
        }
    }

    private static void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null)
            return;
        long total = 0;
        for (File file : files)
            total += file.length();
        // Oldest modification time first; the file just written is newest, so it goes last.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        // Stops once total fits. With a 10 MB limit and files of 3, 2 and 6 MB (oldest first, 11
        // MB total), only the 3 MB file is deleted.
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
