/*
 * Walks a view tree depth-first and passes each view's text size, compound drawable padding,
 * positive width and height, margins and padding through OlisNumber.getPX. A tag stored under
 * R.id.initview marks each view once it is done, so calling this again on the same tree does not
 * convert any view twice.
 */
package com.jalridex.hitofm.dialog;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.OlisNumber;

public class EggPageDialog extends OlisDialog {
    /**
     * The parent is converted before its children. Null views are skipped and recursion stops at
     * views that are not ViewGroups.
     */
    public static void initViewGroupFromXML(View v) {
        if (v != null) {
            initViewFromXML(v);
            if (v instanceof ViewGroup) {
                for (int index = 0; index < ((ViewGroup) v).getChildCount(); index++) {
                    initViewGroupFromXML(((ViewGroup) v).getChildAt(index));
                }
            }
        }
    }

    private static void initViewFromXML(View v) {

        if (v != null && v.getTag(R.id.initview) == null) {
            v.setTag(R.id.initview, "");

            // EditText and Button both extend TextView, so this branch covers every TextView.
            if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
                // getTextSize returns pixels; the getPX result is applied with COMPLEX_UNIT_PX, so
                // no further unit conversion happens.
                TextView setTextView = (TextView) v;
                //計算fontSize
                float fontSize = OlisNumber.getPX(setTextView.getTextSize());
                setTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                int compoundDrawablePadding = OlisNumber.getPX(setTextView.getCompoundDrawablePadding());
                setTextView.setCompoundDrawablePadding(compoundDrawablePadding);
            }

            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if (layoutParams != null) {
                // A view whose plain tag is the string "null" keeps its width and height, but its
                // margins and padding are still converted below.
                if (v.getTag() != null && v.getTag().equals("null")) {
                    //自適應比例
                } else {
                    //設置大小
                    if (layoutParams.width > 0) {
                        layoutParams.width = OlisNumber.getPX(layoutParams.width);
                    }
                    if (layoutParams.height > 0) {
                        layoutParams.height = OlisNumber.getPX(layoutParams.height);
                    }
                }

                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.setMargins(
                            OlisNumber.getPX(getLMargin(marginLayoutParams)),
                            OlisNumber.getPX(getTMargin(marginLayoutParams)),
                            OlisNumber.getPX(getRMargin(marginLayoutParams)),
                            OlisNumber.getPX(getBMargin(marginLayoutParams)));
                }
            }
            v.setPadding(
                    OlisNumber.getPX(v.getPaddingLeft()),
                    OlisNumber.getPX(v.getPaddingTop()),
                    OlisNumber.getPX(v.getPaddingRight()),
                    OlisNumber.getPX(v.getPaddingBottom()));
        }
    }

    /**
     * Any left margin outside ±screen width becomes 0 before conversion; for a 1080 px wide
     * screen, 2000 becomes 0 and -500 is kept.
     */
    private static int getLMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        return marginLayoutParams.leftMargin >= -OlisNumber.getScreenWidth() && marginLayoutParams.leftMargin <= OlisNumber.getScreenWidth() ? marginLayoutParams.leftMargin : 0;
    }

    /**
     * Any top margin outside ±screen height becomes 0 before conversion.
     */
    private static int getTMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        return marginLayoutParams.topMargin >= -OlisNumber.getScreenHeight() && marginLayoutParams.topMargin <= OlisNumber.getScreenHeight() ? marginLayoutParams.topMargin : 0;
    }

    /**
     * Any right margin outside ±screen width becomes 0 before conversion.
     */
    private static int getRMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        return marginLayoutParams.rightMargin >= -OlisNumber.getScreenWidth() && marginLayoutParams.rightMargin <= OlisNumber.getScreenWidth() ? marginLayoutParams.rightMargin : 0;
    }

    /**
     * Any bottom margin outside ±screen height becomes 0 before conversion.
     */
    private static int getBMargin(ViewGroup.MarginLayoutParams marginLayoutParams) {
        return marginLayoutParams.bottomMargin >= -OlisNumber.getScreenHeight() && marginLayoutParams.bottomMargin <= OlisNumber.getScreenHeight() ? marginLayoutParams.bottomMargin : 0;
    }
}
