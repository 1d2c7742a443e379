/*
 * A LinearLayout that adds no behaviour of its own: each constructor passes its arguments to the
 * matching LinearLayout constructor, and setPressed only defers to the superclass.
 */
package com.jalridex.hitofm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AlphaLinearLayout extends LinearLayout {

	public AlphaLinearLayout(Context context) {
		super(context);
	}

	public AlphaLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphaLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    /**
     * LinearLayout has this four-argument constructor only from API level 21.
     */
    public AlphaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
	}

}
