package com.dratezo.dbTools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The sleep timer's setting, one "HH:MM:SS" row in the user's own database.
 */
public class TimeDbToole extends SQLiteOpenHelper
{
	// 数据库版本
	private static final int DATABASE_VERSION = 1;

	public TimeDbToole(Context context)
	{
		// Same database file as the favourites, also at version 1.
		super(context, DBName.DBName_RADIODATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * "if not exists" lets the callers call onCreate directly on an existing database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// No key or limit: the table holds one row only because callers delete before they insert.
		db.execSQL("create table if not exists " + DBName.TimeDbToole_TABLE_NAME
				+ " (timelong varchar);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * The stored time, or null when none is set.
	 */
	public String query(SQLiteDatabase db)
	{
		Cursor cur = db.query(DBName.TimeDbToole_TABLE_NAME, null, null, null, null, null, null);
		// Only the first row is read. With no row the result is null.
		String time = cur.moveToNext() ? cur.getString(0) : null;
		cur.close();
		return time;
	}

	public void delete(SQLiteDatabase db)
	{
		// No where clause, so every row goes.
		db.delete(DBName.TimeDbToole_TABLE_NAME, null, null);
	}

	public void insert(SQLiteDatabase db, String timelong)
	{
		ContentValues values = new ContentValues();
		values.put("timelong", timelong);
		// Adds a row; a second insert without a delete leaves two times stored.
		db.insert(DBName.TimeDbToole_TABLE_NAME, null, values);
	}
}
