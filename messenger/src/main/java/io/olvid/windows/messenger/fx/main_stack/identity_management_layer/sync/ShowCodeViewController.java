/*
 * Loads an FXML layout that shows the SAS code in a read-only text field, with an error label
 * whose text and visibility are bound to the sync model's error description and validation flag.
 * The code is copied from the model each time the layout is attached.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

@FXMLView(path = "fx/main_stack/identity_management_layer/sync/show_code.fxml")
public class ShowCodeViewController extends BaseViewController {

    /**
     * The target variant sets only a title, while the source variant adds a subtitle id.
     */
    public static final DisplayTextModel TARGET_DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "on_boarding_flow_sync_target_show_sas_title",
            null,
            null,
            null,
            null);

    public static final DisplayTextModel SOURCE_DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "on_boarding_flow_sync_source_show_sas_title",
            null,
            "on_boarding_flow_sync_source_show_sas_subtitle",
            null,
            null);


    @FXML
    private VBox show_code_vbox;

    @FXML
    protected TextField code;

    @FXML
    protected Label error_label;

    protected final IdentitySyncModel model;

    public ShowCodeViewController(IdentitySyncModel model) {
        this.model = model;
        // loadFxml must run before the fields are touched, because it is what injects the @FXML
        // fields used below.
        loadFxml();
        code.setEditable(false);
        error_label.textProperty().bind(model.errorDescription);
        error_label.visibleProperty().bind(model.validationError);
    }

    @Override
    public Region getLayout() {
        return show_code_vbox;
    }

    @Override
    public void onLayoutAttached() {
        // The SAS is copied rather than bound, so a later change only appears the next time the
        // view is attached.
        code.setText(model.sas.get());
    }

    @Override
    public void onLayoutDetached() {

    }

}
