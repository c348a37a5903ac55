/*
 * Shows one non-image attachment as a row whose title, size text and CSS classes all follow a
 * PreviewFileModel through JavaFX bindings. The constructor loads the FXML, stores the model and
 * wires every binding once. After that, changes to the model's title, size, extension, inbound,
 * draft and action-type properties update the row with no further calls. Static helpers map an
 * extension to icon, color and circle classes, and map the inbound and draft flags to text
 * classes. Another helper turns a byte count into a scaled number with a unit read from a
 * localized resource. clear writes reset values into the model, and the bindings then show them.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.lib.OlvidBindings;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.SimpleLongProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.shape.Circle;

/**
 * Preview row for a non-image file: title, formatted size, type icon and an optional action
 * button.
 */
@FXMLView(path = "fx/custom_ui_components/file/file_preview.fxml")
public class PreviewFileController extends BaseViewController {

    /**
     * Sizes are scaled by powers of 1000, not 1024.
     */
    private static final int FILE_SIZE_FACTOR = 1000;

    @FXML
    private HBox root;
    @FXML
    private Label title;
    @FXML
    private Label size;
    @FXML
    private Circle icon_circle;
    @FXML
    private SvgSizeable icon;
    @FXML
    private Button action_button;
    @FXML
    private SvgSizeable action_icon;
    /**
     * Set once in the constructor; every binding below reads this same model, so callers change
     * the row only through it.
     */
    private final PreviewFileModel previewModel;

    public PreviewFileController(PreviewFileModel filePreviewModel, DoubleExpression maxWidthBinding) {
        // The FXML must be loaded first so the @FXML fields are injected before they are used
        // below.
        loadFxml();
        previewModel = filePreviewModel;
        title.setWrapText(true);
        // The caller's width expression caps the row, so a long title wraps inside that width
        // instead of widening the row.
        getLayout().maxWidthProperty().bind(maxWidthBinding);
        // Caps the wrapped title at 25 px high.
        title.maxHeightProperty().bind(new SimpleLongProperty(25));
        // bind calls previewModel's property getters at once, so it must run after previewModel is
        // assigned.
        bind();
    }

    private void bind() {
        // A hidden root also gives up its layout space.
        root.managedProperty().bind(root.visibleProperty());
        // The label is one-way bound, so setting its text directly would throw; titles must go
        // through the model.
        title.textProperty().bind(previewModel.titleProperty());
        size.textProperty().bind(
                Bindings.createStringBinding(
                        () -> {
                            // Only a null size gives empty text; zero still goes through
                            // convertFileSize and shows a unit.
                            if (previewModel.getSize() != null) {
                                return convertFileSize(previewModel.getSize());
                            } else {
                                return "";
                            }
                        },
                        previewModel.sizeProperty()
                )
        );

        // Inbound and draft titles share one style; only outbound differs.
        OlvidBindings.bindClass(title)
                .to("neg-padding-label")
                .to(Bindings.createStringBinding(
                        () -> getTitleStyleClass(previewModel.isInbound(), previewModel.isDraft()),
                        previewModel.inboundProperty(), previewModel.draftProperty()
                ));

        // Same rule as the title: the size label's class changes only for outbound, non-draft
        // files.
        OlvidBindings.bindClass(size)
                .to("neg-padding-label")
                .to(Bindings.createStringBinding(
                        () -> getSizeStyleClass(previewModel.isInbound(), previewModel.isDraft()),
                        previewModel.inboundProperty(), previewModel.draftProperty()
                ));


        // NONE and any extension not listed fall back to the default classes.
        OlvidBindings.bindClass(icon)
                .to(Bindings.createStringBinding(
                        () -> getIconStyleClass(previewModel.fileExtensionProperty().get()),
                        previewModel.fileExtensionProperty()
                ))
                .to(Bindings.createStringBinding(
                        () -> getIconColorStyleClass(previewModel.fileExtensionProperty().get()),
                        previewModel.fileExtensionProperty()
                ));

        // The circle always keeps the base "icon-circle" class and adds one class chosen by
        // extension.
        OlvidBindings.bindClass(icon_circle)
                .to("icon-circle")
                .to(
                        Bindings.createStringBinding(
                                () -> getIconCircleStyleClass(previewModel.fileExtensionProperty().get()),
                                previewModel.fileExtensionProperty())
                );

        // Draft wins over inbound: an inbound draft still gets the draft container style.
        OlvidBindings.bindClass(root)
                .to(Bindings.createStringBinding(
                        () -> {
                            String style = "";
                            if (previewModel.isDraft()) {
                                style = "file-container-draft";
                            } else if (previewModel.isInbound()) {
                                style = "file-container-inbound";
                            } else {
                                style = "file-container-outbound";
                            }
                            return style;
                        },
                        previewModel.inboundProperty(),
                        previewModel.draftProperty())

                );

        // The action icon gets three classes: a fixed size, the style of the current action type,
        // and grey for inbound or white otherwise.
        OlvidBindings.bindClass(action_icon)
                .to("icon-medium")
                .to(
                        Bindings.createStringBinding(
                                () -> previewModel.getActionType().getStyle(),
                                previewModel.actionTypeProperty()
                        )
                )
                .to(
                        Bindings.when(previewModel.inboundProperty())
                        .then("icon-grey")
                        .otherwise("icon-white")
                );

        // The action is read at click time, so a later setAction works without rebinding.
        action_button.setOnAction(event -> previewModel.getAction().run());
        action_button.managedProperty().bind(action_button.visibleProperty());
        // Action type NONE hides the button and, through the managed binding, removes its space.
        action_button.visibleProperty().bind(
                previewModel.actionTypeProperty().isNotEqualTo(PreviewFileModel.ActionType.NONE)
        );
    }

