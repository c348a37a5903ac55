/*
 * Holds the observable state behind a contact card for one contact id: edit mode, one-to-one,
 * reachability, keycloak and active flags, a temporary photo path, a derived disable-invite flag
 * and three pending-invitation flags. The group list live data is created in the constructor from
 * a DAO query for groups containing the contact, with Group and ContactGroupJoin given as its
 * table classes. The invitation live data is looked up on a background task and assigned on the FX
 * thread; plugModel and unplugModel attach and detach a single listener, and whichever of the
 * lookup and plugModel finishes second does the attaching. The listener turns invitation changes
 * into property updates on the FX thread.
 */
package io.olvid.windows.messenger.fx.contacts.contact_details;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactGroupJoin;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class ContactCardModel {
    private final LiveData<List<Group>> customAssociatedGroupListLiveData;
    private final BooleanProperty editMode = new SimpleBooleanProperty(false);
    private final BooleanProperty oneToOne = new SimpleBooleanProperty(false);
    private final StringProperty photoTempPath = new SimpleStringProperty();
    private final BooleanProperty keycloakManaged = new SimpleBooleanProperty(false);
    private final BooleanProperty contactActive = new SimpleBooleanProperty(false);
    private final BooleanProperty isReachable = new SimpleBooleanProperty(false);
    private final BooleanProperty disableInviteProperty = new SimpleBooleanProperty(false);

    public final Id<Contact> contactId;
    private final BooleanProperty hasPendingInvitation = new SimpleBooleanProperty(false);
    /**
     * Stays null until the background lookup assigns it, and stays null for good if no owned
     * identity was selected or the contact was absent from the cache when that lookup ran.
     */
    private volatile LiveData<Optional<Invitation>> invitationLiveData;
    /**
     * Records whether the card currently wants invitation updates; the FX-thread callback in
     * setupInvitationObserver reads it to decide whether to attach right after resolving the live
     * data.
     */
    private boolean plugged = false;
    private final BooleanProperty isIncomingInvitation = new SimpleBooleanProperty(false);
    private final BooleanProperty isOutgoingInvitation = new SimpleBooleanProperty(false);
    /**
     * Kept in a field so the exact same instance is passed to addListener and removeListener; a
     * fresh method reference is a different object and would not be found on removal.
     */
    private final LiveDataListener<Optional<Invitation>> invitationListener = this::invitationLiveDataListener;

    public ContactCardModel(Id<Contact> contactId) {
        this.contactId = contactId;

        customAssociatedGroupListLiveData = LiveDataFactory.buildDbLiveDataItemField(
                () -> DbManager.getInstance().getGroupDao().getAllGroupsWithSpecificContact(contactId, true),
                List.of(Group.class, ContactGroupJoin.class)
        );

        // invite is disabled when the contact is already one-to-one,
        // when it is neither reachable nor keycloak managed,
        // or when it is not active
        disableInviteProperty.bind(oneToOne.or(isReachable.not().and(keycloakManaged.not())).or(contactActive.not()));

        // Started from the constructor, so getInvitationLiveData can return null for a while after
        // a model is built.
        setupInvitationObserver();
    }

    public Optional<ContactInfo> getContactInfo() {
        // Read from the in-memory cache, not the database; empty when the cache has no entry for
        // this id.
        return DbCache.getInstance().getContactInfo(contactId);
    }

    public LiveData<List<Group>> getCustomAssociatedGroupListLiveData() {
        return customAssociatedGroupListLiveData;
    }

    public Discussion getAssociatedDiscussion() {
        return DbManager.getInstance().getDiscussionDao().getDiscussionByContactId(contactId);
    }

    public boolean isEditMode() {
        return editMode.get();
    }

    public BooleanProperty editModeProperty() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode.set(editMode);
    }

    public boolean isOneToOne() {
        return oneToOne.get();
    }

    public BooleanProperty oneToOneProperty() {
        return oneToOne;
    }

    public void setOneToOne(boolean oneToOne) {
        this.oneToOne.set(oneToOne);
    }

    public String getPhotoTempPath() {
        return photoTempPath.get();
    }

    public StringProperty photoTempPathProperty() {
        return photoTempPath;
    }

    public void setPhotoTempPath(String photoTempPath) {
        this.photoTempPath.set(photoTempPath);
    }

    public BooleanProperty keycloakManagedProperty() {
        return keycloakManaged;
    }
    public void setKeycloak(boolean keycloak) { keycloakManaged.set(keycloak); }

    public boolean getIsReachable() {
        return isReachable.get();
    }

    public BooleanProperty isReachableProperty() { return isReachable; }

    public void setIsReachable(boolean isReachable){ this.isReachable.set(isReachable) ; };

    public void setContactActive(boolean active) {
        this.contactActive.set(active);
    }

    public BooleanProperty disableInvite() {
        return disableInviteProperty;
    }

    public BooleanProperty activeProperty() {
        return contactActive;
    }

    private void setupInvitationObserver() {
        // Get invitation LiveData for this contact
        AsyncTaskExecutor.submitTask(() -> {
            // Both values are sampled once, when the task runs; if either is empty nothing is
            // assigned and the invitation flags keep their false defaults.
            Optional<OwnedIdentityInfo> selectedIdentityOpt = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
            Optional<ContactInfo> contactInfoOpt = getContactInfo();

            if (selectedIdentityOpt.isPresent() && contactInfoOpt.isPresent()) {
                byte[] contact = contactInfoOpt.get().bytesContactIdentity();
                LiveData<Optional<Invitation>> liveData = DbManager.getInstance().getInvitationDao()
                        .getContactOneToOneInvitationLiveData(selectedIdentityOpt.get().getItemId(), contact);
                // Assigning and checking plugged inside runLater keeps both steps ordered against
                // plugModel and unplugModel when those are called on the FX thread.
                Platform.runLater(() -> {
                    invitationLiveData = liveData;
                    if (plugged) {
                        liveData.addListener(invitationListener);
                    }
                });
            }
        });
    }

    private void invitationLiveDataListener(Optional<Invitation> newInvitation, Optional<Invitation> oldInvitation) {
        Platform.runLater(() -> {
            // Example: a state of ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT gives pending true,
            // incoming true, outgoing false; any other state gives pending true with both
            // direction flags false; a null or empty value clears all three.
            if (newInvitation != null && !newInvitation.isEmpty()) {
                Invitation invite = newInvitation.get();
                hasPendingInvitation.set(true);
                isIncomingInvitation.set(invite.getState() == InvitationGenerated.State.ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT);
                isOutgoingInvitation.set(invite.getState() == InvitationGenerated.State.ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT);
            } else {
                hasPendingInvitation.set(false);
                isIncomingInvitation.set(false);
                isOutgoingInvitation.set(false);
            }
        });
    }

    /**
     * Only clears the plugged state while the LiveData is still unresolved.
     */
    public void unplugModel() {
        plugged = false;
        // Once resolved, removing the listener stops further updates, and the three invitation
        // properties keep their last values.
        if (invitationLiveData != null) {
            invitationLiveData.removeListener(invitationListener);
        }
    }

    /**
     * If the LiveData is still unresolved, the listener is attached once the background task
     * resolves it.
     */
    public void plugModel() {
        plugged = true;
        if (invitationLiveData != null) {
            invitationLiveData.addListener(invitationListener);
        }
    }

    public BooleanProperty hasPendingInvitationProperty() {
        return hasPendingInvitation;
    }

    public LiveData<Optional<Invitation>> getInvitationLiveData() {
        return invitationLiveData;
    }

    public BooleanProperty isIncomingInvitationProperty() {
        return isIncomingInvitation;
    }

    public BooleanProperty isOutgoingInvitationProperty() {
        return isOutgoingInvitation;
    }
}
