/*
 * Loads each listed view on the JavaFX application thread through the program's own loader
 * factory, and reports every failure in a single assertion. For each row, check reads the FXML
 * text to see whether the view uses fx:root, sets a handler object as controller, loads the view
 * and checks the root type. It then walks the named controller class and its superclasses,
 * comparing each @FXML field with the node under the same fx:id. The headless program start and
 * the toolkit start come first, in @BeforeAll, because some views hold custom nodes that need them
 * while loading.
 */
package io.olvid.windows.messenger.fx;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Every FXML view the code names loads through the program's loader (ViewControllerHelper.buildFXMLLoader: classpath name,
 * translation bundle), has the root type its loader casts to, and holds each @FXML field of its controller under that
 * fx:id with a fitting type (the code always sets the controller, so an fx:controller in a view fails the load too).
 */
class FxmlViewsTest {
    /**
     * Package prefix joined to each controller name in VIEWS before Class.forName.
     */
    private static final String P = "io.olvid.windows.messenger.fx.";
    /**
     * View, controller class (null: the controller is left out of the build), root must be a Pane (loadWithImplicitLoader),
     * and for the two views of one list cell the prefix of the fields each one fills.
     */
    private static final Object[][] VIEWS = {
            {"fx/discussions/discussion_view/discussion_view.fxml", "discussions.discussion_view.DiscussionViewController", true},
            {"fx/main_stack/identity_management_layer/container_base_view.fxml", "main_stack.identity_management_layer.mainflow.IdentitiesManagementFlowController", false},
            {"fx/modal/basic_modal_model.fxml", "modal.ModalLayerController", true},
            {"fx/generic_types/list_view/filterToggle.fxml", "contacts.contacts_list.toggle.ContactToggleFilterController", false},
            {"fx/custom_ui_components/drag_and_drop/drop_area.fxml", "custom_components.drag_and_drop.DropAreaController", false},
            {"fx/discussions/discussion_view/messages/message_composer/reply/reply.fxml", "discussions.discussion_view.messages.message_composer.reply.ReplyController", false},
            {"fx/contacts/keycloak/keycloak_card.fxml", "contacts.keycloak.KeycloakCardController", false},
            {"fx/discussions/discussion_view/messages/message_list/delete_popup.fxml", "discussions.discussion_view.messages.message_list.action.DeletePopupInnerController", false},
            {"fx/groups/new_group_flow/advance_parameters.fxml", "groups.group_management.creation.controller.AdvanceParametersController", false},
            {"fx/groups/new_group_flow/confirmation.fxml", "groups.group_management.creation.controller.ConfirmationController", false},
            {"fx/invitation/invitation_view.fxml", "invitations.InvitationViewController", false},
            {"fx/invitation/invitation_view_pending_cell.fxml", "invitations.InvitationListCell", false, "invitation_view_pending_cell"},
            {"fx/invitation/invitation_view_sas_cell.fxml", "invitations.InvitationListCell", false, "invitation_view_sas_cell"},
            {"fx/main_stack/identity_management_layer/sync/active_device_selection.fxml", "main_stack.identity_management_layer.sync.ConfirmNewDeviceController", false},
            {"fx/main_stack/identity_management_layer/sync/confirm_profile_activation.fxml", "main_stack.identity_management_layer.sync.ConfirmProfileActivationController", false},
            {"fx/main_stack/identity_management_layer/sync/enter_code.fxml", "main_stack.identity_management_layer.sync.EnterSessionNumberController", false},
            {"fx/main_stack/identity_management_layer/sync/show_code.fxml", "main_stack.identity_management_layer.sync.ShowCodeViewController", false},
            {"fx/modal/dialog/text_input/text_input_modal.fxml", "modal.dialog.TextInputModalController", false},
            {"fx/modal/media_viewer/mediaViewer.fxml", "modal.attachmentsViewer.AttachmentsViewerModalController", false},
            {"fx/modal/settings/back_up/backup_generation_view.fxml", null, false},
            {"fx/modal/settings/back_up/cloud_provider_authentication_view.fxml", null, false},
            {"fx/modal/settings/other/other_settings.fxml", "modal.settings.other.OtherSettingsController", false},
            {"fx/modal/settings/settings_view.fxml", null, false},
            {"fx/discussions/discussion_view/invitation_embedded/invitation_sent_state_fragment.fxml", "discussions.discussion_view.invitation_embedded.InvitationSentFragmentController", false},
            {"fx/discussions/discussion_view/invitation_embedded/invitation_accepted_fragment.fxml", "discussions.discussion_view.invitation_embedded.InvitationAcceptedFragmentController", false},
            {"fx/discussions/discussion_view/invitation_embedded/invitation_initial_fragment.fxml", "discussions.discussion_view.invitation_embedded.InvitationReceivedFragmentController", false},
            {"fx/discussions/discussion_view/invitation_embedded/invitation_sas_confirmed_fragment.fxml", "discussions.discussion_view.invitation_embedded.InvitationSasConfirmedFragmentController", false},
            {"fx/discussions/discussion_view/invitation_embedded/invitation_sas_exchange_fragment.fxml", "discussions.discussion_view.invitation_embedded.InvitationSasExchangeFragmentController", false},
            {"fx/discussions/discussion_view/invitation_embedded/invitation_one_to_one_sent_fragment.fxml", "discussions.discussion_view.invitation_embedded.InvitationOneToOneSentFragmentController", false},
            {"fx/discussions/discussion_view/invitation_embedded/invitation_one_to_one_received_fragment.fxml", "discussions.discussion_view.invitation_embedded.InvitationOneToOneReceivedFragmentController", false},
            {"fx/custom_ui_components/cards/olvid_card.fxml", "custom_components.cards.OlvidCard", false},
            {"fx/contacts/contacts_list/contact_selection_view.fxml", "contacts.contacts_list.AbstractContactSelectionModalController", false},
            {"fx/custom_ui_components/file/file_preview.fxml", "custom_components.file.PreviewFileController", false},
            {"fx/groups/pending_group_members/pending_group_member_list_cell.fxml", null, false},
            {"fx/main_stack/identity_management_layer/backup/backup_file.fxml", "main_stack.identity_management_layer.backup_restoration.subcontroller.BackupFileConfirmationController", false},
            {"fx/main_stack/identity_management_layer/backup/backup_key.fxml", null, false},
            {"fx/main_stack/identity_management_layer/keycloak/keycloak_manual_configuration.fxml", "main_stack.identity_management_layer.keycloak.KeycloakManualInputAuthentification", false},
            {"fx/modal/file_copy/file_copy_modal.fxml", "modal.file_copy.DraftAttachmentLoadingModalController", false},
            {"fx/modal/file_copy/file_copy_success_modal.fxml", "modal.file_copy.FileCopyEndModalController", false},
            {"fx/modal/invitation_new/invitation_new_modal.fxml", "modal.invitation_new.InvitationNewModalController", false},
            {"fx/modal/manage_identity/manage_identity_modal.fxml", "owned_identities.OwnedIdentityCardController", false},
            {"fx/notifications/text_notification.fxml", "notifications.TextNotification", false},
            {"fx/password_management/password_input_modal.fxml", "password_management.PasswordInputController", false},
            {"fx/discussions/discussion_view/messages/message_composer/ephemeral_settings.fxml", "discussions.discussion_view.messages.message_composer.EphemeralSettingsPopupController", false},
            {"fx/custom_ui_components/button_with_icon.fxml", "custom_components.custom_controls.ButtonWithIcon", false},
            {"fx/discussions/discussion_tab/discussion_list_view.fxml", "discussions.discussions_tab.DiscussionTabController", true},
    };

