package com.mivirel.events.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation: circle crop of the centre square, with an optional coloured ring.
 */
public class CircleTransform implements Transformation {
    private final Integer borderColor;

    public CircleTransform() {
        borderColor = null;
    }

    public CircleTransform(int borderColor) {
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // getCircularBitmap returns a new bitmap and recycles the source, as Picasso requires.
        Bitmap output = Helper.getCircularBitmap(source);
        if (borderColor != null) {
            float stroke = output.getWidth() / 25f;
            float radius = output.getWidth() / 2f;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(borderColor);
            new Canvas(output).drawCircle(radius, radius, radius - stroke / 2f, paint);
        }
        return output;
    }

    @Override
    public String key() {
        return borderColor == null ? "circle" : "circle-" + borderColor;
    }
}
