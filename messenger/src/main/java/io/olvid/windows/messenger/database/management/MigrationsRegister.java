/*
 * Holds the single registered migration for each starting schema version and checks, as each one
 * is added, that the chain stays coherent. The superclass constructor passes every migration
 * through registerMigration. Callers then use getMigrationFrom to find the step to run from a
 * given version, and dispose empties the map.
 */
package io.olvid.windows.messenger.database.management;

import io.olvid.windows.messenger.database.management.gen.AbstractMigrationsRegister;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.management.gen.MigrationsProvider;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;

import java.util.Objects;
import java.util.Optional;

public class MigrationsRegister extends AbstractMigrationsRegister {

  protected MigrationsRegister(MigrationsProvider provider) {
    super(provider);
  }

  @Override
  protected void registerMigration(AbstractMigration migration) {
    Objects.requireNonNull(migration);

    var from = migration.from;

    // At most one migration may start from a given version; a second one fails instead of
    // replacing the first.
    if (register.containsKey(from)) {
      throw new IllegalStateException(
          String.format("Try to register a migration failed since registered migrations already contain a migration from state %s.", from.name()));
    }


    var nextOpt = DbMigration.next(from);
    
    if (nextOpt.isEmpty()) {
      throw new IllegalStateException(
          String.format("Try to register a migration from the state %s that does not have next version.", from.name()));
    }

    var next = nextOpt.get();

    // Example: a migration from VERSION_3 is accepted only if its to is the same constant that
    // DbMigration.next returns for VERSION_3.
    if (next != migration.to) {
      throw new IllegalStateException(
          String.format("Try to register a migration from %s that is incoherent: The migration.to is %s, but %s.next is %s.", from.name(), migration.to.name(), from.name(), next.name()));
    }

    register.put(from, migration);
  }

  /**
   * Empty when no migration starts at that version.
   */
  public Optional<AbstractMigration> getMigrationFrom(AppSchemaVersion version) {
    return Optional.ofNullable(register.get(version));
  }

  public void dispose() {
    register.clear();
  }
}
