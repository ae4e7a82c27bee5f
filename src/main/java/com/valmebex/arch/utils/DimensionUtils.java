package com.valmebex.arch.utils;

import android.content.Context;

public class DimensionUtils {

    /**
     * dp a píxeles según la densidad de la pantalla (160 dpi = 1:1).
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }
}
