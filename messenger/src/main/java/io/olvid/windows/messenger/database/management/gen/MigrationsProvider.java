/*
 * Supplies one generated migration object per schema step, fifteen in all, covering each
 * consecutive pair from 0→1 through 14→15. AbstractMigrationsRegister calls each getter once in
 * its constructor and hands the result to MigrationsRegister's registerMigration. That method
 * rejects null, a duplicate starting version and a to that is not the next version.
 */
package io.olvid.windows.messenger.database.management.gen;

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

public interface MigrationsProvider {

/**
 * Must not return null, since the register's null check would then throw during construction. Each
 * return type is the generated class for its step, so an implementation may return a subclass such
 * as Migration0To1Impl.
 */
Migration0To1Generated getMigration0To1();

Migration1To2Generated getMigration1To2();

Migration2To3Generated getMigration2To3();

Migration3To4Generated getMigration3To4();

Migration4To5Generated getMigration4To5();

Migration5To6Generated getMigration5To6();

Migration6To7Generated getMigration6To7();

Migration7To8Generated getMigration7To8();

Migration8To9Generated getMigration8To9();

Migration9To10Generated getMigration9To10();

Migration10To11Generated getMigration10To11();

Migration11To12Generated getMigration11To12();

Migration12To13Generated getMigration12To13();

Migration13To14Generated getMigration13To14();

Migration14To15Generated getMigration14To15();

}
