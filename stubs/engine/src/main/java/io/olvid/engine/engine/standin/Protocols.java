/*
 * Stand-in for the engine library's identity manager and protocol manager. Instead of keys, channels
 * and signed protocol messages, it keeps owned identities, devices and contacts in the Store and runs
 * each protocol as a persisted dialog whose steps are envelopes written into the peers' inboxes:
 * trust establishment with a 4-digit SAS computed from both sides' nonces and identities, mutual
 * introduction, one-to-one invitations, details publication, contact deletion, device management,
 * sync atoms between one's own devices, and the owned-identity transfer to a new device (session
 * number, SAS, snapshot) through a rendezvous folder.
 */
package io.olvid.engine.engine.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.olvid.engine.Logger;
import io.olvid.engine.encoder.Encoded;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.ObvCapability;
import io.olvid.engine.engine.types.ObvDialog;
import io.olvid.engine.engine.types.ObvTransferStep;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.identities.ObvTrustOrigin;
import io.olvid.engine.engine.types.sync.ObvSyncAtom;
import io.olvid.engine.engine.types.sync.ObvSyncSnapshot;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Keeps the contacts, devices and protocol dialogs of each owned identity in the core's persisted
 * state, and moves each protocol forward from two sides: the app's calls (the start methods,
 * respond and abort), and receive, which dispatches inbox envelopes by type and finds their dialog
 * by kind, proto string and owned identity. Every change is reported to the app through core.post,
 * and show re-posts the whole dialog after each step. Trust, introduction, keycloak and one-to-one
 * flows end in ensureContact, which only raises a contact's card version, keycloak flag,
 * one-to-one flag and trust level, and forwards the result to the other own devices unless it came
 * from them. The transfer does not use the inbox: each side writes JSON files into to_source or
 * to_target under a numbered rendezvous folder, and pollTransfers feeds them to transferMessage in
 * file-name order, taking the core lock for each file.
 */
public final class Protocols {
    public static final int TRUST_DIRECT = 4, TRUST_INTRODUCTION = 3, TRUST_GROUP = 2;

    private final Core core;

    Protocols(Core core) {
        this.core = core;
    }

    // region contacts

    /** Creates the contact or raises what is known of it; notifies the app of each change. */
    public Store.Contact ensureContact(Store.Owned owned, byte[] identity, Store.Card card, ObvTrustOrigin.TYPE origin, String keycloakServer,
                                       boolean oneToOne, int trustLevel, boolean propagate) {
        if (Arrays.equals(identity, owned.identity)) {
            return null;
        }
        String key = Server.hex(identity);
        Store.Contact contact = owned.contacts.get(key);
        boolean created = contact == null;
        if (created) {
            contact = new Store.Contact();
            contact.identity = identity;
            contact.trusted = localCard(identity, card);
            contact.oneToOne = oneToOne;
            contact.trustLevel = trustLevel;
            owned.contacts.put(key, contact);
        }
        if (origin != null) {
            Store.Origin o = new Store.Origin();
            o.type = origin.name();
            o.timestamp = System.currentTimeMillis();
            o.keycloakServer = keycloakServer;
            contact.origins.add(o);
        }
        if (created) {
            core.post("new_contact", "contact_identity", core.obvIdentity(contact), "has_untrusted_published_details", false,
                    "owned_identity", owned.identity, "one_to_one", oneToOne, "trust_level", trustLevel);
            core.post("channel_confirmed_or_deleted", "owned_identity", owned.identity, "contact_identity", identity);
            // the contact's devices announce their capabilities once the channel is up
            core.post("contact_capabilities_updated", "bytes_owned_identity", owned.identity, "bytes_contact_identity", identity,
                    "capabilities", capabilities(contact.trusted));
        } else {
            if (card != null && card.version > contact.trusted.version) {
                contact.trusted = localCard(identity, card);
                contact.published = null;
                core.post("contact_published_details_trusted", "bytes_owned_identity", owned.identity, "bytes_contact_identity", identity,
                        "identity_details", Core.details(contact.trusted));
            }
            if (card != null && card.keycloakManaged && !contact.trusted.keycloakManaged) {
                contact.trusted.keycloakManaged = true;
                core.post("contact_keycloak_managed_changed", "bytes_owned_identity", owned.identity, "bytes_contact_identity", identity, "keycloak_managed", true);
            }
            if (oneToOne && !contact.oneToOne) {
                contact.oneToOne = true;
                core.post("contact_one_to_one_changed", "bytes_owned_identity", owned.identity, "bytes_contact_identity", identity, "one_to_one", true);
            }
            if (trustLevel > contact.trustLevel) {
                contact.trustLevel = trustLevel;
                core.post("contact_trust_level_increased", "bytes_owned_identity", owned.identity, "bytes_contact_identity", identity, "trust_level", trustLevel);
            }
        }
        if (propagate) {
            ObjectNode body = core.node();
            body.put("identity", identity);
            body.set("card", core.json.valueToTree(card == null ? contact.trusted : card));
            body.put("origin", origin == null ? null : origin.name());
            body.put("keycloak", keycloakServer);
            body.put("one_to_one", contact.oneToOne);
            body.put("trust_level", contact.trustLevel);
            core.sendToOtherDevices(owned, "own_contact", null, body);
        }
        return contact;
    }

