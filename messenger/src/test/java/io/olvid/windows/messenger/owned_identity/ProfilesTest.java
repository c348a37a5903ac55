/*
 * Exercises owned-profile management end to end in a headless app. Two profiles are created once
 * and made contacts of each other, then shared by tests that run in @Order sequence. Each test
 * builds the real view model, drives it on the FX thread with Platform.runLater, and polls with
 * TestApp.await until the database, the live data or the engine shows the change. State carries
 * from test to test: the rename of Alice to Alicia is what the settings test expects, the
 * switching test leaves Alice current, and the last test deletes Alice, so the order values cannot
 * be shuffled.
 */
package io.olvid.windows.messenger.owned_identity;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.helpers.AutoInvitationHelper;
import io.olvid.windows.messenger.fx.settings.account.AccountSettingViewModel;
import io.olvid.windows.messenger.fx.settings.SettingsModalModel;
import io.olvid.windows.messenger.fx.settings.category.ProfileSelectorCategory;
import io.olvid.windows.messenger.fx.settings.edit_identity.EditIdentitySettingViewModel;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.*;

/** Edit my profile, switch the current profile, the settings profile selector, delete a profile everywhere (its contacts are told). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProfilesTest {
    /**
     * Created once in start and kept for every test; these objects are the rows as first inserted,
     * so tests reread stored values through info and details rather than reading their fields.
     */
    static OwnedIdentity alice;
    static OwnedIdentity bob;

    /**
     * Runs once before every test of the class; each asynchronous step below is polled with a
     * 20-second limit.
     */
    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        Platform.startup(() -> { });
        // The UI action notification center is registered only when none exists yet, so a second
        // setup in the same JVM does not add another one.
        if (NCRegistry.getUIActionNC() == null) {
            NCRegistry.registerNotificationCenter(NCRegistry.NCTypes.UI_ACTION_NC);
        }
        // Alice gets null company and position, Bob empty strings; the display-name check in the
        // switching test relies on Bob's empty fields being left out.
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        // as the creation form sends them: empty company and position fields
        bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", "", "", null);
        // the two profiles become contacts through the program's invitation helper
        AutoInvitationHelper.getInstance().startAutoInvitation();
        // A no-op listener is attached to the cached list before its value is polled below.
        DbCache.getInstance().ownedIdentitiesInfo.addListener((n, o) -> { });
        // Invitations are sent only once the cache lists exactly two profiles.
        TestApp.await("both profiles cached", 20_000, () -> {
            List<?> cached = DbCache.getInstance().ownedIdentitiesInfo.getValue();
            return cached != null && cached.size() == 2;
        });
        AutoInvitationHelper.getInstance().inviteEveryOtherIdentities();
        // Done only when each profile has the other in its contact table.
        TestApp.await("contacts", 20_000, () -> contact(bob, alice) && contact(alice, bob));
    }

    /**
     * True when the owner's contact table has a row for the other identity; the deletion test uses
     * false to show that Bob no longer lists Alice.
     */
    static boolean contact(OwnedIdentity owner, OwnedIdentity other) {
        return DbManager.getInstance().getContactDao().get(owner.getBytesOwnedIdentity(), other.getBytesOwnedIdentity()) != null;
    }

    /**
     * Rereads the owned identity by its bytes and pairs it with its details row, so each view
     * model starts from the stored state, including edits made by earlier tests.
     */
    static OwnedIdentityInfo info(OwnedIdentity identity) {
        OwnedIdentity fresh = DbManager.getInstance().getOwnedIdentityDao().get(identity.getBytesOwnedIdentity());
        return new OwnedIdentityInfo(fresh, DbManager.getInstance().getIdentityDetailsDao().get(fresh.getIdentityDetailsId()));
    }

    /**
     * Follows the same path as info, bytes to owned identity to its details id, on every call, so
     * polling it sees rows written by save.
     */
    static IdentityDetails details(OwnedIdentity identity) {
        return DbManager.getInstance().getIdentityDetailsDao().get(DbManager.getInstance().getOwnedIdentityDao().get(identity.getBytesOwnedIdentity()).getIdentityDetailsId());
    }

    @Test
    @Order(0)
    void aGrayPhotoWithTransparencyGetsItsPreview() throws Exception {
        // The form fills asynchronously after initialize; waiting for the first name makes sure
        // the photo is chosen against a loaded form.
        EditIdentitySettingViewModel model = new EditIdentitySettingViewModel(LiveDataFactory.buildMutableLiveData(info(bob)));
        model.initialize();
        TestApp.await("form filled", 20_000, () -> "Bob".equals(model.firstNameProperty.get()));
        File photo = File.createTempFile("gray", ".png");
        // A 64×64 image with a gray color space plus an alpha channel, byte samples and
        // translucent transparency, written out as PNG; its raster is left at its initial values.
        ComponentColorModel grayAlpha = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
        ImageIO.write(new BufferedImage(grayAlpha, grayAlpha.createCompatibleWritableRaster(64, 64), false, null), "png", photo);

        // The photo is chosen on the FX thread; success is only the preview path becoming
        // non-null, nothing is saved, and the model is disposed.
        Platform.runLater(() -> model.onEditPhotoChosen(photo.getAbsolutePath()));
        TestApp.await("photo preview", 20_000, () -> model.photoUrlRelPathProperty.get() != null);
        model.dispose();
    }

    @Test
    @Order(1)
    void editingNamePositionAndPhotoPublishesThem() throws Exception {
        EditIdentitySettingViewModel model = new EditIdentitySettingViewModel(LiveDataFactory.buildMutableLiveData(info(alice)));
        model.initialize();
        TestApp.await("form filled", 20_000, () -> "Alice".equals(model.firstNameProperty.get()));
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", photo);

        // All three edits go through one runLater so they reach the model on the FX thread; save
        // is queued only after the preview exists, so the saved details carry the photo.
        Platform.runLater(() -> {
            model.firstNameProperty.set("Alicia");
            model.jobTitleProperty.set("Lead");
            model.onEditPhotoChosen(photo.getAbsolutePath());
        });
        TestApp.await("photo preview", 20_000, () -> model.photoUrlRelPathProperty.get() != null);
        Platform.runLater(model::save);

        // The saved row must show the new first name, the position typed into jobTitleProperty and
        // a photo URL at the same time.
        TestApp.await("details saved", 20_000, () -> details(alice).getFirstName().orElse("").equals("Alicia")
                && details(alice).getPosition().orElse("").equals("Lead") && details(alice).getPhotoUrl().isPresent());
        // The untouched last name keeps its value, and the engine's own copy of the details
        // carries the new first name.
        assertEquals("Martin", details(alice).getLastName().orElse(null));
        assertEquals("Alicia", EngineWrapper.getInstance().getEngineInstance().getOwnedIdentity(alice.getBytesOwnedIdentity()).getIdentityDetails().getFirstName(),
                "published on the engine");
        model.dispose();
    }

    @Test
    @Order(2)
    void switchingTheCurrentProfileListsTheOtherOne() {
        SelectedOwnedIdentitySingleton selected = SelectedOwnedIdentitySingleton.getInstance();
        selected.otherOwnedIdentitiesInfo.addListener((n, o) -> { });
        // Switching is asynchronous: one wait checks the selected id, the next that the
        // other-profiles list holds exactly one entry, Alice's, compared by identity bytes.
        selected.updateCurrentIdentity(bob);
        TestApp.await("bob current", 20_000, () -> selected.getSelectedOwnedIdentityId().filter(bob.getItemId()::equals).isPresent());
        TestApp.await("alice among the others", 20_000, () -> {
            List<OwnedIdentityInfo> others = selected.otherOwnedIdentitiesInfo.getValue();
            return others != null && others.size() == 1 && Arrays.equals(others.getFirst().bytesOwnedIdentity(), alice.getBytesOwnedIdentity());
        });
        // Switching back leaves Alice current for the later tests, and the list must flip to hold
        // only Bob.
        selected.updateCurrentIdentity(alice);
        TestApp.await("alice current, bob among the others", 20_000, () -> selected.getSelectedOwnedIdentityId().filter(alice.getItemId()::equals).isPresent()
                && selected.otherOwnedIdentitiesInfo.getValue() != null && selected.otherOwnedIdentitiesInfo.getValue().size() == 1
                && Arrays.equals(selected.otherOwnedIdentitiesInfo.getValue().getFirst().bytesOwnedIdentity(), bob.getBytesOwnedIdentity()));
        // Bob's company and position are empty strings, so this format must yield just first and
        // last name.
        assertEquals("Bob Durand", selected.otherOwnedIdentitiesInfo.getValue().getFirst().getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY),
                "the card lists the other profile without an empty \"( @ )\"");
    }

    @Test
    @Order(3)
    void theSettingsProfileSelectorChoosesTheProfileTheIdentityPagesEdit() throws Exception {
        // A no-op listener is attached before the selected info is polled; the wait confirms
        // Alice, left current by the switching test, is selected.
        SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityInfo.addListener((n, o) -> { });
        TestApp.await("alice current", 20_000, () -> SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo() != null
                && SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().filter(i -> i.genId().equals(alice.getItemId())).isPresent());
        // The settings model is built on the FX thread: Platform::runLater is the executor of
        // supplyAsync, and get blocks the test for at most 10 seconds.
        SettingsModalModel settings = CompletableFuture.supplyAsync(SettingsModalModel::new, Platform::runLater).get(10, TimeUnit.SECONDS);
        // Nine categories with the profile selector at index 5; adding or moving a category breaks
        // these two asserts.
        assertEquals(9, settings.categoryObservableList.size());
        assertInstanceOf(ProfileSelectorCategory.class, settings.categoryObservableList.get(5));
        settings.editIdentitySettingViewModel.initialize();
        // The first name Alicia shows both that the pages follow the current profile and that the
        // edit test's rename was kept.
        TestApp.await("identity pages on alice", 20_000, () -> "Alicia".equals(settings.editIdentitySettingViewModel.firstNameProperty.get()));

        // the selector lists the other profile; choosing it moves the identity pages to it
        CompletableFuture.runAsync(() -> settings.buildIdentityItems(List.of(info(alice), info(bob)), List.of()), Platform::runLater).get(10, TimeUnit.SECONDS);
        // Of the two profiles given, one item comes out; with Alice current it is Bob, whom
        // selectIdentity then picks.
        assertEquals(1, settings.getIdentityItems().size());
        CompletableFuture.runAsync(() -> settings.selectIdentity(settings.getIdentityItems().getFirst()), Platform::runLater).get(10, TimeUnit.SECONDS);
        TestApp.await("identity pages on bob", 20_000, () -> "Bob".equals(settings.editIdentitySettingViewModel.firstNameProperty.get()));
        // Choosing in the selector moves only the identity pages; the app's current profile stays
        // Alice.
        assertEquals(alice.getItemId(), SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityId().orElseThrow(), "the current profile is unchanged");
        settings.editIdentitySettingViewModel.dispose();
    }

    @Test
    @Order(4)
    void deletingTheCurrentProfileEverywhereSelectsTheNextAndTellsItsContacts() {
        AccountSettingViewModel model = new AccountSettingViewModel(LiveDataFactory.buildMutableLiveData(info(alice)));
        model.onAttach();
        // the left bar follows the current profile
        SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityInfo.addListener((n, o) -> { });
        TestApp.await("account page on the current profile alice", 20_000, () -> model.ownedIdentityInfoProperty.get() != null
                && SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo() != null
                && SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().filter(i -> i.genId().equals(alice.getItemId())).isPresent());

        // Returns the profile to select next; with two profiles and Alice deleted it must be Bob.
        Optional<OwnedIdentity> next = model.deleteOwnedIdentity(true);

        assertEquals(bob.getItemId(), next.orElseThrow().getItemId(), "the remaining profile is selected next");
        // Removal is checked in the app's table, in the engine's list of owned identities and in
        // Bob's contact row for Alice, the last showing the contacts were told.
        TestApp.await("alice gone from the app", 20_000, () -> DbManager.getInstance().getOwnedIdentityDao().get(alice.getBytesOwnedIdentity()) == null);
        assertTrue(Arrays.stream(EngineWrapper.getInstance().getEngineInstance().getOwnedIdentities())
                .noneMatch(id -> Arrays.equals(id.getBytesIdentity(), alice.getBytesOwnedIdentity())));
        TestApp.await("bob's contact removed", 20_000, () -> !contact(bob, alice));
    }
}
