package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.EditableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Popup;
import javafx.stage.PopupWindow;

/**
 * Floating candidate list shown above the editor caret while the user is typing
 * a mention. Driven by {@link MentionViewModel#statusProperty()}.
 */
public class MentionPicker {

    private static final PseudoClass SELECTED = PseudoClass.getPseudoClass("selected");
    private static final double ROW_HEIGHT = 36.0;
    private static final int VISIBLE_ROWS = 4;
    private static final double MAX_WIDTH = 300.0;
    private static final double WIDTH_PADDING = 24.0;

    private final MentionViewModel mentionViewModel;
    private final EditableStyledArea editor;

    private final ObservableList<MentionCandidate> filteredCandidates = FXCollections.observableArrayList();
    /** Lazy-loaded full list of candidates. Null until loaded. */
    private List<MentionCandidate> allCandidates = null;
    /** Set while an off-FX-thread candidate load is in flight. */
    private boolean candidatesLoading = false;
    /** If a Filter arrives while loading, its text is stashed here and replayed after load. */
    private String pendingFilterAfterLoad = null;
    private final IntegerProperty selectedIndex = new SimpleIntegerProperty(-1);
    private final List<Runnable> rowSelectActions = new ArrayList<>();

    private EventHandler<KeyEvent> keyboardFilter;
    private ChangeListener<Boolean> focusListener;
    private ChangeListener<MentionViewModel.MentionStatus> statusListener;
    private ListChangeListener<MentionCandidate> candidatesListener;
    private ChangeListener<Number> selectedIndexListener;
    private final LiveDataListener<List<ContactInfo>> contactsInfoListener;
    private final LiveDataListener<List<OwnedIdentityInfo>> ownedIdentitiesInfoListener;

    private String currentFilterText = "";

    private final VBox rowsContainer = new VBox();
    private final ScrollPane scroll = new ScrollPane(rowsContainer);
    private final VBox content = new VBox();
    private final Popup popup = new Popup();

