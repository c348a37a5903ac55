/*
 * A clickable JavaFX row for the message-info list. It is a vertical box that holds an optional
 * separator line and then a horizontal row with a label, a stretching spacer, a relative date and
 * a chevron that starts hidden. update stores the InfoData item and formats its timestamp, and a
 * click pushes that item's next state, if it has one, onto the shared stack context. Subclasses
 * can bind the row to one identity id, one contact id and one pending group member id. Each
 * binding registers a listener on the matching DbCache live-data map and renders the cached value
 * through an overridable hook, and dispose clears the item and unregisters all three.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.view;

import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.livedata.info.PendingGroupMemberInfo;
import io.olvid.windows.messenger.livedata.mediator.ContactInfoLiveData;
import io.olvid.windows.messenger.misc.DateUtils;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.time.LocalDateTime;
import java.util.Objects;
import java.util.Optional;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public abstract class AbstractInfoDataListCell<Data extends InfoData> extends VBox implements DiffUtils.NodeController<Data> {
    protected final Label label;
    protected final Label date;
    protected final Region separator;
    protected final HBox mainHBox;
    protected final Node chevron;
    /**
     * Null until the first update and again after dispose. The click handler checks it before
     * reading the next state.
     */
    protected Data current;
    /**
     * The id under which the matching listener is currently registered; an empty value means no
     * listener is registered. The other two ref fields below follow the same rule.
     */
    private Optional<Id<IdentityRef>> currentIdentityRef;
    private Optional<Id<PendingGroupMember>> currentPendingRef;
    private Optional<Id<ContactRef>> currentContactRef;
    /**
     * The method references are created once and kept in fields, so removeListener receives the
     * same object that addListener was given. Two separate evaluations of this::method do not
     * compare equal.
     */
    private final LiveDataListener<Optional<IdentityInfo>> identityChangeListener;
    private final LiveDataListener<ContactInfoLiveData.ContactInfoState> contactChangeListener;
    private final LiveDataListener<Optional<PendingGroupMemberInfo>> pendingGroupMemberInfoListener;


    protected AbstractInfoDataListCell(StackContext<InfoController.InfoState> stackContext, boolean showSeparator) {
        super();
        this.label = new Label();
        this.date = new Label();
        this.separator = new Region();
        this.current = null;
        this.currentIdentityRef = Optional.empty();
        this.currentPendingRef = Optional.empty();
        this.currentContactRef = Optional.empty();
        this.identityChangeListener = this::identityChangeListener;
        this.contactChangeListener = this::contactChangeListener;
        this.pendingGroupMemberInfoListener = this::pendingGroupMemberInfoListener;

        // The separator is added before mainHBox, so it sits above the row in the VBox.
        if (showSeparator) {
            attachSeparatorAbove();
        }

        mainHBox = new HBox();
        getChildren().add(mainHBox);

        this.date.getStyleClass().add("u-title-lg");


        this.mainHBox.setAlignment(Pos.CENTER_LEFT);

        {
            Region spacer = new Region();
            HBox.setHgrow(spacer, Priority.ALWAYS);

            // Only a left margin of 12 is set, which indents the label from the row's left edge.
            HBox.setMargin(this.label, new Insets(0.0, 0.0, 0.0, 12.0));

            this.mainHBox.getChildren().addAll(this.label, spacer, this.date);
        }

        setOnMouseClicked(x -> {
            if (this.current != null) {
                // An item with no next state makes the click do nothing.
                this.current.getNextState().ifPresent(stackContext::pushState);
            }
        });

        this.chevron = FxIcons.icon(FxIcons.CHEVRON(), 20.0, 20.0);
        this.chevron.getStyleClass().add("fx-icon--on-primary");
        this.mainHBox.getChildren().add(this.chevron);
        // Tying managed to visible means the hidden chevron takes no layout space; subclasses only
        // need to toggle its visibility.
        this.chevron.managedProperty().bind(this.chevron.visibleProperty());
        this.chevron.setVisible(false);
    }

    @Override
    public void update(Data item) {
        this.current = item;

        Optional<Long> timestamp = item.getTimestamp();
        if (timestamp.isPresent()) {
            LocalDateTime localDateTime = DateUtils.of(timestamp.get());
            this.date.setText(DateUtils.formatRelativeDateAndTime(localDateTime));
        } else {
            // When the item has no timestamp, a null text clears any date left over from the item
            // this cell showed before.
            this.date.setText(null);
        }
    }

    public Data getValue() {
        return this.current;
    }

    public void dispose() {
        this.current = null;
        updateIdentityRefListener(Optional.empty());
        updateContactRefListener(Optional.empty());
        updatePendingMemberListener(Optional.empty());
    }

    public Node getNode() {
        return this;
    }

    /**
     * Swaps the identity binding in two steps. First, if the cell is bound to an id other than
     * refId (including when refId is empty), it removes that listener. Then, if the cell is
     * unbound and refId is present, it registers under refId. For example, bound to A: a call with
     * B moves the listener to B, a call with A leaves it alone, and a call with empty just
     * unbinds. The hook is re-rendered in every case.
     */
    protected final void updateIdentityRefListener(Optional<Id<IdentityRef>> refId) {
        if (this.currentIdentityRef.isPresent() && !this.currentIdentityRef.equals(refId)) {
            DbCache.getInstance().identityInfoMapLiveData.removeListener(this.currentIdentityRef.get(), this.identityChangeListener);
            this.currentIdentityRef = Optional.empty();
        }
        if (this.currentIdentityRef.isEmpty() && refId.isPresent()) {
            DbCache.getInstance().identityInfoMapLiveData.addListener(refId.get(), this.identityChangeListener);
            this.currentIdentityRef = refId;
        }
        renderIdentityFromCache();
    }

    private void renderIdentityFromCache() {
        Optional<IdentityInfo> current = Optional.empty();
        if (this.currentIdentityRef.isPresent()) {
            Optional<IdentityInfo> cached = DbCache.getInstance().identityInfoMapLiveData.getCurrentValue(this.currentIdentityRef.get());
            // A null result from the cache is treated like an unbound cell, so the hook receives
            // Optional.empty().
            if (cached != null) {
                current = cached;
            }
        }

        updateWithIdentityInfo(current);
    }

    /**
     * Uses the same remove-then-add steps as updateIdentityRefListener, but on the contact map.
     */
    protected final void updateContactRefListener(Optional<Id<ContactRef>> refId) {
        if (this.currentContactRef.isPresent() && !this.currentContactRef.equals(refId)) {
            DbCache.getInstance().contactRefInfoMapLiveData.removeListener(this.currentContactRef.get(), this.contactChangeListener);
            this.currentContactRef = Optional.empty();
        }
        if (this.currentContactRef.isEmpty() && refId.isPresent()) {
            DbCache.getInstance().contactRefInfoMapLiveData.addListener(refId.get(), this.contactChangeListener);
            this.currentContactRef = refId;
        }
        renderContactFromCache();
    }

    private void renderContactFromCache() {
        // A new Computing state is the default whenever no contact is bound or the cache returns
        // null.
        ContactInfoLiveData.ContactInfoState current = new ContactInfoLiveData.ContactInfoState.Computing();
        if (this.currentContactRef.isPresent()) {
            ContactInfoLiveData.ContactInfoState cached = DbCache.getInstance().contactRefInfoMapLiveData.getCurrentValue(this.currentContactRef.get());
            if (cached != null) {
                current = cached;
            }
        }

        updateWithContactInfo(current);
    }


    /**
     * Uses the same remove-then-add steps as the identity and contact versions, but on the pending
     * group member map.
     */
    protected final void updatePendingMemberListener(Optional<Id<PendingGroupMember>> refId) {
        if (this.currentPendingRef.isPresent() && !this.currentPendingRef.equals(refId)) {
            DbCache.getInstance().pendingGroupMemberInfoLiveData.removeListener(this.currentPendingRef.get(), this.pendingGroupMemberInfoListener);
            this.currentPendingRef = Optional.empty();
        }
        if (this.currentPendingRef.isEmpty() && refId.isPresent()) {
            DbCache.getInstance().pendingGroupMemberInfoLiveData.addListener(refId.get(), this.pendingGroupMemberInfoListener);
            this.currentPendingRef = refId;
        }
        renderPendingMemberFromCache();
    }

    private void renderPendingMemberFromCache() {
        Optional<PendingGroupMemberInfo> current = Optional.empty();
        if (this.currentPendingRef.isPresent()) {
            Optional<PendingGroupMemberInfo> cached = DbCache.getInstance().pendingGroupMemberInfoLiveData.getCurrentValue(this.currentPendingRef.get());
            // Null from the cache falls back to Optional.empty(), as in the identity case.
            if (cached != null) {
                current = cached;
            }
        }

        updateWithPendingMemberInfo(current);
    }



    /**
     * No-op hooks. Subclasses override the ones they need to draw the bound identity, contact or
     * pending member. Each is called after every rebind and after every listener-triggered
     * re-render.
     */
    protected void updateWithContactInfo(ContactInfoLiveData.ContactInfoState contactInfo) {}
    protected void updateWithIdentityInfo(Optional<IdentityInfo> identityInfo) {}
    protected void updateWithPendingMemberInfo(Optional<PendingGroupMemberInfo> pendingMemberInfo) {}


    private void attachSeparatorAbove() {
        // Binding managed to visible lets a hidden separator collapse out of the layout instead of
        // leaving a gap.
        this.separator.managedProperty().bind(this.separator.visibleProperty());
        this.separator.getStyleClass().addAll("u-line", "u-line--primary");

        getChildren().add(this.separator);

        VBox.setMargin(this.separator, new Insets(0.0, 12.0, 0.0, 12.0));

        // hide the separator when this cell is the first child of its parent
        // Visibility is recalculated only when the parent's child list changes.
        ListChangeListener<Node> childrenListener = c -> {
            ObservableList<? extends Node> list = c.getList();
            if (list.isEmpty())
                return;
            // An identity check is used because the question is whether this exact node is the
            // parent's first child.
            boolean isFirst = list.get(0) == this;
            this.separator.setVisible(! isFirst);
        };
        // The children listener follows the cell to each new parent and is detached from the old
        // one, so it is never left on a former parent's child list.
        parentProperty().addListener((observable, oldValue, newValue) -> {
            if (oldValue != null)
                oldValue.getChildrenUnmodifiable().removeListener(childrenListener);
            if (newValue == null)
                return;

            newValue.getChildrenUnmodifiable().addListener(childrenListener);
        });
    }

    private void identityChangeListener(Optional<IdentityInfo> newValue, Optional<IdentityInfo> oldValue) {
        // Equal values are ignored. Otherwise the render reads back from the cache by the stored
        // ref rather than using newValue, so it reflects whatever id is bound at that moment.
        if (Objects.equals(newValue, oldValue))
            return;

        ViewControllerHelper.smartUIUpdate(this::renderIdentityFromCache);
    }

    private void contactChangeListener(ContactInfoLiveData.ContactInfoState newValue, ContactInfoLiveData.ContactInfoState oldValue) {
        if (Objects.equals(newValue, oldValue))
            return;

        ViewControllerHelper.smartUIUpdate(this::renderContactFromCache);
    }

    private void pendingGroupMemberInfoListener(Optional<PendingGroupMemberInfo> newValue, Optional<PendingGroupMemberInfo> oldValue) {
        if (Objects.equals(newValue, oldValue))
            return;

        ViewControllerHelper.smartUIUpdate(this::renderPendingMemberFromCache);
    }
}