    private Store.Card localCard(byte[] identity, Store.Card card) {
        Store.Card local = card == null ? new Store.Card() : card.copy();
        if (local.details == null) {
            local.details = new JsonIdentityDetails();
        }
        local.photoUrl = core.fetchPhoto(Server.serverOf(identity), local.photoLabel, local.photoKey);
        return local;
    }

    public void deleteContact(Store.Owned owned, byte[] identity, boolean tellContact) {
        if (owned.contacts.remove(Server.hex(identity)) == null) {
            return;
        }
        core.post("contact_deleted", "bytes_owned_identity", owned.identity, "bytes_contact_identity", identity);
        if (tellContact) {
            core.send(owned, identity, "contact_deleted", null, core.node());
            ObjectNode body = core.node();
            body.put("identity", identity);
            core.sendToOtherDevices(owned, "own_contact_deleted", null, body);
        }
    }

    public void downgrade(Store.Owned owned, byte[] identity, boolean tellContact) {
        Store.Contact contact = core.contact(owned, identity);
        if (contact.oneToOne) {
            contact.oneToOne = false;
            core.post("contact_one_to_one_changed", "bytes_owned_identity", owned.identity, "bytes_contact_identity", identity, "one_to_one", false);
        }
        if (tellContact) {
            core.send(owned, identity, "o2o_downgrade", null, core.node());
        }
    }

    public void trustPublishedDetails(Store.Owned owned, byte[] identity) {
        Store.Contact contact = core.contact(owned, identity);
        if (contact.published == null) {
            return;
        }
        boolean photoChanged = !Objects.equals(contact.published.photoUrl, contact.trusted.photoUrl);
        contact.trusted = contact.published;
        contact.published = null;
        core.post("contact_published_details_trusted", "bytes_owned_identity", owned.identity, "bytes_contact_identity", identity,
                "identity_details", Core.details(contact.trusted));
        if (photoChanged) {
            core.post("new_contact_photo", "bytes_owned_identity", owned.identity, "bytes_contact_identity", identity,
                    "version", contact.trusted.version, "is_trusted", true);
        }
    }

    public static List<ObvCapability> capabilities(Store.Card card) {
        List<ObvCapability> list = new ArrayList<>();
        if (card != null && card.capabilities != null) {
            for (ObvCapability capability : ObvCapability.values()) {
                if (card.capabilities.contains(capability.name())) {
                    list.add(capability);
                }
            }
        }
        return list;
    }

    /** Sends the published details of the owned identity to its contacts and its other devices. */
    public void publishDetails(Store.Owned owned) {
        ObjectNode body = core.node();
        body.set("card", core.json.valueToTree(core.card(owned)));
        for (Store.Contact contact : owned.contacts.values()) {
            core.send(owned, contact.identity, "details", null, body);
        }
        core.sendToOtherDevices(owned, "own_details", null, body);
    }

    public ObjectNode cardBody(Store.Owned owned) {
        ObjectNode body = core.node();
        body.set("card", core.json.valueToTree(core.card(owned)));
        return body;
    }

    // endregion
    // region devices

    public Server.Device registerDevice(Store.Owned owned) throws IOException {
        Server.Device device = core.server.device(owned.identity, owned.deviceUid);
        if (device == null) {
            device = new Server.Device();
            device.uid = owned.deviceUid;
        }
        device.name = owned.deviceName;
        device.platform = owned.pushPlatform;
        device.registered = System.currentTimeMillis();
        device.active = owned.active;
        core.server.putDevice(owned.identity, device);
        return device;
    }

    /** Marks another device of the owned identity inactive in the server folder and tells it. */
    public void deactivateDevice(Store.Owned owned, byte[] deviceUid) throws IOException {
        Server.Device device = core.server.device(owned.identity, deviceUid);
        if (device == null) {
            return;
        }
        device.active = false;
        core.server.putDevice(owned.identity, device);
        if (Arrays.equals(deviceUid, owned.deviceUid)) {
            setActive(owned, false);
        } else {
            core.sendToDevice(owned, owned.identity, deviceUid, "device_deactivated", null, core.node());
        }
    }

    public void setActive(Store.Owned owned, boolean active) {
        if (owned.active != active) {
            owned.active = active;
            core.post("owned_identity_changed_active_status", "bytes_owned_identity", owned.identity, "active", active);
        }
    }

    /** Tells this app, the other devices and the contacts that the device list changed. */
    public void deviceListChanged(Store.Owned owned) {
        core.post("owned_identity_device_list_changed", "bytes_owned_identity", owned.identity);
        core.sendToOtherDevices(owned, "device_list_changed", null, core.node());
        for (Store.Contact contact : owned.contacts.values()) {
            core.send(owned, contact.identity, "contact_devices_changed", null, core.node());
        }
    }

    // endregion
    // region dialogs

    private Store.Dialog newDialog(Store.Owned owned, String kind, int category) {
        Store.Dialog dialog = new Store.Dialog();
        dialog.uuid = UUID.randomUUID().toString();
        dialog.owned = owned == null ? Server.randomBytes(32) : owned.identity;
        dialog.kind = kind;
        dialog.category = category;
        dialog.created = System.currentTimeMillis();
        core.state.dialogs.put(dialog.uuid, dialog);
        return dialog;
    }

