/*
 * Glide module that swaps Glide's loader for GlideUrl-to-InputStream loads for an OkHttp-backed
 * one, so image downloads go through the client built in getOkHttpClient. That client has a 10 MB
 * HTTP cache in the app cache directory, a 10-thread executor and a pool of up to 100 idle
 * connections.
 */
package com.valmebex.ogm.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@GlideModule
public final class OkHttpLibraryGlideModule extends LibraryGlideModule {

    /**
     * 10 × 1024 × 1024 bytes.
     */
    private static final int CACHE_SIZE_BYTES = 10485760;// 10MB

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace drops the loaders already registered for this model and data pair and registers
        // only the OkHttp factory.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(getOkHttpClient(context)));
    }

    private OkHttpClient getOkHttpClient(Context context) {
        // The fixed pool of 10 threads caps how many calls run at once, even though the dispatcher
        // allows 100; calls beyond 10 wait in the executor's queue.
        Dispatcher dispatcher = new Dispatcher(Executors.newFixedThreadPool(10));
        dispatcher.setMaxRequests(100);
        dispatcher.setMaxRequestsPerHost(100);

        return new OkHttpClient.Builder()
                .cache(new Cache(context.getCacheDir(), CACHE_SIZE_BYTES))
                .dispatcher(dispatcher)
                .connectionPool(new ConnectionPool(100, 1, TimeUnit.MINUTES))
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
    }
}
