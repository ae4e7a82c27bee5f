package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.valmebex.ogm.glide.GlideRequests;
import com.valmebex.ogm.glide.GoazGlideModule;
import com.valmebex.ogm.glide.OkHttpLibraryGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * App Glide module that Glide loads by this name through reflection (constructor taking Context).
 * Written by hand in place of the one Glide's annotation processor would generate: it runs the
 * OkHttp library module and then GoazGlideModule, and makes every RequestManager a GlideRequests.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final GoazGlideModule appGlideModule;

    GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GoazGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