    public Store.Dialog dialog(UUID uuid) {
        Store.Dialog dialog = uuid == null ? null : core.state.dialogs.get(uuid.toString());
        if (dialog == null) {
            throw new IllegalArgumentException("Unknown dialog");
        }
        return dialog;
    }

    private Store.Dialog byProto(Store.Owned owned, String kind, String proto) {
        for (Store.Dialog d : core.state.dialogs.values()) {
            if (kind.equals(d.kind) && Objects.equals(proto, d.proto) && Arrays.equals(d.owned, owned.identity)) {
                return d;
            }
        }
        return null;
    }

    public void show(Store.Dialog dialog) {
        core.post("ui_dialog", "dialog", toObvDialog(dialog), "creation_timestamp", dialog.created);
    }

    public void drop(Store.Dialog dialog) {
        if (core.state.dialogs.remove(dialog.uuid) != null) {
            core.post("ui_dialog_deleted", "uuid", UUID.fromString(dialog.uuid));
            // once the snapshot is sent, the target reads it and clears the session folder
            if ("transfer".equals(dialog.kind) && "source".equals(dialog.role) && dialog.session != 0
                    && dialog.step != ObvTransferStep.Step.SOURCE_SNAPSHOT_SENT.ordinal()) {
                Server.deleteTree(new File(Server.rendezvous(), Long.toString(dialog.session)));
            }
        }
    }

    public void dropAll(byte[] owned) {
        for (Store.Dialog d : new ArrayList<>(core.state.dialogs.values())) {
            if (Arrays.equals(d.owned, owned)) {
                drop(d);
            }
        }
    }

    public ObvDialog toObvDialog(Store.Dialog d) {
        byte[] sas = null;
        if ("trust".equals(d.kind) && d.nonce != null && d.peerNonce != null) {
            sas = sas(d, d.owned).getBytes(StandardCharsets.US_ASCII);
        }
        List<ObvIdentity> pending = null;
        if (d.groupMembers != null) {
            pending = new ArrayList<>();
            for (Store.Member m : d.groupMembers) {
                pending.add(new ObvIdentity(m.identity, m.card == null ? new JsonIdentityDetails() : m.card.details, false, true));
            }
        }
        ObvDialog.Category category = new ObvDialog.Category(d.category, d.contactText, d.contact, sas, null,
                d.mediator, "g1".equals(d.kind) ? Server.unhex(d.groupKey) : null, d.groupDetails, pending, d.created,
                "g2".equals(d.kind) ? core.groups.invitation(d) : null, atom(d.atom), transferStep(d));
        return new ObvDialog(UUID.fromString(d.uuid), Encoded.of(d.proto == null ? d.uuid : d.proto), d.owned, category);
    }

    public void resendAll() {
        core.state.dialogs.values().forEach(this::show);
    }

    /** The SAS the given side shows: 4 digits from both nonces and its identity. */
    private static String sas(Store.Dialog d, byte[] identity) {
        byte[] inviterNonce = "inviter".equals(d.role) ? d.nonce : d.peerNonce;
        byte[] inviteeNonce = "inviter".equals(d.role) ? d.peerNonce : d.nonce;
        byte[] digest = Server.sha256(inviterNonce, inviteeNonce, identity);
        return String.format("%04d", Integer.toUnsignedLong(ByteBuffer.wrap(digest).getInt()) % 10_000);
    }

    public void respond(ObvDialog answer) throws IOException {
        Store.Dialog d = dialog(answer.getUuid());
        Store.Owned owned = "transfer".equals(d.kind) ? null : core.owned(d.owned);
        Boolean yes = answer.getResponseBoolean();
        switch (d.kind) {
            case "trust" -> {
                if (d.category == ObvDialog.Category.ACCEPT_INVITE && yes != null) {
                    if (yes) {
                        d.nonce = Server.randomBytes(16);
                        d.accepted = true;
                        d.category = ObvDialog.Category.SAS_EXCHANGE;
                        ObjectNode body = core.node();
                        body.put("nonce", d.nonce);
                        body.set("card", core.json.valueToTree(core.card(owned)));
                        core.send(owned, d.contact, "trust_accept", d.proto, body);
                        show(d);
                    } else {
                        core.send(owned, d.contact, "trust_reject", d.proto, core.node());
                        drop(d);
                    }
                } else if (d.category == ObvDialog.Category.SAS_EXCHANGE && answer.getResponseSas() != null && d.peerNonce != null) {
                    if (!new String(answer.getResponseSas(), StandardCharsets.US_ASCII).equals(sas(d, d.contact))) {
                        show(d);
                        return;
                    }
                    d.confirmed = true;
                    core.send(owned, d.contact, "trust_sas", d.proto, core.node());
                    if (d.peerConfirmed) {
                        finishTrust(owned, d);
                    } else {
                        d.category = ObvDialog.Category.SAS_CONFIRMED;
                        show(d);
                    }
                }
            }
            case "intro" -> {
                if (d.category == ObvDialog.Category.ACCEPT_MEDIATOR_INVITE && yes != null) {
                    if (yes) {
                        d.accepted = true;
                        ObjectNode body = core.node();
                        body.set("card", core.json.valueToTree(core.card(owned)));
                        core.send(owned, d.contact, "intro_accept", d.proto, body);
                        if (d.peerAccepted) {
                            finishIntroduction(owned, d);
                        } else {
                            d.category = ObvDialog.Category.MEDIATOR_INVITE_ACCEPTED;
                            show(d);
                        }
                    } else {
                        core.send(owned, d.contact, "intro_reject", d.proto, core.node());
                        drop(d);
                    }
                }
            }
            case "o2o" -> {
                if (d.category == ObvDialog.Category.ONE_TO_ONE_INVITATION_SENT && Boolean.TRUE.equals(yes)) {
                    core.send(owned, d.contact, "o2o_abort", d.proto, core.node());
                    drop(d);
                } else if (d.category == ObvDialog.Category.ACCEPT_ONE_TO_ONE_INVITATION && yes != null) {
                    if (yes) {
                        ensureContact(owned, d.contact, d.peerCard, null, null, true, 0, true);
                        ObjectNode body = core.node();
                        body.set("card", core.json.valueToTree(core.card(owned)));
                        core.send(owned, d.contact, "o2o_accept", d.proto, body);
                    } else {
                        core.send(owned, d.contact, "o2o_reject", d.proto, core.node());
                    }
                    drop(d);
                }
            }
            case "g1", "g2" -> {
                if (yes != null) {
                    core.groups.answerInvitation(owned, d, yes);
                }
            }
            case "transfer" -> respondTransfer(d, answer);
            default -> {
            }
        }
    }

