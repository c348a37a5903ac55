/*
 * Links the user's own identities to each other automatically. On request, it sends invitations
 * between owned identities that are not yet contacts. While started, it also watches the
 * invitation table and advances, without user input, each invitation exchanged between two owned
 * identities. A single shared instance holds a live list of all invitations, and
 * startAutoInvitation and stopAutoInvitation attach and detach the listener on it. On each change,
 * a background task finds the invited identity of each invitation and keeps those that are owned
 * identities. It then accepts pending ones, or submits the SAS shown on the other owned identity's
 * matching invitation.
 */
package io.olvid.windows.messenger.fx.helpers;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class AutoInvitationHelper {
    /**
     * Lazily created shared instance, assigned only inside the synchronized getInstance, so
     * concurrent first calls still build a single helper.
     */
    private static AutoInvitationHelper instance = null;

    /**
     * Live list of every invitation row, reloaded from the database sorted by index; its listener
     * receives the new and the previous list.
     */
    LiveData<List<Invitation>> invitationLiveData;
    /**
     * Held in a field so the very same listener object is added and later removed; a fresh
     * this::onChange at each call may be a distinct object that removal could not match.
     */
    private final LiveDataListener<List<Invitation>> invitationListener = this::onChange;

    private AutoInvitationHelper() {
        invitationLiveData = LiveDataFactory.buildDbLiveDataList(Invitation.class, () -> DbManager.getInstance().getInvitationDao().getAllSortedByIndex());
    }

    public static synchronized AutoInvitationHelper getInstance() {
        if(instance == null){
            instance = new AutoInvitationHelper();
        }
        return instance;
    }

    public void startAutoInvitation() {
        // From here on, each change of the invitation list triggers onChange.
        invitationLiveData.addListener(invitationListener);
        AppLogger.d("Started " + this.getClass().getSimpleName() + " process");
    }

    public void stopAutoInvitation() {
        invitationLiveData.removeListener(invitationListener);
        AppLogger.d("Stopped " + this.getClass().getSimpleName() + " process");
    }

    /**
     * Runs on the background executor and reads the cached owned identities as they are at that
     * moment; when the cache holds no value yet, nothing is sent.
     */
    public void inviteEveryOtherIdentities() {
        AsyncTaskExecutor.submitTask(() -> {
            // get all owned identities
            List<OwnedIdentityInfo> ownedIdentitiesInfos = DbCache.getInstance().ownedIdentitiesInfo.getValue();
            // Holds "A - B" keys of item ids for ordered pairs to skip; handling a pair records
            // its reverse, so each unordered pair is handled once. With identities 1 and 2, pair
            // (1,2) records "2 - 1" and may send from 1; pair (2,1) then finds "2 - 1" and is
            // skipped.
            LinkedList<String> alreadySentInvitations = new LinkedList<>();

            if (ownedIdentitiesInfos == null) {
                return;
            }

            // for each owned identity, send a mutual invitation to all other owned identities
            for (OwnedIdentityInfo ownedIdentityInfo: ownedIdentitiesInfos) {
                for (OwnedIdentityInfo otherOwnedIdentityInfo: ownedIdentitiesInfos) {
                    if (alreadySentInvitations.contains(ownedIdentityInfo.getItemId() + " - " + otherOwnedIdentityInfo.getItemId())) {
                        continue;
                    }
                    // URL form of the other identity, used as the invitation payload sent from the
                    // current identity.
                    String qrCode = InvitationApi.getUrlRepresentation(otherOwnedIdentityInfo);
                    if (ownedIdentityInfo.equals(otherOwnedIdentityInfo)) {
                        continue;
                    }
                    alreadySentInvitations.add(otherOwnedIdentityInfo.getItemId() + " - " + ownedIdentityInfo.getItemId());
                    // Looks the other identity up as a contact of the current one; an invitation
                    // goes out only when no such contact exists, so identities already linked are
                    // left alone.
                    Contact contact = DbManager.getInstance().getContactDao().get(ownedIdentityInfo.bytesOwnedIdentity(), otherOwnedIdentityInfo.bytesOwnedIdentity());
                    if (contact == null) {
                        InvitationApi.sendInvitation(qrCode, ownedIdentityInfo.bytesOwnedIdentity());
                    }
                }
            }
        });
    }

    /**
     * newList is the whole current invitation list, so each change revisits every invitation, not
     * just the changed ones; the work runs on the executor, off the notifying thread.
     */
    private void onChange(List<Invitation> newList, List<Invitation> oldList) {
        AsyncTaskExecutor.submitTask(() -> {
            if (newList == null) {
                return;
            }

            for (Invitation invitation : newList) {
                // Each invitation is handled in its own try, so an exception for one (for instance
                // from dereferencing a lookup that found nothing) is logged and the loop goes on
                // with the next.
                try {
                    if (invitation == null) {
                        continue;
                    }
                    // find the identity of the contact the invitation is for
                    Discussion discussion = invitation.getDiscussion();
                    // The invited identity comes from the invitation's discussion: a confirmed
                    // contact gives it directly, a pre-contact gives it through its ContactRef,
                    // and a discussion with neither is skipped.
                    byte[] bytesContactIdentity;
                    if (discussion.getContactId().isPresent()) {
                        Contact contact = DbManager.getInstance().getContactDao().get(discussion.getContactId().get());
                        bytesContactIdentity = contact.getBytesContactIdentity();

                    } else if (discussion.getPreContactId().isPresent()) {
                        PreContact preContact = DbManager.getInstance().getPreContactDao().get(discussion.getPreContactId().get());
                        // A missing pre-contact is logged and only this invitation is skipped.
                        if (preContact == null) {
                            AppLogger.w("AutoInvitationHelper: preContact not found for discussion " + discussion.getItemId() + ", skipping");
                            continue;
                        }
                        ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(preContact.getContactRefId());
                        bytesContactIdentity = contactRef.getBytesContactIdentity();

                    } else {
                        continue;
                    }

                    // only handle invitations whose contact is one of our own identities

                    OwnedIdentity contactOwnedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(bytesContactIdentity);
                    // A match means both ends of the invitation are the user's own identities, the
                    // only kind acted on here; any other invitation is just logged.
                    if (contactOwnedIdentity != null) {
                        processContactInvitation(invitation, contactOwnedIdentity);
                    } else {
                        AppLogger.d("AutoInvitationHelper: onChange: invitation for no contact found: " + invitation);
                    }
                } catch (Exception e) {
                    AppLogger.e("AutoInvitationHelper: onChange: Unexpected exception raised", e);
                }
            }
        });
    }

    /**
     * Acts on one invitation whose other side is contactOwnedIdentity, after loading the owned
     * identity that holds it. Only two states lead to an action; every other state reaches the
     * default branch and nothing happens.
     */
    void processContactInvitation(Invitation invitation, OwnedIdentity contactOwnedIdentity) {
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(invitation.getOwnedIdentityId());

        switch (invitation.getState()) {
            case INVITATION_WAIT_YOU_TO_ACCEPT: {
                // If you are waiting to accept the invitation, send an enquire to Engine for accepting it
                InvitationApi.answerInvitation(invitation, true, ownedIdentity.getBytesOwnedIdentity());
                break;
            }
            // This side's SAS to enter is the one displayed on the other owned identity's matching
            // invitation, so the code is read from there and submitted on this invitation.
            case INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE: {

                // Look for the matching invitation on the contact's side
                List<Invitation> contactInvitations = DbManager.getInstance().getInvitationDao().getInvitationsByIdentity(contactOwnedIdentity.getItemId());
                if (contactInvitations != null) {
                    for (Invitation contactInvitation: contactInvitations) {
                        // Only consider invitations waiting for a SAS exchange
                        if ((contactInvitation.getState() != InvitationGenerated.State.INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE && contactInvitation.getState() != InvitationGenerated.State.INVITATION_WAIT_IT_FOR_SAS_EXCHANGE)) {
                            continue;
                        }
                        // Check that the contact's invitation targets this owned identity
                        Discussion discussion = contactInvitation.getDiscussion();
                        // Keeps only the other side's invitation whose discussion points back at
                        // this owned identity, comparing identity bytes by content with
                        // Arrays.equals.
                        if (discussion.getPreContactId().isPresent()) {
                            PreContact preContact = DbManager.getInstance().getPreContactDao().get(discussion.getPreContactId().get());
                            ContactRef contactRef = DbManager.getInstance().getContactRefDao().get(preContact.getContactRefId());

                            if (!Arrays.equals(contactRef.getBytesContactIdentity(), ownedIdentity.getBytesOwnedIdentity())) {
                                continue;
                            } else {

                                Optional<byte[]> sasToDisplay = contactInvitation.getSasToDisplay();
                                // Nothing is submitted while the other side has no SAS yet; a
                                // later change of the invitation list runs this check again.
                                if (sasToDisplay.isPresent()) {
                                    // If you are waiting for the SAS exchange and you have the contact SAS to display, send the contact SAS code to Engine
                                    InvitationApi.submitSas(invitation, new String(sasToDisplay.get()), ownedIdentity.getBytesOwnedIdentity());
                                }
                            }

                        } else if (discussion.getContactId().isPresent()) {
                            // Same identity check and SAS submission as the pre-contact branch,
                            // for a discussion tied to a confirmed contact.
                            Contact contact = DbManager.getInstance().getContactDao().get(discussion.getContactId().get());
                            if (!Arrays.equals(contact.getBytesContactIdentity(), ownedIdentity.getBytesOwnedIdentity())) {
                                continue;
                            } else {

                                Optional<byte[]> sasToDisplay = contactInvitation.getSasToDisplay();
                                if (sasToDisplay.isPresent()) {
                                    // If you are waiting for the SAS exchange and you have the contact SAS to display, send the contact SAS code to Engine
                                    InvitationApi.submitSas(invitation, new String(sasToDisplay.get()), ownedIdentity.getBytesOwnedIdentity());
                                }
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