    public MentionPicker(MentionViewModel mentionViewModel, EditableStyledArea editor) {
        this.mentionViewModel = mentionViewModel;
        this.editor = editor;

        content.getStyleClass().addAll(
                "mention-picker",
                "o-container",
                "o-container--secondary",
                "o-container--bordered",
                "o-container--round-sm"
        );
        // 4 rows of 36 px give a 144 px cap; longer lists scroll.
        content.setMaxHeight(VISIBLE_ROWS * ROW_HEIGHT);
        content.setMaxWidth(MAX_WIDTH);
        content.setSpacing(0);

        rowsContainer.setFillWidth(true);
        rowsContainer.getStyleClass().addAll("o-container", "o-container--secondary");
        // The picker must not take focus from the editor.
        rowsContainer.setFocusTraversable(false);
        scroll.getStyleClass().add("c-scroll-pane");
        scroll.setFitToWidth(true);
        scroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scroll.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        scroll.setMaxHeight(VISIBLE_ROWS * ROW_HEIGHT);
        scroll.setFocusTraversable(false);
        content.setFocusTraversable(false);
        // Consume navigation keys before they reach the scroll pane / rows container.
        scroll.addEventFilter(KeyEvent.KEY_PRESSED, e -> {
            switch (e.getCode()) {
                case DOWN, UP, ENTER, TAB, ESCAPE -> e.consume();
                default -> {}
            }
        });
        content.getChildren().add(scroll);

        popup.setAutoHide(false); // we drive show/hide manually from the MentionStatus
        popup.setAnchorLocation(PopupWindow.AnchorLocation.CONTENT_BOTTOM_LEFT);
        popup.getContent().add(content);
        // Fires on every hide, including End, EndEveryone, Escape and focus loss. Resetting the
        // preferred width to USE_COMPUTED_SIZE lets fitPopupWidth measure the natural width again
        // on the next show.
        popup.setOnHiding(e -> {
            filteredCandidates.clear();
            selectedIndex.set(-1);
            // A width left over from a long name would otherwise keep the popup wide for shorter
            // lists.
            content.setPrefWidth(Region.USE_COMPUTED_SIZE);
            // Drop the candidate cache so the next '@' starts from a clean slate.
            allCandidates = null;
        });

        contactsInfoListener = (newValue, oldValue) -> ViewControllerHelper.smartUIUpdate(this::invalidateCandidates);
        ownedIdentitiesInfoListener = (newValue, oldValue) -> ViewControllerHelper.smartUIUpdate(this::invalidateCandidates);
        DbCache.getInstance().contactsInfo.addListener(contactsInfoListener);
        DbCache.getInstance().ownedIdentitiesInfo.addListener(ownedIdentitiesInfoListener);

        // Each time the popup shows: re-install the key filter on its scene and copy the main
        // stage's stylesheets onto it.
        popup.setOnShowing(e -> {
            var scene = popup.getScene();
            if (scene == null) return;
            // Removing before adding keeps a single registration, even though this runs on every
            // show.
            if (keyboardFilter != null) {
                scene.removeEventFilter(KeyEvent.KEY_PRESSED, keyboardFilter);
                scene.addEventFilter(KeyEvent.KEY_PRESSED, keyboardFilter);
            }
            if (ViewControllerHelper.MAIN_STAGE == null) return;
            scene.getStylesheets().setAll(ViewControllerHelper.MAIN_STAGE.getScene().getStylesheets());
        });
        // Copy the main stage's stylesheets onto any new scene the content is attached to.
        content.sceneProperty().addListener((obs, oldScene, newScene) -> {
            if (newScene == null || ViewControllerHelper.MAIN_STAGE == null) return;
            newScene.getStylesheets().setAll(ViewControllerHelper.MAIN_STAGE.getScene().getStylesheets());
        });

        // The status is handled on a later FX pulse, not inside the property's own change
        // notification.
        statusListener = (obs, oldS, newS) -> Platform.runLater(() -> onStatusChanged(newS));
        mentionViewModel.statusProperty().addListener(statusListener);

        candidatesListener = change -> rebuildRows();
        filteredCandidates.addListener(candidatesListener);

        selectedIndexListener = (obs, oldIdx, newIdx) -> {
            applySelectedPseudoClass(newIdx.intValue());
            ensureRowVisible(newIdx.intValue());
        };
        selectedIndex.addListener(selectedIndexListener);

        focusListener = (obs, wasFocused, isFocused) -> {
            if (!isFocused) {
                // The picker is hidden first, then the ongoing mention is cancelled.
                hide();
                mentionViewModel.cancelOngoing();
            }
        };
        // Losing editor focus closes the picker and cancels the ongoing mention.
        editor.focusedProperty().addListener(focusListener);

        installKeyboardHandler();
    }

    private void onStatusChanged(MentionViewModel.MentionStatus status) {
        switch (status) {
            case MentionViewModel.MentionStatus.Filter filter -> show(filter.text());
            case MentionViewModel.MentionStatus.End end -> {
                hide();
                insertSelectedMention(end);
            }
            case MentionViewModel.MentionStatus.EndEveryone endEveryone -> {
                hide();
                insertEveryoneMention(endEveryone);
            }
            default -> hide();
        }
    }

    private void show(String filterText) {
        // A null filter is stored as empty, so row highlighting never has to handle null.
        this.currentFilterText = filterText == null ? "" : filterText;
        // Lazy-load the candidate list off the FX thread. If the load is already in flight,
        // the filter text is captured into pendingFilterAfterLoad and replayed when the load
        // completes.
        if (allCandidates == null) {
            triggerAsyncCandidateLoad(currentFilterText);
            return;
        }
        var filtered = MentionCandidatesLoader.filter(allCandidates, filterText);
        boolean showEveryone = isCurrentDiscussionAGroup() && everyoneMatches(filterText);
        if (filtered.isEmpty() && !showEveryone) {
            hide();
            return;
        }
        List<MentionCandidate> rendered = new ArrayList<>(filtered.size() + 1);
        if (showEveryone) {
            rendered.add(EVERYONE_SENTINEL);
        }
        rendered.addAll(filtered);
        // setAll fires candidatesListener, which rebuilds the rows. The rows must exist before the
        // index is set below, because the selected pseudo-class is applied to the current rows.
        filteredCandidates.setAll(rendered);
        // Every new filter result starts with the first row selected.
        selectedIndex.set(0);
        showPopup();
    }

    private void hide() {
        popup.hide();
    }

