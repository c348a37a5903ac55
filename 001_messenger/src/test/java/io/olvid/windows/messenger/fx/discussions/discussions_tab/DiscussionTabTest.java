package io.olvid.windows.messenger.fx.discussions.discussions_tab;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** E1 the discussion list's highlighted row follows the open discussion, E8 and C16 its tip for an inactive profile. */
class DiscussionTabTest {
    static OwnedIdentity alice;
    static Discussion withBob;
    static Discussion withCarol;

    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        Platform.startup(() -> { });
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        OwnedIdentity bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", null, null, null);
        OwnedIdentity carol = OwnedIdentityApi.createIdentitySync(null, null, "Carol", "Petit", null, null, null);
        TestApp.makeContacts(alice, bob);
        TestApp.makeContacts(alice, carol);
        withBob = DbManager.getInstance().getDiscussionDao().getWithContactBytes(alice.getItemId(), bob.getBytesOwnedIdentity()).orElseThrow();
        withCarol = DbManager.getInstance().getDiscussionDao().getWithContactBytes(alice.getItemId(), carol.getBytesOwnedIdentity()).orElseThrow();
        // created with the window in the program: follows DISCUSSION_SELECTED
        DiscussionSelectionModel.getInstance();
        SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(alice);
    }

    private static Object highlighted(ListView<?> list) {
        Object item = list.getSelectionModel().getSelectedItem();
        return item == null ? null : ((DiscussionTabController.DiscussionCellItem) item).cell().id();
    }

    @Test
    void theAttachedTabShowsTheInactiveProfileTipAndHighlightsTheOpenDiscussion() throws Exception {
        // the profile's device made inactive, as the engine's notification does
        DbManager.getInstance().getOwnedIdentityDao().updateActive(alice, false);
        // attached to a scene as the main window's left panel attaches it
        Region tab = CompletableFuture.supplyAsync(() -> {
            Region layout = new DiscussionTabController().getLayout();
            new Scene(new StackPane(layout));
            return layout;
        }, Platform::runLater).get(10, TimeUnit.SECONDS);
        ListView<?> list = (ListView<?>) tab.lookup(".list-view");

        String inactiveTitle = ViewControllerHelper.getString("tip_profile_inactive_title");
        TestApp.await("the inactive-profile tip", 20_000, () -> tab.lookupAll(".label").stream()
                .anyMatch(l -> l instanceof Labeled label && inactiveTitle.equals(label.getText())));
        TestApp.await("both discussions listed", 20_000, () -> list.getItems().size() == 2);

        for (Discussion opened : new Discussion[]{withBob, withCarol}) {
            NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, opened.getItemId()));
            TestApp.await("the open discussion highlighted", 20_000, () -> opened.getItemId().equals(highlighted(list)));
        }
    }
}
