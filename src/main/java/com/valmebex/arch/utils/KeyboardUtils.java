/*
 * Static helpers that show or hide the soft keyboard through the system input method service,
 * doing nothing when the context, view or fragment is null.
 */
package com.valmebex.arch.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * Muestra y oculta el teclado; con argumentos nulos no hace nada.
 */
public class KeyboardUtils {

    public static void hideKeyBoard(Activity activity) {
        if (activity != null) {
            // Uses the focused view's window; with nothing focused the view is null and nothing
            // happens.
            hideKeyBoard(activity, activity.getCurrentFocus());
        }
    }

    public static void hideKeyBoard(Fragment fragment) {
        if (fragment != null && fragment.getView() != null) {
            // The fragment's root view supplies the window token, so a fragment without a view is
            // ignored.
            hideKeyBoard(fragment.getContext(), fragment.getView());
        }
    }

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = getInputMethodManager(context);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Context context, View view) {
        InputMethodManager imm = getInputMethodManager(context);
        if (imm != null && view != null) {
            // The view takes focus first, since the keyboard opens for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
