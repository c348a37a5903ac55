/*
 * Supplies one migration object for each consecutive pair of schema versions, from 0 to 1 up to 14
 * to 15. DbMigration passes this provider to MigrationsRegister, where the step for a given source
 * version is looked up. Each getter returns a new instance of the Impl class typed as its
 * Generated counterpart, and nothing is cached here.
 */
package io.olvid.windows.messenger.database.management;

import io.olvid.windows.messenger.database.management.gen.MigrationsProvider;
import io.olvid.windows.messenger.database.migrations.Migration0To1Impl;
import io.olvid.windows.messenger.database.migrations.Migration10To11Impl;
import io.olvid.windows.messenger.database.migrations.Migration11To12Impl;
import io.olvid.windows.messenger.database.migrations.Migration12To13Impl;
import io.olvid.windows.messenger.database.migrations.Migration13To14Impl;
import io.olvid.windows.messenger.database.migrations.Migration14To15Impl;
import io.olvid.windows.messenger.database.migrations.Migration1To2Impl;
import io.olvid.windows.messenger.database.migrations.Migration2To3Impl;
import io.olvid.windows.messenger.database.migrations.Migration3To4Impl;
import io.olvid.windows.messenger.database.migrations.Migration4To5Impl;
import io.olvid.windows.messenger.database.migrations.Migration5To6Impl;
import io.olvid.windows.messenger.database.migrations.Migration6To7Impl;
import io.olvid.windows.messenger.database.migrations.Migration7To8Impl;
import io.olvid.windows.messenger.database.migrations.Migration8To9Impl;
import io.olvid.windows.messenger.database.migrations.Migration9To10Impl;
import io.olvid.windows.messenger.database.migrations.gen.Migration0To1Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration10To11Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration11To12Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration12To13Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration13To14Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration14To15Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration1To2Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration2To3Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration3To4Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration4To5Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration5To6Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration6To7Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration7To8Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration8To9Generated;
import io.olvid.windows.messenger.database.migrations.gen.Migration9To10Generated;

/**
 * A new schema version needs a further step here as well as a case in DbMigration.next; when the
 * register finds no step for a version, DbMigration throws DbMigrationException naming that
 * version.
 */
public class MigrationsProviderImpl implements MigrationsProvider {

    /**
     * First step of the chain, matching DbMigration.next mapping VERSION_0 to VERSION_1; every
     * getter below keeps the same one-step pairing, since DbMigration rejects a migration whose
     * target differs from next.
     */
    @Override
    public Migration0To1Generated getMigration0To1() {
        // A fresh object per call, so a delegate set on one returned migration is not seen on
        // another call's result.
        return new Migration0To1Impl();
    }

    @Override
    public Migration1To2Generated getMigration1To2() {
        return new Migration1To2Impl();
    }
    @Override
    public Migration2To3Generated getMigration2To3() {
        return new Migration2To3Impl();
    }
    @Override
    public Migration3To4Generated getMigration3To4() {
        return new Migration3To4Impl();
    }
    @Override
    public Migration4To5Generated getMigration4To5() {
        return new Migration4To5Impl();
    }
    @Override
    public Migration5To6Generated getMigration5To6() {
        return new Migration5To6Impl();
    }
    @Override
    public Migration6To7Generated getMigration6To7() {
        return new Migration6To7Impl();
    }
    @Override
    public Migration7To8Generated getMigration7To8() {
        return new Migration7To8Impl();
    }
    @Override
    public Migration8To9Generated getMigration8To9() {
        return new Migration8To9Impl();
    }
    @Override
    public Migration9To10Generated getMigration9To10() {
        return new Migration9To10Impl();
    }
    @Override
    public Migration10To11Generated getMigration10To11() {
        return new Migration10To11Impl();
    }
    @Override
    public Migration11To12Generated getMigration11To12() {
        return new Migration11To12Impl();
    }
    @Override
    public Migration12To13Generated getMigration12To13() {
        return new Migration12To13Impl();
    }
    @Override
    public Migration13To14Generated getMigration13To14() {
        return new Migration13To14Impl();
    }
    /**
     * Last step; DbMigration.next returns empty for VERSION_15, so no migration is expected from
     * it.
     */
    @Override
    public Migration14To15Generated getMigration14To15() {
        // Its target has to be VERSION_15, the value DbMigration.next gives for VERSION_14.
        return new Migration14To15Impl();
    }

}
