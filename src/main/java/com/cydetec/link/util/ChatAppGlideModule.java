/*
 * Sets up Glide for chat images. applyOptions creates a dedicated disk cache directory and sizes
 * the disk and memory caches through CacheUtil. It also makes automatic disk caching the default
 * for every request. Manifest parsing is turned off, so Glide does not look for modules declared
 * in the manifest.
 */
package com.cydetec.link.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.cydetec.sdk.chatui.util.CacheUtil;

import java.io.File;

@GlideModule
public class ChatAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        File cacheDir = CacheUtil.createChatImageDiskCacheDir(context);
        long diskSize = CacheUtil.calculateDiskCacheSize(cacheDir);
        // set memory cache size
        LruResourceCache memoryCache = new LruResourceCache(CacheUtil.calculateMemoryCacheSize(context));
        // DiskLruCacheFactory takes its size as an int, which is why the long computed above is
        // cast here.
        builder.setMemoryCache(memoryCache).setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .setDiskCache(new DiskLruCacheFactory(cacheDir.getAbsolutePath(), (int) diskSize));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