    /** Stands in for the controller: receives the one handler a view names (the controller's fields are checked by name). */
    public static class Handlers {
        /**
         * The only handler the loader can resolve. FXMLLoader fails a load when a view names an
         * #handler method its controller lacks, so each listed view may name at most this one.
         */
        @FXML
        public void closeModal(ActionEvent event) {
        }
    }

    /**
     * Runs once for the class. Platform.startup throws if the toolkit is already running, so it
     * must not be called again in the same run.
     */
    @BeforeAll
    static void start() {
        // Custom nodes in the views (the embedded invitation list) read the program's selection and database, and
        // subscribe to the UI action center that the start registers when it shows the window.
        TestApp.startHeadless();
        // Registers the UI action notification center that the custom nodes subscribe to while
        // loading.
        NCRegistry.registerNotificationCenter(NCRegistry.NCTypes.UI_ACTION_NC);
        // Starts the JavaFX toolkit with nothing to run at start-up.
        Platform.startup(() -> {});
    }

    @Test
    void everyViewLoadsWithTheFieldsItsControllerBinds() throws Exception {
        // Carries the fault list from the JavaFX thread back to the test thread.
        CompletableFuture<List<String>> done = new CompletableFuture<>();
        // Loading builds scene nodes, so all views are loaded on the application thread, one after
        // another.
        Platform.runLater(() -> {
            List<String> faults = new ArrayList<>();
            for (Object[] view : VIEWS) {
                try {
                    // Rows without a fourth entry get an empty prefix. Every field name starts
                    // with the empty string, so all @FXML fields of the controller are checked.
                    String fault = check((String) view[0], (String) view[1], (Boolean) view[2], view.length > 3 ? (String) view[3] : "");
                    if (fault != null) faults.add(view[0] + ": " + fault);
                } catch (Throwable t) {
                    // Walks to the innermost cause, so the report shows both the loader's message
                    // and the underlying exception.
                    Throwable cause = t;
                    while (cause.getCause() != null) cause = cause.getCause();
                    faults.add(view[0] + ": " + t.getMessage() + " / " + cause);
                }
            }
            // Completed even when every view fails, since each failure is caught inside the loop.
            done.complete(faults);
        });
        // Waits at most 60 seconds; a timeout throws and fails the test.
        List<String> faults = done.get(60, TimeUnit.SECONDS);
        // One assertion lists every failing view, one per line, so a single run shows them all.
        assertTrue(faults.isEmpty(), String.join("\n", faults));
    }

