package io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview;

/**
 * <p>
 * {@code PreviewState} is used to present a different action possible on an attachment.</p>
 */
public enum PreviewState {
    DOWNLOADABLE,
    PROCESSING,
    UNTRANSFERRED,
    UPLOADING,
    READY;

    /**
     * An empty string means no icon class; UPLOADING uses the same save icon as READY.
     */
    public String getStyle() {
        return switch (this) {
            case DOWNLOADABLE -> "svg-download";
            case PROCESSING -> "";
            case UNTRANSFERRED -> "";
            case READY, UPLOADING -> "svg-save";
        };
    }
}