    /**
     * Drops the candidate cache, cancels any pending replay and hides the picker.
     */
    public void resetCandidateCache() {
        // Clearing candidatesLoading lets the next show start a fresh load even if an earlier one
        // is still running.
        allCandidates = null;
        candidatesLoading = false;
        pendingFilterAfterLoad = null;
        ViewControllerHelper.smartUIUpdate(this::hide);
    }

    /**
     * Eagerly load the candidate cache for the current discussion. No-op if the cache is
     * already populated or a load is in flight.
     */
    public void preloadCandidates() {
        // Prevents a second concurrent load and a reload of an already filled cache.
        if (allCandidates != null || candidatesLoading) return;
        triggerAsyncCandidateLoad(null);
    }

    private void invalidateCandidates() {
        allCandidates = null;
        candidatesLoading = false;
        // If the picker is currently visible, re-load off the FX thread and recompute the rows
        // when the load completes. If it's hidden, the next Filter status starts a fresh load.
        if (popup.isShowing() && mentionViewModel.statusProperty().get() instanceof MentionViewModel.MentionStatus.Filter f) {
            triggerAsyncCandidateLoad(f.text());
        }
    }

    private void showPopup() {
        var caretOpt = editor.getCaretBounds();
        // Without caret bounds or an attached scene, the popup is neither shown nor moved, but
        // filteredCandidates has already been updated.
        if (caretOpt.isEmpty() || editor.getScene() == null) {
            return;
        }
        Bounds caret = caretOpt.get();
        double x = caret.getMinX();
        double y = caret.getMinY();

        if (popup.isShowing()) {
            // Already open: only move the anchor.
            popup.setAnchorX(x);
            popup.setAnchorY(y);
        } else {
            // With the CONTENT_BOTTOM_LEFT anchor, the popup's bottom-left corner sits at the
            // caret's top-left, so the list opens above the typed text.
            popup.show(editor.getScene().getWindow(), x, y);
        }
        // After the scene is laid out, shrink the popup to fit the longest row (capped at MAX_WIDTH).
        Platform.runLater(this::fitPopupWidth);
    }

    private void fitPopupWidth() {
        if (!popup.isShowing()) return;
        content.applyCss();
        content.layout();
        double natural = content.prefWidth(-1);
        if (natural > 0) {
            // For example, a natural width of 200 gives 224, and a natural width of 290 is capped
            // at 300.
            content.setPrefWidth(Math.min(natural + WIDTH_PADDING, MAX_WIDTH));
        }
    }

    /**
     * Kick off a background candidate load on the executor. When done, publish the result back
     * to {@link #allCandidates} on the FX thread, then replay the originating filter if the
     * picker is still asking for one.
     * <p>
     * While a load is in flight, further calls only update {@link
     * #pendingFilterAfterLoad} so we don't spawn duplicate work.
     */
    private void triggerAsyncCandidateLoad(String filterToReplayWith) {
        // The newest filter text is stored before the in-flight check, so when several Filter
        // statuses arrive during one load, only the last one is replayed. A load started by
        // preloadCandidates passes null here, and that load never opens the picker.
        pendingFilterAfterLoad = filterToReplayWith;
        if (candidatesLoading) return;
        Discussion discussion = DiscussionSelectionModel.getInstance()
                .getSelectedDiscussionLiveData()
                .getValue();
        // With no selected discussion, an empty list is cached and nothing is replayed. The next
        // show() then filters an empty list and hides instead of starting a load.
        if (discussion == null) {
            allCandidates = List.of();
            return;
        }
        // Set only after the discussion check, so the empty-list path never leaves the flag stuck
        // at true.
        candidatesLoading = true;
        AsyncTaskExecutor.submitTask(() -> {
            List<MentionCandidate> loaded;
            try {
                loaded = MentionCandidatesLoader.load(discussion);
            } catch (Exception e) {
                AppLogger.e("MentionPicker: candidate load failed", e);
                // A failed load caches an empty list. The picker then hides for this mention
                // rather than retrying on every keystroke.
                loaded = List.of();
            }
            final List<MentionCandidate> finalLoaded = loaded;
            // The result is published and candidatesLoading is cleared inside this update, so the
            // cache fields are only assigned from here or from the picker's own handlers.
            ViewControllerHelper.smartUIUpdate(() -> {
                allCandidates = finalLoaded;
                candidatesLoading = false;
                String filter = pendingFilterAfterLoad;
                pendingFilterAfterLoad = null;
                // Only render if the user is still typing the @ token; if the status has
                // already moved on, the result is stale.
                if (filter != null && mentionViewModel.statusProperty().get() instanceof MentionViewModel.MentionStatus.Filter) {
                    show(filter);
                }
            });
        });
    }

