/*
 * Renders one device backup entry in a list. Each row shows an identity bubble, the display name,
 * the position and company, and at the end either a chevron or an "already active" label. The
 * constructor fixes the layout once, and updateItem refills the same nodes each time the cell is
 * reused for another item. The knownProfileProp property links the two: updateItem sets it from
 * the item, and when the cell was built with disableIfActive, bindings made in the constructor use
 * it to switch between the chevron and the label and to disable the cell.
 */
package io.olvid.windows.messenger.fx.settings.backups.management;

import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.backup.DeviceBackupInfo;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class DeviceBackupListCell extends AbstractListCell<DeviceBackupInfo> {
    public final HBox rootContainer = new HBox();

    public final IdentityBubble identityBubble = new IdentityBubble(25);
    public final VBox detailsContainer = new VBox();
    public final Label firstNameLastName = new Label();
    public final Label positionCompany = new Label();

    /**
     * The wrapper adds 10 pixels of bottom padding around the row, which spaces the rows apart. It
     * is the node actually set as the cell graphic.
     */
    private final StackPane wrapper = new StackPane();

    public final Label knownProfileLabel = new Label(ViewControllerHelper.getString("backup_profile_already_active"));
    public final Node iconChevron = FxIcons.icon(FxIcons.CHEVRON(), 20, 20, 20, 20);
    public final StackPane iconContainer = new StackPane(iconChevron);

    /**
     * The label and the chevron are stacked in the same slot. Their visibility decides which one
     * shows.
     */
    public final StackPane chevronOrLabel = new StackPane(knownProfileLabel, iconContainer);

    public final BooleanProperty knownProfileProp = new SimpleBooleanProperty(false);

    /**
     * When disableIfActive is false, the label is hidden for good and the chevron keeps its
     * default visibility. knownProfileProp is still set in updateItem but has no effect.
     */
    public DeviceBackupListCell(boolean disableIfActive) {
        super();

        knownProfileLabel.getStyleClass().addAll("u-body", "u-text-danger");

        firstNameLastName.getStyleClass().addAll("u-title-lg");
        positionCompany.getStyleClass().addAll("u-body");

        detailsContainer.getChildren().addAll(
                firstNameLastName,
                positionCompany
        );
        detailsContainer.setAlignment(Pos.CENTER_LEFT);

        Region sep = new Region();
        HBox.setHgrow(sep, Priority.ALWAYS);

        if (disableIfActive) {
            knownProfileLabel.visibleProperty().bind(knownProfileProp);
            iconContainer.visibleProperty().bind(knownProfileProp.not());

            // This binding disables the whole cell, not just its look. An already-present profile
            // therefore cannot be picked from the list.
            disableProperty().bind(knownProfileProp);
        } else {
            knownProfileLabel.setVisible(false);
        }

        rootContainer.getChildren().addAll(
                identityBubble,
                detailsContainer,
                sep,
                chevronOrLabel
        );
        rootContainer.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary", "u-cr--md");
        rootContainer.getStyleClass().addAll("o-stack", "o-stack--md");
        ButtonSizeHelper.applyMinHeight(rootContainer, ButtonSizeHelper.Size.LG);
        ButtonSizeHelper.applyPadding(rootContainer, ButtonSizeHelper.INSET_MD);

        wrapper.getChildren().add(rootContainer);
        wrapper.setPadding(new Insets(0, 0, 10, 0));
    }

    @Override
    protected void updateItem(DeviceBackupInfo item, boolean empty) {
        super.updateItem(item, empty);

        if (item == null || empty) {
            // For an empty cell, the bubble and labels are cleared and the graphic is removed. An
            // empty row then shows nothing rather than a stale entry.
            BubbleUtils.resetBubbleData(identityBubble);

            firstNameLastName.setText(null);
            positionCompany.setText(null);

            setGraphic(null);
        } else {
            var identityDetailsInfo = new IdentityDetailsInfo(item.identityDetails());

            firstNameLastName.setText(identityDetailsInfo.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST));
            positionCompany.setText(identityDetailsInfo.getDisplayName(IdentityDetailsInfo.Format.POSITION_COMPANY));

            // The initial is the first character of the first-last display name, so it stays
            // consistent with the title label.
            identityBubble.setInitial(StringUtils.firstChar(identityDetailsInfo.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST)));
            // The bubble colour is derived from the owned identity bytes. The same identity
            // therefore gets the same colour in every row and every redraw.
            identityBubble.setColorByteSource(item.ownedIdentityBytes().byteArray());
            if (item.profilePicInfo().isPresent()) {
                var relativePathOrPictureKey = item.profilePicInfo().get();
                // The picture is either a relative path (left) or a picture key (right). Each
                // branch sets one source and clears the other, so a reused cell never keeps both.
                if (relativePathOrPictureKey.isLeft()) {
                    identityBubble.setProfilePictureKey(Optional.empty());
                    identityBubble.setPhotoUrlRelPath(Optional.of(relativePathOrPictureKey.getLeft()));
                } else {
                    identityBubble.setPhotoUrlRelPath(Optional.empty());
                    logger.debug("DeviceBackupListCell::updateItem profile picture key --> %s", relativePathOrPictureKey.getRight());
                    identityBubble.setProfilePictureKey(Optional.of(relativePathOrPictureKey.getRight()));
                }
            } else {
                // With no picture info, both sources are cleared, leaving the bubble to show its
                // initial.
                identityBubble.setPhotoUrlRelPath(Optional.empty());
                identityBubble.setProfilePictureKey(Optional.empty());
            }

            identityBubble.setKeycloakManaged(item.keycloakManaged());

            // This one value drives both the label-or-chevron swap and the disabled state when the
            // cell was built with disableIfActive.
            knownProfileProp.set(item.profileAlreadyPresent());

            setGraphic(wrapper);
        }
    }
}
