/*
 * Forces the frame to be square by measuring it with equal width and height taken from the
 * incoming measure specs. The three branches cover both sizes zero, one size zero and both sizes
 * set.
 */
package com.valmebex.ogm.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Custom view basada en el {@link FrameLayout} con el proposito de tener el visual en 1:1.
 */
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** sobrescribir el onMeause del layout para convertirlo en cuadrado
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int size;

        // With no size from either spec, the layout first measures normally and then trims itself
        // to its smaller measured side, e.g. 120x80 becomes 80x80.
        if (width == 0 && height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(size, size);
        } else {
            int requiredSpec;
            // A zero side gives no bound, so the other side is used: width 300 with height 0 gives
            // 300x300. When both are set, the smaller wins, so 300 by 500 also gives 300x300.
            if (width == 0 || height == 0) {
                size = Math.max(width, height);
            } else {
                size = Math.min(width, height);
            }
            // Passing one EXACTLY spec for both sides makes the superclass measure the children
            // against the square size as well.
            requiredSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(requiredSpec, requiredSpec);
        }
    }
}
