/*
 * Backs up, restores and merges the app's SQLite databases through one folder on external storage.
 * exportDb copies each live database file named in Constants.databases into that folder. restoreDb
 * copies those files back over the live ones, but first runs checkDbIsValid on each backup, so a
 * file without the expected table or columns is skipped. importIntoDb instead opens each known
 * backup read-only, rebuilds model objects row by row and inserts them through the adapter
 * classes, which sit in static fields only while their section runs. All three operations return
 * false at once when SdIsPresent reports that storage is not mounted, and copyFile does the byte
 * copying for export and restore.
 */
package com.pack.myshiftwork;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.pack.myshiftwork.SQLClasses.CalEventBDD;
import com.pack.myshiftwork.SQLClasses.HolidayBDD;
import com.pack.myshiftwork.SQLClasses.NoteBDD;
import com.pack.myshiftwork.SQLClasses.PayDayBDD;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftCatBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftPatternBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * All members are static, so the class is used without creating an instance.
 */
public class DbExportImport
{

	/**
	 * Must match the app's package, because exportDb and restoreDb build the live database path
	 * from it; it also names the backup folder.
	 */
	public static final String PACKAGE_NAME = "com.pack.myshiftwork";
	/**
	 * Log tag, set to the fully qualified class name.
	 */
	public static final String TAG = DbExportImport.class.getName();
	
	/**
	 * Evaluated once when the class loads, so a later change in the storage location is not picked
	 * up. Export, restore and import all read and write this same backupdb2 folder.
	 */
	protected static final File DATABASE_DIRECTORY = new File(
			Environment.getExternalStorageDirectory(), PACKAGE_NAME + "/backupdb2");
	
    //Database adapters
    private static ShiftCatBDD shiftcatBdd;
    private static ShiftDateBDD shiftdateBdd;
    private static CalEventBDD caleventBdd;
    private static HolidayBDD holidayBdd;
    private static NoteBDD noteBdd;
    private static PayDayBDD paydayBdd;
    private static ShiftPatternBDD shiftpatternBdd;
    private static ShiftRotationDateBDD shiftrotationdateBdd;
    private static ShiftRotationBDD shiftrotationBdd;
    private static SettingsBDD settingsBdd;
    private static ShiftTypeBDD shifttypeBdd;
	
    /**
     * Copies every file listed in Constants.databases from the app's private databases folder into
     * DATABASE_DIRECTORY, overwriting any earlier backup of the same name. A failed copy is logged
     * and makes the result false, but the loop goes on. For example, with three names where only
     * the second fails, the first and third are still backed up and the method returns false.
     */
    protected static boolean exportDb()
	{
		boolean boolreturn = true;
		// Nothing is copied unless external storage is mounted read-write.
		if (!SdIsPresent()) return false;
		for (int i = 0; i < Constants.databases.length;i++)
		{
			// The source path is built by hand under the data directory, as
			// <data>/data/<package>/databases/<name>, rather than asked of a Context.
			File dbFile = new File(Environment.getDataDirectory()+"/data/" + PACKAGE_NAME + "/databases/" + Constants.databases[i]);
	    	File exportDir = DATABASE_DIRECTORY;
	    	File file = new File(exportDir, Constants.databases[i]);

	    	if (!exportDir.exists())
	    	{
	    		// The result of mkdirs is not checked; if the folder can't be made, createNewFile
	    		// throws IOException and that name counts as failed.
	    		exportDir.mkdirs();
	    	}
	    	
	    	try
	    	{
	    		// Creates an empty target if none exists; an existing file is left alone here and
	    		// is truncated when copyFile opens it for writing.
	    		file.createNewFile();
	    		copyFile(dbFile, file);
	    	}
	    	catch (IOException e)
	    	{
	    		e.printStackTrace();
	    		boolreturn = false;
	    	}
		}
    	return boolreturn;
    }