    public void abort(UUID uuid) throws IOException {
        Store.Dialog d = core.state.dialogs.get(String.valueOf(uuid));
        if (d == null) {
            return;
        }
        if ("transfer".equals(d.kind)) {
            abortTransfer(d);
            return;
        }
        Store.Owned owned = core.owned(d.owned);
        switch (d.kind) {
            case "trust" -> core.send(owned, d.contact, "trust_abort", d.proto, core.node());
            case "intro" -> core.send(owned, d.contact, "intro_reject", d.proto, core.node());
            case "o2o" -> core.send(owned, d.contact, d.category == ObvDialog.Category.ONE_TO_ONE_INVITATION_SENT ? "o2o_abort" : "o2o_reject", d.proto, core.node());
            case "g1", "g2" -> {
                core.groups.answerInvitation(owned, d, false);
                return;
            }
            default -> {
            }
        }
        drop(d);
    }

    // endregion
    // region protocols started by the app

    public void startTrust(Store.Owned owned, byte[] contact, String displayName) {
        if (Arrays.equals(contact, owned.identity)) {
            throw new IllegalArgumentException("Cannot invite oneself");
        }
        Server.serverOf(contact);
        Store.Dialog d = newDialog(owned, "trust", ObvDialog.Category.INVITE_SENT);
        d.proto = Server.hex(Server.randomBytes(16));
        d.role = "inviter";
        d.contact = contact;
        d.contactText = displayName == null ? "" : displayName;
        d.nonce = Server.randomBytes(16);
        show(d);
        ObjectNode body = core.node();
        body.put("nonce", d.nonce);
        body.set("card", core.json.valueToTree(core.card(owned)));
        core.send(owned, contact, "trust_invite", d.proto, body);
    }

    private void finishTrust(Store.Owned owned, Store.Dialog d) {
        ensureContact(owned, d.contact, d.peerCard, ObvTrustOrigin.TYPE.DIRECT, null, true, TRUST_DIRECT, true);
        drop(d);
    }

    public void startIntroduction(Store.Owned owned, byte[] contactA, byte[][] contactsB) {
        Store.Contact a = core.contact(owned, contactA);
        for (byte[] bytesB : contactsB) {
            Store.Contact b = core.contact(owned, bytesB);
            String proto = Server.hex(Server.randomBytes(16));
            introduce(owned, a, b, proto);
            introduce(owned, b, a, proto);
        }
    }

    private void introduce(Store.Owned owned, Store.Contact to, Store.Contact other, String proto) {
        ObjectNode body = core.node();
        body.put("other", other.identity);
        Store.Card card = other.trusted.copy();
        card.photoUrl = null;
        body.set("card", core.json.valueToTree(card));
        core.send(owned, to.identity, "intro", proto, body);
    }

    private void finishIntroduction(Store.Owned owned, Store.Dialog d) {
        ensureContact(owned, d.contact, d.peerCard, ObvTrustOrigin.TYPE.INTRODUCTION, null, true, TRUST_INTRODUCTION, true);
        drop(d);
    }

    public void startOneToOne(Store.Owned owned, byte[] contact) {
        if (core.contact(owned, contact).oneToOne) {
            return;
        }
        Store.Dialog d = newDialog(owned, "o2o", ObvDialog.Category.ONE_TO_ONE_INVITATION_SENT);
        d.proto = Server.hex(Server.randomBytes(16));
        d.contact = contact;
        show(d);
        ObjectNode body = core.node();
        body.set("card", core.json.valueToTree(core.card(owned)));
        core.send(owned, contact, "o2o_invite", d.proto, body);
    }

