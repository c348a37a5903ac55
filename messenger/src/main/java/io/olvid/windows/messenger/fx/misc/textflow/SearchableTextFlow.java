/*
 * A selectable text flow that also highlights every match of a bound search string. Changes to the
 * search text and calls to replaceText both run highlight, which recomputes the match ranges with
 * StringUtils.highlightString and marks them dirty. The next layout pass then rebuilds the shapes
 * in an unmanaged highlight group through the inherited layoutSelection. The remaining methods
 * carry out the SearchableTextArea contract by showing, hiding, styling and sizing this node.
 */
package io.olvid.windows.messenger.fx.misc.textflow;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.SearchableTextArea;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.List;

import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.StringProperty;
import javafx.scene.Group;
import javafx.scene.Node;

public class SearchableTextFlow extends SelectableTextFlow implements SearchableTextArea {

    private final Group searchHighlightGroup = new Group();
    private StringProperty searchText = null;
    private List<StringUtils.HighlightRange> ranges = null;
    private boolean disableSearch = false;
    private boolean isSearchDirty = true;

    public SearchableTextFlow() {
        super();
        searchHighlightGroup.setId("searchHighlightGroup");
        // Unmanaged, so the highlight shapes do not take part in the flow's own text layout.
        searchHighlightGroup.setManaged(false);
        searchHighlightGroup.setVisible(false);
        getChildren().add(searchHighlightGroup);

    }

    /**
     * Must run on the UI thread. An empty or unbound search clears the ranges and marks them
     * dirty, so the next layout removes old highlights.
     */
    private synchronized void highlight() {
        if (disableSearch) {
            return;
        }
        try {
            ViewControllerHelper.checkUIThread();
            if (searchText == null || searchText.getValue() == null || searchText.getValue().isEmpty()) {
                ranges = null;
                isSearchDirty = true;
                return;
            }
            String text = getText();

            List<StringUtils.HighlightRange> newRanges = StringUtils.highlightString(text, searchText.getValue());

            // Equal ranges leave the dirty flag unchanged, so the next layout keeps the existing
            // highlight shapes.
            if (newRanges.equals(ranges)) return;
            ranges = newRanges;
            isSearchDirty = true;
        } finally {
            // Runs on every path, including the early returns, so a layout pass always follows.
            requestLayout();
        }
    }

    @Override
    public void clear() {
        // Leaves the first two children in place and removes only the nodes after them.
        getChildren().subList(2, getChildren().size()).clear();
    }

    @Override
    public void replaceText(String s) {
        super.replaceText(s);
        highlight();
    }

    @Override
    protected void layoutChildren() {
        // The text nodes must be laid out first, because highlight shapes are computed from their
        // positions.
        super.layoutChildren();
        if (isSearchDirty) {
            searchHighlightGroup.getChildren().clear();
            // Copied to a local so the loop works on one consistent list even if highlight
            // replaces the field.
            List<StringUtils.HighlightRange> ranges = this.ranges;
            if (ranges != null && !ranges.isEmpty()) {
                for (StringUtils.HighlightRange range : ranges) {
                    layoutSelection(searchHighlightGroup, range.start(), range.end());
                }
            }
            isSearchDirty = false;
        }

    }

    @Override
    public void configure(List<Node> siblings) {
        siblings.add(this);
    }

    @Override
    public void bindSearchProperty(StringProperty search) {
        this.searchText = search;
        // Highlights update only when the value changes, not at the moment of binding; each call
        // adds one more listener.
        this.searchText.addListener((observable, oldValue, newValue) -> highlight());
    }

    @Override
    public void setDisableSearch(boolean disableSearch) {
        this.disableSearch = disableSearch;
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
    public void bindMaxWidthProperty(DoubleExpression maxWidthBinding) {
        this.maxWidthProperty().bind(maxWidthBinding);
    }

    @Override
    public void setStyleClass(String styleClass) {
        this.getStyleClass().setAll(styleClass);
    }

    @Override
    public void setEditable(boolean b) {
        if (b) {
            // Requests to make the flow editable are only logged and otherwise ignored.
            AppLogger.e("Editable text flow not implemented");
        }
    }
}
