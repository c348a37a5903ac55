/*
 * Checks that the discussion list keeps the open discussion highlighted while the list changes,
 * and that it shows a tip when the profile is inactive. Setup starts the headless app and the
 * JavaFX toolkit, creates three profiles, makes Bob and Carol contacts of Alice, fetches Alice's
 * two one-to-one discussions and selects Alice. The single test first marks Alice inactive and
 * shows the tab in a stage. It then opens discussions through DISCUSSION_SELECTED notifications
 * and changes the list three ways: a new message reorders it, a search filters it, and a
 * right-click hits another row. After each change it polls that the highlighted row is still the
 * open discussion.
 */
package io.olvid.windows.messenger.fx.discussions.discussions_tab;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.TextFieldStyledArea;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The discussion list's highlighted row follows the open discussion, also when the list reorders or another row is right-clicked, its tip for an inactive profile. */
class DiscussionTabTest {
    static OwnedIdentity alice;
    static Discussion withBob;
    static Discussion withCarol;

    @BeforeAll
    static void start() {
        // The headless app is started before the JavaFX toolkit, and profiles are only created
        // after both are up.
        TestApp.startHeadless();
        Platform.startup(() -> { });
        // Creates a profile synchronously from a first and last name, leaving the other arguments
        // null.
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        OwnedIdentity bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", null, null, null);
        OwnedIdentity carol = OwnedIdentityApi.createIdentitySync(null, null, "Carol", "Petit", null, null, null);
        TestApp.makeContacts(alice, bob);
        TestApp.makeContacts(alice, carol);
        // orElseThrow fails setup at once if making the contacts produced no one-to-one discussion
        // for Alice.
        withBob = DbManager.getInstance().getDiscussionDao().getWithContactBytes(alice.getItemId(), bob.getBytesOwnedIdentity()).orElseThrow();
        withCarol = DbManager.getInstance().getDiscussionDao().getWithContactBytes(alice.getItemId(), carol.getBytesOwnedIdentity()).orElseThrow();
        // created with the window in the program: follows DISCUSSION_SELECTED
        DiscussionSelectionModel.getInstance();
        // Alice becomes the current profile before the test builds any tab.
        SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(alice);
    }

    /**
     * Gives the discussion item id of the row at the ListView's selected index, or null when
     * nothing is selected or the index is outside the items. For example, index -1 gives null, and
     * index 2 in a two-item list also gives null, as can happen while a search shrinks the list.
     * The cast assumes every item is a DiscussionCellItem.
     */
    private static Object highlighted(ListView<?> list) {
        // the row drawn highlighted: the ListView's selected index
        int index = list.getSelectionModel().getSelectedIndex();
        return index < 0 || index >= list.getItems().size() ? null : ((DiscussionTabController.DiscussionCellItem) list.getItems().get(index)).cell().id();
    }

