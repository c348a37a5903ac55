/*
 * Holds the inline formatting of one text segment, a list of Style markers plus an optional link
 * target, as an immutable record. Every modifier returns the same instance when nothing would
 * change and a new record otherwise. Callers can therefore compare by reference to skip work.
 * applyToText turns the markers into CSS style classes, inline -fx styles, a cursor and click
 * handlers on a JavaFX Text node. The nested Style subclasses are markers that compare equal by
 * class, except Mention, which compares its data. Some also report the markdown delimiter that
 * produces them.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx.style;

import io.olvid.windows.messenger.fx.misc.ColorUtils;
import io.olvid.windows.messenger.fx.misc.EmojiHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javafx.scene.Cursor;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;

public record SegmentStyle(List<Style> styles, Optional<String> url) {
    /**
     * Shared immutable empty style list, also used by the default style instance.
     */
    public static final List<Style> empty = List.of();

    private static final SegmentStyle defaultStyle = new SegmentStyle(empty, Optional.empty());

    public static SegmentStyle defaultStyle() {
        return defaultStyle;
    }

    /**
     * Adds a style only if no style of the same class is already present. Adding Bold("__") to a
     * segment that already has Bold("**") keeps the first one unchanged.
     */
    public SegmentStyle addStyle(Optional<Style> style) {
        if (style.isEmpty()) {
            return this;
        }
        if (contains(style.get().getClass())) {
            return this;
        }
        var copy = new ArrayList<>(styles);
        copy.add(style.get());
        return new SegmentStyle(copy, url);
    }

    /**
     * The first link wins: a present URL is never replaced here. An empty argument is ignored, and
     * clearUrl is the only way to drop the link.
     */
    public SegmentStyle setUrl(Optional<String> url) {
        if (this.url.isEmpty() && url.isPresent()) {
            return new SegmentStyle(styles, url);
        }
        return this;
    }

    public SegmentStyle clearUrl() {
        if (this.url.isEmpty())
            return this;
        return new SegmentStyle(styles, Optional.empty());
    }

    /**
     * Matches on the exact runtime class, unlike containsAny, which uses isInstance.
     */
    public SegmentStyle removeStyles(Collection<Class<? extends Style>> stylesToRemove) {
        var newStyled = new ArrayList<Style>();
        for (var style : styles) {
            if (!stylesToRemove.contains(style.getClass())) {
                newStyled.add(style);
            }
        }
        // Nothing was filtered out, so the current instance is returned instead of an equal copy.
        if (newStyled.size() == styles.size()) {
            return this;
        }
        return new SegmentStyle(newStyled, url);
    }

    /**
     * Checks every style against every class in the set with isInstance. It returns false for an
     * empty list or an empty set.
     */
    public boolean containsAny(Set<Class<? extends Style>> styleClasses) {
        for (var style : styles) {
            for (var styleClass : styleClasses) {
                if (styleClass.isInstance(style)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean contains(Class<? extends Style> styleClass) {
        return containsAny(Set.of(styleClass));
    }

    public boolean hasDelimiters() {
        return containsAny(Set.of(Style.OpenDelimiter.class, Style.CloseDelimiter.class, Style.Delimiter.class));
    }

    public boolean hasCode() {
        return containsAny(Set.of(Style.InlineCode.class, Style.BlockCode.class));
    }

    /**
     * Expects a Text node that has not been styled yet: classes are appended, and the inline style
     * and handlers are overwritten.
     */
    public void applyToText(Text text) {
        // Only one base class is added. Delimiter markers outrank code, so a code delimiter gets
        // "delimiter" rather than "code".
        if (hasDelimiters()) {
            text.getStyleClass().add("delimiter");
        } else if (hasCode()) {
            text.getStyleClass().addAll("code");

            if (contains(Style.InlineCode.class)) {
                text.getStyleClass().add("inline-code");
            }
        } else {
            text.getStyleClass().add("text");
        }

        var mentionStyle = styles.stream()
                .filter(Style.Mention.class::isInstance)
                .map(Style.Mention.class::cast)
                .findFirst();

        String style;
        {
            StringBuilder styleBuilder = new StringBuilder();
            if (contains(Style.Bold.class)) {
                styleBuilder.append("-fx-font-weight: bold;");
            }
            if (contains(Style.Italic.class)) {
                styleBuilder.append("-fx-font-style: italic;");
            }
            if (contains(Style.Strikethrough.class)) {
                styleBuilder.append("-fx-strikethrough: true;");
            }
            // A mention forces bold and adds a class that tells everyone-mentions from user
            // mentions.
            mentionStyle.ifPresent(mention -> {
                text.getStyleClass().add("mention");
                text.getStyleClass().add(mention.mentionAll ? "mention-everyone" : "mention-user");
                styleBuilder.append("-fx-font-weight: bold;");

                // Per-user dark and light colours are derived from the identifier bytes and
                // exposed as custom CSS properties for the stylesheet.
                if (!mention.mentionAll && mention.userIdentifier != null) {
                    styleBuilder.append("-mention-computed-color: ").append(ColorUtils.toHex(ColorUtils.getDarkColor(mention.userIdentifier))).append(";");
                    styleBuilder.append("-mention-computed-color-light: ").append(ColorUtils.toHex(ColorUtils.getLightColor(mention.userIdentifier))).append(";");
                }

                if (mention.onClick != null) {
                    text.setCursor(Cursor.HAND);
                    // Only the primary button runs the callback. A throwing callback is logged so
                    // the exception does not escape the event dispatch.
                    text.setOnMouseClicked(event -> {
                        if (event.getButton() != MouseButton.PRIMARY) {
                            return;
                        }
                        try {
                            mention.onClick.run();
                        } catch (Exception ex) {
                            RichStyledArea.logger.error("Mention click handler threw.", ex);
                        }
                        event.consume();
                    });
                }
            });
            style = styleBuilder.toString();
        }
        text.setStyle(style);

        if (contains(Style.Underline.class)) {
            text.setUnderline(true);
        }

        // setOnMouseClicked replaces the single handler property, so a link set here overrides a
        // mention click handler installed above. This handler reacts to any mouse button and does
        // not consume the event.
        if (url.isPresent()) {
            text.setCursor(Cursor.HAND);
            text.setOnMouseClicked(click -> {
                try {
                    AppRuntimeHelper.launchBrowser(url.get());
                } catch (Exception e) {
                    RichStyledArea.logger.error("The browser could not be open.", e);
                }
            });
        }
    }

    /**
     * Emoji views receive no segment styling.
     */
    public void applyToEmoji(EmojiHelper.EmojiView emojiView) {
        /* do nothing */
    }

    /**
     * Base marker for a formatting attribute. By default it has an empty delimiter, and equality
     * and hash depend only on the concrete class.
     */
    public static abstract class Style {
        public String delimiter(boolean open) {
            return "";
        }

        @Override
        public int hashCode() {
            return this.getClass().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return this.getClass().equals(obj.getClass());
        }

        @Override
        public String toString() {
            return this.getClass().getSimpleName();
        }

        /**
         * The delimiter is configurable so the same style can come from different markdown tokens.
         * The no-argument form uses "**".
         */
        public static class Bold extends Style {
            public final String delimiter;

            public Bold(String delimiter) {
                this.delimiter = delimiter;
            }

            public Bold() {
                this("**");
            }

            @Override
            public String delimiter(boolean open) {
                return delimiter;
            }
        }


        public static class Italic extends Style {
            public final String delimiter;

            public Italic(String delimiter) {
                this.delimiter = delimiter;
            }

            public Italic() {
                this("*");
            }

            @Override
            public String delimiter(boolean open) {
                return delimiter;
            }
        }


        /**
         * Always reports "~~" for both the opening and closing side.
         */
        public static class Strikethrough extends Style {
            @Override
            public String delimiter(boolean open) {
                return "~~";
            }
        }


        /**
         * Unlike other styles, a mention carries data: the target identifier, an everyone flag, a
         * length and an optional click callback.
         */
        public static class Mention extends Style {
            public final byte[] userIdentifier;
            public final boolean mentionAll;
            public final int length;
            public final Runnable onClick;

            public Mention(byte[] userIdentifier, boolean mentionAll, int length) {
                this(userIdentifier, mentionAll, length, null);
            }

            public Mention(byte[] userIdentifier, boolean mentionAll, int length, Runnable onClick) {
                this.userIdentifier = userIdentifier;
                this.mentionAll = mentionAll;
                this.length = length;
                this.onClick = onClick;
            }

            @Override
            public String delimiter(boolean open) {
                return "";
            }

            /**
             * Consistent with equals and ignores onClick. For a null identifier (array hash 0),
             * mentionAll true and length 5, the result is 31*(31*0+1)+5 = 36.
             */
            @Override
            public int hashCode() {
                int result = Arrays.hashCode(userIdentifier);
                result = 31 * result + (mentionAll ? 1 : 0);
                result = 31 * result + length;
                return result;
            }

            @Override
            public boolean /* ignore the onClick. */ equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj instanceof Mention other) {
                    return this.mentionAll == other.mentionAll &&
                            this.length == other.length &&
                            Arrays.equals(this.userIdentifier, other.userIdentifier);
                }
                return false;
            }

            /**
             * The identifier bytes are left out of the text form.
             */
            @Override
            public String toString() {
                return "Mention{" +
                        "mentionAll=" + mentionAll +
                        ", length=" + length +
                        "}";
            }
        }


        /**
         * Has no delimiter. applyToText renders it with Text.setUnderline instead of an inline
         * style.
         */
        public static class Underline extends Style {
        }


        /**
         * Opening and closing delimiters are stored separately, so delimiter(true) and
         * delimiter(false) can differ.
         */
        public static class InlineCode extends Style {
            public final String openDelimiter;
            public final String closeDelimiter;

            public InlineCode() {
                this("`", "`");
            }

            public InlineCode(String openDelimiter, String closeDelimiter) {
                this.openDelimiter = openDelimiter;
                this.closeDelimiter = closeDelimiter;
            }

            @Override
            public String delimiter(boolean open) {
                if (open) {
                    return openDelimiter;
                }
                return closeDelimiter;
            }

            @Override
            public String toString() {
                return "InlineCode{" +
                        "openDelimiter='" + openDelimiter + '\'' +
                        ", closeDelimiter='" + closeDelimiter + '\'' +
                        '}';
            }
        }


        /**
         * Counts as code in hasCode, but does not get the "inline-code" class.
         */
        public static class BlockCode extends Style {
        }


        /**
         * These three markers flag segments that show delimiter characters. hasDelimiters checks
         * for them, and they take priority in applyToText.
         */
        public static class Delimiter extends Style {
        }

        public static class OpenDelimiter extends Style {
        }

        public static class CloseDelimiter extends Style {
        }
    }


    @Override
    public String toString() {
        return "SegmentStyle{" +
                "styles=" + styles +
                ", url=" + url +
                '}';
    }
}
