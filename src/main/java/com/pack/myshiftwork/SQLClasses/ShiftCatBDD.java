package com.pack.myshiftwork.SQLClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pack.myshiftwork.Entities.ShiftCategoriesEnt;
import com.pack.myshiftwork.Entities.SyncDeletedObject;
import com.pack.myshiftwork.ShiftCat;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class is responsible for saving shift categories offline
 */
public class ShiftCatBDD extends SyncDeletedBDD {
    private static final int VERSION_BDD = 2;

    public static final Object [] dbLock = new Object[0];

    public static final String TABLE_CATEGORIES = "table_categories";

    private static final String COL_ID = "_id";
    private static final int NUM_COL_ID = 0;

    private static final String COL_NAME = "Name";
    private static final int NUM_COL_NAME = 1;

    private static final String COL_TYPE = "Type";
    private static final int NUM_COL_TYPE = 2;

    private static final String COL_STATSTYPE = "StatsType";
    private static final int NUM_COL_STATSTYPE = 3;

    private static final String COL_FLAG = "Flag";
    private static final int NUM_COL_FLAG = 4;


    public static final String [] ALL_COLUMN_KEYS = {COL_ID, COL_NAME, COL_TYPE, COL_STATSTYPE, COL_FLAG};
    public static final String NOM_BDD = "categories.db";

    private SQLiteDatabase bdd;

    private ShiftCatSQLite shiftCatSQLite;

    ShiftCat cat;

    public ShiftCatBDD(Context context){
        super(context);
        shiftCatSQLite = new ShiftCatSQLite(context, NOM_BDD, null, VERSION_BDD);
    }

    /**
     * The parent's database is opened first and closed last, so both stay usable for the whole
     * span between open and close.
     */
    @Override
    public void open(){
        super.open();
        bdd = shiftCatSQLite.getWritableDatabase();
    }

    @Override
    public void close(){
        bdd.close();
        super.close();
    }

    @Override
    public SQLiteDatabase getBDD(){
        return bdd;
    }

    public long insertShiftCat(ShiftCat cat){

        ContentValues values = new ContentValues();
        values.put(COL_NAME, cat.getName());
        values.put(COL_TYPE, cat.getType());
        values.put(COL_STATSTYPE, cat.getStatsType());
        values.put(COL_FLAG, cat.getFlag());

        return bdd.insert(TABLE_CATEGORIES, null, values);
    }

    /**
     * The id comes from the entity and is not generated. Android's insert returns -1 instead of
     * throwing when a row with that id already exists.
     */
    public long insertShiftCatUsingShiftCatEnt(ShiftCategoriesEnt.Datum cat){

        ContentValues values = new ContentValues();
        values.put(COL_ID, cat.getCOLID());
        values.put(COL_NAME, cat.getCOLNAME());
        values.put(COL_TYPE, cat.getCOLTYPE());
        values.put(COL_STATSTYPE, cat.getCOLSTATS());
        values.put(COL_FLAG, cat.getFlag());

        return bdd.insert(TABLE_CATEGORIES, null, values);
    }



    /**
     * The row is found by the entity's own id, and that id is rewritten to the same value. The int
     * row count is widened to long, and it is 0 if the id is absent.
     */
    public long updateShiftRotationUsingShiftPatternEnt(ShiftCategoriesEnt.Datum cat) throws SQLiteConstraintException {

        ContentValues values = new ContentValues();
        values.put(COL_ID, cat.getCOLID());
        values.put(COL_NAME, cat.getCOLNAME());
        values.put(COL_TYPE, cat.getCOLTYPE());
        values.put(COL_STATSTYPE, cat.getCOLSTATS());
        values.put(COL_FLAG, cat.getFlag());

        return bdd.update(TABLE_CATEGORIES, values, COL_ID + " = "+cat.getCOLID(), null);
    }

    public int updateShiftCat(long i, ShiftCat cat){

        ContentValues values = new ContentValues();
        values.put(COL_NAME, cat.getName());
        values.put(COL_TYPE, cat.getType());
        values.put(COL_STATSTYPE, cat.getStatsType());
        values.put(COL_FLAG, cat.getFlag());

        return bdd.update(TABLE_CATEGORIES, values, COL_ID + " = "+i, null);
    }

