/*
 * Stores links between shift dates and events in table table_calevents of calevents.db, through a
 * CalEventSQLite helper built in the constructor. A caller creates the object, calls open() for a
 * writable handle, runs inserts, updates, deletes or queries, then calls close(). Every query
 * projects ALL_COLUMN_KEYS, so each NUM_COL_* index is that column's position in the array. The
 * handle is static, so all instances and the static getAll() share whatever the latest open()
 * stored.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pack.myshiftwork.CalEvent;
import com.pack.myshiftwork.Entities.CalEventsEnt;

import java.util.ArrayList;
import java.util.List;

public class CalEventBDD {

    public static final String NOM_BDD="calevents.db";
    public static final String TABLE_CALEVENTS="table_calevents";
    public static final Object[] dbLock = new Object[0];


    private static final String COL_ID="_id";
    private static final int NUM_COL_ID=0;

    private static final String COL_SHIFTDATE_ID="ShiftDateId";
    private static final int NUM_COL_SHIFTDATE_ID=1;
    private static final String COL_EVENT_ID="EventId";
    private static final int NUM_COL_EVENT_ID=2;
    private static final String COL_FLAG="Flag";
    private static final int NUM_COL_FLAG=3;


    /**
     * This order fixes the cursor indexes read everywhere: _id 0, ShiftDateId 1, EventId 2, Flag
     * 3; reordering it means changing the NUM_COL_* constants too.
     */
    public static final String[] ALL_COLUMN_KEYS = new String[]{
            COL_ID,
            COL_SHIFTDATE_ID,
            COL_EVENT_ID,
            COL_FLAG
    };




    private static final int VERSION_BDD=2;

    private CalEventSQLite calEventSQLite;
    /**
     * Static and set only by open(), so close() on any instance closes the handle every instance
     * uses, and database methods throw NullPointerException before any open().
     */
    private static SQLiteDatabase bdd;
    /**
     * Result holder for cursorToEventNoClose, replaced by a new CalEvent on each of its calls.
     */
    CalEvent event;

    public CalEventBDD (Context context){
        //on créer la BDD et sa table
        calEventSQLite = new CalEventSQLite(context, NOM_BDD, null, VERSION_BDD);
    }

    public void open(){
        //param bdd en écriture
        bdd = calEventSQLite.getWritableDatabase();
    }

    public void close(){
        bdd.close();
    }

    public SQLiteDatabase getBDD(){
        return bdd;
    }

    public long insertEvent (CalEvent calevent) {

        // Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();

        Log.d("inserted event from", "db" + calevent.getShiftDateId());
        Log.d("inserted event from", "db" + calevent.getEventId());
        Log.d("inserted event from", "db" + calevent.getFlag());

        // No _id is supplied, unlike insertEventUsingCalEvent; the result is the row id reported
        // by insert, or -1 on failure.
        values.put(COL_SHIFTDATE_ID, calevent.getShiftDateId());
        values.put(COL_EVENT_ID, calevent.getEventId());
        values.put(COL_FLAG, calevent.getFlag());


        //insère l'objet dans la base, rcupère son id
        return bdd.insert(TABLE_CALEVENTS, null, values);
    }

    public long insertEventUsingCalEvent (CalEventsEnt.Datum calevent) {

        // Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();

        // The Datum's id is written as _id, so the local row keeps the same id that later updates
        // and deletes by id use.
        values.put(COL_ID, calevent.getCOLID());
        values.put(COL_SHIFTDATE_ID, calevent.getCOLSHIFTDATEID());
        values.put(COL_EVENT_ID, calevent.getCOLEVENTID());
        values.put(COL_FLAG, calevent.getFlag());


        //insère l'objet dans la base, rcupère son id
        return bdd.insert(TABLE_CALEVENTS, null, values);
    }

    public long updateEventUsingCalEvent(CalEventsEnt.Datum calevent){
        ContentValues values = new ContentValues();

        values.put(COL_ID,calevent.getCOLID());
        values.put(COL_SHIFTDATE_ID,calevent.getCOLSHIFTDATEID());
        values.put(COL_EVENT_ID,calevent.getCOLEVENTID());
        values.put(COL_FLAG,calevent.getFlag());

        // Matches on the Datum's id and rewrites _id with that same value; the int count of
        // changed rows is widened to long, 0 when no row has that id.
        return bdd.update(TABLE_CALEVENTS, values, COL_ID + " = " +calevent.getCOLID(), null);
    }

    public int updateEvent(long id, CalEvent event){
        ContentValues values = new ContentValues();

        values.put(COL_SHIFTDATE_ID,event.getShiftDateId());
        values.put(COL_EVENT_ID,event.getEventId());
        values.put(COL_FLAG,event.getFlag());

        // The flag is overwritten as well and _id stays as it is; returns the count of changed
        // rows.
        return bdd.update(TABLE_CALEVENTS, values, COL_ID + " = " +id, null);
    }
    public int removeEventWithID(long id){

        //Supprime l'entry avec l'id spécifié
        return bdd.delete(TABLE_CALEVENTS, COL_ID + " = " +id, null);
    }

    public int deleteAll(){
        int countRows = bdd.delete(TABLE_CALEVENTS, null,null);
        return countRows;
    }

    public List<CalEvent> getAllEventWithShiftDate(long shiftDateId){
        List<CalEvent> wl = new ArrayList<CalEvent>();
        Log.d("in checkin ", " db");

        // The id is concatenated into the clause, e.g. 42 gives "ShiftDateId = 42".
        Cursor c = bdd.query(TABLE_CALEVENTS, ALL_COLUMN_KEYS,COL_SHIFTDATE_ID + " = " + shiftDateId, null, null, null, null);
        int count = c.getCount();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        c.moveToFirst();
        Log.d("in checkin ", " db" + count);

        while(!c.isAfterLast()){
            Log.d("in checkin ", " db looping");
            // Only the two ids go through the constructor and _id through setId; the Flag column
            // is not copied, unlike selectAllEvents.
            CalEvent w = new CalEvent(c.getLong(NUM_COL_SHIFTDATE_ID),c.getLong(NUM_COL_EVENT_ID));

            w.setId(c.getInt(NUM_COL_ID));

            wl.add(w);
            c.moveToNext();
        }

        if(c != null && !c.isClosed())
            c.close();

        return wl;
    }

    public List<CalEvent> selectAllEvents(){

        List<CalEvent> list;
        list = new ArrayList<CalEvent>();
        Cursor cursor = bdd.query(TABLE_CALEVENTS, ALL_COLUMN_KEYS,
                null, null, null, null, null);

        cursor.moveToFirst();
        CalEvent event;
        while (!cursor.isAfterLast()) {
            // Each row becomes a separate CalEvent with all four columns, flag included.
            event =  cursorToEventNoClose(cursor);
            list.add(event);
            cursor.moveToNext();//pour passer au prochain
        }
        // on ferme le cursor
        cursor.close();

        return list;
    }

    public void dropTable(){
        // Removes the table and its rows; later queries on it fail until it exists again.
        bdd.execSQL("DROP TABLE "+ TABLE_CALEVENTS );
    }

    public CalEvent getEventWithId(long id){

        Cursor c=bdd.query(TABLE_CALEVENTS,ALL_COLUMN_KEYS,COL_ID+" = "+id,null,null,null,null);

        return cursorToEvent(c);
    }

    public CalEvent getEventExitInDb(long ShiftDateId, long EventId){

        // Looks for a row holding both ids, e.g. 7 and 3 give "ShiftDateId =7 AND EventId =3";
        // null means that pair is not stored.
        Cursor c=bdd.query(TABLE_CALEVENTS,ALL_COLUMN_KEYS,COL_SHIFTDATE_ID+" ="+ShiftDateId+ " AND "+COL_EVENT_ID+" ="+EventId,null,null,null,null);

        return cursorToEvent(c);
    }

    public Cursor getAllEvents(){
        // The cursor is returned before its first row; the caller moves and closes it.
        Cursor c=bdd.query(TABLE_CALEVENTS,ALL_COLUMN_KEYS,null,null,null,null,null);
        return c;
    }

    /**
     * Reads through the handle the last open() stored; the flag is not copied.
     */
    public static List<CalEvent> getAll(){
        List<CalEvent> wl = new ArrayList<CalEvent>();
        Cursor c = bdd.query(TABLE_CALEVENTS, ALL_COLUMN_KEYS,null, null, null, null, null);
        int count = c.getCount();
        c.moveToFirst();

        while(!c.isAfterLast()){
            CalEvent w = new CalEvent(c.getLong(NUM_COL_SHIFTDATE_ID),c.getLong(NUM_COL_EVENT_ID));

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
        Cursor cursor = bdd.query(TABLE_CALEVENTS, ALL_COLUMN_KEYS,
                null, null, null, null, null);

        if(cursor.moveToFirst()){
            do{

                // One "id;shiftDateId;eventId" string per row, flag left out: row (5, 12, 3, 1)
                // gives "5;12;3".
                list.add(cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2));

            }while(cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed())
            cursor.close();

        return list;
    }

    /**
     * Used by the single-row lookups: copies only the first row, without the flag, closes the
     * cursor in both branches and returns null when nothing matched.
     */
    private CalEvent cursorToEvent(Cursor c){
        CalEvent event;

        //si aucun élément n'a été retourné dans la requête, on renvoie null
        if(c.getCount() == 0) {
            c.close(); //on ne oublie pas de fermer le curseur !
            return null;

        }
        else {
            c.moveToFirst();
            event = new CalEvent();
            event.setId(c.getInt(NUM_COL_ID));
            event.setShiftDateId(c.getLong(NUM_COL_SHIFTDATE_ID));
            event.setEventId(c.getLong(NUM_COL_EVENT_ID));

            //on ferme le cursor
            c.close();
        }

        return event;
    }

    public List<String> getPatternViaFlag(int flag){

        List<String> list;
        list = new ArrayList<String>();
        Cursor cursor = bdd.query(TABLE_CALEVENTS, ALL_COLUMN_KEYS,

                COL_FLAG + " = " + flag, null, null, null, null);

        if(cursor.moveToFirst()){
            do{

                list.add(cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2));

            }while(cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed())
            cursor.close();

        return list;
    }

    public List<CalEvent> getPatternViaFlagComplete(int flag){

        List<CalEvent> list;
        list = new ArrayList<CalEvent>();
        Cursor cursor = bdd.query(TABLE_CALEVENTS, ALL_COLUMN_KEYS,

                COL_FLAG + " = " + flag, null, null, null, null);

        if(cursor.moveToFirst()){
            do{

                list.add(cursorToEventNoClose(cursor));

            }while(cursor.moveToNext());
        }

        if(cursor != null && !cursor.isClosed())
            cursor.close();

        return list;
    }
    /**
     * Converts the row the cursor is on into the event field and returns it, never moving or
     * closing the cursor, so the caller positions and closes it; null only when the result set is
     * empty.
     */
    private CalEvent cursorToEventNoClose(Cursor c){

        //si aucun élément n'a été retourné dans la requête, on renvoie null
        if(c.getCount() == 0) {
            return null;

        }
        else {
            event = new CalEvent();
            event.setId(c.getInt(NUM_COL_ID));
            event.setShiftDateId(c.getLong(NUM_COL_SHIFTDATE_ID));
            event.setEventId(c.getLong(NUM_COL_EVENT_ID));
            event.setFlag(c.getInt(NUM_COL_FLAG));
        }

        return event;
    }

}
