package io.olvid.windows.messenger.fx.misc.richtextfx.utils;

import io.olvid.windows.messenger.fx.misc.richtextfx.EditableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichToolBarController;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.ParagraphStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Collection;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;

import org.fxmisc.richtext.EditActions;
import org.fxmisc.richtext.NavigationActions;
import org.fxmisc.richtext.StyleActions;
import org.fxmisc.richtext.TextEditingArea;
import org.fxmisc.richtext.model.TwoDimensional;
import org.reactfx.util.Either;

/**
 * Contract of the editable rich text areas: RichTextFX editing, navigation and styling over
 * paragraphs styled with ParagraphStyle, whose segments are either a String or a CharSequence
 * styled with SegmentStyle.
 */
public interface EditableArea extends TextEditingArea<ParagraphStyle, Either<String, CharSequence>, SegmentStyle>,
        TwoDimensional,
        EditActions<ParagraphStyle, Either<String, CharSequence>, SegmentStyle>,
        StyleActions<ParagraphStyle, SegmentStyle>,
        NavigationActions<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> {


    RichStyledConfiguration getConfiguration();

    AppLogger logger();

    void setToolBarController(RichToolBarController toolBarController);

    /**
     * Add style to a range of text
     *
     * @param start the start index of the range
     * @param end the end index of the range
     * @param styleOpt the style to add (optional)
     * @param linkUrlOpt the link url to add (optional)
     */
    void addStyle(int start, int end, Optional<SegmentStyle.Style> styleOpt, Optional<String> linkUrlOpt);

    /**
     * Remove styles from a range of text
     *
     * @param start the start index of the range
     * @param end the end index of the range
     * @param styleClasses styles to remove
     * @param onlyLink remove only link style
     */
    @SuppressWarnings("unchecked")
    void removeStyle(int start, int end, Collection<Class<? extends SegmentStyle.Style>> styleClasses, boolean onlyLink);

    /**
     * remove link styles
     */
    void clearLinkStyle();

    /**
     * apply markdown
     */
    void applyMarkdown();

    void setTextInsertionStyle(SegmentStyle textInsertionStyle);

    /**
     * Both sets the style of the paragraph at paragraphIndex and updates it, unlike the plain
     * setter from the inherited actions.
     */
    void setParagraphStyleAndUpdate(int paragraphIndex, ParagraphStyle paragraphStyle);

    void requestFocus();

    void updateParagraphs();

    void switchMode();

    EditableStyledArea.Mode getMode();

    /**
     * Observable form of getMode, following the JavaFX property convention.
     */
    ObjectProperty<EditableStyledArea.Mode> modeProperty();



}