    /**
     * Reverses exportDb: each backup in DATABASE_DIRECTORY is copied over the live database file
     * of the same name, replacing its whole contents rather than merging. Every name is tried, and
     * an invalid backup or a failed copy only makes the final result false.
     */
    protected static boolean restoreDb()
	{
		boolean boolreturn = true;
		if (!SdIsPresent()) return false;
		for (int i = 0; i < Constants.databases.length;i++)
		{
			File exportFile = new File(Environment.getDataDirectory()+"/data/" + PACKAGE_NAME + "/databases/" + Constants.databases[i]);
	    	File importFile = new File(DATABASE_DIRECTORY, Constants.databases[i]);
	    	// Validation opens the backup and checks its table and columns before anything is
	    	// overwritten, so a file that fails the check never replaces the live database.
	    	if (!checkDbIsValid(importFile))
	    	{
	    		Log.d(TAG, "Skipping invalid database file");
	    		boolreturn = false;
	    		continue;
	    	}
	    	if (!importFile.exists()) Log.d(TAG, "File does not exist");
	    	
	    	try
	    	{
	    		// Creates the live file if it was missing so the copy has a target; copyFile then
	    		// truncates and rewrites it.
	    		exportFile.createNewFile();
	    		copyFile(importFile, exportFile);
	    	}
	    	catch (IOException e)
	    	{
	    		e.printStackTrace();
	    		boolreturn = false;
	    	}
		}
    	return boolreturn;
    }
    
