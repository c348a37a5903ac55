/*
 * Runs the headless app and the JavaFX toolkit once, then creates four profiles in one program and
 * makes Alice a contact of Bob and of Carol before any test runs. All tests share these profiles
 * and one database, so changes carry over between them: Bob's nickname, Carol's new last name, the
 * Dave contacts. Engine work happens asynchronously, so each check polls the database through
 * TestApp.await with a 20 s limit. The small helpers read rows straight from DbManager, and onFx
 * runs UI code on the FX thread.
 */
package io.olvid.windows.messenger.contacts;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated.State;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.ContactApi;
import io.olvid.windows.messenger.fx.contacts.ContactsTabController;
import io.olvid.windows.messenger.fx.contacts.contact_details.EditContactInfoModalController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.TextFieldStyledArea;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController;
import io.olvid.windows.messenger.fx.notifications.ToastCoordinator;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoWithState;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.ToastNC;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.StackPane;

import static org.junit.jupiter.api.Assertions.*;

/** Contact list search, one-to-one invitations, introductions, nickname, photo, note, trust origins, channels, downgrade/delete, engine contact and profile events, contact toast, between profiles of one program. */
class ContactsTest {
    /**
     * Set once in start and shared by every test.
     */
    static OwnedIdentity alice, bob, carol, dave;

    @BeforeAll
    static void start() {
        // Guarded, so only the first call starts anything.
        TestApp.startHeadless();
        // Needed before any controller, scene or onFx call. The toolkit can only be started once
        // per JVM.
        Platform.startup(() -> { });
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", null, null, null);
        carol = OwnedIdentityApi.createIdentitySync(null, null, "Carol", "Petit", null, null, null);
        dave = OwnedIdentityApi.createIdentitySync(null, null, "Dave", "Leroy", null, null, null);
        // makeContacts(a, b) sends a's invitation to b's link. Afterwards Bob and Carol are not
        // contacts of each other, which the introduction test needs, and Dave has no contacts yet.
        TestApp.makeContacts(alice, bob);
        TestApp.makeContacts(alice, carol);
    }

    /**
     * The tests read null as "no such contact", for example after a deletion.
     */
    static Contact contact(OwnedIdentity owned, OwnedIdentity other) {
        return DbManager.getInstance().getContactDao().get(owned.getBytesOwnedIdentity(), other.getBytesOwnedIdentity());
    }

    static ContactInfo info(Contact contact) {
        return new ContactInfo(contact, DbManager.getInstance().getIdentityDetailsDao().get(contact.getIdentityDetailsId()));
    }

    /**
     * Returns the first invitation of the owned identity in that state, or null when there is
     * none.
     */
    static Invitation invitation(OwnedIdentity owned, State state) {
        return DbManager.getInstance().getInvitationDao().getInvitationsByIdentity(owned.getItemId()).stream().filter(i -> i.getState() == state).findFirst().orElse(null);
    }

    /**
     * Waits until such an invitation exists, then queries again to return it.
     */
    static Invitation await(OwnedIdentity owned, State state) {
        TestApp.await(state.name(), 20_000, () -> invitation(owned, state) != null);
        return invitation(owned, state);
    }

    @Test
    void introductionAcceptedByBothMakesThemContacts() {
        // Alice introduces Bob to Carol; each of them must accept before a contact is created.
        assertTrue(InvitationApi.contactIntroduction(info(contact(alice, bob)), List.of(info(contact(alice, carol)))));
        assertTrue(InvitationApi.answerIntroduction(await(bob, State.INTRODUCTION_WAIT_YOU_TO_ACCEPT), true, bob.getBytesOwnedIdentity()));
        assertTrue(InvitationApi.answerIntroduction(await(carol, State.INTRODUCTION_WAIT_YOU_TO_ACCEPT), true, carol.getBytesOwnedIdentity()));
        // Both directions are checked, because each profile keeps its own contact row.
        TestApp.await("introduced contacts", 20_000, () -> contact(bob, carol) != null && contact(carol, bob) != null);
        assertFalse(Api.getContactApi().getTrustOrigins(contact(bob, carol)).isEmpty(), "the introduction is a trust origin");
    }

