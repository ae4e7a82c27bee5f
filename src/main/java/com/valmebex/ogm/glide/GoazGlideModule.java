/*
 * App-wide Glide setup. Before Glide is built, applyOptions sizes the bitmap pool, the memory
 * cache and the disk cache and sets the default options for every request. After it is built,
 * registerComponents sets the memory category. The memory cache size, the encode quality and the
 * memory category all depend on whether DeviceUtils reports a high-performing device. Manifest
 * parsing is off, so Glide uses only annotated modules such as this one and
 * OkHttpLibraryGlideModule.
 */
package com.valmebex.ogm.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.valmebex.arch.utils.DeviceUtils;
import com.valmebex.arch.utils.ViewUtils;
import com.valmebex.ogm.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashSet;
import java.util.Set;

@GlideModule
public class GoazGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);

        // The category scales the pool and cache sizes set in applyOptions: HIGH is 1.5x and LOW
        // is 0.5x. For example, a 50 MB memory cache behaves as 75 MB, and a 20 MB one as 10 MB.
        if (DeviceUtils.isHighPerformingDevice(context)) {
            // Storing more item in memory
            glide.setMemoryCategory(MemoryCategory.HIGH);
        } else {
            // Store less item in memory
            glide.setMemoryCategory(MemoryCategory.LOW);
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        setupBitmapPool(context, builder);
        setupMemoryCache(context, builder);
        setupDiskCache(context, builder);
        builder.setDefaultRequestOptions(requestOptions(context));
    }

    private void setupBitmapPool(Context context, GlideBuilder builder) {
        // The pool is sized to hold three screens of full-colour bitmaps, within the calculator's
        // overall memory cap; a 1080x1920 screen at 4 bytes per pixel is about 7.9 MiB, so the
        // pool is about 23.7 MiB.
        MemorySizeCalculator memorySizeCalculator = new MemorySizeCalculator.Builder(context)
                .setBitmapPoolScreens(3).build();

        Set<Bitmap.Config> allowedConfigs = new HashSet<>();
        // Only RGB_565 bitmaps are accepted for reuse, which matches the PREFER_RGB_565 decode
        // default below.
        allowedConfigs.add(Bitmap.Config.RGB_565);

        int bitmapPoolSize = memorySizeCalculator.getBitmapPoolSize();
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize, allowedConfigs));
    }

    private void setupDiskCache(Context context, GlideBuilder builder) {
        // Stores files in the app's internal cache directory with the library's default size
        // limit.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context));
    }

    private void setupMemoryCache(Context context, GlideBuilder builder) {
        // For example, a high-performing device gets 1024 × 1024 × 50 = 52,428,800 bytes, and any
        // other device gets 20,971,520.
        int memoryCache = DeviceUtils.isHighPerformingDevice(context) ? 50 : 20;
        int memoryCacheSizeBytes = 1024 * 1024 * memoryCache;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));
    }

    private static RequestOptions requestOptions(Context context) {
        // RESOURCE caches the decoded, transformed result on disk, so a cache hit needs neither a
        // new fetch nor another centerCrop.
        return new RequestOptions()
                .dontAnimate()
                .centerCrop()
                .encodeFormat(Bitmap.CompressFormat.PNG)
                .encodeQuality(DeviceUtils.isHighPerformingDevice(context) ? 50 : 30)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(ViewUtils.getProgressDrawable(context, R.color.colorAccent))
                .skipMemoryCache(false);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // False stops Glide from looking for modules declared in AndroidManifest metadata.
        return false;
    }
}
