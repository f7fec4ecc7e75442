/*
 * Installs the station database from the app's bundled asset and opens it. openDatabase copies the
 * asset over the file in the context's databases folder. It then reads every station through
 * DbTools and uses the FavDBTool and LastDBTool helpers, in that order, to delete favourite and
 * last-played rows whose stationid no longer appears among those stations. Each helper's handle is
 * closed before the next one opens, and the final file is opened directly by path and kept in a
 * field until closeDatabase.
 */
package com.dratezo.dbTools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DBManager 
{
	/**
	 * Chunk size in bytes for the asset copy; any file length works, since each pass writes only
	 * as many bytes as read returned.
	 */
	private final int BUFFER_SIZE = 400000;

	public String PACKAGE_NAME;
	public String DB_PATH ;

	public String DB_NAME = DBName.DBName_DATABASE_NAME; 
	private SQLiteDatabase database;
	private Context context;

	public DBManager(Context context,String PACKAGE_NAME_) 
	{
		this.context = context;
		PACKAGE_NAME = PACKAGE_NAME_;
		// The context's own databases folder, where DbTools opens "dbUkraine.db" by name.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent();

	}

	public void openDatabase()
	{
		// Stores the result, which is null when the copy failed with an IOException; closeDatabase
		// needs a non-null handle here.
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}
	private SQLiteDatabase openDatabase(String dbfile) 
	{
		try
		{
			System.out.println("dbfile="+dbfile);
			// The folder is made first because FileOutputStream cannot create a missing parent
			// directory.
			if (!(new File(DB_PATH).exists()))
			{
				(new File(DB_PATH)).mkdir();
			}
			// Both branches end with a fresh copy of the asset at dbfile, so rows written to the
			// earlier file are replaced on every call.
			if (!(new File(dbfile).exists()))
			{
				InputStream myInput = context.getAssets().open("db/" + DBName.DbAssets_DATABASE_NAME);
				// Transfer bytes from the inputfile to the outputfile

				OutputStream myOutput = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int length;
				// read returns -1 at end of stream, which ends the loop.
				while ((length = myInput.read(buffer)) > 0)
				{

					myOutput.write(buffer, 0, length);
				}
				// Close the streams
				myOutput.close();
				myInput.close();
			}
			else {
				(new File(dbfile)).delete();
				InputStream myInput = context.getAssets().open("db/" + DBName.DbAssets_DATABASE_NAME);
				// Transfer bytes from the inputfile to the outputfile
				
				OutputStream myOutput = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int length;
				while ((length = myInput.read(buffer)) > 0)
				{

					myOutput.write(buffer, 0, length);
				}
				// Close the streams
				myOutput.close();
				myInput.close();
			}
			// The copied file is the one DbTools opens by name, so this reads the freshly
			// installed stations; calling onCreate again is harmless because its statement uses if
			// not exists.
			DbTools dbTools = new DbTools(context);
			SQLiteDatabase dbs = dbTools.getReadableDatabase();
			dbTools.onCreate(dbs);
			ArrayList<RadioTableBean> dbList = dbTools.query(dbs);
			dbs.close();
			dbTools.close();
			
			FavDBTool favTools = new FavDBTool(context);
			dbs = favTools.getWritableDatabase();
			favTools.onCreate(dbs);
			ArrayList<RadioTableBean> favList = favTools.query(dbs);
			// Pruning runs only when both lists have rows, so an empty station list leaves
			// favourites untouched. Example: favourites A and B checked against stations A and C
			// delete B and keep A.
			if (dbList!=null && favList!=null && favList.size()>0 && dbList.size()>0)
			{
				String radioFlag = "0";
				for (RadioTableBean favRadio : favList)
				{
					radioFlag = "0";
					for (RadioTableBean radioAll : dbList)
					{
						if (favRadio.getStationid().equals(radioAll.getStationid()))
						{
							radioFlag = "1";
							break;
						}
					}
					if (radioFlag.equals("0"))
					{
						favTools.delete(dbs,favRadio.getStationid());
					}
				}
			}
			dbs.close();
			favTools.close();
			
			LastDBTool lastTools = new LastDBTool(context);
			dbs = lastTools.getWritableDatabase();
			lastTools.onCreate(dbs);
			ArrayList<RadioTableBean> lastList = lastTools.queryAll(dbs);
			// Same pruning for the last-played table, matched by stationid against the same
			// station list.
			if (dbList!=null && lastList!=null && lastList.size()>0 && dbList.size()>0)
			{
				String radioFlag = "0";
				for (RadioTableBean lastRadio : lastList)
				{
					radioFlag = "0";
					for (RadioTableBean radioAll : dbList)
					{
						if (lastRadio.getStationid().equals(radioAll.getStationid()))
						{
							radioFlag = "1";
							break;
						}
					}
					if (radioFlag.equals("0"))
					{
						lastTools.delete(dbs,lastRadio.getStationid());
					}
				}
			}
			dbs.close();
			lastTools.close();
			
			// Opened by path outside any helper, so this is the handle that closeDatabase later
			// closes.
			return SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} 
		catch (FileNotFoundException e) 
		{
			Log.e("Database","File not found");
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			Log.e("Database","IO exception");
			e.printStackTrace();
		}
		// Reached after an IOException, including a missing asset; other exceptions propagate to
		// the caller.
		return null;
	}

	public void closeDatabase()
	{
		// Requires openDatabase to have run and returned a handle first.
		this.database.close(); 
	}

}
