package com.dornemex.eas.eclite.commons.store;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table of the user's database. Each store class registers an instance (its DUMY) with
 * {@link StoreManager#regStores(Store...)}, which creates the table from {@link #getCreateSQL()}.
 */
public abstract class Store {

	public String getTableName() {
		return getClass().getSimpleName();
	}

	/** The column definitions, e.g. "groupId TEXT, name TEXT, PRIMARY KEY(groupId)". */
	protected abstract String getColumns();

	public String getCreateSQL() {
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " (" + getColumns() + ")";
	}

	/** The open database of the logged-in user. */
	protected static SQLiteDatabase db() {
		return StoreManager.getInstance().getDB();
	}
}
