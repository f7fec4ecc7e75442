/*
 * SQLiteOpenHelper for the station table in dbUkraine.db, with queries that turn rows into
 * RadioTableBean objects or single-column string lists. Callers get a handle from
 * getReadableDatabase, pass it into each method, and close it themselves; no method here opens or
 * closes the database. The column positions 0 to 12 read in query and queryRS follow the column
 * order in onCreate, so that order and the bean constructor's argument order must stay in step.
 */
package com.dratezo.dbTools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbTools extends SQLiteOpenHelper
{
	// 数据库名称
	private static final String DATABASE_NAME = DBName.DBName_DATABASE_NAME;
	// 数据库版本
	private static final int DATABASE_VERSION = 1;

	public static final String TABLE_NAME = DBName.DbTools_TABLE_NAME;
	
	public DbTools(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DbTools(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// if not exists lets DBManager and the fragments call onCreate again on a database that
		// already holds the table.
		String sql = "create table if not exists "
				+ DbTools.TABLE_NAME+" ("
				+ "stationid varchar,title varchar,dir1 varchar"
				+ ",genre varchar,streamlanguage varchar,iconname varchar(20),playurl varchar"
				+ ",website varchar,iconurl varchar,bandwidth varchar"
				+ ",f1 varchar,f2 varchar,f3 varchar"
				+ ");";
		db.execSQL(sql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Drops the table only; it is rebuilt, empty, the next time onCreate is called on the
		// handle.
		String sql = "DROP TABLE IF EXISTS "+ DbTools.TABLE_NAME;
		db.execSQL(sql);
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
	}
	
	public void insert(SQLiteDatabase db,
			String stationid,
			String title,
			String dir1,
			String genre,
			String streamlanguage,
			String iconname,
			String playurl,
			String website,
			String iconurl,
			String bandwidth,
			String f1,
			String f2,
			String f3)
	{
		ContentValues values = new ContentValues();
		values.put("stationid",stationid);
		values.put("title",title);
		values.put("dir1",dir1);
		values.put("genre",genre);
		values.put("streamlanguage",streamlanguage);
		values.put("iconname",iconname);
	
		values.put("playurl",playurl);
		values.put("website",website);
		values.put("iconurl",iconurl);
		
		values.put("bandwidth",bandwidth);		
		values.put("f1",f1);
		
		values.put("f2",f2);
		values.put("f3",f3);
		// The table has no key on stationid, so inserting the same stationid twice keeps both
		// rows; the returned row id is not checked.
		db.insert(DbTools.TABLE_NAME, null, values);   
	}
	      
	public void delete(SQLiteDatabase db,String stationid)
	{
		try
		{
			// Removes every row with this stationid; a SQLException is caught and ignored, so the
			// caller sees no error.
			db.delete(DbTools.TABLE_NAME, "stationid=?", new String[]{stationid});
		}
		catch (SQLException e)
		{}
	}   
	     
	public int getCount(SQLiteDatabase db)
	{
		String sql="select * from "+DbTools.TABLE_NAME;
		Cursor cur = db.rawQuery(sql,null);
		// Counts rows by running a full select over the table.
		int x = cur.getCount();
		cur.close();
		return x;
	}      	
	
	public ArrayList<RadioTableBean> query(SQLiteDatabase db)  
	{
		String sql="select * from "+DbTools.TABLE_NAME;
		Cursor cur = db.rawQuery(sql,null);
		ArrayList<RadioTableBean> contacts = new ArrayList<RadioTableBean>();
		while(cur.moveToNext())   
		{
			// Reads columns by position: 0 is stationid, 1 is title, and so on through 12, which
			// is f3.
			RadioTableBean contact = new RadioTableBean(
					cur.getString(0),
					cur.getString(1),
					cur.getString(2),
					cur.getString(3),
					cur.getString(4),
					cur.getString(5),
					cur.getString(6),
					cur.getString(7),
					cur.getString(8),
					cur.getString(9),
					cur.getString(10),
					cur.getString(11),
					cur.getString(12)
		    	);
				contacts.add(contact);
		}
		cur.close();
		return contacts;
	}
	
	public RadioTableBean queryRS(SQLiteDatabase db,String w)  
	{
		// w is pasted into the SQL as written, so the caller must quote values itself, as
		// BrowseFragment does with sqlEscapeString.
		String sql="select * from "+DbTools.TABLE_NAME+" where "+w;
		Cursor cur = db.rawQuery(sql,null);
		RadioTableBean contact = null; 
		// When several rows match, each one overwrites the last, so the last row read is returned;
		// with no match the result is null.
		while(cur.moveToNext())   
		{
			contact = new RadioTableBean(
					cur.getString(0),
					cur.getString(1),
					cur.getString(2),
					cur.getString(3),
					cur.getString(4),
					cur.getString(5),
					cur.getString(6),
					cur.getString(7),
					cur.getString(8),
					cur.getString(9),
					cur.getString(10),
					cur.getString(11),
					cur.getString(12)
		    	);
		}
		cur.close();
		return contact;
	}
	
	public ArrayList<String> query(SQLiteDatabase db,String f)  
	{
		// Selecting dir1 alongside f makes distinct apply to the pair, so with f set to dir1 each
		// non-empty directory appears once. Empty and NULL values of f both fail the != '' test.
		String sql="select distinct "+f+",dir1 from "+DbTools.TABLE_NAME+" where "+f+"!=''";
		Cursor cur = db.rawQuery(sql,null);
		ArrayList<String> array = new ArrayList<String>();  
		while(cur.moveToNext())   
		{
				array.add(cur.getString(0));
		}
		cur.close();
		return array;
	}
	
	public ArrayList<String> query(SQLiteDatabase db,String f1,String f2,String tj)  
	{
		// Returns column f1 for rows where column f2 equals tj, which is bound as a parameter;
		// BrowseFragment passes dir1 and an empty string to get stations that are in no directory.
		String sql="select "+f1+" from "+DbTools.TABLE_NAME+" where "+f2+"=?";
		Cursor cur = db.rawQuery(sql,new String[]{String.valueOf(tj)});
		ArrayList<String> array = new ArrayList<String>();  
		while(cur.moveToNext())   
		{
				array.add(cur.getString(0));
		}
		cur.close();
		return array;
	}
	
	public ArrayList<String> queryLike(SQLiteDatabase db,String sql)  
	{
		// Runs SQL built by the caller and collects only the first column of each row.
		Cursor cur = db.rawQuery(sql,null);
		ArrayList<String> array = new ArrayList<String>();  
		while(cur.moveToNext())   
		{
			array.add(cur.getString(0));
		}
		cur.close();
		return array;
	}
	
	/**
	 * Gives the station with this stationid the title.
	 */
	public void update(SQLiteDatabase db,String stationid,String title)  
	{
		// Setting stationid to its own value leaves the id unchanged, so only the title changes,
		// in every row with that id.
		String sql="update "+DbTools.TABLE_NAME+" set stationid=?,title=? where stationid=?";
		db.execSQL(sql, new Object[]{stationid, title, stationid});
	}
	
	public void drup(SQLiteDatabase db)   
	{
		String sql = "DROP TABLE IF EXISTS "+DbTools.TABLE_NAME;
		db.execSQL(sql);
	}
	 
}
