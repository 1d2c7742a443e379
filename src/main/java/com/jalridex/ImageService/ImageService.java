package com.jalridex.ImageService;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class ImageService {

    /**
     * The bitmap with its corners rounded by the given radius. A radius of half the shorter side or
     * more gives a circle cut from the centre.
     */
    public static Bitmap getRoundedShape(Bitmap bitmap, int pixels) {
        return getRoundedShapeWithCircle(bitmap, pixels, 0, 0);
    }

    /**
     * getRoundedShape with a ring of the given colour and width along the edge.
     */
    public static Bitmap getRoundedShapeWithCircle(Bitmap bitmap, int pixels, int borderColor, float border) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float radius = pixels;
        if (pixels * 2 >= Math.min(width, height)) {
            int side = Math.min(width, height);
            bitmap = Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
            width = height = side;
            radius = side / 2f;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (border > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(borderColor);
            ring.setStrokeWidth(border);
            rect.inset(border / 2, border / 2);
            canvas.drawRoundRect(rect, Math.max(radius - border / 2, 0), Math.max(radius - border / 2, 0), ring);
        }
        return output;
    }
}
