/*
 * Holds image loads as futures keyed by ImageData, with a size limit passed to FutureLruCache.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.misc.cache.FutureLruCache;

public class ImageLruCache extends FutureLruCache<ImageHelper.ImageData, ImageHelper.ImageInfo, Throwable> {

    public ImageLruCache(long cacheMaxSize) {
        super(cacheMaxSize);
    }
}
