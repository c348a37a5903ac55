/*
 * Extends RichStyledArea to mark matches of a bound search string. Each match is drawn as extra
 * Selection overlays styled "main-selection", and these are separate from the user's own
 * selection. Highlights are rebuilt when the search text changes and after every replace. Each
 * rebuild first removes and disposes of all earlier overlays. Losing focus collapses the user's
 * selection to offset 0.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.SearchableTextArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.ParagraphStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.StringProperty;
import javafx.scene.Node;

import org.fxmisc.richtext.Selection;
import org.fxmisc.richtext.SelectionImpl;
import org.fxmisc.richtext.model.StyleSpan;
import org.fxmisc.richtext.model.StyleSpans;
import org.fxmisc.richtext.model.StyledDocument;
import org.reactfx.util.Either;

public class SearchableStyledArea extends RichStyledArea implements SearchableTextArea {

    /**
     * Stays null until bindSearchProperty is called, and computeHighLight then adds no highlights.
     */
    private StringProperty searchText = null;
    /**
     * Holds every overlay created by the last computeHighLight, including any the area refused to
     * add, so clearSelections can undo them all.
     */
    private final List<Selection<ParagraphStyle, Either<String, CharSequence>, SegmentStyle>> selections = new ArrayList<>();
    private boolean disableSearch = false;

    public SearchableStyledArea(RichStyledConfiguration configuration) {
        super(configuration);
        setUseInitialStyleForInsertion(true);
        // On blur the selection collapses to an empty range at offset 0.
        focusedProperty().addListener(((observable, oldValue, newValue) -> {
            if (!newValue) {
                selectRange(0, 0);
            }
        }));
    }

    @Override
    public void configure(List<Node> siblings) {
        siblings.add(this);
    }

    @Override
    public void hide() {
        ViewControllerHelper.hideNode(this);
    }

    @Override
    public void show() {
        ViewControllerHelper.showNode(this);
    }

    @Override
    public void bindSearchProperty(StringProperty search) {
        searchText = search;
        // Each call adds another listener to the given property. A change rebuilds the highlights
        // against the current plain text.
        searchText.addListener((observable, oldValue, newValue) -> computeHighLight(this.getPlainText()));
    }

    @Override
    public void setDisableSearch(boolean disableSearch) {
        // Takes effect at the next computeHighLight, which then clears the existing highlights and
        // adds none.
        this.disableSearch = disableSearch;
    }

    @Override
    public void bindMaxWidthProperty(DoubleExpression maxWidthBinding) {
        maxWidthProperty().bind(maxWidthBinding);
    }

    @Override
    public void setStyleClass(String styleClass) {
        getStyleClass().setAll(styleClass);
    }

    /**
     * Collapses, disposes of and removes each overlay. A failed removal is only logged, and the
     * list is emptied in every case.
     */
    private void clearSelections() {
        for (Selection<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> selection : selections) {
            selection.selectRange(0, 0);
            selection.dispose();
            if (!removeSelection(selection)) {
                logger.error(String.format("Cannot removed selection [%d, %d]", selection.getStartPosition(), selection.getEndPosition()));
            }
        }
        selections.clear();
    }

    @Override
    public void replace(int start, int end, StyledDocument<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> replacement) {
        super.replace(start, end, replacement);

        // Runs after every replacement, so the highlight offsets follow the edited text.
        computeHighLight(this.getPlainText());
    }

    /**
     * Clears before checking disableSearch and the search text, so turning search off or emptying
     * the query still removes stale highlights.
     */
    private void computeHighLight(String text) {
        clearSelections();

        if (disableSearch) {
            return;
        }

        if (searchText == null || searchText.getValue() == null || searchText.getValue().isEmpty()) {
            return;
        }

        List<StringUtils.HighlightRange> ranges = StringUtils.highlightString(text, searchText.getValue());

        for (StringUtils.HighlightRange range : ranges) {
            int from = range.start();
            int to = range.end();

            // One overlay is made per style span inside the match. For a match over [3, 10) that
            // crosses spans of lengths 2 and 5, the overlays cover [3, 5) and [5, 10). Each
            // overlay is named by its start offset.
            StyleSpans<SegmentStyle> styleSpans = this.getStyleSpans(from, to);

            int idx = from;
            for (StyleSpan<SegmentStyle> styleSpan : styleSpans) {
                Selection<ParagraphStyle, Either<String, CharSequence>, SegmentStyle> selection = new SelectionImpl<>(Integer.toString(idx), this, path -> path.getStyleClass().add("main-selection"));

                selections.add(selection);
                // When the area refuses the overlay, the error is logged and idx still moves past
                // the span, so the following spans keep their correct offsets.
                if (!addSelection(selection)) {
                    logger.error(String.format("Cannot add selection [%d, %d]", idx, idx + styleSpan.getLength()));
                    idx += styleSpan.getLength();
                    continue;
                }
                selection.selectRange(idx, idx + styleSpan.getLength());
                idx += styleSpan.getLength();
            }
        }

        // Runs a layout pass so the new overlays are positioned right away.
        layout();
    }


}
