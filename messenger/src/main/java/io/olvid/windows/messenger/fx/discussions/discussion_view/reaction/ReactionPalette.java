/*
 * Shows a reaction picker as a context menu: a row of quick-access emoji buttons ending in a plus
 * button and, once expanded, a horizontally scrolling emoji grid with category tabs and a loading
 * spinner. The delegate supplies the quick reactions, the catalogue and the category start
 * indices, and receives add and remove requests. The first change of the displayed area starts a
 * background load that fills backingList; its listener builds buttons in a second task and places
 * them in the grid when that task succeeds. Key, context-menu and mouse filters are added on each
 * show and removed on hide, and arrow keys move a focus style across the quick row and the grid
 * using quickIdx, gridRow and gridCol.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.reaction;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.EmojiHelper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * A ContextMenu whose single custom item holds all palette content; displayedArea decides whether
 * the grid section shows, and paletteLoadingState drives the spinner and whether hide detaches the
 * internal listeners.
 */
public class ReactionPalette extends ContextMenu {

    final  AppLogger                                  logger                             = new AppLogger(this.getClass());
    // ---- Catalogue
    private static final int                          COLS                               = 13;
    /**
     * Upper bound on catalogue entries turned into cells; with 9 rows, 2000 entries fill columns 0
     * to 222 (1999 / 9 = 222).
     */
    private static final int                          MAX_EMOJIS                         = 2000;
    // Exemple rapide : 8 catégories "starter".
    public  static final String[]                     CAT_EMOJIS                         = {"\ud83d\ude0d", "\ud83d\udc4b", "\ud83d\udc36", "\ud83e\udd50",
            "\ud83d\ude98", "\u26bd", "\ud83d\udca1", "\u267b\ufe0f"};
    //
    private static final int                          TOTAL_ROW_COUNT                    = 9;
    // ---- UI
    private static final double                       EMOJI_SIZE                         = 22;
    private final        ReactionPaletteDelegate      reactionPaletteDelegate;
    /**
     * Wraps mainContent with hideOnClick set to false, so clicks inside the palette do not close
     * the menu by themselves.
     */
    CustomMenuItem                                    menuItem;
    private final        VBox                         mainContent                        = new VBox();
    private final        HBox                         quickRow                           = new HBox(6);
    private final        Separator                    separator                          = new Separator();
    /**
     * Holds the separator, scroller and categoryBar; its visibility and its layout space follow
     * displayedArea being GRID.
     */
    private final        VBox                         gridContainer                      = new VBox(8);
    private final        GridPane                     grid                               = new GridPane();
    private final        ScrollPane                   scroller                           = new ScrollPane(grid);
    /**
     * Children alternate spacer and tab, starting and ending with a spacer, so tab i sits at child
     * index 2 * i + 1.
     */
    private final        HBox                         categoryBar                        = new HBox(12);
    /**
     * Stacks the loading overlay on top of gridContainer so the spinner covers the grid area.
     */
    private final        StackPane                    gridSpinnerStack                   = new StackPane();
    /**
     * One shared node, reused by every makeMoreButton call, that is added last to the quick row;
     * getQuickEmojiCount relies on it being the last child.
     */
    private final        HBox                         moreButton                         = new HBox();        // toggle affichage grille
    /**
     * Category tab that carries the active-button style; both tab clicks and scrolling move it.
     */
    private Node selectedTab;
    private final StackPane loadingOverlay                             = new StackPane();
    private final RingProgressIndicator              spinner                            = new RingProgressIndicator();
    // ---- État clavier
    private Node                                      focusedNode;
    /**
     * QUICK and GRID name the two sections; the same enum records both where the keyboard is and
     * what is displayed.
     */
    private enum     Area {QUICK, GRID}
    /**
     * Section the keyboard focus is in; the move methods read it to decide whether quickIdx or
     * gridRow and gridCol apply.
     */
    private          Area                             navigationFocusArea                = Area.QUICK;
    /**
     * Which section is shown: GRID makes the grid container visible and hides the plus button, and
     * a change of this value is what triggers the first catalogue load.
     */
    private final    ObjectProperty<Area> displayedArea              = new SimpleObjectProperty<>(Area.QUICK);
    private enum     PaletteLoadingState {LOADING, LOADED, NONE }
    /**
     * NONE until the first area change, LOADING while the catalogue tasks run, LOADED once the
     * cells are in the grid.
     */
    private final    ObjectProperty<PaletteLoadingState> paletteLoadingState             = new SimpleObjectProperty<>(PaletteLoadingState.NONE);
    private int                                       quickIdx                           = 0;
    private int                                       gridRow                            = 0, gridCol = 0; // position en coordonnées grille
    /**
     * Created in the shown handler only while null, and removed and set back to null in the hidden
     * handler, so each opening starts from a fresh filter.
     */
    private              EventHandler<KeyEvent>       keyFilter;                 // scène
    private              EventHandler<ContextMenuEvent> contextMenuEventFilter;    // scène
    /**
     * Registered on the main stage's scene rather than the popup scene, so a secondary press
     * anywhere in the main window closes the palette.
     */
    private              EventHandler<MouseEvent>     mouseEventFilter;                 // scene
    //
    private final ObservableList<PaletteCellInfo>     backingList                        = FXCollections.observableList(new ArrayList<>());
    //
    private final ChangeListener<Area>                displayAreaListener                = (observable, oldValue, newValue) -> displayStateListener(observable, oldValue, newValue);
    /**
     * Both listeners are kept in fields so the same instances can be removed and added again by
     * unplugInternalListeners and plugInternalListeners.
     */
    private final ListChangeListener<PaletteCellInfo> paletteCellInfoChangeListener      = this::backingListChangeListener;
    //
    boolean                                           hideOnAction;
    /**
     * When true, show(Region) switches the displayed area to the grid before opening.
     */
    boolean                                           forceFull;


