package com.telriro.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telriro.clans.R;

import java.util.Scanner;

/**
 * The app's one database, file clans.db. A new file is filled once by the script res/raw/clans.sql.
 * Every DBManager shares one connection, which closes when each openDatabase() has had its
 * closeDatabase(), so a worker thread's queries are not cut off by another screen closing.
 */
public class DBManager {
	private static final String DB_NAME = "clans.db";
	private static SQLiteDatabase database;
	private static int users;
	private final Context context;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		synchronized (DBManager.class) {
			String path = context.getDatabasePath(DB_NAME).getPath();
			if (database == null || !database.isOpen() || !database.getPath().equals(path)) {
				if (database != null && database.isOpen()) {
					database.close();
				}
				database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
				users = 0;
				if (database.getVersion() == 0) {
					create(database);
				}
			}
			users++;
		}
	}

	public SQLiteDatabase getDatabase() {
		synchronized (DBManager.class) {
			return database;
		}
	}

	public void closeDatabase() {
		synchronized (DBManager.class) {
			if (users > 0 && --users == 0) {
				database.close();
				database = null;
			}
		}
	}

	// Runs the script's statements (each ends with ";" at a line end) in one transaction.
	private void create(SQLiteDatabase db) {
		Scanner script = new Scanner(context.getResources().openRawResource(R.raw.clans), "UTF-8");
		script.useDelimiter(";\\s*\\n");
		db.beginTransaction();
		try {
			while (script.hasNext()) {
				db.execSQL(script.next());
			}
			db.setVersion(1);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			script.close();
		}
	}
}
