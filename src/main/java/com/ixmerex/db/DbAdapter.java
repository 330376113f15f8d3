package com.ixmerex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourites (shoucang) table. Its columns, in this order: 0 the row id, 1 the picture URL,
 * 2 the goods id, 3 the link that opens the goods, 4 the state.
 */
public class DbAdapter {
	private static final String DATABASE_NAME = "xianggou.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "shoucang";
	private static final String KEY_ROWID = "_id";
	private static final String KEY_PIC = "pic_url";
	private static final String KEY_GOODS = "good_id";
	private static final String KEY_LINK = "click_url";
	private static final String KEY_STATE = "state";

	private final DatabaseHelper helper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ KEY_PIC + " TEXT, " + KEY_GOODS + " TEXT, " + KEY_LINK + " TEXT, " + KEY_STATE + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DbAdapter(Context context) {
		helper = new DatabaseHelper(context);
	}

	public DbAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	/** The rows of one goods: any row means it is collected. */
	public Cursor getShoucang(String goodsId) {
		return db.query(TABLE, null, KEY_GOODS + "=?", new String[] { goodsId }, null, null, null);
	}

	/** Returns the new row id, or -1 when the insert failed. */
	public long insertShoucang(String goodsId, String picUrl, String clickUrl, String state) {
		ContentValues values = new ContentValues();
		values.put(KEY_PIC, picUrl);
		values.put(KEY_GOODS, goodsId);
		values.put(KEY_LINK, clickUrl);
		values.put(KEY_STATE, state);
		return db.insert(TABLE, null, values);
	}

	/** The goods of one state, oldest first. */
	public Cursor getgoods(String state) {
		return db.query(TABLE, null, KEY_STATE + "=?", new String[] { state }, null, null, KEY_ROWID);
	}

	/** Whether a row went. */
	public boolean deleteTitle(long rowId) {
		return db.delete(TABLE, KEY_ROWID + "=?", new String[] { String.valueOf(rowId) }) > 0;
	}
}
