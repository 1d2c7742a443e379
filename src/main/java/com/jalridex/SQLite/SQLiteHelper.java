/*
 * Ships a prebuilt SQLite database from the app's assets into the app database directory when the
 * file is new or its version changes. The open in the constructor lets SQLiteOpenHelper call
 * onCreate or onUpgrade, which only raise flags. After that handle is closed, the asset is copied
 * over the file and its user_version is stamped. SQLiteException here is printed and swallowed.
 */
package com.jalridex.SQLite;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLiteHelper extends SQLiteOpenHelper {
	private static String DATABASE_NAME = "hitfm.sqlite";		// DB檔案名稱
	private File DATABASE_FILE;							// DB檔案
	private static final int VERSION = 1;						// DB版本號碼
	private boolean mInvalidDatabaseFile = false;
	private boolean mIsUpgraded = false;
	private Context context = null;
	
	public SQLiteHelper(Context context, String name) {
		super(context, name, null, VERSION);
		initialize(context);
	}

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
		initialize(context);
	}

	private void initialize(Context context){
		this.context = context;
		SQLiteDatabase db = null;
		try {
			// getReadableDatabase calls onCreate for a new file or onUpgrade when the stored
			// version is below VERSION, so the flags are set before they are read below.
			db = getReadableDatabase();
			// The helper's handle is closed before copyDatabase overwrites the file.
			if (db != null)
				db.close();
			// The path is the database this helper opened, the name passed to the constructor or
			// DATABASE_NAME; the asset copied into it is always DATABASE_NAME.
			DATABASE_FILE = context.getDatabasePath(getDatabaseName());
			if(mInvalidDatabaseFile){
				copyDatabase();
			}
			if(mIsUpgraded){
				doUpgrade();
			}
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}			
		}		
	}
	  
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public synchronized void close() {
		super.close();
	}	

	/**
	 * Streams the asset named DATABASE_NAME into DATABASE_FILE in 1 KB chunks; a 2500-byte asset
	 * takes reads of 1024, 1024 and 452 bytes. An IOException is printed, and the version stamp
	 * still runs afterwards.
	 */
	private void copyDatabase() {		
		AssetManager am = context.getResources().getAssets();

		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
		    inputStream = am.open(DATABASE_NAME);
		    outputStream = new FileOutputStream(DATABASE_FILE);

		    byte[] buffer = new byte[1024];
		    int length;
		    while ((length = inputStream.read(buffer)) != -1) {
		        outputStream.write(buffer, 0, length);
		    }
		} catch (IOException ioe) {
		    ioe.printStackTrace();
		} finally {
		    if (inputStream != null) {
		        try {
		            inputStream.close();
		        } catch (IOException ioe) {
		            ioe.printStackTrace();
		        }
		    }
		    if (outputStream != null) {
		        try {
		            outputStream.close();
		        } catch (IOException ioe) {
		            ioe.printStackTrace();
		        }
		    }			
		}
		setDatabaseVersion();
		mInvalidDatabaseFile = false;
	}

	/**
	 * Opens the copied file directly and writes user_version 1, equal to VERSION, so the next
	 * helper open calls neither onCreate nor onUpgrade.
	 */
	private void setDatabaseVersion(){
		SQLiteDatabase db = null;		
		try {
			db = SQLiteDatabase.openDatabase(DATABASE_FILE.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			db.execSQL("PRAGMA user_version = 1");
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
	
	private void doUpgrade() {		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		mInvalidDatabaseFile = true;
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		mInvalidDatabaseFile = true;
		mIsUpgraded = true;
	}
}
