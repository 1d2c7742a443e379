package com.jalridex.hitofm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.jalridex.SQLite.SQLiteTool;
import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * Starts the stand-in servers (once per Robolectric sandbox, as the app reads their addresses into
 * static fields), points the app at them, and starts the app as a launcher tap would.
 */
public final class AppRun {
    private static StubServers servers;
    private static ActivityController<MainActivity> controller;

    public static StubServers servers() throws IOException {
        if (servers == null) {
            servers = StubServers.start();
            System.setProperty("hitfm.api", servers.apiBase());
            System.setProperty("olis.api", servers.statsBase());
            System.setProperty("chat.host", "127.0.0.1");
            System.setProperty("chat.port", String.valueOf(servers.chatPort()));
        }
        return servers;
    }

    /**
     * Starts MainActivity and waits until its start-up data load has ended; firstIn false stands for
     * a later run, after the station was picked once.
     */
    public static MainActivity launch(boolean firstIn) throws IOException {
        servers();
        // Robolectric's MediaPlayer plays any stream the host describes: here, an hour long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("record", Context.MODE_PRIVATE).edit().putBoolean("FirstIn", firstIn).commit();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        if (!waitFor(AppRun::loaded, 60000) || !waitFor(AppRun::loaded, 60000))
            throw new AssertionError("the start-up data load did not end");
        return controller.get();
    }

    /** Recreates the started activity, as a rotation does, and returns the new one. */
    public static MainActivity recreate() {
        controller.recreate();
        return controller.get();
    }

    /**
     * The start-up chain has run to its last task (the coupons are stored) and no task is at work.
     */
    private static boolean loaded() {
        SQLiteTool tool = new SQLiteTool(RuntimeEnvironment.getApplication(), false);
        Cursor cursor = tool.selectRawQuery("select count(*) from coupon", null);
        cursor.moveToNext();
        boolean stored = cursor.getInt(0) > 0;
        cursor.close();
        tool.close();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return stored && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
    }

    /**
     * Ends the started app, so that the next test starts from a fresh one (the app keeps much of its
     * state in static fields).
     */
    public static void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The animation library keeps its running animations per thread; left over, they would
        // hold up the next test's.
        ValueAnimator.clearAllAnimations();
    }

    /**
     * The shown fragment of the given type (several dialogs share one tag), or null.
     */
    public static <T extends Fragment> T shown(Class<T> type) {
        for (Fragment fragment : MainActivity.supportFragmentManager.getFragments())
            if (type.isInstance(fragment) && fragment.getView() != null)
                return type.cast(fragment);
        return null;
    }

    /**
     * A new instance of the fragment as the system makes one after a rotation or a restart: from its
     * class alone, given its arguments as they come back from the saved state, and created in the
     * activity.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T recreated(T fragment) {
        Fragment again = MainActivity.supportFragmentManager.getFragmentFactory()
                .instantiate(fragment.getClass().getClassLoader(), fragment.getClass().getName());
        Parcel saved = Parcel.obtain();
        saved.writeBundle(fragment.getArguments());
        saved.setDataPosition(0);
        again.setArguments(saved.readBundle(fragment.getClass().getClassLoader()));
        saved.recycle();
        MainActivity.supportFragmentManager.beginTransaction().add(again, "recreated").commitNow();
        return (T) again;
    }

    /** Whether the view or one of its children shows a text holding this text. */
    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** The view of a shown dialog that holds the text, or null. */
    public static View dialogWith(String text) {
        for (Fragment f : MainActivity.supportFragmentManager.getFragments())
            if (f instanceof DialogFragment && f.isAdded() && f.getView() != null && hasText(f.getView(), text))
                return f.getView();
        return null;
    }

    /** The first view of that type in the view's tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** How many times the program is starred in the app's database. */
    public static int programLikes(String pidx) {
        SQLiteTool tool = new SQLiteTool(MainActivity.context, false);
        ArrayList<String> args = new ArrayList<>();
        args.add(pidx);
        Cursor cursor = tool.selectRawQuery("select count(*) from ProgramLike where pidx = ?", args);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();
        tool.close();
        return count;
    }

    /** The drawable resource a drawable was made from. */
    public static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The colour at the middle of the picture the stand-in server serves at this path. */
    public static int served(String path) throws IOException {
        String origin = servers().apiBase().replace("/radio_api/index.php/", "");
        try (InputStream in = new URL(origin + path).openStream()) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
    }

    /** Whether the view shows the picture of that colour (loaders may store it with fewer bits). */
    public static boolean shows(ImageView view, int colour) {
        Drawable d = view.getDrawable();
        Bitmap b = d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap()
                : d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        if (b == null)
            return false;
        int shown = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Math.abs(Color.red(shown) - Color.red(colour)) <= 8 && Math.abs(Color.green(shown) - Color.green(colour)) <= 8
                && Math.abs(Color.blue(shown) - Color.blue(colour)) <= 8;
    }

    /** The row view of data position p (it must be on screen). */
    public static View row(ListView list, int p) {
        return list.getChildAt(p + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Drags the list down from its top and lets go, as a pull to refresh. */
    public static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Scrolls the list to show the row at this list position, and lays it out. */
    public static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        assertTrue(waitFor(() -> !list.isLayoutRequested(), 60000));
    }

    /**
     * Runs the main looper until the condition holds, for at most timeoutMillis; returns whether it
     * held.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            sleep(20);
        }
    }

    /**
     * Runs the main looper for about the given time.
     */
    public static void run(long millis) {
        waitFor(() -> false, millis);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
