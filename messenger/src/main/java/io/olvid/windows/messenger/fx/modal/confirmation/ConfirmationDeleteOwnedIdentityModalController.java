/*
 * Asks the user to confirm removing one owned identity, then deletes it on a background task and
 * moves the interface on. The constructor relabels the inherited header, body text and validate
 * button and shrinks the modal. A guard flag lets validation run only once. After deletion, the UI
 * step uses the list of remaining identities, read before the delete, to choose the next screen:
 * onboarding when none remain, otherwise the first remaining identity.
 */
package io.olvid.windows.messenger.fx.modal.confirmation;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentitiesManagementFlowController;
import io.olvid.windows.messenger.fx.misc.OptionalUtils;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.List;
import java.util.Optional;

import javafx.scene.input.MouseEvent;

public class ConfirmationDeleteOwnedIdentityModalController extends ConfirmationModalController {

    /**
     * May be null; the constructor then leaves the base class's default texts and size untouched.
     */
    private final OwnedIdentityInfo ownedIdentityInfo;

    /**
     * Set on the first validate click and never cleared, so later clicks cannot queue a second
     * deletion of the same identity.
     */
    private boolean deletionSubmitted = false;

    private static final String MODAL_CONTENT = "are_you_sure_to_delete_owned_identity_modal_content";


    private static final String REMOVE = "remove";

    public ConfirmationDeleteOwnedIdentityModalController(OwnedIdentityInfo ownedIdentityInfo) {

        this.ownedIdentityInfo = ownedIdentityInfo;
        if (this.ownedIdentityInfo != null) {
            String title = ViewControllerHelper.getString(REMOVE);
            // The name parts are joined with a space; the result is absent when the joiner yields
            // nothing, and the title then has no name.
            final Optional<String> firstAndLastName = OptionalUtils.join(" ", List.of(ownedIdentityInfo.detailsInfo().firstName(), ownedIdentityInfo.detailsInfo().lastName()));
            if (firstAndLastName.isPresent()) {
                title += " " + firstAndLastName.get();
            }
            // With a name present the title is the localized "remove" text, a space, the joined
            // name and " ?"; without one it is that text followed by " ?".
            title += " ?";
            confirmationModalHeaderLabel.setText(title);
            validateButton.setText(title);

            // Overrides the BIG size set by the base constructor.
            this.setSize(ModalConfiguration.ModalSize.SMALL);
            modalContentText.setText(ViewControllerHelper.RESOURCE_BUNDLE.getString(MODAL_CONTENT));
            // Replaces the title set on the button two lines above, so only the header label shows
            // the name.
            validateButton.setText(ViewControllerHelper.RESOURCE_BUNDLE.getString(REMOVE));
        }
    }

    @Override
    protected void onCancelClicked(MouseEvent mouseEvent) {
        closeModalDelegate.run();
    }

    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        if (deletionSubmitted) {
            return;
        }
        deletionSubmitted = true;
        AsyncTaskExecutor.submitTask(() -> {
            // Read before the delete, so the list reflects the identities that remain once this
            // one is removed, ordered by index.
            List<OwnedIdentity> ownedIdentityList = DbManager.getInstance().getOwnedIdentityDao().getAllSortedByIndexWithoutThisIdentity(ownedIdentityInfo.genId());
            OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(ownedIdentityInfo.genId());

            OwnedIdentityApi.deleteOwnedIdentityAndNotifyContacts(ownedIdentity, false);
            // Runs after the deletion call returns; the modal closes first, then the selection or
            // layer changes.
            ViewControllerHelper.smartUIUpdate(() -> {
                closeModalDelegate.run();
                if (ownedIdentityList.isEmpty()) {
                    // No identity remains, so the identity flow restarts at onboarding and the
                    // identity management layer is pushed on top.
                    IdentitiesManagementFlowController.resetFlowToOnBoarding();
                    MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.OWNED_IDENTITY_MANAGEMENT));
                } else {
                    // Switches to the remaining identity with the lowest index.
                    SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(ownedIdentityList.getFirst());
                }
            });
        });
    }

}
