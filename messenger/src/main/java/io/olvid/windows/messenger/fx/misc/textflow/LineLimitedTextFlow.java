/*
 * Shows only the first line of a text and trims it to about one rendered line at the flow's max
 * width, marking hidden content with a trailing ellipsis. replaceText cuts the text at the first
 * line break and splits it into one segment per character cluster or emoji. It places every
 * segment in a queue and moves up to 32 of them into the children. adjustHeight then moves
 * segments between the queue and the children until the preferred height is at most 1.5 measured
 * line heights. It runs after replaceText and whenever the max width or height changes. While
 * hasEllipsis is set, the shared ellipsis node is always the last child, and every helper inserts
 * or removes content just before it.
 */
package io.olvid.windows.messenger.fx.misc.textflow;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.EmojiHelper;
import io.olvid.windows.messenger.misc.Watches;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.text.Text;

import org.reactfx.util.Either;

public class LineLimitedTextFlow extends EmojiTextFlow {
    /**
     * Segments not currently shown, in text order; the head is the next one to append and trimmed
     * segments are pushed back onto the front.
     */
    private final LinkedList<Either<String, CharSequence>> truncated = new LinkedList<>();
    /**
     * Set when the text had a line break; the ellipsis then stays even after the whole first line
     * fits.
     */
    private final AtomicBoolean hasOtherLines = new AtomicBoolean(false);
    private final AtomicBoolean hasEllipsis = new AtomicBoolean(false);
    /**
     * Prevents adjustHeight from running again through the listeners while a pass is in progress.
     */
    private final AtomicBoolean isUpdating = new AtomicBoolean(false);

    private static final String ELLIPSIS = "\u2026";
    /**
     * A single Text node holding "…", reused each time the ellipsis is added.
     */
    private final Node ellipsisNode = makeNode(Either.left(ELLIPSIS));


    /**
     * At most this many segments are shown at once by replaceText; the rest wait in the queue for
     * adjustHeight.
     */
    private static final int initialSegmentsSize = 32;

    /**
     * Measured once at unconstrained width, the first time this flow is adjusted; each flow keeps
     * its own, as flows may use different font sizes.
     */
    private Double lineHeightCache = null;
    /**
     * Matches "\r\n", "\n" or a lone "\r"; only the first match is used to cut the text.
     */
    private static final Pattern lineBreakPattern = Pattern.compile("\\r?\\n|\\r");

    public LineLimitedTextFlow() {
        super();

        maxWidthProperty().addListener((obv, oldValue, newValue) -> {
            adjustHeight();
        });

        heightProperty().addListener((obv, oldValue, newValue) -> {
            adjustHeight();
        });
    }


    @Override
    public void clear() {
        // Besides removing the nodes, including the ellipsis, the queue and flags are reset so
        // they agree with the now-empty children.
        super.clear();
        truncated.clear();
        hasEllipsis.set(false);
        hasOtherLines.set(false);
    }

    @Override
    protected List<Either<String, CharSequence>> makeSegments(String str) {
        List<Either<String, CharSequence>> segments = new ArrayList<>();
        EmojiHelper.split(str,
                text -> {
                    // One segment per character cluster so truncation can drop a single one at a time.
                    BreakIterator it = BreakIterator.getCharacterInstance();
                    it.setText(text);
                    int cur = it.first();
                    for (int next = it.next(); next != BreakIterator.DONE; cur = next, next = it.next()) {
                        String word = text.substring(cur, next);
                        Either<String, CharSequence> seg = Either.left(word);
                        segments.add(seg);
                    }
                },
                emoji -> {
                    Either<String, CharSequence> seg = Either.right(emoji);
                    segments.add(seg);
                });
        return segments;
    }

