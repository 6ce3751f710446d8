/*
 * Keeps holiday rows (name, type, date, show, recurring, flag) in table table_holidays of
 * holidays.db, and extends SyncDeletedBDD so removals can be recorded through the parent's
 * insertDeletedData. open() opens the parent first and then this database, close() closes them in
 * reverse, so both are usable only between those calls. Lookups by date or name use LIKE or = with
 * bound arguments and differ in wildcards and in Show and Recurring filters. Every query projects
 * ALL_COLUMN_KEYS, which fixes the NUM_COL_* indexes.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pack.myshiftwork.Entities.HolidayEnt;
import com.pack.myshiftwork.Entities.SyncDeletedObject;
import com.pack.myshiftwork.Holiday;

import java.util.ArrayList;
import java.util.List;

public class HolidayBDD extends SyncDeletedBDD {

    public static final String NOM_BDD="holidays.db";
    public static final String TABLE_HOLIDAYS="table_holidays";
    public static final Object[] dbLock = new Object[0];


    private static final String COL_ID="_id";
    private static final int NUM_COL_ID=0;

    private static final String COL_NAME="Name";
    private static final int NUM_COL_NAME=1;
    private static final String COL_TYPE="Type";
    private static final int NUM_COL_TYPE=2;
    private static final String COL_DATE="Date";
    private static final int NUM_COL_DATE=3;
    private static final String COL_SHOW="Show";
    private static final int NUM_COL_SHOW=4;
    private static final String COL_RECURRING="Recurring";
    private static final int NUM_COL_RECURRING=5;
    private static final String COL_FLAG="Flag";
    private static final int NUM_COL_FLAG=6;

    /**
     * Array order sets cursor positions: _id 0, Name 1, Type 2, Date 3, Show 4, Recurring 5, Flag
     * 6.
     */
    public static final String[] ALL_COLUMN_KEYS = new String[]{
            COL_ID,
            COL_NAME,
            COL_TYPE,
            COL_DATE,
            COL_SHOW,
            COL_RECURRING,
            COL_FLAG
    };

    private static final int VERSION_BDD=3;

    private HolidaySQLite holidaySQLite;
    /**
     * An instance field, so each HolidayBDD has its own handle, null until open() runs.
     */
    private SQLiteDatabase bdd;

    public HolidayBDD (Context context){
        //on créer la BDD et sa table
        super(context);
        // The parent is built first with the same context, then the helper for holidays.db with
        // VERSION_BDD.
        holidaySQLite = new HolidaySQLite(context, NOM_BDD, null, VERSION_BDD);
    }

    @Override
    public void open(){
        // The parent opens first so the delete methods can call insertDeletedData straight after
        // open().
        super.open();
        //param bdd en écriture
        bdd = holidaySQLite.getWritableDatabase();
    }

    @Override
    public void close(){
        // Mirrors open(): this handle closes before the parent's.
        bdd.close();
        super.close();
    }

    @Override
    public SQLiteDatabase getBDD(){
        return bdd;
    }

    public long insertHoliday (Holiday holiday) {

        // Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();
        // on lui ajoute une valeur associÈe ‡ une clÈ (qui est le nom de la colonne dans laquelle on veut mettre la valeur)
        values.put(COL_NAME, holiday.getName());
        // No _id is supplied; the result is the new row id, or -1 if the insert fails.
        values.put(COL_TYPE, holiday.getType());
        values.put(COL_DATE, holiday.getDate());
        values.put(COL_SHOW, holiday.getShow());
        values.put(COL_RECURRING, holiday.getRecurring());
        values.put(COL_FLAG, holiday.getFlag());


        //insère l'objet dans la base, rcupère son id
        return bdd.insert(TABLE_HOLIDAYS, null, values);
    }

    public long insertHolidayUsingHolidayEnt (HolidayEnt.Datum holiday) {

        // Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();
        // on lui ajoute une valeur associÈe ‡ une clÈ (qui est le nom de la colonne dans laquelle on veut mettre la valeur)
        values.put(COL_ID, holiday.getCOLID());
        // The Datum's id was stored as _id just above, so local row and Datum share one id for
        // later updates and deletes.
        values.put(COL_NAME, holiday.getCOLNAME());
        values.put(COL_TYPE, holiday.getCOLTYPE());
        values.put(COL_DATE, holiday.getCOLDATE());
        values.put(COL_SHOW, holiday.getCOLSHOW());
        values.put(COL_RECURRING, holiday.getCOLRECURRING());
        values.put(COL_FLAG, holiday.getFlag());


        //insère l'objet dans la base, rcupère son id
        return bdd.insert(TABLE_HOLIDAYS, null, values);
    }

    public int updateHolidayUsingHolidayEnt(HolidayEnt.Datum holiday){
        ContentValues values = new ContentValues();

        values.put(COL_ID,holiday.getCOLID());
        values.put(COL_NAME,holiday.getCOLNAME());
        values.put(COL_TYPE,holiday.getCOLTYPE());
        values.put(COL_DATE,holiday.getCOLDATE());
        values.put(COL_SHOW,holiday.getCOLSHOW());
        values.put(COL_RECURRING,holiday.getCOLRECURRING());
        values.put(COL_FLAG,holiday.getFlag());

        // Rewrites every column, _id with its own value, on the row whose _id equals the Datum's
        // id; returns 0 if there is none.
        return bdd.update(TABLE_HOLIDAYS, values, COL_ID + " = " +holiday.getCOLID(), null);
    }

    public int updateHoliday(long id, Holiday holiday){
        ContentValues values = new ContentValues();

        values.put(COL_NAME,holiday.getName());
        values.put(COL_TYPE,holiday.getType());
        values.put(COL_DATE, holiday.getDate());
        values.put(COL_SHOW, holiday.getShow());
        values.put(COL_RECURRING, holiday.getRecurring());
        values.put(COL_FLAG, holiday.getFlag());

        // Changes every column except _id, flag included; returns the count of changed rows.
        return bdd.update(TABLE_HOLIDAYS, values, COL_ID + " = " +id, null);
    }

    public int removeHolidayWithID(long id, boolean allowStorageInSyncDelete)
    {
        // Rows are recorded only when asked; false deletes without adding anything to the parent's
        // deleted data.
        if(allowStorageInSyncDelete) {
            String selectQuery = "SELECT * FROM " + TABLE_HOLIDAYS + " WHERE " + COL_ID + " = " + id;
            // The row is read before the delete, because afterwards it no longer exists to be
            // recorded.
            Cursor cursor = bdd.rawQuery(selectQuery, null);
            //on boucle pour récupérer les données
            if (cursor.moveToFirst()) {
                do {
                    // Each matching row adds one SyncDeletedObject carrying that row's column 0
                    // value and the tag "TABLE_HOLIDAYS".
                    super.insertDeletedData(new SyncDeletedObject(-1, cursor.getLong(0), "TABLE_HOLIDAYS"));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }


        //Supprime l'entry avec l'id spécifié
        return bdd.delete(TABLE_HOLIDAYS, COL_ID + " = " +id, null);
    }

    @Override
    public int deleteAll(){
        // pour chaque élément de la table, on l'insère dans la table des supprimés
        String selectQuery = "SELECT * FROM " + TABLE_HOLIDAYS;
        // Every row is recorded before the table is emptied; unlike removeHolidayWithID, this
        // recording cannot be turned off.
        Cursor cursor = bdd.rawQuery(selectQuery, null);
        //on boucle pour récupérer les données
        if(cursor.moveToFirst()) {
            do {

                super.insertDeletedData(new SyncDeletedObject(-1, cursor.getLong(0),"TABLE_HOLIDAYS"));
            } while (cursor.moveToNext());
        }

        cursor.close();


        // The null clause removes all rows and returns how many there were.
        return bdd.delete(TABLE_HOLIDAYS, null,null);
    }

    public Holiday getHolidayWithDate(String date){
        // No wildcards are added, so the whole date text must match, ASCII case aside, though % or
        // _ inside the argument still act as wildcards; String.valueOf turns a null date into
        // "null". The first match or null is returned.
        Cursor c=bdd.query(TABLE_HOLIDAYS,ALL_COLUMN_KEYS,COL_DATE +" LIKE ?",new String[]{String.valueOf(date)},null,null,null);
        return cursorToHoliday(c);
    }
    public Holiday getHolidayWithName(String name){

        // Same single-match lookup by name; with "Easter" and "easter" both stored either may come
        // back, since LIKE ignores ASCII case.
        Cursor c=bdd.query(TABLE_HOLIDAYS,ALL_COLUMN_KEYS,COL_NAME +" LIKE ?",new String[]{String.valueOf(name)},null,null,null);

        return cursorToHoliday(c);
    }

    public void dropTable(){
        // Drops the table and all rows; later queries fail until it exists again.
        bdd.execSQL("DROP TABLE "+ TABLE_HOLIDAYS );
    }

    public Holiday getHolidayWithId(int id){

        Cursor c=bdd.query(TABLE_HOLIDAYS,ALL_COLUMN_KEYS,COL_ID+" = "+id,null,null,null,null);

        return cursorToHoliday(c);
    }

    public Cursor getAllHolidays(){
        // The caller owns the returned cursor and must close it.
        Cursor c=bdd.query(TABLE_HOLIDAYS,ALL_COLUMN_KEYS,null,null,null,null,null);
        return c;
    }

    public List<Holiday> getAllHolidayWithDate(String date){
        List<Holiday> wl = new ArrayList<Holiday>();
        Cursor c=bdd.query(TABLE_HOLIDAYS,ALL_COLUMN_KEYS,COL_DATE +" LIKE ?",new String[]{String.valueOf(date)},null,null,null);

        int count = c.getCount();
        // With no rows moveToFirst leaves the cursor after the last one, so the loop is skipped
        // and an empty list comes back.
        c.moveToFirst();

        while (!c.isAfterLast()){
            // The constructor gets name, type, date, show and recurring; the Flag column is not
            // copied into these list results.
            Holiday w = new Holiday(c.getString(NUM_COL_NAME),c.getInt(NUM_COL_TYPE),c.getString(NUM_COL_DATE),c.getInt(NUM_COL_SHOW),c.getInt(NUM_COL_RECURRING));

            w.setId(c.getInt(NUM_COL_ID));

            wl.add(w);
            c.moveToNext();
        }
        if(c != null && !c.isClosed())
            c.close();

        return wl;
    }


    public List<Holiday> getAllHolidayWithDateRecurring(String date){
        List<Holiday> wl = new ArrayList<Holiday>();

        // The pattern is "%" + date, so dates ending in the argument match, and Recurring must be
        // 1: "05" becomes "%05".
        Cursor c=bdd.query(TABLE_HOLIDAYS,ALL_COLUMN_KEYS,COL_DATE +" LIKE ? AND "+COL_RECURRING+" = 1",new String[]{"%" + date},null,null,null);
        c.getCount();
        c.moveToFirst();

        while(!c.isAfterLast()){

            Holiday w = new Holiday(c.getString(NUM_COL_NAME),c.getInt(NUM_COL_TYPE),c.getString(NUM_COL_DATE),c.getInt(NUM_COL_SHOW),c.getInt(NUM_COL_RECURRING));

            w.setId(c.getInt(NUM_COL_ID));

            wl.add(w);
            c.moveToNext();
        }
        if(c != null && !c.isClosed())
            c.close();

        return wl;
    }
    public List<Holiday> getAllHolidayWithDateShow(String date){
        List<Holiday> wl = new ArrayList<Holiday>();

        // No wildcards are added, so the whole date must match, and only rows with Show equal to 1
        // are returned.
        Cursor c=bdd.query(TABLE_HOLIDAYS,ALL_COLUMN_KEYS,COL_DATE +" LIKE ? AND "+COL_SHOW+" = 1",new String[]{String.valueOf(date)},null,null,null);
        c.getCount();
        c.moveToFirst();

        while(!c.isAfterLast()){

            Holiday w = new Holiday(c.getString(NUM_COL_NAME),c.getInt(NUM_COL_TYPE),c.getString(NUM_COL_DATE),c.getInt(NUM_COL_SHOW),c.getInt(NUM_COL_RECURRING));

            w.setId(c.getInt(NUM_COL_ID));

            wl.add(w);
            c.moveToNext();
        }
        if(c != null && !c.isClosed())
            c.close();

        return wl;
    }
    /**
     * Uses exact = rather than LIKE, so case matters; a null COLNAME throws NullPointerException
     * from toString() before the query. Returns every row with that name and date, or an empty
     * list.
     */
    public List<Holiday> getHolidayExitsInDB(String COLNAME, String COLDATE){
        List<Holiday> wl = new ArrayList<Holiday>();
        // le nom et la date sont passés en paramètres liés, les apostrophes n'ont pas besoin d'échappement
        Cursor c=bdd.query(TABLE_HOLIDAYS,ALL_COLUMN_KEYS,COL_NAME +"=? AND "+COL_DATE+"=?",new String[]{COLNAME.toString(), String.valueOf(COLDATE)},null,null,null);
        c.getCount();
        c.moveToFirst();

        while(!c.isAfterLast()){

            Holiday w = new Holiday(c.getString(NUM_COL_NAME),c.getInt(NUM_COL_TYPE),c.getString(NUM_COL_DATE),c.getInt(NUM_COL_SHOW),c.getInt(NUM_COL_RECURRING));

            w.setId(c.getInt(NUM_COL_ID));

            wl.add(w);
            c.moveToNext();
        }
        if(c != null && !c.isClosed())
            c.close();

        return wl;
    }
    public List<Holiday> getAllHolidayWithDateRecurringShow(String date){
        List<Holiday> wl = new ArrayList<Holiday>();

        // "%" + date + "%" matches the argument anywhere in the date text, and Recurring and Show
        // must both be 1: "12" becomes "%12%".
        Cursor c=bdd.query(TABLE_HOLIDAYS,ALL_COLUMN_KEYS,COL_DATE +" LIKE ? AND "+COL_RECURRING+" = 1 AND "+COL_SHOW+" = 1",new String[]{"%" + date + "%"},null,null,null);
        c.getCount();
        c.moveToFirst();

        while(!c.isAfterLast()){

            Holiday w = new Holiday(c.getString(NUM_COL_NAME),c.getInt(NUM_COL_TYPE),c.getString(NUM_COL_DATE),c.getInt(NUM_COL_SHOW),c.getInt(NUM_COL_RECURRING));

            w.setId(c.getInt(NUM_COL_ID));

            wl.add(w);
            c.moveToNext();
        }
        if(c != null && !c.isClosed())
            c.close();

        return wl;
    }

    public List<String> selectAll(){
        List<String> list;
        list = new ArrayList<String>();
        Cursor cursor = bdd.query(TABLE_HOLIDAYS, ALL_COLUMN_KEYS,
                null, null, null, null, null);

        if(cursor.moveToFirst()){
            do{

                // Joins columns 0 to 5 with ";" and logs the same line; Flag at index 6 is left
                // out.
                list.add(cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";" + cursor.getString(3) + ";" + cursor.getString(4) + ";" + cursor.getString(5));
                Log.d("holiday ","all" + cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";" + cursor.getString(3) + ";" + cursor.getString(4) + ";" + cursor.getString(5));
            }while(cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed())
            cursor.close();

        return list;
    }

    /**
     * Written only by cursorToHolidayNoClose; cursorToHoliday declares a local of the same name
     * and never touches it.
     */
    Holiday holiday;
    /**
     * Used by the single-row lookups: copies the first row without the flag, closes the cursor in
     * both branches and returns null when nothing matched.
     */
    private Holiday cursorToHoliday(Cursor c){
        Holiday holiday;

        //si aucun élément n'a été retourné dans la requête, on renvoie null
        if(c.getCount() == 0) {
            c.close(); //on ne oublie pas de fermer le curseur !
            return null;
        }
        else {
            //Sinon on se place sur le premier élément
            c.moveToFirst();
            holiday = new Holiday();
            //on lui affecte toutes les infos grace aux infos contenues dans le Cursor
            holiday.setId(c.getInt(NUM_COL_ID));
            holiday.setName(c.getString(NUM_COL_NAME));
            holiday.setType(c.getInt(NUM_COL_TYPE));
            holiday.setDate(c.getString(NUM_COL_DATE));
            holiday.setShow(c.getInt(NUM_COL_SHOW));
            holiday.setRecurring(c.getInt(NUM_COL_RECURRING));

            //on ferme le cursor
            c.close();
        }

        return holiday;
    }

    public List<String> getPatternViaFlag(int flag){

        List<String> list;
        list = new ArrayList<String>();
        Cursor cursor = bdd.query(TABLE_HOLIDAYS, ALL_COLUMN_KEYS,

                COL_FLAG + " = " + flag, null, null, null, null);

        if(cursor.moveToFirst()){
            do{

                // Same text as selectAll, limited to rows whose Flag equals flag.
                list.add(cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";" + cursor.getString(3) + ";" + cursor.getString(4) + ";" + cursor.getString(5));

            }while(cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed())
            cursor.close();

        return list;
    }

    public List<Holiday> getPatternViaFlagComplete(int flag){

        List<Holiday> list;
        list = new ArrayList<Holiday>();
        Cursor cursor = bdd.query(TABLE_HOLIDAYS, ALL_COLUMN_KEYS,

                COL_FLAG + " = " + flag, null, null, null, null);

        if(cursor.moveToFirst()){
            do{

                // Converts the row the loop is on; the loop itself advances and finally closes the
                // cursor.
                list.add(cursorToHolidayNoClose(cursor));

            }while(cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed())
            cursor.close();

        return list;
    }
    /**
     * Reads all seven columns of the current row, flag included, into the holiday field without
     * moving or closing the cursor; null only when the result set is empty.
     */
    private Holiday cursorToHolidayNoClose(Cursor c){

        //si aucun élément n'a été retourné dans la requête, on renvoie null
        if(c.getCount() == 0) {
            return null;
        }
        else {
            holiday = new Holiday();
            //on lui affecte toutes les infos grace aux infos contenues dans le Cursor
            holiday.setId(c.getInt(NUM_COL_ID));
            holiday.setName(c.getString(NUM_COL_NAME));
            holiday.setType(c.getInt(NUM_COL_TYPE));
            holiday.setDate(c.getString(NUM_COL_DATE));
            holiday.setShow(c.getInt(NUM_COL_SHOW));
            holiday.setRecurring(c.getInt(NUM_COL_RECURRING));
            holiday.setFlag(c.getInt(NUM_COL_FLAG));
        }

        return holiday;
    }
}
