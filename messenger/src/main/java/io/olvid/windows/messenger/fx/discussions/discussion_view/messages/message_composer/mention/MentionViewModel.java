package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention;

import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.fx.misc.richtextfx.EditableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Tracks {@code @name} chips inside the composer.
 *
 * <ul>
 *   <li>Tracks ongoing {@code @filter} ranges and exposes a
 *       {@link MentionStatus.Filter} state so the UI can show the suggestion
 *       popup. The range is found by matching {@code (^|\s)@(\S*)$} against
 *       the text up to the caret.</li>
 *   <li>Detects committed {@link Style.Mention} chips, derives a list of
 *       {@link JsonUserMention} entries, and notifies listeners.</li>
 *   <li>When a chip's text length no longer matches the length recorded in
 *       its style (a character was added or removed inside it), the chip's
 *       text is removed later via {@link Platform#runLater}.</li>
 * </ul>
 */
public class MentionViewModel {

    /**
     * State of the mention detection.
     */
    public sealed interface MentionStatus permits MentionStatus.None, MentionStatus.Filter,
            MentionStatus.End, MentionStatus.EndEveryone {

        /** No mention in progress. */
        record None() implements MentionStatus {
        }

        /**
         * The user just typed {@code @} and is filtering candidates. The suggestion
         * popup should be displayed and filtered against {@code text}.
         */
        record Filter(String text) implements MentionStatus {
        }

        /**
         * A contact suggestion was validated for the given range.
         */
        record End(int rangeStart, int rangeEnd, byte[] bytesIdentity, String displayName)
                implements MentionStatus {
        }

        /**
         * The "everyone" suggestion was validated for the given range.
         */
        record EndEveryone(int rangeStart, int rangeEnd) implements MentionStatus {
        }
    }

    /**
     * Compiled {@code @name} matcher: a {@code (whitespace|start)} prefix,
     * then {@code @}, then anything that isn't whitespace, until end-of-string.
     */
    private static final Pattern MENTION_PATTERN = Pattern.compile("(^|\\s)@(\\S*)$", Pattern.CASE_INSENSITIVE);

    /** External observers subscribe to mutation. */
    private final ObjectProperty<MentionStatus> statusProperty = new SimpleObjectProperty<>(new MentionStatus.None());

    /**
     * Observable list of the committed mentions, as last extracted from the
     * editor.
     */
    private final javafx.beans.property.ReadOnlyObjectWrapper<List<JsonUserMention>> mentionsProperty
            = new javafx.beans.property.ReadOnlyObjectWrapper<>(List.of());

    /**
     * Start and end of the ongoing {@code @filter} range, when the last
     * update found one. {@code null} means no in-progress mention.
     */
    private int[] ongoingRange = null;

    /**
     * Reentrancy guard: edits made while updating (e.g. removing a stale
     * chip) must not re-enter {@link #updateMentions}.
     */
    private boolean updating = false;

    public ObjectProperty<MentionStatus> statusProperty() {
        return statusProperty;
    }

    /**
     * Live property of the most recent list of {@link JsonUserMention}
     * extracted from the styled area.
     */
    public ReadOnlyObjectProperty<List<JsonUserMention>> mentionsProperty() {
        return mentionsProperty.getReadOnlyProperty();
    }

    /**
     * Snapshot of the current mentions.
     */
    public List<JsonUserMention> mentions() {
        return mentionsProperty.get();
    }

    /**
     * Value for {@link #updateMentions(EditableStyledArea, int)}'s
     * {@code caretIndex} parameter used after stale chips were removed:
     * re-extract the mention list but skip the {@code @}-filter detection.
     */
    private static final int CARET_DEAD_CHIP_DISPATCH = -2;

    /** A chip whose length no longer matches its style, to be removed later. */
    private record PendingChipEdit(int start, int currentLength, Style.Mention style) {
    }

    /**
     * Re-walks the styled area's style spans looking for {@link Style.Mention}
     * chips, detects "dead" chips (length changed since the style was applied
     * — happens when the user types or deletes a character inside the chip
     * boundaries), and updates the mentions list and the filter state.
     *
     * @param editor     the source of truth
     * @param caretIndex the current caret index — a negative value uses the
     *                   end of the text instead
     */
    public void updateMentions(EditableStyledArea editor, int caretIndex) {
        // This drops nested calls made while an update is running, such as those fired by the
        // area's change events.
        if (updating) {
            return;
        }
        updating = true;
        try {
            doUpdateMentions(editor, caretIndex);
        } finally {
            updating = false;
        }
    }

    private void doUpdateMentions(EditableStyledArea editor, int caretIndex) {
        // An empty or null editor resets the range, the mentions and the status together.
        if (editor == null || editor.getLength() == 0) {
            ongoingRange = null;
            if (!mentionsProperty.get().isEmpty()) {
                mentionsProperty.set(List.of());
            }
            if (!(statusProperty.get() instanceof MentionStatus.None)) {
                statusProperty.set(new MentionStatus.None());
            }
            return;
        }

        // 0a) Single pass over the style spans: collect both the live mention
        //     chips (used to derive the mentions list) and the dead chips
        //     (length changed since the style was applied).
        var pending = new ArrayList<PendingChipEdit>();
        var live = new ArrayList<JsonUserMention>();
        var spans = editor.getStyleSpans(0, editor.getLength());
        int currentPosition = 0;
        for (var span : spans) {
            var length = span.getLength();
            var maybeMention = span.getStyle().styles().stream()
                    .filter(Style.Mention.class::isInstance)
                    .map(Style.Mention.class::cast)
                    .findFirst();
            // A one-character span is treated as neither a live nor a dead chip.
            if (maybeMention.isPresent() && length > 1) {
                var mention = maybeMention.get();
                if (length != mention.length) {
                    pending.add(new PendingChipEdit(currentPosition, length, mention));
                } else {
                    var userMention = mention.mentionAll
                            ? JsonUserMention.everyone(currentPosition, currentPosition + length)
                            : new JsonUserMention(mention.userIdentifier, currentPosition, currentPosition + length);
                    live.add(userMention);
                }
            }
            currentPosition += length;
        }
        // The property is set only when the list differs, so listeners are not notified for an
        // unchanged extraction.
        if (!live.equals(mentionsProperty.get())) {
            mentionsProperty.set(live);
        }

        // 0b) If any chip got dirty, remove it later via runLater rather than
        //     editing the text from inside the current update.
        if (!pending.isEmpty()) {
            // Chip text is removed in a later pulse, so the document is not edited while its own
            // change is still being processed.
            Platform.runLater(() -> applyPendingChipEdits(editor, pending));
            // Clear any in-progress filter so the popup vanishes immediately.
            ongoingRange = null;
            if (!(statusProperty.get() instanceof MentionStatus.None)) {
                statusProperty.set(new MentionStatus.None());
            }
            return;
        }

        // 0c) Called right after stale chips were removed: skip the
        //     @filter detection.
        if (caretIndex == CARET_DEAD_CHIP_DISPATCH) {
            return;
        }

        // 1) Refresh the @filter detector. Capture the text up to the caret,
        //    matching MENTION_PATTERN, and extract the substring.
        var effectiveCaret = caretIndex >= 0 ? Math.min(caretIndex, editor.getLength()) : editor.getLength();
        var prefix = editor.getText(0, effectiveCaret);
        var matcher = MENTION_PATTERN.matcher(prefix);
        if (matcher.find()) {
            var startMention = matcher.start();
            // The group starts with the single whitespace character unless the match began at
            // offset 0, so one increment lands on '@'. In "hi @bo" the match " @bo" starts at 2,
            // and the mention starts at 3.
            if (matcher.group().charAt(0) != '@') {
                startMention++;
            }
            var endMention = matcher.end();
            // Don't enter Filter mode if the matched range overlaps with a
            // committed chip — otherwise you'd open the popup when caret-
            // moving over an existing badge.
            var finalStart = startMention;
            // This checks only whether the '@' position falls inside a committed chip's range
            // [start, end).
            boolean overlapsCommitted = live.stream().anyMatch(m -> m.getRangeStart() <= finalStart && m.getRangeEnd() > finalStart);
            if (!overlapsCommitted) {
                ongoingRange = new int[]{startMention, endMention};
                // The Filter text is everything after the `@`.
                var filterText = matcher.group().substring(matcher.group().indexOf('@') + 1);
                statusProperty.set(new MentionStatus.Filter(filterText));
                return;
            }
        }
        ongoingRange = null;
        if (!(statusProperty.get() instanceof MentionStatus.None)) {
            statusProperty.set(new MentionStatus.None());
        }
    }

    private void applyPendingChipEdits(EditableStyledArea editor, List<PendingChipEdit> pending) {
        if (editor == null) {
            return;
        }
        // The guard makes any updateMentions call triggered by replaceText below return at once.
        updating = true;
        try {
            // Re-walk the spans because the document may have changed since
            // the outer call captured the positions.
            var spans = editor.getStyleSpans(0, editor.getLength());
            int currentPosition = 0;
            // Capture the range of every chip first; mutating in descending
            // order keeps earlier indices stable.
            var liveSpans = new ArrayList<LiveSpan>();
            for (var span : spans) {
                var length = span.getLength();
                var maybeMention = span.getStyle().styles().stream()
                        .filter(Style.Mention.class::isInstance)
                        .map(Style.Mention.class::cast)
                        .findFirst();
                if (maybeMention.isPresent() && length > 1) {
                    liveSpans.add(new LiveSpan(currentPosition, currentPosition + length, maybeMention.get()));
                }
                currentPosition += length;
            }
            // Removing from the last chip back to the first leaves the captured starts of earlier
            // chips valid.
            for (int i = liveSpans.size() - 1; i >= 0; i--) {
                var live = liveSpans.get(i);
                // Skip ranges that no longer fit inside the document.
                var docLen = editor.getLength();
                // Positions were captured before any removal; each range is checked against the
                // document length as it is now.
                if (live.start < 0 || live.end > docLen || live.start >= live.end) {
                    continue;
                }
                int currentLength = live.end - live.start;
                // Chips whose text length still equals the length recorded in their style stay
                // untouched.
                if (currentLength == live.style.length) {
                    continue;
                }
                editor.replaceText(live.start, live.end, "");
                // The caret goes to where the chip was, clamped in case the removal shortened the
                // document past it.
                var caret = Math.min(live.start, editor.getLength());
                editor.moveTo(caret);
                editor.selectRange(caret, caret);
            }
        } finally {
            updating = false;
        }
        // Re-extract the mentions list now that stale chips are gone.
        doUpdateMentions(editor, CARET_DEAD_CHIP_DISPATCH);
    }

    /**
     * Range of a chip captured during the walk in
     * {@link #applyPendingChipEdits}.
     */
    private record LiveSpan(int start, int end, Style.Mention style) {
    }

    /**
     * Confirms the ongoing {@code @filter} as a contact chip.
     */
    public void validateMention(byte[] bytesIdentity, String displayName) {
        // With no ongoing range, the chip is reported at [0,0].
        var range = ongoingRange != null ? ongoingRange : new int[]{0, 0};
        statusProperty.set(new MentionStatus.End(range[0], range[1], bytesIdentity, displayName));
        ongoingRange = null;
    }

    /**
     * Confirms the ongoing {@code @filter} as the "everyone" chip.
     */
    public void validateMentionEveryone() {
        var range = ongoingRange != null ? ongoingRange : new int[]{0, 0};
        statusProperty.set(new MentionStatus.EndEveryone(range[0], range[1]));
        ongoingRange = null;
    }

    /** Cancels an ongoing mention without committing a chip. */
    public void cancelOngoing() {
        ongoingRange = null;
        // Setting only when the status is not already None avoids a redundant notification to
        // observers.
        if (!(statusProperty.get() instanceof MentionStatus.None)) {
            statusProperty.set(new MentionStatus.None());
        }
    }

    /** Clears the in-progress state and the cached mentions list. */
    public void clear() {
        ongoingRange = null;
        mentionsProperty.set(List.of());
        // Unlike cancelOngoing, this always sets both properties.
        statusProperty.set(new MentionStatus.None());
    }

}
