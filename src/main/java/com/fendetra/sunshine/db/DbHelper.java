/*
 * Opens the SQLite file wallpaper.db at schema version 1 and creates its one table, _manage, which
 * ManageDao reads and writes: an autoincrement id, text columns for the task fields and an integer
 * state.
 */
package com.fendetra.sunshine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	
	
	
	public DbHelper(Context context) {
		super(context, "wallpaper.db", null, 1);

	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {

		{
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE TABLE ").append("_manage").append("(")
			.append("_id").append(" integer primary key autoincrement,")
			.append("_p_id").append(" text,")
			.append("_image").append(" text,")
			.append("_apk").append(" text,")
			.append("_name").append(" text,")
			.append("_pack_name").append(" text,")
			.append("_version_code").append(" text,")
			.append("_version").append(" text,")
			.append("_type").append(" text,")
			.append("_state").append(" integer")
			.append(");");
			db.execSQL(sb.toString());
		}
	}

	/**
	 * When the version passed to the constructor is raised above the stored one, the table is
	 * dropped and rebuilt empty, so every stored row is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS _manage");
		onCreate(db);
	}

	
}
