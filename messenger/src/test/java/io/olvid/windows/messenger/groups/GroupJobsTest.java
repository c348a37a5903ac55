/*
 * Exercises version-2 groups among three profiles in one program. Setup starts the headless app
 * and the JavaFX toolkit, then connects Alice with Bob and with Carol through the invitation and
 * SAS exchange. Bob and Carol are not connected to each other. createGroup has Alice create a
 * group, waits for each invitee to accept and for every pair of invitees to see each other, then
 * returns the group identifier that the tests use to look the group up on each side. All waiting
 * goes through await, which polls a database query until it returns non-null; boolean conditions
 * are written as "? true : null" for that reason.
 */
package io.olvid.windows.messenger.groups;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.encoder.Encoded;
import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.standin.Core;
import io.olvid.engine.engine.types.ObvDialog;
import io.olvid.engine.engine.types.identities.ObvGroupV2;
import io.olvid.engine.engine.types.identities.ObvUrlIdentity;
import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.api.GroupApi;
import io.olvid.windows.messenger.engine.api.GroupUpdateInput;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.custom_components.cards.EditInfoModalView;
import io.olvid.windows.messenger.fx.groups.group_management.EditGroupInfoModalController;
import io.olvid.windows.messenger.fx.groups.group_management.GroupCardController;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupCreationFlowModel;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupType;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.LeftPanelCardState;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.LeftPanelContextHolder;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Groups (area J) among three profiles of one program: Alice creates and administers, Bob and Carol are her contacts
 * through the invitation path (SAS entered as the UI does). Each test makes its own group.
 */
