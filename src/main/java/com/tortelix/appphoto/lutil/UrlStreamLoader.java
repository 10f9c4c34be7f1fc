/*
 * A Glide model loader that maps a GlideUrl to an InputStream. Its Factory hands Glide a new
 * loader on every build call.
 */
package com.tortelix.appphoto.lutil;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

/**
 * Loads the stream of a GlideUrl by opening the URL.
 */
public class UrlStreamLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // width and height are ignored: the whole resource is fetched and Glide sizes it
        // afterwards.
        return new HttpUrlFetcher(model);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new UrlStreamLoader();
        }

        /**
         * Nothing to release, since the loaders hold no state.
         */
        @Override
        public void teardown() {
        }
    }
}
