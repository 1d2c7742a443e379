// Stand-in for the maker's java_tool helper library: a click listener that ignores repeated taps.
package tw.com.tp6gl4cj86.java_tool.View;

import android.os.SystemClock;
import android.view.View;

/**
 * Calls onSingleClick for a tap, then ignores further taps until MIN_CLICK_INTERVAL ms have
 * passed, so a double tap does not run the action twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 800;

    private boolean mClicked;
    private long mLastClickTime;

    public abstract void onSingleClick(View view);

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (mClicked && now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mClicked = true;
        mLastClickTime = now;
        onSingleClick(view);
    }
}
