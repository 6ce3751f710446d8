/*
 * Wraps the notes table of note.db, opened through NoteSQLite at schema version 2, with insert,
 * update, delete and query methods that read rows into Note objects or into semicolon-joined
 * strings. open() must run before any other method, since every method uses the database handle it
 * sets, and close() releases it along with the parent's resources. removeNoteWithID (when asked)
 * and deleteAll first pass each affected row id to the parent's insertDeletedData, tagged
 * "TABLE_NOTES", and only then remove the rows. Single-row lookups return the first match or null,
 * and list lookups return an empty list when nothing matches.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import android.database.sqlite.SQLiteDatabase;

import com.pack.myshiftwork.Entities.NotesEnt;
import com.pack.myshiftwork.Entities.SyncDeletedObject;
import com.pack.myshiftwork.Note;

import java.util.ArrayList;
import java.util.List;

public class NoteBDD extends SyncDeletedBDD {

    public static final Object[] dbLock = new Object[0];
    private static final String TABLE_NOTES = "table_notes";
    private static final String COL_ID = "_id";
    private static final int NUM_COL_ID = 0;
    private static final String COL_DATE = "Date";
    private static final int NUM_COL_DATE = 1;
    private static final String COL_NOTE = "Note";
    private static final int NUM_COL_NOTE = 2;
    private static final String COL_PATTERN_ID = "PatternId";
    private static final int NUM_COL_PATTERN_ID = 3;
    private static final String COL_FAVORITE = "Favorite";
    private static final int NUM_COL_FAVORITE = 4;
    private static final String COL_FLAG = "Flag";
    private static final int NUM_COL_FLAG = 5;
    /**
     * This order fixes the cursor positions read through the NUM_COL_* constants and through the
     * bare indexes 0 to 4 in the select* and getNotesViaFlag methods, because every query here
     * passes this array as its projection.
     */
    public static final String[] ALL_COLUMN_KEYS = {COL_ID, COL_DATE, COL_NOTE, COL_PATTERN_ID,
            COL_FAVORITE, COL_FLAG};

    public static final String NOM_BDD = "note.db";
    private static final int VERSION_BDD = 2;
    /**
     * Null until open() runs, then the writable notes database shared by every method below.
     */
    private SQLiteDatabase bdd;
    private NoteSQLite noteSQLite;

    public NoteBDD(Context context) {

        super(context);
        noteSQLite = new NoteSQLite(context, NOM_BDD, null, VERSION_BDD);
    }

    /**
     * Opens the parent first, then the notes database; getWritableDatabase creates or upgrades
     * note.db through NoteSQLite when needed.
     */
    public void open() {
        //open db read/write
        super.open();
        bdd = noteSQLite.getWritableDatabase();
    }

    /**
     * Calling this before open() throws NullPointerException because bdd is still null.
     */
    public void close() {
        bdd.close();
        super.close();
    }

    /**
     * Returns the notes handle rather than any database of the parent; null before open().
     */
    @Override
    public SQLiteDatabase getBDD() {
        return bdd;
    }

    /**
     * Neither id nor Flag is supplied, so SQLite assigns the id and Flag takes whatever value the
     * table gives it; returns the new row id, or -1 if the insert fails.
     */
    public long insertNote(Note note) {

        ContentValues values = new ContentValues();
        values.put(COL_DATE, note.getDate());
        values.put(COL_NOTE, note.getNote());
        values.put(COL_PATTERN_ID, note.getPatternId());
        values.put(COL_FAVORITE, note.getFavorite());

        return bdd.insert(TABLE_NOTES, null, values);
    }

    /**
     * Keeps the entity's own id, so the row is stored under that _id; unlike insertNote, a failed
     * insert throws SQLException instead of returning -1.
     */
    public long insertNoteUsingNotesEnt(NotesEnt.Datum noteEnt) {

        ContentValues values = new ContentValues();
        values.put(COL_ID, noteEnt.getCOLID());
        values.put(COL_DATE, noteEnt.getCOLDATE());
        values.put(COL_NOTE, noteEnt.getCOLNOTE());
        values.put(COL_PATTERN_ID, noteEnt.getCOLPATTERNID());
        values.put(COL_FAVORITE, noteEnt.getCOLFAVORITE());
        values.put(COL_FLAG, noteEnt.getFlag());

        return bdd.insertOrThrow(TABLE_NOTES, null, values);
    }

    /**
     * Matches the row by the entity's id and overwrites every column; the returned count of
     * changed rows is 0 when no row has that id.
     */
    public long updateNoteUsingNotesEnt(NotesEnt.Datum noteEnt) {

        ContentValues values = new ContentValues();
        values.put(COL_ID, noteEnt.getCOLID());
        values.put(COL_DATE, noteEnt.getCOLDATE());
        values.put(COL_NOTE, noteEnt.getCOLNOTE());
        values.put(COL_PATTERN_ID, noteEnt.getCOLPATTERNID());
        values.put(COL_FAVORITE, noteEnt.getCOLFAVORITE());
        values.put(COL_FLAG, noteEnt.getFlag());

        return bdd.update(TABLE_NOTES, values, COL_ID + " = " + noteEnt.getCOLID(), null);
    }


    /**
     * Unlike insertNote, this also writes Flag; returns the number of rows changed.
     */
    public int updateNote(long id, Note note) {

        ContentValues values = new ContentValues();
        values.put(COL_DATE, note.getDate());
        values.put(COL_NOTE, note.getNote());
        values.put(COL_PATTERN_ID, note.getPatternId());
        values.put(COL_FAVORITE, note.getFavorite());
        values.put(COL_FLAG, note.getFlag());

        return bdd.update(TABLE_NOTES, values, COL_ID + " = " + id, null);
    }

    /**
     * When allowStorageInSyncDelete is true, the row is looked up and its id (column 0) is
     * recorded through insertDeletedData before the delete, because afterwards there is nothing
     * left to read. When it is false, the row is only removed. Returns the number of rows deleted.
     */
    public int removeNoteWithID(long id, boolean allowStorageInSyncDelete) {

        if(allowStorageInSyncDelete) {

            String query = "SELECT * FROM " + TABLE_NOTES + " WHERE " + COL_ID + " = " + id;

            Cursor c = bdd.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {

                    super.insertDeletedData(new SyncDeletedObject(-1, c.getLong(0), "TABLE_NOTES"));

                } while (c.moveToNext());
            }
            c.close();
        }

        return bdd.delete(TABLE_NOTES, COL_ID + " = " + id, null);
    }

    /**
     * Records every row id as deleted, then empties the table; on an empty table nothing is
     * recorded and 0 is returned.
     */
    public int deleteAll() {

        String query = "SELECT * FROM " + TABLE_NOTES;

        Cursor c = bdd.rawQuery(query, null);

        if (c.moveToFirst()) {
            do {

                super.insertDeletedData(new SyncDeletedObject(-1, c.getLong(0), "TABLE_NOTES"));

            } while (c.moveToNext());
        }
        c.close();

        return bdd.delete(TABLE_NOTES, null, null);
    }

    /**
     * The date is a LIKE pattern, so % and _ inside it act as wildcards and ASCII letters match
     * without regard to case; returns the first matching row or null.
     */
    public Note getNoteWithDate(String date, int patternId) {

        Cursor c = bdd.query(TABLE_NOTES, ALL_COLUMN_KEYS, COL_DATE + " LIKE ? AND "
                + COL_PATTERN_ID + " = " + patternId, new String[]{date}, null, null, null);

        return cursorToNote(c);
    }

    /**
     * Exact match on both Date and Note text; String.valueOf turns a null argument into the text
     * "null", which is then compared literally. Returns the first match or null.
     */
    public Note getIsNoteExitsInDB(String date, String Note) {

        Cursor c = bdd.query(TABLE_NOTES, ALL_COLUMN_KEYS,
                COL_DATE + "=? AND " + COL_NOTE + "=?",
                new String[]{String.valueOf(date), String.valueOf(Note)}, null, null, null);

        return cursorToNote(c);
    }

    public List<Note> getAllNoteWithDate(String date, int patternId) {

        List<Note> ret = new ArrayList<>();
        //L'id se trouve à l'index 0 cf params on rajoute plus 1 si on ajoute une colonne
        Cursor cur = bdd.query(TABLE_NOTES, ALL_COLUMN_KEYS, "(" + COL_DATE + " LIKE ?)" + " AND "
                + "(" + COL_PATTERN_ID + " = " + patternId + ")", new String[]{date}, null, null, null);

        cur.getCount();
        cur.moveToFirst();
        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        while (!cur.isAfterLast()) {

            // Flag is not read here, unlike in cursorToNote; the id is set after construction.
            Note no = new Note(cur.getString(NUM_COL_DATE), cur.getString(NUM_COL_NOTE), cur.getInt(NUM_COL_PATTERN_ID), cur.getInt(NUM_COL_FAVORITE));
            no.setId(cur.getInt(NUM_COL_ID));
            ret.add(no);
            cur.moveToNext();
        }

        if (cur != null && !cur.isClosed()) {
            cur.close();
        }

        return ret;
    }

    public List<Note> getAllFavorites(int patternId) {

        List<Note> ret = new ArrayList<>();

        // Only rows whose Favorite is exactly 1 in the given pattern are returned; any other value
        // is excluded.
        Cursor cur = bdd.query(TABLE_NOTES, ALL_COLUMN_KEYS, "(" + COL_FAVORITE + " = 1)" + " AND "
                + "(" + COL_PATTERN_ID + " = " + patternId + ")", null, null, null, null);

        cur.getCount();
        cur.moveToFirst();
        while (!cur.isAfterLast()) {

            Note no = new Note(cur.getString(NUM_COL_DATE), cur.getString(NUM_COL_NOTE), cur.getInt(NUM_COL_PATTERN_ID), cur.getInt(NUM_COL_FAVORITE));
            no.setId(cur.getInt(NUM_COL_ID));
            ret.add(no);
            cur.moveToNext();
        }

        if (cur != null && !cur.isClosed()) {
            cur.close();
        }

        return ret;
    }

    /**
     * Drops the table only; SQLiteOpenHelper runs onCreate only for a new database file, so
     * reopening note.db does not bring the table back.
     */
    public void dropTable() {

        bdd.execSQL("DROP TABLE " + TABLE_NOTES);
    }

    public Note getNoteWithId(long id) {

        Cursor c = bdd.query(TABLE_NOTES, ALL_COLUMN_KEYS, COL_ID + " = " + id, null, null, null, null);

        return cursorToNote(c);
    }

    /**
     * The cursor comes back open over every row, and the caller must close it.
     */
    public Cursor getAllNotes() {

        Cursor c = bdd.query(TABLE_NOTES, ALL_COLUMN_KEYS, null, null, null, null, null);
        return c;
    }

    public List<String> selectAll() {

        List<String> resultat = new ArrayList<>();

        Cursor cursor = bdd.query(TABLE_NOTES, ALL_COLUMN_KEYS, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {

                // Each row becomes id;date;note;patternId;favorite, for example id 7 in pattern 2
                // that is not a favourite gives "7;<date>;<note>;2;0"; Flag is left out.
                resultat.add(cursor.getString(0) + ";" + cursor.getString(1) + ";"
                        + cursor.getString(2) + ";" + cursor.getString(3) + ";" + cursor.getString(4));

            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return resultat;
    }

    public List<String> selectAllWithPattern(int patternId) {

        List<String> resultat = new ArrayList<>();

        Cursor cursor = bdd.query(TABLE_NOTES, ALL_COLUMN_KEYS, COL_PATTERN_ID + " = " + patternId, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {

                // Only four fields, id;date;note;patternId, with Favorite and Flag left out.
                resultat.add(cursor.getString(0) + ";" + cursor.getString(1) + ";"
                        + cursor.getString(2) + ";" + cursor.getInt(3));

            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return resultat;
    }

    public List<String> selectAllWithDateAndPattern(String date, int patternId) {

        List<String> resultat = new ArrayList<>();

        // Unlike getAllNoteWithDate, the date must match exactly rather than as a LIKE pattern.
        Cursor cursor = bdd.query(TABLE_NOTES, ALL_COLUMN_KEYS, COL_PATTERN_ID + " = "
                + patternId + " AND " + COL_DATE + " = ?", new String[]{String.valueOf(date)}, null, null, null);

        if (cursor.moveToFirst()) {
            do {

                resultat.add(cursor.getString(0) + ";" + cursor.getString(1) + ";"
                        + cursor.getString(2) + ";" + cursor.getInt(3));

            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return resultat;
    }

    /**
     * Reads only the first row and closes the cursor in both branches, so the caller cannot use it
     * afterwards; returns null for an empty result.
     */
    private Note cursorToNote(Cursor c) {

        Note note = null;

        if (c.getCount() == 0) {
            c.close();
        } else {

            c.moveToFirst();
            note = new Note();

            note.setId(c.getInt(NUM_COL_ID));
            note.setDate(c.getString(NUM_COL_DATE));
            note.setNote(c.getString(NUM_COL_NOTE));
            note.setPatternId(c.getInt(NUM_COL_PATTERN_ID));
            note.setFavorite(c.getInt(NUM_COL_FAVORITE));
            note.setFlag(c.getInt(NUM_COL_FLAG));

            c.close();
        }

        return note;
    }

    /**
     * Reads whatever row the cursor is on without moving it, and closes it only when it is empty;
     * the caller positions the cursor and closes it, as getNotesViaFlagComplete does.
     */
    private Note cursorToPatternNoClose(Cursor c) {

        Note note = null;

        if (c.getCount() == 0) {
            c.close();
        } else {

            note = new Note();

            note.setId(c.getInt(NUM_COL_ID));
            note.setDate(c.getString(NUM_COL_DATE));
            note.setNote(c.getString(NUM_COL_NOTE));
            note.setPatternId(c.getInt(NUM_COL_PATTERN_ID));
            note.setFavorite(c.getInt(NUM_COL_FAVORITE));
            note.setFlag(c.getInt(NUM_COL_FLAG));
        }

        return note;
    }


    public List<Note> getNotesViaFlagComplete(int flag) {

        List<Note> resultat = new ArrayList<>();

        Cursor cursor = bdd.query(TABLE_NOTES, ALL_COLUMN_KEYS,
                COL_FLAG + " = " + flag, null, null, null, null);

        // moveToFirst succeeds only when there is at least one row, so cursorToPatternNoClose
        // never closes the cursor in the middle of this loop.
        if (cursor.moveToFirst()) {
            do {

                resultat.add(cursorToPatternNoClose(cursor));


            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return resultat;
    }

    /**
     * Same five-field string form as selectAll, limited to rows with the given Flag.
     */
    public List<String> getNotesViaFlag(int flag) {

        List<String> resultat = new ArrayList<>();

        Cursor cursor = bdd.query(TABLE_NOTES, ALL_COLUMN_KEYS,
                COL_FLAG + " = " + flag, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {

                resultat.add(cursor.getString(0) + ";" + cursor.getString(1) + ";"
                        + cursor.getString(2) + ";" + cursor.getString(3)
                        + ";" + cursor.getString(4));

            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return resultat;
    }
}
