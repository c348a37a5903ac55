/*
 * Stand-in for the engine library's backup key status, compared by value.
 */
package io.olvid.engine.engine.types;

public class ObvBackupKeyInformation {
    public final long keyGenerationTimestamp;
    public final long lastSuccessfulKeyVerificationTimestamp;
    public final int successfulVerificationCount;
    public final long lastBackupExport;

    public ObvBackupKeyInformation(long keyGenerationTimestamp, long lastSuccessfulKeyVerificationTimestamp, int successfulVerificationCount, long lastBackupExport) {
        this.keyGenerationTimestamp = keyGenerationTimestamp;
        this.lastSuccessfulKeyVerificationTimestamp = lastSuccessfulKeyVerificationTimestamp;
        this.successfulVerificationCount = successfulVerificationCount;
        this.lastBackupExport = lastBackupExport;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObvBackupKeyInformation other
                && keyGenerationTimestamp == other.keyGenerationTimestamp
                && lastSuccessfulKeyVerificationTimestamp == other.lastSuccessfulKeyVerificationTimestamp
                && successfulVerificationCount == other.successfulVerificationCount
                && lastBackupExport == other.lastBackupExport;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(keyGenerationTimestamp) * 31 + successfulVerificationCount;
    }
}
