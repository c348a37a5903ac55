package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.SettingsModalController;
import io.olvid.windows.messenger.fx.settings.category.EditIdentityCategory;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.Arrays;
import java.util.Optional;

/**
 * Dispatch d'un clic sur une mention cliquable. Appelle directement les NC.
 *
 * <ul>
 *   <li>Soi-même : ouvre {@code SettingsModalController(EditIdentityCategory.of())}
 *       via {@link ModalNotification#of}.</li>
 *   <li>Contact (1:1 ou groupe) : {@link UIActionNC#fireContactSelectedNotification}
 *       avec lookup async du {@link Contact} par ({ownedIdentity, contactIdentity}).</li>
 * </ul>
 */
public final class MentionClickRouter {

    private MentionClickRouter() {}

    /** Crée un {@link Runnable} qui route vers soi-même ou le contact selon
     *  une copie de {@code bytesUserIdentifier}. {@code null} si l'entrée
     *  est nulle. */
    public static Runnable forUser(byte[] bytesUserIdentifier) {
        if (bytesUserIdentifier == null) return null;
        byte[] uid = bytesUserIdentifier.clone();
        return () -> route(uid);
    }

    private static void route(byte[] bytesUserIdentifier) {
        Optional<OwnedIdentityInfo> self = Optional.ofNullable(
                        SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityInfo.getValue())
                .flatMap(o -> o);
        // No current owned identity: the click does nothing.
        if (self.isEmpty()) return;
        OwnedIdentityInfo selfInfo = self.get();

        // Compared by content, since the arrays are distinct instances.
        if (Arrays.equals(selfInfo.bytesOwnedIdentity(), bytesUserIdentifier)) {
            // Self → modal settings
            NCRegistry.getUIActionNC().postNotification(
                    ModalNotification.of(new SettingsModalController(EditIdentityCategory.of()), true));
            return;
        }

        // Contact (1:1 ou groupe) → lookup async → fire contact selected
        byte[] ownedBytes = selfInfo.bytesOwnedIdentity();
        // The DB lookup runs off the UI thread and the result is handed back through
        // smartUIUpdate; a failed lookup is logged and ends like a missing contact.
        AsyncTaskExecutor.submitTask(() -> {
            Contact contact = null;
            try {
                contact = DbManager.getInstance().getContactDao().get(ownedBytes, bytesUserIdentifier);
            } catch (Exception e) {
                AppLogger.e("MentionClickRouter: contact lookup failed", e);
            }
            final Contact resolved = contact;
            ViewControllerHelper.smartUIUpdate(() -> {
                // Unknown contact: no selection is fired.
                if (resolved == null) return;
                UIActionNC.fireContactSelectedNotification(Optional.of(resolved.getItemId()), true);
            });
        });
    }
}
