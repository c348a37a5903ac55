/*
 * Brings the app database schema up to AppSchemaVersion.current inside one transaction.
 * performMigration wraps doPerformMigration, which reads the stored version; on a first run it
 * only stores the current version, otherwise performMigrations walks the chain given by next, runs
 * each step's migration from MigrationsRegister and finally stores the expected version. The class
 * is also the MigrationDelegate handed to each migration, so migrations register DAOs and run raw
 * SQL on this manager's connection, which is opened with foreign keys off. dispose releases the
 * register and connections afterwards.
 */
package io.olvid.windows.messenger.database.management;

import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import io.olvid.windows.messenger.database.dao.AppDbSchemaVersionDao;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.interfaces.IDaoManagerFacade;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.management.gen.MigrationsProvider;
import io.olvid.windows.messenger.database.migrations.AbstractMigration;
import io.olvid.windows.messenger.database.migrations.MigrationDelegate;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Optional;
import java.util.Properties;

public final class DbMigration extends AbstractDbManager implements MigrationDelegate {

    private final MigrationsProvider migrationsProvider;
    private final MigrationsRegister migrationsRegister;

    /**
     * Foreign keys are turned off here, unlike in DbManager, so SQLite does not check constraints
     * while migrations alter tables. A configuration failure is only logged and the object is
     * still built.
     */
    public DbMigration() {
        migrationsProvider = new MigrationsProviderImpl();
        migrationsRegister = new MigrationsRegister(migrationsProvider);
        try {
            Properties properties = new Properties();
            properties.setProperty("journal_mode", "WAL");
            properties.setProperty("foreign_keys", "OFF");
            configure(Optional.of(properties));
        } catch (SQLException throwables) {
            loggerInstance.error("Unable to configure DbMigration", throwables);
        }
    }

    @Override
    public <TableType> IDaoManagerFacade.DaoManagerOperationStatus registerDao(OlvidAbstractDao<TableType> dao) {
        return olvidDaoManager.registerDao(dao);
    }

    @Override
    public <T> IDaoManagerFacade.DaoManagerOperationStatus unregisterDao(OlvidAbstractDao<T> dao) {
        return olvidDaoManager.unregisterDao(dao);
    }

    /**
     * Returns the DAOs currently registered with the DAO manager, including those a running
     * migration has added.
     */
    @Override
    public Collection<OlvidAbstractDao<?>> getAllDao() {
        return olvidDaoManager.registeredDaos.values();
    }

    /**
     * Raw statements and queries from migrations both run through the schema-version DAO.
     */
    @Override
    public int executeRaw(String statement, String... arguments) throws SQLException {
        return getAppDbSchemaVersionDao().executeRaw(statement, arguments);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String query, DatabaseResultsMapper<UO> mapper) throws SQLException {
        return getAppDbSchemaVersionDao().queryRaw(query, mapper);
    }

    @Override
    public void registerDaos() throws SQLException {
        olvidDaoManager.registerDao(new AppDbSchemaVersionDao(olvidDaoManager.getConnectionSource()));
    }

    /**
     * A failure to read the stored version is rethrown, which aborts the transaction; if storing
     * the version on a first run fails, the error is logged and the method returns without
     * migrating.
     */
    private void doPerformMigration() throws Exception {
        final AppDbSchemaVersionDao appDbSchemaVersionDao = getAppDbSchemaVersionDao();
        final AppSchemaVersion expectedVersion = AppSchemaVersion.current;

        AppLogger.i("DbMigration: Start App Migration");
        AppLogger.i("DbMigration: Expected App Schema: " + AppSchemaVersion.current.name());

        Optional<AppSchemaVersion> currentVersionOpt;
        try {
            currentVersionOpt = appDbSchemaVersionDao.getCurrentVersion();
        } catch (SQLException throwables) {
            AppLogger.e("DbMigration: Cannot get current app schema. Maybe you are running a former application version with a recent database?");
            throw throwables;
        }
        // An empty result means no version is stored yet, so the database is taken as already at
        // the expected schema and no migration runs.
        if (currentVersionOpt.isEmpty()) {
            AppLogger.i("DbMigration: First run, no version in database");
            try {
                appDbSchemaVersionDao.updateAppDbSchemaVersion(expectedVersion);
                AppLogger.i(String.format("DbMigration: Store version %s is database", expectedVersion.name()));
            } catch (SQLException throwables) {
                AppLogger.e("DbMigration: Cannot update Current App Schema", throwables);
                return;
            }
            AppLogger.i("DbMigration: No need to perform migration");
            return;
        }
        final AppSchemaVersion currentVersion = currentVersionOpt.get();
        AppLogger.i("DbMigration: Current App Schema: " + currentVersion.name());

        if (currentVersion == expectedVersion) {
            AppLogger.i("DbMigration: No need to perform migration");
            return;
        }
        AppLogger.i(String.format("DbMigration: Need to perform migration from %s to %s", currentVersion.name(), expectedVersion.name()));
        performMigrations(currentVersion, expectedVersion);

        AppLogger.i(String.format("DbMigration: Migration from %s to %s succeed", currentVersion.name(), expectedVersion.name()));
    }

