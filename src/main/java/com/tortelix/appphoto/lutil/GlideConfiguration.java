/*
 * Configures Glide: ARGB_8888 decoding, a memory cache sized from the heap, and a disk cache in
 * the app's private files directory; it also routes GlideUrl loads to InputStreams through
 * UrlStreamLoader.
 */
package com.tortelix.appphoto.lutil;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.File;
import java.io.InputStream;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 设置磁盘缓存到应用私有目录
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

        // One eighth of the VM's maximum heap, e.g. a 256 MB maximum gives a 32 MB memory cache.
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;

        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));

        final File filesDir = context.getFilesDir();
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // Placed under filesDir rather than the cache directory, so the system does not
                // clear it when storage runs low.
                File cacheDir = new File(filesDir, "glide");
                cacheDir.mkdirs();//先确保此目录存在
                // The second argument is the maximum disk cache size in bytes.
                return DiskLruCacheWrapper.get(cacheDir, 1392508928);
            }
        });
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Replaces the loader used for GlideUrl to InputStream with UrlStreamLoader's factory.
        glide.register(GlideUrl.class, InputStream.class, new UrlStreamLoader.Factory());
    }
}
