package io.olvid.windows.messenger.fx.misc.richtextfx.utils;

import java.util.Optional;

public interface RichStyledConfiguration {
    enum DelimiterProcessing {
        NONE,              // Leave the text as is
        DELETE_AND_RICH_REPLACE,   // In this mode, delimiters are deleted and the text is rendered
        TOGGLEABLE,        // In this mode, markdown is applied but will remain visible on the text
        STYLE;             // In this mode, style delimiters are inserted in the text

        /**
         * True for the two modes that hide delimiters from the user, DELETE_AND_RICH_REPLACE and
         * TOGGLEABLE; STYLE keeps them in the text, so it counts as non-deleting.
         */
        public boolean isDelete() {
            return switch(this) {
                case NONE, STYLE -> false;
                case DELETE_AND_RICH_REPLACE, TOGGLEABLE -> true;
            };
        }
    }

    DelimiterProcessing processDelimiter();
    boolean applyStyle();
    boolean applyBlockCodeStyle();
    boolean enableLinkDetection();
    boolean clickableLinks();
    void linkFound(Optional<String> url);

    default void handlesend() {}
    default void handlenewline() {}

    /**
     * Markdown parsing is needed as soon as links are detected or any delimiter mode other than
     * NONE is set. Empty therefore never processes markdown.
     */
    default boolean shouldProcessMarkdown() {
        if (enableLinkDetection()) return true;
        if (processDelimiter() != DelimiterProcessing.NONE) return true;
        return false;
    }


    // ////////////////////////////
    // Empty configuration where markdown/styles applications are ignored.
    ////////////////////////////
    class Empty implements RichStyledConfiguration {
        @Override public DelimiterProcessing processDelimiter() { return DelimiterProcessing.NONE; }
        @Override public boolean applyStyle() { return false; }
        @Override public boolean applyBlockCodeStyle() { return false; }
        @Override public boolean enableLinkDetection() { return false; }
        @Override public boolean clickableLinks() { return false; }
        @Override public void linkFound(Optional<String> url) {}
    }
    static RichStyledConfiguration empty() {
        return new RichStyledConfiguration.Empty();
    }


    // ////////////////////////////
    // Basic styling configuration
    // ////////////////////////////
    class Style extends RichStyledConfiguration.Empty {
        /**
         * Style keeps enableLinkDetection() false from Empty, so its markdown processing comes
         * only from this delimiter mode.
         */
        @Override public DelimiterProcessing processDelimiter() { return DelimiterProcessing.DELETE_AND_RICH_REPLACE; }
        @Override public boolean applyStyle() { return true; }
        @Override public boolean applyBlockCodeStyle() { return true; }
        @Override public boolean clickableLinks() { return true; }
    }
    static RichStyledConfiguration style() {
        return new RichStyledConfiguration.Style();
    }
}
