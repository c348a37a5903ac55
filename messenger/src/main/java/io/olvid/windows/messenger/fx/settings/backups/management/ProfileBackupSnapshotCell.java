/*
 * Renders one profile backup snapshot as a list row: a device-type icon, a relative date, the
 * originating device name, group and contact counts, and an optional "more" button. The
 * constructor builds the node tree once. updateItem refills the labels, icon classes and click
 * handler for whichever item the reused cell now shows, and clears them for empty rows. Clicking
 * the more button opens a context menu built by getMenuItems. Its delete entry posts, from a
 * background task, a confirmation modal that carries the view model and the snapshot.
 */
package io.olvid.windows.messenger.fx.settings.backups.management;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuFactory;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuItem;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.backups.BackupSettingsViewModel;
import io.olvid.windows.messenger.livedata.info.backup.ProfileBackupsInfo;
import io.olvid.windows.messenger.misc.DateUtils;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ProfileBackupSnapshotCell extends AbstractListCell<ProfileBackupsInfo> {
    public final HBox rootContainer = new HBox();
    public final SvgSizeable deviceIcon = new SvgSizeable();
    public final StackPane deviceIconContainer = new StackPane();
    public final VBox detailsContainer = new VBox();
    public final Label date = new Label();
    public final Label deviceOriginator = new Label();
    public final Label contactAndGroupCount = new Label();
    public final VBox moreButtonContainer = new VBox();
    public final Button iconContainer = new Button();
    /**
     * Assigned only when showOptionIcon is true and left unassigned otherwise; getMenuItems reads
     * it, and the button that leads to getMenuItems is added to the row only in that same case.
     */
    private Optional<BackupSettingsViewModel> viewModel;
    private final StackPane wrapper = new StackPane();

    private Node iconMore;

    /**
     * showOptionIcon decides whether the spacer and the more button column join the row; without
     * it the row holds only the icon badge and the details.
     */
    public ProfileBackupSnapshotCell(boolean showOptionIcon, Optional<BackupSettingsViewModel> model) {
        deviceIconContainer.getChildren().addAll(
                deviceIcon
        );
        deviceIconContainer.setAlignment(Pos.CENTER);
        deviceIconContainer.getStyleClass().addAll("o-container", "o-container--accent", "o-container--round-md");
        // Pref and min sizes are both 50, so the badge stays at least a 50 by 50 square when the
        // row is squeezed.
        deviceIconContainer.setPrefHeight(50);
        deviceIconContainer.setMinHeight(50);
        deviceIconContainer.setPrefWidth(50);
        deviceIconContainer.setMinWidth(50);

        iconMore = FxIcons.icon(FxIcons.MORE_VERTICAL(), 20, 20, 20, 20);
        iconContainer.setGraphic(iconMore);
        iconContainer.getStyleClass().addAll("c-button");

        moreButtonContainer.setAlignment(Pos.TOP_CENTER);
        Region moreSep = new Region();
        // The growing spacer below the button keeps it pinned to the top of its column instead of
        // centered on the row height.
        VBox.setVgrow(moreSep, Priority.ALWAYS);

        moreButtonContainer.getChildren().addAll(iconContainer, moreSep);

        date.getStyleClass().addAll("u-title-lg");
        deviceOriginator.getStyleClass().addAll("u-body");
        contactAndGroupCount.getStyleClass().addAll("u-body");

        detailsContainer.getChildren().addAll(
                date,
                deviceOriginator,
                contactAndGroupCount
        );
        detailsContainer.setAlignment(Pos.CENTER_LEFT);

        // separation
        Region sep = new Region();
        // Absorbs the free width so the more button column is pushed to the right edge of the row.
        HBox.setHgrow(sep, Priority.ALWAYS);

        rootContainer.setAlignment(Pos.CENTER_LEFT);
        if (showOptionIcon) {
            viewModel = model;
            rootContainer.getChildren().addAll(deviceIconContainer, detailsContainer, sep, moreButtonContainer);
        } else {
            rootContainer.getChildren().addAll(deviceIconContainer, detailsContainer);
        }

        rootContainer.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-md", "o-container--inset-md");

        // spacing
        rootContainer.getStyleClass().addAll("o-stack", "o-stack--md");
        ButtonSizeHelper.applyMinHeight(rootContainer, ButtonSizeHelper.Size.LG);

        ButtonSizeHelper.applyPadding(rootContainer, ButtonSizeHelper.INSET_MD);

        wrapper.getChildren().add(rootContainer);
        // The wrapper, not rootContainer, becomes the cell graphic, so this bottom padding of 10
        // is the gap between consecutive rows.
        wrapper.setPadding(new Insets(0, 0, 10, 0));
    }

    @Override
    protected void updateItem(ProfileBackupsInfo item, boolean empty) {
        super.updateItem(item, empty);

        if (item != null && !empty) {
            // Cells are reused for different items, so the handler is replaced on every update to
            // capture the current item; the menu opens at the click's screen coordinates.
            iconContainer.setOnMouseClicked(event -> {
                ContextMenuFactory.loadContextMenuWithScreenCoordinates(
                        event.getScreenX(),
                        event.getScreenY(),
                        getMenuItems(item)
                );
            });

            // The pattern's first argument receives the device name, or the literal "Unnamed" when
            // the snapshot carries none.
            MessageFormat fromMessageFormat = new MessageFormat(ViewControllerHelper.getString("backup_profile_snapshot_from_device_label"));
            if (item.deviceName().isPresent()) {
                deviceOriginator.setText(fromMessageFormat.format(new String[]{item.deviceName().get()}));
            } else {
                deviceOriginator.setText(fromMessageFormat.format(new String[]{"Unnamed"}));
            }


            // set the device icon
            if (
                    item.platform().isPresent()
            ) {
                String platform = item.platform().get();
                AppRuntimeHelper.OlvidPlatforms interpretedPlatform;
                try {
                    // Upper-casing lets a value such as "android" match the ANDROID constant; a
                    // string with no matching constant makes valueOf throw, and the row falls back
                    // to UNKNOWN.
                    interpretedPlatform = AppRuntimeHelper.OlvidPlatforms.valueOf(platform.toUpperCase());
                } catch (IllegalArgumentException e) {
                    logger.warning("ProfileBackupSnapshotCell::updateItem couldn't interpret desktop platform --> unknown platform");
                    interpretedPlatform = AppRuntimeHelper.OlvidPlatforms.UNKNOWN;
                }
                switch (interpretedPlatform) {
                    // Desktop platforms, bots and unrecognized values all share the desktop icon
                    // with no margin.
                    case MAC, WINDOWS, LINUX, BOT, UNKNOWN -> {
                        deviceIcon.getStyleClass().setAll("icon-desktop-device", "icon-xlarge", "icon-grey");
                        StackPane.setMargin(deviceIcon, new Insets(0, 0, 0, 0));
                    }
                    case ANDROID, IPHONE, IPAD -> {
                        deviceIcon.getStyleClass().setAll("icon-mobile-device", "icon-xlarge", "icon-grey");
                        // The mobile icon gets a left margin of 10 inside its badge.
                        StackPane.setMargin(deviceIcon, new Insets(0, 0, 0, 10));
                    }
                }
            } else {
                // With no platform, the icon classes left by an earlier item are stripped, so a
                // reused cell shows no stale device icon.
                deviceIcon.getStyleClass().removeAll("icon-mobile-device", "icon-desktop-device", "icon-xlarge", "icon-grey");
            }

            MessageFormat groupContactCountMessageFormat = new MessageFormat(ViewControllerHelper.getString("backup_profile_snapshot_group_contact_count_label"));
            // The first argument is the group count and the second the contact count, both as
            // strings; for example, 3 groups and 12 contacts pass {"3", "12"}.
            contactAndGroupCount.setText(groupContactCountMessageFormat.format(new String[]{
                    Integer.toString(item.groupCount()),
                    Integer.toString(item.contactCount())
            }));

            // The stored timestamp is turned into a LocalDateTime and shown as a date relative to
            // now.
            LocalDateTime time = DateUtils.of(item.timestamp());
            date.setText(DateUtils.formatRelativeDate(time));

            setGraphic(wrapper);
        } else {
            // Null or empty rows clear their texts and icon classes and drop the graphic, so a
            // recycled cell shows nothing.
            deviceOriginator.setText(null);
            contactAndGroupCount.setText(null);
            date.setText(null);

            deviceIcon.getStyleClass().removeAll("icon-mobile-device", "icon-desktop-device", "icon-xlarge", "icon-black");

            setGraphic(null);
        }
    }

    private List<MenuItem> getMenuItems(ProfileBackupsInfo profileBackupsInfo) {
        // With an empty view model, the menu has no entries.
        if (viewModel.isEmpty()) {
            return Collections.emptyList();
        }

        // delete
        ContextMenuItem deleteAction = new ContextMenuItem(
                ViewControllerHelper.getString("delete_action"),
                Optional.of("u-title-xl"),
                () -> {
                    AsyncTaskExecutor.submitTask(() -> {
                        // viewModel is known to be non-empty here, so orElse yields the model. The
                        // confirmation modal is posted from a background task.
                        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(DeleteProfileSnapshotConfirmationController.of(viewModel.orElse(null), profileBackupsInfo), false));
                    });
                },
                List.of("c-menu-item"),
                150
        );

        // The only entry is delete, returned in a mutable list.
        List<MenuItem> items = new ArrayList<>();
        items.add(deleteAction);

        return items;
    }
}
