/*
 * Sorts attachments into display categories that pick preview icon styles.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

public enum FileExtension {
    DOC,
    NONE,
    AUDIO,
    TABULAR_DATA,
    PDF,
    IMAGE,
    LINK,
    VIDEO,
    PPT,
    UNKNOWN,
    ;

    /**
     * Only IMAGE and LINK return false; the switch names every constant with no default, so a new
     * constant fails to compile until it is handled here.
     */
    public boolean isFile() {
        return switch (this) {
            case DOC -> true;
            case NONE -> true;
            case AUDIO -> true;
            case TABULAR_DATA -> true;
            case PDF -> true;
            case IMAGE -> false;
            case LINK -> false;
            case VIDEO -> true;
            case PPT -> true;
            case UNKNOWN -> true;
        };
    }
}
