package io.olvid.windows.messenger.owned_identity;

import io.olvid.engine.engine.types.RegisterApiKeyResult;
import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.configuration.EngineConfiguration;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.keycloak.listeners.ActivationLinkListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.jupiter.api.Assertions.*;

/** C6 licence activation by configuration link: the link opens the activation flow, and the server refuses the key. */
class LicenceActivationTest {
    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        Platform.startup(() -> { });
        NCRegistry.getUtilityNC().startCenter();
    }

    @Test
    void aConfigurationLinkOpensTheActivationAndTheKeyIsRefused() {
        OwnedIdentity carol = OwnedIdentityApi.createIdentitySync(null, null, "Carol", "Petit", null, null, null);
        String server = EngineConfiguration.getInstance().getServerName();
        UUID key = UUID.randomUUID();
        String json = "{\"server\":\"" + server + "\",\"apikey\":\"" + key + "\"}";
        String link = "https://configuration.olvid.io/#" + Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));

        FlowStackContext<IdentityManagementFlow> context = new FlowStackContext<>();
        IdentityManagementFlowModel model = new IdentityManagementFlowModel(context);
        new ActivationLinkListener(model, context).onReceived(new TcpMessageNotification(TcpServerNC.TcpMessageNotificationEnumType.CONFIGURATION_URI.messageId, link));
        assertEquals(server, model.getLicenceActivationModel().serverProperty().get());
        assertEquals(key.toString(), model.getLicenceActivationModel().apikeyProperty().get());

        // the licence details screen asks the server about the key: the stand-in knows no key
        AtomicBoolean failed = new AtomicBoolean();
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.API_KEY_QUERY_FAILED, n -> failed.set(true));
        Api.getLicenceApi().queryApiKeyStatus(carol.getBytesOwnedIdentity(), key);
        TestApp.await("status query refused", 20_000, failed::get);

        assertNotEquals(RegisterApiKeyResult.SUCCESS, Api.getLicenceApi().registerOwnedIdentityApiKeyOnServer(carol.getBytesOwnedIdentity(), key));
        assertNotEquals(OwnedIdentityGenerated.ApiKeyStatus.VALID, DbManager.getInstance().getOwnedIdentityDao().get(carol.getBytesOwnedIdentity()).getApiKeyStatus());
        assertFalse(Api.getDeviceApi().hasMultiDevice(carol.getBytesOwnedIdentity()), "nothing passes the check");
    }
}
