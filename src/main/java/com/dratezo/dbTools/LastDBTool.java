package com.dratezo.dbTools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The recently played stations, in the favourites' form and database: the last row is the latest
 * played, the first the oldest.
 */
public class LastDBTool extends FavDBTool
{
	public LastDBTool(Context context)
	{
		// Same database file and columns as the favourites; only the table differs.
		super(context, DBName.LastDBTool_TABLE_NAME);
	}

	public ArrayList<RadioTableBean> queryAll(SQLiteDatabase db)
	{
		return query(db);
	}

	/**
	 * The station's row, or null when it was not played recently.
	 */
	public RadioTableBean query(SQLiteDatabase db, String stationid)
	{
		ArrayList<RadioTableBean> rows = query(db, "stationid=?", new String[] { stationid });
		// When an id was stored twice, the oldest row is the one returned.
		return rows.size() > 0 ? rows.get(0) : null;
	}
}