    /**
     * Order matters: setupMenu creates the menu item and hidden handler, buildContent fills the
     * rows, wireKeyboard installs the shown handler, and plugInternalListeners attaches the list
     * and area listeners so the first area change, even before any show, can start loading.
     */
    public ReactionPalette(ReactionPaletteDelegate reactionPaletteDelegate, boolean hideOnAction, boolean forceFull) {
        super();
        this.reactionPaletteDelegate = reactionPaletteDelegate;
        this.hideOnAction = hideOnAction;
        this.forceFull = forceFull;
        setupMenu();
        buildContent();
        wireKeyboard();
        plugInternalListeners();
    }

    // ---- ContextMenu API
    public void show(Node anchor) {
        logger.trace("ReactionPalette::show with side");
        // Hiding first closes an open palette, which also detaches the internal listeners until
        // the shown handler plugs them back.
        if (isShowing()) hide();
        super.show(anchor, Side.BOTTOM, 0, 0);
        mainContent.requestFocus();
        focusSelectedQuickOrFirst();
    }

    /**
     * Opens relative to the anchor's screen position instead of a side, optionally straight on the
     * grid.
     */
    public void show(Region anchor) {
        logger.trace("ReactionPalette::show");
        if (isShowing()) hide();
        Bounds layoutScreenBounds = anchor.localToScreen(anchor.getBoundsInLocal());
        if (forceFull) {
            displayedArea.setValue(Area.GRID);
        }
        // Places the palette at the anchor's left edge, raised above its top by at least 450
        // pixels: an anchor 800 high lifts it by 500, one 400 high by 450.
        super.show(anchor.getScene().getWindow(), layoutScreenBounds.getMinX(), layoutScreenBounds.getMinY() - Math.max(450, (anchor.getHeight() - 300)));
        mainContent.requestFocus();
        // Keeps the keyboard position from an earlier opening; only when no node is focused yet
        // does it start on the selected quick emoji or the first one.
        if (focusedNode == null) {
            focusSelectedQuickOrFirst();
        }
    }

    /**
     * Called by the scene filters on context-menu requests and secondary presses, and does nothing
     * when the palette is already closed.
     */
    void hideIfShowing() {
        logger.debug("ReactionPalette::hideIfShowing");
        if (isShowing()) {
            logger.debug("ReactionPalette::hideIfShowing --> hide");
            hide();
        }
    }

    void repositionIfShowing() {
        if (!isShowing()) {
            return;
        }
        logger.debug("ReactionPalette::repositionIfShowing --> isShowing TRUE");
        var anchor = getOwnerNode();
        // Hiding also unplugs the internal listeners; showing again plugs them back.
        hide();
        // Shows above the previous owner node through ContextMenu's own show with a side, not
        // through the overloads of this class.
        show(anchor, Side.TOP, 0, 0);
    }

    /**
     * Rebuilds the quick row with unselected buttons from the delegate's current list, then puts
     * the plus button back at the end.
     */
    void resetQuickRow() {
        quickRow.getChildren().setAll(quickButtons());
        quickRow.getChildren().add(makeMoreButton());
    }

    /**
     * Marks the user's current reaction: if it is among the quick reactions that button is marked
     * selected, otherwise the default buttons are followed by an extra selected button for it;
     * null restores the plain row.
     */
    void reflectMySelection(String myEmoji) {
        if (myEmoji == null) {
            // no selection -> reset all
            resetQuickRow();
        } else {
            quickRow.getChildren().clear();
            // check if present
            var quick = reactionPaletteDelegate.getQuickAccessReactions();
            // Read from the delegate on every call, so the row reflects the delegate's current
            // list.
            var inQuick = quick.contains(myEmoji);

            if (inQuick) {
                // On veut que "myEmoji" apparaisse selected
                quick.forEach((k) -> {
                    var sel = Objects.equals(k, myEmoji);
                    var btn = makeEmojiButton(k, sel);
                    if (sel) btn.getStyleClass().add("reaction-emoji-button-selected");
                    quickRow.getChildren().add(btn);
                });
            } else {
                // selected emoji i s not in quickRow --> display it selected and return to default
                quickRow.getChildren().addAll(quickButtons());
                // Example: five quick reactions without myEmoji give five plain buttons, a sixth
                // selected one, then the plus button.
                var mine = makeEmojiButton(myEmoji, true);
                mine.getStyleClass().add("reaction-emoji-button-selected");
                quickRow.getChildren().add(mine);
            }
            // The plus button must stay last because getQuickEmojiCount drops the final child.
            quickRow.getChildren().add(makeMoreButton());

        }
    }