    /**
     * Merges backup data into the live databases instead of replacing files. It handles eleven
     * backups in a fixed order, and for each one that passes checkDbIsValid it reads every
     * distinct row, builds the matching model object from named columns and passes it to the
     * adapter's insert method. A section whose backup is missing or invalid is skipped silently.
     * Any exception aborts the remaining sections and returns false, while rows already inserted
     * by earlier sections stay.
     */
    protected static boolean importIntoDb(Context ctx)
    {
    	SQLiteDatabase sqlDb = null;
    	try
    	{
    		// Checked inside the try, so an unmounted card returns false before any file is
    		// touched.
    		if (!SdIsPresent()) return false;

//Import calendar events db    		
      		File importFileCalEvents = new File(DATABASE_DIRECTORY, "calevents.db");
      		// A backup that fails validation just skips this section; validation also opens and
      		// closes the file once before the read below.
      		if (checkDbIsValid(importFileCalEvents))
    		{
      			// Opened read-only so the import cannot change the backup; sqlDb is reused for
      			// every section that follows.
      			sqlDb = SQLiteDatabase.openDatabase(importFileCalEvents.getPath() , null , SQLiteDatabase.OPEN_READONLY);
        		// The distinct flag with a null column list reads every column, and rows identical
        		// in all columns come back only once.
        		Cursor cursorCalEvents = sqlDb.query(true, "table_calevents", null, 
        				null, null, null, null, null, null);
	    		caleventBdd = new CalEventBDD(ctx);
	    		caleventBdd.open();

	    		// getColumnIndexOrThrow throws IllegalArgumentException if the column is absent;
	    		// the outer catch takes it and ends the import. So these names must agree with the
	    		// keys checkDbIsValid checks for the same file.
	    		int shiftdateidColumn = cursorCalEvents.getColumnIndexOrThrow("ShiftDateId");
	    		int eventidColumn = 
	    			cursorCalEvents.getColumnIndexOrThrow("EventId");
	    		
	    		// Puts the cursor before the first row, so the first moveToNext lands on row zero;
	    		// an empty table makes moveToNext false at once and nothing is inserted.
	    		cursorCalEvents.moveToPosition(-1); 
	    		while (cursorCalEvents.moveToNext()) //While there are rows
	    		{
	    			CalEvent calevent = new CalEvent(
	    					cursorCalEvents.getLong(shiftdateidColumn), 
	    		    		cursorCalEvents.getLong(eventidColumn));
	    			// Only ShiftDateId and EventId are carried over; any other column in the
	    			// backup row is not read.
	    			caleventBdd.insertEvent(calevent);
	    		}
	    		cursorCalEvents.close();
	    		caleventBdd.close();
    		}
      		
//Import notes db   		
      		File importFileNotes = new File(DATABASE_DIRECTORY, "note.db");
      		if (checkDbIsValid(importFileNotes))
    		{
      			// Closes the previous section's backup before sqlDb is pointed at the next file;
      			// every later section repeats this step.
      			if (sqlDb != null) sqlDb.close();
      			sqlDb = SQLiteDatabase.openDatabase(importFileNotes.getPath() , null , SQLiteDatabase.OPEN_READONLY);
        		Cursor cursorNotes = sqlDb.query(true, "table_notes", null, 
        				null, null, null, null, null, null);
	    		noteBdd = new NoteBDD(ctx);
	    		noteBdd.open();

	    		int dateColumn = cursorNotes.getColumnIndexOrThrow("Date");
	    		int noteColumn = 
	    			cursorNotes.getColumnIndexOrThrow("Note");
	    		int patternidColumn = 
	    			cursorNotes.getColumnIndexOrThrow("PatternId");
	    		int favoritedColumn = 
	    			cursorNotes.getColumnIndexOrThrow("Favorite");
	    		
	    		cursorNotes.moveToPosition(-1); 
	    		while (cursorNotes.moveToNext()) //While there are rows
	    		{
		    		Note note = new Note(
		    				cursorNotes.getString(dateColumn), 
		    		    	cursorNotes.getString(noteColumn),
		    		    	cursorNotes.getInt(patternidColumn),
		    		    	cursorNotes.getInt(favoritedColumn));
		    			noteBdd.insertNote(note);
	    		}
	    		cursorNotes.close();
	    		noteBdd.close();
    		}
      		
//Import payday db      		
      		File importFilePaydays = new File(DATABASE_DIRECTORY, "payday.db");
      		if (checkDbIsValid(importFilePaydays))
    		{
      			if (sqlDb != null) sqlDb.close();
      			sqlDb = SQLiteDatabase.openDatabase(importFilePaydays.getPath() , null , SQLiteDatabase.OPEN_READONLY);
        		Cursor cursorPaydays = sqlDb.query(true, "table_paydays", null, 
        				null, null, null, null, null, null);
	    		paydayBdd = new PayDayBDD(ctx);
	    		paydayBdd.open();

	    		int dateColumn = cursorPaydays.getColumnIndexOrThrow("Date");
	    		int patternidColumn = 
	    			cursorPaydays.getColumnIndexOrThrow("PatternId");
	    		
	    		cursorPaydays.moveToPosition(-1); 
	    		while (cursorPaydays.moveToNext()) //While there are rows
	    		{
	    			PayDay payday = new PayDay(
	    		    		cursorPaydays.getString(dateColumn), 
	    		    		cursorPaydays.getInt(patternidColumn));
	    			paydayBdd.insertPayDay(payday);
	    		}
	    		cursorPaydays.close();
	    		paydayBdd.close();
    		}
      		
//Import settings db      		
      		File importFileSettings = new File(DATABASE_DIRECTORY, "settings.db");
      		if (checkDbIsValid(importFileSettings))
    		{
      			if (sqlDb != null) sqlDb.close();
      			sqlDb = SQLiteDatabase.openDatabase(importFileSettings.getPath() , null , SQLiteDatabase.OPEN_READONLY);
        		Cursor cursorSettings = sqlDb.query(true, "table_settings", null, 
        				null, null, null, null, null, null);
	    		settingsBdd = new SettingsBDD(ctx);
	    		settingsBdd.open();

	    		// All eleven settings columns must be present; one missing column stops the import
	    		// here, after the earlier sections have already been inserted.
	    		int defaultemailColumn = cursorSettings.getColumnIndexOrThrow("DefaultEmail");
	    		int startofweekColumn = 
	    			cursorSettings.getColumnIndexOrThrow("StartOfWeek");
	    		int timeformatColumn = 
	    			cursorSettings.getColumnIndexOrThrow("TimeFormat");
	    		int dateformatColumn = cursorSettings.getColumnIndexOrThrow("DateFormat");
	    		int defaultpatternColumn = 
	    			cursorSettings.getColumnIndexOrThrow("DefaultPattern");
	    		int setpaydayColumn = cursorSettings.getColumnIndexOrThrow("SetPayDay");
	    		int paydayColumn = cursorSettings.getColumnIndexOrThrow("PayDay");
	    		int paydayperiodColumn = 
	    			cursorSettings.getColumnIndexOrThrow("PayDayPeriod");
	    		int syncColumn = cursorSettings.getColumnIndexOrThrow("Sync");
	    		int currencyColumn = 
	    			cursorSettings.getColumnIndexOrThrow("CurrencySymbol");
	    		int showWeekNumbersColumn = 
	    			cursorSettings.getColumnIndexOrThrow("ShowWeekNumbers");

	    		cursorSettings.moveToPosition(-1); 
	    		while (cursorSettings.moveToNext()) //While there are rows
	    		{
	    			// Each row of table_settings becomes its own insertSettings call; the loop
	    			// does not limit the import to a single row.
	    			Settings settings = new Settings(
	    					cursorSettings.getString(defaultemailColumn),
	    					cursorSettings.getInt(startofweekColumn),
	    					cursorSettings.getInt(timeformatColumn),
	    					cursorSettings.getInt(dateformatColumn),
	    					cursorSettings.getInt(defaultpatternColumn),
	    					cursorSettings.getInt(setpaydayColumn),
	    					cursorSettings.getString(paydayColumn),
	    					cursorSettings.getInt(paydayperiodColumn),
	    					cursorSettings.getInt(syncColumn),
	    					cursorSettings.getInt(currencyColumn),
	    					cursorSettings.getInt(showWeekNumbersColumn)
	    					);
	    			settingsBdd.insertSettings(settings);
	    		}
	    		cursorSettings.close();
	    		settingsBdd.close();
    		}  		

//Import shift category db    		
      		File importFileCategories = new File(DATABASE_DIRECTORY, "categories.db");
      		if (checkDbIsValid(importFileCategories))
    		{
      			if (sqlDb != null) sqlDb.close();
      			sqlDb = SQLiteDatabase.openDatabase(importFileCategories.getPath() , null , SQLiteDatabase.OPEN_READONLY);
        		Cursor cursorShiftCat = sqlDb.query(true, "table_categories", null, 
        				null, null, null, null, null, null);
	    		shiftcatBdd = new ShiftCatBDD(ctx);
	    		shiftcatBdd.open();

	    		int nameColumn = cursorShiftCat.getColumnIndexOrThrow("Name");
	    		int typeColumn = cursorShiftCat.getColumnIndexOrThrow("Type");
	    		int statstypeColumn = 
	    			cursorShiftCat.getColumnIndexOrThrow("StatsType");
	    		
	    		cursorShiftCat.moveToPosition(-1); 
	    		while (cursorShiftCat.moveToNext()) //While there are rows
	    		{
	    			ShiftCat shiftcat = new ShiftCat(
	    		    		cursorShiftCat.getString(nameColumn), 
	    		    		cursorShiftCat.getInt(typeColumn),
	    		    		cursorShiftCat.getInt(statstypeColumn));
	    			shiftcatBdd.insertShiftCat(shiftcat);
	    		}
	    		cursorShiftCat.close();
	    		shiftcatBdd.close();
    		}		
      		
//Import shift dates db      		
      		File importFileDates = new File(DATABASE_DIRECTORY, "dates.db");
      		if (checkDbIsValid(importFileDates))
    		{
      			if (sqlDb != null) sqlDb.close();
      			sqlDb = SQLiteDatabase.openDatabase(importFileDates.getPath() , null , SQLiteDatabase.OPEN_READONLY);
        		Cursor cursorShiftDate = sqlDb.query(true, "table_dates", null, 
        				null, null, null, null, null, null);
	    		shiftdateBdd = new ShiftDateBDD(ctx);
	    		shiftdateBdd.open();

	    		int dateColumn = cursorShiftDate.getColumnIndexOrThrow("Date");
	    		int shifttypeColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("ShiftType");
	    		int commentColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("Comments");
	    		int patternidColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("PatternId");
	    		int starttimeColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("StartTime");
	    		int endtimeColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("EndTime");
	    		int lengthColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("Length");
	    		int gainColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("Gain");
	    		int reminderColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("Reminder");
	    		int tradenameColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("TradeName");
	    		int categoryidColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("CategoryId");
	    		int charidColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("CharId");
	    		int iconnameColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("IconName");
	    		int bgnameColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("BgName");
	    		int nameColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("Name");
	    		int charcolorColumn = 
	    			cursorShiftDate.getColumnIndexOrThrow("CharColor");
	    		
	    		cursorShiftDate.moveToPosition(-1); 
	    		while (cursorShiftDate.moveToNext()) //While there are rows
	    		{
	    			// Sixteen columns feed one ShiftDate. Length and Gain are read as doubles and
	    			// PatternId as a long, with the rest as strings or ints in constructor order.
	    			ShiftDate shiftdate = new ShiftDate(
	    		    		cursorShiftDate.getString(dateColumn),
	    			    	cursorShiftDate.getInt(shifttypeColumn),
	    			    	cursorShiftDate.getString(commentColumn),
	    			    	cursorShiftDate.getLong(patternidColumn),
	    			    	cursorShiftDate.getString(starttimeColumn),
	    			    	cursorShiftDate.getString(endtimeColumn),
	    			    	cursorShiftDate.getDouble(lengthColumn),
	    			    	cursorShiftDate.getDouble(gainColumn),
	    			    	cursorShiftDate.getInt(reminderColumn),
	    			    	cursorShiftDate.getString(tradenameColumn),
	    			    	cursorShiftDate.getInt(categoryidColumn),
	    			    	cursorShiftDate.getString(charidColumn),
	    			    	cursorShiftDate.getString(iconnameColumn),
	    			    	cursorShiftDate.getString(bgnameColumn),
	    			    	cursorShiftDate.getString(nameColumn),
	    			    	cursorShiftDate.getInt(charcolorColumn));
	    			shiftdateBdd.insertShiftDate(shiftdate);
	    		}
	    		cursorShiftDate.close();
	    		shiftdateBdd.close();
    		}
      		
//Import shift patterns db    		
      		File importFilePatterns = new File(DATABASE_DIRECTORY, "patterns.db");
      		if (checkDbIsValid(importFilePatterns))
    		{
      			if (sqlDb != null) sqlDb.close();
      			sqlDb = SQLiteDatabase.openDatabase(importFilePatterns.getPath() , null , SQLiteDatabase.OPEN_READONLY);
        		Cursor cursorPattern = sqlDb.query(true, "table_patterns", null, 
        				null, null, null, null, null, null);
	    		shiftpatternBdd = new ShiftPatternBDD(ctx);
	    		shiftpatternBdd.open();

	    		int nameColumn = cursorPattern.getColumnIndexOrThrow("Name");

	    		cursorPattern.moveToPosition(-1); 
	    		while (cursorPattern.moveToNext()) //While there are rows
	    		{
	    			// Only the Name column is read for a pattern.
	    			ShiftPattern shiftpattern = new ShiftPattern(cursorPattern.getString(nameColumn));
	    			shiftpatternBdd.insertShiftPattern(shiftpattern);
	    		}
	    		cursorPattern.close();
	    		shiftpatternBdd.close();
    		}		
      		
//Import shift rotations db     		
      		File importFileRotations = new File(DATABASE_DIRECTORY, "rotations.db");
      		if (checkDbIsValid(importFileRotations))
    		{
      			if (sqlDb != null) sqlDb.close();
      			sqlDb = SQLiteDatabase.openDatabase(importFileRotations.getPath() , null , SQLiteDatabase.OPEN_READONLY);
        		Cursor cursorShiftRotation = sqlDb.query(true, "table_rotations", null, 
        				null, null, null, null, null, null);
	    		shiftrotationBdd = new ShiftRotationBDD(ctx);
	    		shiftrotationBdd.open();

	    		int nameColumn = cursorShiftRotation.getColumnIndexOrThrow("Name");
	    		int daysColumn = cursorShiftRotation.getColumnIndexOrThrow("Days");
	    		int patternidColumn = 
	    			cursorShiftRotation.getColumnIndexOrThrow("PatternId");
	    		int lastDateColumn = cursorShiftRotation.getColumnIndexOrThrow("LastDate");
	    		int lastNumDayColumn = cursorShiftRotation.getColumnIndexOrThrow("LastNumDay");

	    		cursorShiftRotation.moveToPosition(-1); 
	    		while (cursorShiftRotation.moveToNext()) //While there are rows
	    		{
	    			ShiftRotation shiftrotation = new ShiftRotation(
	    		    		cursorShiftRotation.getString(nameColumn),
	    					cursorShiftRotation.getInt(daysColumn),
	    					cursorShiftRotation.getInt(patternidColumn),
	    					cursorShiftRotation.getString(lastDateColumn),
	    					cursorShiftRotation.getInt(lastNumDayColumn));
	    			shiftrotationBdd.insertShiftRotation(shiftrotation);
	    		}
	    		cursorShiftRotation.close();
	    		shiftrotationBdd.close();
    		}
      		
//Import shift rotations date db    		
      		File importFileRotaDates = new File(DATABASE_DIRECTORY, "rota_date.db");
      		if (checkDbIsValid(importFileRotaDates))
    		{
      			if (sqlDb != null) sqlDb.close();
      			sqlDb = SQLiteDatabase.openDatabase(importFileRotaDates.getPath() , null , SQLiteDatabase.OPEN_READONLY);
        		Cursor cursorShiftRotationDate = sqlDb.query(true, "table_rota_dates", null, 
        				null, null, null, null, null, null);
	    		shiftrotationdateBdd = new ShiftRotationDateBDD(ctx);
	    		shiftrotationdateBdd.open();

	    		int rotationidColumn = 
	    			cursorShiftRotationDate.getColumnIndexOrThrow("RotationId");
	    		int dayColumn = cursorShiftRotationDate.getColumnIndexOrThrow("Day");
	    		int shifttypeColumn = 
	    			cursorShiftRotationDate.getColumnIndexOrThrow("ShiftType");
	    		int patternidColumn = 
	    			cursorShiftRotationDate.getColumnIndexOrThrow("PatternId");

	    		cursorShiftRotationDate.moveToPosition(-1); 
	    		while (cursorShiftRotationDate.moveToNext()) //While there are rows
	    		{
	    			// All four values, including RotationId and PatternId, are passed on as stored
	    			// in the backup.
	    			ShiftRotationDate shiftrotationdate = new ShiftRotationDate(
	    		    		cursorShiftRotationDate.getInt(rotationidColumn),
	    					cursorShiftRotationDate.getInt(dayColumn),
	    					cursorShiftRotationDate.getInt(shifttypeColumn),
	    					cursorShiftRotationDate.getInt(patternidColumn));
	    			shiftrotationdateBdd.insertShiftRotationDate(shiftrotationdate);
	    		}
	    		cursorShiftRotationDate.close();
	    		shiftrotationdateBdd.close();
    		}  
      		
//Import shift types db    		
      		File importFileTypes = new File(DATABASE_DIRECTORY, "types.db");
      		if (checkDbIsValid(importFileTypes))
    		{
      			if (sqlDb != null) sqlDb.close();
      			sqlDb = SQLiteDatabase.openDatabase(importFileTypes.getPath() , null , SQLiteDatabase.OPEN_READONLY);
        		Cursor cursorShiftType = sqlDb.query(true, "table_types", null, 
        				null, null, null, null, null, null);
	    		shifttypeBdd = new ShiftTypeBDD(ctx);
	    		shifttypeBdd.open();

	    		int nameColumn = cursorShiftType.getColumnIndexOrThrow("Name");
	    		int charidColumn = cursorShiftType.getColumnIndexOrThrow("CharId");
	    		int iconidColumn = cursorShiftType.getColumnIndexOrThrow("IconId");
	    		int bgidColumn = cursorShiftType.getColumnIndexOrThrow("BgId");
	    		int starttimeColumn = 
	    			cursorShiftType.getColumnIndexOrThrow("StartTime");
	    		int endtimeColumn = cursorShiftType.getColumnIndexOrThrow("EndTime");
	    		int lengthColumn = cursorShiftType.getColumnIndexOrThrow("Length");
	    		int patternidColumn = 
	    			cursorShiftType.getColumnIndexOrThrow("PatternId");
	    		int categoryidColumn = 
	    			cursorShiftType.getColumnIndexOrThrow("CategoryId");
	    		int gainColumn = cursorShiftType.getColumnIndexOrThrow("Gain");
	    		int iconnameColumn = 
	    			cursorShiftType.getColumnIndexOrThrow("IconName");
	    		int bgnameColumn = cursorShiftType.getColumnIndexOrThrow("BgName");
	    		int charcolorColumn = cursorShiftType.getColumnIndexOrThrow("CharColor");
	    		
	    		cursorShiftType.moveToPosition(-1); 
	    		while (cursorShiftType.moveToNext()) //While there are rows
	    		{
	    			// Thirteen columns feed one ShiftType. Length and Gain are doubles, while
	    			// IconId, BgId, PatternId, CategoryId and CharColor are ints.
	    			ShiftType shifttype = new ShiftType(
	    		    		cursorShiftType.getString(nameColumn),
	    			    	cursorShiftType.getString(charidColumn),
	    			    	cursorShiftType.getInt(iconidColumn),
	    			    	cursorShiftType.getInt(bgidColumn),
	    			    	cursorShiftType.getString(starttimeColumn),
	    			    	cursorShiftType.getString(endtimeColumn),
	    			    	cursorShiftType.getDouble(lengthColumn),
	    			    	cursorShiftType.getInt(patternidColumn),
	    			    	cursorShiftType.getInt(categoryidColumn),
	    			    	cursorShiftType.getDouble(gainColumn),
	    			    	cursorShiftType.getString(iconnameColumn),
	    			    	cursorShiftType.getString(bgnameColumn),
	    			    	cursorShiftType.getInt(charcolorColumn));
	    			shifttypeBdd.insertShiftType(shifttype);
	    		}
	    		cursorShiftType.close();
	    		shifttypeBdd.close();
    		}    			
      		
//Import holidays db      		
      		File importFileHolidays = new File(DATABASE_DIRECTORY, "holidays.db");
      		// Holidays come last; their columns are checked against the inline list in
      		// checkDbIsValid rather than an adapter constant.
      		if (checkDbIsValid(importFileHolidays))
    		{
      			if (sqlDb != null) sqlDb.close();
      			sqlDb = SQLiteDatabase.openDatabase(importFileHolidays.getPath() , null , SQLiteDatabase.OPEN_READONLY);
        		Cursor cursorHoliday = sqlDb.query(true, "table_holidays", null, 
        				null, null, null, null, null, null);
	    		holidayBdd = new HolidayBDD(ctx);
	    		holidayBdd.open();

	    		int nameColumn = cursorHoliday.getColumnIndexOrThrow("Name");
	    		int typeColumn = cursorHoliday.getColumnIndexOrThrow("Type");
	    		int dateColumn = cursorHoliday.getColumnIndexOrThrow("Date");
	    		int showColumn = cursorHoliday.getColumnIndexOrThrow("Show");
	    		int recurringColumn = cursorHoliday.getColumnIndexOrThrow("Recurring");
	    		
	    		cursorHoliday.moveToPosition(-1); 
	    		while (cursorHoliday.moveToNext()) //While there are rows
	    		{
	    			Holiday holiday = new Holiday(
	    					cursorHoliday.getString(nameColumn),
	    					cursorHoliday.getInt(typeColumn),
	    					cursorHoliday.getString(dateColumn),
	    					cursorHoliday.getInt(showColumn),
	    					cursorHoliday.getInt(recurringColumn)
	    					);
	    			holidayBdd.insertHoliday(holiday);
	    		}
	    		cursorHoliday.close();
	    		holidayBdd.close();
    		} 
	    	// Closes whichever backup was opened last; each earlier one was closed just before the
	    	// next openDatabase.
	    	sqlDb.close();
	    	return true;
    	}
        	catch (Exception e)
    	{
    		// Any failure from opening, querying, column lookup or insertion lands here.
    		e.printStackTrace();
    		return false;
    	}
    }
    
