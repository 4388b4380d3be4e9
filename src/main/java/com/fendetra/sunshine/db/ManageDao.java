/*
 * Stores and reads download records in the _manage table through DbHelper, and loadAll turns each
 * row back into a DownloadTask. Each method opens its own database handle and closes it before
 * returning, so no connection is held between calls. Rows are found by the _p_id text column:
 * insert adds a new row even when that id is already stored, and delete and updateState act on
 * every row with the id.
 */
package com.fendetra.sunshine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendetra.sunshine.model.DownloadTask;

import java.util.ArrayList;

public class ManageDao {

	private DbHelper helper;

	public ManageDao(Context context) {
		helper = new DbHelper(context);
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails; null strings
	 * are stored as SQL NULL.
	 */
	public long insert(String pid, String name,String image, String apk,String pack, String versionCode,
			String version,String type,int state) {
		
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("_p_id", pid);
		cv.put("_name", name);
		cv.put("_image", image);
		cv.put("_apk", apk);
		cv.put("_pack_name", pack);
		cv.put("_version_code", versionCode);
		cv.put("_version", version);
		cv.put("_type", type);
		cv.put("_state", state);
		long num = db.insert("_manage", null, cv);
		db.close();
		return num;

	}

	public void delete(String pid) {
		SQLiteDatabase db = helper.getWritableDatabase();

		StringBuffer sql = new StringBuffer();
		sql.append("delete ").append("from ").append("_manage").append(" where ")
		.append("_p_id").append("=").append("?").append(";");
		
		// The id is bound as an argument, so quotes in it need no escaping; String.valueOf turns a
		// null pid into the text "null".
		db.execSQL(sql.toString(), new Object[] { String.valueOf(pid) });
		db.close();
	}
	public void updateState(String pid,int state) {
		SQLiteDatabase db= helper.getReadableDatabase();
		StringBuffer sb=new StringBuffer();
		// The int state goes straight into the SQL text and only the id is bound; for state 2 and
		// pid "7" this runs update _manage set _state=2 where _p_id=? with "7" bound.
		sb.append("update ").append("_manage").append(" set ").append("_state").append("=").append(state)
		.append(" where ").append("_p_id").append("=").append("?").append(";");
		db.execSQL(sb.toString(), new Object[] { String.valueOf(pid) });
		db.close();
		
	}

	/**
	 * Empties the given list first, then appends one DownloadTask per row in the order the query
	 * returns them, so the list ends up holding only stored rows; an empty table leaves it empty.
	 */
	public void loadAll(ArrayList list) {
		list.clear();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from _manage", null);
		while (cursor.moveToNext()) {
			DownloadTask dt=new DownloadTask();
			dt.setTaskId(cursor
						.getString(cursor
								.getColumnIndex("_p_id")));
			dt.setName(cursor
						.getString(cursor
								.getColumnIndex("_name")));
			dt.setImageUrl(cursor.getString(cursor
						.getColumnIndex("_image")));
			dt.setApkUrl(cursor.getString(cursor
						.getColumnIndex("_apk")));
			dt.setPackageName(cursor
						.getString(cursor
								.getColumnIndex("_pack_name")));
			dt.setVersionCode(cursor
						.getString(cursor
								.getColumnIndex("_version_code")));
			dt.setVersion(cursor
						.getString(cursor
								.getColumnIndex("_version")));
			dt.setType(cursor
						.getString(cursor
								.getColumnIndex("_type")));
			dt.setState(cursor
						.getInt(cursor
								.getColumnIndex("_state")));
			
			list.add(dt);
	
		}
		cursor.close();
		db.close();

	}

	/**
	 * The query selects all columns, so getInt(0) reads the _id of the first matching row; SQLite
	 * autoincrement ids start at 1, so any match gives true, while no match leaves count at 0 and
	 * gives false.
	 */
	public boolean exists(String pid) {
		SQLiteDatabase db = helper.getWritableDatabase();

		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append("_manage").append(" where ")
			.append("_p_id").append("=").append("?")
			.append(";");
		Cursor cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(pid) });
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return count > 0;
	}

}
