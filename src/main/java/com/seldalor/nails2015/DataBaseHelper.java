package com.seldalor.nails2015;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The database path is built by hand under /data/data instead of being asked of the context, and
 * this suppression covers that lint warning.
 */
@SuppressLint("SdCardPath")
public class DataBaseHelper extends SQLiteOpenHelper {

	private static String TAG = "DataBaseHelper";
    
    private static String DB_PATH = "";

    private static String DB_NAME = "nails2015.s3db";
    
    /**
     * When false, checkDataBase always reports no file, so createDataBase copies the asset over
     * the database on every call.
     */
    private static boolean production = true;

    private SQLiteDatabase mDataBase;
 
    private final Context mContext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DataBaseHelper(Context context) {
 
        // The asset file name doubles as the helper's database name, so both refer to the same
        // file. Raising the version from 3 makes the next open call onUpgrade, which replaces the
        // file with the asset copy.
        super(context, DB_NAME, null, 3);
        // DB_PATH is static but only set here, so no path is valid until a helper has been
        // constructed.
        DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        this.mContext = context;
    }	
 
    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException
    {
        boolean mDataBaseExist = checkDataBase();
        if(!mDataBaseExist) {
            // Opening through the helper creates the databases folder and an empty file, so the
            // FileOutputStream in copyDataBase has a directory to write into. Closing right after
            // releases that handle before the file is overwritten.
            this.getReadableDatabase();
            this.close();
            //Copy the database from assets; a failed copy throws its IOException to the caller
            copyDataBase();
            Log.e(TAG, "createDatabase database created");
        }
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        boolean checkDB = false;
        
        if(production) {
            File dbFile = new File(DB_PATH + DB_NAME);

            checkDB = dbFile.exists();
        }
        
        return checkDB;
    }
 
    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException {
        //Open your local db as the input stream
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;
        //Open the empty db as the output stream
        OutputStream mOutput = new FileOutputStream(outFileName);
        //transfer bytes from the inputfile to the outputfile
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at end of stream; a return of 0 would also end the loop.
        while ((mLength = mInput.read(mBuffer))>0){
            mOutput.write(mBuffer, 0, mLength);
        }
        //Close the streams
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }
 
    /**
     * Open the database, so we can query it
     * @return true if it opened successfully
     * @throws SQLException
     */
    public boolean openDataBase() throws SQLException {
        String mPath = DB_PATH + DB_NAME;
        // With CREATE_IF_NECESSARY a missing file yields a new empty database instead of an
        // exception.
        mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }
 
    /**
     * Close the database if it is opened
     */
    @Override
    public synchronized void close() {
 
        if(mDataBase != null)
            mDataBase.close();
 
        super.close();
 
    }
 
    /**
     * Empty because the tables arrive with the copied asset, not through SQL.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }
 
    @Override
    @SuppressLint("NewApi")
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        if(oldVersion < newVersion)
        {
	        try
	        {
	        	// The old file is removed and the asset copied in its place, so anything written
	        	// to the database since the last copy is lost on upgrade. A failed copy fails the
	        	// open.
	        	File file = new File(DB_PATH + DB_NAME);
	        	SQLiteDatabase.deleteDatabase(file);
	            copyDataBase();
	
	        } 
	        catch (IOException e)
	        {
	            throw new RuntimeException("ErrorCopyingDataBase", e);
	        }
        }
    }

}
