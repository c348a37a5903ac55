/*
 * Maps a GroupGenerated.Version to the singleton that handles that version. The same mapping
 * returns it either as a GroupApi or as a GroupCreationInterface.
 */
package io.olvid.windows.messenger.engine.helpers.groups;

import io.olvid.windows.messenger.database.tables.gen.GroupGenerated;
import io.olvid.windows.messenger.logger.AppLogger;

public class GroupApiAccessor {
    public static GroupApi getApi(GroupGenerated.Version version) {
        return switch (version) {
            case VERSION_1 -> GroupV1ApiImpl.getInstance();
            case VERSION_2 -> GroupV2ApiImpl.getInstance();
            // Any version other than the two listed falls back to the version 2 singleton, and a
            // warning is logged rather than an exception thrown.
            default -> {
                AppLogger.w("GroupApiAccessor::getApi() returning groupV2Api implementation");
                yield GroupV2ApiImpl.getInstance();
            }
        };
    }
    public static GroupCreationInterface getGroupCreationImpl(GroupGenerated.Version version) {
        return switch (version) {
            case VERSION_1 -> GroupV1ApiImpl.getInstance();
            case VERSION_2 -> GroupV2ApiImpl.getInstance();
            default -> {
                AppLogger.w("GroupApiAccessor::getGroupCreationImpl() returning groupV2Api implementation");
                yield GroupV2ApiImpl.getInstance();
            }
        };
    }

}