    @Override
    public void replaceText(String text) {

        if (getText().equals(text)) return;

        clear();
        String limitedText = text;

        if (limitedText != null) {
            Matcher matcher = lineBreakPattern.matcher(limitedText);
            if (matcher.find()) {
                // For "one\r\ntwo" the shown text becomes "one" and the remaining lines are only
                // signalled by the ellipsis.
                limitedText = limitedText.substring(0, matcher.start());
                hasOtherLines.set(true);
            }
        }

        List<Either<String, CharSequence>> segments = makeSegments(limitedText);
        truncated.addAll(segments);

        int size = truncated.size();
        // add up to initialSegmentsSize items
        for (int i = 0; i < Math.min(size, initialSegmentsSize); i++) {
            addLast(truncated.poll());
        }
        // only adjust the height if we can further increase the height
        if (!truncated.isEmpty() || hasOtherLines.get()) {
            addEllipsis();
            adjustHeight();
        }
    }

    private void addEllipsis() {
        if (hasEllipsis.get()) return;
        getChildren().add(ellipsisNode);
        hasEllipsis.set(true);
    }

    private void removeEllipsis() {
        // With other lines the ellipsis must remain; with no content left there is nothing to show
        // it against.
        if (!hasEllipsis.get() || hasOtherLines.get()) return;
        if (getLength() == 0) return;
        // The ellipsis is always the last child, so removing the last child drops it.
        getChildren().removeLast();
        hasEllipsis.set(false);
    }

    private Either<String, CharSequence> getLast() {
        ObservableList<Node> children = getChildren();
        Node last;
        if (hasEllipsis.get()) {
            // Skips the trailing ellipsis to reach the last real segment.
            last = children.get(children.size() - 2);
        } else {
            last = children.getLast();
        }
        if (last instanceof Text text) {
            return Either.left(text.getText());
        } else if (last instanceof EmojiHelper.EmojiView emojiView) {
            return Either.right(emojiView.getEmoji());
        }
        throw new IllegalStateException();
    }

    private void addLast(Either<String, CharSequence> seg) {
        ObservableList<Node> children = getChildren();
        Node node = makeNode(seg);
        if (hasEllipsis.get()) {
            // Inserts before the ellipsis so the ellipsis stays last.
            children.add(children.size() - 1, node);
        } else {
            children.add(node);
        }
    }

    private void removeLastChar() {
        ObservableList<Node> children = getChildren();
        if (hasEllipsis.get()) {
            children.remove(children.size() - 2);
        } else {
            children.removeLast();
        }
    }

    private void adjustHeight() {
        ViewControllerHelper.checkUIThread();
        // getLength counts the ellipsis as one unit, so this only returns when the flow is truly
        // empty.
        if (getLength() == 0) return;
        if (isUpdating.get()) return;
        isUpdating.set(true);

        var watcher = Watches.getInstance().start("LineLimitedTextFlow::adjustHeight");
        try {
            if (lineHeightCache == null) {
                // Measured at unconstrained width, where the single line of text does not wrap, so
                // the result is one line height.
                lineHeightCache = computePrefHeight(-1);
            }

            // Leaves an 8-pixel margin inside the max width when measuring wrapped height.
            double maxWidth = getMaxWidth() - 8;
            double height = computePrefHeight(maxWidth);

            // this method attempts to grow the text and the ellipsis to fit the height of the text flow
            while (hasEllipsis.get() && height < 1.5 * lineHeightCache) {
                if (truncated.isEmpty()) {
                    // Does nothing when other lines exist, so the loop only ends through this
                    // break.
                    removeEllipsis();
                    break;
                }
                Either<String, CharSequence> segment = truncated.poll();
                if (segment != null) {
                    addLast(segment);
                }
                height = computePrefHeight(maxWidth);
            }

            // this method attempts to shrink the text and add an ellipsis if it is too long
            while (height > 1.5 * lineHeightCache) {
                // The ellipsis is one character, so this is the number of content units still
                // shown; at zero there is nothing left to trim.
                int length = getLength() - (hasEllipsis.get() ? ELLIPSIS.length() : 0);
                if (length == 0) {
                    break;
                }
                addEllipsis();
                Either<String, CharSequence> lastSegment = getLast();
                // The removed segment goes back to the queue front so a later, wider layout can
                // restore it in order.
                truncated.addFirst(lastSegment);
                removeLastChar();
                height = computePrefHeight(maxWidth);
            }
        } finally {
            // Runs even if measuring throws, so later calls are not blocked and the timing watch
            // is always stopped.
            isUpdating.set(false);
            watcher.stop();
        }
    }


}