    @Test
    void downgradeThenOneToOneInvitationCancelledThenAccepted() {
        TestApp.makeContacts(dave, alice);
        // The downgrade is only tried once Dave's row for Alice shows the one-to-one capability.
        TestApp.await("capabilities announced", 20_000, () -> DbManager.getInstance().getCapabilitiesDao().get(contact(dave, alice).getCapabilitiesId()).isOneToOneContacts());
        assertTrue(Api.getContactApi().downgradeOneToOneContact(contact(dave, alice)));
        TestApp.await("downgraded on both sides", 20_000, () -> !contact(dave, alice).isOneToOne() && !contact(alice, dave).isOneToOne());

        assertTrue(ContactApi.upgradeContactToOneToOne(info(contact(dave, alice)), dave.getBytesOwnedIdentity()));
        // Dave's sent invitation row is what the abort call takes.
        Invitation sent = await(dave, State.ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT);
        await(alice, State.ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT);
        assertTrue(InvitationApi.abortOneToOneInvitationSent(sent, dave.getBytesOwnedIdentity()));
        // Cancelling must remove the pending invitation on both sides before the second attempt.
        TestApp.await("cancelled on both sides", 20_000, () -> invitation(alice, State.ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT) == null
                && invitation(dave, State.ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT) == null);

        // A second upgrade, which Alice accepts this time.
        assertTrue(ContactApi.upgradeContactToOneToOne(info(contact(dave, alice)), dave.getBytesOwnedIdentity()));
        assertTrue(InvitationApi.answerOneToOneInvitation(await(alice, State.ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT), true, alice.getBytesOwnedIdentity()));
        TestApp.await("one-to-one again on both sides", 20_000, () -> contact(dave, alice).isOneToOne() && contact(alice, dave).isOneToOne());
    }

    @Test
    void nicknameNoteTrustOriginsAndChannels() throws Exception {
        Contact bobOfAlice = contact(alice, bob);
        // The test reads the row back immediately, so it relies on both writes having landed when
        // these calls return.
        ContactApi.editContactNicknameDbTask(bobOfAlice.getItemId(), Optional.of("Bobby"));
        AtomTasks.updateContactPersonalNote(bobOfAlice, Optional.of("met at the fair"), true);
        Contact stored = contact(alice, bob);
        assertEquals("Bobby", stored.getCustomDisplayName().orElseThrow());
        assertEquals("met at the fair", stored.getPersonalNote().orElseThrow());
        // The custom nickname wins over Bob's own name.
        assertEquals("Bobby", info(stored).getCustomOrDisplayName(io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo.Format.FIRST_LAST));

        assertFalse(Api.getContactApi().getTrustOrigins(stored).isEmpty(), "the invitation is a trust origin");
        assertTrue(stored.getDeviceCount() > 0 && stored.getEstablishedChannelCount() > 0, "devices and channels known");
        // Channels are recreated and must come back, so the count is polled again.
        EngineWrapper.getInstance().recreateAllChannels(alice.getBytesOwnedIdentity(), bob.getBytesOwnedIdentity());
        TestApp.await("channels again", 20_000, () -> contact(alice, bob).getEstablishedChannelCount() > 0);
    }

    @Test
    void publishedProfileDetailsReachTheContact() {
        JsonIdentityDetails details = new JsonIdentityDetails();
        details.setFirstName("Carol");
        details.setLastName("Grand");
        // The last name changes while the first name stays Carol, so the later search test still
        // finds her.
        assertTrue(OwnedIdentityApi.modifyOwnedIdentityDetails(carol.getBytesOwnedIdentity(), details));
        TestApp.await("new details on the contact's side", 20_000, () ->
                DbManager.getInstance().getIdentityDetailsDao().get(contact(alice, carol).getIdentityDetailsId()).getLastName().filter("Grand"::equals).isPresent());
    }

    @Test
    void newContactOfTheSelectedProfileShowsAToast() {
        // Constructed before the events it should react to.
        new ToastCoordinator();
        List<ToastNC.ToastRequestNotification> toasts = new CopyOnWriteArrayList<>();
        // The list is thread-safe because the center calls listeners on its own worker thread.
        NCRegistry.getToastNC().subscribe(ToastNC.ToastNotificationEnumType.SHOW_TOAST, n -> toasts.add((ToastNC.ToastRequestNotification) n));
        SelectedOwnedIdentitySingleton.getInstance().addListener((now, before) -> { }); // the main window listens to the selected profile
        SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(bob);
        // Before the first update the value can be null, and after that it is an Optional.
        TestApp.await("profile selected", 20_000, () -> SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo() != null
                && SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isPresent());
        OwnedIdentity eve = OwnedIdentityApi.createIdentitySync(null, null, "Eve", "Moreau", null, null, null);
        // Eve is a new profile that invites Bob, the selected profile. The toast must be SUCCESS
        // and name Eve.
        TestApp.makeContacts(eve, bob);
        TestApp.await("contact-added toast", 20_000, () -> toasts.stream().anyMatch(t -> t.type() == ToastNC.ToastType.SUCCESS && t.message().contains("Eve")));
    }