    @Test
    void theAttachedTabShowsTheInactiveProfileTipAndHighlightsTheOpenDiscussion() throws Exception {
        // the profile's device made inactive, as the engine's notification does
        DbManager.getInstance().getOwnedIdentityDao().updateActive(alice, false);
        // shown in a window as the main window's left panel shows it
        Region tab = CompletableFuture.supplyAsync(() -> {
            // JavaFX nodes and stages must be built and shown on the FX thread, so this block uses
            // Platform::runLater as its executor. The ten-second get fails the test if that thread
            // stalls.
            Region layout = new DiscussionTabController().getLayout();
            // The chained assignment installs the new stage as the helper's MAIN_STAGE and also
            // keeps it for showing here.
            Stage stage = ViewControllerHelper.MAIN_STAGE = new Stage();
            stage.setScene(new Scene(new StackPane(layout), 400, 600));
            stage.show();
            return layout;
        }, Platform::runLater).get(10, TimeUnit.SECONDS);
        // Finds the list by its style class, which works once the stage is showing and the skins
        // exist. lookup returns the first match only.
        ListView<?> list = (ListView<?>) tab.lookup(".list-view");

        // The expected title comes from the same string resources the tab uses, so the check does
        // not depend on a language.
        String inactiveTitle = ViewControllerHelper.getString("tip_profile_inactive_title");
        // Polls for up to 20 seconds, because the tip appears asynchronously after the active flag
        // changes in the database.
        TestApp.await("the inactive-profile tip", 20_000, () -> tab.lookupAll(".label").stream()
                .anyMatch(l -> l instanceof Labeled label && inactiveTitle.equals(label.getText())));
        // The two rows are the discussions with Bob and Carol.
        TestApp.await("both discussions listed", 20_000, () -> list.getItems().size() == 2);

        // Opens each discussion in turn and waits until its row is highlighted, so the highlight
        // is seen to move from one row to another.
        for (Discussion opened : new Discussion[]{withBob, withCarol}) {
            // Posts the same UI notification that opening a discussion posts, carrying the
            // discussion's item id.
            NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, opened.getItemId()));
            TestApp.await("the open discussion highlighted", 20_000, () -> opened.getItemId().equals(highlighted(list)));
        }

        // a message in the other discussion moves it above the open one
        Discussion open = ((DiscussionTabController.DiscussionCellItem) list.getItems().getFirst()).cell().id().equals(withBob.getItemId()) ? withBob : withCarol;
        Discussion other = open == withBob ? withCarol : withBob;
        NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, open.getItemId()));
        // The open discussion is selected again, because the loop above may have left the other
        // one open.
        TestApp.await("the top discussion highlighted", 20_000, () -> open.getItemId().equals(highlighted(list)));
        // Sends "hello" with no attachments into the other discussion, which pushes that
        // discussion to the top of the list.
        Api.getMessageApi().sendMessageDbTask(Optional.of("hello"), Optional.of(List.of()), other.getItemId(), Optional.empty());
        TestApp.await("the other discussion on top", 20_000, () -> other.getItemId().equals(((DiscussionTabController.DiscussionCellItem) list.getItems().getFirst()).cell().id()));
        // The reorder has already happened, so a shorter five-second wait is enough here.
        TestApp.await("the open discussion still highlighted", 5_000, () -> open.getItemId().equals(highlighted(list)));

        // a search that hides the open discussion, then cleared
        TextFieldStyledArea search = (TextFieldStyledArea) tab.lookup(".c-input__field");
        // First types the other discussion's contact first name, which filters out the open
        // discussion, then types an empty string to clear the search. Each edit runs on the FX
        // thread and is waited for.
        for (String text : new String[]{other == withBob ? "Bob" : "Carol", ""}) {
            CompletableFuture.runAsync(() -> search.replaceText(text), Platform::runLater).get(10, TimeUnit.SECONDS);
        }
        // Waits for the cleared search to bring both rows back before checking that the highlight
        // returned.
        TestApp.await("both discussions listed again", 20_000, () -> list.getItems().size() == 2);
        TestApp.await("the open discussion highlighted after the search", 5_000, () -> open.getItemId().equals(highlighted(list)));

        // a right-click on the other row: the press and the menu request, as the window delivers them
        CompletableFuture.runAsync(() -> {
            // Picks the visible cell whose item is the other discussion. orElseThrow fails the
            // test if no such cell is rendered.
            Node row = list.lookupAll(".list-cell").stream().filter(c -> c instanceof ListCell<?> cell
                    && cell.getItem() instanceof DiscussionTabController.DiscussionCellItem item && other.getItemId().equals(item.cell().id())).findFirst().orElseThrow();
            // Takes the row's centre in scene coordinates, which is used as the event position.
            Point2D center = row.localToScene(row.getLayoutBounds().getCenterX(), row.getLayoutBounds().getCenterY());
            // The press carries the secondary button held down and the popup-trigger flag set, as
            // a right-button press does.
            Event.fireEvent(row, new MouseEvent(MouseEvent.MOUSE_PRESSED, center.getX(), center.getY(), 1, 1, MouseButton.SECONDARY, 1,
                    false, false, false, false, false, false, true, false, true, true, null));
            // The menu request that follows a right press, given a zero-free position and marked
            // as not triggered from the keyboard.
            Event.fireEvent(row, new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, 1, 1, 1, 1, false, null));
        }, Platform::runLater).get(10, TimeUnit.SECONDS);
        // The right-click must not move the highlight away from the open discussion.
        TestApp.await("the open discussion highlighted after a right-click on another row", 5_000, () -> open.getItemId().equals(highlighted(list)));
    }
}