    /**
     * Only title, size and extension are reset; inbound, draft and the action stay as they were.
     */
    public void clear() {
        previewModel.setTitle("");
        // Zero is not null, so after clear the size label shows "0" plus the first unit, not empty
        // text.
        previewModel.setSize(0L);
        previewModel.setFileExtension(FileExtension.NONE);

    }

    /**
     * The constructor binds this root's max width, so the returned node already follows the
     * caller's width limit.
     */
    @Override
    public Region getLayout() {
        return root;
    }

    /**
     * Nothing is attached or released here; the constructor's bindings stay active for the
     * controller's whole life.
     */
    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }

    /**
     * Returns the live model, so a caller's setters on it update this row through the bindings.
     */
    public PreviewFileModel getPreviewModel() {
        return previewModel;
    }

    // region -- UTILS --


    private static String convertFileSize(long bytes) {
        // Negative byte counts are rejected before any scaling.
        if (bytes < 0) {
            throw new IllegalArgumentException("File size cannot be negative.");
        }

        // Units come from a localized string with the units separated by single spaces; index 0 is
        // the unit for plain bytes.
        String[] units = ViewControllerHelper.getString("unit_file_size").split(" ");
        int unitIndex = 0;
        double fileSize = bytes;

        // Each pass divides by 1000 and moves up one unit. For example, 1,234,567 bytes becomes
        // 1234.567 at index 1 and then 1.234567 at index 2, shown as "1.23". The loop stops at the
        // last unit, so a very large size keeps a number above 1000 in that unit. If the resource
        // has only one word, the loop never runs.
        while (fileSize >= FILE_SIZE_FACTOR && unitIndex < units.length - 1) {
            fileSize /= FILE_SIZE_FACTOR;
            unitIndex++;
        }
        String roundedFileSize;
        if (unitIndex > 0) {
            // String.format uses the default locale, so the decimal separator follows it.
            roundedFileSize = String.format("%.2f", fileSize); // Display the file size with 2 decimal places for units above bytes
        } else {
            // Plain byte counts are shown as whole numbers.
            roundedFileSize = String.format("%s", (int) fileSize);
        }
        // Number and unit are joined by a space. For example, 532 bytes stays at index 0 and
        // becomes "532 " plus the first unit.
        return roundedFileSize + " " + units[unitIndex];
    }


    /**
     * The three extension switches list the same five extensions, so an icon's shape, color and
     * circle always match; a new extension needs a case in each of them.
     */
    private static String getIconColorStyleClass(FileExtension fileExtension) {
        return switch (fileExtension) {
            case AUDIO -> "icon-color-audio";
            case DOC -> "icon-color-doc";
            case TABULAR_DATA -> "icon-color-data-tab";
            case PDF -> "icon-color-pdf";
            case PPT -> "icon-color-ppt";
            default -> "icon-color-unknown";
        };
    }

    private static String getIconCircleStyleClass(FileExtension fileExtension) {
        return switch (fileExtension) {
            case AUDIO -> "icon-circle-audio";
            case DOC -> "icon-circle-doc";
            case TABULAR_DATA -> "icon-circle-data-tab";
            case PDF -> "icon-circle-pdf";
            case PPT -> "icon-circle-ppt";
            default -> "icon-circle-unknown";
        };
    }


    /**
     * NONE falls to the default branch here, so a cleared row shows the generic attachment icon.
     */
    private static String getIconStyleClass(FileExtension fileExtension) {
        return switch (fileExtension) {
            case AUDIO -> "svg-attachment-mp3";
            case DOC -> "svg-attachment-docx";
            case TABULAR_DATA -> "svg-attachment-xls";
            case PDF -> "svg-attachment-pdf";
            case PPT -> "svg-attachment-presentation";
            default -> "svg-attachment-other";
        };
    }

    /**
     * Only outbound, non-draft files get the outbound title class.
     */
    private static String getTitleStyleClass(boolean isInbound, boolean isDraft) {
       return isInbound || isDraft ? "custom-title" : "custom-title-outbound";
    }

    /**
     * Mirrors the title rule: inbound or draft files keep the plain body class.
     */
    private static String getSizeStyleClass(boolean isInbound, boolean isDraft) {
        return isInbound || isDraft ? "body-3" : "body-3-on-primary";
    }
//endregion

}
