/*
 * Builds, in code rather than FXML, a card asking the user to accept or discard an introduction.
 * The text names the discussion and, when the mediator is a known contact, the mediator too. The
 * constructor lays out the card, subscribes to the mediator's cached contact info keyed by its
 * contact id, and wires the buttons. Incoming info updates rebind the message text. The
 * subscription is dropped when the layout is detached or once an answer is sent. Both buttons act
 * only while the invitation waits for our acceptance and an owned identity is selected, then
 * disable themselves.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.invitation_embedded;

import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;

import java.util.Optional;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

public class MediatorInvitationController extends BaseViewController {
    private final Text invitation_message_info;
    private final Button invitationAccept;
    private final Button invitationDiscard;
    private final StackPane container;

    private final Invitation invitation;
    private final StringProperty discussionTitle;

    public MediatorInvitationController(Invitation invitation, StringProperty discussionTitle) {
        invitation_message_info = new Text();
        invitationAccept = new Button(ViewControllerHelper.getString("button_label_accept"));
        invitationDiscard = new Button(ViewControllerHelper.getString("button_label_discard"));

        container = new StackPane();

        this.invitation = invitation;
        this.discussionTitle = discussionTitle;

        invitation_message_info.getStyleClass().add("u-title-md");
        invitation_message_info.setTextAlignment(TextAlignment.JUSTIFY);
        HBox messageBox = new HBox(invitation_message_info);
        messageBox.setPrefHeight(100);
        messageBox.setPrefWidth(200);

        invitationDiscard.getStyleClass().addAll("c-button", "c-button--danger-outline", "u-text-lg");
        ButtonSizeHelper.applyWithPadding(invitationDiscard, ButtonSizeHelper.Size.MD);
        invitationAccept.getStyleClass().addAll("c-button", "c-button--primary", "u-text-lg");
        ButtonSizeHelper.applyWithPadding(invitationAccept, ButtonSizeHelper.Size.MD);

        HBox buttonsBox = new HBox(invitationDiscard, invitationAccept);
        buttonsBox.setAlignment(Pos.CENTER_RIGHT);
        buttonsBox.getStyleClass().addAll("o-stack", "o-stack--md");

        VBox card = new VBox(messageBox, buttonsBox);
        card.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--inset-md");
        container.getChildren().add(card);
        container.getStyleClass().addAll("o-stack", "o-stack--md", "o-container", "o-container--inset-horizontal-md");

        // we listen to updates about the mediator's Info
        Optional<ContactRef> mediatorOpt = invitation.getMediatorRef();
        // A listener is added only when both a mediator ref and its contact id exist; otherwise
        // the generic message is set at once. On the subscribing path, the text is filled only
        // when the listener reports a value.
        if (mediatorOpt.isPresent() && mediatorOpt.get().getContactId().isPresent()) {
            DbCache.getInstance().contactInfoMapLiveData.addListener(mediatorOpt.get().getContactId().get(), mediatorInfoChangeListener);
        } else {
            updateInvitationMessageInfo(Optional.empty());
        }

        invitationAccept.setOnAction(actionEvent -> handleInvitationAccept(actionEvent));
        invitationDiscard.setOnAction(actionEvent -> handleInvitationDiscard(actionEvent));
        bindLifecycle();
    }

    @Override
    public Region getLayout() {
        return container;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {
        // Detaching ends the subscription so the cache stops calling into a view that is no longer
        // shown.
        removeListener();
    }



    /**
     * The contact id is looked up again from the invitation, giving the same key used in the
     * constructor. This can run twice: once after an answer and again on detach.
     */
    private void removeListener() {
        if (invitation.getMediatorRef().isPresent()) {
            Optional<Id<Contact>> contactId = invitation.getMediatorRef().get().getContactId();
            if (contactId.isPresent()) {
                DbCache.getInstance().contactInfoMapLiveData.removeListener(contactId.get(), mediatorInfoChangeListener);
            }
        }
    }

    /**
     * Kept in one final field so addListener and removeListener receive the same object; each new
     * method reference would be a distinct instance. Field initializers run before the constructor
     * body, so this is already set when the constructor subscribes.
     */
    private final LiveDataListener<Optional<ContactInfo>> mediatorInfoChangeListener = this::mediatorInfoChangeListener;

    private void mediatorInfoChangeListener(Optional<ContactInfo> newValue, Optional<ContactInfo> oldValue) {
        // Equal values, for example empty replaced by empty or the same contact info, cause no UI
        // work.
        if (newValue.equals(oldValue)) {
            return;
        }
        updateInvitationMessageInfo(newValue);
    }

    /**
     * Binding the text replaces any previous binding. An empty value gives the generic message
     * with the discussion title; a present one adds the mediator's display name in the
     * first-last-position-company format. The name is a snapshot, and a later rename arrives as a
     * new listener call.
     */
    private void updateInvitationMessageInfo(Optional<ContactInfo> mediatorInfoOpt) {
        ViewControllerHelper.smartUIUpdate(() -> {
            if (mediatorInfoOpt.isEmpty()) {
                invitation_message_info.textProperty().bind(ViewControllerHelper.getString("new_invitation_message", discussionTitle));
            } else {
                invitation_message_info.textProperty().bind(
                        ViewControllerHelper.getString(
                                "new_invitation_via_mediator_message",
                                discussionTitle,
                                new SimpleStringProperty(mediatorInfoOpt.get().getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY))
                        )
                );
            }
        });
    }

    /**
     * Sends a refusal. Both buttons are then disabled so no second answer can be sent from this
     * card, and the mediator listener is dropped since the text no longer matters.
     */
    private void handleInvitationDiscard(ActionEvent actionEvent) {
        if (invitation.getState() == InvitationGenerated.State.INTRODUCTION_WAIT_YOU_TO_ACCEPT &&
                SelectedOwnedIdentitySingleton.getInstance().isSelectedIdentityPresent()) {
            InvitationApi.answerIntroduction(invitation, false, SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity());
            invitationAccept.setDisable(true);
            invitationDiscard.setDisable(true);
            removeListener();
        }
    }

    /**
     * Same as discard but answers true. The state check uses the invitation object held since
     * construction, not a reloaded copy.
     */
    private void handleInvitationAccept(ActionEvent actionEvent) {
        if (invitation.getState() == InvitationGenerated.State.INTRODUCTION_WAIT_YOU_TO_ACCEPT &&
                SelectedOwnedIdentitySingleton.getInstance().isSelectedIdentityPresent()) {
            InvitationApi.answerIntroduction(invitation, true, SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity());
            invitationAccept.setDisable(true);
            invitationDiscard.setDisable(true);
            removeListener();
        }
    }
}
