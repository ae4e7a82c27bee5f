/*
 * Opens a URL in a Custom Tab, pinning it to the browser package named in the loop when that app
 * is installed. If anything throws, it retries once with a default Custom Tab and prints either
 * failure.
 */
package com.valmebex.ogm.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

public class WebUtils {

    public static void open(Context context, String url) {
        try {
            CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder().build();
            tabsIntent.intent.setData(Uri.parse(url));

            // Scans all installed applications and stops at the first package-name match.
            for (ApplicationInfo appInfo : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
                if (TextUtils.equals(appInfo.packageName, "com.android.chrome")) {
                    tabsIntent.intent.setPackage("com.android.chrome");
                    break;
                }
            }

            tabsIntent.launchUrl(context, Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
            // The retry drops the package pin, letting the system pick any handler for the URL.
            try {
                new CustomTabsIntent.Builder()
                        .build()
                        .launchUrl(context, Uri.parse(url));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