class GroupJobsTest {
    /**
     * Timeout in milliseconds for every await in this class.
     */
    private static final long T = 20_000;
    /**
     * Group operations here go through the version-2 group API.
     */
    private static final GroupApi GROUPS = Api.getGroupApi(GroupGenerated.Version.VERSION_2);
    private static OwnedIdentity alice, bob, carol;

    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        Platform.startup(() -> {
        });
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Admin", null, null, null);
        bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Member", null, null, null);
        carol = OwnedIdentityApi.createIdentitySync(null, null, "Carol", "Member", null, null, null);
        // Both connections are made once, before any test, and every test relies on them.
        connect(alice, bob);
        connect(alice, carol);
    }

    // region helpers

    private static void connect(OwnedIdentity a, OwnedIdentity b) {
        // The invitation carries b's identity with the display name "peer"; a sends it.
        String url = new ObvUrlIdentity(b.getBytesOwnedIdentity(), "peer").getUrlRepresentation(false);
        assertTrue(InvitationApi.sendInvitation(url, a.getBytesOwnedIdentity()));
        // b waits for a's invitation to arrive in the state that needs b's answer, then accepts
        // it.
        Invitation toAccept = await("invitation for " + b, () -> invitation(b, a, InvitationGenerated.State.INVITATION_WAIT_YOU_TO_ACCEPT));
        assertTrue(InvitationApi.answerInvitation(toAccept, true, b.getBytesOwnedIdentity()));
        // Each side must reach the SAS exchange state before its code can be read.
        Invitation sasA = await("SAS on inviter side", () -> invitation(a, b, InvitationGenerated.State.INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE));
        Invitation sasB = await("SAS on invited side", () -> invitation(b, a, InvitationGenerated.State.INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE));
        // each side types the code the other side displays
        assertTrue(InvitationApi.submitSas(sasA, new String(sasB.getSasToDisplay().orElseThrow()), a.getBytesOwnedIdentity()));
        assertTrue(InvitationApi.submitSas(sasB, new String(sasA.getSasToDisplay().orElseThrow()), b.getBytesOwnedIdentity()));
        // Only finishes once each side holds the other as a contact.
        await("contacts", () -> contact(a, b) != null && contact(b, a) != null ? true : null);
    }

    /**
     * Scans owned's invitations for one in the given state whose SAS presence fits that state:
     * absent while waiting for an answer, present otherwise. The invitation's discussion must
     * point at a pre-contact. Its identity is resolved through the pre-contact and contact-ref
     * tables and compared with peer's bytes. Returns null when nothing matches, so await keeps
     * polling.
     */
    private static Invitation invitation(OwnedIdentity owned, OwnedIdentity peer, InvitationGenerated.State state) {
        for (Invitation invitation : DbManager.getInstance().getInvitationDao().getInvitationsByIdentity(owned.getItemId())) {
            if (invitation.getState() == state && invitation.getSasToDisplay().isPresent() == (state != InvitationGenerated.State.INVITATION_WAIT_YOU_TO_ACCEPT)
                    && invitation.getDiscussion().getPreContactId().isPresent()) {
                // Two lookups: the pre-contact gives the contact ref, which gives the identity
                // bytes.
                byte[] target = DbManager.getInstance().getContactRefDao().get(DbManager.getInstance().getPreContactDao()
                        .get(invitation.getDiscussion().getPreContactId().get()).getContactRefId()).getBytesContactIdentity();
                if (Arrays.equals(target, peer.getBytesOwnedIdentity())) {
                    return invitation;
                }
            }
        }
        return null;
    }

    private static Contact contact(OwnedIdentity owned, OwnedIdentity other) {
        return DbManager.getInstance().getContactDao().get(owned.getItemId(), other.getBytesOwnedIdentity());
    }

    /**
     * holder keeps the last value polled, because the lambda cannot assign a local. The unchecked
     * cast only ever applies to a value returned by the supplier.
     */
    private static <V> V await(String what, Supplier<V> value) {
        Object[] holder = new Object[1];
        TestApp.await(what, T, () -> (holder[0] = value.get()) != null);
        @SuppressWarnings("unchecked") V v = (V) holder[0];
        return v;
    }

    /**
     * Gives null when owned does not hold the group, which the "gone" checks rely on.
     */
    private static Group group(OwnedIdentity owned, byte[] groupIdentifier) {
        return DbManager.getInstance().getGroupDao().get(owned.getItemId(), groupIdentifier);
    }

    /**
     * Maps the group's member contacts to their identity bytes; j2 adds one for the owned profile
     * itself.
     */
    private static List<byte[]> members(Group group) {
        return DbManager.getInstance().getContactDao().getSortedGroupMembers(group.getItemId()).stream().map(Contact::getBytesContactIdentity).toList();
    }

    /**
     * Gives false when owned does not hold the group at all.
     */
    private static boolean isMember(OwnedIdentity owned, byte[] groupIdentifier, OwnedIdentity member) {
        Group group = group(owned, groupIdentifier);
        return group != null && members(group).stream().anyMatch(b -> Arrays.equals(b, member.getBytesOwnedIdentity()));
    }

    private static String photo(String name) throws Exception {
        // Writes a 64-by-64 JPEG to a temp file and returns its absolute path, for use as a group
        // photo.
        File file = Files.createTempFile(name, ".jpg").toFile();
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(new Color(name.hashCode()));
        image.getGraphics().fillRect(8, 8, 48, 48);
        ImageIO.write(image, "jpg", file);
        return file.getAbsolutePath();
    }

    /** Creates a group as the creation flow's confirmation does (advanced type, Bob admin) and lets the invited accept. */
    private static byte[] createGroup(String name, List<OwnedIdentity> admins, List<OwnedIdentity> members) throws Exception {
        // Maps each invitee's identity to its permissions. Admins are put first and members
        // second, so an identity in both lists ends up with member permissions.
        Map<BytesKey, Set<String>> others = new java.util.HashMap<>();
        admins.forEach(o -> others.put(BytesKey.of(o.getBytesOwnedIdentity()), GroupHelper.getDefaultAdminPermissionsAsString()));
        members.forEach(o -> others.put(BytesKey.of(o.getBytesOwnedIdentity()), GroupHelper.getDefaultMemberPermissionsAsString()));
        // Serialises the CUSTOM type with ADMIN_ONLY deletion; j2 expects members to receive it as
        // ADVANCED.
        String type = GroupHelper.getObvSerializedGroupType(GroupType.CUSTOM, false, GroupCreationFlowModel.DeletePermission.ADMIN_ONLY).orElseThrow();
        // Alice creates the group with the default admin permissions for herself, the name, an
        // "About" description and a fresh photo.
        assertTrue(Api.getGroupCreationApi(GroupGenerated.Version.VERSION_2).createGroup(alice.getBytesOwnedIdentity(), Optional.of(name),
                Optional.of("About " + name), Optional.of(photo(name)), GroupHelper.getDefaultAdminPermissionsAsString(), others, type));
        // Finds the group by name among Alice's groups, which is why every test uses a name of its
        // own.
        Group created = await("group on creator side", () -> DbManager.getInstance().getGroupDao().getGroupsAssociatedToIdentity(alice.getItemId())
                .stream().filter(g -> g.getName().equals(Optional.of(name))).findFirst().orElse(null));
        byte[] gid = created.getBytesGroupIdentifier();
        // Each invitee accepts in turn, and each acceptance waits until both Alice and that
        // invitee list each other.
        for (BytesKey invited : others.keySet()) {
            accept(find(invited), gid);
        }
        // let the versions sent on each join reach every member before the test changes the group
        for (BytesKey a : others.keySet()) {
            for (BytesKey b : others.keySet()) {
                if (!a.equals(b)) {
                    await("members see each other", () -> isMember(find(a), gid, find(b)) ? true : null);
                }
            }
        }
        return gid;
    }

    private static OwnedIdentity find(BytesKey key) {
        // Only resolves Bob or Carol; any other key throws, and createGroup never puts Alice among
        // the invitees.
        return List.of(bob, carol).stream().filter(o -> Arrays.equals(o.getBytesOwnedIdentity(), key.bytes)).findFirst().orElseThrow();
    }

    private static void accept(OwnedIdentity invited, byte[] gid) {
        Invitation invitation = await("group invitation for " + invited, () -> groupInvitation(invited, gid));
        assertTrue(InvitationApi.answerGroupInvitation(invitation, true));
        await("joined", () -> isMember(invited, gid, alice) && isMember(alice, gid, invited) ? true : null);
    }

    /**
     * Gives the pending version-2 group invitation whose discussion identifier equals gid, or
     * null.
     */
    private static Invitation groupInvitation(OwnedIdentity owned, byte[] gid) {
        return DbManager.getInstance().getInvitationDao().getInvitationsByIdentity(owned.getItemId()).stream()
                .filter(i -> i.getState() == InvitationGenerated.State.GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT)
                .filter(i -> Arrays.equals(i.getDiscussion().getBytesDiscussionIdentifier(), gid)).findFirst().orElse(null);
    }

    // endregion

    @Test
    void j2_createdGroupReachesMembersWithNamePhotoTypeAndAdmins() throws Exception {
        // Bob joins as admin and Carol as plain member.
        byte[] gid = createGroup("Creation", List.of(bob), List.of(carol));
        await("members see each other", () -> isMember(bob, gid, carol) && isMember(carol, gid, bob) ? true : null);

        for (OwnedIdentity member : List.of(bob, carol)) {
            Group group = group(member, gid);
            assertEquals(Optional.of("Creation"), group.getName());
            assertEquals(Optional.of("About Creation"), group.getDescription());
            assertTrue(group.getPhotoUrl().isPresent(), "photo reached " + member);
            assertEquals(Optional.of(GroupGenerated.GroupType.ADVANCED), group.getGroupType());
            // Three participants: the two other members in the list plus the owned profile.
            assertEquals(3, members(group).size() + 1);
        }
        // Admin status follows the permissions set at creation: Bob yes, Carol no.
        assertTrue(GroupHelper.isOwnedIdentityAdmin(group(bob, gid).getItemId()));
        assertFalse(GroupHelper.isOwnedIdentityAdmin(group(carol, gid).getItemId()));
    }

    @Test
    void j1_groupListAndCardShowTheGroupMembersAndDiscussion() throws Exception {
        byte[] gid = createGroup("Listed", List.of(), List.of(bob));

        // Reads Bob's groups the way the group list does.
        Group listed = DbManager.getInstance().getGroupDao().getGroupsAssociatedToIdentity(bob.getItemId()).stream()
                .filter(g -> Arrays.equals(g.getBytesGroupIdentifier(), gid)).findFirst().orElseThrow();
        assertEquals(Optional.of("Listed"), listed.getDisplayName());
        // orElse("") makes a missing member-names string fail the check instead of throwing.
        assertTrue(listed.getGroupMembersNames().orElse("").contains("Alice"), "list cell subtitle names the members");
        assertTrue(isMember(bob, gid, alice));
        assertTrue(group(alice, gid).isV2());
    }

    @Test
    void j3_localInfoStaysLocalAndSharedInfoReachesMembers() throws Exception {
        byte[] gid = createGroup("Shared", List.of(), List.of(bob));
        // Bob's current photo URL is captured so the later shared update can be seen to replace
        // it.
        String sharedPhotoOnBob = group(bob, gid).getPhotoUrl().orElseThrow();

        // the card's edit button: local mode, only the name typed, saved
        Group before = await("creator's photo", () -> group(alice, gid).getPhotoUrl().isPresent() ? group(alice, gid) : null);
        CompletableFuture<Void> closed = new CompletableFuture<>();
        Platform.runLater(() -> {
            // LOCAL mode edits Alice's own name for the group. The close delegate completes the
            // future, so the test thread waits until the save has closed the modal.
            EditGroupInfoModalController modal = new EditGroupInfoModalController(before, List.of(), EditGroupInfoModalController.Mode.LOCAL);
            modal.setCloseModalDelegate(() -> closed.complete(null));
            EditInfoModalView view = (EditInfoModalView) modal.getLayout();
            view.setMainFieldValue("My name");
            ((Button) view.lookup(".c-button--primary")).fire();
        });
        closed.get(20, TimeUnit.SECONDS);
        // The local name is stored as the custom name and then becomes the display name.
        await("local name", () -> group(alice, gid).getCustomName().equals(Optional.of("My name")) ? true : null);
        assertEquals(Optional.of("My name"), group(alice, gid).getDisplayName());
        assertTrue(group(alice, gid).getCustomPhotoUrl().isEmpty(), "an unchanged photo is not copied into the local photo");

        // A shared update from Alice: new name, description and photo, with no member or
        // permission changes.
        assertTrue(GROUPS.updateGroup(new GroupUpdateInput(alice.getBytesOwnedIdentity(), gid, Optional.of("Shared 2"), Optional.of("New description"),
                Optional.empty(), Optional.of(photo("other")), Set.of(), Map.of(), Map.of())));
        Group onBob = await("shared details on member side", () -> {
            Group g = group(bob, gid);
            // Waits until Bob has both the new name and a photo URL different from the one
            // captured earlier.
            return g.getName().equals(Optional.of("Shared 2")) && !g.getPhotoUrl().equals(Optional.of(sharedPhotoOnBob)) ? g : null;
        });
        assertEquals(Optional.of("New description"), onBob.getDescription());
        assertTrue(onBob.getCustomName().isEmpty(), "the local name never leaves Alice");
        assertEquals(Optional.of("Shared 2"), group(alice, gid).getName());
        // Alice is shown the new shared photo, which must differ from the one she had before the
        // update.
        await("new shared photo shown to Alice", () -> group(alice, gid).getCustomPhotoUrlOrPhotoUrl().equals(group(alice, gid).getPhotoUrl())
                && !group(alice, gid).getPhotoUrl().equals(before.getPhotoUrl()) ? true : null);
    }

    @Test
    void j4_removedMemberLosesTheGroupAndAddedContactIsInvited() throws Exception {
        byte[] gid = createGroup("Members", List.of(), List.of(bob, carol));

        // Removes Carol through the builder; Carol's copy of the group must disappear, and so must
        // Bob's view of her.
        assertTrue(GROUPS.updateGroup(GroupUpdateInput.builder(alice.getBytesOwnedIdentity(), gid)
                .setIdentitiesToRemove(Set.of(BytesKey.of(carol.getBytesOwnedIdentity()))).build()));
        await("group gone for Carol", () -> group(carol, gid) == null ? true : null);
        await("Carol gone from Bob's list", () -> !isMember(bob, gid, carol) ? true : null);
        assertFalse(isMember(alice, gid, carol));

        // the add-member modal offers contacts capable of groups v2 that are not in the group
        Group onAlice = group(alice, gid);
        // Carol must now be offered as a non-member contact that has an established channel and
        // the groups-v2 capability.
        assertTrue(DbManager.getInstance().getContactDao().getSortedNonGroupMembers(onAlice).stream()
                .filter(c -> Arrays.equals(c.getBytesContactIdentity(), carol.getBytesOwnedIdentity()))
                .anyMatch(c -> c.getEstablishedChannelCount() > 0 && DbManager.getInstance().getCapabilitiesDao().get(c.getCapabilitiesId()).isGroupsV2()));
        // Adding works through the new-member permissions map, after which Carol accepts as in
        // creation.
        assertTrue(GROUPS.updateGroup(GroupUpdateInput.builder(alice.getBytesOwnedIdentity(), gid)
                .setPermissionPerNewMembers(Map.of(BytesKey.of(carol.getBytesOwnedIdentity()), GroupHelper.getDefaultMemberPermissionsAsString())).build()));
        accept(carol, gid);
        await("Carol back in Bob's list", () -> isMember(bob, gid, carol) ? true : null);
    }

    @Test
    void j5_demotedMemberOfReadOnlyGroupIsRefused() throws Exception {
        // Bob starts as admin.
        byte[] gid = createGroup("Rules", List.of(bob), List.of());
        assertTrue(GroupHelper.isOwnedIdentityAdmin(group(bob, gid).getItemId()));

        // admins modal with nobody selected, then the read-only type
        Map<BytesKey, Set<String>> changes = GroupHelper.buildPermissionsChangePerIdentityBytes(
                DbManager.getInstance().getGroupMemberPermissionsDao().getMemberPermissionsFromGroup(group(alice, gid)), List.of(), List.of());
        // With no admin selected, the only permission change computed is for Bob, the one admin
        // besides Alice.
        assertEquals(Set.of(BytesKey.of(bob.getBytesOwnedIdentity())), changes.keySet());
        // Applies that permission change, which removes Bob's admin rights.
        assertTrue(GROUPS.updateGroupMembers(alice.getBytesOwnedIdentity(), gid, Set.of(), changes, Map.of()));
        // The change set carries only the new serialised type: read-only, with the second flag set
        // and ADMIN_ONLY deletion.
        ObvGroupV2.ObvGroupV2ChangeSet type = new ObvGroupV2.ObvGroupV2ChangeSet();
        type.updatedJsonGroupType = GroupHelper.getObvSerializedGroupType(GroupType.READ_ONLY, true, GroupCreationFlowModel.DeletePermission.ADMIN_ONLY).orElseThrow();
        EngineWrapper.getInstance().initiateGroupV2Update(alice.getBytesOwnedIdentity(), gid, type);

        Group onBob = await("read-only type on Bob's side", () -> group(bob, gid).getGroupType().equals(Optional.of(GroupGenerated.GroupType.READ_ONLY)) ? group(bob, gid) : null);
        assertFalse(GroupHelper.isOwnedIdentityAdmin(onBob.getItemId()));
        // Either.left passes Bob's own profile id to the permission check.
        assertTrue(GroupHelper.containsPermission(onBob.getItemId(), Either.left(bob.getItemId()), List.of(GroupV2.Permission.SEND_MESSAGE)));

        // Bob is no admin any more: his change goes nowhere, the disband is refused
        GROUPS.updateGroup(GroupUpdateInput.builder(bob.getBytesOwnedIdentity(), gid).setName("Hijacked").build());
        // Disbanding as a non-admin must be refused.
        assertFalse(GROUPS.disbandGroup(bob.getBytesOwnedIdentity(), gid));
        // A later change from Alice arrives on Bob's side, while the name stays "Rules" on both
        // sides. This shows that Bob's earlier rename went nowhere.
        assertTrue(GROUPS.updateGroup(GroupUpdateInput.builder(alice.getBytesOwnedIdentity(), gid).setDescription("Still mine").build()));
        await("later admin change on Bob's side", () -> group(bob, gid).getDescription().equals(Optional.of("Still mine")) ? true : null);
        assertEquals(Optional.of("Rules"), group(bob, gid).getName());
        assertEquals(Optional.of("Rules"), group(alice, gid).getName());
    }

    @Test
    void j6_personalNoteIsKeptOnlyForItsOwner() throws Exception {
        byte[] gid = createGroup("Noted", List.of(), List.of(bob));

        // The note is written into Alice's local copy of the group only.
        GroupHelper.updatePersonalNoteInDB(group(alice, gid), Optional.of("Buy a cake"));

        assertEquals(Optional.of("Buy a cake"), group(alice, gid).getPersonalNote());
        assertTrue(group(bob, gid).getPersonalNote().isEmpty());
    }

    @Test
    void j7_memberWhoLeavesDisappearsFromTheOthers() throws Exception {
        byte[] gid = createGroup("Leaving", List.of(), List.of(bob, carol));

        // Bob leaves; his copy of the group must disappear, and Alice and Carol must stop listing
        // him.
        assertTrue(GROUPS.leaveGroup(bob.getBytesOwnedIdentity(), gid));

        await("group gone for Bob", () -> group(bob, gid) == null ? true : null);
        await("Bob gone on Alice's side", () -> !isMember(alice, gid, bob) ? true : null);
        await("Bob gone on Carol's side", () -> !isMember(carol, gid, bob) ? true : null);
        // Carol still holds the group, with Alice as a member.
        assertTrue(isMember(carol, gid, alice));
    }

    @Test
    void j8_disbandedGroupDisappearsEverywhere() throws Exception {
        byte[] gid = createGroup("Disbanded", List.of(bob), List.of(carol));

        // Alice disbands the group, and every profile's copy must disappear, including hers.
        assertTrue(GROUPS.disbandGroup(alice.getBytesOwnedIdentity(), gid));

        for (OwnedIdentity owned : List.of(alice, bob, carol)) {
            await("group gone for " + owned, () -> group(owned, gid) == null ? true : null);
        }
    }

    @Test
    void j9_cardOpenDiscussionEntryFindsTheGroupDiscussionOfEachMember() throws Exception {
        byte[] gid = createGroup("Talking", List.of(), List.of(bob));

        for (OwnedIdentity owned : List.of(alice, bob)) {
            // The discussion is found by the group identifier and the owned profile. It is
            // unhidden if hidden, then reloaded to check that it points at that profile's group.
            Discussion discussion = DbManager.getInstance().getDiscussionDao().getDiscussionFromGroupIdentifier(gid, owned.getItemId());
            assertNotNull(discussion, "discussion of " + owned);
            DiscussionApi.unHideDiscussionIfHiddenDbTask(discussion);
            assertEquals(group(owned, gid).getItemId(), DbManager.getInstance().getDiscussionDao().get(discussion.getItemId()).getGroupId().orElseThrow());
        }
    }

    @Test
    void j10_groupCardShownAgainAfterAnotherCardFollowsItsMembers() throws Exception {
        byte[] gid = createGroup("Carded", List.of(), List.of(bob));
        // Selects Alice as the current profile before the card is built.
        SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(alice);
        // the left panel's card stack: the group card, covered by another card (detached), then shown again
        StackPane stack = new StackPane();
        // Built on the FX thread inside a scene. The layout is added, removed and added again to
        // mimic the card being covered by another card and shown again.
        GroupCardController card = CompletableFuture.supplyAsync(() -> {
            GroupCardController c = new GroupCardController(group(alice, gid).getItemId(), new LeftPanelContextHolder(new StackContext<>()));
            new Scene(stack, 400, 800);
            stack.getChildren().add(c.getLayout());
            stack.getChildren().remove(c.getLayout());
            stack.getChildren().add(c.getLayout());
            return c;
        }, Platform::runLater).get(20, TimeUnit.SECONDS);
        // Reads the private members_title label by reflection, so renaming that field breaks this
        // test.
        Field title = GroupCardController.class.getDeclaredField("members_title");
        title.setAccessible(true);
        Label membersTitle = (Label) title.get(card);

        assertTrue(GROUPS.updateGroup(GroupUpdateInput.builder(alice.getBytesOwnedIdentity(), gid)
                .setPermissionPerNewMembers(Map.of(BytesKey.of(carol.getBytesOwnedIdentity()), GroupHelper.getDefaultMemberPermissionsAsString())).build()));
        // Reads the label on the FX thread; after Carol is added the title counts three
        // participants.
        await("Carol counted on the card", () -> CompletableFuture.supplyAsync(() -> membersTitle.getText().endsWith(" (3)"), Platform::runLater).join() ? true : null);
    }

    @Test
    void j11_groupChosenAgainWhileItsCardIsShownStaysShown() {
        // the left panel's card stack: a contact card, then a group card chosen from it, then the same group chosen again
        StackContext<LeftPanelCardState> cards = new StackContext<>();
        // Item ids 1 and 2 need not exist in the database: only the card stack is exercised.
        LeftPanelCardState contactCard = new LeftPanelCardState.ContactCard(new Id<>(Contact.class, 1));
        cards.updateLocalContext(contactCard, true);
        LeftPanelCardState groupCard = new LeftPanelCardState.GroupCard(new Id<>(Group.class, 2));
        cards.updateLocalContext(groupCard, false);
        // Choosing an equal group card again must not stack a second copy. The current state stays
        // groupCard, and one step back reaches the contact card.
        cards.updateLocalContext(new LeftPanelCardState.GroupCard(new Id<>(Group.class, 2)), false);
        assertEquals(groupCard, cards.getCurrentState());
        assertTrue(cards.goToPreviousState());
        assertEquals(contactCard, cards.getCurrentState());
    }

    @Test
    void j12_invitationDialogForAGroupAlreadyHeldIsStored() throws Exception {
        byte[] gid = createGroup("Held", List.of(), List.of(bob));
        // Takes the engine's own object for the group Bob already holds, to put into the dialog.
        ObvGroupV2 held = EngineWrapper.getInstance().getEngineInstance().getGroupsV2OfOwnedIdentity(bob.getBytesOwnedIdentity()).stream()
                .filter(g -> Arrays.equals(g.groupIdentifier.getBytes(), gid)).findFirst().orElseThrow();
        // A group-v2 invitation dialog for Bob that carries Alice's identity and the group he
        // already holds.
        ObvDialog dialog = new ObvDialog(UUID.randomUUID(), Encoded.of("held"), bob.getBytesOwnedIdentity(), new ObvDialog.Category(ObvDialog.Category.GROUP_V2_INVITATION,
                null, null, null, null, alice.getBytesOwnedIdentity(), null, null, null, null, held, null, null));
        // Reaches the engine's private core by reflection and posts a ui_dialog notification with
        // the dialog and a creation timestamp.
        Field core = Engine.class.getDeclaredField("core");
        core.setAccessible(true);
        ((Core) core.get(EngineWrapper.getInstance().getEngineInstance())).post("ui_dialog", "dialog", dialog, "creation_timestamp", System.currentTimeMillis());

        // The stored invitation is looked up by the dialog's UUID and must point at Bob's existing
        // group.
        Invitation stored = await("invitation stored", () -> DbManager.getInstance().getInvitationDao().getInvitationByDialogUUID(dialog.getUuid()));
        assertEquals(group(bob, gid).getItemId(), stored.getDiscussion().getGroupId().orElseThrow());
    }
}
