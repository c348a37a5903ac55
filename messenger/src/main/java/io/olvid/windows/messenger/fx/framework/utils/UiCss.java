/*
 * Static helpers that resolve a CSS file on the classpath to a URL string and add it to a node's
 * stylesheets only once.
 */
package io.olvid.windows.messenger.fx.framework.utils;

import java.net.URL;

import javafx.scene.Parent;

public final class UiCss {

    private UiCss() {}

    public static void attachViewStyles(Parent root, String relativeCssPath) {
        String url = resourceUrl(relativeCssPath);

        // Comparing URL strings keeps repeated calls from stacking the same stylesheet.
        if (!root.getStylesheets().contains(url)) {
            root.getStylesheets().add(url);
        }
    }

    public static String resourceUrl(String relativeCssPath) {
        // The path resolves from the class loader root, so it takes no leading slash; a missing
        // file throws IllegalArgumentException.
        URL resource = UiCss.class.getClassLoader().getResource(relativeCssPath);

        if (resource == null) {
            throw new IllegalArgumentException("CSS not found: " + relativeCssPath);
        }

        return resource.toExternalForm();
    }
}
