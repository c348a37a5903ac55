/*
 * Builds the content of a delete-confirmation popup from its FXML view and reports the user's
 * choice through a callback. The constructor loads the layout, hides the delete-everywhere button
 * when that option is not allowed, and wires both buttons. Each press first hides the current
 * popup, then passes true to the callback for delete everywhere or false for delete local.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.action;

import io.olvid.windows.messenger.fx.custom_components.custom_controls.popup.CustomPopup;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;

import java.util.function.Consumer;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

@FXMLView(path = "fx/discussions/discussion_view/messages/message_list/delete_popup.fxml")
public class DeletePopupInnerController extends BaseViewController {

    private final Consumer<Boolean> onDelete;
    private final boolean deleteEverywhereAllow;

    @FXML
    private Button delete_everywhere;
    @FXML
    private Button delete_local;
    @FXML
    private Pane root;

    public DeletePopupInnerController(boolean deleteEverywhereAllow, Consumer<Boolean> onDelete) {
        this.deleteEverywhereAllow = deleteEverywhereAllow;
        this.onDelete = onDelete;

        // This must run before the button lines below, because loading the FXML is what fills the
        // @FXML fields they use.
        loadFxml();

        // Managed is set along with visible, so a disallowed delete-everywhere button takes no
        // room in the layout instead of leaving an empty gap.
        delete_everywhere.visibleProperty().set(deleteEverywhereAllow);
        delete_everywhere.managedProperty().set(deleteEverywhereAllow);


        delete_everywhere.setOnAction(e -> deleteEverywhere(e));
        delete_local.setOnAction(e -> deleteLocal(e));


    }

    private void deleteEverywhere(ActionEvent e) {
        CustomPopup.getCurrentPopUpRef().hide();
        onDelete.accept(true);
    }

    private void deleteLocal(ActionEvent e) {
        CustomPopup.getCurrentPopUpRef().hide();
        onDelete.accept(false);
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }
}
