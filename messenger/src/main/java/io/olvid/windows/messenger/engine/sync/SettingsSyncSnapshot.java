/*
 * Captures two application settings, whether read receipts are sent and whether discussions are
 * unarchived on notification, as a JSON-mapped snapshot node that can be written back to the
 * database, compared with another snapshot or turned into a list of differences. The domain set
 * lists the setting keys a snapshot carries. restore writes only keys in its own domain, while
 * comparison and diffing look only at keys present in both snapshots' domains. A null Boolean
 * counts as false in every one of these paths.
 */
package io.olvid.windows.messenger.engine.sync;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.olvid.engine.engine.types.sync.ObvSyncDiff;
import io.olvid.engine.engine.types.sync.ObvSyncSnapshotNode;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

/**
 * Jackson drops JSON properties without a matching field here instead of failing, so a snapshot
 * that carries other settings still deserializes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsSyncSnapshot implements ObvSyncSnapshotNode {

    /**
     * These keys match the JSON field names and serve as both domain entries and switch labels
     * below.
     */
    public static final String SEND_READ_RECEIPT = "send_read_receipt";
    public static final String UNARCHIVE_ON_NOTIFICATION = "unarchive_on_notification";

    @SuppressWarnings("unused")
    public String auto_join_groups;
    @JsonProperty
    public Boolean send_read_receipt;
    @JsonProperty
    public Boolean unarchive_on_notification;
    /**
     * Keys listed here decide which settings restore writes and which ones comparison and diffing
     * consider.
     */
    public HashSet<String> domain;

    static HashSet<String> DEFAULT_DOMAIN = new HashSet<>(Arrays.asList(SEND_READ_RECEIPT,
            UNARCHIVE_ON_NOTIFICATION
    ));

    /**
     * Reads the read-receipt value from the settings DAO and the unarchive value from the settings
     * cache, then marks both keys as present.
     */
    public static SettingsSyncSnapshot of(DbManager dbManager) {
        SettingsSyncSnapshot snapshot = new SettingsSyncSnapshot();
        snapshot.send_read_receipt = dbManager.getApplicationSettingsDao().getSendReadReceiptSetting();
        snapshot.unarchive_on_notification = ApplicationSettingsDatabaseCache.getInstance().getAsBoolean(ApplicationSetting.GlobalAppSettings.UNARCHIVE_DISCUSSION_ON_NOTIFICATION);
        snapshot.domain = DEFAULT_DOMAIN;
        return snapshot;
    }

    @JsonIgnore
    public void restore(DbManager db) {
        if (domain.contains(SEND_READ_RECEIPT)) {
            // The stored value is the string form of the Boolean, with null written as "false":
            // send_read_receipt = null stores "false", and TRUE stores "true".
            db.getApplicationSettingsDao().updateApplicationSetting(ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY, Optional.of("" + ((send_read_receipt != null) && send_read_receipt )));
        }

        if (domain.contains(UNARCHIVE_ON_NOTIFICATION)) {
            db.getApplicationSettingsDao().updateApplicationSetting(ApplicationSetting.GlobalAppSettings.UNARCHIVE_DISCUSSION_ON_NOTIFICATION, Optional.of("" + ((unarchive_on_notification != null) && unarchive_on_notification)));
        }
    }

    @JsonIgnore
    public boolean getSend_read_receipt() {
        // A missing value reads as false, so null and FALSE compare equal in areContentsTheSame
        // and computeDiff.
        return (send_read_receipt != null) && (send_read_receipt);
    }

    @JsonIgnore
    public boolean getUnarchive_on_notification() {
        return (unarchive_on_notification != null) && (unarchive_on_notification);
    }

    @JsonIgnore
    @Override
    public boolean areContentsTheSame(ObvSyncSnapshotNode otherSnapshotNode) {
        if (!(otherSnapshotNode instanceof SettingsSyncSnapshot)) {
            return false;
        }
        SettingsSyncSnapshot other = (SettingsSyncSnapshot) otherSnapshotNode;
        // Only keys shared by both domains are compared: {send_read_receipt,
        // unarchive_on_notification} against {send_read_receipt} checks read receipts only, and an
        // empty intersection returns true.
        HashSet<String> intersectDomainKeys = new HashSet<>(this.domain);
        intersectDomainKeys.retainAll(other.domain);

        for (String domainKey : intersectDomainKeys) {
            switch (domainKey) {
                case SEND_READ_RECEIPT:
                    if (this.getSend_read_receipt() != other.getSend_read_receipt()) {
                        return false;
                    }
                    break;
                case UNARCHIVE_ON_NOTIFICATION:
                    if (this.getUnarchive_on_notification() != other.getUnarchive_on_notification()) {
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    @JsonIgnore
    @Override
    public List<ObvSyncDiff> computeDiff(ObvSyncSnapshotNode otherSnapshotNode) throws Exception {
        if (!(otherSnapshotNode instanceof SettingsSyncSnapshot)) {
            // Any node that is not a settings snapshot raises a plain Exception and produces no
            // diff list.
            throw new Exception();
        }
        SettingsSyncSnapshot other = (SettingsSyncSnapshot) otherSnapshotNode;
        HashSet<String> intersectDomainKeys = new HashSet<>(this.domain);
        intersectDomainKeys.retainAll(other.domain);

        List<ObvSyncDiff> obvSyncDiffs = new ArrayList<>();
        for (String domainKey : intersectDomainKeys) {
            switch (domainKey) {
                case SEND_READ_RECEIPT:
                    if (this.getSend_read_receipt() != other.getSend_read_receipt()) {
                        // The diff takes this snapshot's value first and the other snapshot's
                        // value second.
                        obvSyncDiffs.add(ObvSyncDiff.createSettingSendReadReceipt(this.getSend_read_receipt(), other.getSend_read_receipt()));
                    }
                    break;
            }
        }
        return obvSyncDiffs;
    }
}
