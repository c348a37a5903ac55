/*
 * Builds the formatting toolbar for a ToggleableArea. It holds a rich-mode switch, four inline
 * style buttons, three list and quote block buttons, two indent buttons, a code block button and a
 * heading combo box. Every button adds itself to the shared buttons set when it is constructed.
 * update() then re-reads each button, and the heading box, against the area's current selection.
 * It runs on every selection change and after every button click. The
 * disableHeadingComboBoxListeners flag keeps update()'s own writes to the heading box from being
 * sent back to the area as heading changes.
 */
package io.olvid.windows.messenger.fx.misc.richtextfx;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.custom_components.toggle_switch.TSwitch;
import io.olvid.windows.messenger.fx.framework.utils.FxComboUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.ParagraphStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.ToggleableArea;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.IndexRange;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

public final class RichToolBarController {
    public final ToolBar toolBar;
    private final ToggleableArea area;
    /**
     * Filled only by the StyleButton constructor through buttons.add(this). Being a HashSet, the
     * order in which update() visits the buttons is not defined.
     */
    private final Set<StyleButton<?>> buttons = new HashSet<>();
    private final ComboBox<ParagraphStyle.Heading> headingComboBox;
    private final ObservableList<ParagraphStyle.Heading> headingsItems = FXCollections.observableArrayList(ParagraphStyle.Heading.values());
    /**
     * Set to true only while update() writes the heading box value, so the selection listener can
     * tell programmatic changes from user choices. The AtomicBoolean serves as a mutable flag that
     * the lambda can read.
     */
    private final AtomicBoolean disableHeadingComboBoxListeners = new AtomicBoolean(false);

    public RichToolBarController(ToggleableArea area) {
        this.area = area;
        this.area.setToolBarController(this);
        HBox modeContainer = makeModeContainer();

        Button boldButton = new StyleSegmentButton("svg-bold",
                new SegmentStyle.Style.Bold(),
                ViewControllerHelper.getString("bold-tooltip")
        );
        Button italicButton = new StyleSegmentButton("svg-italic",
                new SegmentStyle.Style.Italic(),
                ViewControllerHelper.getString("italic-tooltip")
        );
        Button strikethroughButton = new StyleSegmentButton("svg-strikethrough",
                new SegmentStyle.Style.Strikethrough(),
                ViewControllerHelper.getString("strikethrough-tooltip")
        );
        Button bulletButton = new StyleBlockButton("svg-bullet-list",
                new ParagraphStyle.Bullet(),
                ViewControllerHelper.getString("bullet-list-tooltip"),
                false
        );
        // Two icon classes give two SvgSizeable icons stacked in one StackPane, drawn as a single
        // graphic.
        Button ordinalButton = new StyleBlockButton(
                List.of("svg-ordinal-list-lines", "svg-ordinal-list-numbers"),
                new ParagraphStyle.Ordinal(),
                ViewControllerHelper.getString("numbered-list-tooltip"),
                false
        );
        Button quoteButton = new StyleBlockButton("svg-quote",
                new ParagraphStyle.Quote(),
                ViewControllerHelper.getString("quote-tooltip"),
                false
        );
        Button inlineCodeButton = new StyleSegmentButton("svg-inline-code",
                new SegmentStyle.Style.InlineCode(),
                ViewControllerHelper.getString("inline-code-tooltip")
        );
        // Only the code block button passes true for sameInstance, which is forwarded unchanged to
        // area.toggleStyle.
        Button blockCodeButton = new StyleBlockButton("svg-block-code",
                new ParagraphStyle.Code(),
                ViewControllerHelper.getString("block-code-tooltip"),
                true
        );
        // The indent buttons carry no style (Void), and their state comes only from canTab and
        // canShiftTab.
        Button incrButton = new TabButton(
                List.of("svg-incr-block-1", "svg-incr-block-2"),
                true,
                ViewControllerHelper.getString("increase-indent-tooltip")
        );
        Button decrButton = new TabButton(
                List.of("svg-decr-block-1", "svg-decr-block-2"),
                false,
                ViewControllerHelper.getString("decrease-indent-tooltip")
        );

        // Placed last in the toolbar and allowed to grow, so it takes up any spare width after the
        // heading box.
        Pane spacer = new Pane();
        HBox.setHgrow(spacer, Priority.SOMETIMES);

        headingComboBox = makeHeadingComboBox();
        headingComboBox.getStyleClass().add("c-dropdown");

        toolBar = new ToolBar(
                modeContainer,
                boldButton,
                italicButton,
                strikethroughButton,
                bulletButton,
                ordinalButton,
                quoteButton,
                incrButton,
                decrButton,
                inlineCodeButton,
                blockCodeButton,
                headingComboBox,
                spacer
        );
        toolBar.setBackground(new Background(new BackgroundFill(Color.TRANSPARENT, null, null)));

        // Registered only after headingComboBox and every button exist, because update() uses both
        // and would otherwise meet a null combo box.
        area.selectionProperty().addListener((obs, oldVal, newVal) -> update());
    }

