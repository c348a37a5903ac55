/*
 * Stand-in for the engine library's backup seed check result: 0 when the typed seed is the backup
 * key, 1 too short, 2 too long, 3 the wrong key.
 */
package io.olvid.engine.engine.types;

public class ObvBackupKeyVerificationOutput {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_TOO_SHORT = 1;
    public static final int STATUS_TOO_LONG = 2;
    public static final int STATUS_BAD_KEY = 3;

    public final int verificationStatus;

    public ObvBackupKeyVerificationOutput(int verificationStatus) {
        this.verificationStatus = verificationStatus;
    }
}
