/*
 * Stand-in for the engine library's group v1 and group v2 protocols. Instead of signed blobs on the
 * server, the one who changes a group (the owner for v1, an admin for v2) writes the whole new group
 * state into the inboxes of everyone concerned; each engine compares it with what it knows and
 * notifies the app of the differences. Invitations are persisted dialogs (category 8 for v1, 15 for
 * v2); answers, leaving and disbanding are envelopes too. Photos go through the server folder.
 */
package io.olvid.engine.engine.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.encoder.DecodingException;
import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.JsonGroupDetailsWithVersionAndPhoto;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.engine.types.ObvDialog;
import io.olvid.engine.engine.types.identities.ObvGroup;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.engine.engine.types.identities.ObvIdentity;
import io.olvid.engine.engine.types.identities.ObvTrustOrigin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps each owned identity's v1 and v2 groups in its Store entries, changes them through the
 * public calls and tells the app of changes through core.post events. A v1 group is keyed by the
 * owner's identity followed by 32 random bytes. The receive method sorts incoming envelopes by
 * type, and a v1 state is taken only when that owner prefix matches the sender; its members and
 * pending members are then compared with the stored lists. A v2 state is applied only to a new
 * group or one whose version exceeds the stored version, and for a known group only when the
 * sender is a member, a pending member or this identity. When a received state no longer lists
 * this identity as a member or pending member, the group is deleted locally; identity-server
 * groups are instead rebuilt from signed blobs in keycloakGroups.
 */
public final class Groups {
    private final Core core;

    Groups(Core core) {
        this.core = core;
    }

