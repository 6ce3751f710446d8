/*
 * Stores categories as rows of table_categories, each mapped to a StatsEntry whose id field
 * carries the Flag column, and offers lookups, inserts, updates and deletes over a database taken
 * from the shared CategoryDbHelper. The database field is set only in open, so open must run
 * before any other call, and close releases it. Rows leave this class as
 * "rowId;name;type;statsType" strings. getCategoryStringsByFlag supplies such strings to a sync
 * step, and markCategoriesSynced takes them back to set Flag 1 and Has_never_sync 0. clear and
 * deleteCategory record the ids of rows with Has_never_sync 0 through the inherited insertDeleted,
 * tagged TABLE_CATEGORIES, before removing the rows.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.schedule.model.DeletedRecord;
import app.schedule.model.ShiftTypeResponse;
import model.StatsEntry;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao extends DeletedDao {

    /**
     * Shared helper from CategoryDbHelper.getInstance, so every CategoryDao opens the same
     * categories.db.
     */
    private CategoryDbHelper dbHelper;
    /**
     * Null until open runs; every query and write below goes through it.
     */
    private SQLiteDatabase database;

    public static final Object EMPTY_ARGS [] = {};

    /**
     * cursorToCategory reads these columns by position (0 to 4) and the string builders read
     * positions 0 to 3, so reordering this array changes what lands in each field.
     */
    public static final String COLUMNS[] = {
            CategoryDbHelper.PRIMARY_COLUMN_NAME,
            CategoryDbHelper.NAME_COLUMN_NAME,
            CategoryDbHelper.TYPE_COLUMN_NAME,
            CategoryDbHelper.STATS_TYPE_COLUMN_NAME,
            CategoryDbHelper.FLAG_COLUMN_NAME
    };

    public CategoryDao(Context context) {
        super(context);

        // getInstance builds the helper only on its first call; the context, name and version
        // passed by later calls are not used.
        dbHelper = CategoryDbHelper.getInstance(context, CategoryDbHelper.DATABASE_NAME, null, CategoryDbHelper.DATABASE_VERSION);
    }

    /**
     * Maps only the first row and closes the cursor on both paths, so callers must not touch the
     * cursor afterwards. Returns null when the query matched nothing.
     */
    private StatsEntry cursorToCategory(Cursor cursor) {
        if(cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();

        StatsEntry category = new StatsEntry();
        category.setRowId(cursor.getInt(0));
        category.setName(cursor.getString(1));
        category.setType(cursor.getInt(2));
        category.setStatsType(cursor.getInt(3));
        // The Flag column is carried in the StatsEntry id field, and insertCategory and
        // updateCategory write getId() back into Flag.
        category.setId(cursor.getInt(4));

        cursor.close();

        return category;
    }

    @Override
    public void close() {
        // Closes this DAO's database before the inherited close runs.
        database.close();
        super.close();
    }

    @Override
    public int clear() {

        // Picks rows with Flag 1 that have been synced (Has_never_sync 0); only these are recorded
        // as deleted. Rows never synced are removed below without a record.
        Cursor cursor = database.rawQuery("SELECT * FROM "+CategoryDbHelper.TABLE_NAME+" WHERE "+CategoryDbHelper.FLAG_COLUMN_NAME+" = 1 AND "+CategoryDbHelper.HAS_NEVER_SYNC_COLUMN_NAME+" = 0 ",null);
        if(cursor.moveToFirst()){
            do {
                // SELECT * returns columns in table order, and _id is the first column both when
                // the table is created and after an upgrade, because ALTER TABLE appends columns.
                // So getLong(0) is the row id.
                super.insertDeleted(new DeletedRecord(-1,cursor.getLong(0),"TABLE_CATEGORIES"));

            }while (cursor.moveToNext());
        }
        cursor.close();

        // A null where clause removes every row, including the unrecorded ones.
        int delete = database.delete(CategoryDbHelper.TABLE_NAME, null, null);
        // Removes the AUTOINCREMENT counter for this table from sqlite_sequence, so the next
        // insert into the now empty table gets _id 1 again instead of continuing past the old
        // maximum.
        database.execSQL("Delete from sqlite_sequence where name= 'table_categories'");
        return delete;
    }

    @Override
    public void open() {
        super.open();
        // The inherited open runs first, then the writable database is obtained for this table.
        database = dbHelper.getWritableDatabase();
    }

    public StatsEntry getCategory(int id) {
        // The id is an int, so it is concatenated into the selection without quoting.
        Cursor cursor = database.query(CategoryDbHelper.TABLE_NAME, COLUMNS, CategoryDbHelper.PRIMARY_COLUMN_NAME + " = "
                + id, null, null, null, null);
        return cursorToCategory(cursor);    }

    public StatsEntry getCategoryByName(String name){
        // SQLite LIKE matches ASCII letters regardless of case, and any % or _ in name act as
        // wildcards. When several rows match, cursorToCategory returns only the first.
        Cursor cursor = database.query(CategoryDbHelper.TABLE_NAME, COLUMNS, CategoryDbHelper.NAME_COLUMN_NAME+" LIKE ?", new String[]{String.valueOf(name)}, null, null, null);


        return cursorToCategory(cursor);
    }

    /**
     * Returns an empty list when no row has this Flag value.
     */
    public List<String> getCategoryStringsByFlag(int flag) {
        List<String> categories = new ArrayList<String>();

        Cursor cursor = database.query(CategoryDbHelper.TABLE_NAME, COLUMNS, CategoryDbHelper.FLAG_COLUMN_NAME+" = "+flag, null, null, null, null);
        if (cursor.moveToFirst())
            do{
                // Each entry has the form "rowId;name;type;statsType", without Flag.
                // markCategoriesSynced splits on ";" and reads index 0 as the row id.
                String category= cursor.getString(0)+";"+cursor.getString(1)+";"
                        +cursor.getString(2)
                        +";"+cursor.getString(3);
                categories.add(category);
            }while(cursor.moveToNext());

        // The cursor is still open here, so this closes it.
        if(!cursor.isClosed())
            cursor.close();
        return categories;
    }

    /**
     * _id is left out so AUTOINCREMENT assigns it, and Has_never_sync takes its table default of
     * 1. SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
     */
    public long insertCategory(StatsEntry category) {
        ContentValues values = new ContentValues();
        values.put(CategoryDbHelper.NAME_COLUMN_NAME, category.getName());
        values.put(CategoryDbHelper.TYPE_COLUMN_NAME, category.getType());
        values.put(CategoryDbHelper.STATS_TYPE_COLUMN_NAME, category.getStatsType());
        values.put(CategoryDbHelper.FLAG_COLUMN_NAME, category.getId());

        return database.insert(CategoryDbHelper.TABLE_NAME, null, values);
    }

    /**
     * Keeps the row id supplied by the sync row as _id. insertOrThrow throws an SQLException
     * instead of returning -1, for example when that _id already exists. The caller decides
     * Has_never_sync.
     */
    public long insertCategoryFromSync(ShiftTypeResponse.ShiftTypeRow category,int hasNeverSync) {
        ContentValues values = new ContentValues();
        values.put(CategoryDbHelper.PRIMARY_COLUMN_NAME, category.getRowId());
        values.put(CategoryDbHelper.NAME_COLUMN_NAME, category.getName());
        values.put(CategoryDbHelper.TYPE_COLUMN_NAME, category.getType());
        values.put(CategoryDbHelper.STATS_TYPE_COLUMN_NAME, category.getStats());
        values.put(CategoryDbHelper.FLAG_COLUMN_NAME, category.getId());
        values.put(CategoryDbHelper.HAS_NEVER_SYNC_COLUMN_NAME, hasNeverSync);


        return database.insertOrThrow(CategoryDbHelper.TABLE_NAME, null, values);
    }

    /**
     * With delete_flag false the row is removed without a deleted record. Returns the number of
     * rows removed: 0 if no row had this id, at most 1 since _id is the primary key.
     */
    public int deleteCategory(long id,boolean delete_flag) {

        if(delete_flag) {
            // A row inserted with Has_never_sync 1 is not recorded, even when delete_flag is true.
            String query = "SELECT * FROM " + CategoryDbHelper.TABLE_NAME + " WHERE " + CategoryDbHelper.PRIMARY_COLUMN_NAME + " = " + id + " AND " + CategoryDbHelper.HAS_NEVER_SYNC_COLUMN_NAME + " = 0 ";
            Cursor cursor = database.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do {
                    super.insertDeleted(new DeletedRecord(-1,cursor.getLong(0),"TABLE_CATEGORIES"));

                }while (cursor.moveToNext());
            }
            cursor.close();
        }

        return database.delete(CategoryDbHelper.TABLE_NAME, CategoryDbHelper.PRIMARY_COLUMN_NAME + " = " + id, null);
    }

    /**
     * Same string format as getCategoryStringsByFlag, over every row regardless of Flag.
     */
    public List<String> getAllCategories() {
        List<String> categories = new ArrayList<String>();

        Cursor cursor = database.query(CategoryDbHelper.TABLE_NAME, COLUMNS, null, null, null, null, null);
        if (cursor.moveToFirst())
            do{
                String category= cursor.getString(0)+";"+cursor.getString(1)+";"
                        +cursor.getString(2)
                        +";"+cursor.getString(3);
                categories.add(category);
            }while(cursor.moveToNext());

        if(!cursor.isClosed())
            cursor.close();
        return categories;
    }

    /**
     * Returns rows whose StatsType is anything other than 0 or 1, in the same
     * "rowId;name;type;statsType" format.
     */
    public List<String> getCustomCategories() {
        List<String> categories = new ArrayList<String>();

        Cursor cursor = database.query(CategoryDbHelper.TABLE_NAME, COLUMNS, CategoryDbHelper.STATS_TYPE_COLUMN_NAME + " != 0 AND "
                + CategoryDbHelper.STATS_TYPE_COLUMN_NAME + " != 1", null, null, null, null);
        if (cursor.moveToFirst())
            do{
                String category= cursor.getString(0)+";"+cursor.getString(1)+";"
                        +cursor.getString(2)
                        +";"+cursor.getString(3);
                categories.add(category);
            }while(cursor.moveToNext());

        if(!cursor.isClosed())
            cursor.close();
        return categories;
    }

    /**
     * Overwrites name, type, stats type and Flag of the row with this _id and leaves
     * Has_never_sync as it is. Returns the count of rows changed, 0 if the id is absent.
     */
    public int updateCategory(long id, StatsEntry category) {
        ContentValues values = new ContentValues();
        values.put(CategoryDbHelper.NAME_COLUMN_NAME, category.getName());
        values.put(CategoryDbHelper.TYPE_COLUMN_NAME, category.getType());
        values.put(CategoryDbHelper.STATS_TYPE_COLUMN_NAME, category.getStatsType());
        values.put(CategoryDbHelper.FLAG_COLUMN_NAME, category.getId());

        return database.update(CategoryDbHelper.TABLE_NAME, values, CategoryDbHelper.PRIMARY_COLUMN_NAME + " = " + id, null);
    }


    /**
     * Each entry must have the form from getCategoryStringsByFlag, and its row must still be in the table,
     * or the lookup returns null. Sets Flag to 1 and Has_never_sync to 0 for each matched row.
     */
    public void markCategoriesSynced(List<String> categories){
        for(int i = 0;i<categories.size();i++){
            // Index 0 of the split entry is the row id. Integer.parseInt throws
            // NumberFormatException if that field is not an integer.
            StatsEntry category = getCategory(Integer.parseInt(categories.get(i).split(";")[0]));
            category.setId(1);

            ContentValues values = new ContentValues();
            // Every column is written back with the value just read, so only Flag and
            // Has_never_sync actually change.
            values.put(CategoryDbHelper.PRIMARY_COLUMN_NAME, category.getRowId());
            values.put(CategoryDbHelper.FLAG_COLUMN_NAME, category.getId());
            values.put(CategoryDbHelper.NAME_COLUMN_NAME,category.getName());
            values.put(CategoryDbHelper.STATS_TYPE_COLUMN_NAME,category.getStatsType());
            values.put(CategoryDbHelper.TYPE_COLUMN_NAME,category.getType());
            values.put(CategoryDbHelper.HAS_NEVER_SYNC_COLUMN_NAME,0);

            database.update(CategoryDbHelper.TABLE_NAME,values,CategoryDbHelper.PRIMARY_COLUMN_NAME+" = "+category.getRowId(), null);

        }
    }
}
