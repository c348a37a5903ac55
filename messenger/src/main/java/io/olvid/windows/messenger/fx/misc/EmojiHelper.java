package io.olvid.windows.messenger.fx.misc;

import io.olvid.engine.Logger;
import io.olvid.windows.messenger.misc.GeneratedNotoEmojisConverter;
import io.olvid.windows.messenger.misc.Watches;
import io.olvid.windows.messenger.misc.cache.LruCache;

import java.io.IOException;
import java.text.BreakIterator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleExpression;
import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

/**
 * Maps emoji strings to bundled Noto emoji images and splits text into text and emoji runs. Known
 * keys are those of emojiNotoConverter.
 */
public final class EmojiHelper extends GeneratedNotoEmojisConverter {
    /**
     * Prefix tree of every known emoji key, built once when the class loads.
     */
    public static final CharTree emojiTree = new CharTree();
    record EmojiKey(String emoji, EmojiSize size) {}
    /**
     * Cache keyed by emoji string and size bucket, holding at most 50 images.
     */
    private static LruCache<EmojiKey, Image> emojiCache = new LruCache<>(50);

    private static final char VARIATION_SELECTOR_16 = '\uFE0F';

    static {
        for (String emoji: emojiNotoConverter.keySet()) {
            emojiTree.put(emoji);
        }
    }

    /**
     * start and rawLength count chars of the input. rawLength is the original grapheme's length,
     * which can differ from emoji.length() after normalizing.
     */
    public record EmojiInfo(String emoji, int start, int rawLength) {
        public int length() { return rawLength; }
        public int end() { return start + rawLength; }
    }

    public enum EmojiSize {
        _32(32),
        _72(72),
        _128(128);

        public final int size;

        EmojiSize(int size) {
            this.size = size;
        }

        /**
         * Picks the smallest bucket at least twice the requested size. For example, 16 gives 32
         * and maps to _32, 20 gives 40 and maps to _72, and anything above 64 maps to _128.
         */
        static EmojiSize getSize(double size) {
            // sizes are in logical pixels, upscale by 2
            final var expectedSize = size * 2;
            for (var emojiSize : values()) {
                if (emojiSize.size >= expectedSize) {
                    return emojiSize;
                }
            }
            return _128;
        }
    }

    public static String getEmojiFileName(String emoji, EmojiSize size) {
        var filename = emojiNotoConverter.get(emoji);
        if (filename == null) {
            return null;
        }
        // For example, size _72 gives "/images/noto-emoji/72/" followed by the mapped file name.
        return String.format("/images/noto-emoji/%d/%s", size.size, filename);
    }

    /**
     * Returns the first known emoji whose grapheme starts at or after startFrom, or null if there
     * is none. Positions are char indices.
     */
    public static EmojiInfo getNextEmoji(CharSequence input, int startFrom) {
        if (input == null || startFrom >= input.length()) {
            return null;
        }

        final var s = input.toString();
        final var charIterator = BreakIterator.getCharacterInstance();
        charIterator.setText(s);

        // When startFrom falls inside a grapheme, the scan starts at the next boundary, so a
        // partial grapheme is never matched.
        var start = charIterator.isBoundary(startFrom) ?
            startFrom :
            charIterator.following(startFrom);

        while (start < s.length()) {
            final var end = charIterator.following(start);

            if (end == BreakIterator.DONE) {
                return null; // No more boundaries
            }

            final var grapheme = s.substring(start, end);

            // Only the first code point is tested here. The rest of the grapheme is resolved by
            // normalizeEmoji.
            final var firstCodePoint = grapheme.codePointAt(0);
            // Check if first character is emoji or part of sequence
            if (isEmojiCodepoint(firstCodePoint) || isKeycapEmoji(grapheme)) {
                final var cleanEmoji = normalizeEmoji(grapheme);

                // normalizeEmoji may return its input unchanged, so the key check is still needed.
                if (emojiNotoConverter.containsKey(cleanEmoji)) {
                    // Uses the raw grapheme length, not cleanEmoji's, so the caller skips the
                    // whole grapheme.
                    return new EmojiInfo(cleanEmoji, start, grapheme.length());
                }
            }

            start = end; // Move to next grapheme
        }

        return null;
    }