    private static boolean same(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    private Store.Dialog invitationDialog(Store.Owned owned, String kind, String groupKey) {
        for (Store.Dialog d : core.state.dialogs.values()) {
            if (kind.equals(d.kind) && groupKey.equals(d.groupKey) && same(d.owned, owned.identity)) {
                return d;
            }
        }
        return null;
    }

    private Store.Dialog newInvitation(Store.Owned owned, String kind, int category, String groupKey) {
        Store.Dialog d = new Store.Dialog();
        d.uuid = UUID.randomUUID().toString();
        d.owned = owned.identity;
        d.kind = kind;
        d.category = category;
        d.groupKey = groupKey;
        d.proto = groupKey;
        d.created = System.currentTimeMillis();
        core.state.dialogs.put(d.uuid, d);
        return d;
    }

    void answerInvitation(Store.Owned owned, Store.Dialog d, boolean accept) throws IOException {
        if ("g1".equals(d.kind)) {
            byte[] gid = Server.unhex(d.groupKey);
            ObjectNode body = core.node();
            body.put("gid", gid);
            body.set("card", core.json.valueToTree(core.card(owned)));
            core.send(owned, d.mediator, accept ? "g1_join" : "g1_decline", null, body);
            if (accept) {
                d.accepted = true;
            } else {
                core.protocols.drop(d);
            }
            return;
        }
        Store.GroupV2 group = owned.groups2.get(d.groupKey);
        String me = Server.hex(owned.identity);
        if (group != null && group.pending.containsKey(me)) {
            Store.Member2 self = group.pending.remove(me);
            Set<byte[]> notify = recipients(group);
            if (accept) {
                self.details = core.serialize(owned.published.details);
                group.members.put(me, self);
                group.joined = true;
            }
            group.version++;
            broadcast2(owned, group, notify);
            if (accept) {
                memberContacts(owned, group);
                core.post("group_v2_created_or_updated", "group", obvGroupV2(owned, group), "new_group", false, "by_me", false);
            } else {
                owned.groups2.remove(d.groupKey);
            }
        }
        core.protocols.drop(d);
    }

    // region group v1

    public ObvGroup obvGroup(Store.Owned owned, Store.GroupV1 g) {
        List<ObvIdentity> pending = new ArrayList<>();
        List<byte[]> declined = new ArrayList<>();
        for (Store.Member m : g.pending) {
            pending.add(new ObvIdentity(m.identity, m.card == null ? new JsonIdentityDetails() : m.card.details, false, true));
            if (m.declined) {
                declined.add(m.identity);
            }
        }
        Store.GroupCard shown = g.owner != null && g.other != null ? g.other : g.published;
        return new ObvGroup(g.ownerAndUid, shown.details, owned.identity, g.members.stream().map(m -> m.identity).toArray(byte[][]::new),
                pending.toArray(new ObvIdentity[0]), declined.toArray(new byte[0][]), g.owner);
    }

    public static JsonGroupDetailsWithVersionAndPhoto details(Store.GroupCard card) {
        JsonGroupDetailsWithVersionAndPhoto d = new JsonGroupDetailsWithVersionAndPhoto();
        d.setVersion(card.version);
        d.setGroupDetails(card.details);
        d.setPhotoUrl(card.photoUrl);
        return d;
    }

    public Store.GroupV1 group1(Store.Owned owned, byte[] gid) {
        Store.GroupV1 g = gid == null ? null : owned.groups.get(Server.hex(gid));
        if (g == null) {
            throw new IllegalArgumentException("Unknown group");
        }
        return g;
    }

    private Store.GroupV1 ownedGroup1(Store.Owned owned, byte[] gid) {
        Store.GroupV1 g = group1(owned, gid);
        if (g.owner != null) {
            throw new IllegalStateException("Only the group owner can do this");
        }
        return g;
    }

    private Store.Member member(Store.Owned owned, byte[] identity) {
        Store.Member m = new Store.Member();
        m.identity = identity;
        Store.Contact c = owned.contacts.get(Server.hex(identity));
        if (c != null) {
            m.card = c.trusted.copy();
            m.card.photoUrl = null;
        }
        return m;
    }

    public void createGroup1(Store.Owned owned, String serializedDetails, String photoPath, byte[][] members) throws IOException {
        JsonGroupDetailsWithVersionAndPhoto parsed = core.json.readValue(serializedDetails, JsonGroupDetailsWithVersionAndPhoto.class);
        Store.GroupV1 g = new Store.GroupV1();
        byte[] uid = Server.randomBytes(32);
        g.ownerAndUid = Arrays.copyOf(owned.identity, owned.identity.length + 32);
        System.arraycopy(uid, 0, g.ownerAndUid, owned.identity.length, 32);
        g.published = new Store.GroupCard();
        g.published.details = parsed.getGroupDetails() == null ? new JsonGroupDetails() : parsed.getGroupDetails();
        g.published.version = parsed.getVersion();
        setPhoto(owned, g.published, photoPath);
        for (byte[] member : members) {
            core.contact(owned, member);
            g.pending.add(member(owned, member));
        }
        owned.groups.put(Server.hex(g.ownerAndUid), g);
        core.post("group_created", "group", obvGroup(owned, g), "has_multiple_details", false, "photo_url", g.published.photoUrl);
        for (Store.Member m : g.pending) {
            core.post("pending_group_member_added", "bytes_group_uid", g.ownerAndUid, "bytes_owned_identity", owned.identity, "contact_identity", obvMember(m));
        }
        broadcast1(owned, g, List.of());
    }

    private void setPhoto(Store.Owned owned, Store.GroupCard card, String photoPath) throws IOException {
        card.photoUrl = core.keepPhoto(photoPath);
        card.photoLabel = null;
        card.photoKey = null;
        if (card.photoUrl != null) {
            byte[][] labelAndKey = core.uploadPhoto(Server.serverOf(owned.identity), card.photoUrl);
            card.photoLabel = labelAndKey[0];
            card.photoKey = labelAndKey[1];
        }
    }

    private ObvIdentity obvMember(Store.Member m) {
        return new ObvIdentity(m.identity, m.card == null ? new JsonIdentityDetails() : m.card.details, false, true);
    }

    /** The owner sends the whole group to members, pending members and the given removed identities. */
    private void broadcast1(Store.Owned owned, Store.GroupV1 g, List<byte[]> removed) {
        ObjectNode body = core.node();
        body.put("gid", g.ownerAndUid);
        Store.GroupCard card = new Store.GroupCard();
        card.details = g.published.details;
        card.version = g.published.version;
        card.photoLabel = g.published.photoLabel;
        card.photoKey = g.published.photoKey;
        body.set("card", core.json.valueToTree(card));
        List<Store.Member> members = new ArrayList<>(g.members);
        Store.Member self = new Store.Member();
        self.identity = owned.identity;
        self.card = core.card(owned);
        members.add(self);
        body.set("members", core.json.valueToTree(members));
        body.set("pending", core.json.valueToTree(g.pending));
        List<byte[]> to = new ArrayList<>(removed);
        g.members.forEach(m -> to.add(m.identity));
        g.pending.forEach(m -> to.add(m.identity));
        to.add(owned.identity);
        for (byte[] identity : to) {
            core.send(owned, identity, "g1_state", null, body);
        }
    }

    public void invite1(Store.Owned owned, byte[] gid, byte[][] identities) {
        Store.GroupV1 g = ownedGroup1(owned, gid);
        for (byte[] identity : identities) {
            if (g.members.stream().anyMatch(m -> same(m.identity, identity)) || g.pending.stream().anyMatch(m -> same(m.identity, identity))) {
                continue;
            }
            core.contact(owned, identity);
            Store.Member m = member(owned, identity);
            g.pending.add(m);
            core.post("pending_group_member_added", "bytes_group_uid", gid, "bytes_owned_identity", owned.identity, "contact_identity", obvMember(m));
        }
        broadcast1(owned, g, List.of());
    }

    public void remove1(Store.Owned owned, byte[] gid, byte[][] identities) {
        Store.GroupV1 g = ownedGroup1(owned, gid);
        List<byte[]> removed = new ArrayList<>();
        for (byte[] identity : identities) {
            if (g.members.removeIf(m -> same(m.identity, identity))) {
                removed.add(identity);
                core.post("group_member_removed", "bytes_group_uid", gid, "owned_identity", owned.identity, "contact_identity", identity);
            }
            for (Store.Member m : new ArrayList<>(g.pending)) {
                if (same(m.identity, identity)) {
                    g.pending.remove(m);
                    removed.add(identity);
                    core.post("pending_group_member_removed", "bytes_group_uid", gid, "bytes_owned_identity", owned.identity, "contact_identity", obvMember(m));
                }
            }
        }
        broadcast1(owned, g, removed);
    }

    public void leave1(Store.Owned owned, byte[] gid) {
        Store.GroupV1 g = group1(owned, gid);
        if (g.owner == null) {
            throw new IllegalStateException("The owner disbands the group instead");
        }
        ObjectNode body = core.node();
        body.put("gid", gid);
        core.send(owned, g.owner, "g1_leave", null, body);
        delete1(owned, g);
    }

    public void disband1(Store.Owned owned, byte[] gid) {
        Store.GroupV1 g = ownedGroup1(owned, gid);
        ObjectNode body = core.node();
        body.put("gid", gid);
        g.members.forEach(m -> core.send(owned, m.identity, "g1_disband", null, body));
        g.pending.forEach(m -> core.send(owned, m.identity, "g1_disband", null, body));
        core.sendToOtherDevices(owned, "g1_disband", null, body);
        delete1(owned, g);
    }

    private void delete1(Store.Owned owned, Store.GroupV1 g) {
        owned.groups.remove(Server.hex(g.ownerAndUid));
        core.post("group_deleted", "bytes_group_owner_and_uid", g.ownerAndUid, "bytes_owned_identity", owned.identity);
    }

    public void updateLatest1(Store.Owned owned, byte[] gid, JsonGroupDetails details, String photoPath, boolean photo) throws IOException {
        Store.GroupV1 g = ownedGroup1(owned, gid);
        if (g.other == null) {
            g.other = new Store.GroupCard();
            g.other.details = g.published.details;
            g.other.photoUrl = g.published.photoUrl;
            g.other.photoLabel = g.published.photoLabel;
            g.other.photoKey = g.published.photoKey;
        }
        g.other.version = g.published.version + 1;
        if (details != null) {
            g.other.details = details;
        }
        if (photo) {
            setPhoto(owned, g.other, photoPath);
        }
    }

    public void publish1(Store.Owned owned, byte[] gid) {
        Store.GroupV1 g = ownedGroup1(owned, gid);
        if (g.other == null) {
            return;
        }
        g.published = g.other;
        g.other = null;
        core.post("group_published_details_updated", "bytes_group_uid", gid, "bytes_owned_identity", owned.identity, "group_details", details(g.published));
        broadcast1(owned, g, List.of());
    }

    public void trust1(Store.Owned owned, byte[] gid) {
        Store.GroupV1 g = group1(owned, gid);
        if (g.owner == null || g.other == null) {
            return;
        }
        boolean photoChanged = !Objects.equals(g.other.photoUrl, g.published.photoUrl);
        g.other = null;
        core.post("group_published_details_trusted", "bytes_group_uid", gid, "bytes_owned_identity", owned.identity, "group_details", details(g.published));
        if (photoChanged) {
            core.post("new_group_photo", "bytes_owned_identity", owned.identity, "bytes_group_uid", gid, "version", g.published.version, "is_trusted", true);
        }
    }

    public JsonGroupDetailsWithVersionAndPhoto[] details1(Store.Owned owned, byte[] gid) {
        Store.GroupV1 g = group1(owned, gid);
        return g.other == null ? new JsonGroupDetailsWithVersionAndPhoto[]{details(g.published)}
                : new JsonGroupDetailsWithVersionAndPhoto[]{details(g.published), details(g.other)};
    }

    private List<Store.Member> members(JsonNode node) throws IOException {
        return new ArrayList<>(Arrays.asList(core.json.treeToValue(node, Store.Member[].class)));
    }

    private void receiveState1(Store.Owned owned, Server.Envelope e) throws IOException {
        byte[] gid = e.body.get("gid").binaryValue();
        byte[] owner = Arrays.copyOf(gid, gid.length - 32);
        if (!same(owner, e.from) || same(owner, owned.identity)) {
            return;
        }
        String key = Server.hex(gid);
        Store.GroupCard card = core.json.treeToValue(e.body.get("card"), Store.GroupCard.class);
        List<Store.Member> members = members(e.body.get("members"));
        List<Store.Member> pending = members(e.body.get("pending"));
        boolean isMember = members.removeIf(m -> same(m.identity, owned.identity));
        boolean isPending = pending.removeIf(m -> same(m.identity, owned.identity));
        Store.GroupV1 g = owned.groups.get(key);
        Store.Dialog invitation = invitationDialog(owned, "g1", key);
        if (isMember) {
            for (Store.Member m : members) {
                core.protocols.ensureContact(owned, m.identity, m.card, ObvTrustOrigin.TYPE.GROUP, null, false, Protocols.TRUST_GROUP, false);
            }
            if (g == null) {
                g = new Store.GroupV1();
                g.ownerAndUid = gid;
                g.owner = owner;
                g.published = card;
                card.photoUrl = core.fetchPhoto(Server.serverOf(owner), card.photoLabel, card.photoKey);
                g.members = members;
                g.pending = pending;
                owned.groups.put(key, g);
                core.post("group_created", "group", obvGroup(owned, g), "has_multiple_details", false, "photo_url", card.photoUrl);
                if (invitation != null) {
                    core.protocols.drop(invitation);
                }
                return;
            }
            diffMembers1(owned, g, members, pending);
            if (card.version > g.published.version) {
                boolean photoChanged = !Arrays.equals(card.photoLabel, g.published.photoLabel);
                card.photoUrl = photoChanged ? core.fetchPhoto(Server.serverOf(owner), card.photoLabel, card.photoKey) : g.published.photoUrl;
                if (g.other == null) {
                    g.other = g.published;
                }
                g.published = card;
                core.post("new_group_published_details", "bytes_owned_identity", owned.identity, "bytes_group_uid", gid);
                if (photoChanged) {
                    core.post("new_group_photo", "bytes_owned_identity", owned.identity, "bytes_group_uid", gid, "version", card.version, "is_trusted", false);
                }
            }
        } else if (isPending && g == null) {
            if (invitation == null) {
                invitation = newInvitation(owned, "g1", ObvDialog.Category.ACCEPT_GROUP_INVITE, key);
            }
            invitation.mediator = owner;
            invitation.groupDetails = core.serialize(card.details);
            List<Store.Member> others = new ArrayList<>(members);
            others.addAll(pending);
            invitation.groupMembers = others;
            core.protocols.show(invitation);
        } else if (!isPending) {
            if (g != null) {
                delete1(owned, g);
            }
            if (invitation != null) {
                core.protocols.drop(invitation);
            }
        }
    }

    private void diffMembers1(Store.Owned owned, Store.GroupV1 g, List<Store.Member> members, List<Store.Member> pending) {
        byte[] gid = g.ownerAndUid;
        for (Store.Member m : members) {
            if (g.members.stream().noneMatch(x -> same(x.identity, m.identity))) {
                core.post("group_member_added", "group_uid", gid, "owned_identity", owned.identity, "contact_identity", m.identity);
            }
        }
        for (Store.Member m : g.members) {
            if (members.stream().noneMatch(x -> same(x.identity, m.identity))) {
                core.post("group_member_removed", "bytes_group_uid", gid, "owned_identity", owned.identity, "contact_identity", m.identity);
            }
        }
        for (Store.Member m : pending) {
            Store.Member old = g.pending.stream().filter(x -> same(x.identity, m.identity)).findFirst().orElse(null);
            if (old == null) {
                core.post("pending_group_member_added", "bytes_group_uid", gid, "bytes_owned_identity", owned.identity, "contact_identity", obvMember(m));
            } else if (old.declined != m.declined) {
                core.post("pending_group_member_decline_toggled", "bytes_group_uid", gid, "bytes_owned_identity", owned.identity,
                        "bytes_contact_identity", m.identity, "declined", m.declined);
            }
        }
        for (Store.Member m : g.pending) {
            if (pending.stream().noneMatch(x -> same(x.identity, m.identity))) {
                core.post("pending_group_member_removed", "bytes_group_uid", gid, "bytes_owned_identity", owned.identity, "contact_identity", obvMember(m));
            }
        }
        g.members = members;
        g.pending = pending;
    }

    private void receiveOwner1(Store.Owned owned, Server.Envelope e) throws IOException {
        Store.GroupV1 g = owned.groups.get(Server.hex(e.body.get("gid").binaryValue()));
        if (g == null || g.owner != null) {
            return;
        }
        byte[] from = e.from;
        Store.Member pendingMember = g.pending.stream().filter(m -> same(m.identity, from)).findFirst().orElse(null);
        switch (e.type) {
            case "g1_join" -> {
                if (pendingMember == null) {
                    return;
                }
                g.pending.remove(pendingMember);
                Store.Card card = e.body.hasNonNull("card") ? core.json.treeToValue(e.body.get("card"), Store.Card.class) : pendingMember.card;
                core.post("pending_group_member_removed", "bytes_group_uid", g.ownerAndUid, "bytes_owned_identity", owned.identity, "contact_identity", obvMember(pendingMember));
                core.protocols.ensureContact(owned, from, card, ObvTrustOrigin.TYPE.GROUP, null, false, Protocols.TRUST_GROUP, false);
                pendingMember.card = card;
                pendingMember.declined = false;
                g.members.add(pendingMember);
                core.post("group_member_added", "group_uid", g.ownerAndUid, "owned_identity", owned.identity, "contact_identity", from);
            }
            case "g1_decline" -> {
                if (pendingMember == null || pendingMember.declined) {
                    return;
                }
                pendingMember.declined = true;
                core.post("pending_group_member_decline_toggled", "bytes_group_uid", g.ownerAndUid, "bytes_owned_identity", owned.identity,
                        "bytes_contact_identity", from, "declined", true);
            }
            case "g1_leave" -> {
                if (!g.members.removeIf(m -> same(m.identity, from))) {
                    return;
                }
                core.post("group_member_removed", "bytes_group_uid", g.ownerAndUid, "owned_identity", owned.identity, "contact_identity", from);
            }
            default -> {
                return;
            }
        }
        broadcast1(owned, g, List.of());
    }

    // endregion
    // region group v2

    public Store.GroupV2 group2(Store.Owned owned, byte[] gid) {
        Store.GroupV2 g = gid == null ? null : owned.groups2.get(Server.hex(gid));
        if (g == null || !g.joined) {
            throw new IllegalArgumentException("Unknown group");
        }
        return g;
    }

    private static HashSet<GroupV2.Permission> permissions(Store.Member2 m) {
        return GroupV2.Permission.fromStrings(m.permissions);
    }

    public ObvGroupV2 obvGroupV2(Store.Owned owned, Store.GroupV2 g) {
        String me = Server.hex(owned.identity);
        Store.Member2 self = g.members.containsKey(me) ? g.members.get(me) : g.pending.get(me);
        // one who is only invited has no validated member list yet: everyone else is pending from its side
        boolean invited = !g.members.containsKey(me);
        List<ObvGroupV2.ObvGroupV2Member> others = new ArrayList<>();
        List<ObvGroupV2.ObvGroupV2PendingMember> pending = new ArrayList<>();
        g.members.forEach((k, m) -> {
            if (!k.equals(me) && invited) {
                pending.add(new ObvGroupV2.ObvGroupV2PendingMember(m.identity, permissions(m), m.details == null ? "{}" : m.details));
            } else if (!k.equals(me)) {
                others.add(new ObvGroupV2.ObvGroupV2Member(m.identity, permissions(m)));
            }
        });
        g.pending.forEach((k, m) -> {
            if (!k.equals(me)) {
                pending.add(new ObvGroupV2.ObvGroupV2PendingMember(m.identity, permissions(m), m.details == null ? "{}" : m.details));
            }
        });
        try {
            return new ObvGroupV2(owned.identity, GroupV2.Identifier.of(g.identifier), self == null ? new HashSet<>() : permissions(self),
                    others, pending, detailsAndPhotos(g));
        } catch (DecodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ObvGroupV2.ObvGroupV2DetailsAndPhotos detailsAndPhotos(Store.GroupV2 g) {
        return new ObvGroupV2.ObvGroupV2DetailsAndPhotos(g.details, g.photoUrl, g.publishedDetails, g.publishedPhotoUrl);
    }

    /** The group a category 15 dialog invites to. */
    ObvGroupV2 invitation(Store.Dialog d) {
        try {
            Store.GroupV2 g = core.owned(d.owned).groups2.get(d.groupKey);
            return g == null ? null : obvGroupV2(core.owned(d.owned), g);
        } catch (Exception e) {
            io.olvid.engine.Logger.x(e);
            return null;
        }
    }

    private Store.Member2 member2(Store.Owned owned, byte[] identity, Set<GroupV2.Permission> permissions) {
        Store.Member2 m = new Store.Member2();
        m.identity = identity;
        permissions.forEach(p -> m.permissions.add(p.getString()));
        Store.Contact c = owned.contacts.get(Server.hex(identity));
        m.details = core.serialize(c != null ? c.trusted.details : same(identity, owned.identity) ? owned.published.details : new JsonIdentityDetails());
        return m;
    }

    /** The members of a group one has joined become contacts (not one-to-one); they run this same stand-in, so they have its capabilities. */
    private void memberContacts(Store.Owned owned, Store.GroupV2 g) throws IOException {
        for (Store.Member2 m : g.members.values()) {
            if (!same(m.identity, owned.identity) && !owned.contacts.containsKey(Server.hex(m.identity))) {
                Store.Card card = new Store.Card();
                card.details = m.details == null ? null : core.json.readValue(m.details, JsonIdentityDetails.class);
                card.capabilities = core.card(owned).capabilities;
                core.protocols.ensureContact(owned, m.identity, card, ObvTrustOrigin.TYPE.GROUP, null, false, Protocols.TRUST_GROUP, false);
            }
        }
    }

    public void createGroup2(Store.Owned owned, String serializedDetails, String photoPath, Set<GroupV2.Permission> ownPermissions,
                             Map<ObvBytesKey, HashSet<GroupV2.Permission>> others, String serializedType) throws IOException {
        Store.GroupV2 g = new Store.GroupV2();
        g.identifier = new GroupV2.Identifier(Server.randomBytes(GroupV2.Identifier.UID_LENGTH), Server.serverOf(owned.identity),
                GroupV2.Identifier.CATEGORY_SERVER).getBytes();
        g.details = serializedDetails;
        g.type = serializedType;
        setPhoto2(owned, g, photoPath);
        g.members.put(Server.hex(owned.identity), member2(owned, owned.identity, ownPermissions));
        others.forEach((k, p) -> g.pending.put(Server.hex(k.getBytes()), member2(owned, k.getBytes(), p)));
        g.joined = true;
        owned.groups2.put(Server.hex(g.identifier), g);
        core.post("group_v2_created_or_updated", "group", obvGroupV2(owned, g), "new_group", true, "by_me", true);
        broadcast2(owned, g, recipients(g));
    }

    private void setPhoto2(Store.Owned owned, Store.GroupV2 g, String photoPath) throws IOException {
        g.photoUrl = core.keepPhoto(photoPath);
        g.photoLabel = null;
        g.photoKey = null;
        if (g.photoUrl != null) {
            byte[][] labelAndKey = core.uploadPhoto(Server.serverOf(owned.identity), g.photoUrl);
            g.photoLabel = labelAndKey[0];
            g.photoKey = labelAndKey[1];
        }
        g.trustedPhotoLabel = g.photoLabel;
    }

    private static Set<byte[]> recipients(Store.GroupV2 g) {
        Set<byte[]> to = new LinkedHashSet<>();
        g.members.values().forEach(m -> to.add(m.identity));
        g.pending.values().forEach(m -> to.add(m.identity));
        return to;
    }

    private void broadcast2(Store.Owned owned, Store.GroupV2 g, Set<byte[]> to) {
        ObjectNode body = core.node();
        body.put("gid", g.identifier);
        body.put("version", g.version);
        body.put("details", g.details);
        body.put("type", g.type);
        body.put("photo_label", g.photoLabel);
        body.put("photo_key", g.photoKey);
        body.set("members", core.json.valueToTree(g.members));
        body.set("pending", core.json.valueToTree(g.pending));
        to.add(owned.identity);
        Set<String> done = new HashSet<>();
        for (byte[] identity : to) {
            if (done.add(Server.hex(identity))) {
                core.send(owned, identity, "g2_state", null, body);
            }
        }
    }

    public void update2(Store.Owned owned, byte[] gid, ObvGroupV2.ObvGroupV2ChangeSet changes) throws IOException {
        Store.GroupV2 g = group2(owned, gid);
        Store.Member2 self = g.members.get(Server.hex(owned.identity));
        if (self == null || !self.permissions.contains(GroupV2.Permission.GROUP_ADMIN.getString())) {
            core.post("group_v2_update_failed", "bytes_owned_identity", owned.identity, "bytes_group_identifier", gid, "error", true);
            return;
        }
        core.post("group_v2_update_in_progress_changed", "bytes_owned_identity", owned.identity, "bytes_group_identifier", gid, "updating", true, "creating", false);
        Set<byte[]> to = recipients(g);
        String oldPhoto = g.photoUrl;
        if (changes.updatedSerializedGroupDetails != null) {
            g.details = changes.updatedSerializedGroupDetails;
        }
        if (changes.updatedPhotoUrl != null) {
            setPhoto2(owned, g, changes.updatedPhotoUrl);
        }
        if (changes.updatedJsonGroupType != null) {
            g.type = changes.updatedJsonGroupType;
        }
        changes.addedMembersWithPermissions.forEach((k, p) -> {
            String key = Server.hex(k.getBytes());
            if (!g.members.containsKey(key)) {
                g.pending.put(key, member2(owned, k.getBytes(), p));
            }
        });
        for (byte[] removed : changes.removedMembers) {
            if (!same(removed, owned.identity)) {
                g.members.remove(Server.hex(removed));
                g.pending.remove(Server.hex(removed));
            }
        }
        changes.permissionChanges.forEach((k, p) -> {
            Store.Member2 m = g.members.containsKey(Server.hex(k.getBytes())) ? g.members.get(Server.hex(k.getBytes())) : g.pending.get(Server.hex(k.getBytes()));
            if (m != null) {
                m.permissions.clear();
                p.forEach(x -> m.permissions.add(x.getString()));
            }
        });
        g.version++;
        to.addAll(recipients(g));
        core.post("group_v2_created_or_updated", "group", obvGroupV2(owned, g), "new_group", false, "by_me", true);
        if (!Objects.equals(oldPhoto, g.photoUrl)) {
            core.post("group_v2_photo_changed", "bytes_owned_identity", owned.identity, "bytes_group_identifier", gid);
        }
        core.post("group_v2_update_in_progress_changed", "bytes_owned_identity", owned.identity, "bytes_group_identifier", gid, "updating", false, "creating", false);
        broadcast2(owned, g, to);
    }

    public void leave2(Store.Owned owned, byte[] gid) {
        Store.GroupV2 g = group2(owned, gid);
        Set<byte[]> to = recipients(g);
        g.members.remove(Server.hex(owned.identity));
        g.version++;
        broadcast2(owned, g, to);
        delete2(owned, g);
    }

    public void disband2(Store.Owned owned, byte[] gid) {
        Store.GroupV2 g = group2(owned, gid);
        Store.Member2 self = g.members.get(Server.hex(owned.identity));
        if (self == null || !self.permissions.contains(GroupV2.Permission.GROUP_ADMIN.getString())) {
            throw new IllegalStateException("Only an admin can disband the group");
        }
        ObjectNode body = core.node();
        body.put("gid", gid);
        for (byte[] identity : recipients(g)) {
            core.send(owned, identity, "g2_disband", null, body);
        }
        delete2(owned, g);
    }

    private void delete2(Store.Owned owned, Store.GroupV2 g) {
        String key = Server.hex(g.identifier);
        owned.groups2.remove(key);
        Store.Dialog invitation = invitationDialog(owned, "g2", key);
        if (invitation != null) {
            core.protocols.drop(invitation);
        }
        if (g.joined) {
            core.post("group_v2_deleted", "bytes_owned_identity", owned.identity, "bytes_group_identifier", g.identifier);
        }
    }

    /**
     * Groups of the identity server (category keycloak): each blob {group_uid, name, description, members (signed user
     * details), timestamp} the server's key signed creates or replaces the group when this identity is a member; each
     * signed deletion or kick {group_uid} removes it. Members become identity-server contacts.
     */
    public void keycloakGroups(Store.Owned owned, Store.Keycloak kc, List<String> blobs, List<String> deletions, List<String> kicks) throws IOException {
        for (String signed : blobs == null ? List.<String>of() : blobs) {
            JsonNode blob = core.signedPayload(kc.jwks, signed);
            if (blob == null) {
                continue;
            }
            Store.GroupV2 g = new Store.GroupV2();
            g.identifier = keycloakGroupIdentifier(kc, blob);
            g.details = core.serialize(new JsonGroupDetails(blob.path("name").asText(null), blob.path("description").asText(null)));
            for (JsonNode member : blob.path("members")) {
                JsonNode details = core.signedPayload(kc.jwks, member.asText());
                if (details != null && details.hasNonNull("identity")) {
                    Store.Member2 m = new Store.Member2();
                    m.identity = Base64.getDecoder().decode(details.get("identity").asText());
                    m.details = core.serialize(new JsonIdentityDetails(details.path("first_name").asText(null), details.path("last_name").asText(null),
                            details.path("company").asText(null), details.path("position").asText(null)));
                    g.members.put(Server.hex(m.identity), m);
                }
            }
            Store.GroupV2 previous = owned.groups2.get(Server.hex(g.identifier));
            if (!g.members.containsKey(Server.hex(owned.identity))) {
                if (previous != null) {
                    delete2(owned, previous);
                }
                continue;
            }
            g.version = previous == null ? 0 : previous.version + 1;
            g.joined = true;
            g.keycloak = true;
            owned.groups2.put(Server.hex(g.identifier), g);
            for (Store.Member2 m : g.members.values()) {
                Store.Card card = new Store.Card();
                card.details = core.json.readValue(m.details, JsonIdentityDetails.class);
                card.capabilities = core.card(owned).capabilities;
                card.keycloakManaged = true;
                core.protocols.ensureContact(owned, m.identity, card, ObvTrustOrigin.TYPE.KEYCLOAK, kc.server, false, Protocols.TRUST_GROUP, false);
            }
            core.post("group_v2_created_or_updated", "group", obvGroupV2(owned, g), "new_group", previous == null, "by_me", false);
        }
        for (List<String> removals : Arrays.asList(deletions, kicks)) {
            for (String signed : removals == null ? List.<String>of() : removals) {
                JsonNode removal = core.signedPayload(kc.jwks, signed);
                Store.GroupV2 g = removal == null ? null : owned.groups2.get(Server.hex(keycloakGroupIdentifier(kc, removal)));
                if (g != null && g.keycloak && (!removal.hasNonNull("identity") || Arrays.equals(owned.identity, Base64.getDecoder().decode(removal.get("identity").asText())))) {
                    delete2(owned, g);
                }
            }
        }
    }

    private static byte[] keycloakGroupIdentifier(Store.Keycloak kc, JsonNode signedPayload) {
        return new GroupV2.Identifier(Base64.getDecoder().decode(signedPayload.path("group_uid").asText()), kc.server, GroupV2.Identifier.CATEGORY_KEYCLOAK).getBytes();
    }

    public void trust2(Store.Owned owned, byte[] gid) throws IOException {
        Store.GroupV2 g = group2(owned, gid);
        if (g.publishedDetails == null && g.publishedPhotoUrl == null) {
            return;
        }
        boolean photoChanged = !Arrays.equals(g.trustedPhotoLabel, g.photoLabel);
        if (g.publishedDetails != null) {
            g.details = g.publishedDetails;
        }
        if (photoChanged) {
            g.photoUrl = g.publishedPhotoUrl;
            g.trustedPhotoLabel = g.photoLabel;
        }
        g.publishedDetails = null;
        g.publishedPhotoUrl = null;
        core.post("group_v2_created_or_updated", "group", obvGroupV2(owned, g), "new_group", false, "by_me", false);
        if (photoChanged) {
            core.post("group_v2_photo_changed", "bytes_owned_identity", owned.identity, "bytes_group_identifier", gid);
        }
    }

    private void receiveState2(Store.Owned owned, Server.Envelope e) throws IOException {
        JsonNode body = e.body;
        byte[] gid = body.get("gid").binaryValue();
        String key = Server.hex(gid);
        String me = Server.hex(owned.identity);
        int version = body.path("version").asInt();
        Store.GroupV2 g = owned.groups2.get(key);
        if (g != null && version <= g.version) {
            return;
        }
        Map<String, Store.Member2> members = map(body.get("members"));
        Map<String, Store.Member2> pending = map(body.get("pending"));
        String sender = Server.hex(e.from);
        if (g != null && !g.members.containsKey(sender) && !g.pending.containsKey(sender) && !sender.equals(me)) {
            return;
        }
        if (!members.containsKey(me) && !pending.containsKey(me)) {
            if (g != null) {
                delete2(owned, g);
            }
            return;
        }
        boolean created = g == null;
        if (created) {
            g = new Store.GroupV2();
            g.identifier = gid;
            owned.groups2.put(key, g);
        }
        String details = body.path("details").asText(null);
        byte[] label = body.hasNonNull("photo_label") ? body.get("photo_label").binaryValue() : null;
        byte[] photoKey = body.hasNonNull("photo_key") ? body.get("photo_key").binaryValue() : null;
        String server = Server.serverOf(owned.identity);
        boolean photoChanged = !Arrays.equals(label, g.photoLabel);
        String fetched = photoChanged ? core.fetchPhoto(server, label, photoKey) : null;
        if (created || !g.joined) {
            g.details = details;
            g.photoUrl = photoChanged ? fetched : g.photoUrl;
            g.trustedPhotoLabel = label;
        } else {
            g.publishedDetails = Objects.equals(details, g.details) ? null : details;
            if (photoChanged || !Arrays.equals(label, g.trustedPhotoLabel)) {
                g.publishedPhotoUrl = photoChanged ? fetched : g.publishedPhotoUrl;
            }
            if (Arrays.equals(label, g.trustedPhotoLabel)) {
                g.publishedPhotoUrl = null;
            }
        }
        g.photoLabel = label;
        g.photoKey = photoKey;
        g.version = version;
        g.type = body.path("type").asText(null);
        g.members = members;
        g.pending = pending;
        Store.Dialog invitation = invitationDialog(owned, "g2", key);
        if (members.containsKey(me)) {
            boolean joining = !g.joined;
            g.joined = true;
            memberContacts(owned, g);
            core.post("group_v2_created_or_updated", "group", obvGroupV2(owned, g), "new_group", false, "by_me", Server.hex(e.from).equals(me));
            if (!joining && photoChanged && g.publishedPhotoUrl == null) {
                core.post("group_v2_photo_changed", "bytes_owned_identity", owned.identity, "bytes_group_identifier", gid);
            }
            if (invitation != null) {
                core.protocols.drop(invitation);
            }
        } else {
            if (g.joined) {
                g.joined = false;
                core.post("group_v2_deleted", "bytes_owned_identity", owned.identity, "bytes_group_identifier", gid);
            }
            if (invitation == null) {
                invitation = newInvitation(owned, "g2", ObvDialog.Category.GROUP_V2_INVITATION, key);
            }
            invitation.mediator = e.from;
            core.protocols.show(invitation);
        }
    }

    private Map<String, Store.Member2> map(JsonNode node) throws IOException {
        Map<String, Store.Member2> map = new LinkedHashMap<>();
        if (node != null) {
            var fields = node.fields();
            while (fields.hasNext()) {
                var field = fields.next();
                map.put(field.getKey(), core.json.treeToValue(field.getValue(), Store.Member2.class));
            }
        }
        return map;
    }

    // endregion

    void receive(Store.Owned owned, Server.Envelope e) throws IOException {
        switch (e.type) {
            case "g1_state" -> receiveState1(owned, e);
            case "g1_join", "g1_decline", "g1_leave" -> receiveOwner1(owned, e);
            case "g1_disband" -> {
                byte[] gid = e.body.get("gid").binaryValue();
                Store.GroupV1 g = owned.groups.get(Server.hex(gid));
                boolean fromOwner = same(Arrays.copyOf(gid, gid.length - 32), e.from);
                if (g != null && fromOwner) {
                    delete1(owned, g);
                }
                Store.Dialog invitation = invitationDialog(owned, "g1", Server.hex(gid));
                if (invitation != null && fromOwner) {
                    core.protocols.drop(invitation);
                }
            }
            case "g2_state" -> receiveState2(owned, e);
            case "g2_disband" -> {
                Store.GroupV2 g = owned.groups2.get(Server.hex(e.body.get("gid").binaryValue()));
                Store.Member2 sender = g == null ? null : g.members.get(Server.hex(e.from));
                if (sender != null && sender.permissions.contains(GroupV2.Permission.GROUP_ADMIN.getString())) {
                    delete2(owned, g);
                }
            }
            default -> {
            }
        }
    }
}
