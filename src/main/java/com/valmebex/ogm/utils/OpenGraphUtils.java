/*
 * Opens the system share chooser with plain text built from an OpenGraph's message and short URL;
 * any failure is printed and swallowed.
 */
package com.valmebex.ogm.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.core.app.ShareCompat;

import com.valmebex.ogm.R;
import com.valmebex.ogm.model.OpenGraph;

public class OpenGraphUtils {

    public static void share(Activity activity, OpenGraph openGraph) {
        try {
            // With no message, the text is just the short URL; otherwise it is the message, a
            // newline, then the short URL or nothing, so message "Hi" with a null URL shares
            // "Hi\n".
            String mensaje = TextUtils.isEmpty(openGraph.getMessage()) ?
                    openGraph.getShortUrl() :
                    openGraph.getMessage() + "\n" + (openGraph.getShortUrl() != null ? openGraph.getShortUrl() : "");
            ShareCompat.IntentBuilder
                    .from(activity)
                    .setType("text/plain")
                    .setChooserTitle(R.string.share)
                    .setText(mensaje)
                    .startChooser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