    public void propagateAtom(Store.Owned owned, ObvSyncAtom atom) {
        Store.Atom a = new Store.Atom();
        a.type = atom.syncType;
        a.contact = atom.getBytesContactIdentity();
        a.groupOwnerAndUid = atom.getBytesGroupOwnerAndUid();
        a.groupIdentifier = atom.getBytesGroupIdentifier();
        a.string = atom.getStringValue();
        a.bool = atom.getBooleanValue();
        if (atom.getDiscussionIdentifiers() != null) {
            a.discussionTypes = new ArrayList<>();
            a.discussionIdentifiers = new ArrayList<>();
            for (ObvSyncAtom.DiscussionIdentifier id : atom.getDiscussionIdentifiers()) {
                a.discussionTypes.add(id.type);
                a.discussionIdentifiers.add(id.bytesDiscussionIdentifier);
            }
        }
        ObjectNode body = core.node();
        body.set("atom", core.json.valueToTree(a));
        core.sendToOtherDevices(owned, "sync_atom", null, body);
    }

    private static ObvSyncAtom atom(Store.Atom a) {
        if (a == null) {
            return null;
        }
        List<ObvSyncAtom.DiscussionIdentifier> ids = null;
        if (a.discussionIdentifiers != null) {
            ids = new ArrayList<>();
            for (int i = 0; i < a.discussionIdentifiers.size(); i++) {
                ids.add(new ObvSyncAtom.DiscussionIdentifier(a.discussionTypes.get(i), a.discussionIdentifiers.get(i)));
            }
        }
        return new ObvSyncAtom(a.type, a.contact, a.groupOwnerAndUid, a.groupIdentifier, a.string, a.bool, ids);
    }

    // endregion
    // region envelopes from the inbox

    private Store.Card card(JsonNode body) throws IOException {
        JsonNode node = body == null ? null : body.get("card");
        return node == null || node.isNull() ? null : core.json.treeToValue(node, Store.Card.class);
    }

    void receive(Store.Owned owned, Server.Envelope e) throws IOException {
        byte[] from = e.from;
        Store.Dialog d;
        switch (e.type) {
            case "trust_invite" -> {
                if (byProto(owned, "trust", e.proto) != null) {
                    return;
                }
                d = newDialog(owned, "trust", ObvDialog.Category.ACCEPT_INVITE);
                d.proto = e.proto;
                d.role = "invitee";
                d.contact = from;
                d.peerNonce = e.body.get("nonce").binaryValue();
                d.peerCard = card(e.body);
                d.contactText = core.serialize(d.peerCard.details);
                show(d);
            }
            case "trust_accept" -> {
                if ((d = byProto(owned, "trust", e.proto)) != null && d.peerNonce == null) {
                    d.peerNonce = e.body.get("nonce").binaryValue();
                    d.peerCard = card(e.body);
                    d.contactText = core.serialize(d.peerCard.details);
                    d.category = ObvDialog.Category.SAS_EXCHANGE;
                    show(d);
                }
            }
            case "trust_sas" -> {
                if ((d = byProto(owned, "trust", e.proto)) != null) {
                    d.peerConfirmed = true;
                    if (d.confirmed) {
                        finishTrust(owned, d);
                    }
                }
            }
            case "trust_reject", "trust_abort" -> {
                if ((d = byProto(owned, "trust", e.proto)) != null) {
                    drop(d);
                }
            }
            case "intro" -> {
                byte[] other = e.body.get("other").binaryValue();
                if (byProto(owned, "intro", e.proto) != null || Arrays.equals(other, owned.identity)) {
                    return;
                }
                d = newDialog(owned, "intro", ObvDialog.Category.ACCEPT_MEDIATOR_INVITE);
                d.proto = e.proto;
                d.contact = other;
                d.mediator = from;
                d.peerCard = card(e.body);
                d.contactText = core.serialize(d.peerCard.details);
                show(d);
            }
            case "intro_accept" -> {
                if ((d = byProto(owned, "intro", e.proto)) != null && Arrays.equals(d.contact, from)) {
                    d.peerAccepted = true;
                    d.peerCard = card(e.body);
                    if (d.accepted) {
                        finishIntroduction(owned, d);
                    }
                }
            }
            case "intro_reject" -> {
                if ((d = byProto(owned, "intro", e.proto)) != null) {
                    drop(d);
                }
            }
            case "o2o_invite" -> {
                Store.Contact contact = owned.contacts.get(Server.hex(from));
                if (contact != null && contact.oneToOne) {
                    ObjectNode body = core.node();
                    body.set("card", core.json.valueToTree(core.card(owned)));
                    core.send(owned, from, "o2o_accept", e.proto, body);
                    return;
                }
                d = newDialog(owned, "o2o", ObvDialog.Category.ACCEPT_ONE_TO_ONE_INVITATION);
                d.proto = e.proto;
                d.contact = from;
                d.peerCard = card(e.body);
                show(d);
            }
            case "o2o_accept" -> {
                d = byProto(owned, "o2o", e.proto);
                ensureContact(owned, from, card(e.body), null, null, true, 0, true);
                if (d != null) {
                    drop(d);
                }
            }
            case "o2o_reject", "o2o_abort" -> {
                if ((d = byProto(owned, "o2o", e.proto)) != null) {
                    drop(d);
                }
            }
            case "o2o_downgrade" -> {
                if (owned.contacts.containsKey(Server.hex(from))) {
                    downgrade(owned, from, false);
                }
            }
            case "contact_deleted" -> deleteContact(owned, from, false);
            case "kc_contact" -> {
                if (owned.keycloak != null) {
                    ensureContact(owned, from, card(e.body), ObvTrustOrigin.TYPE.KEYCLOAK, owned.keycloak.server, true, TRUST_INTRODUCTION, true);
                }
            }
            case "details" -> receiveDetails(owned, from, card(e.body));
            case "own_details" -> {
                Store.Card card = card(e.body);
                if (card != null && card.version > owned.published.version) {
                    card.photoUrl = core.fetchPhoto(Server.serverOf(owned.identity), card.photoLabel, card.photoKey);
                    owned.published = card;
                    owned.latest = null;
                    core.post("owned_identity_display_name_changed", "bytes_owned_identity", owned.identity, "display_name", card.details, "photo_url", card.photoUrl);
                }
            }
            case "own_contact" -> {
                String origin = e.body.path("origin").asText(null);
                ensureContact(owned, e.body.get("identity").binaryValue(), card(e.body), origin == null ? null : ObvTrustOrigin.TYPE.valueOf(origin),
                        e.body.path("keycloak").asText(null), e.body.path("one_to_one").asBoolean(), e.body.path("trust_level").asInt(), false);
            }
            case "own_contact_deleted" -> deleteContact(owned, e.body.get("identity").binaryValue(), false);
            case "sync_atom" -> {
                d = newDialog(owned, "sync", ObvDialog.Category.SYNC_ITEM_TO_APPLY);
                d.atom = core.json.treeToValue(e.body.get("atom"), Store.Atom.class);
                show(d);
            }
            case "device_deactivated" -> {
                setActive(owned, false);
                core.post("owned_identity_device_list_changed", "bytes_owned_identity", owned.identity);
            }
            case "device_list_changed" -> core.post("owned_identity_device_list_changed", "bytes_owned_identity", owned.identity);
            case "contact_devices_changed" -> {
                if (owned.contacts.containsKey(Server.hex(from))) {
                    core.post("contact_devices_updated", "owned_identity", owned.identity, "contact_identity", from);
                    core.post("channel_confirmed_or_deleted", "owned_identity", owned.identity, "contact_identity", from);
                }
            }
            case "owned_deleted" -> {
                setActive(owned, false);
                core.post("owned_identity_deleted_from_another_device", "bytes_owned_identity", owned.identity);
            }
            default -> Logger.w("Engine stand-in: unknown envelope " + e.type);
        }
    }

