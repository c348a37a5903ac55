/*
 * Stand-in for the engine library's protocol dialog: what a running protocol shows the user
 * (its Category), identified by a UUID and the protocol's encoded state, plus the one answer the
 * app sets before handing it back with Engine.respondToDialog.
 */
package io.olvid.engine.engine.types;

import io.olvid.engine.encoder.Encoded;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.sync.ObvSyncAtom;

import java.util.List;
import java.util.UUID;

public class ObvDialog {
    private final UUID uuid;
    private final Encoded encodedElements;
    private final byte[] bytesOwnedIdentity;
    private final Category category;

    // the answer set by one of the set* methods (null/false when unanswered)
    private Boolean responseBoolean;
    private byte[] responseSas;
    private Long transferSessionNumber;
    private String transferSas;
    private byte[] transferDeviceUidToKeepActive;
    private String transferAuthenticationToken;
    private String transferSerializedAuthState;
    private boolean transferAborted;

    public ObvDialog(UUID uuid, Encoded encodedElements, byte[] bytesOwnedIdentity, Category category) {
        this.uuid = uuid;
        this.encodedElements = encodedElements;
        this.bytesOwnedIdentity = bytesOwnedIdentity;
        this.category = category;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Encoded getEncodedElements() {
        return encodedElements;
    }

    public byte[] getBytesOwnedIdentity() {
        return bytesOwnedIdentity;
    }

    public Category getCategory() {
        return category;
    }

    // answers to invitation dialogs

    /** Category 1: accept or decline an invitation. */
    public void setResponseToAcceptInvite(boolean accept) {
        responseBoolean = accept;
    }

    /** Categories 2 and 3: the SAS the user typed (ASCII digits). */
    public void setResponseToSasExchange(byte[] sasEntered) {
        responseSas = sasEntered;
    }

    /** Category 6: accept or decline a mutual introduction. */
    public void setResponseToAcceptMediatorInvite(boolean accept) {
        responseBoolean = accept;
    }

    /** Categories 8 and 15: accept or decline a group invitation. */
    public void setResponseToAcceptGroupInvite(boolean accept) {
        responseBoolean = accept;
    }

    /** Category 13: withdraw a one-to-one invitation the user sent. */
    public void setAbortOneToOneInvitationSent(boolean abort) {
        responseBoolean = abort;
    }

    /** Category 14: accept or decline a one-to-one invitation. */
    public void setResponseToAcceptOneToOneInvitation(boolean accept) {
        responseBoolean = accept;
    }

    // answers to transfer dialogs (category 18)

    public void setTransferSessionNumber(long sessionNumber) {
        transferSessionNumber = sessionNumber;
    }

    /** deviceUidToKeepActive may be null. */
    public void setTransferSasAndDeviceUid(String sas, byte[] deviceUidToKeepActive) {
        transferSas = sas;
        transferDeviceUidToKeepActive = deviceUidToKeepActive;
    }

    public void setTransferAuthenticationProof(String authenticationToken, String serializedAuthState) {
        transferAuthenticationToken = authenticationToken;
        transferSerializedAuthState = serializedAuthState;
    }

    public void setAbortTransfer() {
        transferAborted = true;
    }

    // read by the Engine

    public Boolean getResponseBoolean() {
        return responseBoolean;
    }

    public byte[] getResponseSas() {
        return responseSas;
    }

    public Long getTransferSessionNumber() {
        return transferSessionNumber;
    }

    public String getTransferSas() {
        return transferSas;
    }

    public byte[] getTransferDeviceUidToKeepActive() {
        return transferDeviceUidToKeepActive;
    }

    public String getTransferAuthenticationToken() {
        return transferAuthenticationToken;
    }

    public String getTransferSerializedAuthState() {
        return transferSerializedAuthState;
    }

    public boolean isTransferAborted() {
        return transferAborted;
    }

    /**
     * What the dialog shows. id: 0 invitation sent, 1 invitation received, 2 and 3 SAS exchange
     * (3 once the user's own SAS was accepted), 5 invitation in progress, 6 and 7 mutual
     * introduction, 8 group v1 invitation, 13 and 14 one-to-one invitation, 15 and 16 group v2
     * invitation, 17 sync item, 18 owned-identity transfer. Fields that do not apply are null.
     */
    public static class Category {
        public static final int INVITE_SENT = 0;
        public static final int ACCEPT_INVITE = 1;
        public static final int SAS_EXCHANGE = 2;
        public static final int SAS_CONFIRMED = 3;
        public static final int INVITE_ACCEPTED = 5;
        public static final int ACCEPT_MEDIATOR_INVITE = 6;
        public static final int MEDIATOR_INVITE_ACCEPTED = 7;
        public static final int ACCEPT_GROUP_INVITE = 8;
        public static final int ONE_TO_ONE_INVITATION_SENT = 13;
        public static final int ACCEPT_ONE_TO_ONE_INVITATION = 14;
        public static final int GROUP_V2_INVITATION = 15;
        public static final int GROUP_V2_FROZEN_INVITATION = 16;
        public static final int SYNC_ITEM_TO_APPLY = 17;
        public static final int TRANSFER = 18;

        private final int id;
        private final String contactDisplayNameOrSerializedDetails;
        private final byte[] bytesContactIdentity;
        private final byte[] sasToDisplay;
        private final byte[] sasEntered;
        private final byte[] bytesMediatorOrGroupOwnerIdentity;
        private final byte[] bytesGroupOwnerAndUid;
        private final String serializedGroupDetails;
        private final List<ObvIdentity> pendingGroupMemberIdentities;
        private final Long serverTimestamp;
        private final ObvGroupV2 obvGroupV2;
        private final ObvSyncAtom obvSyncItem;
        private final ObvTransferStep obvTransferStep;

        public Category(int id, String contactDisplayNameOrSerializedDetails, byte[] bytesContactIdentity, byte[] sasToDisplay,
                        byte[] sasEntered, byte[] bytesMediatorOrGroupOwnerIdentity, byte[] bytesGroupOwnerAndUid,
                        String serializedGroupDetails, List<ObvIdentity> pendingGroupMemberIdentities, Long serverTimestamp,
                        ObvGroupV2 obvGroupV2, ObvSyncAtom obvSyncItem, ObvTransferStep obvTransferStep) {
            this.id = id;
            this.contactDisplayNameOrSerializedDetails = contactDisplayNameOrSerializedDetails;
            this.bytesContactIdentity = bytesContactIdentity;
            this.sasToDisplay = sasToDisplay;
            this.sasEntered = sasEntered;
            this.bytesMediatorOrGroupOwnerIdentity = bytesMediatorOrGroupOwnerIdentity;
            this.bytesGroupOwnerAndUid = bytesGroupOwnerAndUid;
            this.serializedGroupDetails = serializedGroupDetails;
            this.pendingGroupMemberIdentities = pendingGroupMemberIdentities;
            this.serverTimestamp = serverTimestamp;
            this.obvGroupV2 = obvGroupV2;
            this.obvSyncItem = obvSyncItem;
            this.obvTransferStep = obvTransferStep;
        }

        public int getId() {
            return id;
        }

        /** A plain display name for category 0, serialized JsonIdentityDetails otherwise. */
        public String getContactDisplayNameOrSerializedDetails() {
            return contactDisplayNameOrSerializedDetails;
        }

        public byte[] getBytesContactIdentity() {
            return bytesContactIdentity;
        }

        public byte[] getSasToDisplay() {
            return sasToDisplay;
        }

        /** The SAS the user already typed (category 3), or null. */
        public byte[] getSasEntered() {
            return sasEntered;
        }

        public byte[] getBytesMediatorOrGroupOwnerIdentity() {
            return bytesMediatorOrGroupOwnerIdentity;
        }

        public byte[] getBytesGroupOwnerAndUid() {
            return bytesGroupOwnerAndUid;
        }

        /** Serialized JsonGroupDetails of a group v1 invitation. */
        public String getSerializedGroupDetails() {
            return serializedGroupDetails;
        }

        public List<ObvIdentity> getPendingGroupMemberIdentities() {
            return pendingGroupMemberIdentities;
        }

        /** When the server received the invitation, or null. */
        public Long getServerTimestamp() {
            return serverTimestamp;
        }

        public ObvGroupV2 getObvGroupV2() {
            return obvGroupV2;
        }

        public ObvSyncAtom getObvSyncItem() {
            return obvSyncItem;
        }

        public ObvTransferStep getObvTransferStep() {
            return obvTransferStep;
        }
    }
}