    private boolean isCurrentDiscussionAGroup() {
        Discussion discussion = DiscussionSelectionModel.getInstance()
                .getSelectedDiscussionLiveData()
                .getValue();
        return discussion != null && discussion.getGroupId().isPresent();
    }

    /** True if the filter is empty or a prefix of "everyone", "all" or the localized command. */
    private boolean everyoneMatches(String filterText) {
        String filter = StringUtils.unAccent(filterText == null ? "" : filterText.trim());
        if (filter.isEmpty()) return true;
        if ("everyone".startsWith(filter) || "all".startsWith(filter)) return true;
        String localized = ViewControllerHelper.getString("mention_everyone_command");
        return localized != null && StringUtils.unAccent(localized).startsWith(filter);
    }

    /**
     * Sentinel candidate used to render the @everyone row.
     */
    private static final MentionCandidate EVERYONE_SENTINEL =
            new MentionCandidate(new byte[0], "@everyone", null, null);

    private void rebuildRows() {
        rowsContainer.getChildren().clear();
        rowSelectActions.clear();
        for (int i = 0; i < filteredCandidates.size(); i++) {
            final int index = i;
            MentionCandidate candidate = filteredCandidates.get(i);
            HBox row;
            Runnable onSelect;
            // Identity comparison: only the shared sentinel instance renders the everyone row.
            if (candidate == EVERYONE_SENTINEL) {
                row = buildEveryoneRow();
                onSelect = mentionViewModel::validateMentionEveryone;
            } else {
                row = buildCandidateRow(candidate);
                onSelect = () -> mentionViewModel.validateMention(candidate.bytesIdentity(), candidate.displayName());
            }
            // Clicking first moves the selection to the clicked row, then validates that row's
            // candidate.
            row.setOnMouseClicked(e -> {
                selectedIndex.set(index);
                onSelect.run();
            });
            row.setOnMouseEntered(e -> selectedIndex.set(index));
            rowsContainer.getChildren().add(row);
            rowSelectActions.add(onSelect);
        }
        if (popup.isShowing()) {
            showPopup();
        }
    }