    private void receiveDetails(Store.Owned owned, byte[] from, Store.Card card) {
        Store.Contact contact = owned.contacts.get(Server.hex(from));
        if (contact == null || card == null) {
            return;
        }
        Store.Card current = contact.published != null ? contact.published : contact.trusted;
        if (!Objects.equals(card.capabilities, contact.trusted.capabilities)) {
            contact.trusted.capabilities = card.capabilities;
            core.post("contact_capabilities_updated", "bytes_owned_identity", owned.identity, "bytes_contact_identity", from,
                    "capabilities", capabilities(card));
        }
        if (card.keycloakManaged != contact.trusted.keycloakManaged) {
            contact.trusted.keycloakManaged = card.keycloakManaged;
            core.post("contact_keycloak_managed_changed", "bytes_owned_identity", owned.identity, "bytes_contact_identity", from,
                    "keycloak_managed", card.keycloakManaged);
        }
        if (card.version <= current.version) {
            return;
        }
        boolean photoChanged = !Arrays.equals(card.photoLabel, current.photoLabel);
        Store.Card local = card.copy();
        local.photoUrl = photoChanged ? core.fetchPhoto(Server.serverOf(from), card.photoLabel, card.photoKey) : current.photoUrl;
        contact.published = local;
        core.post("new_contact_published_details", "bytes_owned_identity", owned.identity, "bytes_contact_identity", from);
        if (photoChanged) {
            core.post("new_contact_photo", "bytes_owned_identity", owned.identity, "bytes_contact_identity", from, "version", card.version, "is_trusted", false);
        }
    }

    // endregion
    // region owned identity transfer

    private ObvTransferStep transferStep(Store.Dialog d) {
        if (!"transfer".equals(d.kind)) {
            return null;
        }
        return switch (ObvTransferStep.Step.values()[d.step]) {
            case FAIL -> new ObvTransferStep.Fail(d.failReason == null ? ObvTransferStep.Fail.FAIL_REASON_NETWORK_ERROR : d.failReason);
            case SOURCE_WAIT_FOR_SESSION_NUMBER -> new ObvTransferStep.SourceWaitForSessionNumberStep();
            case SOURCE_DISPLAY_SESSION_NUMBER -> new ObvTransferStep.SourceDisplaySessionNumber(d.session);
            case TARGET_SESSION_NUMBER_INPUT -> new ObvTransferStep.TargetSessionNumberInput();
            case ONGOING_PROTOCOL -> new ObvTransferStep.OngoingProtocol();
            case SOURCE_SAS_INPUT -> new ObvTransferStep.SourceSasInput(d.sas, d.targetDeviceName);
            case TARGET_SHOW_SAS -> new ObvTransferStep.TargetShowSas(d.sas);
            case SOURCE_SNAPSHOT_SENT -> new ObvTransferStep.SourceSnapshotSent();
            case TARGET_SNAPSHOT_RECEIVED -> new ObvTransferStep.TargetSnapshotReceived();
            case TARGET_REQUESTS_KEYCLOAK_AUTHENTICATION_PROOF -> {
                JsonNode kc = readTree(d.contactText);
                yield new ObvTransferStep.TargetRequestsKeycloakAuthenticationProof(kc.path("server").asText(null), kc.path("client_id").asText(null),
                        kc.path("client_secret").asText(null), d.sas, d.session);
            }
        };
    }

