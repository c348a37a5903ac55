/*
 * Caches link-preview data for display: a FutureLruCache keyed by ImageHelper.ImageData whose
 * values wrap a loaded OpenGraph, with failures carried as Throwable. Each wrapper decodes the
 * preview image once, when it is built, and then hands out the title, description, URL and decoded
 * image.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.misc.cache.FutureLruCache;

import java.io.ByteArrayInputStream;

import javafx.scene.image.Image;

public class OpenGraphLruCache extends FutureLruCache<ImageHelper.ImageData, OpenGraphLruCache.OpenGraphWrapper, Throwable> {
    public OpenGraphLruCache(long cacheMaxSize) {
        super(cacheMaxSize);
    }

    public static class OpenGraphWrapper {
        private final Image image;
        private final OpenGraph openGraph;

        public OpenGraphWrapper(OpenGraph openGraph) {
            this.openGraph = openGraph;
            // The image is decoded eagerly here, once per wrapper; when the OpenGraph has no image
            // bytes, image stays null and getImage returns null.
            byte[] imageBytes = openGraph.getImageBytes();
            if (imageBytes != null) {
                this.image = new Image(new ByteArrayInputStream(imageBytes));
            } else {
                this.image = null;
            }
        }

        public Image getImage() {
            return image;
        }

        public String getTitle() {
            return openGraph.getTitle();
        }

        public String getDescription() {
            return openGraph.getDescription();
        }

        public String getUrl() {
            return openGraph.getUrl();
        }
    }

}