    /**
     * Returns null when the view passes, otherwise a short reason. Exceptions propagate to the
     * caller, which records them as faults.
     */
    private static String check(String path, String controller, boolean pane, String prefix) throws Exception {
        FXMLLoader loader = ViewControllerHelper.buildFXMLLoader(path);
        // A null location means the path was not found on the classpath.
        if (loader.getLocation() == null) return "missing";
        // Passing false for initialize loads the controller class without running its static
        // initializers. A null controller name leaves only the load and root checks.
        Class<?> cls = controller == null ? null : Class.forName(P + controller, false, FxmlViewsTest.class.getClassLoader());
        String text;
        // The file is read as text to learn whether it uses fx:root before the loader is
        // configured.
        try (InputStream in = loader.getLocation().openStream()) {
            text = new String(in.readAllBytes());
        }
        // An fx:root view needs setRoot before load, so a new instance of the controller's
        // superclass, made with its no-argument constructor, serves as the root.
        if (text.contains("<fx:root")) {
            // OlvidCard, TextNotification, ButtonWithIcon are their own root: a plain node of their superclass stands in.
            loader.setRoot(cls.getSuperclass().getDeclaredConstructor().newInstance());
        }
        // Handlers is set as controller for every view, so handler references in the views resolve
        // against it.
        loader.setController(new Handlers());
        Object root = loader.load();
        // Every root must be a Region, and flagged views a Pane. A failing root is reported by its
        // simple class name, for example "root Group".
        if (!(root instanceof Region) || (pane && !(root instanceof Pane))) return "root " + root.getClass().getSimpleName();
        // Walks up from the controller class so that @FXML fields inherited from superclasses are
        // checked too, stopping at Object. With no controller class, the loop does not run.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Skips fields without @FXML and fields outside the row's prefix, so each of the
                // two cell views is held only to its own fields.
                if (!f.isAnnotationPresent(FXML.class) || !f.getName().startsWith(prefix)) continue;
                // The namespace maps each fx:id to the object it names.
                Object node = loader.getNamespace().get(f.getName());
                if (node == null) return "no fx:id " + f.getName();
                // isInstance accepts subtypes. For example, a Button under a field typed Labeled
                // passes, while a Label under a field typed Button fails.
                if (!f.getType().isInstance(node)) return f.getName() + " is " + node.getClass().getSimpleName() + ", not " + f.getType().getSimpleName();
            }
        }
        // No fault was found.
        return null;
    }
}