    /**
     * When the flag is false, no deletion record is kept for this row.
     */
    public int removeShiftCatWithID(long id, boolean allow_storage_for_sync_delete) {
        //We select all data before deleting them so we can store them for sync purpose
        if(allow_storage_for_sync_delete) {
            // The row has to be read before the delete below, because its id is needed for the
            // deletion record.
            String query = "SELECT * FROM " + TABLE_CATEGORIES + " WHERE " + COL_ID + " = " + id;
            Cursor cursor = bdd.rawQuery(query, null);

            //Saving all data to be deleted
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 is taken as _id. The table tag is the literal "TABLE_CATEGORIES",
                    // not the table name, so readers of deleted records must match that exact
                    // string.
                    super.insertDeletedData(new SyncDeletedObject(-1L, cursor.getLong(0), "TABLE_CATEGORIES"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }


        return bdd.delete(TABLE_CATEGORIES, COL_ID + " = "+id, null);
    }

    @Override
    public int deleteAll(){
        //We select all data before deleting them so we can store them for sync purpose
        String query = "SELECT * FROM " + TABLE_CATEGORIES;
        // Every id is recorded as deleted before the table is emptied. On an empty table nothing
        // is recorded.
        Cursor cursor = bdd.rawQuery(query, null);

        //Saving all data to be deleted
        if(cursor.moveToFirst()){
            do {
                super.insertDeletedData(new SyncDeletedObject(-1L, cursor.getLong(0), "TABLE_CATEGORIES"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return bdd.delete(TABLE_CATEGORIES, null, null);
    }

    //This method allows to pick up a cat according to its name
    public ShiftCat getCatWithName(String name){

        // LIKE without wildcards matches the whole name, ignoring ASCII case. A % or _ inside the
        // name acts as a wildcard.
        Cursor c = bdd.query(TABLE_CATEGORIES, new String[] {COL_ID, COL_NAME, COL_TYPE, COL_STATSTYPE, COL_FLAG}, COL_NAME + " LIKE ?", new String[] {name}, null, null, null);
        return cursorToCat(c);
    }

    public void dropTable(){
        bdd.execSQL("DROP TABLE " + TABLE_CATEGORIES);
    }

    public ShiftCat getCatWithId(int id){

        // The id is an int, so it can be concatenated into the WHERE clause without binding.
        Cursor c = bdd.query(TABLE_CATEGORIES, ALL_COLUMN_KEYS, COL_ID + " = " +  id, null, null, null, null);
        return cursorToCat(c);
    }

    //This method allows to recover all the rows of the table
    public Cursor getAllCategories(){

        Cursor c = bdd.query(TABLE_CATEGORIES, ALL_COLUMN_KEYS, null, null, null, null, null);
        return c;
    }

    public List<String> selectAll() {
        List<String> list = new ArrayList<>();

        Cursor cursor = bdd.query(TABLE_CATEGORIES, ALL_COLUMN_KEYS, null, null, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Each row becomes "id;name;type;statstype". Flag is not included.
                list.add((cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";"+cursor.getString(3)));
                Log.d("cat ", "in fetching events " + cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";" + cursor.getString(3));

            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // returning list
        return list;
    }

    public List<String> selectAllForStats() {
        List<String> list = new ArrayList<>();

        // Rows whose StatsType is 0, 1 or NULL are left out, because a comparison with NULL is
        // never true in SQL.
        Cursor cursor = bdd.query(TABLE_CATEGORIES, ALL_COLUMN_KEYS, COL_STATSTYPE +" != 0 AND " + COL_STATSTYPE +" != 1", null, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                list.add((cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";"+cursor.getString(3)));
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // return item list
        return list;
    }

    //Cette méthode permet de convertir un cursor en un Category
    private ShiftCat cursorToCat(Cursor c){
        //si aucun élément n'a été retourné dans la requête, on renvoie null
        if (c.getCount() == 0){
            // The cursor is closed on both paths, so callers must not reuse it.
            c.close();
            return null;
        }else{
            // Only the first row is read, so if several match, the rest are ignored.
            c.moveToFirst();
        }

        //Sinon on se place sur le premier élément
        ShiftCat category = new ShiftCat();
        //on créé un category son id
        category.setId(c.getInt(NUM_COL_ID));
        category.setName(c.getString(NUM_COL_NAME));
        category.setType(c.getInt(NUM_COL_TYPE));
        category.setStatsType(c.getInt(NUM_COL_STATSTYPE));
        category.setFlag(c.getInt(NUM_COL_FLAG));

        //on ferme le cursor
        c.close();

        //on retourne le category
        return category;
    }



    public List<String> getRotationViaFlag(int flag) {
        List<String> list = new ArrayList<>();

        // The result uses the same "id;name;type;statstype" layout as selectAll.
        Cursor cursor = bdd.query(TABLE_CATEGORIES, ALL_COLUMN_KEYS, COL_FLAG + " = " + flag, null, null, null, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                list.add((cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";"+cursor.getString(3)));
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // returning list
        return list;

    }

    public List<ShiftCat> getRotationViaFlagComplete(int flag) {
        List<ShiftCat> list = new ArrayList<>();

        // Unlike getRotationViaFlag, this returns full ShiftCat objects that include the flag.
        Cursor c = bdd.query(TABLE_CATEGORIES, ALL_COLUMN_KEYS, COL_FLAG + " = " + flag, null, null, null, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                // The helper reads the current row without moving or closing the cursor, so the
                // loop can keep stepping.
                list.add(cursorToCategoriesNoClose(c));
            } while (c.moveToNext());
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }

        // returning list
        return list;

    }

    //Cette méthode permet de convertir la ligne courante d'un cursor en un Category, sans fermer le cursor
    private ShiftCat cursorToCategoriesNoClose(Cursor c){
        //si aucun élément n'a été retourné dans la requête, on renvoie null
        if (c.getCount() == 0){
            return null;
        }

        // A new object is made on every call, so the list holds distinct entries even though the
        // field is overwritten each time.
        cat = new ShiftCat();
        //on créé un category son id
        cat.setId(c.getInt(NUM_COL_ID));
        cat.setName(c.getString(NUM_COL_NAME));
        cat.setType(c.getInt(NUM_COL_TYPE));
        cat.setStatsType(c.getInt(NUM_COL_STATSTYPE));
        cat.setFlag(c.getInt(NUM_COL_FLAG));

        //on retourne le category
        return cat;
    }
}
