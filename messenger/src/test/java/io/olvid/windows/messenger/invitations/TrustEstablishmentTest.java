/*
 * Runs several profiles in one headless program and drives invitation protocols through
 * InvitationApi, checking each result in the database. A helper finds a profile's invitation in a
 * given state, and await polls up to 20 seconds for it. Each step is therefore taken only after
 * the other side has reached the expected state. The four profiles created once are shared, alice
 * being paired with a different one in each test; the introduction test makes its own three. That
 * test also starts the JavaFX platform to run a list cell and inspect which mediator the cache
 * still tracks.
 */
package io.olvid.windows.messenger.invitations;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated.State;
import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupCreationFlowModel;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupType;
import io.olvid.windows.messenger.fx.invitations.InvitationListCell;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.start_up.OlvidLinkClassifier;
import io.olvid.windows.messenger.start_up.OlvidLinkType;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** Invitation link, acceptance and SAS exchange (a wrong SAS is refused), abort, group invitation, between two profiles of one program. */
class TrustEstablishmentTest {
    /**
     * Created once before all tests; alice is the inviting or creating side and meets a different
     * partner in each test.
     */
    static OwnedIdentity alice, bob, carol, dave;

    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", null, null, null);
        carol = OwnedIdentityApi.createIdentitySync(null, null, "Carol", "Petit", null, null, null);
        dave = OwnedIdentityApi.createIdentitySync(null, null, "Dave", "Leroy", null, null, null);
    }

    static String link(OwnedIdentity owned) {
        // Built from a new OwnedIdentityInfo over the stored details, so the link reflects the
        // current database row.
        return InvitationApi.getUrlRepresentation(new OwnedIdentityInfo(owned, DbManager.getInstance().getIdentityDetailsDao().get(owned.getIdentityDetailsId())));
    }

    static Invitation invitation(OwnedIdentity owned, State state) {
        // The first invitation of the profile in that state, or null; with two in one state,
        // whichever the DAO lists first is returned.
        return DbManager.getInstance().getInvitationDao().getInvitationsByIdentity(owned.getItemId()).stream().filter(i -> i.getState() == state).findFirst().orElse(null);
    }

    static Invitation await(OwnedIdentity owned, State state) {
        // The predicate's result is not kept, so the invitation is read again once the wait has
        // passed.
        TestApp.await(state.name(), 20_000, () -> invitation(owned, state) != null);
        return invitation(owned, state);
    }

    @Test
    void invitationLinkAcceptAndSasExchangeMakeContactsOnBothSides() {
        String bobLink = link(bob);
        assertEquals(OlvidLinkType.INVITATION, OlvidLinkClassifier.classify(bobLink), "the link shown in the QR modal is one the program handles: " + bobLink);
        assertTrue(InvitationApi.sendInvitation(bobLink, alice.getBytesOwnedIdentity()));
        // The sender's side holds the invitation as waiting for the other profile to accept.
        await(alice, State.INVITATION_WAIT_IT_TO_ACCEPT);

        // Once bob accepts, both sides move to the SAS exchange, each showing its own code for the
        // other to type.
        assertTrue(InvitationApi.answerInvitation(await(bob, State.INVITATION_WAIT_YOU_TO_ACCEPT), true, bob.getBytesOwnedIdentity()));
        Invitation bobSas = await(bob, State.INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE);
        Invitation aliceSas = await(alice, State.INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE);
        // The SAS bytes are turned into a string; each profile must type the code displayed by the
        // other.
        String aliceCode = new String(aliceSas.getSasToDisplay().orElseThrow());
        String bobCode = new String(bobSas.getSasToDisplay().orElseThrow());

        // Alice's code plus one, wrapped to four digits: 0042 gives 0043 and 9999 gives 0000, so
        // it always differs from the right code yet keeps the format.
        String wrong = String.format("%04d", (Integer.parseInt(aliceCode) + 1) % 10000);
        // A well-formed wrong code is still taken for submission (true), while a code with a
        // letter is rejected at once (false).
        assertTrue(InvitationApi.submitSas(bobSas, wrong, bob.getBytesOwnedIdentity()));
        assertFalse(InvitationApi.submitSas(bobSas, "12a4", bob.getBytesOwnedIdentity()), "not four digits");
        // Alice's correct entry only moves her to waiting for bob's side; no contact exists until
        // both sides match.
        assertTrue(InvitationApi.submitSas(aliceSas, bobCode, alice.getBytesOwnedIdentity()));
        await(alice, State.INVITATION_WAIT_IT_FOR_SAS_EXCHANGE);
        assertNull(DbManager.getInstance().getContactDao().get(bob.getBytesOwnedIdentity(), alice.getBytesOwnedIdentity()), "a wrong SAS makes no contact");
        assertNotNull(invitation(bob, State.INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE), "a wrong SAS leaves the exchange open");

        // Fetched afresh from the database after the wrong attempt instead of reusing bobSas.
        assertTrue(InvitationApi.submitSas(invitation(bob, State.INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE), aliceCode, bob.getBytesOwnedIdentity()));
        TestApp.await("contacts on both sides", 20_000, () ->
                DbManager.getInstance().getContactDao().get(alice.getBytesOwnedIdentity(), bob.getBytesOwnedIdentity()) != null
                        && DbManager.getInstance().getContactDao().get(bob.getBytesOwnedIdentity(), alice.getBytesOwnedIdentity()) != null);
        // A contact made through this exchange is expected to be one-to-one.
        assertTrue(DbManager.getInstance().getContactDao().get(bob.getBytesOwnedIdentity(), alice.getBytesOwnedIdentity()).isOneToOne());
        // The end of the protocol also removes the invitations of both profiles, which is awaited
        // separately from the contacts.
        TestApp.await("invitations removed", 20_000, () -> DbManager.getInstance().getInvitationDao().getInvitationsByIdentity(alice.getItemId()).isEmpty()
                && DbManager.getInstance().getInvitationDao().getInvitationsByIdentity(bob.getItemId()).isEmpty());
    }

    @Test
    void abortedInvitationDisappears() {
        assertTrue(InvitationApi.sendInvitation(link(carol), alice.getBytesOwnedIdentity()));
        Invitation sent = await(alice, State.INVITATION_WAIT_IT_TO_ACCEPT);
        // Aborted right after sending, before carol answers.
        InvitationApi.abortProtocol(sent, alice.getBytesOwnedIdentity());
        // Checked by dialog UUID, so only this invitation matters and not others alice may still
        // hold.
        TestApp.await("aborted invitation removed", 20_000, () -> DbManager.getInstance().getInvitationDao().getInvitationByDialogUUID(sent.getDialogUuid()) == null);
    }

    static void createGroup(String name, OwnedIdentity member) {
        // A single member with the default member permissions; alice is always the creator and
        // gets the admin permissions.
        Map<BytesKey, Set<String>> members = Map.of(BytesKey.of(member.getBytesOwnedIdentity()), GroupHelper.getDefaultMemberPermissionsAsString());
        // Uses the version 2 group creation API, which matches the GROUP_V2 invitation states the
        // test waits for.
        assertTrue(Api.getGroupCreationApi(GroupGenerated.Version.VERSION_2).createGroup(alice.getBytesOwnedIdentity(), Optional.of(name), Optional.of(""), Optional.empty(),
                GroupHelper.getDefaultAdminPermissionsAsString(), members, GroupHelper.getObvSerializedGroupType(GroupType.STANDARD, false, GroupCreationFlowModel.DeletePermission.ADMIN_ONLY).orElseThrow()));
    }

    static boolean hasGroup(OwnedIdentity owned, String name) {
        // True if any group of the profile has exactly this name; groups without a name never
        // match.
        return DbManager.getInstance().getGroupDao().getGroupsAssociatedToIdentity(owned.getItemId()).stream().anyMatch(g -> g.getName().filter(name::equals).isPresent());
    }

    @Test
    void groupInvitationAcceptedMakesTheGroupDeclinedLeavesNone() {
        // Alice and dave are made contacts before the groups naming dave as member are created.
        TestApp.makeContacts(alice, dave);
        createGroup("Book club", dave);
        // Answered only once dave's side shows the invitation; the group then appears among dave's
        // groups.
        assertTrue(InvitationApi.answerGroupInvitation(await(dave, State.GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT), true));
        TestApp.await("group joined", 20_000, () -> hasGroup(dave, "Book club"));

        createGroup("Chess club", dave);
        Invitation declined = await(dave, State.GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT);
        assertTrue(InvitationApi.answerGroupInvitation(declined, false));
        // Declining removes the invitation, found by its UUID, and no group of that name is made.
        TestApp.await("declined invitation removed", 20_000, () -> DbManager.getInstance().getInvitationDao().getInvitationByDialogUUID(declined.getDialogUuid()) == null);
        assertFalse(hasGroup(dave, "Chess club"));
    }

    @Test
    void aReusedIntroductionCellNoLongerFollowsThePreviousMediator() throws Exception {
        // New profiles, so the introduction depends on no contacts made by other tests.
        OwnedIdentity erin = OwnedIdentityApi.createIdentitySync(null, null, "Erin", "Blanc", null, null, null);
        OwnedIdentity frank = OwnedIdentityApi.createIdentitySync(null, null, "Frank", "Noir", null, null, null);
        OwnedIdentity gina = OwnedIdentityApi.createIdentitySync(null, null, "Gina", "Roux", null, null, null);
        TestApp.makeContacts(erin, frank);
        TestApp.makeContacts(erin, gina);
        Contact frankOfErin = DbManager.getInstance().getContactDao().get(erin.getBytesOwnedIdentity(), frank.getBytesOwnedIdentity());
        Contact ginaOfErin = DbManager.getInstance().getContactDao().get(erin.getBytesOwnedIdentity(), gina.getBytesOwnedIdentity());
        // Erin introduces frank to gina, each wrapped as ContactInfo with its stored details.
        assertTrue(InvitationApi.contactIntroduction(new ContactInfo(frankOfErin, DbManager.getInstance().getIdentityDetailsDao().get(frankOfErin.getIdentityDetailsId())),
                List.of(new ContactInfo(ginaOfErin, DbManager.getInstance().getIdentityDetailsDao().get(ginaOfErin.getIdentityDetailsId())))));
        // each side knows Erin, the mediator, through its own reference
        Invitation first = await(frank, State.INTRODUCTION_WAIT_YOU_TO_ACCEPT);
        Invitation second = await(gina, State.INTRODUCTION_WAIT_YOU_TO_ACCEPT);

        // Starts the JavaFX runtime so the cell can be built and updated on its thread; startup
        // may be called only once in a JVM.
        Platform.startup(() -> { });
        // An anonymous subclass whose initializer shows first and then second in one cell, as a
        // list reuses cells. runAsync with Platform::runLater runs it on the FX thread, and get
        // waits up to 10 seconds.
        CompletableFuture.runAsync(() -> new InvitationListCell() {{
            updateItem(first, false);
            updateItem(second, false);
        }}, Platform::runLater).get(10, TimeUnit.SECONDS);
        // After the cell moves to the second invitation, the cache no longer holds the first
        // mediator reference, while the second is still held.
        assertNull(DbCache.getInstance().contactRefInfoMapLiveData.getCurrentValue(first.getMediatorRef().orElseThrow().getItemId()), "nothing listens to the first mediator any more");
        assertNotNull(DbCache.getInstance().contactRefInfoMapLiveData.getCurrentValue(second.getMediatorRef().orElseThrow().getItemId()));
    }

    @Test
    void unparseableLinkIsRefused() {
        // A link whose fragment is no identity gives false rather than an exception.
        assertFalse(InvitationApi.sendInvitation("https://example.org/#not-an-identity", alice.getBytesOwnedIdentity()));
    }
}
