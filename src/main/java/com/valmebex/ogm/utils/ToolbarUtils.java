/*
 * Static helpers for the toolbar. setupToolBar applies a ToolbarConfig from ToolbarConfig.Builder,
 * and the other helpers look up the view with id toolbar or adjust its icon, elevation, status bar
 * colour and height. Most of them catch every exception and only print the stack trace, so a
 * missing toolbar or a bad resource id leaves the UI partly configured instead of crashing.
 */
package com.valmebex.ogm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.valmebex.arch.utils.ViewUtils;
import com.valmebex.ogm.R;

public class ToolbarUtils {

    public static void setupToolBar(ToolbarConfig config) {
        try {
            Toolbar toolbar = config.toolbar;
            Context context = toolbar.getContext();
            if (config.background != 0) {
                toolbar.setBackgroundColor(ContextCompat.getColor(context, config.background));
            }

            // With back off, the navigation icon is removed even if one was chosen.
            if (config.back) {
                toolbar.setNavigationIcon(config.navigationIcon);
            } else {
                toolbar.setNavigationIcon(null);
            }

            // The subtitle shows only with a non-empty title; an empty title clears both, and the
            // title colour applies in every branch when set.
            if (!TextUtils.isEmpty(config.titulo)) {
                toolbar.setTitle(config.titulo);
                if (!TextUtils.isEmpty(config.subtitulo)) {
                    toolbar.setSubtitle(config.subtitulo);
                    if (config.tituloColor != 0) {
                        toolbar.setTitleTextColor(ContextCompat.getColor(context, config.tituloColor));
                    }
                    if (config.subtituloColor != 0) {
                        toolbar.setSubtitleTextColor(ContextCompat.getColor(context, config.subtituloColor));
                    }
                } else {
                    toolbar.setSubtitle("");
                    if (config.tituloColor != 0) {
                        toolbar.setTitleTextColor(ContextCompat.getColor(context, config.tituloColor));
                    }
                }
            } else {
                toolbar.setTitle("");
                toolbar.setSubtitle("");
                if (config.tituloColor != 0) {
                    toolbar.setTitleTextColor(ContextCompat.getColor(context, config.tituloColor));
                }
            }

            // Stored as a Boolean; isChanged reads it back through toString.
            toolbar.setTag(config.tag);

            if (config.onClickListener != null) {
                toolbar.setOnClickListener(config.onClickListener);
                // The borderless selectable background is added only on API 23 and newer; older
                // devices keep the click without that feedback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ViewUtils.setSelectableItemBackgroundBordeless(context, toolbar);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setStatusBarColor(AppCompatActivity activity, int background) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // The status bar colour takes effect only when the window draws system bar
                // backgrounds and the status bar is not translucent, hence the flag changes come
                // first.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(activity, background));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Toolbar get(Activity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    public static Toolbar get(View view) {
        return view.findViewById(R.id.toolbar);
    }

    /**
     * val goes to ViewCompat as pixels, unlike Builder.setElevation, which takes dp.
     */
    public static void setElevation(AppCompatActivity activity, int val) {
        ViewCompat.setElevation(get(activity), val);
    }

    public static void setNagivationIcon(Activity activity, int resource) {
        try {
            get(activity).setNavigationIcon(resource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the tag's text: a Boolean true tag gives true, any other text gives false, and a
     * missing tag throws inside the try and also yields false.
     */
    public static boolean isChanged(Toolbar toolbar) {
        try {
            //noinspection ConstantConditions
            return Boolean.valueOf(toolbar.getTag().toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getToolBarHeight(Context context) {
        int[] attrs = new int[]{R.attr.actionBarSize};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        // Returns -1 when the theme defines no actionBarSize; recycle returns the TypedArray to
        // the framework.
        int toolBarHeight = ta.getDimensionPixelSize(0, -1);
        ta.recycle();
        return toolBarHeight;
    }
}
