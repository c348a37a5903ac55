package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller;

import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.owned_identities.DeviceInfo;

/**
 * List cell for DeviceInfo items. It adds nothing to AbstractListCell.
 */
public class DeviceListCell extends AbstractListCell<DeviceInfo> {
}
