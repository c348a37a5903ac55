/*
 * Stand-in for the engine library's difference between two sync snapshots: which setting differs
 * and its value on each side.
 */
package io.olvid.engine.engine.types.sync;

public class ObvSyncDiff {
    public static final int TYPE_SETTING_SEND_READ_RECEIPT = 0;

    public final int diffType;
    public final Boolean localBoolean;
    public final Boolean otherBoolean;

    public ObvSyncDiff(int diffType, Boolean localBoolean, Boolean otherBoolean) {
        this.diffType = diffType;
        this.localBoolean = localBoolean;
        this.otherBoolean = otherBoolean;
    }

    public static ObvSyncDiff createSettingSendReadReceipt(boolean localSetting, boolean otherSetting) {
        return new ObvSyncDiff(TYPE_SETTING_SEND_READ_RECEIPT, localSetting, otherSetting);
    }
}
