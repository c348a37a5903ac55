/*
 * Maps startup_job_table. Its only column is the job kind, stored as the enum constant's name and
 * used as the primary key, so the table holds at most one row per StartupJobKind. Unlike the other
 * tables, it extends no base class with inherited columns, and its references list is empty.
 */
package io.olvid.windows.messenger.database.tables.gen;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.tables.StartupJob;
import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.database.tables.TableReference;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

import java.util.ArrayList;
import java.util.List;

public abstract class StartupJobGenerated<T extends StartupJobGenerated<T>> implements Table {
	
	public final static String TABLE_NAME = "startup_job_table";


	private static final String JOB_NAME = "job";
	public static final Column.ObjectColumn<StartupJob, StartupJobKind> JOB = new Column.ObjectColumn<>(JOB_NAME, false);


	public final static List<String> ALL_FIELDS;
	static {
		List<String> allFields = new ArrayList<>();
		allFields.add(JOB_NAME);
		ALL_FIELDS = List.copyOf(allFields);
	}

	/**
	 * ENUM_TO_STRING writes the constant's name, so renaming a StartupJobKind constant stops rows
	 * stored under the old name from mapping back to it.
	 */
	@DatabaseField(columnName = JOB_NAME, id = true, dataType = DataType.ENUM_TO_STRING, canBeNull = false)
	protected StartupJobKind job;


	
	public StartupJobGenerated() {
		super();
	}

	public StartupJobGenerated(StartupJobKind job) {
		this.job = job;
	}

	public StartupJobKind getJob() {
		return job;
	}

	public static final List<TableReference<?, StartupJob>> references;
	static {
		references = List.of();
	}		

}