    /**
     * Confirms that a backup file is a readable SQLite database holding the table expected for its
     * file name, with every expected column. The name is matched case-insensitively to one table
     * and one key list, then the file is opened read-only and queried, and each key is looked up
     * on the cursor. A missing column gives IllegalArgumentException, and an unopenable file or
     * absent table gives SQLiteException. Both, like any other exception, turn into false.
     */
    protected static boolean checkDbIsValid(File db)
	{
		boolean boolreturn;
		String tablename = null;
		String[] keys = null;
		
		try
		{
			// Example: NOTE.DB matches note.db and is checked against table_notes with
			// NoteBDD.ALL_COLUMN_KEYS. A name matching none of these leaves tablename and keys
			// null, and any exception that follows is caught below and yields false.
			if (db.getName().equalsIgnoreCase("calevents.db"))
			{
				tablename = "table_calevents";
				keys = CalEventBDD.ALL_COLUMN_KEYS;
			}
			else if (db.getName().equalsIgnoreCase("note.db"))
			{
				tablename = "table_notes";
				keys = NoteBDD.ALL_COLUMN_KEYS;
			}
			else if (db.getName().equalsIgnoreCase("payday.db"))
			{
				tablename = "table_paydays";
				keys = PayDayBDD.ALL_COLUMN_KEYS;
			}
			else if (db.getName().equalsIgnoreCase("settings.db"))
			{
				tablename = "table_settings";
				keys = SettingsBDD.ALL_COLUMN_KEYS;
			}
			else if (db.getName().equalsIgnoreCase("categories.db"))
			{
				tablename = "table_categories";
				keys = ShiftCatBDD.ALL_COLUMN_KEYS;
			}
			else if (db.getName().equalsIgnoreCase("dates.db"))
			{
				tablename = "table_dates";
				keys = ShiftDateBDD.ALL_COLUMN_KEYS;
			}
			else if (db.getName().equalsIgnoreCase("patterns.db"))
			{
				tablename = "table_patterns";
				keys = ShiftPatternBDD.ALL_COLUMN_KEYS;
			}
			else if (db.getName().equalsIgnoreCase("rotations.db"))
			{
				tablename = "table_rotations";
				keys = ShiftRotationBDD.ALL_COLUMN_KEYS;
			}
			else if (db.getName().equalsIgnoreCase("rota_date.db"))
			{
				tablename = "table_rota_dates";
				keys = ShiftRotationDateBDD.ALL_COLUMN_KEYS;
			}
			else if (db.getName().equalsIgnoreCase("types.db"))
			{
				tablename = "table_types";
				keys = ShiftTypeBDD.ALL_COLUMN_KEYS;
			}
			else if (db.getName().equalsIgnoreCase("holidays.db"))
			{
				tablename = "table_holidays";
				// This inline list matches the five columns importIntoDb reads from
				// table_holidays.
				keys = new String[] {"Name", "Type", "Date", "Show", "Recurring"};
			}
	    	// Opening read-only means validation never alters the backup file.
	    	SQLiteDatabase sqlDb = SQLiteDatabase.openDatabase(db.getPath() , null , SQLiteDatabase.OPEN_READONLY);
	    	Cursor cursor = null;
	    	try
	    	{
	    		// Column names come from the query's result set, so the loop below checks them
	    		// even when the table has no rows.
	    		cursor = sqlDb.query(true, tablename, null, null, null, null, null, null, null);
	    		// Throws IllegalArgumentException if an expected column is missing
	    		for (String key:keys)
	    		{
	    			cursor.getColumnIndexOrThrow(key);
	    		}
	    	}
	    	finally
	    	{
	    		// Runs on success and on failure, so the cursor and database are closed before any
	    		// exception reaches the catches below.
	    		if (cursor != null) cursor.close();
	    		sqlDb.close();
	    	}
			boolreturn = true;
		}
		catch (IllegalArgumentException e)
		{
			Log.d(TAG, "Database valid but not the right type");
			e.printStackTrace();
			boolreturn = false;
		}
		catch (SQLiteException e)
		{
			Log.d(TAG, "Database file is invalid.");
			e.printStackTrace();
			boolreturn = false;
		}
		catch (Exception e)
		{
			// Any other exception also becomes false, so the method never throws to its caller.
			Log.d(TAG, "checkDbIsValid encountered an exception");
			e.printStackTrace();
			boolreturn = false;
		}
		
    	return boolreturn;
    }
	
    /**
     * Replaces dst with the full contents of src through NIO channels. A missing src throws before
     * anything is opened for writing, so dst is untouched. If opening dst fails, the finally block
     * still closes the source channel.
     */
    private static void copyFile(File src, File dst) throws IOException
    {
    	FileChannel inChannel = new FileInputStream(src).getChannel();
    	FileChannel outChannel = null;
    	try
    	{
    		// FileOutputStream without append truncates dst, so a longer old file leaves no
    		// trailing bytes.
    		outChannel = new FileOutputStream(dst).getChannel();
    		// Asks for the whole source, from offset zero to its current size, in a single call.
    		inChannel.transferTo(0, inChannel.size(), outChannel);
    	}
    	finally
    	{
    		if (inChannel != null)
    			inChannel.close();
    		if (outChannel != null)
    			outChannel.close();
    	}
    }
    
	/**
	 * True only when the state is exactly MEDIA_MOUNTED. A read-only mount or an absent card gives
	 * false, which makes export, restore and import all return false at once.
	 */
	public static boolean SdIsPresent()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