    private JsonNode readTree(String text) {
        try {
            return text == null ? core.node() : core.json.readTree(text);
        } catch (IOException e) {
            return core.node();
        }
    }

    private void step(Store.Dialog d, ObvTransferStep.Step step) {
        d.step = step.ordinal();
        show(d);
    }

    private File sessionDir(Store.Dialog d) {
        return new File(Server.rendezvous(), Long.toString(d.session));
    }

    private void tell(Store.Dialog d, ObjectNode message) {
        try {
            Server.write(new File(new File(sessionDir(d), "source".equals(d.role) ? "to_target" : "to_source"), Server.newFileName() + ".json"),
                    core.json.writeValueAsBytes(message));
        } catch (IOException e) {
            Logger.e("Engine stand-in: transfer session unreachable", e);
        }
    }

    public void startTransferOnSource(Store.Owned owned) throws IOException {
        Store.Dialog d = newDialog(owned, "transfer", ObvDialog.Category.TRANSFER);
        d.role = "source";
        step(d, ObvTransferStep.Step.SOURCE_WAIT_FOR_SESSION_NUMBER);
        File dir;
        do {
            d.session = 10_000_000 + (Integer.toUnsignedLong(ByteBuffer.wrap(Server.randomBytes(4)).getInt()) % 90_000_000);
            dir = sessionDir(d);
        } while (dir.exists());
        d.nonce = Server.randomBytes(16);
        Server.write(new File(dir, "source.json"), core.json.writeValueAsBytes(core.node().put("created", System.currentTimeMillis())));
        step(d, ObvTransferStep.Step.SOURCE_DISPLAY_SESSION_NUMBER);
    }

    public void startTransferOnTarget(String deviceName) {
        Store.Dialog d = newDialog(null, "transfer", ObvDialog.Category.TRANSFER);
        d.role = "target";
        d.targetDeviceName = deviceName;
        d.targetDeviceUid = Server.randomBytes(32);
        step(d, ObvTransferStep.Step.TARGET_SESSION_NUMBER_INPUT);
    }

    private static String transferSas(Store.Dialog d) {
        byte[] sourceNonce = "source".equals(d.role) ? d.nonce : d.peerNonce;
        byte[] targetNonce = "source".equals(d.role) ? d.peerNonce : d.nonce;
        byte[] digest = Server.sha256(Long.toString(d.session).getBytes(StandardCharsets.US_ASCII), sourceNonce, targetNonce);
        return String.format("%08d", Long.remainderUnsigned(ByteBuffer.wrap(digest).getLong(), 100_000_000L));
    }

    private void respondTransfer(Store.Dialog d, ObvDialog answer) throws IOException {
        if (answer.isTransferAborted()) {
            abortTransfer(d);
            return;
        }
        ObvTransferStep.Step step = ObvTransferStep.Step.values()[d.step];
        if ("target".equals(d.role) && step == ObvTransferStep.Step.TARGET_SESSION_NUMBER_INPUT && answer.getTransferSessionNumber() != null) {
            d.session = answer.getTransferSessionNumber();
            File dir = sessionDir(d);
            if (!new File(dir, "source.json").exists() || !new File(dir, "taken").createNewFile()) {
                d.session = 0;
                step(d, ObvTransferStep.Step.TARGET_SESSION_NUMBER_INPUT);
                return;
            }
            d.nonce = Server.randomBytes(16);
            ObjectNode hello = core.node().put("type", "hello").put("device_name", d.targetDeviceName).put("device_uid", d.targetDeviceUid).put("nonce", d.nonce);
            tell(d, hello);
            step(d, ObvTransferStep.Step.ONGOING_PROTOCOL);
        } else if ("target".equals(d.role) && step == ObvTransferStep.Step.TARGET_REQUESTS_KEYCLOAK_AUTHENTICATION_PROOF
                && answer.getTransferAuthenticationToken() != null) {
            tell(d, core.node().put("type", "proof").put("token", answer.getTransferAuthenticationToken()).put("auth_state", answer.getTransferSerializedAuthState()));
            step(d, ObvTransferStep.Step.TARGET_SHOW_SAS);
        } else if ("source".equals(d.role) && step == ObvTransferStep.Step.SOURCE_SAS_INPUT && answer.getTransferSas() != null) {
            Store.Owned owned = core.owned(d.owned);
            if (!answer.getTransferSas().trim().equals(d.sas)) {
                step(d, ObvTransferStep.Step.SOURCE_SAS_INPUT);
                return;
            }
            if (owned.keycloak != null && owned.keycloak.transferRestricted && !d.keycloakProofSent) {
                d.failReason = ObvTransferStep.Fail.FAIL_REASON_INVALID_RESPONSE;
                step(d, ObvTransferStep.Step.FAIL);
                return;
            }
            byte[] keep = answer.getTransferDeviceUidToKeepActive();
            ObjectNode snapshot = core.node().put("type", "snapshot").put("snapshot", core.backups.snapshot(owned));
            if (keep != null) {
                snapshot.put("keep", keep);
            }
            // the app's part, as in a backup, is asked outside the engine lock
            core.io.execute(() -> tell(d, snapshot.put("app", core.backups.appProfile(owned.identity))));
            step(d, ObvTransferStep.Step.SOURCE_SNAPSHOT_SENT);
            // one long-term device only (no multi-device licence): the one kept, or the new one (it marks itself);
            // the others stay active until they expire
            for (Server.Device device : core.server.devices(owned.identity)) {
                device.unexpiring = keep != null && Arrays.equals(keep, device.uid);
                core.server.putDevice(owned.identity, device);
            }
            deviceListChanged(owned);
        }
    }