    private void applySelectedPseudoClass(int idx) {
        var rows = rowsContainer.getChildren();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).pseudoClassStateChanged(SELECTED, i == idx);
        }
    }

    /**
     * Scroll the picker so the row at {@code idx} is fully visible inside the
     * ScrollPane's viewport, by setting the vvalue directly.
     */
    private void ensureRowVisible(int idx) {
        if (idx < 0 || idx >= rowsContainer.getChildren().size()) return;
        // Run later because the container and viewport heights are only up to date after layout.
        Platform.runLater(() -> {
            double viewport = scroll.getViewportBounds().getHeight();
            double contentHeight = rowsContainer.getHeight();
            double scrollable = contentHeight - viewport;
            if (scrollable <= 0) return; // no need to scroll

            // Row positions assume every row is exactly ROW_HEIGHT with no spacing, which newRow
            // enforces. For example, 10 rows give 360 px of content; with a 144 px viewport, 216
            // px is scrollable. Selecting index 5 at the top gives a row spanning 180 to 216, so
            // newTop is 72 and vvalue is 72/216, about 0.33.
            double rowTop = idx * ROW_HEIGHT;
            double rowBottom = rowTop + ROW_HEIGHT;
            double currentTop = scroll.getVvalue() * scrollable;

            double newTop;
            if (rowTop < currentTop) {
                newTop = rowTop;
            } else if (rowBottom > currentTop + viewport) {
                newTop = rowBottom - viewport;
            } else {
                return; // already visible
            }
            scroll.setVvalue(Math.max(0, Math.min(1, newTop / scrollable)));
        });
    }

    private HBox buildCandidateRow(MentionCandidate candidate) {
        var row = newRow();
        var bubble = new IdentityBubble(12d);
        bubble.setColorByteSource(candidate.bytesIdentity());
        if (candidate.displayName() != null && !candidate.displayName().isEmpty()) {
            bubble.setInitial(Optional.of(candidate.displayName().charAt(0)));
        }
        // A contact's photo takes precedence; the owned identity's photo is used only when there
        // is no contact.
        if (candidate.contact() != null) {
            candidate.contact().getCustomPhotoUrlOrPhotoUrl().ifPresent(url -> bubble.setPhotoUrlRelPath(Optional.of(url)));
        } else if (candidate.selfIdentity() != null) {
            candidate.selfIdentity().detailsInfo().photoUrl().ifPresent(url -> bubble.setPhotoUrlRelPath(Optional.of(url)));
        }
        // TextFlow (instead of a single Label) lets us wrap each matched substring in a
        // highlighted Text node so the user can see why the row matched.
        var name = buildHighlightedName(candidate.displayName(), currentFilterText);
        name.getStyleClass().addAll("u-text-md", "u-text-primary");
        HBox.setHgrow(name, Priority.ALWAYS);
        row.getChildren().addAll(bubble, name);
        return row;
    }

    /**
     * Build a {@link TextFlow} that highlights the substrings of {@code displayName} that
     * match {@code filterText}, using {@link StringUtils#highlightString(String, String)}.
     */
    private TextFlow buildHighlightedName(String displayName, String filterText) {
        TextFlow flow = new TextFlow();
        if (displayName == null || displayName.isEmpty()) return flow;

        // Only the filter is trimmed and unaccented; the display name is passed unchanged and is
        // sliced with the returned ranges.
        String unaccentedFilter = StringUtils.unAccent(filterText == null ? "" : filterText.trim());
        if (unaccentedFilter.isEmpty()) {
            flow.getChildren().add(plainTextRun(displayName));
            return flow;
        }

        List<StringUtils.HighlightRange> ranges = StringUtils.highlightString(displayName, unaccentedFilter);
        if (ranges.isEmpty()) {
            flow.getChildren().add(plainTextRun(displayName));
            return flow;
        }

        // Text between, before and after the ranges is emitted as plain runs. For example, with
        // the name "Alice Martin" and the range [6,9), the runs are "Alice ", "Mar" and "tin".
        int cursor = 0;
        for (var r : ranges) {
            if (r.start() > cursor) {
                flow.getChildren().add(plainTextRun(displayName.substring(cursor, r.start())));
            }
            flow.getChildren().add(highlightedTextRun(displayName.substring(r.start(), r.end())));
            cursor = r.end();
        }
        if (cursor < displayName.length()) {
            flow.getChildren().add(plainTextRun(displayName.substring(cursor)));
        }
        return flow;
    }

    private Text plainTextRun(String s) {
        Text t = new Text(s);
        t.getStyleClass().add("u-text-primary");
        return t;
    }

    private Text highlightedTextRun(String s) {
        Text t = new Text(s);
        t.getStyleClass().addAll("u-text-primary", "mention-picker-name-highlight");
        return t;
    }

    private HBox buildEveryoneRow() {
        var row = newRow();
        var bubble = new IdentityBubble(12d);
        bubble.setGroup(true);
        bubble.setColorByteSource(new byte[0]);
        var text = new VBox();
        text.setSpacing(0);

        var title = new Label("@" + ViewControllerHelper.getString("mention_everyone_command"));
        title.getStyleClass().addAll("u-text-md", "u-text-primary");
        var subtitle = new Label(ViewControllerHelper.getString("mention_everyone_explanation"));
        subtitle.getStyleClass().addAll("u-text-xs", "u-text-secondary");

        text.getChildren().addAll(title, subtitle);
        HBox.setHgrow(text, Priority.ALWAYS);

        row.getChildren().addAll(bubble, text);
        return row;
    }

    private HBox newRow() {
        var row = new HBox();
        row.getStyleClass().addAll( "mention-picker-row");
        row.setAlignment(Pos.CENTER_LEFT);
        row.setSpacing(12);
        row.setPadding(new Insets(6, 12, 6, 12));
        // Min and max are both fixed so that ensureRowVisible can compute row offsets as index
        // times ROW_HEIGHT.
        row.setMinHeight(ROW_HEIGHT);
        row.setMaxHeight(ROW_HEIGHT);
        return row;
    }

    private void installKeyboardHandler() {
        keyboardFilter = event -> {
            // When the popup is hidden or has no rows, every key goes through to the editor
            // untouched.
            if (!popup.isShowing() || filteredCandidates.isEmpty()) {
                return;
            }
            switch (event.getCode()) {
                case DOWN -> {
                    // Clamped at the last row and at row 0, with no wrap-around.
                    selectedIndex.set(Math.min(filteredCandidates.size() - 1, selectedIndex.get() + 1));
                    event.consume();
                }
                case UP -> {
                    selectedIndex.set(Math.max(0, selectedIndex.get() - 1));
                    event.consume();
                }
                case ENTER, TAB -> {
                    int idx = selectedIndex.get();
                    // Outside the range of available actions, ENTER and TAB are not consumed and
                    // reach the editor.
                    if (idx >= 0 && idx < rowSelectActions.size()) {
                        rowSelectActions.get(idx).run();
                        event.consume();
                    }
                }
                case ESCAPE -> {
                    mentionViewModel.cancelOngoing();
                    event.consume();
                }
                default -> {
                    // let the editor handle characters/backspace
                }
            }
        };
        // Attached to the editor; the popup scene gets the same filter when the popup shows.
        editor.addEventFilter(KeyEvent.KEY_PRESSED, keyboardFilter);
    }

    public void destroy() {
        if (popup.getScene() != null && keyboardFilter != null) {
            popup.getScene().removeEventFilter(KeyEvent.KEY_PRESSED, keyboardFilter);
        }
        popup.hide();
        editor.removeEventFilter(KeyEvent.KEY_PRESSED, keyboardFilter);
        // Listeners on the shared DbCache and the view model would otherwise keep this picker
        // reachable after its editor is gone.
        editor.focusedProperty().removeListener(focusListener);
        mentionViewModel.statusProperty().removeListener(statusListener);
        filteredCandidates.removeListener(candidatesListener);
        selectedIndex.removeListener(selectedIndexListener);
        DbCache.getInstance().contactsInfo.removeListener(contactsInfoListener);
        DbCache.getInstance().ownedIdentitiesInfo.removeListener(ownedIdentitiesInfoListener);
    }

    private void insertSelectedMention(MentionViewModel.MentionStatus.End end) {
        // An End status without an identity inserts nothing.
        if (end.bytesIdentity() == null) return;
        // A U+FEFF is appended after the mention text.
        String mentionText = MentionUtils.formatMentionText(end.displayName()) + "\uFEFF";
        // The style length includes the trailing U+FEFF, so the mention span covers it.
        var segmentStyle = new SegmentStyle.Style.Mention(end.bytesIdentity(), false, mentionText.length());
        // Defer the editor mutation to the next FX pulse, clamping the range to the current text length.
        Platform.runLater(() -> {
            int currentLen = editor.getLength();
            // Clamped because the text may have changed since the status was produced. For
            // example, with rangeStart 5, rangeEnd 12 and length 10, the replacement covers 5 to
            // 10. A start past the end gives an empty range and nothing is inserted.
            int rs = Math.max(0, Math.min(end.rangeStart(), currentLen));
            int re = Math.max(rs, Math.min(end.rangeEnd(), currentLen));
            if (re <= rs) return;
            editor.insertMention(rs, re, mentionText, segmentStyle);
            // Mention bookkeeping is refreshed only after the text has actually been replaced.
            mentionViewModel.updateMentions(editor, -1);
        });
    }

    private void insertEveryoneMention(MentionViewModel.MentionStatus.EndEveryone end) {
        String mentionText = "@" + ViewControllerHelper.getString("mention_everyone_command") + "\uFEFF";
        var segmentStyle = new SegmentStyle.Style.Mention(null, true, mentionText.length());
        Platform.runLater(() -> {
            int currentLen = editor.getLength();
            int rs = Math.max(0, Math.min(end.rangeStart(), currentLen));
            int re = Math.max(rs, Math.min(end.rangeEnd(), currentLen));
            if (re <= rs) return;
            editor.insertMention(rs, re, mentionText, segmentStyle);
            mentionViewModel.updateMentions(editor, -1);
        });
    }
}
