package com.dratezo.dbTools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The user's favourite stations, kept in the user's own database (the station database is
 * replaced at every start), with the station table's 13 columns; rows come back oldest first.
 */
public class FavDBTool extends SQLiteOpenHelper
{
	// 数据库版本
	private static final int DATABASE_VERSION = 1;

	/**
	 * LastDBTool passes its own name here, so both share one database file and one schema.
	 */
	private final String tableName;

	public FavDBTool(Context context)
	{
		this(context, DBName.FavDBTool_TABLE_NAME);
	}

	FavDBTool(Context context, String tableName)
	{
		// Every helper opens the same database file at version 1.
		super(context, DBName.DBName_RADIODATABASE_NAME, null, DATABASE_VERSION);
		this.tableName = tableName;
	}

	/**
	 * "if not exists" lets the callers call onCreate directly on an existing database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Column order matters: query reads columns by index 0 to 12 in this order, the order
		// RadioTableBean's constructor takes. A column added in front would shift every field.
		db.execSQL("create table if not exists " + tableName + " ("
				+ "stationid varchar,title varchar,dir1 varchar"
				+ ",genre varchar,streamlanguage varchar,iconname varchar(20),playurl varchar"
				+ ",website varchar,iconurl varchar,bandwidth varchar"
				+ ",f1 varchar,f2 varchar,f3 varchar);");
	}

	/**
	 * The user's rows are kept: there is only one version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public void insert(SQLiteDatabase db, String stationid, String title, String dir1,
			String genre, String streamlanguage, String iconname, String playurl, String website,
			String iconurl, String bandwidth, String f1, String f2, String f3)
	{
		ContentValues values = new ContentValues();
		values.put("stationid", stationid);
		values.put("title", title);
		values.put("dir1", dir1);
		values.put("genre", genre);
		values.put("streamlanguage", streamlanguage);
		values.put("iconname", iconname);
		values.put("playurl", playurl);
		values.put("website", website);
		values.put("iconurl", iconurl);
		values.put("bandwidth", bandwidth);
		values.put("f1", f1);
		values.put("f2", f2);
		values.put("f3", f3);
		// Nothing here makes stationid unique, so inserting a station twice gives two rows.
		db.insert(tableName, null, values);
	}

	public void delete(SQLiteDatabase db, String stationid)
	{
		// Removes every row with this id, duplicates included.
		db.delete(tableName, "stationid=?", new String[] { stationid });
	}

	public ArrayList<RadioTableBean> query(SQLiteDatabase db)
	{
		return query(db, null, null);
	}

	public boolean isExist(SQLiteDatabase db, String stationid)
	{
		// Reads all matching rows only to count them.
		return query(db, "stationid=?", new String[] { stationid }).size() > 0;
	}

	/**
	 * The rows that match, in the order they were inserted.
	 */
	ArrayList<RadioTableBean> query(SQLiteDatabase db, String where, String[] args)
	{
		// A null column list selects every column in the table's order, which the getString
		// indexes below rely on.
		Cursor cur = db.query(tableName, null, where, args, null, null, "rowid");
		ArrayList<RadioTableBean> contacts = new ArrayList<RadioTableBean>();
		while (cur.moveToNext())
		{
			contacts.add(new RadioTableBean(cur.getString(0), cur.getString(1), cur.getString(2),
					cur.getString(3), cur.getString(4), cur.getString(5), cur.getString(6),
					cur.getString(7), cur.getString(8), cur.getString(9), cur.getString(10),
					cur.getString(11), cur.getString(12)));
		}
		// Only the cursor is closed; the database stays open for the caller.
		cur.close();
		return contacts;
	}
}
