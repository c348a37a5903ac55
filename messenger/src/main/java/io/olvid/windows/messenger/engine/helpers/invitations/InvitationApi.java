/*
 * Static helpers that turn stored invitations and contacts into engine trust and dialog calls.
 * Most answer methods follow the same path: check the invitation's stored state, rebuild an
 * ObvDialog from its dialog UUID and encoded data, and set the category id from
 * getObvDialogCategoryId. They then set one response on the dialog, pass it to
 * EngineWrapper.respondToDialog, and delete the persisted dialog on decline or abort. Failures are
 * logged and reported as false or null, except in abortProtocol, which lets exceptions reach the
 * caller.
 */
package io.olvid.windows.messenger.engine.helpers.invitations;

import io.olvid.engine.encoder.Encoded;
import io.olvid.engine.engine.types.ObvDialog;
import io.olvid.engine.engine.types.identities.ObvUrlIdentity;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Collection;

public class InvitationApi {

    /**
     * Builds a shareable identity link from the owned identity's bytes and its display name,
     * formatted as first name, last name, position and company. A null identity yields null.
     */
    public static String getUrlRepresentation(OwnedIdentityInfo ownedIdentity) {
        if (ownedIdentity == null) {
            AppLogger.e("InvitationApi: getUrlRepresentation: invalid parameter given: null");
            return null;
        }

        ObvUrlIdentity urlIdentity = new ObvUrlIdentity(ownedIdentity.bytesOwnedIdentity(), ownedIdentity.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY));
        return urlIdentity.getUrlRepresentation(false);
    }

    /**
     * Same as the owned-identity variant, but uses the contact's identity bytes and display name.
     */
    public static String getUrlRepresentation(ContactInfo contact) {
        if (contact == null) {
            AppLogger.e("InvitationApi: getUrlRepresentation(contact): invalid parameter given: " + contact);
            return null;
        }

        ObvUrlIdentity urlIdentity = new ObvUrlIdentity(contact.bytesContactIdentity(), contact.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY));
        return urlIdentity.getUrlRepresentation(false);
    }

    /**
     * The link is parsed back into identity bytes and a display name, and both are passed to the
     * trust establishment protocol. An unparseable link is logged at info level and gives false.
     * True means only that the engine call returned without throwing.
     */
    public static boolean sendInvitation(String invitationUrlRepresentation, byte[] bytesOwnedIdentity) {
        ObvUrlIdentity urlIdentity = ObvUrlIdentity.fromUrlRepresentation(invitationUrlRepresentation);
        if (urlIdentity == null) {
            AppLogger.i("InvitationApi: sendInvitation: cannot parse given url");
            return false;
        }

        try {
            EngineWrapper.getInstance().startTrustEstablishmentProtocol(urlIdentity.getBytesIdentity(), urlIdentity.displayName, bytesOwnedIdentity);
            return true;
        } catch (Exception e) {
            AppLogger.e("InvitationApi: sendInvitation: engine exception", e);
            return false;
        }
    }

    /**
     * Only an invitation waiting for this user's acceptance can be answered; any other state
     * returns false without calling the engine.
     */
    public static boolean answerInvitation(Invitation invitation, boolean accept, byte[] bytesOwnedIdentity) {
        if (invitation == null) {
            AppLogger.e("InvitationApi: answerInvitation: invalid parameter given: " + invitation);
            return false;
        }

        if (invitation.getState() != InvitationGenerated.State.INVITATION_WAIT_YOU_TO_ACCEPT) {
            AppLogger.e("InvitationApi: answerInvitation: invalid invitation state: " + invitation.getState());
            return false;
        }
        try {
            // The dialog is rebuilt from the invitation's stored UUID and encoded data. Only the
            // category id is set; the other twelve category fields are null.
            Encoded extrasEncodedData = new Encoded(invitation.getEncodedData());
            ObvDialog obvDialog = new ObvDialog(
                    invitation.getDialogUuid(),
                    extrasEncodedData,
                    bytesOwnedIdentity,
                    new ObvDialog.Category(getObvDialogCategoryId(invitation.getState()),null,null,null,null,null,null,null,null,null,null,null,null)
            );

            obvDialog.setResponseToAcceptInvite(accept);
            EngineWrapper.getInstance().respondToDialog(obvDialog);
            // On decline, the response is sent first and the persisted dialog is then removed by
            // its UUID. On accept, the dialog is kept.
            if (!accept) {
                EngineWrapper.getInstance().deletePersistedDialog(invitation.getDialogUuid());
            }

            return true;
        } catch (Exception e) {
            AppLogger.e("InvitationApi: answerInvitation: exception", e);
            return false;
        }
    }

    /**
     * Accepts only an invitation in the state where this user must enter the peer's code. The code
     * is passed to the engine as bytes.
     */
    public static boolean submitSas(Invitation invitation, String sasCode, byte[] bytesOwnedIdentity) {
        if (invitation == null) {
            AppLogger.e("InvitationApi: submitSas: invalid parameter given: " + invitation);
            return false;
        }

        if (invitation.getState() != InvitationGenerated.State.INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE) {
            AppLogger.e("InvitationApi: submitSas: invalid invitation state: " + invitation.getState());
            return false;
        }
        // The code must be exactly four digits: "0427" passes, while "427", "04277" or "04a7" are
        // rejected before any engine call.
        if (!sasCode.matches("^\\d\\d\\d\\d$")) {
            AppLogger.e("InvitationApi: submitSas: Sas Code format is invalid");
            return false;
        }

        try {
            Encoded extrasEncodedData = new Encoded(invitation.getEncodedData());
            ObvDialog obvDialog = new ObvDialog(
                    invitation.getDialogUuid(),
                    extrasEncodedData,
                    bytesOwnedIdentity,
                    new ObvDialog.Category(getObvDialogCategoryId(invitation.getState()),null,null,null,null,null,null,null,null,null,null,null,null)
            );

            obvDialog.setResponseToSasExchange(sasCode.getBytes());
            EngineWrapper.getInstance().respondToDialog(obvDialog);
            return true;
        } catch (Exception e) {
            AppLogger.e("InvitationApi: submitSas: exception", e);
            return false;
        }
    }

    /**
     * Mirrors answerInvitation for an introduction made through a mediator, with the
     * mediator-invite response set on the dialog.
     */
    public static boolean answerIntroduction(Invitation invitation, boolean accept, byte[] bytesOwnedIdentity) {
        if (invitation == null) {
            AppLogger.e("InvitationApi: answerIntroduction: invalid parameter given: " + invitation);
            return false;
        }

        if (invitation.getState() != InvitationGenerated.State.INTRODUCTION_WAIT_YOU_TO_ACCEPT) {
            AppLogger.e("InvitationApi: answerIntroduction: invalid invitation state: " + invitation.getState());
            return false;
        }
        try {
            Encoded extrasEncodedData = new Encoded(invitation.getEncodedData());
            ObvDialog obvDialog = new ObvDialog(
                    invitation.getDialogUuid(),
                    extrasEncodedData,
                    bytesOwnedIdentity,
                    new ObvDialog.Category(getObvDialogCategoryId(invitation.getState()),null,null,null,null,null,null,null,null,null,null,null,null)
            );

            obvDialog.setResponseToAcceptMediatorInvite(accept);
            EngineWrapper.getInstance().respondToDialog(obvDialog);
            if (!accept) {
                EngineWrapper.getInstance().deletePersistedDialog(invitation.getDialogUuid());
            }
            return true;
        } catch (Exception e) {
            AppLogger.e("InvitationApi: answerIntroduction: exception", e);
            return false;
        }
    }

    /**
     * Takes no owned identity argument; the bytes come from the owned identity row that the
     * invitation references. Both group v1 and group v2 invitations are accepted.
     */
    public static boolean answerGroupInvitation(Invitation invitation, boolean accept) {
        if (invitation == null) {
            AppLogger.e("InvitationApi: answerGroupInvitation: invalid parameter given: " + invitation);
            return false;
        }

        if (invitation.getState() != InvitationGenerated.State.GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT && invitation.getState() != InvitationGenerated.State.GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT) {
            AppLogger.e("InvitationApi: answerGroupInvitation: invalid invitation state: " + invitation.getState());
            return false;
        }

        // The owned identity is read before the try block, so a failed lookup is not caught here.
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(invitation.getOwnedIdentityId());
        try {
            Encoded extrasEncodedData = new Encoded(invitation.getEncodedData());
            ObvDialog obvDialog = new ObvDialog(
                    invitation.getDialogUuid(),
                    extrasEncodedData,
                    ownedIdentity.getBytesOwnedIdentity(),
                    new ObvDialog.Category(getObvDialogCategoryId(invitation.getState()),null,null,null,null,null,null,null,null,null,null,null,null)
            );

            obvDialog.setResponseToAcceptGroupInvite(accept);
            // When a group v2 invitation is accepted, the stored row is set to accepted before the
            // engine is told. The category id was already taken from the old state, and both v2
            // states map to the same category.
            if (invitation.getState() == InvitationGenerated.State.GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT && accept) {
                invitation.setState(InvitationGenerated.State.GROUP_V2_INVITATION_ACCEPTED);
                DbManager.getInstance().getInvitationDao().update(invitation);
            }
            EngineWrapper.getInstance().respondToDialog(obvDialog);
            if (!accept) {
                EngineWrapper.getInstance().deletePersistedDialog(invitation.getDialogUuid());
            }
            return true;
        } catch (Exception e) {
            AppLogger.e("InvitationApi: answerGroupInvitation: exception", e);
            return false;
        }
    }

    /**
     * Withdraws a one-to-one invitation this user sent. It sets the abort flag and always deletes
     * the persisted dialog afterwards, with no accept or decline choice.
     */
    public static boolean abortOneToOneInvitationSent(Invitation invitation, byte[] bytesOwnedIdentity) {
        if (invitation == null) {
            AppLogger.e("InvitationApi: answerIntroduction: invalid parameter given: " + invitation);
            return false;
        }

        if (invitation.getState() != InvitationGenerated.State.ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT) {
            AppLogger.e("InvitationApi: abortOneToOneInvitationSent: invalid invitation state: " + invitation.getState());
            return false;
        }
        try {
            Encoded extrasEncodedData = new Encoded(invitation.getEncodedData());
            ObvDialog obvDialog = new ObvDialog(
                    invitation.getDialogUuid(),
                    extrasEncodedData,
                    bytesOwnedIdentity,
                    new ObvDialog.Category(getObvDialogCategoryId(invitation.getState()),null,null,null,null,null,null,null,null,null,null,null,null)
            );

            obvDialog.setAbortOneToOneInvitationSent(true);
            EngineWrapper.getInstance().respondToDialog(obvDialog);
            EngineWrapper.getInstance().deletePersistedDialog(invitation.getDialogUuid());
            return true;
        } catch (Exception e) {
            AppLogger.e("InvitationApi: abortOneToOneInvitationSent: exception", e);
            return false;
        }
    }

    /**
     * Same flow as answerInvitation, but for a one-to-one invitation received from an existing
     * contact.
     */
    public static boolean answerOneToOneInvitation(Invitation invitation, boolean accept, byte[] bytesOwnedIdentity) {
        if (invitation == null) {
            AppLogger.e("InvitationApi: answerIntroduction: invalid parameter given: " + invitation);
            return false;
        }

        if (invitation.getState() != InvitationGenerated.State.ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT) {
            AppLogger.e("InvitationApi: answerOneToOneInvitation: invalid invitation state: " + invitation.getState());
            return false;
        }
        try {
            Encoded extrasEncodedData = new Encoded(invitation.getEncodedData());
            ObvDialog obvDialog = new ObvDialog(
                    invitation.getDialogUuid(),
                    extrasEncodedData,
                    bytesOwnedIdentity,
                    new ObvDialog.Category(getObvDialogCategoryId(invitation.getState()),null,null,null,null,null,null,null,null,null,null,null,null)
            );

            obvDialog.setResponseToAcceptOneToOneInvitation(accept);
            EngineWrapper.getInstance().respondToDialog(obvDialog);
            if (!accept) {
                EngineWrapper.getInstance().deletePersistedDialog(invitation.getDialogUuid());
            }
            return true;
        } catch (Exception e) {
            AppLogger.e("InvitationApi: answerIntroduction: exception", e);
            return false;
        }
    }


    /**
     * Unlike the other methods, this one has no null or state check and no try block, so any
     * exception from the engine reaches the caller. The category id still comes from the
     * invitation's current state.
     */
    public static void abortProtocol(Invitation invitation, byte[] bytesOwnedIdentity) {
        Encoded extrasEncodedData = new Encoded(invitation.getEncodedData());
        ObvDialog obvDialog = new ObvDialog(
                invitation.getDialogUuid(),
                extrasEncodedData,
                bytesOwnedIdentity,
                new ObvDialog.Category(getObvDialogCategoryId(invitation.getState()),null,null,null,null,null,null,null,null,null,null,null,null)
        );
        EngineWrapper.getInstance().abortProtocol(obvDialog);
        // The persisted dialog is deleted only when the invitation's discussion is a
        // pre-discussion; otherwise the dialog is kept after the abort.
        if (invitation.getDiscussion().isPreDiscussion()) {
            EngineWrapper.getInstance().deletePersistedDialog(invitation.getDialogUuid());
        }
    }

    /**
     * Introduces contact A to each contact in contactBs. The owned identity is the one contact A
     * belongs to. A null contact A or a null or empty collection returns false before any lookup.
     */
    public static boolean contactIntroduction(ContactInfo contactA, Collection<ContactInfo> contactBs) {
        if (contactA == null || contactBs == null || contactBs.isEmpty()) {
            AppLogger.e("InvitationApi: answerGroupInvitation: invalid parameter given");
            return false;
        }

        // Copies the identities in the collection's iteration order. For example, three contacts
        // give an array of length 3, filled at indexes 0, 1 and 2.
        byte[][] bytesContactBs = new byte[contactBs.size()][];
        int i = 0;
        for (ContactInfo contactInfo : contactBs) {
            bytesContactBs[i] = contactInfo.bytesContactIdentity();
            i++;
        }
        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(contactA.ownedIdentityId());

        try {
            EngineWrapper.getInstance().startContactMutualIntroductionProtocol(ownedIdentity.getBytesOwnedIdentity(), contactA.bytesContactIdentity(), bytesContactBs);
            return true;
        } catch (Exception e) {
            AppLogger.e("InvitationApi: answerGroupInvitation: engine exception", e);
            return false;
        }
    }

    // maps an invitation state to the engine's ObvDialog category id
    private static int getObvDialogCategoryId(InvitationGenerated.State state) {
        // Both group v2 states share one category, while the frozen state has its own. Any state
        // not listed yields -1 after logging, and callers pass that value straight into the dialog
        // category.
        switch (state) {
            case INVITATION_WAIT_IT_TO_ACCEPT -> {
                return ObvDialog.Category.INVITE_SENT;
            }
            case INVITATION_WAIT_YOU_TO_ACCEPT -> {
                return ObvDialog.Category.ACCEPT_INVITE;
            }
            case INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE -> {
                return ObvDialog.Category.SAS_EXCHANGE;
            }
            case INVITATION_WAIT_IT_FOR_SAS_EXCHANGE -> {
                return ObvDialog.Category.SAS_CONFIRMED;
            }
            case INVITATION_STATUS_IN_PROGRESS -> {
                return ObvDialog.Category.INVITE_ACCEPTED;
            }
            case INTRODUCTION_WAIT_YOU_TO_ACCEPT -> {
                return ObvDialog.Category.ACCEPT_MEDIATOR_INVITE;
            }
            case INTRODUCTION_WAIT_IT_TO_ACCEPT -> {
                return ObvDialog.Category.MEDIATOR_INVITE_ACCEPTED;
            }
            case GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT -> {
                return ObvDialog.Category.ACCEPT_GROUP_INVITE;
            }
            case ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT -> {
                return ObvDialog.Category.ONE_TO_ONE_INVITATION_SENT;
            }
            case ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT -> {
                return ObvDialog.Category.ACCEPT_ONE_TO_ONE_INVITATION;
            }
            case GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT, GROUP_V2_INVITATION_ACCEPTED -> {
                return ObvDialog.Category.GROUP_V2_INVITATION;
            }
            case GROUP_V2_INVITATION_FROZEN -> {
                return ObvDialog.Category.GROUP_V2_FROZEN_INVITATION;
            }
            default -> {
                AppLogger.e("InvitationApi: getObvDialogCategoryId: received unhandled invitation type: " + state);
                return -1;
            }
        }
    }
}
