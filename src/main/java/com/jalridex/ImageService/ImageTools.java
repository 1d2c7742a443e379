/*
 * Loads network images into ImageView widgets through a disk cache, optionally rounding them or
 * drawing a border, and saves or shares images as JPEGs on external storage. The short overloads
 * derive the cache key with getKey and delegate to a full overload. The full overload checks
 * DiskCacheTools first and, on a miss, starts an AsyncTask that downloads in the background,
 * stores the result in the disk cache and shows it on the UI thread through FadeInOutImage.
 * DownLoadImageToSDcard and ShareImage reuse DownLoadReturnBitmapTask with a null view only to
 * obtain a bitmap, then hand it to SaveImageToSDcard. The static mSavedUri carries a save's result
 * into the share that follows, so SaveImageToSDcard must run before SaveImageAndShare reads it.
 */
package com.jalridex.ImageService;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class ImageTools {

    /**
     * Mode values for DownLoadReturnBitmapTask: 0 draws a plain rounded image and 1 draws a
     * rounded image with a border; the switch in onPostExecute draws nothing for any other value.
     */
    private static final int RoundedShape = 0;
    private static final int RoundedShapeWithCircle = 1;
    // The MediaStore item of the last save from Android 10 on, which a share links to.
    private static Uri mSavedUri;

    /**
     * 從網路或下載取得圖片
     * @param image
     * @param key URL
     */
    public static void LoadImage(ImageView image, String key){
        if (key == null){
            return;
        }else{
            // Because getKey returns the URL unchanged, the URL is both the address that is
            // downloaded and the disk cache key, and 0,0 is passed as the requested size.
            LoadImage(image,0,0,key,getKey(key));
        }
    }

    public static void LoadImage(ImageView image, String key, boolean fade){
        if (key == null){
            return;
        }else {
            LoadImage(image, 0, 0, key, getKey(key),fade);
        }
    }

    /**
     * 從網路或下載取得圖片
     * @param image
     * @param reqWidth  縮圖指定寬度
     * @param reqHeight 縮圖指定高度
     * @param key URL
     */
    public static void LoadImage(ImageView image,int reqWidth,int reqHeight, String key) {
        if (key == null) {
            return;
        } else {
            LoadImage(image, reqWidth, reqHeight, key, getKey(key));
        }
    }

    /**
     * Defaults to no fade for a cache hit; a downloaded image is still faded in by the task.
     */
    public static void LoadImage(ImageView image,int reqWidth,int reqHeight,String key,String URL) {
        LoadImage(image,reqWidth,reqHeight,key,URL,false);
    }

    public static void LoadImage(ImageView image,int reqWidth,int reqHeight,String key,String URL, boolean fade) {

        // key is the address handed to the download task and URL is the disk cache key; a null for
        // either makes the call do nothing.
        if (key != null && URL != null) {
            Bitmap mBitmap = DiskCacheTools.getBitmapFromDiskCache(reqWidth, reqHeight, URL);
            // A null view still starts the download, so the image is fetched and written to the
            // disk cache even though there is nothing to show it in.
            if (mBitmap == null || image == null) {
                new DownLoadImageFromHttpUrlTask(image, URL).execute(key);
            } else {
                // The fade flag applies only to a cache hit; DownLoadImageFromHttpUrlTask always
                // fades, whatever this flag is.
                if (fade) {
                    FadeInOutImage(image,mBitmap);
                }else{
                    image.setImageBitmap(mBitmap);
                }
            }
        }
    }

    /**
     * 取得dpi算出所需圓角值
     * @param image
     * @param reqWidth 縮圖指定寬度
     * @param reqHeight 縮圖指定高度
     * @param key URL
     * @param dpi 欲轉換dpi值
     */
    public static void LoadCircleImage(final ImageView image, int reqWidth, int reqHeight, String key, int dpi){
        if (key == null){
            return;
        }else {
            LoadCircleImage(image, reqWidth, reqHeight, key, dpi, getKey(key), false);
        }
    }

    public static void LoadCircleImage(final ImageView image, String key, int dpi, boolean fade){
        if (key == null){
            return;
        }else {
            LoadCircleImage(image, 0, 0, key, dpi, getKey(key), fade);
        }
    }

    /**
     * 取得圓角圖 - 從網路或下載圖片
     * @param image
     * @param reqWidth  縮圖指定寬度
     * @param reqHeight 縮圖指定高度
     * @param key URL
     * @param dpi 欲轉換dpi值
     * @param URL 快取位置
     */
    public static void LoadCircleImage(final ImageView image, int reqWidth, int reqHeight, String key, int dpi, String URL, boolean fade) {

        if (key != null && URL != null) {
            Bitmap mBitmap = DiskCacheTools.getBitmapFromDiskCache(reqWidth, reqHeight, URL);
            if (mBitmap == null || image == null) {
                // The cached bitmap, or null, is passed as the task's starting bitmap, and
                // doInBackground returns it unchanged if the download throws before a decode.
                new DownLoadReturnBitmapTask(image, mBitmap, dpi, 0, 0, URL, RoundedShape).execute(key);
            } else {
                if (fade){
                    // The dpi value is handed to ImageService as the rounding amount, both here
                    // and in the task's RoundedShape branch.
                    FadeInOutImage(image, ImageService.getRoundedShape(mBitmap, dpi));
                }else{
                    image.setImageBitmap(ImageService.getRoundedShape(mBitmap, dpi));
                }
            }
        }
    }

    /**
     * 取得圓角化外框圖片, 從網路下載圖片
     * @param reqWidth 縮圖指定寬度
     * @param reqHeight 縮圖指定高度
     * @param key URL
     * @param dpi 欲轉換dpi值
     * @param border 圖片框線粗細
     */
    public static void LoadCircleImageWithBorder(ImageView image, int reqWidth, int reqHeight, String key, int dpi, int borderColor, float border){
        if (key == null){
            return;
        }else {
            LoadCircleImageWithBorder(image, reqWidth, reqHeight, key, dpi, borderColor, border, getKey(key));
        }
    }

    /**
     * 取得圓角化外框圖片 - 從網路下載圖片
     * @param image
     * @param reqWidth  縮圖指定寬度
     * @param reqHeight 縮圖指定高度
     * @param key URL
     * @param dpi 欲轉換dpi值
     * @param border 圖片外框粗細
     * @param URL 快取位置
     */
    public static void LoadCircleImageWithBorder(ImageView image, int reqWidth, int reqHeight, String key, int dpi, int borderColor, float border, String URL) {

        if (key != null && URL != null) {
            Bitmap mBitmap = DiskCacheTools.getBitmapFromDiskCache(reqWidth, reqHeight, URL);
            if (mBitmap == null || image == null) {
                // Unlike LoadCircleImage there is no fade choice: a cache hit is set at once,
                // while a downloaded image is faded in by the task.
                new DownLoadReturnBitmapTask(image, mBitmap, dpi, borderColor, border, URL, RoundedShapeWithCircle).execute(key);
            } else {
                image.setImageBitmap(ImageService.getRoundedShapeWithCircle(mBitmap, dpi, borderColor, border));
            }
        }
    }

    /**
     * 取得快取key
     * @param URL URL
     * @return 快取key(即原URL)
     */
    public static String getKey(String URL){
        // Returns its argument as it is, so a key equals its URL and null stays null, which the
        // callers' null checks then reject.
        if (URL != null){
            return URL;
        }else {
            return  null;
        }
    }

    /**
     * 取得網路圖片
     */
    private static class DownLoadImageFromHttpUrlTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * May be null; the task then only downloads and caches, and onPostExecute skips the
         * display.
         */
        private ImageView mImageView;
        /**
         * Disk cache key under which the decoded bitmap is stored; the address to fetch arrives
         * separately as the execute argument.
         */
        private String key ="";

        private DownLoadImageFromHttpUrlTask(ImageView mImageView, String key) {
            this.mImageView = mImageView;
            this.key = key;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            String imageURL = args[0];
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inPurgeable = true;
                bmOptions.inInputShareable = true;
                try {
                    // Looked up by reflection because the field may be absent; getField then
                    // throws and the options keep their other settings.
                    Field inNativeAlloc = BitmapFactory.Options.class.getField("inNativeAlloc");
                    inNativeAlloc.setBoolean(bmOptions, true);
                } catch (Exception e) {
                    // Ignore
                }

                // For this host the first response is read without following redirects, and its
                // Location header becomes the address that is actually fetched.
                if (imageURL.contains("http://graph.facebook.com/")){
                    HttpURLConnection httpUrlConnection = (HttpURLConnection)new URL(imageURL).openConnection();
                    httpUrlConnection.setInstanceFollowRedirects(false);
                    URL secondURL = new URL(httpUrlConnection.getHeaderField("Location"));
                    // openConnection does not connect here, so getURL just gives back the Location
                    // address as a string.
                    imageURL = secondURL.openConnection().getURL().toString();
                }

                // Any failure from here on, whether in the connection, the URI syntax or the
                // stream, is caught below and leaves bitmap null.
                URI uri = new URI(imageURL);
                URL url = uri.toURL();
                InputStream in = url.openStream();
                bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
                in.close();
                // The result is cached only after the stream is closed, and only under key, not
                // under the redirected address.
                DiskCacheTools.addBitmapToDiskCache(key, bitmap);

            } catch (Exception e) {

            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the UI thread; a failed download gives null, and the view then keeps
            // whatever it showed before.
            if (bitmap != null) {
                if (mImageView != null)
                    FadeInOutImage(mImageView,bitmap);
            }
        }
    };

    /**
     * 取得網路圖片並回傳圖片
     */
    public static class DownLoadReturnBitmapTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Unlike the other task, this one is public with a protected constructor, so the save and
         * share methods can subclass it anonymously and add work after the draw.
         */
        private ImageView image;
        private Bitmap mBitmap;
        /**
         * The rounding value that LoadCircleImage and LoadCircleImageWithBorder pass as dpi.
         */
        private int pixels;
        private int borderColor;
        private float border;
        private String key = "";
        /**
         * Selects the shape drawn in onPostExecute; DownLoadImageToSDcard and ShareImage pass
         * RoundedShape, but their null view means nothing is drawn.
         */
        private int mode = 0;

        /**
         * constructor 網路圖片 - 回傳圖片
         */
        protected DownLoadReturnBitmapTask(ImageView image, Bitmap mBitmap, int pixels, int borderColor, float border, String key, int mode) {
            this.image = image;
            this.mBitmap = mBitmap;
            this.pixels = pixels;
            this.borderColor = borderColor;
            this.border = border;
            this.key = key;
            this.mode = mode;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            String imageURL = args[0];

            try {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inPurgeable = true;
                bmOptions.inInputShareable = true;
                try {
                    Field inNativeAlloc = BitmapFactory.Options.class.getField("inNativeAlloc");
                    inNativeAlloc.setBoolean(bmOptions, true);
                } catch (Exception e) {
                    // Ignore
                }

                if (imageURL.contains("http://graph.facebook.com/")){
                    HttpURLConnection httpUrlConnection = (HttpURLConnection)new URL(imageURL).openConnection();
                    httpUrlConnection.setInstanceFollowRedirects(false);
                    URL secondURL = new URL(httpUrlConnection.getHeaderField("Location"));
                    imageURL = secondURL.openConnection().getURL().toString();
                }

                URI uri = new URI(imageURL);
                URL url = uri.toURL();
                InputStream in = url.openStream();
                // mBitmap is overwritten only when the decode line is reached, so an exception
                // before it returns the bitmap given to the constructor.
                mBitmap = BitmapFactory.decodeStream(in, null, bmOptions);
                in.close();
                DiskCacheTools.addBitmapToDiskCache(key, mBitmap);

            } catch (Exception e) {

            }

            return mBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Both checks are needed: the save and share subclasses pass a null view, and a failed
            // download returns null.
            if (bitmap != null && image != null) {
                switch (mode) {
                    case RoundedShape:
                        FadeInOutImage(image, ImageService.getRoundedShape(bitmap, pixels));
                        break;
                    case RoundedShapeWithCircle:
                        FadeInOutImage(image, ImageService.getRoundedShapeWithCircle(bitmap, pixels, borderColor, border));
                        break;
                }
            }

        }
    }

    /**
     * 下載圖片至指定資料夾(將圖存入 Environment.getExternalStorageDirectory() + File.separator
     * @param context Context
     * @param Dir  資料夾名稱
     * @param url Target Image URL
     */
    public static void DownLoadImageToSDcard(final Context context, final String Dir, String url){
        // A null url makes key null, and the substring call below then throws.
        final String key = getKey(url);
        // The file is named after the URL's last path segment, as the URL's slashes would be taken
        // for folders.
        final String name = key.substring(key.lastIndexOf('/') + 1);
        Bitmap bitmap = DiskCacheTools.getBitmapFromDiskCache(0,0,key);
        if (bitmap!= null){
            // The name keeps the URL's extension, for example "b.png" from ".../a/b.png", but the
            // bytes are always JPEG; from Android 10 the save turns it into "b.png.jpg".
            SaveImageToSDcard(context,bitmap,Dir,name,true);
        }else{
            // The image is null, so the base onPostExecute draws nothing and only the save runs.
            // A failed download gives a null bitmap, and SaveImageToSDcard then returns false
            // without a toast.
            DownLoadReturnBitmapTask mDownLoadReturnBitmapTask = new DownLoadReturnBitmapTask(null,bitmap,0,0,0,key,RoundedShape){
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    SaveImageToSDcard(context,bitmap,Dir,name,true);
                }
            };
            mDownLoadReturnBitmapTask.execute(url);
        }
    }

    /**
     *
     * @param context Context
     * @param Dir 資料夾名稱
     * @param url Target Image URL
     * @param EXTRA_SUBJECT
     * @param EXTRA_TEXT
     */
    public static void ShareImage(final Context context, final String Dir, final String url, final String EXTRA_SUBJECT, final String EXTRA_TEXT){
        // No file name is taken from the URL here, because SaveImageAndShare always writes to one
        // fixed name.
        final String key = getKey(url);
        Bitmap bitmap = DiskCacheTools.getBitmapFromDiskCache(0,0,key);
        if (bitmap!= null){
            // With a cache hit, the save and the share chooser run at once on the calling thread;
            // otherwise they run after the download, in onPostExecute.
            SaveImageAndShare(context,bitmap,Dir,url,EXTRA_SUBJECT,EXTRA_TEXT);
        }else{
            // The null view keeps the base onPostExecute from drawing, so the override only saves
            // and shares, with a null bitmap when the download failed.
            DownLoadReturnBitmapTask mDownLoadReturnBitmapTask = new DownLoadReturnBitmapTask(null,bitmap,0,0,0,key,RoundedShape){
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    SaveImageAndShare(context,bitmap,Dir,url,EXTRA_SUBJECT,EXTRA_TEXT);
                }
            };
            mDownLoadReturnBitmapTask.execute(url);
        }
    }

    /**
     * Bitmap 存至 Sdcard 產生 File 並呼叫分享
     * @param context Context
     * @param bitmap target
     * @param Dir 資料夾名稱
     * @param URL 網址
     * @param EXTRA_SUBJECT
     * @param EXTRA_TEXT
     */
    private static void SaveImageAndShare(Context context,Bitmap bitmap,String Dir,String URL,String EXTRA_SUBJECT,String EXTRA_TEXT){
        // Every share writes the same name, so before Android 10 each share overwrites the last
        // shared image in Dir.
        String filename = "temp.jpg";
        // Called with the toast turned off; a false result, such as a null bitmap, ends the method
        // without opening any chooser.
        boolean Check = SaveImageToSDcard(context,bitmap,Dir,filename,false);
        if (Check){
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            // From Android 10 the image is a MediaStore item under Pictures and is linked by its
            // content URI; before, by the file under the external storage root.
            share.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? mSavedUri
                    : Uri.parse("file:///" + Environment.getExternalStorageDirectory() + File.separator + Dir + File.separator + filename));
            share.putExtra(Intent.EXTRA_SUBJECT, EXTRA_SUBJECT);
            share.putExtra(Intent.EXTRA_TEXT, EXTRA_TEXT);
            // Wrapping the send intent in a chooser makes the system list the apps that can
            // receive an image/jpeg stream.
            context.startActivity(Intent.createChooser(share,"分享圖片"));
        }
    }

    /**
     * 由Bitmap 儲存為 JPG 並存至 SDCARD 的檔案 (將圖存入 Environment.getExternalStorageDirectory() + File.separator
     * @param context Context
     * @param bitmap Target
     * @param Dir 資料夾名稱
     * @param fileName 檔案名稱
     * @param the_flag 是否需要顯現儲存完畢訊息
     * @return 是否已成功儲存檔案至 SDCARD
     */
    public static boolean SaveImageToSDcard(Context context,final Bitmap bitmap,String Dir,String fileName,boolean the_flag) {
        try {
            // A null bitmap returns false without a toast, even when the_flag is set.
            if (bitmap != null) {
                // From Android 10 the image goes through MediaStore under Pictures/Dir; older
                // versions write a plain file under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues contentValues = new ContentValues();

                    // set name of file
                    if (!fileName.toLowerCase().endsWith(".jpg") && !fileName.toLowerCase().endsWith(".jpeg")) {
                        // A suffix check that ignores case, so "a.JPG" is kept as it is, while
                        // "a.png" becomes "a.png.jpg".
                        fileName = fileName + ".jpg";
                    }
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);

                    // set type of file
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

                    // set path of file
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + Dir);

                    // The new item's URI is kept in mSavedUri so that SaveImageAndShare can attach
                    // it to the share intent.
                    Uri uri = mSavedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    if (uri != null) {
                        try (OutputStream stream = resolver.openOutputStream(uri)) {
                            if (stream != null) {
                                // Quality 100 is the highest JPEG quality; the stream is closed by
                                // try-with-resources whether or not the compress succeeds.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            }
                        }
                    }
                } else {
                    // The JPEG is first built fully in memory, so the file is opened only once the
                    // encoded bytes are ready.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    // mkdirs also creates any missing parent folders when Dir holds nested names.
                    File folder = new File(Environment.getExternalStorageDirectory() + File.separator + Dir);
                    if (!folder.exists())
                        folder.mkdirs();

                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + Dir + File.separator + fileName);
                    // Returns false if the file already exists; the FileOutputStream below then
                    // truncates it, so an earlier file with the same name is replaced.
                    file.createNewFile();

                    try (FileOutputStream fo = new FileOutputStream(file)) {
                        fo.write(bos.toByteArray());
                    }
                    bos.close();
                }
                // Toast needs a thread with a Looper; the callers here reach this either from the
                // calling thread or from onPostExecute on the UI thread.
                if (the_flag) {
                    Toast.makeText(context, "儲存完畢！", Toast.LENGTH_SHORT).show();
                }
                // Reached once the steps run without an exception; it is not a separate check that
                // the bytes reached the storage.
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {
            // Any I/O or MediaStore exception is turned into a false result, with a failure toast
            // only when the_flag is set.
            ex.printStackTrace();
            if (the_flag) {
                Toast.makeText(context, "儲存失敗！", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    }


    /**
     * 淡出淡入動畫
     * @param image
     * @param bitmap
     */
    public static void FadeInOutImage(final ImageView image, final Bitmap bitmap){
        // The image must not be null, because getVisibility is called on it; the callers check for
        // null before they get here.
        if (image.getVisibility()== View.VISIBLE) {
            // Two 200 ms steps: fade the old picture to transparent, swap the bitmap when that
            // ends, then fade the new one in, about 400 ms in all.
            AlphaAnimation fadeoutAnimation = new AlphaAnimation(1, 0);
            fadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AlphaAnimation fadeinAnimation = new AlphaAnimation(0, 1);
                    fadeinAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Clearing the finished animation leaves the view at full opacity with
                            // nothing still attached to it.
                            image.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    fadeinAnimation.setDuration(200);
                    // The bitmap is set even if the view was hidden during the fade-out, so the
                    // new image is never lost; only the fade-in is skipped.
                    image.setImageBitmap(bitmap);
                    if (image.getVisibility()== View.VISIBLE) {
                        image.startAnimation(fadeinAnimation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            fadeoutAnimation.setDuration(200);
            image.startAnimation(fadeoutAnimation);
        }else{
            // A view that is not VISIBLE gets the bitmap at once, with no animation.
            image.setImageBitmap(bitmap);
        }
    }

    /**
     * 計算圖像縮放的multiple(輸出之sample參數)
     * @param reqWidth
     * @param reqHeight
     * @return multiple
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Expects options filled in by a bounds-only decode, so outWidth and outHeight hold the
        // source size.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Images that already fit the requested size keep a factor of 1 and are never enlarged.
        if (height > reqHeight || width > reqWidth) {

            // Example: a 2000x1000 source with a 500x500 request gives heightRatio 2 and
            // widthRatio 4, and the smaller, 2, decodes to 1000x500, still at least as large as
            // the request on both sides.
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // 選擇會大於原本寬或長高的sample作為縮放multiple
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // Because the ratios are rounded, the result can be slightly too large, so one side may
        // end up a little under the request; a request of 0x0 divides by zero, and the float
        // Infinity rounds to Integer.MAX_VALUE.
        return inSampleSize;
    }

}