    /**
     * ORMLite's callInTransaction rolls back and rethrows when the callable throws, so a failing
     * step undoes the earlier steps and the version update together.
     */
    public void performMigration() throws SQLException {
        TransactionManager transactionManager = new TransactionManager(getConnectionSource());
        transactionManager.callInTransaction(() -> {
            doPerformMigration();
            return null;
        });
    }

    /**
     * Releases the migration register, then the DAO manager's connections, then closes this
     * manager; a close failure is logged rather than thrown.
     */
    public void dispose() {
        migrationsRegister.dispose();
        olvidDaoManager.clearConnections();
        try {
            close();
        } catch (Exception e) {
            AppLogger.e("Cannot close DBMigration connection", e);
        }
    }


    /**
     * Example: with VERSION_12 stored and VERSION_15 expected, it runs 12 to 13, 13 to 14 and 14
     * to 15, breaks once next equals expected, and then writes VERSION_15. A gap in the register,
     * or a migration whose target is not next, throws DbMigrationException.
     */
    private void performMigrations(AppSchemaVersion currentVersion, AppSchemaVersion expectedVersion) throws Exception {
        AppSchemaVersion current = currentVersion;
        AppSchemaVersion next;
        Optional<AppSchemaVersion> nextOpt;

        while ((nextOpt = DbMigration.next(current)).isPresent()) {
            next = nextOpt.get();
            Optional<AbstractMigration> migrationOpt = migrationsRegister.getMigrationFrom(current);
            if (migrationOpt.isEmpty()) {
                throw new DbMigrationException(String.format("DbMigration: Missing migration from %s", current.name()));
            }
            AbstractMigration migration = migrationOpt.get();
            if (migration.to != next) {
                throw new DbMigrationException(String.format("State is incoherent: migration.to:(%s) != current.next(%s)", migration.to.name(), next.name()));
            }

            AppLogger.i(String.format("DbMigration: Start migration from %s to %s", current.name(), next.name()));

            // The migration gets this object as its delegate before its hooks run; the hooks then
            // run in a fixed order: register DAOs, save foreign constraints, set up, migrate,
            // verify, unregister DAOs.
            migration.migrationDelegate = this;
            migration.registerDaos();
            migration.saveForeignConstraints();
            migration.setupMigration();

            migration.performMigration();

            migration.verifyMigration();

            migration.unregisterDaos();

            // Stops at the expected version even when next has further successors.
            if (next == expectedVersion) {
                break;
            }

            current = next;
        }

        // last step is to update the version stored in the database
        getAppDbSchemaVersionDao().updateAppDbSchemaVersion(expectedVersion);
    }


    /**
     * Gives the version one step after the argument, and empty for VERSION_15, which ends the loop
     * in performMigrations. The switch expression has no default, so a new enum constant does not
     * compile until a case is added here.
     */
    public static Optional<AppSchemaVersion> next(AppSchemaVersion appSchemaVersion) {
        return switch (appSchemaVersion) {
            case VERSION_0 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_1);
            case VERSION_1 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_2);
            case VERSION_2 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_3);
            case VERSION_3 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_4);
            case VERSION_4 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_5);
            case VERSION_5 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_6);
            case VERSION_6 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_7);
            case VERSION_7 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_8);
            case VERSION_8 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_9);
            case VERSION_9 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_10);
            case VERSION_10 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_11);
            case VERSION_11 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_12);
            case VERSION_12 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_13);
            case VERSION_13 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_14);
            case VERSION_14 -> Optional.of(io.olvid.windows.messenger.database.management.gen.AppSchemaVersion.VERSION_15);
            case VERSION_15 -> Optional.empty();
        };
    }


    /**
     * Checked exception for an inconsistent migration chain; thrown inside the transaction, it
     * triggers the rollback.
     */
    public static class DbMigrationException extends Exception {
        public DbMigrationException(String message) {
            super(message);
        }

        public DbMigrationException(Exception e) {
            super(e);
        }

        public DbMigrationException(String message, Exception e) {
            super(message, e);
        }
    }
}