    @Test
    void deletedContactDisappearsOnBothSides() {
        TestApp.makeContacts(carol, dave);
        // a discussion with a message is locked rather than deleted; its state is what the message actions read
        Id<Discussion> discussionId = DbManager.getInstance().getDiscussionDao().get(contact(carol, dave)).getItemId();
        // The message is sent with text only, no attachments and no reply.
        Api.getMessageApi().sendMessageDbTask(Optional.of("Bye"), Optional.of(List.of()), discussionId, Optional.empty());
        AtomicReference<DiscussionInfoWithState> state = new AtomicReference<>();
        // The listener keeps the latest state, and the awaits below read it.
        DbCache.getInstance().discussionInfoWithStateMapLiveData.addListener(discussionId, (n, o) -> state.set(n));
        TestApp.await("discussion open to posts", 20_000, () -> state.get() != null && state.get().canPostMessage());
        assertTrue(Api.getContactApi().deleteContact(contact(carol, dave)));
        // Both rows must be gone before the discussion's state is checked.
        TestApp.await("deleted on both sides", 20_000, () -> contact(carol, dave) == null && contact(dave, carol) == null);
        TestApp.await("locked discussion closed to posts and edits", 20_000, () -> !state.get().canPostMessage() && !state.get().canEditOwnedMessage());
    }

    @Test
    void typingPartOfANameInTheContactsTabLeavesOnlyTheMatchingContacts() {
        // The contacts tab lists the selected profile's contacts.
        SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(alice);
        // Layout and scene are built on the FX thread.
        Parent tab = onFx(() -> {
            Parent layout = (Parent) new ContactsTabController().getLayout();
            new Scene(new StackPane(layout), 400, 800);
            return layout;
        });
        ListView<?> list = onFx(() -> (ListView<?>) tab.lookup(".list-view"));
        // Bob and Carol are always there; Dave only appears if the downgrade test ran first, hence
        // at least two.
        TestApp.await("alice's contacts listed", 20_000, () -> onFx(() -> list.getItems().size()) >= 2);

        // The mixed case "aRO" checks that the filter ignores case: among Bobby (Bob Durand),
        // Carol Petit and Dave Leroy, only "Carol" contains "aro".
        onFx(() -> { ((TextFieldStyledArea) tab.lookup(".c-input__field")).replaceText("aRO"); return null; });
        TestApp.await("only carol left", 20_000, () -> onFx(() -> list.getItems().stream()
                .map(c -> ((ContactInfo) c).genId()).toList()).equals(List.of(contact(alice, carol).getItemId())));
    }

    @Test
    void deletingThePhotoAContactPublishedHidesIt() {
        // Bob published a photo, Alice set none of her own for him
        DbManager.getInstance().getIdentityDetailsDao().updatePhotoUrl(contact(alice, bob).getIdentityDetailsId(), "published.jpg");
        ContactInfo shown = info(contact(alice, bob));
        List<Object> modals = new CopyOnWriteArrayList<>();
        // Collects every modal controller that is asked to open, including the photo-choice
        // confirm modal.
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.OPEN_MODAL, n -> modals.add(((GenericNotification<?>) n).getIncomingValue()));
        EditContactInfoModalController edit = onFx(() -> new EditContactInfoModalController(shown));
        // Replaces the close action with a no-op.
        edit.setCloseModalDelegate(() -> { });

        // The profile button opens the photo choices as a ConfirmModalController posted on
        // OPEN_MODAL.
        onFx(() -> { ((Button) edit.getLayout().lookup(".c-profile-button")).fire(); return null; });
        TestApp.await("photo choices", 20_000, () -> modals.stream().anyMatch(m -> m instanceof ConfirmModalController));
        Parent choices = ((ConfirmModalController) modals.stream().filter(m -> m instanceof ConfirmModalController).findFirst().orElseThrow()).getLayout();
        // The delete choice is found by its localized label.
        onFx(() -> { choices.lookupAll(".button").stream().map(b -> (Button) b)
                .filter(b -> ViewControllerHelper.getString("edit_identity_settings_delete_profile_picture").equals(b.getText())).findFirst().orElseThrow().fire(); return null; });
        onFx(() -> { ((Button) edit.getLayout().lookup(".c-button--primary")).fire(); return null; }); // save
        // Succeeds once the shown photo is anything but the published one.
        TestApp.await("the published photo no longer shown", 20_000, () -> !info(contact(alice, bob)).getCustomPhotoUrlOrPhotoUrl().equals(Optional.of("published.jpg")));
    }

    /**
     * Runs the supplier on the FX application thread via Platform.runLater and blocks the caller.
     * After 10 s, join throws a CompletionException around a TimeoutException. Called from the FX
     * thread itself, it would block until that timeout.
     */
    static <T> T onFx(Supplier<T> s) {
        return CompletableFuture.supplyAsync(s, Platform::runLater).orTimeout(10, TimeUnit.SECONDS).join();
    }
}
