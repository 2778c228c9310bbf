/*
 * Sets up Glide's app-wide caching and logging when Glide builds its singleton. It uses a disk
 * cache in the app's internal cache directory, an LRU memory cache for decoded resources and an
 * LRU pool that reuses bitmaps. No extra components are registered.
 */
package com.alnoro.jallator.imagelib;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class FPAppGlideModule extends AppGlideModule {

	@Override
	public final void applyOptions(Context context, GlideBuilder builder) {
		builder.setLogLevel(2); // -> Log.VERBOSE
		// Disk cache
		int cacheSize = 1000 * 1024 * 1024; // Cache 1GB
		builder.setDiskCache(new InternalCacheDiskCacheFactory(context, cacheSize));
		// Memory cache
		int memoryCacheSize = 1024 * 1024 * 100;  // 100 MiB
		builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
		// Bitmap pool
		int bitmapPoolSize = 1024 * 1024 * 50;  // 50 MiB
		builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));
	}

	@Override
	public final void registerComponents(Context context, Glide glide, Registry registry) {
	}
}