    /**
     * Looks for the first child with the selected style; the plus button never gets it, so only
     * emoji buttons match. Index 0 is the fallback, which getQuickNode turns into null on an empty
     * row and updateFocus then ignores.
     */
    void focusSelectedQuickOrFirst() {
        navigationFocusArea = Area.QUICK;
        // focus the selected quick emoji if any, else the first one
        for (int i = 0; i < quickRow.getChildren().size(); i++) {
            Node n = quickRow.getChildren().get(i);
            if (n.getStyleClass().contains("reaction-emoji-button-selected")) {
                quickIdx = i;
                updateFocus(n);
                return;
            }
        }
        quickIdx = 0;
        updateFocus(getQuickNode(0));
    }

    // --------- Build UI ---------
    private void setupMenu() {
        // Auto-hide lets the menu close when the user clicks outside it.
        setAutoHide(true);
        getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");
        menuItem = new CustomMenuItem(mainContent, false);
        mainContent.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");
        getItems().add(menuItem);
        setOnShown(e -> {
            mainContent.setFocusTraversable(true);
            mainContent.requestFocus();
            navigationFocusArea = Area.QUICK;
            quickIdx = Math.min(getQuickEmojiCount() - 1, 0);
            updateFocus(getQuickNode(quickIdx));
        });
        // On hidden, resets navigation to the first quick emoji and removes the three filters
        // added when shown, nulling them so the next show creates fresh ones.
        setOnHidden(e -> {
            // reset
            navigationFocusArea = Area.QUICK;
            quickIdx = 0;
            gridRow = 0;
            gridCol = 0;
            updateFocus(getQuickNode(0));
            // The removal runs only when the key filter exists; the mouse filter is taken off the
            // main stage scene, where it was added, not off the popup scene.
            if (getScene() != null && keyFilter != null) {
                getScene().removeEventFilter(KeyEvent.KEY_PRESSED, keyFilter);
                getScene().removeEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED, contextMenuEventFilter);
                keyFilter = null;
                contextMenuEventFilter = null;
                ViewControllerHelper.MAIN_STAGE.getScene().removeEventFilter(MouseEvent.MOUSE_PRESSED, mouseEventFilter);
                mouseEventFilter = null;
            }
        });
    }

    /**
     * Builds the layout once: quick row on top, then a stack of the grid container and the spinner
     * overlay; visibility is bound to displayedArea and paletteLoadingState instead of being
     * toggled by hand.
     */
    private void buildContent() {
        // PROGRESS SPINNER
        loadingOverlay.setAlignment(Pos.CENTER);
        loadingOverlay.setMouseTransparent(false);
        spinner.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        spinner.setProgress(-1);
        spinner.setInnerCircleRadius(14);
        spinner.setRingWidth(2);
        spinner.setMaxSize(40, 40);
        loadingOverlay.getChildren().add(spinner);

        // GLOBAL CONTENT
        mainContent.setPadding(new Insets(3, 8, 3, 8));

        // FIRST ELEMENT
        quickRow.setAlignment(Pos.CENTER_LEFT);
        // Quick buttons first and plus button last, the order getQuickEmojiCount relies on.
        quickRow.getChildren().addAll(quickButtons());
        quickRow.getChildren().add(makeMoreButton());

        // SECOND ELEMENT
        // // CATEGORIES
        categoryBar.setAlignment(Pos.CENTER);
        categoryBar.setPadding(new Insets(6, 4, 6, 4));
        categoryBar.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--bordered", "o-container--round-md");
        // Important : Retirer le spacing global pour contrôler manuellement l'espace
        categoryBar.setSpacing(0);
        // Leading spacer; with one more after each tab, the eight tabs get nine growing spacers
        // that split the free width evenly and put tab i at child index 2 * i + 1.
        categoryBar.getChildren().add(makeSpacer());
        // Construction
        for (int i = 0; i < CAT_EMOJIS.length; i++) {
            var tab = makeCategoryTab(CAT_EMOJIS[i], i);
            categoryBar.getChildren().add(tab);
            // On ajoute un spacer à droite de chaque onglet
            categoryBar.getChildren().add(makeSpacer());
            // Sélection par défaut du premier onglet
            if (i == 0) {
                // The first tab starts active, matching a grid that starts scrolled to its left
                // edge.
                tab.getStyleClass().add("active-button");
                selectedTab = tab;
            }
        }

        // // SCROLL PANE
        grid.setHgap(6);
        grid.setVgap(6);
        grid.setPadding(new Insets(0, 10, 0, 0));

        // // PROPRIÉTÉS SCROLL PANE
        scroller.setFitToHeight(true);
        scroller.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        scroller.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        // Fixed cell unit of 38 pixels: the viewport is 475 wide (12.5 cells) and 342 high (9
        // rows), and the vertical bar is never shown since every row fits.
        double emojiUnit = 38;
        double w = emojiUnit * 12.5;
        scroller.setPrefViewportWidth(w);
        scroller.setPrefViewportHeight(emojiUnit * TOTAL_ROW_COUNT);
        scroller.setMaxHeight(emojiUnit * TOTAL_ROW_COUNT);
        scroller.getStyleClass().addAll("c-scroll-pane", "c-scroll-pane--hide-vertical", "c-scroll-pane--thin-horizontal");
        VBox.setVgrow(scroller, Priority.NEVER);

        // // GRID CONTAINER WITH CATEGORIES
        separator.getStyleClass().addAll("u-line", "u-line--primary");
        gridContainer.getChildren().addAll(separator, scroller, categoryBar);
        gridContainer.setSpacing(8);
        gridContainer.setPadding(new Insets(8, 0, 0, 0));

        gridSpinnerStack.getChildren().addAll(gridContainer, loadingOverlay);
        mainContent.getChildren().setAll(quickRow, gridSpinnerStack);

        // LISTENERS
        scroller.hvalueProperty().addListener((observable, oldValue, newValue) -> {
            // Every scroll change re-derives the active category tab from the column in view.
            updateActiveTabFromScroll(newValue.doubleValue());
        });
        //
        gridContainer.managedProperty().bind(gridContainer.visibleProperty());
        gridContainer.visibleProperty().bind(displayedArea.isEqualTo(Area.GRID));
        //
        loadingOverlay.managedProperty().bind(loadingOverlay.visibleProperty());
        // The spinner covers the grid only while the catalogue is loading and the grid is the
        // displayed area.
        loadingOverlay.visibleProperty().bind(paletteLoadingState.isEqualTo(PaletteLoadingState.LOADING).and(displayedArea.isEqualTo(Area.GRID)));
    }

    private Node makeSpacer() {
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        return spacer;
    }

    /**
     * Builds a fixed 60 by 32 tab; clicking it moves the active style to this tab, then scrolls to
     * and focuses the first emoji of category index.
     */
    private Node makeCategoryTab(String emojiKey, int index) {
        // find emoji from Emoji UNICODE
        var iconView = new EmojiHelper.EmojiView(emojiKey);
        iconView.configureCatalogue(new SimpleDoubleProperty(EMOJI_SIZE));
        var tab = new VBox(iconView);
        tab.setAlignment(Pos.CENTER);
        tab.setPrefSize(60, 32);
        tab.setMinSize(60, 32);
        // Style c-button pour le survol
        tab.getStyleClass().addAll("c-button");
        // Action au clic
        tab.setOnMouseClicked(e -> {
            if (selectedTab != null) {
                selectedTab.getStyleClass().remove("active-button");
            }
            tab.getStyleClass().add("active-button");
            selectedTab = tab;
            System.out.println("LOG: Clic cat\u00e9gorie " + index);
            scrollToCategory(index);
        });
        return tab;
    }

    private void scrollToCategory(int categoryIndex) {
        int emojiIndex = reactionPaletteDelegate.getCategoryStartIndex(categoryIndex);
        // Converts the delegate's start index to a cell the same column-major way cells are
        // placed: index 40 gives row 40 % 9 = 4 and column 40 / 9 = 4.
        int row = emojiIndex % TOTAL_ROW_COUNT;
        int col = emojiIndex / TOTAL_ROW_COUNT;
        // Null when that cell is not in the grid yet, for example before the catalogue has loaded;
        // then nothing scrolls and focus stays.
        Node targetNode = getGridNode(row, col);
        if (targetNode != null) {
            // Layout forcé pour obtenir les bonnes coordonnées
            grid.applyCss();
            grid.layout();
            double cellWidth = 38;
            double targetX = col * cellWidth;
            double contentWidth = grid.getLayoutBounds().getWidth();
            double viewportWidth = scroller.getViewportBounds().getWidth();
            // When the content fits in the viewport nothing scrolls.
            if (contentWidth > viewportWidth) {
                // Maps the column's left edge to hvalue: column 4 at 38 pixels is x 152; with
                // content 8000 and viewport 475, hvalue is 152 / 7525, about 0.020, clamped to
                // 0..1.
                double hValue = targetX / (contentWidth - viewportWidth);
                scroller.setHvalue(Math.max(0, Math.min(1, hValue)));
            }
            // Focus clavier
            navigationFocusArea = Area.GRID;
            // Keyboard position moves into the grid at the target cell so arrow keys continue from
            // there.
            gridRow = row;
            gridCol = col;
            updateFocus(targetNode);
        }
    }

    /**
     * Finds the column under the viewport's centre and activates the last category whose start
     * index is at or before that column's first emoji.
     */
    private void updateActiveTabFromScroll(double hValue) {
        // 1) Layout pour obtenir les bonnes mesures
        grid.applyCss();
        grid.layout();
        scroller.applyCss();
        scroller.layout();
        double contentWidth = grid.getLayoutBounds().getWidth();
        double viewportWidth = scroller.getViewportBounds().getWidth();
        double maxScrollable = contentWidth - viewportWidth;
        // With no scrollable range hvalue carries no position, so the active tab stays.
        if (maxScrollable <= 0) return;
        double currentX = hValue * maxScrollable;
        double cellWidth = getCellWidth();
        // Guards the division below against a zero cell width.
        if (cellWidth <= 0.0001) return;
        double centerX = currentX + viewportWidth * 0.5;
        // Example: hvalue 0, viewport 475, cell 44 (38 plus gap 6): centre x 237.5, column 5,
        // first emoji index 5 * 9 = 45.
        int currentColumn = (int) Math.floor(centerX / cellWidth);
        currentColumn = Math.max(0, currentColumn);
        int currentEmojiIndex = currentColumn * TOTAL_ROW_COUNT;
        int categoryIndex = 0;
        // Scanning from the last category down stops at the first start index not above the emoji
        // index; if none qualifies, category 0 stays.
        for (int i = CAT_EMOJIS.length - 1; i >= 0; i--) {
            if (currentEmojiIndex >= reactionPaletteDelegate.getCategoryStartIndex(i)) {
                categoryIndex = i;
                break;
            }
        }
        updateTabSelectionStyle(categoryIndex);
    }

    /**
     * Measures the first grid child's width plus the horizontal gap; an empty grid returns the gap
     * alone.
     */
    private double getCellWidth() {
        Node any = grid.getChildren().isEmpty() ? null : grid.getChildren().get(0);
        if (any == null) {
            return grid.getHgap();
        }
        grid.applyCss();
        grid.layout();
        double w = any.getLayoutBounds().getWidth();
        return w + grid.getHgap();
    }

    private void updateTabSelectionStyle(int index) {
        // Skips the leading spacer and the spacers between tabs: category 3 is child 7.
        int nodeIndex = index * 2 + 1;
        if (nodeIndex < categoryBar.getChildren().size()) {
            Node tab = categoryBar.getChildren().get(nodeIndex);
            if (selectedTab != tab) {
                if (selectedTab != null) selectedTab.getStyleClass().remove("active-button");
                tab.getStyleClass().add("active-button");
                selectedTab = tab;
            }
        }
    }



    // --------- Keyboard navigation ---------
    private void wireKeyboard() {
        // Each show re-plugs the internal listeners, adds the key and context-menu filters to the
        // popup's scene and the mouse filter to the main stage scene, creating each only when its
        // field is null.
        setOnShown(e -> {
            // Every show plugs back the internal listeners that hide unplugged.
            plugInternalListeners();
            var scene = getScene();
            // Without a scene no filter can be added; the listeners plugged above stay attached.
            if (scene == null) return;
            if (keyFilter == null) {
                // Escape closes, Enter confirms the focused button and arrows move focus, then the
                // event is consumed; other keys return before consume so they reach their targets.
                keyFilter = ke -> {
                    switch (ke.getCode()) {
                        case ESCAPE -> hide();
                        case ENTER -> confirmSelection();
                        case LEFT -> moveLeft();
                        case RIGHT -> moveRight();
                        case UP -> moveUp();
                        case DOWN -> moveDown();
                        default -> {
                            return;
                        }
                    }
                    ke.consume();
                };
                scene.addEventFilter(KeyEvent.KEY_PRESSED, keyFilter);
            }
            if (contextMenuEventFilter == null) {
                // Any context-menu request in the popup scene closes the palette.
                contextMenuEventFilter = event -> {
                    hideIfShowing();
                };
                scene.addEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED, contextMenuEventFilter);
            }
            if (mouseEventFilter == null) {
                // Only the secondary button closes the palette here; primary presses pass through
                // this filter untouched.
                mouseEventFilter = event -> {
                    if (event.getButton() == MouseButton.SECONDARY) {
                        hideIfShowing();
                    }
                };
                ViewControllerHelper.MAIN_STAGE.getScene().addEventFilter(MouseEvent.MOUSE_PRESSED, mouseEventFilter);
            }
        });
    }

    /**
     * Emoji buttons carry their key as user data while the plus button carries none, so Enter on
     * it does nothing; Enter always adds the reaction, even on a button marked selected.
     */
    private void confirmSelection() {
        if (focusedNode == null) return;
        Object ud = focusedNode.getUserData();
        if (ud instanceof String key) {
            reactionPaletteDelegate.onAddReaction(key);
            if (hideOnAction) {
                hide();
            }
        }
    }

    // --------- Helpers UI ---------
    private HBox makeMoreButton() {
        // Reconfigures and returns the single shared moreButton rather than a new node, clearing
        // its children so the icon is not added twice.
        moreButton.getChildren().clear();
        moreButton.setSpacing(0);
        moreButton.setPadding(new Insets(0));
        moreButton.setPrefSize(32, 32);
        moreButton.setMinSize(32, 32);
        moreButton.setAlignment(Pos.CENTER);
        moreButton.setFocusTraversable(false);
        moreButton.setCursor(Cursor.HAND);
        var icon = FxIcons.icon(FxIcons.PLUS(), 24, 32, 24, 32);

        moreButton.getStyleClass().addAll("c-button", "c-button--round-full");
        ButtonSizeHelper.applyWithPadding(moreButton, ButtonSizeHelper.Size.SM);

        moreButton.getChildren().add(icon);
        moreButton.managedProperty().bind(moreButton.visibleProperty());
        // Visible, and taking space, only while the quick area is displayed.
        moreButton.visibleProperty().bind(displayedArea.isEqualTo(Area.QUICK));
        moreButton.setOnMouseClicked(e -> {
            boolean willShow = !scroller.isVisible();
            toggleCatalogView();
            if (!willShow && navigationFocusArea == Area.GRID) {
                focusQuickIndex(Math.min(getQuickEmojiCount() - 1, gridCol));
            }
        });
        return moreButton;
    }

    /**
     * Flips displayedArea; the area listener starts the catalogue load on the first flip, and the
     * bindings show or hide the grid, the spinner and the plus button.
     */
    public void toggleCatalogView() {
        logger.debug("ReactionPalette::toggleCatalogView");
        switch (displayedArea.get()) {
            case QUICK -> displayedArea.set(Area.GRID);
            case GRID -> displayedArea.set(Area.QUICK);
        }
    }

    /**
     * One unselected button per quick-access key from the delegate, in list order; Stream.toList
     * returns an unmodifiable list.
     */
    private java.util.List<HBox> quickButtons() {
        // Liste de réactions qui reste dans la rangée rapide
        return reactionPaletteDelegate.getQuickAccessReactions().stream().map(k -> makeEmojiButton(k, false)).toList();
    }

    /**
     * Builds a round emoji button holding its key as user data for Enter; selected is fixed at
     * creation, so a click on a selected button removes the reaction and rebuilds the quick row,
     * while any other click adds its key.
     */
    private HBox makeEmojiButton(String emojiKey, boolean selected) {
        var b = new HBox();
        b.setSpacing(0);
        b.setAlignment(Pos.CENTER);
        b.setFocusTraversable(false);
        b.setUserData(emojiKey);
        var fontSizeProperty = new SimpleDoubleProperty(EMOJI_SIZE);
        var emojiView = new EmojiHelper.EmojiView(emojiKey);
        emojiView.configureCatalogue(fontSizeProperty);
        HBox.setHgrow(emojiView, Priority.NEVER);
        b.getStyleClass().addAll("c-button", "c-button--round-full");
        ButtonSizeHelper.applyWithPadding(b, ButtonSizeHelper.Size.SM);
        b.getChildren().add(emojiView);
        b.setOnMouseClicked(e -> {
            // Syncs the keyboard position with the clicked button before acting on it.
            focusEmojiButtonFromMouse(b);
            if (!selected) {
                reactionPaletteDelegate.onAddReaction(emojiKey);
            } else {
                reactionPaletteDelegate.onRemoveReaction();
                resetQuickRow();
            }
            if (hideOnAction) {
                hide();
            }
        });
        return b;
    }

    /**
     * Clamps i into the quick emoji range, so index 7 on a row of five emojis lands on 4; an empty
     * row changes nothing.
     */
    private void focusQuickIndex(int i) {
        if (getQuickEmojiCount() == 0) {
            return;
        }
        i = Math.max(0, Math.min(i, getQuickEmojiCount() - 1));
        navigationFocusArea = Area.QUICK;
        quickIdx = i;
        updateFocus(getQuickNode(quickIdx));
    }

    private void loadCatalogAsync() {
        // LOADING makes the spinner visible over the grid and keeps hide from detaching the
        // backing-list listener while cells are still on their way.
        ViewControllerHelper.smartUIUpdate(() -> paletteLoadingState.set(PaletteLoadingState.LOADING));
        var task = new Task<List<PaletteCellInfo>>() {
            @Override
            protected List<PaletteCellInfo> call() throws Exception {
                logger.debug("ReactionPalette::loadCatalogAsync");
                var catalog = reactionPaletteDelegate.getCatalog();
                // Caps the number of cells at MAX_EMOJIS.
                int max = Math.min(MAX_EMOJIS, catalog.size());
                java.util.List<PaletteCellInfo> list = new ArrayList<>();
                // Walks the catalogue in ranges of 250 first, then 100, all gathered into one
                // list.
                for (int currentIdx = 0; currentIdx < max; ) {
                    int start = currentIdx;
                    int batchSize = (start == 0) ? 250 : 100;
                    int end = Math.min(start + batchSize, max);
                    for (int j = start; j < end; j++) {
                        // Column-major placement: each column fills rows 0 to 8 before the next
                        // begins, so entry 20 lands at row 2, column 2.
                        list.add(new PaletteCellInfo(catalog.get(j), j % TOTAL_ROW_COUNT, j / TOTAL_ROW_COUNT));
                    }
                    currentIdx = end;
                }
                // A single addAll gives one add change; ObservableList notifies its listeners
                // during this call, on the task's thread, and the listener submits the second task
                // that builds the buttons.
                backingList.addAll(list);
                return list;
            }
        };
        AsyncTaskExecutor.submitTask(task);
    }

    /**
     * In the quick row, stops at index 0. In the grid, moves left, wraps to the last column of the
     * row above, and from row 0 column 0 jumps to the last quick emoji.
     */
    private void moveLeft() {
        if (navigationFocusArea == Area.QUICK) {
            if (quickIdx > 0) focusQuickIndex(quickIdx - 1);
        } else {
            if (gridCol > 0) {
                gridCol--;
                updateFocus(getGridNode(gridRow, gridCol));
            } else if (gridRow > 0) {
                gridRow--;
                // Wraps to the last occupied column of the previous row, which can be shorter than
                // the current one.
                gridCol = lastColIndexForRow(gridRow);
                updateFocus(getGridNode(gridRow, gridCol));
            } else {
                if (getQuickEmojiCount() > 0) focusQuickIndex(getQuickEmojiCount() - 1);
            }
        }
    }

    /**
     * From the last quick emoji enters the grid at row 0, column 0 when the grid container is
     * visible; in the grid wraps to column 0 of the next row and stops at the last row.
     */
    private void moveRight() {
        switch (navigationFocusArea) {
            case QUICK -> {
                // Math.max keeps last at 0 when the row holds no emoji.
                int last = Math.max(0, getQuickEmojiCount() - 1);
                if (quickIdx < last) {
                    focusQuickIndex(quickIdx + 1);
                } else if (gridContainer.isVisible()) {
                    navigationFocusArea = Area.GRID;
                    gridRow = 0;
                    gridCol = 0;
                    updateFocus(getGridNode(gridRow, gridCol));
                }
            }
            case GRID -> {
                int lastCol = lastColIndexForRow(gridRow);
                if (gridCol < lastCol) {
                    gridCol++;
                    updateFocus(getGridNode(gridRow, gridCol));
                } else if (gridRow < (TOTAL_ROW_COUNT - 1)) {
                    gridRow++;
                    gridCol = 0;
                    updateFocus(getGridNode(gridRow, gridCol));
                }
            }
        }
    }

    /**
     * Acts only in the grid: up one row, and from row 0 to the quick emoji at the same index as
     * gridCol, clamped to the last one; up in the quick row does nothing.
     */
    private void moveUp() {
        if (navigationFocusArea == Area.GRID) {
            if (gridRow > 0) {
                gridRow--;
                updateFocus(getGridNode(gridRow, gridCol));
            } else if (getQuickEmojiCount() > 0) {
                focusQuickIndex(Math.min(getQuickEmojiCount() - 1, gridCol));
            }
        }
    }

    /**
     * From the quick row enters grid row 0 under the same index, capped at column 12; in the grid
     * moves down until row 8.
     */
    private void moveDown() {
        if (navigationFocusArea == Area.QUICK && gridContainer.isVisible()) {
            navigationFocusArea = Area.GRID;
            gridRow = 0;
            // getGridNode clamps the column it looks up to the row's last cell, while gridCol
            // keeps this requested value.
            gridCol = Math.min(12, quickIdx);
            logger.trace("ReactionPalette::moveDown updateFocus for r --> %d and c --> %d", gridRow, gridCol);
            updateFocus(getGridNode(gridRow, gridCol));
        } else if (navigationFocusArea == Area.GRID && gridRow < (TOTAL_ROW_COUNT - 1)) {
            gridRow++;
            logger.trace("ReactionPalette::moveDown updateFocus for r --> %d and c --> %d", gridRow, gridCol);
            updateFocus(getGridNode(gridRow, gridCol));
        }
    }

    /**
     * Scans every grid child for the highest column in row, reading a missing index as 0 as
     * GridPane does; an empty row or grid gives 0.
     */
    private int lastColIndexForRow(int row) {
        int max = 0;
        for (Node n : grid.getChildren()) {
            Integer rr = GridPane.getRowIndex(n);
            int R = rr == null ? 0 : rr;
            if (R != row) continue;
            Integer cc = GridPane.getColumnIndex(n);
            int C = cc == null ? 0 : cc;
            if (C > max) max = C;
        }
        logger.trace("ReactionPalette::lastColIndexForRow max --> %d", max);
        return max;
    }

    /**
     * Sets the keyboard position from a clicked button: its index in the quick row, or its grid
     * row and column with missing indices read as 0.
     */
    private void focusEmojiButtonFromMouse(Node node) {
        if (node == null) return;
        // find position in Grid
        if (quickRow.getChildren().contains(node)) {
            navigationFocusArea = Area.QUICK;
            quickIdx = quickRow.getChildren().indexOf(node);
        } else {
            var row = GridPane.getRowIndex(node);
            var col = GridPane.getColumnIndex(node);
            navigationFocusArea = Area.GRID;
            gridRow = row == null ? 0 : row;
            gridCol = col == null ? 0 : col;
        }
        updateFocus(node);
    }

    /**
     * Moves the focus style from the previous node to newNode; a selected button gets
     * focused-selected instead of focused. Null or the same node is ignored and leaves focusedNode
     * unchanged.
     */
    private void updateFocus(Node newNode) {
        if (newNode == null || focusedNode == newNode) {
            return;
        }
        if (focusedNode != null) {
            focusedNode.getStyleClass().remove("focused");
            focusedNode.getStyleClass().remove("focused-selected");
        }
        focusedNode = newNode;
        if (focusedNode.getStyleClass().contains("reaction-emoji-button-selected")) {
            focusedNode.getStyleClass().add("focused-selected");
        } else {
            focusedNode.getStyleClass().add("focused");
        }
        // Only grid positions scroll; the quick row lies outside the scroll pane.
        if (scroller.isVisible() && navigationFocusArea == Area.GRID) {
            ensureVisibleInScroll(scroller, focusedNode);
        }
    }

    /**
     * Scrolls horizontally just enough to bring node fully into view, converting between hvalue
     * and pixels with the scrollable width floored at 1 so content that fits causes no division by
     * zero.
     */
    private void ensureVisibleInScroll(ScrollPane scroll, Node node) {
        var content = scroll.getContent();
        if (content == null) return;
        var nodeBounds = node.getBoundsInParent();
        var contentBounds = content.getLayoutBounds();

        double viewportWidth = scroll.getViewportBounds().getWidth();
        double contentWidth = contentBounds.getWidth();
        // transform in pixel (hValue --> propertyValue)
        double current = scroll.getHvalue() * Math.max(1, contentWidth - viewportWidth);
        double nodeMin = nodeBounds.getMinX();
        double nodeMax = nodeBounds.getMaxX();
        // new position calculus
        double target = current;
        // Example: content 8000, viewport 475, hvalue 0, node spanning x 500 to 532: its right
        // edge passes 475, so target is 57 and hvalue 57 / 7525, about 0.0076.
        if (nodeMin < current) {
            target = nodeMin;
        } else if (nodeMax > current + viewportWidth) {
            target = nodeMax - viewportWidth;
        }
        double denom = Math.max(1, contentWidth - viewportWidth);
        double hValue = Math.max(0, Math.min(1, target / denom));
        logger.trace("ReactionPalette::ensureVisibleInScroll VValue --> " + hValue);
        scroll.setHvalue(hValue);
    }
    
    /**
     * Gives 0, not -1, on a row holding only the plus button or nothing.
     */
    private int getQuickEmojiCount() {
        // Tous les enfants du quickRow sauf le dernier (qui est le bouton "more")
        return Math.max(0, quickRow.getChildren().size() - 1);
    }

    /**
     * Clamps i into the emoji range so the plus button is never returned; null on an empty row.
     */
    private Node getQuickNode(int i) {
        int count = getQuickEmojiCount();
        if (count == 0) {
            return null;
        }
        i = Math.max(0, Math.min(i, count - 1));
        return quickRow.getChildren().get(i);
    }

    /**
     * Clamps the row to 0..8 and the column to that row's last occupied column, then searches
     * linearly; null when no such cell exists, as before loading.
     */
    private Node getGridNode(int r, int c) {
        r = Math.max(0, Math.min(r, TOTAL_ROW_COUNT - 1));
        c = Math.max(0, Math.min(c, lastColIndexForRow(r)));
        for (Node n : grid.getChildren()) {
            Integer rr = GridPane.getRowIndex(n);
            Integer cc = GridPane.getColumnIndex(n);
            int R = rr == null ? 0 : rr;
            int C = cc == null ? 0 : cc;
            if (R == r && C == c) {
                logger.trace("ReactionPalette::getGridNode --> found node in gride with r --> %d and c --> %d ", r, c);
                return n;
            }
        }
        return null;
    }

    /**
     * One catalogue entry with its computed grid row and column, produced by loadCatalogAsync and
     * consumed by the backing-list listener.
     */
    record PaletteCellInfo(String emoji, int row, int col) {
    }

    /**
     * Runs on any change of displayedArea; only in state NONE does it start loading, while LOADING
     * and LOADED leave the grid as it is.
     */
    private void displayStateListener(ObservableValue<? extends Area> observable, Area oldValue, Area newValue) {
        switch (paletteLoadingState.get()) {
            case NONE -> {
                loadCatalogAsync();
            }
            case LOADING -> {

            }
            case LOADED -> {

            }
        }
    }

    /**
     * Builds buttons for the added cells in a background task and, once it succeeds, places each
     * at its column and row, then marks the palette LOADED.
     */
    private void backingListChangeListener(ListChangeListener.Change<? extends PaletteCellInfo> change) {
        logger.trace("ReactionPalette::BackingListListener");
        var task = new Task<List<Pair<PaletteCellInfo, HBox>>>() {
            @Override
            protected List<Pair<PaletteCellInfo, HBox>> call() {
                // Reads only the first sub-change, which for the single addAll is the whole added
                // range; a change with none gives an empty list, yet LOADED is still set.
                if (change.next()) {
                    List<Pair<PaletteCellInfo, HBox>> preloaded = new ArrayList<>(change.getAddedSize());
                    for (PaletteCellInfo info : change.getAddedSubList()) {
                        preloaded.add(Pair.of(info, makeEmojiButton(info.emoji(), false)));
                    }
                    return preloaded;
                }
                return List.of();

            }
        };
        // onSucceeded runs on the JavaFX application thread, where the live grid may be changed;
        // GridPane.add takes the column before the row.
        task.setOnSucceeded(event -> {
            for (Pair<PaletteCellInfo, HBox> cell : task.getValue()) {
                grid.add(cell.getSecond(), cell.getFirst().col(), cell.getFirst().row());
            }
            // Once LOADED, hide detaches the internal listeners again.
            paletteLoadingState.set(PaletteLoadingState.LOADED);
        });
        AsyncTaskExecutor.submitTask(task);
    }

    /**
     * Overrides ContextMenu.hide so every close through this class, including Escape and the scene
     * filters, passes through the listener detaching.
     */
    @Override
    public void hide() {
        // Every hide detaches the backing-list and area listeners before the menu closes, except
        // while the catalogue loads, so that it still reaches the grid.
        if (paletteLoadingState.get() != PaletteLoadingState.LOADING) unplugInternalListeners();
        super.hide();
    }

    public void plugInternalListeners() {
        logger.debug("ReactionPalette::plugInternalListeners");
        // Ajout des listeners
        // Removing them first keeps a listener that is still plugged from being added twice.
        unplugInternalListeners();
        backingList.addListener(paletteCellInfoChangeListener);
        displayedArea.addListener(displayAreaListener);
    }

    /**
     * Removing a listener that is not attached has no effect, so plugInternalListeners can call
     * this first without checking.
     */
    public void unplugInternalListeners() {
        logger.debug("ReactionPalette::unplugInternalListeners");
        backingList.removeListener(paletteCellInfoChangeListener);
        displayedArea.removeListener(displayAreaListener);
    }
}
