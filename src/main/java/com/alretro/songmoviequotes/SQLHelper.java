/*
 * Prepares the app's SQLite database by copying a prebuilt file from the APK assets into the app's
 * database directory the first time the helper is constructed. All of the work happens in the
 * constructor. It checks whether the database file exists, and only when it is missing does it
 * stream the asset of the same name into place and open it once. The create and upgrade callbacks
 * are empty, so the copied file supplies the tables and rows as they are.
 */
package com.alretro.songmoviequotes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLHelper extends SQLiteOpenHelper {

	// Table "fav_table"
	public static final String FAVOURITE_TABLE="fav_table";
	public static final String COLUMN_ID="_id";
	public static final String COLUMN_QUOTES="fav_quotes";
	public static final String COLUMN_author="author_id";
	public static final String Q_ID="q_id";
	private static final String DATABASE_PATH = "/data/data/com.alretro.songmoviequotes/databases";
	private static final String DATABASE_NAME = "songsmovie.db"; // name of the database
	private static final int DATABASE_VERSION = 1; // database version
	private Context context;
	
	//table "Quote"
	public static final String QUOTE_TABLE="quote_table";
	public static final String CATEGORY_TABLE="category_table";
	public static final String AUTHOR_TABLE="author_table";
	
	boolean status=false;
	File dbfile;
	
	public SQLHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
        // getDatabasePath resolves the name inside the app's own databases directory, so the
        // existence check and the copy target are the same file.
        dbfile=context.getDatabasePath(DATABASE_NAME);
        status=dbfile.exists();
        System.out.println(status);
        try{
 
        // Copying happens only when the file is missing, so an existing database and any rows
        // added to it are never overwritten.
        if(status==false){
        	this.close();
            // Copy the database from assests
        	
            File dir=dbfile.getParentFile();
            // The databases directory may not exist yet on a fresh install, and the output stream
            // cannot be created without it.
            dir.mkdir();
    		InputStream myinput = context.getAssets().open(DATABASE_NAME); 
    		String outFileName = dbfile.getPath();
    		OutputStream myoutput = new FileOutputStream(outFileName);
    		byte[] buffer = new byte[1024];
    		int length;
    		// read returns -1 at end of stream, which ends the loop. Each pass writes only the
    		// bytes actually read into the 1024-byte buffer.
    		while ((length = myinput.read(buffer))>0){
    			myoutput.write(buffer, 0, length);
    		}
    		myoutput.flush();
    		myoutput.close();
    		myinput.close();
            // Opening the copied file once lets SQLiteOpenHelper run its version check on it.
            // Because onCreate and onUpgrade are empty, that check adds no tables.
            this.getWritableDatabase().close();
            
	        }
        }catch(Exception e){
        	// Failures are printed and not rethrown, so the constructor still returns a helper
        	// even when nothing was copied.
        	e.printStackTrace();
        }
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	private boolean checkdb(){
		  boolean checkdb = false;
		  try{
		        String myPath = DATABASE_PATH+DATABASE_NAME;
		        File dbfile = new File(myPath);
		        checkdb = dbfile.exists();
		        } catch(Exception e){
		        System.out.println("Database doesn't exist");
		        }
		  return checkdb;
	}
	
	private void copyDB(){
		try{
			InputStream myinput=context.getResources().getAssets().open("quotes.db");
		System.out.println("File opened");
		
		String outfilename=DATABASE_PATH +DATABASE_NAME;
		OutputStream myoutput=new FileOutputStream(outfilename);
		byte[] buffer=new byte[1024];
		int length;
		while((length=myinput.read(buffer))>0){
			myoutput.write(buffer, 0, length);
		}

		myoutput.flush();
		myoutput.close();
		myinput.close();
		}
		 catch(Exception e){
			 e.printStackTrace();
		        }
		
	}

}
