// Stand-in for the maker's olis_number helper library: scales sizes drawn on a design of a given
// width (in design px) to the real screen width. Its state is its own; it does not touch
// com.jalridex.hitofm.Tools.OlisNumber.
package tw.com.tp6gl4cj86.olis_number;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class OlisNumber {
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static float sDesignWidth;

    /** Views already scaled, so a second pass over the same view changes nothing. */
    private static final Set<View> sScaledViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /** Reads the screen size; later sizes are taken as px on a design designWidth px wide. */
    public static void init(Context context, float designWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
        sDesignWidth = designWidth;
    }

    /** Design px to screen px (truncated). Before init the value is returned unscaled. */
    public static int getPX(float designPx) {
        return (int) (designPx * getRatio());
    }

    public static int getScreenHeight() {
        return sScreenHeight > 0 ? sScreenHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private static int getScreenWidth() {
        return sScreenWidth > 0 ? sScreenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private static float getRatio() {
        return sDesignWidth > 0 ? getScreenWidth() / sDesignWidth : 1f;
    }

    /**
     * Scales an inflated layout whose sizes are written in design px: for the view and all its
     * descendants, fixed widths/heights, margins, paddings, text sizes and compound drawable
     * paddings. match_parent/wrap_content are kept. Each view is scaled only once.
     */
    public static void initViewGroupFromXML(View view) {
        if (view == null) {
            return;
        }
        scaleView(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                initViewGroupFromXML(group.getChildAt(i));
            }
        }
    }

    private static void scaleView(View view) {
        if (!sScaledViews.add(view)) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * getRatio());
            textView.setCompoundDrawablePadding(getPX(textView.getCompoundDrawablePadding()));
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = getPX(params.width);
            }
            if (params.height > 0) {
                params.height = getPX(params.height);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(getPX(margins.leftMargin), getPX(margins.topMargin),
                        getPX(margins.rightMargin), getPX(margins.bottomMargin));
            }
            view.setLayoutParams(params);
        }
        view.setPadding(getPX(view.getPaddingLeft()), getPX(view.getPaddingTop()),
                getPX(view.getPaddingRight()), getPX(view.getPaddingBottom()));
    }
}
