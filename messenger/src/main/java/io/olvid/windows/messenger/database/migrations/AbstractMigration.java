package io.olvid.windows.messenger.database.migrations;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.DatabaseResults;
import com.j256.ormlite.table.TableUtils;

import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.management.gen.AppSchemaVersion;
import io.olvid.windows.messenger.database.tables.gen.common.AbstractTableGenerated;
import io.olvid.windows.messenger.logger.AppLogger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractMigration {

  public final AppSchemaVersion from;

  public final AppSchemaVersion to;

  protected final AppLogger logger = new AppLogger(this.getClass());

  public AbstractMigration(AppSchemaVersion from, AppSchemaVersion to) {
    // A step must change the version, so identical endpoints throw.
    if (from == to) {
      throw new IllegalStateException();
    }
    this.from = from;
    this.to = to;
  }

  public abstract void setupMigration() throws Exception, SQLException;

  public abstract void registerDaos() throws SQLException;

  public abstract void unregisterDaos() throws SQLException;

  public abstract void performMigration() throws SQLException, DbMigration.DbMigrationException;

  /**
   * Null until set from outside; the SQL helpers dereference it, so it must be assigned before any
   * of them runs.
   */
  public MigrationDelegate migrationDelegate = null;

  public void saveForeignConstraints() throws Exception {
    try (var foreignKeyCheckResults = migrationDelegate.queryRaw("PRAGMA foreign_key_check;", AbstractMigration::mapRowForeignKeyCheck);) {
      for (var violatedConstraint : foreignKeyCheckResults) {
        AppLogger.e("Foreign key constraint violated: " + violatedConstraint);
        migrationDelegate.executeRaw(String.format("DELETE FROM `%s` WHERE `gen_id` = %d;", violatedConstraint.table(), violatedConstraint.rowid()));
      }
    }
  }

  public void verifyMigration() throws Exception {
    List<ViolatedConstraint> foreignKeyCheck;
    // Nothing is deleted here: all violations are gathered first, then reported together, one per
    // line, in the exception message.
    try (var foreignKeyCheckResults = migrationDelegate.queryRaw("PRAGMA foreign_key_check;", AbstractMigration::mapRowForeignKeyCheck);) {
      foreignKeyCheck = foreignKeyCheckResults.getResults();
    }
    if (!foreignKeyCheck.isEmpty()) {
      throw new DbMigration.DbMigrationException(String.join(System.lineSeparator(), foreignKeyCheck.stream().map(ViolatedConstraint::toString).toList()));
    }
  }

  protected final void addColumn(String table, String column, DataType type, List<String> contraints) throws SQLException {
    String contraintsSQL;
    // Example: constraints [NOT NULL, DEFAULT 0] on a STRING column give ALTER TABLE t ADD COLUMN
    // c VARCHAR NOT NULL DEFAULT 0, while an empty list adds nothing after the type.
    if (contraints.isEmpty()) {
      contraintsSQL = "";
    } else {
      contraintsSQL = " " + String.join(" ", contraints);
    }
    var query = String.format("ALTER TABLE %s ADD COLUMN %s %s%s", table, column, toSql(type), contraintsSQL);
    migrationDelegate.executeRaw(query);
  }

  protected final void copyColumn(String table, String fromColumn, String toColumn) throws SQLException {
    // There is no WHERE clause, so every row gets fromColumn's value.
    var query = String.format("UPDATE %s SET %s = %s", table, toColumn, fromColumn);
    migrationDelegate.executeRaw(query);
  }

  protected final void dropColumn(String table, String column) throws SQLException {
    var query = String.format("ALTER TABLE %s DROP COLUMN %s", table, column);
    logger.trace(query);
    migrationDelegate.executeRaw(query);
  }

  protected final void renameColumn(String table, String column, String newName) throws SQLException {
    var query = String.format("ALTER TABLE %s RENAME COLUMN %s TO %s", table, column, newName);
    logger.trace(query);
    migrationDelegate.executeRaw(query);
  }

  protected final void dropIndex(String indexName) throws SQLException {
    var query = String.format("DROP INDEX %s", indexName);
    logger.trace(query);
    migrationDelegate.executeRaw(query);
  }

  private String toSql(DataType dataType) {
    // Only these four ORMLite types have an SQL name here.
    return switch (dataType) {
      case STRING -> "VARCHAR";
      case LONG   -> "LONG";
      case BOOLEAN -> "BOOLEAN";
      case DOUBLE_OBJ -> "DOUBLE PRECISION";
      default -> null;
    };
  }

  /**
   * One foreign_key_check row: the child table, its rowid and the referenced parent table.
   */
  record ViolatedConstraint(String table, Long rowid, String parent) {
  }

  private static ViolatedConstraint mapRowForeignKeyCheck(DatabaseResults results) {
    try {
      var tableColumn = new Column.ObjectColumn<AbstractTableGenerated<?>, String>("table", false);
      final String table = AbstractTableGenerated.getStringObj(results, tableColumn, "");
      var rowidColumn = new Column.ObjectColumn<AbstractTableGenerated<?>, Long>("rowid", false);
      final Long rowid = AbstractTableGenerated.getLongObj(results, rowidColumn, "");
      var parentColumn = new Column.ObjectColumn<AbstractTableGenerated<?>, String>("parent", false);
      final String parent = AbstractTableGenerated.getStringObj(results, parentColumn, "");
      return new ViolatedConstraint(table, rowid, parent);
    }
    catch (Exception e) {
      AppLogger.e("Unable to get constraints violation", e);
      return null;
    }
  }

  /**
   * name is the live table, and migrationName is the table the rows are copied into and then
   * renamed from. statementsAfter run once it exists, and uniqueIndices are the index names
   * dropped before those statements.
   */
  public record TableInfo(String name, String migrationName, Class<?> clazz, String createStatement, List<String> statementsAfter, List<String> uniqueIndices) {}

  private void debugCheck(TableInfo info, OlvidAbstractDao<?> dao) throws SQLException {
    var statements = TableUtils.getCreateTableStatements(DbManager.getInstance().getConnectionSource(), dao.getDataClass());
    if (statements.isEmpty()) {
      throw new IllegalStateException();
    }
    String ormLiteStatement = statements.get(0);
    String generateStatement = info.createStatement();
    // Any _migration0to1 suffix is stripped first. Only ORMLite's first statement is compared, as
    // exact text.
    generateStatement = generateStatement.replaceAll("_migration0to1", "");

    if (!ormLiteStatement.equals(generateStatement)) {
      logger.trace("ORM " + ormLiteStatement);
      logger.trace("OBV " + generateStatement);
      throw new IllegalStateException();
    }
  }

  protected void checkStatementGenerator(List<TableInfo> tableInfos) throws SQLException {
    for (var info : tableInfos) {
      Collection<OlvidAbstractDao<?>> daos = migrationDelegate.getAllDao();
      // Picks any registered DAO whose data class is info.clazz or a subtype of it; finding none
      // throws.
      var daoOpt = daos.stream().filter(dao -> info.clazz().isAssignableFrom(dao.getDataClass())).findAny();
      if (daoOpt.isEmpty()) {
        throw new IllegalStateException();
      }
      OlvidAbstractDao<?> dao = daoOpt.get();
      debugCheck(info, dao);
    }
  }

  private List<String> listInsertableColumns(String tableName) throws Exception {
    List<String> cols = new ArrayList<>();
    try (var results = migrationDelegate.queryRaw(
            "PRAGMA table_xinfo(`" + tableName + "`);",
            r -> new String[] {
                    r.getString(r.findColumn("name")),
                    String.valueOf(r.getInt(r.findColumn("hidden")))
            }
    )) {
      try {
        for (String[] row : results.getResults()) {
          int hidden = Integer.parseInt(row[1]);
          // generated columns (hidden 2 or 3) cannot be inserted into
          if (hidden == 0 || hidden == 1) {
                  cols.add(row[0]);
          }
        }
      } catch (Exception e) {
          throw new SQLException("listInsertableColumns: failed to enumerate columns of " + tableName, e);
      }
    }
    // An empty column list would make the INSERT invalid, so this fails early instead.
    if (cols.isEmpty()) {
      throw new SQLException("listInsertableColumns: no writable columns found for " + tableName);
    }
    return cols;
  }

  /**
   * Rebuilds each listed table in place: create the new table, drop the listed indices, run the
   * extra statements, copy all rows, drop the old table and rename the new one to the old name.
   * Indices are dropped before statementsAfter because SQLite index names are unique per schema,
   * so recreating one under the same name would otherwise fail.
   */
  protected void addConstraints(List<TableInfo> tableInfos) throws Exception, SQLException, DbMigration.DbMigrationException {
    for (var info : tableInfos) {
      Collection<OlvidAbstractDao<?>> daos = migrationDelegate.getAllDao();
      var daoOpt = daos.stream().filter(dao -> info.clazz().isAssignableFrom(dao.getDataClass())).findAny();
      if (daoOpt.isEmpty()) {
        throw new IllegalStateException();
      }
      OlvidAbstractDao<?> dao = daoOpt.get();
      {
        logger.info("Create temp table for " + info.name());
        String createStatement = info.createStatement();
        migrationDelegate.executeRaw(createStatement);
      }
      {
        List<String> uniqueIndices = info.uniqueIndices();
        for (String uniqueIndex : uniqueIndices) {
          logger.info("Drop index " + uniqueIndex);
          String dropIndexStatement = String.format("DROP INDEX %s;", uniqueIndex);
          migrationDelegate.executeRaw(dropIndexStatement);
        }
      }
      {
        List<String> statementsAfter = info.statementsAfter();
        for (String statementAfter : statementsAfter) {
          logger.info("Execute after statement " + statementAfter);
          migrationDelegate.executeRaw(statementAfter);
        }
      }
      {
        logger.info("Copy element temp table from " + info.name() + " to " + info.migrationName());
        // Counted through the DAO before copying. The insert must report exactly this many rows,
        // for example 120 counted and 120 inserted, or the migration fails before anything is
        // dropped.
        long count = dao.countOf();
        List<String> cols = listInsertableColumns(info.migrationName());
        // Names are backquoted. The list is read from the new table and reused for the SELECT, so
        // each column must also exist in the old table.
        String colsList = cols.stream().map(c -> "`" + c + "`").collect(Collectors.joining(", "));
        String copyStatement = String.format("INSERT INTO %s (%s) SELECT %s FROM %s;", info.migrationName(), colsList, colsList, info.name());
        if (migrationDelegate.executeRaw(copyStatement) != count) {
          throw new DbMigration.DbMigrationException("Wrong count copyStatement");
        }
        logger.info("Drop table " + info.name());
        // Dropping before renaming frees the old name for the rebuilt table.
        var dropTableStatement = String.format("DROP TABLE %s;", info.name());
        migrationDelegate.executeRaw(dropTableStatement);
        logger.info("Rename table " + info.migrationName() + "  into " + info.name());
        var renameTableStatement = String.format("ALTER TABLE %s RENAME TO %s;", info.migrationName(), info.name());
        migrationDelegate.executeRaw(renameTableStatement);
      }
    }
  }
}
