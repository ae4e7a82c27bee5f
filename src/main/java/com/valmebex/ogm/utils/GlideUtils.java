/*
 * Builds Glide request managers whose loads show the corners_grey drawable as a placeholder until
 * the image is ready. The three overloads differ only in what they pass to GlideApp.with, and
 * Glide ties requests made for an Activity or Fragment to that component's lifecycle.
 */
package com.valmebex.ogm.utils;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.valmebex.ogm.R;
import com.valmebex.ogm.glide.GlideApp;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    public static RequestManager getDefaultReguestManager(Context context) {
        return GlideApp.with(context)
                .applyDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.corners_grey)
                );
    }

    public static RequestManager getDefaultReguestManager(Activity context) {
        return GlideApp.with(context)
                .applyDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.corners_grey)
                );
    }

    public static RequestManager getDefaultReguestManager(Fragment context) {
        return GlideApp.with(context)
                .applyDefaultRequestOptions(new RequestOptions()
                        .placeholder(R.drawable.corners_grey)
                );
    }
}
