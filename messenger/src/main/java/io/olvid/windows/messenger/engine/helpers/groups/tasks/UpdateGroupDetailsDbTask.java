/*
 * Writes a group's name, photo URL and description from a details object that comes with a version
 * and photo. run checks that the name is present, that the group is non-null and that the details
 * serialize to JSON. It logs and returns at the first failed check, and otherwise passes the
 * values to the group DAO.
 */
package io.olvid.windows.messenger.engine.helpers.groups.tasks;

import io.olvid.engine.engine.types.JsonGroupDetailsWithVersionAndPhoto;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.fx.helpers.JsonHelper;
import io.olvid.windows.messenger.logger.AppLogger;

public class UpdateGroupDetailsDbTask implements Runnable {
	private final Group group;
	private final JsonGroupDetailsWithVersionAndPhoto jsonGroupDetailsWithVersionAndPhoto;

	public UpdateGroupDetailsDbTask(Group group, JsonGroupDetailsWithVersionAndPhoto jsonGroupDetailsWithVersionAndPhoto) {
		this.group = group;
		this.jsonGroupDetailsWithVersionAndPhoto = jsonGroupDetailsWithVersionAndPhoto;
	}

	@Override
	public void run() {
		// The name is checked before the group, so a null group with a null name logs only the
		// name error.
		if (jsonGroupDetailsWithVersionAndPhoto.getGroupDetails().getName() == null) {
			AppLogger.e("UpdateGroupDetailsTask: unable to  update group details if name is null !");
			return;
		}
		if (group == null) {
			AppLogger.e("UpdateGroupDetailsTask: received null group");
			return;
		}
		// The serialized string only serves as a check; the DAO is given the name and description
		// fields directly, not this string.
		String groupDetails = JsonHelper.jsonGroupDetailsToString(jsonGroupDetailsWithVersionAndPhoto.getGroupDetails());
		if (groupDetails == null) {
			AppLogger.e("UpdateGroupDetailsTask: unable to stringify group details");
			return;
		}
		DbManager.getInstance().getGroupDao().updateNamePhotoAndDetails(
				group,
				jsonGroupDetailsWithVersionAndPhoto.getGroupDetails().getName(),
				jsonGroupDetailsWithVersionAndPhoto.getPhotoUrl(),
				jsonGroupDetailsWithVersionAndPhoto.getGroupDetails().getDescription()
		);
	}
}
