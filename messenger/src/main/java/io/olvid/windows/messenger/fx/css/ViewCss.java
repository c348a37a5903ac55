/*
 * Names view stylesheets by their classpath-relative paths, read through path.
 */
package io.olvid.windows.messenger.fx.css;

public enum ViewCss {
    // tes fichiers sont dans src/main/resources/styles/...
    LEFT_PANEL("styles/views/left-panel.css"),
    HISTORY_TRANSFER("styles/views/history-transfer.css");

    public final String path;

    ViewCss(String path) {
        this.path = path;
    }
}
