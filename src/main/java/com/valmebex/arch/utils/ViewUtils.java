/*
 * Static helpers that act on Android views: they delay selecting a view, tint progress bars and
 * compound drawables, mask password fields, set theme ripple foregrounds, read theme attributes,
 * fake a press and click, and build a running spinner drawable. No state is shared between calls.
 * Each helper acts at once on the view or context it is given, except the ellipsize and
 * simulateClick helpers, which post delayed work to the calling thread or to the view.
 */
package com.valmebex.arch.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.valmebex.arch.R;

public class ViewUtils {

    /**
     * new Handler() binds to the calling thread's Looper, so call this from a thread that has one,
     * such as the main thread. Selecting a TextView is what lets its marquee run.
     */
    public static void ellipsize( final View label ) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                label.setSelected(true);
            }
        }, 400);
    }

    public static boolean isVisible( View element ){
        // INVISIBLE and GONE both count as not visible.
        return element.getVisibility() == View.VISIBLE;
    }

    /**
     * The extra delay is added to the base 400 ms, so a delay of 100 selects the view after 500
     * ms.
     */
    public static void ellipsize( final View label, int delay ) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                label.setSelected(true);
            }
        }, 400 + delay);
    }

    /**
     * colorResId is a color resource ID, resolved through the bar's context.
     */
    public static void setProgressBarTint(ProgressBar progressBar, int colorResId) {
        // Below Lollipop the indeterminate drawable is wrapped for DrawableCompat tinting and then
        // set back unwrapped. Newer versions apply an SRC_IN color filter straight to the existing
        // drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(progressBar.getContext(), colorResId));
            progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
        } else {
            int color = ContextCompat.getColor(progressBar.getContext(), colorResId);
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Reports a fixed width by height rectangle at the origin as the outline, whatever size the
     * view has.
     */
    static class ShadowOutline extends ViewOutlineProvider {

        int width;
        int height;

        ShadowOutline(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRect(0, 0, width, height);
        }
    }

    public static void setTintViewCompoundDrawables( int tintColor, TextView textView ){

        Drawable[] compoundDrawables;
        compoundDrawables = textView.getCompoundDrawables();

        if ( compoundDrawables == null ){
            return;
        }

        for ( Drawable rawDrawable : compoundDrawables ){

            if ( rawDrawable != null ){
                // -1, the int value of opaque white, clears every filter instead of tinting, so
                // white cannot be applied as a tint here.
                if ( tintColor == -1 )
                    rawDrawable.setColorFilter(null );
                else
                    rawDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN );
            }

        }
    }

    public static void setTintViewCompoundDrawables( int tintColor, TextView textView, int drawablePosition ){

        Drawable[] compoundDrawables;
        compoundDrawables = textView.getCompoundDrawables();

        if ( compoundDrawables == null ){
            return;
        }

        // getCompoundDrawables orders the drawables left, top, right, bottom, so drawablePosition
        // 0 to 3 picks one side. The other sides are left untouched unless tintColor is -1, which
        // clears them all.
        for ( int i= 0 ; i < compoundDrawables.length ; i++){

            if ( compoundDrawables[i] != null ){
                if ( tintColor == -1 )
                    compoundDrawables[i].setColorFilter(null );
                else if ( i == drawablePosition )
                    compoundDrawables[i].setColorFilter(tintColor, PorterDuff.Mode.SRC_IN );
            }

        }
    }

    /**
     * PasswordTransformationMethod masks the typed characters. A missing ID gives null, and a view
     * that is not an EditText fails the cast; in both cases the exception is printed and nothing
     * changes.
     */
    public static void setupPasswordHint( Activity activity, @IdRes int resId){

        try {
            EditText passwordEditText = activity.findViewById(resId);
            passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        } catch ( Exception e ){
            e.printStackTrace();
        }
    }

    public static void setupPasswordHint( View view, @IdRes int resId){

        try {
            EditText passwordEditText = view.findViewById(resId);
            passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        } catch ( Exception e ){
            e.printStackTrace();
        }
    }

    public static void setClickableAnimation(Context context, View view) {
        try {

            // View.setForeground exists only from API 23, so older devices return without change.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
                return;

            TypedValue outValue = new TypedValue();
            // With resolveRefs set to true, resourceId holds the theme's selectable background
            // drawable.
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

            view.setForeground(ContextCompat.getDrawable(context, outValue.resourceId));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setSelectableItemBackgroundBordeless(Context context, View view){

        try {

            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M )
                return;

            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);

            view.setForeground(ContextCompat.getDrawable(context, outValue.resourceId));


        } catch (Exception e){
            e.printStackTrace();
        }

    }

    public static int getSelectableItemBackground(Context context) {

        try {
            // This reads the app's own R.attr.selectableItemBackground, not the framework
            // attribute used above. It returns 0 when the attribute is unresolved or an exception
            // occurs.
            int[] attrs = new int[]{ R.attr.selectableItemBackground };
            TypedArray ta = context.obtainStyledAttributes( attrs);
            int resId = ta.getResourceId(0, 0);
            return resId;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public static int getThemeColor( Context context, int colorAttr ) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(colorAttr, typedValue, true);
        // data is read as a color int, and the boolean result of resolveAttribute is not checked,
        // so colorAttr must resolve to a color value.
        @ColorInt int color = typedValue.data;
        return color;
    }

    public static void simulateClick(final View view) {

        // The pressed state is drawn at once. view.postDelayed runs the rest 150 ms later on the
        // UI thread, clearing the press before performClick, so listeners fire after the visible
        // press.
        view.setPressed(true);
        view.invalidate();

        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                view.setPressed(false);
                view.invalidate();
                view.performClick();
            }

        };

        view.postDelayed(runnable, 150L );

    }


    /**
     * The stroke width and center radius are in pixels, and colorRes is a color resource ID.
     * start() is called here, so the drawable is returned already animating.
     */
    public static CircularProgressDrawable getProgressDrawable(final Context context, int colorRes) {
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.setColorFilter(ContextCompat.getColor(context, colorRes),
                PorterDuff.Mode.SRC_IN);
        circularProgressDrawable.start();
        return circularProgressDrawable;
    }
}
