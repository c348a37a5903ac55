/*
 * Shows a modal that lists who reacted to a message, grouped by emoji, and keeps that list
 * current. The constructor picks an inbound, outbound or owned details controller from the message
 * kind, builds the layout and then subscribes. Each map update arrives through onChange, and
 * render matches the per-emoji header and list pairs to the model's map. Each group's list is
 * plugged to its own per-emoji LiveData from that controller's model, and a shared contentRevision
 * counter drives the scroll viewport's height. close detaches everything and runs the close
 * delegate, and it is reached both from the close button and on layout detach.
 */
package io.olvid.windows.messenger.fx.modal.reactions_details;

import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.reaction.AbstractReactionGenerated;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageItem;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.EmojiHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.modal.message_infos.view.VBoxList;
import io.olvid.windows.messenger.fx.modal.reactions_details.components.ReactionGroupHeader;
import io.olvid.windows.messenger.fx.modal.reactions_details.components.ReactionInfoRow;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

public class ReactionsDetailsModalController extends BaseModalController implements LiveDataListener<Map<String, List<ReactionDetailsInfo>>> {
    private static final double MODAL_WIDTH = 500d;
    /**
     * Cap for the scroll viewport's preferred height; taller content scrolls instead of growing
     * the modal.
     */
    private static final double MAX_LIST_HEIGHT = 475d;
    private static final String ROW_SEPARATOR_STYLE = "u-row-separator";

    private final VBox root = new VBox(12d);
    private final VBox groupsContainer = new VBox();
    private final Button closeButton = new Button();
    // bumped whenever a group's rows change, so the viewport height binding is recomputed
    private final IntegerProperty contentRevision = new SimpleIntegerProperty();

    /**
     * Bound to one of the three concrete subclasses in the constructor; its model supplies both
     * the per-emoji LiveData and the unplug call made in close.
     */
    private AbstractReactionsDetailsInfoController<? extends AbstractUserMessageGenerated<?>, ? extends AbstractReactionGenerated<?>> reactionsInfoController;

    /**
     * Insertion-ordered map from emoji to that emoji's row list; reactionHeaders holds the
     * matching header under the same key, and render keeps the two maps' keys in step.
     */
    private final Map<String, VBoxList<ReactionDetailsInfo, ReactionInfoRow>> groupedReactionCollections = new LinkedHashMap<>();
    /**
     * Child listeners kept by emoji so close can remove each one from the list it was added to.
     */
    private final Map<String, ListChangeListener<Node>> vboxListeners = new HashMap<>();

    private final Map<String, ReactionGroupHeader> reactionHeaders = new LinkedHashMap<>();

    @Override
    public ModalConfiguration.ModalSize getSize() {
        // The modal takes its size from root, whose width is pinned to MODAL_WIDTH.
        return ModalConfiguration.ModalSize.SELF_SIZE;
    }

    public ReactionsDetailsModalController(MessageItem messageItem, DiscussionViewModel viewModel) {
        switch (messageItem.getKind()) {
            case DISCLAIMER, SYSTEM -> {
                reactionsInfoController = null;
                // Disclaimer and system items carry no reactions, so building the modal for them
                // fails immediately.
                throw new IllegalStateException();
            }
            case INBOUND -> reactionsInfoController = new AbstractReactionsDetailsInfoController.InboundReactionsDetailsInfoController(
                    messageItem.getInboundMessage().getItemId(),
                    viewModel,
                    this
            );
            case OUTBOUND -> reactionsInfoController = new AbstractReactionsDetailsInfoController.OutboundReactionsDetailsInfoController(
                    messageItem.getOutboundMessage().getItemId(),
                    viewModel,
                    this
            );
            case OWNED -> {
                reactionsInfoController = new AbstractReactionsDetailsInfoController.OwnedReactionsDetailsInfoController(
                        messageItem.getOwnedMessage().getItemId(),
                        viewModel,
                        this

                );
            }
        }

        // The UI is built before subscribe, so groupsContainer and the height binding already
        // exist when reaction updates start arriving.
        buildUI();
        reactionsInfoController.subscribe();
    }

    private void buildUI() {
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");
        root.setMinWidth(MODAL_WIDTH);
        root.setMaxWidth(MODAL_WIDTH);
        // Stops the root from stretching past its preferred height inside the modal host.
        root.setMaxHeight(Region.USE_PREF_SIZE);

        HBox header = new HBox();
        header.setAlignment(Pos.CENTER_LEFT);
        header.setPadding(new Insets(16, 16, 0, 16));

        Label title = new Label(ViewControllerHelper.getString("modal_reactions_title"));
        title.getStyleClass().add("u-title-xl");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        closeButton.getStyleClass().addAll("c-button");
        closeButton.setGraphic(FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20));
        closeButton.setOnAction(_ -> close());