    /**
     * The switch is disabled and mouse-transparent, so clicks fall through to the container, and
     * the container calls area.switchMode(). The switch only mirrors the mode through its binding,
     * and it cannot be toggled on its own.
     */
    private HBox makeModeContainer() {
        HBox modeContainer = new HBox(4);
        modeContainer.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-sm", "o-container--inset-sm");
        modeContainer.setAlignment(Pos.CENTER);
        TSwitch modeButton = new TSwitch();
        modeButton.getStyleClass().add("c-switch");
        modeContainer.getChildren().add(modeButton);
        Label label = new Label();
        label.setText(ViewControllerHelper.getString("rich-text-button"));
        label.getStyleClass().add("u-text-primary");
        modeContainer.getChildren().add(label);
        modeButton.setDisable(true);
        modeButton.setMouseTransparent(true);


        modeContainer.setOnMouseClicked(event -> area.switchMode());
        // selected is true exactly while the area's mode is RICH, and follows every mode change
        // made elsewhere.
        modeButton.selectedProperty().bind(area.modeProperty().isEqualTo(EditableStyledArea.Mode.RICH));
        return modeContainer;
    }


    private ComboBox<ParagraphStyle.Heading> makeHeadingComboBox() {
        ComboBox<ParagraphStyle.Heading> comboBox = new ComboBox<>();

        comboBox.setConverter(new StringConverter<>() {
            @Override
            public String toString(ParagraphStyle.Heading heading) {
                // A null heading shows as an empty string, which is what the box displays after
                // update() clears it with setValue(null).
                return heading == null ? "" : heading.title();
            }


            @Override
            public ParagraphStyle.Heading fromString(String s) {
                // The combo box is not made editable, so text is never converted back into a
                // Heading. Reaching this would throw.
                throw new IllegalStateException();
            }
        });

        // Set up to apply the formatting
        comboBox.getSelectionModel().selectedItemProperty().addListener((obs, oldVal, newVal) -> {
            // A null arrives when update() clears the value because no heading was detected, and
            // there is nothing to apply.
            if (newVal == null) {
                return;
            }
            // Skips values written by update(), so reflecting the selection's heading does not
            // re-apply that heading to the area.
            if (disableHeadingComboBoxListeners.get()) {
                return;
            }
            area.updateHeader(newVal);
        });

        // Each drop-down row is drawn in its own heading size. Its font size is bound to the
        // area's font size times the heading scale, so with a size of 14 and a scale of 1.5 the
        // style becomes "-fx-font-size: 21.0;".
        comboBox.setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(ParagraphStyle.Heading item, boolean empty) {
                super.updateItem(item, empty);

                if (empty || item == null) {
                    setText(null);
                    // Cells are reused, so an empty cell drops the size binding it may have kept
                    // from an earlier item.
                    styleProperty().unbind();
                } else {
                    setText(item.title());

                    // Only a RichStyledArea exposes fontSizeProperty. For other areas the rows
                    // keep their default style.
                    if (area instanceof RichStyledArea richStyledArea) {
                        StringBinding size = Bindings.createStringBinding(() -> String.format("-fx-font-size: %s;", richStyledArea.fontSizeProperty.get() * item.getScale()), richStyledArea.fontSizeProperty);
                        styleProperty().bind(size);
                    }
                }


                setAlignment(Pos.CENTER);
            }
        });

        comboBox.setItems(headingsItems);

        FxComboUtils.setupComboBoxCells(comboBox, ParagraphStyle.Heading::title);

        return comboBox;
    }

    /**
     * Refreshes every registered button, then sets the heading box from area.detectHeader on the
     * current selection. A detected heading is shown, and if it is not BODY while delimiters are
     * processed as STYLE, the box is shown but disabled. With no detected heading, the box is
     * cleared and disabled.
     */
    public void update() {
        for (StyleButton<?> b : buttons) {
            b.update();
        }

        IndexRange selection = area.getSelection();
        Optional<ParagraphStyle.Heading> headingOpt = area.detectHeader(selection);

        // Raised around the setValue calls so the selection listener ignores them and
        // area.updateHeader is not called.
        disableHeadingComboBoxListeners.set(true);
        if (headingOpt.isPresent()) {
            ParagraphStyle.Heading heading = headingOpt.get();
            headingComboBox.setValue(heading);
            // For example, a level-2 heading under DelimiterProcessing.STYLE disables the box,
            // while BODY, or any heading under another processing mode, leaves it enabled.
            if(heading.level() != ParagraphStyle.Heading.BODY.level() && area.getConfiguration().processDelimiter() == RichStyledConfiguration.DelimiterProcessing.STYLE) {
                headingComboBox.setDisable(true);
            } else {
                headingComboBox.setDisable(false);
            }
        } else {
            headingComboBox.setValue(null);
            headingComboBox.setDisable(true);
        }
        disableHeadingComboBoxListeners.set(false);
    }


    /**
     * Base for all toolbar buttons, generic over the style object it toggles. The constructor
     * builds the icon stack and registers the button in the shared set. A click runs
     * toggleStyle(), then the full toolbar update(), then gives focus back to the area. update()
     * turns the area's StyleDetection into an active look and an enabled or disabled state.
     */
    private abstract class StyleButton<Style> extends Button {
        protected final Style style;

        public StyleButton(List<String> styleClasses, Style style, String toolTip, Set<StyleButton<?>> buttons) {
            this.style = style;
            StackPane stackPane = new StackPane();
            for (String styleClass : styleClasses) {
                SvgSizeable icon = new SvgSizeable();
                icon.getStyleClass().addAll(styleClass, "icon-xsmall");
                stackPane.getChildren().add(icon);
            }

            // The buttons argument is always the outer controller's set, which is how update()
            // later reaches this button.
            buttons.add(this);

            // Any exception from toggling, refreshing or refocusing is logged through the area's
            // logger and does not leave the handler.
            setOnAction(event -> {
                try {
                    toggleStyle();
                    // Refreshes every button and the heading box, not only this one, after the
                    // area has changed.
                    RichToolBarController.this.update();
                    area.requestFocus();
                } catch (Exception e) {
                    area.logger().error("Error while toggling style", e);
                }
            });
            setGraphic(stackPane);
            setTooltip(new Tooltip(toolTip));
            getStyleClass().add("c-button");
        }

        public abstract void toggleStyle();

        public abstract ToggleableArea.StyleDetection detectStyle(IndexRange selection, Style style);

        /**
         * Adds the "active-button" class at most once, so toggling it repeatedly never piles up
         * duplicates. Removing it removes that one entry.
         */
        protected void setButtonStyle(boolean active, boolean disable) {
            if (active) {
                if (!getStyleClass().contains("active-button")) {
                    getStyleClass().add("active-button");
                }
            } else {
                getStyleClass().remove("active-button");
            }

            setDisable(disable);
        }

        /**
         * NONE and MIXED give an inactive, enabled button and ALL gives an active, enabled one.
         * ALL_INFO gives an active but disabled button, and NONE_INFO and INVALID give an
         * inactive, disabled one.
         */
        public final void update() {
            IndexRange selection = area.getSelection();
            ToggleableArea.StyleDetection styleDetection = detectStyle(selection, style);

            switch (styleDetection) {
                case NONE, MIXED -> setButtonStyle(false, false);
                case ALL -> setButtonStyle(true, false);
                case ALL_INFO -> setButtonStyle(true, true);
                case NONE_INFO, INVALID -> setButtonStyle(false, true);
            }
        }
    }

    /**
     * Toggles a paragraph-level style and detects it by class, so any BlockStyle instance of the
     * same class counts as present.
     */
    private class StyleBlockButton extends StyleButton<ParagraphStyle.BlockStyle> {
        private final boolean sameInstance;

        public StyleBlockButton(String styleClass, ParagraphStyle.BlockStyle style, String toolTip, boolean sameInstance) {
            this(List.of(styleClass), style, toolTip, sameInstance);
        }

        public StyleBlockButton(List<String> styleClass, ParagraphStyle.BlockStyle style, String toolTip, boolean sameInstance) {
            super(styleClass, style, toolTip, buttons);
            this.sameInstance = sameInstance;
        }

        @Override
        public void toggleStyle() {
            area.toggleStyle(style, sameInstance);
        }

        @Override
        public ToggleableArea.StyleDetection detectStyle(IndexRange selection, ParagraphStyle.BlockStyle blockStyle) {
            return area.detectStyle(selection, blockStyle.getClass());
        }
    }

    /**
     * Toggles an inline style. With an empty selection it changes the style used for the next
     * typed text instead of existing text.
     */
    private class StyleSegmentButton extends StyleButton<SegmentStyle.Style> {
        public StyleSegmentButton(String styleClass, SegmentStyle.Style style, String toolTip) {
            super(List.of(styleClass), style, toolTip, buttons);
        }

        @Override
        public ToggleableArea.StyleDetection detectStyle(IndexRange selection, SegmentStyle.Style style) {
            return area.detectStyle(selection, style);
        }

        @Override
        public void toggleStyle() {
            IndexRange selection = area.getSelection();

            // An empty selection is handled only when delimiter processing is TOGGLEABLE.
            // Otherwise the click changes nothing in the area.
            if (selection.getLength() == 0) {
                if (area.getConfiguration().processDelimiter() != RichStyledConfiguration.DelimiterProcessing.TOGGLEABLE) {
                    return;
                }
                SegmentStyle segmentStyle = area.getTextStyleForInsertionAt(selection.getStart());

                // Flips the style in the insertion style at the caret, and sets this button's look
                // from the result directly. Removal is by class, so any style of the same class is
                // dropped.
                if (segmentStyle.styles().contains(style)) {
                    segmentStyle = segmentStyle.removeStyles(Set.of(style.getClass()));
                    setButtonStyle(false, false);
                } else {
                    segmentStyle = segmentStyle.addStyle(Optional.of(style));
                    setButtonStyle(true, false);
                }
                area.setTextInsertionStyle(segmentStyle);
            } else {
                // With a non-empty selection the area toggles the style over the selected text,
                // and this button is re-read from the result.
                area.toggleStyle(style);
                update();
            }
        }
    }

    private class TabButton extends StyleButton<Void> {
        private final boolean incr;

        public TabButton(List<String> styleClass, boolean incr, String toolTip) {
            super(styleClass, null, toolTip, buttons);
            this.incr = incr;
        }

        @Override
        public void toggleStyle() {
            if (incr) {
                area.processTab();
            } else {
                area.processShiftTab();
            }
        }

        @Override
        public ToggleableArea.StyleDetection detectStyle(IndexRange selection, Void ignore) {
            boolean active;
            if (incr) {
                active = area.canTab();
            } else {
                active = area.canShiftTab();
            }

            if (active) {
                return ToggleableArea.StyleDetection.NONE;
            } else {
                return ToggleableArea.StyleDetection.INVALID;
            }
        }
    }
}
