/*
 * Adds keyboard editing behaviour to an editable rich text area: Enter either sends or inserts a
 * newline, and Backspace, Tab and Shift+Tab work on the block structure of paragraphs. configure
 * installs one input map on the area, and every handler in it consumes its key event. Each key has
 * a can/process pair: the check decides whether block styling applies, and otherwise the handler
 * falls back to ordinary text editing. Paragraph styles are changed only through
 * setParagraphStyleAndUpdate, with previous paragraphs read to copy or match their block lists.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx.utils;

import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.fx.misc.CollectionUtils;
import io.olvid.windows.messenger.fx.misc.richtextfx.EditableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.ParagraphStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.fx.settings.misc.EnterToSendOption;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

import java.util.List;

import javafx.scene.control.IndexRange;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

import org.fxmisc.richtext.model.Paragraph;
import org.fxmisc.richtext.model.TwoDimensional;
import org.fxmisc.wellbehaved.event.EventPattern;
import org.fxmisc.wellbehaved.event.InputMap;
import org.fxmisc.wellbehaved.event.Nodes;
import org.reactfx.util.Either;

public interface ActionableArea extends EditableArea {
    /**
     * Reads the Enter-to-send setting on every call, so a change in settings applies to the next
     * key press without reinstalling the input map.
     */
    private static KeyCombination getCurrentSendKeyCombination() {
        var value = ApplicationSettingsDatabaseCache
                .getInstance()
                .get(ApplicationSetting.GlobalAppSettings.ENTER_TO_SEND);

        // When the setting is absent, option 0 is used.
        var number = 0;
        if (value != null) {
            number = Integer.parseInt(value);
        }

        return switch (EnterToSendOption.of(number)) {
            case ENTER -> new KeyCodeCombination(KeyCode.ENTER);
            case SHIFT_ENTER -> new KeyCodeCombination(KeyCode.ENTER, KeyCombination.SHIFT_DOWN);
            case CTRL_ENTER -> new KeyCodeCombination(KeyCode.ENTER, KeyCombination.CONTROL_DOWN);
        };
    }

    /**
     * The three Enter patterns cover Enter alone, with Shift and with Control. Each asks the same
     * question, so the send/newline choice comes only from the current setting.
     */
    static void configure(EditableStyledArea area) {
        Nodes.addInputMap(area, InputMap.sequence(
                InputMap.consume(
                        EventPattern.keyPressed(KeyCode.ENTER),
                        e -> {
                            // KeyCodeCombination also requires unlisted modifiers to be up. With
                            // the SHIFT_ENTER setting, plain Enter inserts a newline and
                            // Shift+Enter sends.
                            if (getCurrentSendKeyCombination().match(e)) {
                                area.handlesend(e);
                            } else {
                                area.handlenewline(e);
                            }
                        }),
                InputMap.consume(
                        EventPattern.keyPressed(KeyCode.ENTER, KeyCombination.SHIFT_DOWN),
                        e -> {
                            if (getCurrentSendKeyCombination().match(e)) {
                                area.handlesend(e);
                            } else {
                                area.handlenewline(e);
                            }
                        }),
                InputMap.consume(
                        EventPattern.keyPressed(KeyCode.ENTER, KeyCombination.CONTROL_DOWN),
                        e -> {
                            if (getCurrentSendKeyCombination().match(e)) {
                                area.handlesend(e);
                            } else {
                                area.handlenewline(e);
                            }
                        }),
                InputMap.consume(EventPattern.keyPressed(KeyCode.BACK_SPACE), area::handleBackSpace),
                InputMap.consume(EventPattern.keyPressed(KeyCode.TAB), area::handleTab),
                InputMap.consume(EventPattern.keyPressed(KeyCode.TAB, KeyCombination.SHIFT_DOWN), area::handleShiftTab)
        ));
    }

    /**
     * The key event is unused. Sending is delegated to the area's configuration.
     */
    default void handlesend(KeyEvent ignore) {
        getConfiguration().handlesend();
    }

    default void handlenewline(KeyEvent ignore) {
        getConfiguration().handlenewline();
    }

    /**
     * Returns true when Backspace was absorbed by a block-style change, in which case no character
     * is deleted. It acts only for a caret with no selection, at column 0 of a paragraph that has
     * blocks.
     */
    default boolean processBackSpace() {
        var sel = getSelection();
        if (sel.getLength() != 0) {
            return false;
        }
        var start = sel.getStart();
        var position = offsetToPosition(start, TwoDimensional.Bias.Backward);
        if (position.getMinor() != 0) {
            return false;
        }
        var paragraphIndex = position.getMajor();
        var paragraph = getParagraph(paragraphIndex);
        var paragraphStyle = paragraph.getParagraphStyle();
        if (paragraphStyle.blocks.isEmpty())
            return false;
        // In a code paragraph, or in the first paragraph, which has no predecessor to match,
        // Backspace removes one level of block nesting.
        if (paragraphStyle.isCode()) {
            setParagraphStyleAndUpdate(position.getMajor(), paragraphStyle.removeLastBlock());
            return true;
        }
        if (paragraphIndex == 0) {
            setParagraphStyleAndUpdate(paragraphIndex, paragraphStyle.removeLastBlock());
            return true;
        }
        var previousStyle = getParagraph(paragraphIndex - 1).getParagraphStyle();
        var previousBlocks = previousStyle.blocks;
        // When the blocks are the same objects as the previous paragraph's, compared by reference,
        // false lets normal deletion merge the two paragraphs.
        if (CollectionUtils.equals(paragraphStyle.blocks, previousBlocks, (b1, b2) -> b1 == b2)) {
            return false;
        }
        // Otherwise the paragraph takes the previous paragraph's blocks, heading and alignment. A
        // second Backspace then finds matching blocks and merges.
        setParagraphStyleAndUpdate(paragraphIndex, ParagraphStyle.of(this, previousBlocks, previousStyle.heading, false, previousStyle.textAlignment));
        return true;
    }

    /**
     * Falls back to plain deletion: one character before the caret, or the whole selection.
     */
    default void handleBackSpace(KeyEvent ignore) {
        if (processBackSpace())
            return;
        var sel = getSelection();
        if (sel.getLength() == 0) {
            deletePreviousChar();
        } else {
            replaceSelection("");
        }
    }

    /**
     * Indenting is allowed only with toggleable delimiters, and only when the selection stays
     * inside one paragraph that is not the first. That paragraph must have non-code blocks, and
     * the previous paragraph must have at least as many blocks.
     */
    default boolean canTab() {
        if (getConfiguration().processDelimiter() != RichStyledConfiguration.DelimiterProcessing.TOGGLEABLE) {
            return false;
        }
        var sel = getSelection();
        var start = sel.getStart();
        var end = sel.getEnd();

        var startPosition = offsetToPosition(start, TwoDimensional.Bias.Backward);
        var paragraphIndex = startPosition.getMajor();
        if (paragraphIndex == 0) {
            return false;
        }
        var endPosition = offsetToPosition(end, TwoDimensional.Bias.Forward);
        if (paragraphIndex != endPosition.getMajor()) {
            return false;
        }
        var paragraph = getParagraph(paragraphIndex);
        var blocks = paragraph.getParagraphStyle().blocks;
        if (blocks.isEmpty()) {
            return false;
        }
        if (paragraph.getParagraphStyle().isCode()) {
            return false;
        }
        var previousParagraph = getParagraph(paragraphIndex - 1);
        var previousBlock = previousParagraph.getParagraphStyle().blocks;
        if (previousBlock.isEmpty()) {
            return false;
        }
        // If the previous paragraph has 2 blocks, a paragraph with 2 can be indented and one with
        // 3 cannot. In that case handleTab inserts a tab character.
        if (previousBlock.size() < blocks.size()) {
            return false;
        }
        return true;
    }

    /**
     * Assumes canTab has just returned true, so the paragraph index is at least 1 and the previous
     * paragraph exists. The new nesting is built from the previous paragraph's blocks.
     */
    default void processTab() {
        var sel = getSelection();
        var start = sel.getStart();
        var startPosition = offsetToPosition(start, TwoDimensional.Bias.Backward);
        var paragraphIndex = startPosition.getMajor();
        var paragraph = getParagraph(paragraphIndex);

        var previousParagraph = getParagraph(paragraphIndex - 1);
        var previousBlock = previousParagraph.getParagraphStyle().blocks;
        var paragraphStyle = paragraph.getParagraphStyle().incrIndent(previousBlock);
        setParagraphStyleAndUpdate(paragraphIndex, paragraphStyle);
    }

    default void handleTab(KeyEvent ignore) {
        if (canTab()) {
            processTab();
        } else {
            // Replaces any selection with a literal tab when block indentation does not apply.
            replaceSelection("\t");
        }
    }

    /**
     * Applies the same selection, delimiter and block checks as canTab, but does not look at the
     * previous paragraph, because outdenting needs nothing from it.
     */
    default boolean canShiftTab() {
        if (getConfiguration().processDelimiter() != RichStyledConfiguration.DelimiterProcessing.TOGGLEABLE) {
            return false;
        }
        var sel = getSelection();
        var start = sel.getStart();
        var end = sel.getEnd();

        var startPosition = offsetToPosition(start, TwoDimensional.Bias.Backward);
        var paragraphIndex = startPosition.getMajor();
        if (paragraphIndex == 0) {
            return false;
        }
        var endPosition = offsetToPosition(end, TwoDimensional.Bias.Forward);
        if (paragraphIndex != endPosition.getMajor()) {
            return false;
        }
        var paragraph = getParagraph(paragraphIndex);
        var blocks = paragraph.getParagraphStyle().blocks;
        if (blocks.isEmpty()) {
            return false;
        }
        if (paragraph.getParagraphStyle().isCode()) {
            return false;
        }
        return true;
    }

    default void processShiftTab() {
        var sel = getSelection();
        var start = sel.getStart();
        var startPosition = offsetToPosition(start, TwoDimensional.Bias.Backward);
        var paragraph = getParagraph(startPosition.getMajor());
        var paragraphStyle = paragraph.getParagraphStyle().decrIndent();
        setParagraphStyleAndUpdate(startPosition.getMajor(), paragraphStyle);
    }

    /**
     * When outdenting does not apply, nothing happens, and the key event is still consumed by the
     * input map.
     */
    default void handleShiftTab(KeyEvent ignore) {
        if (canShiftTab()) {
            processShiftTab();
        }
    }
}