        header.getChildren().addAll(title, spacer, closeButton);

        groupsContainer.setPadding(new Insets(4, 16, 16, 16));

        ScrollPane scrollPane = new ScrollPane(groupsContainer);
        scrollPane.setFitToWidth(true);
        scrollPane.getStyleClass().add("c-scroll-pane");
        // Preferred viewport height is the content's preferred height at the modal width, capped
        // at 475; for example, content wanting 300 gives 300, while content wanting 800 gives 475
        // with a scrollbar. The binding is recomputed when groups are added or removed, or when
        // contentRevision is bumped because a group's rows changed.
        scrollPane.prefViewportHeightProperty().bind(
                Bindings.createDoubleBinding(() -> Math.min(groupsContainer.prefHeight(MODAL_WIDTH), MAX_LIST_HEIGHT),
                        groupsContainer.getChildren(),
                        contentRevision
                )
        );

        root.getChildren().addAll(header, scrollPane);
    }

    private void render(Map<String, List<ReactionDetailsInfo>> lastReactionDetails, Map<String, List<ReactionDetailsInfo>> oldValue) {
        // With no reactions left, every group is torn down and unplugged from its LiveData, and a
        // placeholder with a sad emoji and a message is shown in their place.
        if (lastReactionDetails.isEmpty()) {
            groupsContainer.getChildren().clear();
            unplugVboxList();
            groupedReactionCollections.clear();
            reactionHeaders.clear();

            VBox emptyBox = new VBox(8d);
            emptyBox.setAlignment(Pos.CENTER);

            EmojiHelper.EmojiView sadEmoji = new EmojiHelper.EmojiView("😞");
            sadEmoji.configure(new SimpleDoubleProperty(50d));
            sadEmoji.getStyleClass().add("empty-emoji");

            Label textLabel = new Label(ViewControllerHelper.getString("reactions_details_no_reactions"));
            textLabel.getStyleClass().add("u-text-lg");

            emptyBox.getChildren().addAll(sadEmoji, textLabel);
            groupsContainer.getChildren().add(emptyBox);
            return;
        }

        groupsContainer.getChildren().removeIf(node ->
                node instanceof VBox v && v.getChildren().stream()
                        .anyMatch(c -> c instanceof Label lbl && lbl.getStyleClass().contains("empty-text"))
        );

        for (Map.Entry<String, List<ReactionDetailsInfo>> entry : lastReactionDetails.entrySet()) {
            final var emoji = entry.getKey();
            final var reactions = entry.getValue();

            // An existing group only needs its header count refreshed, because its rows follow the
            // group's own LiveData plugged in buildVBoxList.
            if (groupedReactionCollections.containsKey(emoji)) {
                ReactionGroupHeader header = reactionHeaders.get(emoji);
                if (header != null)
                    header.updateCount(reactions.size());
            } else {
                // A new emoji gets a header and a freshly plugged list, appended for now; the
                // reorder step below sets their final position.
                ReactionGroupHeader header = new ReactionGroupHeader(emoji, reactions.size());
                VBoxList<ReactionDetailsInfo, ReactionInfoRow> newBox = buildVBoxList(emoji);
                reactionHeaders.put(emoji, header);
                groupedReactionCollections.put(emoji, newBox);
                groupsContainer.getChildren().addAll(header, newBox);
            }
        }

        // drop groups whose emoji no longer has any reaction
        List<String> existing = new ArrayList<>(lastReactionDetails.keySet());
        // Keys that have a header but are missing from the new map; for example, headers for 👍 and
        // ❤️ with a new map of ❤️ and 😂 leave only 👍 to remove.
        Set<String> toRemove = new HashSet<>(reactionHeaders.keySet());
        existing.forEach(toRemove::remove);

        for (String emoji : toRemove) {
            VBoxList<ReactionDetailsInfo, ReactionInfoRow> vbox = groupedReactionCollections.remove(emoji);
            // Unplugging first stops the removed list from reacting to further LiveData updates.
            if (vbox != null) vbox.unplug();
            ReactionGroupHeader header = reactionHeaders.remove(emoji);
            groupsContainer.getChildren().removeAll(header, vbox);
        }

        // keep the groups in the order given by the model
        List<Node> reordered = new ArrayList<>(existing.size());
        for (String emoji : existing) {
            ReactionGroupHeader header = reactionHeaders.get(emoji);
            VBoxList<ReactionDetailsInfo, ReactionInfoRow> list = groupedReactionCollections.get(emoji);
            if (header != null && list != null) {
                reordered.add(header);
                reordered.add(list);
            }
        }
        // setAll replaces every child with the header and list pairs in the model's order, so any
        // node not among them, such as an earlier placeholder, is dropped as well.
        groupsContainer.getChildren().setAll(reordered);
    }


    private void unplugVboxList() {
        // Iteration holds the map's monitor; each list found is unplugged from its LiveData, but
        // the map itself is left for the caller to clear.
        synchronized (groupedReactionCollections) {
            for (String key : groupedReactionCollections.keySet()) {
                Optional<VBoxList<ReactionDetailsInfo, ReactionInfoRow>> reactionsVBoxList = Optional.ofNullable(groupedReactionCollections.get(key));
                reactionsVBoxList.ifPresent(VBoxList::unplug);
            }
        }
    }

    /**
     * Builds one emoji's row list, with a row made through ReactionInfoRow.of for each
     * ReactionDetailsInfo, styled as a rounded secondary container.
     */
    private VBoxList<ReactionDetailsInfo, ReactionInfoRow> buildVBoxList(String key) {
        VBoxList<ReactionDetailsInfo, ReactionInfoRow> vboxList = new VBoxList<>(
                ReactionInfoRow.class,
                reactionDetailsInfo -> ReactionInfoRow.of(reactionDetailsInfo)
        );

        vboxList.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-md");

        // The clip follows the list's size so rows are cut to the same 16-unit rounded corners as
        // the container.
        Rectangle clip = new Rectangle();
        clip.arcWidthProperty().set(16);
        clip.arcHeightProperty().set(16);
        clip.widthProperty().bind(vboxList.widthProperty());
        clip.heightProperty().bind(vboxList.heightProperty());
        vboxList.setClip(clip);

        // Each group watches only its own emoji's entry from the model, so rows update without
        // render rebuilding the group.
        LiveData<List<ReactionDetailsInfo>> liveData = reactionsInfoController.model.getReactionsEntryValue(key);
        vboxList.plug(liveData);

        // every row but the last gets a separator
        ListChangeListener<Node> childListener = (change) -> {
            // For example, with three rows, rows 0 and 1 carry the separator and row 2 has it
            // removed; when a fourth row is appended, row 2 gains it and row 3 does not.
            List<Node> rows = vboxList.getChildren();
            for (int i = 0; i < rows.size(); i++) {
                List<String> styles = rows.get(i).getStyleClass();
                if (i == rows.size() - 1)
                    styles.remove(ROW_SEPARATOR_STYLE);
                else if (!styles.contains(ROW_SEPARATOR_STYLE))
                    styles.add(ROW_SEPARATOR_STYLE);
            }

            // A row change alters the content height without changing groupsContainer's children,
            // so this bump is what makes the viewport binding recompute.
            contentRevision.set(contentRevision.get() + 1);
        };
        vboxList.getChildren().addListener(childListener);
        vboxListeners.put(key, childListener);

        return vboxList;
    }


    private void close() {
        // Listeners are removed through groupedReactionCollections, so this must run before that
        // map is cleared below.
        vboxListeners.forEach((key, listener) -> {
            VBoxList<ReactionDetailsInfo, ReactionInfoRow> vbox = groupedReactionCollections.get(key);
            if (vbox != null) vbox.getChildren().removeListener(listener);
        });
        vboxListeners.clear();

        unplugVboxList();
        // Unplugging the model after the lists stops the per-emoji and grouped updates at their
        // source.
        reactionsInfoController.model.unplug();
        groupedReactionCollections.clear();
        // The close delegate runs last, once every listener and subscription has been released.
        getCloseModalDelegate().run();
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        super.onLayoutAttached();
    }

    @Override
    public void onLayoutDetached() {
        // Detaching the layout runs the same cleanup as the close button; a later pass finds the
        // maps already cleared and detaches no listeners or lists.
        close();
        super.onLayoutDetached();
    }

    @Override
    public void onChange(Map<String, List<ReactionDetailsInfo>> newValue, Map<String, List<ReactionDetailsInfo>> oldValue) {
        // The new and old maps are handed on to render through ViewControllerHelper.smartUIUpdate
        // instead of render being called directly from the LiveData callback.
        ViewControllerHelper.smartUIUpdate(() -> this.render(newValue, oldValue));
    }
}
