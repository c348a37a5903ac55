/*
 * Maps ORMLite rows of startup_job_table, where each row is just a StartupJobKind that serves as
 * its own primary key. Unlike the other tables, it has no generated row id and no content
 * comparison.
 */
package io.olvid.windows.messenger.database.migrations.gen.v14;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

@DatabaseTable(tableName = StartupJobV14.TABLE_NAME)
public class StartupJobV14 implements Table {
	public static final String TABLE_NAME = "startup_job_table";

	private static final String JOB_NAME = "job";
	public static final Column.ObjectColumn<StartupJobV14, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);

	/**
	 * id = true makes the job kind the primary key, so each kind is stored at most once.
	 * ENUM_TO_STRING writes the constant's name, so a row maps back only while a constant with
	 * that name exists.
	 */
	@DatabaseField(columnName = JOB_NAME, id = true, canBeNull = false, dataType = DataType.ENUM_TO_STRING)
	protected StartupJobKind job;

// constructors


	public StartupJobV14() {
	}

	public StartupJobV14(StartupJobKind job) {
		this.job = job;
	}

// getters

	public StartupJobKind getJob() {
		return job;
	}
// others


	protected Class<StartupJobV14> getClazz() {
		// Carries no @Override because this class does not extend the generated base class.
		return StartupJobV14.class;
	}
}