    /**
     * Retourne la clé Noto Emoji disponible pour une émoji donnée,
     * même si la chaîne d’entrée contient des VS16 ajoutés en fin.
     */
    public static String normalizeEmoji(String unicodeEmoji) {
        // Null and empty input are returned unchanged.
        if (unicodeEmoji == null || unicodeEmoji.isEmpty()) return unicodeEmoji;

        // 0) Déjà valide
        if (emojiNotoConverter.containsKey(unicodeEmoji)) {
            return unicodeEmoji;
        }

        final var cps = unicodeEmoji.codePoints().toArray();

        // 1) Essai par préfixes (on réduit le nombre de CP)
        for (int len = cps.length - 1; len > 0; len--) {
            final var sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                sb.appendCodePoint(cps[i]);
            }

            var candidate = sb.toString();

            // Si préfixe se termine par ZWJ, l'enlever
            if (candidate.endsWith("\u200D")) {
                candidate = candidate.substring(0, candidate.length() - 1);
            }

            if (emojiNotoConverter.containsKey(candidate)) {
                return candidate;
            }

            // variante avec VS16 si elle existe dans ton fichier
            if (emojiNotoConverter.containsKey(candidate + "\uFE0F")) {
                return candidate + "\uFE0F";
            }
        }

        // 2) Si aucun préfixe ne matche, fallback “1er code point + VS16”
        //    (ou 1er code point nu si tu as ce mapping dans ton fichier)
        final int base = cps[0];
        // cps is non-empty here because empty input returned earlier. Single-code-point input
        // reaches this point without any prefix being tried.
        final var baseStr = new String(Character.toChars(base));

        // essaie base + VS16
        if (emojiNotoConverter.containsKey(baseStr + "\uFE0F")) {
            return baseStr + "\uFE0F";
        }

        // essaie base seul si tu en as une entrée
        if (emojiNotoConverter.containsKey(baseStr)) {
            return baseStr;
        }

