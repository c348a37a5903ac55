/*
 * Wraps one caller-supplied JDBC connection in an ORMLite single-connection source and caches DAOs
 * keyed by the fully qualified name of each DAO's data class. Registering a DAO first creates its
 * table if it is absent. It then runs any statements held in a field annotated with
 * ExtraStatements on the data class, and only after that caches the DAO. getDao, unregisterDao and
 * clearDaoManagerCache work on that cache alone, while clearConnections closes the shared source.
 */
package io.olvid.windows.messenger.database.management;

import com.j256.ormlite.jdbc.JdbcSingleConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import io.olvid.windows.messenger.database.annotations.ExtraStatements;
import io.olvid.windows.messenger.database.dao.common.OlvidAbstractDao;
import io.olvid.windows.messenger.database.dao.interfaces.IDaoManagerFacade;
import io.olvid.windows.messenger.logger.AppLogger;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public class OlvidDaoManager implements IDaoManagerFacade {

  /**
   * Stays null if constructing the source throws; if only initialize fails, it is set but left
   * uninitialized. getDao and registerDao refuse to work while it is null.
   */
  private JdbcSingleConnectionSource singleConnectionSource;
  private final AppLogger loggerInstance = new AppLogger(getClass());

  /**
   * Keyed by getDataClass().getName(), so it holds one DAO per data class.
   */
  final HashMap<String, OlvidAbstractDao<?>> registeredDaos = new HashMap<>();

  public OlvidDaoManager(String dbURL, Connection singleConnection) {
    // Failures are logged and swallowed, so the object is still built; callers see a failed setup
    // only through the null checks below.
    try {
      singleConnectionSource = new JdbcSingleConnectionSource();
      singleConnectionSource.setSqlConnection(singleConnection);
      singleConnectionSource.setUrl(dbURL);
      singleConnectionSource.initialize();

      loggerInstance.debug("Created jdbc single connection successfully");
    }
    catch (SQLException throwables) {
      loggerInstance.error("Something wrong happened while creating jdbc pooled connections");
      loggerInstance.error(throwables.getMessage());
    }
    catch (Exception e) {
      loggerInstance.error(e.getMessage());
    }
  }

  @Override
  public ConnectionSource getConnectionSource() {
    return singleConnectionSource;
  }

  @Override
  public <TableType> OlvidAbstractDao<TableType> getDao(Class<TableType> tableType) {
    if (singleConnectionSource == null) {
      loggerInstance.error("ConnectionPool member or daoclass type arg is null...");
      return null;
    }

    // The unchecked cast holds because each entry is stored under the name of its own data class.
    // Returns null when nothing is registered for that class.
    return (OlvidAbstractDao<TableType>) registeredDaos.get(tableType.getName());
  }

  @Override
  public <TableType> DaoManagerOperationStatus registerDao(OlvidAbstractDao<TableType> dao) {
    if (checkArgs(dao)) {
      // An existing entry wins: the new dao is not stored, its table and extra statements are not
      // touched, and the result is still DAO_REGISTERED.
      if (registeredDaos.get(dao.getDataClass().getName()) != null) {
        return DaoManagerOperationStatus.DAO_REGISTERED;
      }
      else {
        try {
          TableUtils.createTableIfNotExists(singleConnectionSource, dao.getDataClass());
        }
        catch (SQLException throwables) {
          AppLogger.e("Couldn't create table " + dao.getDataClass().toString(), throwables);
          return DaoManagerOperationStatus.DAO_NOT_REGISTERED;
        }
        // Failures in the extra statements are only logged, so the DAO is still cached and
        // DAO_REGISTERED is returned.
        getAndExecuteExtraStatements(dao);
        registeredDaos.put(dao.getDataClass().getName(), dao);
        return DaoManagerOperationStatus.DAO_REGISTERED;
      }
    }
    return DaoManagerOperationStatus.BAD_ARGUMENT;
  }

  private <TableType> void getAndExecuteExtraStatements(OlvidAbstractDao<TableType> dao) {
    if (checkArgs(dao)) {
      try {
        Class<?> clazz = dao.getDataClass();
        Optional<Field> statementsField = getExtraStatementsAnnotationValue(clazz);
        if (statementsField.isPresent() ) {
          loggerInstance.info("Found extra statements");
          List<String> statements = getStatementsList(statementsField.get());
          for (String statement : statements) {
            loggerInstance.info("Executing : %s", statement);
            dao.executeRaw(statement);
          }
        }
      }
      catch (SQLException throwables) {
        AppLogger.e("Couldn't execute extra statements with DAO : "+ dao.getDataClass().toString(), throwables);
      }
      catch (NoSuchFieldException e) {
        AppLogger.e("Couldn't get extra statement member associated to table " + dao.getDataClass().toString(), e);
      }
      catch (IllegalAccessException e) {
        // Unlike the other reflection failures, an inaccessible field aborts registration with an
        // unchecked exception.
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Uses getFields, so only public fields, including inherited public ones, are searched. Returns
   * the first annotated field found, or empty.
   */
  private Optional<Field> getExtraStatementsAnnotationValue(Class<?> clazz) {
    if (Arrays.stream(clazz.getFields()).noneMatch(field -> field.isAnnotationPresent(ExtraStatements.class))) {
      if (clazz.getSuperclass() == null) {
        return Optional.empty();
      }
      getExtraStatementsAnnotationValue(clazz.getSuperclass());
    }
    return Arrays.stream(clazz.getFields()).filter(field -> field.isAnnotationPresent(ExtraStatements.class)).findFirst();
  }

  private List<String> getStatementsList(Field listMemberNameField) throws NoSuchFieldException, IllegalAccessException {
    List<String> statements = new ArrayList<>();
    // A field whose type is not a List yields an empty list. Within a list, non-String elements
    // are skipped and the rest run in list order.
    if (List.class.isAssignableFrom(listMemberNameField.getType())) {
      Object fieldValue = listMemberNameField.get(statements);
      if (fieldValue instanceof List<?> real) {
        for (Object obj : real) {
          if (obj instanceof String statement) {
            statements.add(statement);
          }
        }
      }
    }
    return statements;
  }

  @Override
  public <TableType> DaoManagerOperationStatus unregisterDao(OlvidAbstractDao<TableType> dao) {
    checkArgs(dao);

    // The two-argument remove deletes the entry only when it maps to this same dao by equals. A
    // different DAO cached for the same class stays, which yields DAO_NOT_UNREGISTERED.
    registeredDaos.remove(dao.getDataClass().getName(), dao);
    if (registeredDaos.get(dao.getDataClass().getName()) == null) {
      loggerInstance.debug("Dao Unregistered successfully");
      return DaoManagerOperationStatus.DAO_UNREGISTERED;
    }
    loggerInstance.error("Dao Still Registered");
    return DaoManagerOperationStatus.DAO_NOT_UNREGISTERED;
  }

  public ConnectionSource getSingleConnectionSource() {
    return singleConnectionSource;
  }

  @Override
  public void clearDaoManagerCache() {
    loggerInstance.debug("Clearing DaoManager Cache");
    if (registeredDaos != null) {
      registeredDaos.clear();
    }
  }

  private boolean checkArgs(OlvidAbstractDao<?> dao) {
    if (singleConnectionSource == null || dao == null) {
      loggerInstance.error("Dao arg is null...");
      return false;
    }

    return true;
  }

  public void clearConnections() {
    singleConnectionSource.close();
  }
}
