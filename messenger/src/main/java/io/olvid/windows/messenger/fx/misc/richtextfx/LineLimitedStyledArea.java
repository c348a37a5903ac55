/*
 * Shows only as much of the first line of a text as fits on one visual line, in a read-only area,
 * ending it with an ellipsis when anything was cut. replaceText keeps the text up to its first
 * line break and splits it into text chunks and emoji segments. It places the first three segments
 * and queues the rest in truncated. adjustHeight then moves segments between the queue and the
 * document until the measured height is about one line. It runs after replaceText and each time
 * observeMaxWidthProperty runs. The hasEllipsis flag shifts every end-of-document offset by one,
 * so all edits check it first.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.EmojiHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.ParagraphStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.misc.Watches;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fxmisc.richtext.model.Paragraph;
import org.fxmisc.richtext.model.StyledDocument;
import org.reactfx.util.Either;

public class LineLimitedStyledArea extends RichStyledArea {
    /**
     * Segments not currently shown, in text order; the head is the next one to append.
     */
    private final LinkedList<Either<String, CharSequence>> truncated;
    private final AtomicBoolean hasOtherLines;
    private final AtomicBoolean hasEllipsis;
    /**
     * Makes adjustHeight return at once if it is called again before the current call finishes.
     */
    private final AtomicBoolean isUpdating;

    public LineLimitedStyledArea(RichStyledConfiguration configuration) {
        super(configuration);
        this.truncated = new LinkedList<>();
        this.hasOtherLines = new AtomicBoolean(false);
        this.hasEllipsis = new AtomicBoolean(false);
        this.isUpdating = new AtomicBoolean(false);

        setEditable(false);
    }

    @Override
    protected void observeMaxWidthProperty() {
        var watch = Watches.getInstance().start("LineLimitedStyledArea::adjustHeight");
        this.adjustHeight();
        watch.stop();
        // The height is adjusted before the inherited handling runs.
        super.observeMaxWidthProperty();
    }

    private final static String ELLIPSIS = "\u2026";
    private final static int segmentLength = 16;
    private final static int initialSegmentsSize = 3;

    /**
     * Static, so one measured line height is shared by every instance and never refreshed.
     */
    private static Double lineHeightCache = null;
    private final static Pattern lineBreakPattern = Pattern.compile("\\r?\\n|\\r");

    @Override
    public void clear() {
        super.clear();
        // Resets the queue and flags so the next text starts with no cut state left over.
        this.truncated.clear();
        this.hasEllipsis.set(false);
        this.hasOtherLines.set(false);
    }

    @Override
    protected List<Either<String, CharSequence>> makeSegments(final String str) {
        var segments = new ArrayList<Either<String, CharSequence>>();
        EmojiHelper.split(str, text -> {
            var len = text.length();
            for (var cur = 0; cur < len; ) {
                // Text runs are cut into chunks of at most 16 characters; a 40-character run gives
                // chunks of 16, 16 and 8.
                var end = cur + Math.min(segmentLength, len - cur);
                var word = text.substring(cur, end);
                var seg = Either.<String, CharSequence>left(word);
                segments.add(seg);
                cur = end;
            }
        }, emoji -> {
            var seg = Either.<String, CharSequence>right(emoji);
            segments.add(seg);
        });
        return segments;
    }

    @Override
    public void replaceText(String text) {
        clear();

        // remove other lines, if not, the computed height of the first line
        // will be the height of the bloc itself, not the line.
        if (text != null) {
            Matcher matcher = lineBreakPattern.matcher(text);
            if (matcher.find()) {
                // For "ab\ncd" only "ab" is kept, and hasOtherLines keeps the ellipsis from ever
                // being removed.
                text = text.substring(0, matcher.start());
                this.hasOtherLines.set(true);
            }
        }

        // try to set `initialSegmentsSize` segments
        // then compute a new height
        // and set or remove segments until the computed height is 1 line
        var segments = makeSegments(text);
        this.truncated.addAll(segments);
        var size = this.truncated.size();
        // size is read before the loop, so at most three segments are polled from the head of the
        // queue.
        for (var i = 0; i < Math.min(size, initialSegmentsSize); i++) {
            this.addLast(this.truncated.poll());
        }

        // update height
        if (!this.truncated.isEmpty() || this.hasOtherLines.get()) {
            addEllipsis();
            adjustHeight();
        }
    }

    private void addEllipsis() {
        if (this.hasEllipsis.get())
            return;

        // Goes through super.replaceText because this class's replaceText clears the whole area.
        super.replaceText(getLength(), getLength(), ELLIPSIS);
        this.hasEllipsis.set(true);
    }

    private void removeEllipsis() {
        if (!this.hasEllipsis.get())
            return;

        // but can't remove ellipsis if we know that the first line of the original text had other lines,
        // even if it is no longer the case after having changed the max width
        if (this.hasOtherLines.get())
            return;

        if (super.getLength() == 0)
            return;

        // The ellipsis is a single character, so deleting the last one removes it.
        super.replaceText(getLength() - 1, getLength(), "");
        this.hasEllipsis.set(false);
    }

    private List<Either<String, CharSequence>> getLast() {
        StyledDocument<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> doc;
        // the last character before the ellipsis, if any
        if (this.hasEllipsis.get()) {
            // Takes the one-character range just before the ellipsis, so the ellipsis itself is
            // never queued.
            doc = this.subDocument(getLength() - 2, getLength() - 1);
        } else {
            doc = this.subDocument(getLength() - 1, getLength());
        }

        var segments = new ArrayList<Either<String, CharSequence>>();
        for (var p : doc.getParagraphs()) {
            segments.addAll(p.getSegments());
        }
        return segments;
    }

    private void addLast(Either<String, CharSequence> seg) {
        // we need to add before the ellipsis, so -1
        if (this.hasEllipsis.get()) {
            // Inserts before the ellipsis so it stays last, using defaultStyle.
            super.replace(getLength() - 1, getLength() - 1, seg, defaultStyle);
        } else {
            super.replace(getLength(), getLength(), seg, defaultStyle);
        }
    }

    private void removeLastChar() {
        // we need to remove before the ellipsis, so -2
        if (this.hasEllipsis.get()) {
            // Deletes the character just before the ellipsis, matching the range getLast returned.
            super.deleteText(getLength() - 2, getLength() - 1);
        } else {
            super.deleteText(getLength() - 1, getLength());
        }
    }

    private void adjustHeight() {
        ViewControllerHelper.checkUIThread();

        if (getLength() == 0)
            return;

        if (this.isUpdating.get())
            return;

        this.isUpdating.set(true);

        try {
            if (lineHeightCache == null) {
                lineHeightCache = computeCellPrefHeight(0, -1.0);
            }

            // Measures against the max width minus 8.
            var maxWidth = getMaxWidth() - 8; // margin correction
            var height = computePrefHeight(maxWidth);

            // add segments back one by one
            if (this.hasEllipsis.get()) {
                // Anything under 1.5 line heights counts as one line; with a line height of 20,
                // any height under 30 is one line. Segments are added back only when something was
                // cut, that is, when the ellipsis is present. An empty queue means all text fits,
                // so the ellipsis is dropped unless a line break was cut.
                while (height < 1.5 * lineHeightCache) {
                    if (this.truncated.isEmpty()) {
                        removeEllipsis();
                        break;
                    }
                    var s = this.truncated.poll();
                    if (s != null) {
                        addLast(s);
                    }
                    height = computePrefHeight(maxWidth);
                }
            }

            // remove segments one by one
            while (height > 1.5 * lineHeightCache) {
                var length = getLength();
                if (length == 0) {
                    break;
                }

                addEllipsis();

                var segments = getLast();

                // The removed character's segments go to the front of the queue, so the text order
                // is kept for a later re-add.
                this.truncated.addAll(0, segments);

                removeLastChar();

                height = computePrefHeight(maxWidth);
            }
        } finally {
            // Done in finally so a failed measurement can't leave later calls returning early.
            this.isUpdating.set(false);
        }
    }
}
