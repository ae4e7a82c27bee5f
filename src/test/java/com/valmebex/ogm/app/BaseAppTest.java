/*
 * Checks with Robolectric that app start-up sets things up as expected. A NotLoggingTree is
 * planted in Timber, and Firebase Remote Config gets its XML defaults with developer mode off.
 * Glide requests go through the app's generated API, with its default disk cache option and an
 * OkHttp URL loader.
 */
package com.valmebex.ogm.app;


import com.valmebex.ogm.R;
import com.valmebex.ogm.glide.GlideApp;
import com.valmebex.ogm.glide.GlideRequest;
import com.valmebex.ogm.utils.NotLoggingTree;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {

    @Test
    public void appStartPlantsTimberAndSetsRemoteConfigDefaults() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApp);
        assertTrue(Timber.forest().stream().anyMatch(tree -> tree instanceof NotLoggingTree));
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The defaults resource must be the app's remote_config_defaults XML, so values read
        // before any fetch come from it.
        assertEquals(R.xml.remote_config_defaults, config.getDefaultsResource());
        assertFalse(config.getConfigSettings().isDeveloperModeEnabled());
    }

    @Test
    public void glideRequestsComeFromTheAppModules() {
        Object request = GlideApp.with(RuntimeEnvironment.getApplication()).load("https://example.com/a.png");
        assertTrue(request instanceof GlideRequest);
        // GoazGlideModule's default options and OkHttpLibraryGlideModule's URL loader are in force.
        assertEquals(DiskCacheStrategy.RESOURCE, ((GlideRequest<?>) request).getDiskCacheStrategy());
        // The first model loader registered for a GlideUrl must be the OkHttp one, so network
        // images are fetched through OkHttp.
        assertTrue(Glide.get(RuntimeEnvironment.getApplication()).getRegistry()
                .getModelLoaders(new GlideUrl("https://example.com/a.png")).get(0) instanceof OkHttpUrlLoader);
    }
}