        // 3) renvoie tel quel si rien trouvé
        return unicodeEmoji;
    }



    /**
     * Coarse range check only. Grapheme candidates that have no map entry are still rejected by
     * the key lookup in getNextEmoji.
     */
    private static boolean isEmojiCodepoint(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) || // Misc. symbols
            (codePoint >= 0xE0020 && codePoint <= 0xE007F) || // Tags
            (codePoint >= 0xFE00 && codePoint <= 0xFE0F) || // Variation Selectors
            (codePoint >= 0x2194 && codePoint <= 0x2B55) || // Arrows and symbols
            (codePoint >= 0x20D0 && codePoint <= 0x20FF) || // Combining Diacritical Marks for Symbols - Emoji Combining
            (codePoint == 0x200D); // ZWJ
    }

    /**
     * Calls onText for each non-empty text run and onEmoji for each emoji, in input order. Null or
     * empty input calls neither.
     */
    public static void split(String str, Consumer<String> onText, Consumer<String> onEmoji) {
        if (str == null || str.isEmpty()) {
            return;
        }

        var i = 0;
        // i always increases, because each emoji ends after its start and its start is at least i.
        while (i < str.length()) {
            // on cherche l'émoji à partir de i
            final var nextEmoji = EmojiHelper.getNextEmoji(str, i);

            // détermination de la fin du texte
            final var endOfText = (nextEmoji != null) ? nextEmoji.start() : str.length();

            // extraction du texte (de i à end)
            final var text = str.substring(i, endOfText);
            if (!text.isEmpty()) {
                onText.accept(text);
            }

            // si pas d’émoji → fin
            if (nextEmoji == null) {
                break;
            }

            // extraction et callback de l’émoji normalisé
            final var emoji = nextEmoji.emoji();
            onEmoji.accept(emoji);

            // avancer juste après l’émoji
            i = nextEmoji.end(); // end() = start + rawLength
        }
    }


    /**
     * Prints each UTF-16 char separately, so a surrogate pair shows as two values. Used in log
     * messages.
     */
    public static String emojiAsHex(String testEmoji) {
        final var hex = new StringBuilder();
        for (int i = 0; i < testEmoji.length(); i++) {
            char c = testEmoji.charAt(i);
            hex.append(String.format("0x%04x ", (int) c));
        }
        return hex.toString();
    }

    /**
     * Turns an optionally "emoji_u"-prefixed key of underscore-separated hex code points into a
     * string. For example, "emoji_u1f600" gives code point 0x1F600. A non-hex part throws
     * NumberFormatException.
     */
    public static String keyToEmoji(String key) {
        if (key == null || key.isEmpty()) {
            return key;
        }

        var s = key;

        // Enlève le préfixe "emoji_u" si présent
        if (s.startsWith("emoji_u")) {
            s = s.substring("emoji_u".length());
        }

        // Sépare les codepoints hexadécimaux
        final var parts = s.split("_");
        final var sb = new StringBuilder();

        for (String p : parts) {
            // Skips the empty parts produced by leading or doubled underscores.
            if (p.isEmpty()) continue;
            final var cp = Integer.parseInt(p, 16);
            sb.append(new String(Character.toChars(cp)));
        }

        // Renvoie la séquence emoji complète
        return sb.toString();
    }


    /**
     * Get the emoji image.
     * When normalizing, fallback to "compatible" emoji image if available.
     *
     * @param emoji          - Unicode string of an emoji
     * @param sizeInPixel    - size of the image
     * @param exactMatchOnly - if true, the emoji is normalized before lookup; if false, it is looked up as is
     * @return the emoji image or null if none is found
     */
    private static Image getImage(String emoji, double sizeInPixel, boolean exactMatchOnly) {
        if (emoji == null || emoji.isEmpty()) {
            return null;
        }

        // Normalization happens when exactMatchOnly is true. When it is false, the string is
        // looked up as given.
        var lookupEmoji = exactMatchOnly ? normalizeEmoji(emoji) : emoji;

        // The key uses the lookup string before any VS16 stripping, so an image found after
        // stripping is cached under the unstripped key.
        final var key = new EmojiKey(lookupEmoji, EmojiSize.getSize(sizeInPixel));
        final var image = emojiCache.get(key);

        if (image != null) {
            return image;
        }

        final var emojiSize = EmojiSize.getSize(sizeInPixel);
        var name = getEmojiFileName(lookupEmoji, emojiSize);
        // Second attempt: remove every VS16 and look the string up again.
        if (name == null && lookupEmoji.indexOf(VARIATION_SELECTOR_16) >= 0) {
            // if not found and has variation selector, try to remove it
            lookupEmoji = lookupEmoji.replace(String.valueOf(VARIATION_SELECTOR_16), "");
            name = getEmojiFileName(lookupEmoji, emojiSize);
        }

        if (name == null) {
            // Misses are not cached, so each later call for the same emoji looks it up and logs
            // again.
            Logger.w(String.format("Cannot found emoji file for %s (%s)", emoji, emojiAsHex(emoji)));
            return null;
        }

        try (final var is = EmojiHelper.class.getResourceAsStream(name)) {
            if (is == null) {
                Logger.w("Cannot found resource for " + name);
                return null;
            }

            // Only successfully loaded images enter the cache.
            final var val = new Image(is);
            emojiCache.put(key, val);
            return val;
        }
        catch (IOException e) {
            Logger.e("Cannot read resource for " + name, e);
        }

        return null;
    }

    public final static class EmojiView extends StackPane {
        private final ImageView imageView = new ImageView();
        private final String emoji;

        private DoubleExpression size;

        public EmojiView(String emoji) {
            this.emoji = emoji;
            this.getChildren().add(this.imageView);

            this.setAlignment(Pos.CENTER);
        }

        public String getEmoji() {
            return this.emoji;
        }

        /**
         * The image is recomputed whenever size changes, using the normalized lookup. size also
         * drives the fit width and height.
         */
        public void configure(DoubleExpression size) {
            this.size = size;
            imageView.fitHeightProperty().bind(size);
            imageView.fitWidthProperty().bind(size);

            imageView.imageProperty().bind(Bindings.createObjectBinding(() -> {
                if (size.getValue() == null) {
                    return null;
                }

                final var watch = Watches.getInstance().start("EmojiView::getImage");
                final var img = getImage(emoji, size.getValue(), true);
                watch.stop();
                return img;
            }, size));
        }

        /**
         * Same as configure, but the emoji string is looked up as given, without normalization.
         */
        public void configureCatalogue(DoubleExpression size) {
            this.size = size;
            imageView.fitHeightProperty().bind(size);
            imageView.fitWidthProperty().bind(size);

            imageView.imageProperty().bind(Bindings.createObjectBinding(() -> {
                if (size.getValue() == null) {
                    return null;
                }

                final var watch = Watches.getInstance().start("EmojiView::getImageFromCatalogue");
                final var img = getImage(emoji, size.getValue(), false);
                watch.stop();
                return img;
            }, size));
        }

        @Override
        public double getBaselineOffset() {
            final var baselineOffset = super.getBaselineOffset();

            // Only an emoji sharing a TextFlow with Text nodes, in a flow taller than the emoji,
            // is adjusted. Its baseline offset is reduced by a fifth of its size, so size 20
            // subtracts 4.
            if (this.getParent() instanceof final TextFlow textFlow) {
                final var otherText = textFlow.getChildren().stream().filter(Text.class::isInstance).findAny();

                if (otherText.isEmpty()) {
                    // single emoji in the flow, we are centered by TextFlow
                    return baselineOffset;
                }

                // when text and emojis are mixed, we have to adjust the baseline
                // to make the emoji sit right on the baseline, otherwise it will sit too high

                // this is not perfect, but good enough

                if (this.size != null && textFlow.getHeight() > this.size.getValue()) {
                    // this should be on the baseline... not above I guess
                    return baselineOffset - (size.getValue() / 5);
                }
                else {
                    // lucky, our flow is the size of the emoji, and it appears correctly
                    return baselineOffset;
                }
            }

            return baselineOffset;
        }
    }


    /**
     * Trie over UTF-16 chars. A node's value is the full emoji key that ends at it, or null if no
     * key ends there.
     */
    public static class CharTree {
        public final Map<Character, CharTree> children;
        public String value;

        public CharTree() {
            children = new HashMap<>();
            value = null;
        }

        public void put(CharSequence path) {
            putImpl(path, path);
        }

        /**
         * value is passed down unchanged, so the end node stores the whole key. Recursion depth
         * equals the key length.
         */
        private void putImpl(CharSequence path, CharSequence value) {
            if (path.isEmpty()) {
                // reached the end of path=emoji, nothing more to do
                return;
            }

            // extract first char in path and try to find the children node in the tree
            final char c = path.charAt(0);
            var subtree = children.get(c);
            if (subtree == null) {
                // if children node does not exist, create a new one for the current char
                subtree = new CharTree();
                children.put(c, subtree);
            }

            // check if the path is finished
            final var isLast = path.length() == 1;
            // Putting a duplicate key overwrites the same node's value.
            if (isLast) {
                // ok, we are at the end of the path, so we can store the value in this node
                subtree.value = String.valueOf(value);
            }
            else {
                // we are not at the end of the path, so we need to continue to build the tree with the next char in path
                final var otherChars = path.subSequence(1, path.length());
                subtree.putImpl(otherChars, value);
            }
        }

        /**
         * Returns the deepest node reached by following text's chars, stopping at the first char
         * with no child. It never returns null, and returns this node when text is empty or the
         * first char does not match.
         */
        public CharTree get(CharSequence text) {
            if (text.isEmpty()) {
                // we have reached the end of the text, so we can say that we are at the matching node
                // for the full path of previous chars
                return this;
            }

            // extract first char in text and try to find the children node in the tree
            final char c = text.charAt(0);
            var subtree = children.get(c);
            if (subtree == null) {
                // if children node does not exist, it means that there is no emoji matching the previous chars+current_char
                // return the current node and stop the lookup
                return this;
            }

            // if children node exists, continue to lookup in the tree with the next char in text
            final var otherChars = text.subSequence(1, text.length());
            return subtree.get(otherChars);
        }

        /**
         * Returns the value of the node where the walk stops. That value is null when no key ends
         * at that node.
         */
        public String match(CharSequence text) {
            final var tree = get(text);
            if (tree == null) {
                return null;
            }

            return tree.value;
        }
    }

    /**
     * Check if grapheme is an Unicode keycap sequence.
     * For example : 1️⃣ is a sequence of code point U+0031 ⃣ U+FE0F U+20E3. It is composed of 3 code points but an
     * Unicode character due to ligature.
     */
    private static boolean isKeycapEmoji(String grapheme) {
        // Any grapheme containing the combining keycap mark counts, wherever the mark appears.
        if (grapheme == null || grapheme.isEmpty()) {
            return false;
        }

        return grapheme.indexOf('\u20E3') >= 0;
    }
}
