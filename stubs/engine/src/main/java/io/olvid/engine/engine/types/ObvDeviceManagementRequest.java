/*
 * Stand-in for the engine library's request on one of the user's own devices: rename it,
 * deactivate it, or stop it from expiring.
 */
package io.olvid.engine.engine.types;

public class ObvDeviceManagementRequest {
    public enum Action {
        SET_NICKNAME,
        DEACTIVATE_DEVICE,
        SET_UNEXPIRING_DEVICE,
    }

    public final Action action;
    public final byte[] bytesDeviceUid;
    public final String nickname;

    private ObvDeviceManagementRequest(Action action, byte[] bytesDeviceUid, String nickname) {
        this.action = action;
        this.bytesDeviceUid = bytesDeviceUid;
        this.nickname = nickname;
    }

    public static ObvDeviceManagementRequest createSetNicknameRequest(byte[] bytesDeviceUid, String nickname) {
        return new ObvDeviceManagementRequest(Action.SET_NICKNAME, bytesDeviceUid, nickname);
    }

    public static ObvDeviceManagementRequest createDeactivateDeviceRequest(byte[] bytesDeviceUid) {
        return new ObvDeviceManagementRequest(Action.DEACTIVATE_DEVICE, bytesDeviceUid, null);
    }

    public static ObvDeviceManagementRequest createSetUnexpiringDeviceRequest(byte[] bytesDeviceUid) {
        return new ObvDeviceManagementRequest(Action.SET_UNEXPIRING_DEVICE, bytesDeviceUid, null);
    }
}
