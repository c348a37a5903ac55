/*
 * Maps integer return-receipt codes to the UNKNOWN, DELIVERED and READ constants through each
 * constant's id field.
 */
package io.olvid.windows.messenger.engine.helpers.message;

import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Arrays;
import java.util.Optional;

public enum ReturnReceiptStatus {
    UNKNOWN(0),
    DELIVERED(1),
    READ(2);

    public final int id;

    ReturnReceiptStatus(int id) {
        this.id = id;
    }

    /**
     * Searches all constants for the given id. An unmatched code, such as 5, is logged and mapped
     * to UNKNOWN instead of throwing.
     */
    public static ReturnReceiptStatus of(int id) {
        Optional<ReturnReceiptStatus> status = Arrays.stream(ReturnReceiptStatus.values()).filter(s -> s.id == id).findAny();
        if (status.isEmpty()) {
            AppLogger.e("Found an unexpected ReturnReceiptStatus:" + id);
            return ReturnReceiptStatus.UNKNOWN;
        }
        return status.get();
    }
}
