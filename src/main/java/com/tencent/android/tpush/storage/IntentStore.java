/*
 * Keeps pushed Intents in a local SQLite table so they can be listed and replayed later.
 * saveIntent serialises each Intent to its intent-scheme URI, encrypts it with Rijndael, and
 * inserts a row with status fields set to zero. getAllIntents reverses that path: it decrypts,
 * parses and rebuilds the Intents. The updateStatus wrappers, the delete methods and hasIntent
 * address rows by id. All methods share one lazily built DatabaseHelper. Each call opens its own
 * database handle and closes it before returning.
 */
package com.tencent.android.tpush.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.encrypt.Rijndael;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.IntentUtils;
import com.tencent.android.tpush.database.DatabaseHelper;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class IntentStore {

    /**
     * Shared helper behind every method; created only through getDbHelper and never replaced
     * afterwards.
     */
    private static DatabaseHelper dbHelper;
    /**
     * Time of the last expiry sweep. It is 0 until the first sweep, which makes deleteExpired run
     * on its first call in the process.
     */
    private static long lastCleanTime;
    /**
     * Age after which deleteExpired removes rows: 172800000 ms is 2 × 86400000 ms, that is 48
     * hours.
     */
    private static long retentionMillis = 172800000;

    /**
     * Returns true only when the insert yields a positive row id. Any exception is logged and
     * reported as false.
     */
    public static boolean saveIntent(Context context, Intent intent)
    {
    	String error = StringDecoder._se_v1("").intern();
    	// A missing id extra becomes -1, so Intents without one are still stored, under that
    	// sentinel id.
    	long id = intent.getLongExtra(StringDecoder._se_v1("").intern(), -1);
    	ContentValues values = new ContentValues();
    	values.put(StringDecoder._se_v1("").intern(), id);
    	// The whole Intent, with extras, is stored as its encrypted intent-scheme URI.
    	// getAllIntents relies on this exact form when it decrypts and calls parseUri.
    	values.put(StringDecoder._se_v1("").intern(), Rijndael.encrypt(intent.toUri(Intent.URI_INTENT_SCHEME)));
    	values.put(StringDecoder._se_v1("").intern(), IntentUtils.getLongValue(intent));
    	values.put(StringDecoder._se_v1("").intern(), intent.getLongExtra(StringDecoder._se_v1("").intern(), 0));
    	values.put(StringDecoder._se_v1("").intern(), 0);
    	values.put(StringDecoder._se_v1("").intern(), 0);
    	
        try {
          SQLiteDatabase database = getDbHelper(context).getWritableDatabase();
          long result = database.insert(StringDecoder._se_v1("").intern(), null, values);
          // SQLiteDatabase.insert returns -1 on failure. The <= 0 test also treats a row id of 0
          // as failure.
          if(result <= 0)
          {
        	  TLogger.e(error, StringDecoder._se_v1("").intern());
        	  database.close();
        	  return false;
          }
          database.close();
        } catch(Throwable e) {
        	TLogger.e(error, StringDecoder._se_v1("").intern() + e);
			return false;
          }
        return true;
    }
    
    /**
     * Deletes rows matching the id as a single bind argument. It returns false when no row matched
     * or the call threw.
     */
    public static boolean deleteById(Context context, long id)
    {
    	String tag = StringDecoder._se_v1("").intern();
    	String warn = StringDecoder._se_v1("").intern();
    	String error = StringDecoder._se_v1("").intern();
    	
    	SQLiteDatabase database = null;
    	
    	try{
    		database = getDbHelper(context).getWritableDatabase();
    		int affectCount = database.delete(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new String[]{id + ""});
    		if(affectCount <= 0)
    		{
    			TLogger.d(error, tag + id);
    			return false;
    		}
    		return true;
    	}catch (Throwable t){
    		TLogger.e(error, tag + id + t);
    	}finally{
    		// The close runs in finally so the handle is released on success, on no match and on
    		// exception. A failing close is only logged as a warning.
    		if(database!=null)
    		{
    			try{
    				database.close();
    			}catch(Throwable t)
    			{
    				TLogger.w(error, warn);
    			}
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Performs the same id-based delete as deleteById, but closes the handle inside the try on
     * each normal path instead of in a finally block.
     */
    public static boolean removeById(Context context, long id)
    {
    	String error = StringDecoder._se_v1("").intern();
    	
    	try {
    		SQLiteDatabase database = getDbHelper(context).getWritableDatabase();
    		int affectCount = database.delete(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new String[]{id + ""});
    		if(affectCount <= 0)
    		{
    			TLogger.d(error, StringDecoder._se_v1("").intern() + id);
    			database.close();
    			return false;
    		}
    		database.close();
    		return true;
    	} catch(Throwable e) {
    		TLogger.e(error, StringDecoder._se_v1("").intern() + e);
    		return false;
    	}
    }

    /**
     * Passes no bind arguments, so the decoded where clause must be complete on its own. It
     * returns false when it deletes nothing.
     */
    public static boolean deleteInvalid(Context context)
    {
    	String tag = StringDecoder._se_v1("").intern();
    	String error = StringDecoder._se_v1("").intern();
    
    	try {
    		SQLiteDatabase database = getDbHelper(context).getWritableDatabase();
    		int affectCount = database.delete(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null);
    		if(affectCount <= 0)
    		{
    			TLogger.d(error, tag);
    			database.close();
    			return false;
    		}
    		database.close();
    		return true;
    	} catch(Throwable e) {
        	TLogger.e(error, tag + e);
			return false;
    	}
    }
    
    /**
     * A null where clause deletes every row. An already empty table gives a count of 0 and
     * therefore false.
     */
    public static boolean deleteAll(Context context)
    {
    	String tag = StringDecoder._se_v1("").intern();
    	
    	try {
    		SQLiteDatabase database = getDbHelper(context).getWritableDatabase();
    		int affectCount = database.delete(StringDecoder._se_v1("").intern(), null, null);
    		if(affectCount <= 0)
    		{
    			TLogger.w(tag, StringDecoder._se_v1("").intern());
    			database.close();
    			return false;
    		}
    		database.close();
    		return true;
        } catch(Throwable e) {
        	TLogger.e(tag, StringDecoder._se_v1("").intern() + e);
			return false;
        }
    }
    
    /**
     * Runs the at-most-daily expiry sweep before setting status 2, so stale rows are purged as
     * records are touched.
     */
    public static boolean markStatusTwo(Context context, long id)
    {
    	deleteExpired(context);
    	return updateStatus(context, id, 2);
    }
    
    /**
     * Unlike statuses 1 and 2, this status neither triggers the expiry sweep nor records a
     * timestamp.
     */
    public static boolean markStatusThree(Context context, long id)
    {
    	return updateStatus(context, id, 3);
    }
    
    public static boolean markStatusOne(Context context, long id)
    {
    	deleteExpired(context);
    	return updateStatus(context, id, 1);
    }
    
    /**
     * Like status 3, this path skips deleteExpired and writes only the status column.
     */
    public static boolean markStatusFour(Context context, long id)
    {
    	return updateStatus(context, id, 4);
    }
    
    /**
     * Updates the row with the given id. It returns true only if at least one row changed; a
     * missing id gives false, not an exception.
     */
    private static boolean updateStatus(Context context, long id, int status)
    {
    	String error = StringDecoder._se_v1("").intern();
    	ContentValues values = new ContentValues();
    	// Statuses 1 and 2 also record when they were set
    	if(status==1 || status==2){
    		Long now = System.currentTimeMillis();
    		values.put(StringDecoder._se_v1("").intern(), now);
    	}
    	values.put(StringDecoder._se_v1("").intern(), status);
        try
          {
            SQLiteDatabase database = getDbHelper(context).getWritableDatabase();
        	long affectCount = database.update(StringDecoder._se_v1("").intern(), values, StringDecoder._se_v1("").intern(),  new String[]{id + ""});
        	if(affectCount <= 0)
        	{
        		TLogger.d(error, StringDecoder._se_v1("").intern() + id + StringDecoder._se_v1("").intern() + status);
        		database.close();
        	  return false;
        	}
        	database.close();
          }
          catch (Throwable t)
          {
            TLogger.e(error, StringDecoder._se_v1("").intern() + t);
            return false;
          }               
          return true;
    }
    
    /**
     * Checks for a row with the id by asking for one column. An exception leaves the result false,
     * so a database error looks the same as absence.
     */
    public static boolean hasIntent(Context context, long id)
    {
    	boolean exeist = false;
    	  try
    	  {
    	    SQLiteDatabase database = getDbHelper(context).getReadableDatabase();
    	    SQLiteQueryBuilder query = new SQLiteQueryBuilder();
    	    query.setTables(StringDecoder._se_v1("").intern());
    	    Cursor cursor = query.query(database, new String[] { StringDecoder._se_v1("").intern() }, 
    	                          StringDecoder._se_v1("").intern(),
    	                          new String[] { id + "" }, null, null, null);
    	    if (cursor != null)
    	    {
    	    	// moveToFirst is true exactly when the query returned at least one row.
    	    	exeist = cursor.moveToFirst();
    	      cursor.close();
    	    }
    	    database.close();
    	  }
    	  catch (Throwable t)
    	  {
    		TLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + t);
    	  }
    	  
    	  return exeist;
    }
    
    // Cleans up old records at most once a day
    private static boolean deleteExpired(Context context)
    {
    	String error = StringDecoder._se_v1("").intern();
    	long currentTime = System.currentTimeMillis();
    	// A sweep runs only if none has happened yet or more than 86400000 ms (24 h) have passed.
    	// For example, calls at t and at t + 1 h trigger just one sweep.
    	if(lastCleanTime==0 || currentTime - lastCleanTime > 24*60*60*1000){
    		// The time is recorded before the delete, so a failed or empty sweep still blocks
    		// further sweeps for a day.
    		lastCleanTime = currentTime;
    	}else{
    		return true;
    	}
    	
    	// Rows older than now minus 48 h are the target. At now = 200000000 the cutoff passed as
    	// the second bind argument is 27200000.
    	long exporeTime = currentTime - retentionMillis;
    	
    	try {
    		SQLiteDatabase database = getDbHelper(context).getWritableDatabase();
    		int affectCount = database.delete(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), new String[] { StringDecoder._se_v1("").intern(), exporeTime + "" });
			if(affectCount <= 0)
			{
				TLogger.d(error, StringDecoder._se_v1("").intern() + exporeTime);
				database.close();
				return false;
			}
			database.close();
        } catch(Throwable e) {
			TLogger.e(error, StringDecoder._se_v1("").intern() + e);
			return false;
        }
    	
    	return true;
    }
    
    /**
     * Never returns null. A database failure returns an empty list, or whatever Intents were
     * rebuilt before the failure.
     */
    public static ArrayList<Intent> getAllIntents(Context context)
    {
    	String error = StringDecoder._se_v1("").intern();
    	ArrayList<Intent> intents = new ArrayList<Intent>();
    	
    	try{
    		SQLiteDatabase database =  getDbHelper(context).getReadableDatabase();
    		SQLiteQueryBuilder query = new SQLiteQueryBuilder();
    		query.setTables(StringDecoder._se_v1("").intern());
    		Cursor cursor = query.query(database,  new String[] { StringDecoder._se_v1("").intern() }, 
                    StringDecoder._se_v1("").intern(),  null, null, null, null);
    		if(cursor!=null){
    			while (cursor.moveToNext()) {
    				try {
						// Reverses saveIntent: column 0 holds the encrypted URI, which is
						// decrypted and parsed with the same URI_INTENT_SCHEME flag.
						Intent intent = Intent.parseUri(Rijndael.decrypt(cursor.getString(0)), Intent.URI_INTENT_SCHEME);
					    intent.addCategory(StringDecoder._se_v1("").intern());
					    // Clearing the component removes any explicit target, so delivery depends
					    // on the Intent's action, data and categories.
					    intent.setComponent(null);
					    try {
					    	// Looks up a method on the Intent that takes one Intent parameter and
					    	// calls it with null. If that method is missing, only a warning is
					    	// logged and the Intent is still added.
					    	intent.getClass().getMethod(StringDecoder._se_v1("").intern(), new Class[] { Intent.class }).invoke(intent, new Object[] { null });
					   } catch (Throwable e) {
						   TLogger.w(error, StringDecoder._se_v1("").intern(), e);
					   }
					    intents.add(intent);
					} catch (URISyntaxException e) {
						TLogger.e(error, StringDecoder._se_v1("").intern() + e);
					}
			      }
    			cursor.close();
    		}
    		database.close();
        } catch(Throwable e) {
        	TLogger.e(error, StringDecoder._se_v1("").intern() + e);
        }
      return intents;
    }
    
    /**
     * Uses double-checked locking so concurrent first calls build a single helper.
     */
    private static DatabaseHelper getDbHelper(Context context) {
      if (dbHelper == null) {
        synchronized (IntentStore.class)
        {
          if (dbHelper == null) {
        	  // The application context is used so the shared static helper does not keep the
        	  // caller's context alive.
        	  DatabaseHelper ins = new DatabaseHelper(context.getApplicationContext());
	            dbHelper = ins;
          }
        }
      }
      
      return dbHelper;
    }
}
