/*
 * Wraps an SQLiteHelper with string-based insert, update, delete, query and raw SQL calls.
 * Construction first runs the helper's asset copy, then opens a writable and a readable handle
 * when isNeedInsert is true, otherwise only a readable one. insert, delete, execSQL and the batch
 * calls use the writable handle; update and the queries use the readable one. The data methods are
 * synchronized on the instance.
 */
package com.jalridex.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class SQLiteTool { 

	private SQLiteHelper sqliteHelper = null;
	private SQLiteDatabase readableDB = null;
	private SQLiteDatabase writableDB = null;

	public SQLiteTool(Context context, String name, boolean isNeedInsert) {
		sqliteHelper = new SQLiteHelper(context, name);
		this.initialize(isNeedInsert);
	}

	public SQLiteTool(Context context, boolean isNeedInsert) {
		sqliteHelper = new SQLiteHelper(context);
		this.initialize(isNeedInsert);
	}

	private void initialize(boolean isNeedInsert) {
		if (isNeedInsert) {
			writableDB = sqliteHelper.getWritableDatabase();
			readableDB = sqliteHelper.getReadableDatabase();
		} else {
			readableDB = sqliteHelper.getReadableDatabase();
		}
	}

	/**
	 * Turns off SQLite's disk syncing and opens a transaction; endBatch must follow to commit it
	 * and restore synchronous=NORMAL. Without a writable handle both calls do nothing.
	 */
	public void beginBatch() {
		if (writableDB != null) {
			writableDB.execSQL("PRAGMA synchronous=OFF");
			writableDB.beginTransaction();
		}
	}

	public void endBatch() {
		if (writableDB != null) {
			// Success is marked unconditionally, so every write since beginBatch is committed.
			writableDB.setTransactionSuccessful();
			writableDB.endTransaction();
			writableDB.execSQL("PRAGMA synchronous=NORMAL");
		}
	}

	public void close(){
		if (writableDB != null)
			writableDB.close();
		
		if (readableDB != null)
			readableDB.close();
		
		if (sqliteHelper != null ) 
			sqliteHelper.close();
	}
	
	/**
	 * Splits columns on commas and pairs the i-th column with the i-th value; a count mismatch
	 * returns 0 without writing. The literal string "null" becomes SQL NULL, so columns "a,b" with
	 * values ["x","null"] store a='x', b=NULL. Returns the row id from SQLiteDatabase.insert, -1
	 * on failure.
	 */
	public synchronized long insert(String table, String columns, List<String> values) {
		long result = 0;
		String[] columnList = null == columns ? null : columns.split(",");
		String[] valueList = null == values ? null : values.toArray(new String[values.size()]) ;
		
		if (columnList.length != valueList.length)
			return result;
		
		ContentValues cv = new ContentValues();
		for (int i=0; i<columnList.length; i++) {
			if (valueList[i].equals("null"))
				cv.putNull(columnList[i]);
			else
				cv.put(columnList[i],valueList[i]);
		}
		result = writableDB.insert(table,"",cv);	
		return result;
	}
	
	/**
	 * Builds the same ContentValues as insert, but a count mismatch returns -1; otherwise the
	 * result is the number of rows changed.
	 */
	public synchronized int update(String table, String column, List<String> values, String where, List<String> whereArgs) {
		int result = -1;
		String[] columnList = null == column ? null : column.split(",");
		String[] valueList = null == values ? null : values.toArray(new String[values.size()]) ;
		String[] whereArgList = null == whereArgs ? null : whereArgs.toArray(new String[whereArgs.size()]) ;
		
		if (columnList.length != valueList.length)
			return result;
		
		ContentValues cv = new ContentValues();
		for (int i=0; i<columnList.length; i++) {
			if (valueList[i].equals("null"))
				cv.putNull(columnList[i]);
			else
				cv.put(columnList[i],valueList[i]);
		}

		if (null != whereArgList) {
			for (int i=0; i<whereArgList.length; i++)
				whereArgList[i] = whereArgs.get(i);
		}
		
		result = readableDB.update(table,cv,where,whereArgList); 
		
		return result;
	}
	
	/**
	 * whereArgs is one comma-separated string, so "3,7" binds 3 and 7 to the two placeholders in
	 * whereClause; an argument containing a comma cannot be passed.
	 */
	public synchronized int delete(String table, String whereClause, String whereArgs) {
		int result = 0;
		
		String[] args = null == whereArgs ? null : whereArgs.split(",");
		
		result = writableDB.delete(table, whereClause, args);

		return result;
	}	
	
	public synchronized void execSQL(String sql){
		writableDB.execSQL(sql);
	}
	
	/**
	 * columns is comma-separated and null selects every column; the returned Cursor stays open for
	 * the caller to close.
	 */
	public synchronized Cursor select(String table, String columns, String selection, List<String> args, String groupBy, String having, String orderBy) {
		Cursor result = null;
		
		String[] columnList = null == columns ? null : columns.split(",");
		String[] selectionArgsList =  null == args ? null : args.toArray(new String[args.size()]);
		
		result = readableDB.query(table,columnList,selection,selectionArgsList,groupBy,having,orderBy);
		
		return result;
	}
	
	public synchronized Cursor selectRawQuery(String sql, List<String> args) {
		Cursor result = null;
		String[] selectionArgsList =  null == args ? null : args.toArray(new String[args.size()]);
		
		result = readableDB.rawQuery(sql,selectionArgsList);		
		
		return result;
	}	
	
	/**
	 * Null when the tool was built with isNeedInsert false.
	 */
	public SQLiteDatabase getWritableDB(){
		return  writableDB;
	}

}
