package com.jalridex.hitofm.Tools;

import android.content.Context;

/**
 * Scales sizes from a 640x1136 design to the real screen. init must run before any getter, because
 * the fields stay unset until then.
 */
public class OlisNumber {
    private static Context mContext;
    private static int ScreenWidth;
    private static int ScreenHeight;
    private static Float Ratio;
    private static Float density;
    private static Float scaledDensity;

    /* 初始化參數 */
    static public void init(Context context)
    {
        /* Get Context */
        mContext=context;

        /* Get Screen Attribute */
        ScreenWidth=mContext.getResources().getDisplayMetrics().widthPixels;/* Get Pixel of Current Width */
        ScreenHeight=mContext.getResources().getDisplayMetrics().heightPixels;/* Get Pixel of Current Height */
        density=mContext.getResources().getDisplayMetrics().density;
        scaledDensity=mContext.getResources().getDisplayMetrics().scaledDensity;

        /* Get Ratio to Make Number Become Reelfull */
        Ratio=getWidthRatio()>getHeightRatio()? getHeightRatio():getWidthRatio();
    }

    /**
     * Adding 0.5f before the int cast rounds to nearest for positive values. For example, 45 px at
     * density 3 gives 15.
     */
    public int px2dp(float pxValue) {
        return (int) (pxValue /density + 0.5f);
    }

    public int dp2px(float dpValue) {
        return (int) (dpValue *density+ 0.5f);
    }

    public int px2sp(float pxValue) {
        return (int) (pxValue / scaledDensity + 0.5f);
    }

    public int sp2px(float spValue) {
        return (int) (spValue *scaledDensity+ 0.5f);
    }

    /* Function */
    static public float getWidthRatio(){/* Get Ratio of Current Screen Width to Preset Screen Wiedth */
        return ((float) getScreenWidth())/640;
    }
    static public float getHeightRatio(){/* Get Ratio of Current Screen Height to Preset Screen Height */
        return ((float) getScreenHeight())/1136;
    }
    static public float getRatio(){/* Get Ratio of Current Screen to Preset Screen */
        // Ratio is a boxed Float, so calling this before init throws NullPointerException on
        // unboxing.
        return Ratio;
    }
    /* Get pxel of Screen */
    static public int getPX(float Number){/* Get Pixel of Screen Mapping from Specific PSD(640 Pixel of Width or 1136 Pixel of Height Are Preset Pixel of PSD) */
        // Scales by width only and truncates. For example, 130 on a 1080-wide screen gives
        // 219.375, which becomes 219.
        return (int)(Number * getWidthRatio());
    }
    public int getSP(float Number){
        return px2sp(getPX(Number));
    }
    public int getDP(float Number){
        return px2dp(getPX(Number));
    }

    /* Get Reelfull Pxel of Specific Screen*/
    static public int getRPX(float Number){/* Get Reelfull Pxel of Screen Mapping From Specific PSD*/
        return (int)(Number * getRatio());
    }
    public int getRSP(float Number){
        return px2sp(getRPX(Number));
    }
    public int getRDP(float Number){
        return px2dp(getRPX(Number));
    }
    static public int getScreenHeight() {
        return ScreenHeight;
    }

    static public int getScreenWidth() {
        return ScreenWidth;
    }
}
