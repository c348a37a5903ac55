/*
 * Tests licence activation started by a configuration link. The link's fragment is URL-safe,
 * unpadded Base64 of a JSON object with a server and an API key. It is passed to the activation
 * link listener as a TCP message, and that fills the licence activation model. The test then
 * selects a fresh identity, builds the licence details view on the FX thread, waits for the
 * server's key status and for the card to stop loading, fires its activate button, and waits for
 * the invalid-key confirmation modal. Finally the stored key status must not be VALID, and the
 * identity must not be multi-device.
 */
package io.olvid.windows.messenger.owned_identity;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.configuration.EngineConfiguration;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation.LicenceDetailsViewController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController;
import io.olvid.windows.messenger.keycloak.listeners.ActivationLinkListener;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** Licence activation by configuration link: the link opens the activation flow, the new licence card shows the key's status, and the server refuses the key. */
class LicenceActivationTest {
    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        Platform.startup(() -> { });
        // The utility notification center is started here so that the API key query results
        // subscribed to below are delivered.
        NCRegistry.getUtilityNC().startCenter();
    }

    @Test
    void aConfigurationLinkOpensTheActivationAndTheKeyIsRefused() throws Exception {
        OwnedIdentity carol = OwnedIdentityApi.createIdentitySync(null, null, "Carol", "Petit", null, null, null);
        String server = EngineConfiguration.getInstance().getServerName();
        // A random UUID as the key, so the status query result can be matched to this run by key.
        UUID key = UUID.randomUUID();
        String json = "{\"server\":\"" + server + "\",\"apikey\":\"" + key + "\"}";
        String link = "https://configuration.olvid.io/#" + Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));

        FlowStackContext<IdentityManagementFlow> context = new FlowStackContext<>();
        IdentityManagementFlowModel model = new IdentityManagementFlowModel(context);
        // The listener is called directly with the CONFIGURATION_URI message id, exactly as if the
        // link had arrived through the TCP server.
        new ActivationLinkListener(model, context).onReceived(new TcpMessageNotification(TcpServerNC.TcpMessageNotificationEnumType.CONFIGURATION_URI.messageId, link));
        assertEquals(server, model.getLicenceActivationModel().serverProperty().get());
        assertEquals(key.toString(), model.getLicenceActivationModel().apikeyProperty().get());

        // the identity chosen, the licence details screen asks the server about the key: the stand-in knows no key
        List<UtilityNC.ApiKeyQueryResultNotification> results = new CopyOnWriteArrayList<>();
        // Subscribing before the identity is selected and the view is built ensures a status
        // result sent during construction is not missed.
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.API_KEY_QUERY_RESULT, n -> results.add((UtilityNC.ApiKeyQueryResultNotification) n));
        List<NotificationType> modals = new CopyOnWriteArrayList<>();
        // Every OPEN_MODAL notification is collected; the refusal is later found among them by its
        // modal's description.
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.OPEN_MODAL, n -> modals.add(n));
        model.getLicenceActivationModel().selectedIdentityProperty().set(new OwnedIdentityInfo(carol, DbManager.getInstance().getIdentityDetailsDao().get(carol.getIdentityDetailsId())));
        Region newCard = CompletableFuture.supplyAsync(() -> {
            // The stage is created inside the FX-thread task, because Stage must be built there,
            // and it is set before the view is built.
            ViewControllerHelper.MAIN_STAGE = new Stage();
            Region root = new LicenceDetailsViewController(model, context).getLayout();
            new Scene(new StackPane(root));
            // The new licence card is taken as the last child of the root's first HBox, so this
            // line depends on that layout structure.
            return (Region) ((HBox) root.getChildrenUnmodifiable().getFirst()).getChildren().getLast();
        }, Platform::runLater).get(10, TimeUnit.SECONDS);
        TestApp.await("status query answered", 20_000, () -> results.stream().anyMatch(r -> key.equals(r.apiKey())));
        // UNKNOWN with no permissions is the answer expected for a key the server has never
        // issued.
        assertEquals(OwnedIdentityGenerated.ApiKeyStatus.UNKNOWN, results.getFirst().status());
        assertTrue(results.getFirst().permissions().isEmpty());
        // The card counts as shown once none of its sync progress indicators is visible.
        TestApp.await("the new licence card shown, not loading", 20_000, () -> newCard.lookupAll(".sync-progress-indicator").stream().noneMatch(Node::isVisible));

        // The activate button is found by its localized text, not its position, so reordering the
        // card's buttons does not break the lookup.
        Button activate = (Button) newCard.lookupAll(".button").stream()
                .filter(b -> ViewControllerHelper.getString("licence_card_activate_button").equals(((Button) b).getText())).findFirst().orElseThrow();
        TestApp.await("activate enabled", 20_000, () -> !activate.isDisabled());
        // fire must run on the FX thread; the result is then observed only through the OPEN_MODAL
        // notifications.
        Platform.runLater(activate::fire);
        TestApp.await("the key refused", 20_000, () -> modals.stream().anyMatch(n -> ((GenericNotification<?>) n).getIncomingValue() instanceof ConfirmModalController modal
                && ViewControllerHelper.getString("licence_activation_failed_invalid_key_description").equals(modal.descriptionProperty().get())));
        // After the refusal, the database must still not hold a VALID status for the identity.
        assertNotEquals(OwnedIdentityGenerated.ApiKeyStatus.VALID, DbManager.getInstance().getOwnedIdentityDao().get(carol.getBytesOwnedIdentity()).getApiKeyStatus());
        assertFalse(Api.getDeviceApi().hasMultiDevice(carol.getBytesOwnedIdentity()), "nothing passes the check");
    }
}