    private void abortTransfer(Store.Dialog d) {
        ObvTransferStep.Step step = ObvTransferStep.Step.values()[d.step];
        if (d.session != 0 && step != ObvTransferStep.Step.SOURCE_SNAPSHOT_SENT && step != ObvTransferStep.Step.TARGET_SNAPSHOT_RECEIVED
                && step != ObvTransferStep.Step.FAIL) {
            tell(d, core.node().put("type", "abort"));
        }
        drop(d);
    }

    /** Reads what the other side of each running transfer wrote into the session folder. */
    void pollTransfers() {
        List<Store.Dialog> transfers;
        synchronized (core) {
            transfers = core.state.dialogs.values().stream().filter(d -> "transfer".equals(d.kind) && d.session != 0).toList();
        }
        for (Store.Dialog d : transfers) {
            File[] files = new File(sessionDir(d), "to_" + d.role).listFiles((dir, n) -> n.endsWith(".json"));
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            for (File file : files) {
                synchronized (core) {
                    try {
                        if (core.state.dialogs.get(d.uuid) == d) {
                            transferMessage(d, (ObjectNode) core.json.readTree(file));
                        }
                    } catch (Exception e) {
                        Logger.e("Engine stand-in: transfer step failed", e);
                        d.failReason = ObvTransferStep.Fail.FAIL_REASON_INVALID_RESPONSE;
                        step(d, ObvTransferStep.Step.FAIL);
                    }
                    core.save();
                }
                file.delete();
            }
        }
    }

    private void transferMessage(Store.Dialog d, ObjectNode m) throws IOException {
        switch (m.path("type").asText()) {
            case "hello" -> {
                d.targetDeviceName = m.path("device_name").asText();
                d.targetDeviceUid = m.get("device_uid").binaryValue();
                d.peerNonce = m.get("nonce").binaryValue();
                d.sas = transferSas(d);
                ObjectNode answer = core.node().put("type", "sas").put("nonce", d.nonce);
                Store.Owned owned = core.owned(d.owned);
                if (owned.keycloak != null && owned.keycloak.transferRestricted) {
                    Store.AuthMethod oidc = owned.keycloak.authMethods.stream().filter(a -> !a.idBased).findFirst().orElse(new Store.AuthMethod());
                    answer.set("keycloak", core.node().put("server", owned.keycloak.server).put("client_id", oidc.clientId).put("client_secret", oidc.clientSecret));
                }
                tell(d, answer);
                step(d, ObvTransferStep.Step.SOURCE_SAS_INPUT);
            }
            case "sas" -> {
                d.peerNonce = m.get("nonce").binaryValue();
                d.sas = transferSas(d);
                if (m.has("keycloak")) {
                    d.contactText = m.get("keycloak").toString();
                    step(d, ObvTransferStep.Step.TARGET_REQUESTS_KEYCLOAK_AUTHENTICATION_PROOF);
                } else {
                    step(d, ObvTransferStep.Step.TARGET_SHOW_SAS);
                }
            }
            case "proof" -> d.keycloakProofSent = m.hasNonNull("token");
            case "snapshot" -> {
                byte[] snapshot = m.get("snapshot").binaryValue();
                byte[] keep = m.has("keep") ? m.get("keep").binaryValue() : null;
                Store.Owned owned = core.backups.restoreSnapshot(snapshot, d.targetDeviceName, d.targetDeviceUid, true, null);
                if (owned == null) {
                    d.failReason = ObvTransferStep.Fail.FAIL_REASON_TRANSFERRED_IDENTITY_ALREADY_EXISTS;
                    step(d, ObvTransferStep.Step.FAIL);
                } else {
                    if (keep == null) {
                        Server.Device device = core.server.device(owned.identity, owned.deviceUid);
                        device.unexpiring = true;
                        core.server.putDevice(owned.identity, device);
                        deviceListChanged(owned);
                    }
                    ObvSyncSnapshot restored = new ObvSyncSnapshot(owned.identity, snapshot, m.path("app").asText(null));
                    core.io.execute(() -> core.backups.restoreAppPart(restored));
                    step(d, ObvTransferStep.Step.TARGET_SNAPSHOT_RECEIVED);
                }
                Server.deleteTree(sessionDir(d));
            }
            case "abort" -> {
                d.failReason = ObvTransferStep.Fail.FAIL_REASON_NETWORK_ERROR;
                step(d, ObvTransferStep.Step.FAIL);
            }
            default -> {
            }
        }
    }

    // endregion
}
