/*
 * Fills the register during construction with one migration per step, from VERSION_0 up to
 * VERSION_15, in ascending order.
 */
package io.olvid.windows.messenger.database.management.gen;

import io.olvid.windows.messenger.database.migrations.AbstractMigration;

import java.util.EnumMap;

public abstract class AbstractMigrationsRegister {

  /**
   * An EnumMap keyed by starting version, which iterates in enum declaration order.
   */
  protected final EnumMap<AppSchemaVersion, AbstractMigration> register = new EnumMap<AppSchemaVersion, AbstractMigration>(AppSchemaVersion.class);

  protected AbstractMigrationsRegister(MigrationsProvider provider) {
    // registerMigration runs while the subclass is still being constructed, so an override must
    // not rely on fields the subclass initializes itself.
    registerMigration(provider.getMigration0To1());
    registerMigration(provider.getMigration1To2());
    registerMigration(provider.getMigration2To3());
    registerMigration(provider.getMigration3To4());
    registerMigration(provider.getMigration4To5());
    registerMigration(provider.getMigration5To6());
    registerMigration(provider.getMigration6To7());
    registerMigration(provider.getMigration7To8());
    registerMigration(provider.getMigration8To9());
    registerMigration(provider.getMigration9To10());
    registerMigration(provider.getMigration10To11());
    registerMigration(provider.getMigration11To12());
    registerMigration(provider.getMigration12To13());
    registerMigration(provider.getMigration13To14());
    registerMigration(provider.getMigration14To15());
  }

  protected abstract void registerMigration(AbstractMigration migration);
  
}
