/*
 * Opens the app's SQLite database. On first use it creates the config and teacher tables from the
 * SQLS statements. When the version changes, it runs SQLS.dropTable and then creates the tables
 * again.
 */
package cn.evvevik.netexam.yuejuan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "evvevik_yun_yuejuan.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * is opened.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQLS.createConfigTable);
		db.execSQL(SQLS.createTeacherTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(SQLS.dropTable);
		onCreate(db);
	}
}
