/*
 * Keeps shift patterns as rows of table_patterns mapped to Group objects, whose id field carries
 * the Flag column. A selected position is kept separately in the default SharedPreferences. open
 * sets both the database and the preferences, so it must run before any other method. Patterns
 * leave as "rowId;name" strings, and markPatternsSynced takes flagged ones back to set Flag 1 and
 * Has_never_sync 0. clear and deletePattern record the ids of rows with Has_never_sync 0 through
 * the inherited insertDeleted, tagged TABLE_PATTERNS, and clear keeps the row with _id 1.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import app.schedule.model.CategoryResponse;
import app.schedule.model.DeletedRecord;
import model.Group;

import java.util.ArrayList;
import java.util.List;

public class PatternDao extends DeletedDao {

    private SQLiteDatabase database;
    private PatternDbHelper dbHelper;
    /**
     * Set in open; getSelectedPos and saveSelectedPos read it.
     */
    SharedPreferences preferences;

    public static final Object EMPTY_ARGS[] = {};
    /**
     * cursorToPattern reads by position: 0 is _id, 1 is Name, 2 is Flag.
     */
    public static final String COLUMNS[] = {
            PatternDbHelper.PRIMARY_COLUMN_NAME, PatternDbHelper.NAME_COLUMN_NAME,PatternDbHelper.FLAG_COLUMN_NAME};

    public PatternDao(Context context) {
        super(context);
        // open needs this context to reach the default SharedPreferences.
        this.context = context;
        dbHelper = PatternDbHelper.getInstance(context, PatternDbHelper.DATABASE_NAME, null, PatternDbHelper.DATABASE_VERSION);
    }

    /**
     * Maps only the first row into a Group, with Flag in its id field, and closes the cursor on
     * both paths. Returns null when nothing matched.
     */
    private Group cursorToPattern(Cursor cursor) {
        if(cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();

        Group pattern = new Group();
        pattern.setRowId(cursor.getInt(0));
        pattern.setName(cursor.getString(1));
        pattern.setId(cursor.getInt(2));

        cursor.close();

        return pattern;
    }

    private Group findPatternByName(String name){
        Log.d("get pattern with name ","differeng"+name);
        // LIKE here matches ASCII letters regardless of case and treats % and _ in name as
        // wildcards; only the first match is returned.
        Cursor cursor = database.query(PatternDbHelper.TABLE_NAME,COLUMNS,PatternDbHelper.NAME_COLUMN_NAME+" LIKE ?",new String[]{String.valueOf(name)},null,null,null);

        return cursorToPattern(cursor);
    }

    @Override
    public void close() {
        database.close();
        super.close();
    }

    @Override
    public int clear() {
        // Row 1 is left out here and in the delete below. Of the rest, only rows with
        // Has_never_sync 0 are recorded.
        Cursor cursor = database.rawQuery("SELECT * FROM "+PatternDbHelper.TABLE_NAME+" WHERE "+PatternDbHelper.PRIMARY_COLUMN_NAME+" !="+" 1 AND "+PatternDbHelper.HAS_NEVER_SYNC_COLUMN_NAME+" = 0 ",null);
        if(cursor.moveToFirst()){
            do {
                Log.d("insert in  delete data","shift pattern id "+cursor.getLong(0));
                super.insertDeleted(new DeletedRecord(-1,cursor.getLong(0),"TABLE_PATTERNS"));

            }while (cursor.moveToNext());
        }
        cursor.close();
        // Removes every row except _id 1, including never-synced rows that were not recorded.
        // Unlike CategoryDao.clear, sqlite_sequence is left alone, so new ids continue past the
        // deleted ones.
        return database.delete(PatternDbHelper.TABLE_NAME, PatternDbHelper.PRIMARY_COLUMN_NAME+" !=" + " 1", null);
    }

    @Override
    public void open() {
        super.open();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns an empty list when no row has this Flag value.
     */
    public List<String> getPatternStringsByFlag(int flag) {
        List<String> patterns = new ArrayList<String>();

        Cursor cursor = database.query(PatternDbHelper.TABLE_NAME, COLUMNS, PatternDbHelper.FLAG_COLUMN_NAME+" = "+flag, null, null, null, null);
        if (cursor.moveToFirst())
            do{
                // Each entry has the form "rowId;name". markPatternsSynced reads index 0 after
                // splitting on ";".
                String pattern= cursor.getString(0)+";"+cursor.getString(1);
                patterns.add(pattern);
            }while(cursor.moveToNext());

        if(!cursor.isClosed())
            cursor.close();
        return patterns;
    }

    public Group getPattern(int id) {
        Cursor cursor = database.query(PatternDbHelper.TABLE_NAME, COLUMNS, PatternDbHelper.PRIMARY_COLUMN_NAME + " = "
                + id, null, null, null, null);

        return cursorToPattern(cursor);
    }

    public int getSelectedPos() {
        // Returns 1 until saveSelectedPos has stored a value.
        return preferences.getInt("selectedPos", 1);
    }

    /**
     * _id comes from AUTOINCREMENT and Has_never_sync takes its default of 1. insertOrThrow throws
     * SQLException instead of returning -1 on failure.
     */
    public long insertPattern(Group pattern) {
        ContentValues values = new ContentValues();
        values.put(PatternDbHelper.NAME_COLUMN_NAME, pattern.getName());
        Log.d("pattern name ","saving in database"+pattern.getName());
        values.put(PatternDbHelper.FLAG_COLUMN_NAME,pattern.getId());

        return database.insertOrThrow(PatternDbHelper.TABLE_NAME, null, values);
    }

    public long insertPatternFromSync(CategoryResponse.CategoryRow pattern,int hasNeverSync) {
        ContentValues values = new ContentValues();
        values.put(PatternDbHelper.PRIMARY_COLUMN_NAME, pattern.getRowId());
        // Semicolons are replaced so the ";"-joined strings keep the id at index 0 and the name at
        // index 1; for example "A;B" is stored as "A~semicolon~B".
        values.put(PatternDbHelper.NAME_COLUMN_NAME, pattern.getName().contains(";")?pattern.getName().replace(";","~semicolon~"):pattern.getName());
        values.put(PatternDbHelper.FLAG_COLUMN_NAME,pattern.getId());
        values.put(PatternDbHelper.HAS_NEVER_SYNC_COLUMN_NAME, hasNeverSync);

        return database.insertOrThrow(PatternDbHelper.TABLE_NAME, null, values);
    }

    /**
     * With delete_flag false, or for a row never synced, the row is removed without a record.
     * Returns the number of rows deleted, 0 or 1.
     */
    public int deletePattern(int id,boolean delete_flag) {
        if(delete_flag) {
            String query = "SELECT * FROM " + PatternDbHelper.TABLE_NAME + " WHERE " + PatternDbHelper.PRIMARY_COLUMN_NAME + " = " + id + " AND " + PatternDbHelper.HAS_NEVER_SYNC_COLUMN_NAME + " = 0 ";
            Cursor cursor = database.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do {
                    Log.d("insert in  delete data","shift pattern single id "+cursor.getLong(0));
                    super.insertDeleted(new DeletedRecord(-1,cursor.getLong(0),"TABLE_PATTERNS"));

                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        return database.delete(PatternDbHelper.TABLE_NAME, PatternDbHelper.PRIMARY_COLUMN_NAME + " = " + id, null);
    }

    /**
     * Same "rowId;name" format as getPatternStringsByFlag, over every row including row 1.
     */
    public List<String> getAllPatterns() {
        List<String> patterns = new ArrayList<String>();

        Cursor cursor = database.query(PatternDbHelper.TABLE_NAME, COLUMNS, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                String pattern = cursor.getString(0) + ";" + cursor.getString(1);
                patterns.add(pattern);
            } while (cursor.moveToNext());
        }

        if(!cursor.isClosed())
            cursor.close();
        return patterns;
    }

    /**
     * Every row except the one whose _id equals id, in the same "rowId;name" format.
     */
    public List<String> getOtherPatterns(int id) {
        List<String> patterns = new ArrayList<String>();

        Cursor cursor = database.query(PatternDbHelper.TABLE_NAME, COLUMNS,
                PatternDbHelper.PRIMARY_COLUMN_NAME + " != " + id, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                String pattern = cursor.getString(0) + ";" + cursor.getString(1);
                patterns.add(pattern);
            } while (cursor.moveToNext());
        }

        if(!cursor.isClosed())
            cursor.close();
        return patterns;
    }

    public void saveSelectedPos(int pos) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("selectedPos", pos);

        // commit writes the value synchronously before returning; its boolean result is not
        // checked.
        editor.commit();
    }

    /**
     * Overwrites Name and Flag only and leaves Has_never_sync unchanged. Returns the number of
     * rows updated.
     */
    public int updatePattern(int id,Group pattern) {
        ContentValues values = new ContentValues();
        values.put(PatternDbHelper.NAME_COLUMN_NAME, pattern.getName());
        values.put(PatternDbHelper.FLAG_COLUMN_NAME,pattern.getId());

        return database.update(PatternDbHelper.TABLE_NAME, values, PatternDbHelper.PRIMARY_COLUMN_NAME + " = " + id, null);
    }

    /**
     * Each entry must have the form from getPatternStringsByFlag. Entries whose row is no longer in the
     * table are skipped. Sets Flag to 1 and Has_never_sync to 0 for each matched row.
     */
    public void markPatternsSynced(List<String> patterns){
        for(int i = 0;i<patterns.size();i++){
            Group pattern = getPattern(Integer.parseInt(patterns.get(i).split(";")[0]));
            if(pattern == null)
                continue;
            pattern.setId(1);

            ContentValues values = new ContentValues();
            // Name is written back unchanged, so only Flag and Has_never_sync differ after the
            // update.
            values.put(PatternDbHelper.PRIMARY_COLUMN_NAME, pattern.getRowId());
            values.put(PatternDbHelper.NAME_COLUMN_NAME, pattern.getName());
            values.put(PatternDbHelper.FLAG_COLUMN_NAME,pattern.getId());
            values.put(PatternDbHelper.HAS_NEVER_SYNC_COLUMN_NAME, 0);

            database.update(PatternDbHelper.TABLE_NAME,values,PatternDbHelper.PRIMARY_COLUMN_NAME+" = "+pattern.getRowId(), null);

        }
    }
}
