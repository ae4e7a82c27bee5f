/*
 * Non-instantiable static factory that hands out Glide's request manager for a context, activity
 * or fragment typed as GlideRequests.
 */
package com.valmebex.ogm.glide;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Entrada tipada a Glide: los RequestManager que crea GeneratedAppGlideModuleImpl son GlideRequests.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static GlideRequests with(Context context) {
        // The cast holds only while the app module's factory builds GlideRequests; otherwise it
        // throws ClassCastException.
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
