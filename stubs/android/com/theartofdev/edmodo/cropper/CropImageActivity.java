// Stand-in for the Android-Image-Cropper library: CropImageActivity. It shows no crop window; it
// crops at once to the window the options describe (the image less the padding ratio on each
// side, narrowed to the largest centred rectangle of the aspect ratio when that is fixed), writes
// the crop as a JPEG into the cache dir and returns its file Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final String TAG = "CropImageActivity";

    /** Larger images are decoded at a power-of-two reduction below this size. */
    private static final int MAX_DECODE_SIZE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            Uri result = crop((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE),
                    intent.getFloatExtra(CropImage.EXTRA_PADDING_RATIO, 0.1f),
                    intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false),
                    intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1),
                    intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, result));
        } catch (Exception e) {
            Log.e(TAG, "crop failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Uri crop(Uri source, float paddingRatio, boolean fixAspect, int aspectX, int aspectY)
            throws IOException {
        Bitmap bitmap = decode(source);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float padding = Math.max(0f, Math.min(paddingRatio, 0.45f));
        float cropWidth = width * (1 - 2 * padding);
        float cropHeight = height * (1 - 2 * padding);
        if (fixAspect && aspectX > 0 && aspectY > 0) {
            if (cropWidth * aspectY > cropHeight * aspectX) {
                cropWidth = cropHeight * aspectX / aspectY;
            } else {
                cropHeight = cropWidth * aspectY / aspectX;
            }
        }
        int w = Math.max(1, Math.round(cropWidth));
        int h = Math.max(1, Math.round(cropHeight));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - w) / 2, (height - h) / 2, w, h);

        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("JPEG compression failed");
            }
        } finally {
            stream.close();
        }
        return Uri.fromFile(out);
    }

    /** Decodes the image, reduced to fit MAX_DECODE_SIZE and turned upright by its EXIF data. */
    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = open(source);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap;
        in = open(source);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }

        int degrees = 0;
        in = open(source);
        try {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            // No readable EXIF data: the image is taken as upright.
        } finally {
            in.close();
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
        return bitmap;
    }

    private InputStream open(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("No image to crop");
        }
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        return in;
    }
}
