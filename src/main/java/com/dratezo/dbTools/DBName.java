/*
 * Shared names for the bundled station database file, its asset, and the tables used by the
 * database helpers, kept as interface constants so that every helper uses the same spelling.
 */
package com.dratezo.dbTools;

	/**数据库结构：
	 * dbUkraine.db数据库名
	 * 表：tableUkraine
	 * 字段：stationid,title,dir1,genre,streamlanguage,iconname,playurl,website,iconurl,bandwidth,f1,f2,f3
	 */
	public interface DBName 
	{
		String DBName_DATABASE_NAME = "dbUkraine.db";// 数据文件名称
		/**
		 * Asset name without an extension; DBManager reads it from the db folder of the assets.
		 */
		String DbAssets_DATABASE_NAME = "dbUkraine";// 数据文件名称
	 
		 /**
	     * TABLE NAME:收音电台数据表
	     */
	    String DbTools_TABLE_NAME = "tableUkraine";
	   
	    /**
	     * TABLE NAME:我的收藏数据表
	     */
	    String FavDBTool_TABLE_NAME = "favTable";
	    
	    /**
	     * TABLE NAME:最近一次媒体数据表
	     */
	    String LastDBTool_TABLE_NAME = "lastTimeTable";
	    
	    String TimeDbToole_TABLE_NAME = "timeLongTable";
	    
	    String DBName_RADIODATABASE_NAME = "radioDatabase.db";// 数据文件名称

	}
