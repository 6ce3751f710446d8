/*
 * Stores and reads rotation-day rows (rotation id, day of cycle, shift type, pattern id, sync
 * flag) in the rota-dates database. Before deleting, it copies the ids of the rows about to go
 * into the inherited deleted-records table so sync can report them. The one exception is
 * removeShiftRotationDateWithID when told not to. Two handles are in play: this class's own bdd
 * for rota dates, and the parent's bdd for deleted records, reached only through super calls. open
 * opens both and must come before any other call. Single-row reads go through
 * cursorToRotationDate, which closes its cursor, while the flag-based object list walks one cursor
 * with cursorToRotationNoClose.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.pack.myshiftwork.Entities.ShiftRotationDatesEnt;
import com.pack.myshiftwork.Entities.SyncDeletedObject;
import com.pack.myshiftwork.ShiftRotationDate;

import java.util.ArrayList;
import java.util.List;

public class ShiftRotationDateBDD extends SyncDeletedBDD {
    // Déclaration de la clé primaire
    private static final String COL_ID = "_id";
    private static final int NUM_COL_ID = 0;

    // Déclaration de la colonne Rotation Id
    private static final String COL_ROTATION_ID = "RotationId";
    private static final int NUM_COL_ROTATION_ID = 1;

    // Déclaration de la colonne jour du cycle
    private static final String COL_DAY = "Day";
    private static final int NUM_COL_DAY = 2;

    // Déclaration de la colonne Type de shift
    private static final String COL_SHIFT_TYPE = "ShiftType";
    private static final int NUM_COL_SHIFT_TYPE = 3;

    // Déclaration de la colonne pattern id
    private static final String COL_PATTERN_ID = "PatternId";
    private static final int NUM_COL_PATTERN_ID = 4;

    // Déclaration de la colonne Flag
    private static final String COL_FLAG = "Flag";
    private static final int NUM_COL_FLAG = 5;

    // Init de l'objet
    private SQLiteDatabase bdd;
    private ShiftRotationDateSQLite shiftRotaDateSQLite;
    /**
     * Scratch field overwritten by each cursorToRotationNoClose call; every call stores a fresh
     * object in it, so entries already added to a list are not changed by later rows.
     */
    ShiftRotationDate rotationDate;

    // Déclaration de la constante VERSION de la BDD
    private static final int VERSION_BDD = 3;

    /**
     * The NUM_COL_ indexes above follow this order, and both cursor converters read by index, so
     * any query passed to them must project these columns in exactly this order.
     */
    public static final String[] ALL_COLUMN_KEYS = new String[] {
            COL_ID, COL_ROTATION_ID, COL_DAY, COL_SHIFT_TYPE, COL_PATTERN_ID, COL_FLAG
    };

    public static final Object[] dbLock = new Object[0];

    // Déclaration du nom de la BDD
    public static final String NOM_BDD = "rota_date.db";

    // Déclaration du nom de table de la BDD
    public static final String TABLE_ROTA_DATES = "table_rota_dates";

    // Constructeur de la classe
    public ShiftRotationDateBDD(Context context){
        // Crée la base.
        super(context);
        // The parent constructor has already set up the deleted-records helper; this second helper
        // is given rota_date.db and version 3.
        shiftRotaDateSQLite = new ShiftRotationDateSQLite(context, NOM_BDD, null, VERSION_BDD);
    }

    public void open(){
        // super.open comes first so the deleted-records database is writable before any delete
        // here calls insertDeletedData.
        super.open();
        // This bdd hides the parent's protected bdd field of the same name: inside this class it
        // means the rota-dates database, the parent's own methods keep using theirs, and getBDD
        // below returns this one.
        bdd = shiftRotaDateSQLite.getWritableDatabase();
    }
    public void close(){
        // Closes rota dates first, then the parent's deleted-records database; calling close
        // before open fails because bdd is still null.
        bdd.close();
        super.close();
    }
    public SQLiteDatabase getBDD() {
        return bdd;
    }


    /**
     * Leaves _id out, so the id comes from the table's own key rule; insert returns the new row
     * id, or -1 on failure instead of throwing.
     */
    public long insertShiftRotationDate(ShiftRotationDate shiftRotaDate) {

        ContentValues values = new ContentValues();

        // Insertion des rotations
        values.put(COL_ROTATION_ID, shiftRotaDate.getRotationId());
        values.put(COL_DAY, shiftRotaDate.getDay());
        values.put(COL_SHIFT_TYPE, shiftRotaDate.getShiftType());
        values.put(COL_PATTERN_ID, shiftRotaDate.getPatternId());
        values.put(COL_FLAG, shiftRotaDate.getFlag());

        return bdd.insert(TABLE_ROTA_DATES, null, values);
    }
    /**
     * Copies a record received as sync data and keeps its _id; insertOrThrow throws on failure,
     * for example when that _id already exists, rather than returning -1.
     */
    public long insertShiftRotationDateUsingEnt(ShiftRotationDatesEnt.Datum shiftRotaDate) {

        ContentValues values = new ContentValues();

        // Insertion des rotations
        values.put(COL_ID, shiftRotaDate.getCOLID());
        values.put(COL_ROTATION_ID, shiftRotaDate.getCOLROTATIONID());
        values.put(COL_DAY, shiftRotaDate.getCOLDAY());
        values.put(COL_SHIFT_TYPE, shiftRotaDate.getCOLSHIFTTYPE());
        values.put(COL_PATTERN_ID, shiftRotaDate.getCOLPATTERNID());
        values.put(COL_FLAG, shiftRotaDate.getFlag());

        return bdd.insertOrThrow(TABLE_ROTA_DATES, null, values);
    }

    /**
     * Overwrites every column of the row whose _id matches the record's own id, so _id is
     * rewritten to the same value, and returns the number of rows changed, 0 when no row has that
     * id.
     */
    public long updateShiftRotationUsingShiftPatternEnt(ShiftRotationDatesEnt.Datum shiftRotaDate) throws SQLiteConstraintException {

        ContentValues values = new ContentValues();

        // Insertion des rotations
        values.put(COL_ID, shiftRotaDate.getCOLID());
        values.put(COL_ROTATION_ID, shiftRotaDate.getCOLROTATIONID());
        values.put(COL_DAY, shiftRotaDate.getCOLDAY());
        values.put(COL_SHIFT_TYPE, shiftRotaDate.getCOLSHIFTTYPE());
        values.put(COL_PATTERN_ID, shiftRotaDate.getCOLPATTERNID());
        values.put(COL_FLAG, shiftRotaDate.getFlag());

        String where = COL_ID + " = " + shiftRotaDate.getCOLID();

        return bdd.update(TABLE_ROTA_DATES, values, where, null);
    }

    /**
     * Replaces every column except _id on the row with the given id and returns how many rows
     * changed, 0 when the id is not found.
     */
    public int updateShiftRotationDate(int id, ShiftRotationDate shiftRotaDate){

        ContentValues values = new ContentValues();

        // Insertion des rotations
        values.put(COL_ROTATION_ID, shiftRotaDate.getRotationId());
        values.put(COL_DAY, shiftRotaDate.getDay());
        values.put(COL_SHIFT_TYPE, shiftRotaDate.getShiftType());
        values.put(COL_PATTERN_ID, shiftRotaDate.getPatternId());
        values.put(COL_FLAG, shiftRotaDate.getFlag());


        String where = COL_ID + " = " + id;

        // Met à jour la ligne dont l'id correspond
        return bdd.update(TABLE_ROTA_DATES, values, where, null);
    }
    public int removeShiftRotationDateWithID(int id, boolean storeInSyncDelete){

        // The matching rows are read before the delete because their ids can no longer be found
        // afterwards.
        if(storeInSyncDelete) {
            String query = "SELECT * FROM " + TABLE_ROTA_DATES + " WHERE " + COL_ID + " = " + id;
            Cursor cursor = bdd.rawQuery(query, null);

            // Each row's id goes to the deleted-records table under the rota-dates table name; the
            // -1 fills the record's own id slot, which insertDeletedData leaves unused.
            if (cursor.moveToFirst()) { do { super.insertDeletedData(new SyncDeletedObject(-1, cursor.getLong(NUM_COL_ID), TABLE_SHIFT_ROTATION_DATES)); } while (cursor.moveToNext()); }
            cursor.close();
        }
        // Returns the number of rows removed, 0 if none had that id.
        return bdd.delete(TABLE_ROTA_DATES, COL_ID + " = " + id, null);
    }
    /**
     * Unlike removal by id, this always records the removed ids, one deleted-records row per
     * rota-date row; for example, 7 rows with this rotation id yield 7 records.
     */
    public int removeShiftRotationDateWithRotationID(int id) {
        String query = "SELECT * FROM " + TABLE_ROTA_DATES + " WHERE " + COL_ROTATION_ID + " = " + id;
        Cursor cursor = bdd.rawQuery(query, null);

        if (cursor.moveToFirst()) { do { super.insertDeletedData(new SyncDeletedObject(-1, cursor.getLong(NUM_COL_ID), TABLE_SHIFT_ROTATION_DATES)); } while (cursor.moveToNext()); }
        cursor.close();
        return bdd.delete(TABLE_ROTA_DATES, COL_ROTATION_ID + " = " + id, null);
    }

    /**
     * Same record-then-delete order as above, matched on the pattern id column.
     */
    public int deleteAllWithPattern(int patternid){

        String query = "SELECT * FROM " + TABLE_ROTA_DATES + " WHERE " + COL_PATTERN_ID + " = " + patternid;
        Cursor cursor = bdd.rawQuery(query, null);

        if (cursor.moveToFirst()) { do { super.insertDeletedData(new SyncDeletedObject(-1, cursor.getLong(NUM_COL_ID), TABLE_SHIFT_ROTATION_DATES)); } while (cursor.moveToNext()); }
        cursor.close();
        return bdd.delete(TABLE_ROTA_DATES, COL_PATTERN_ID + " = " + patternid, null);

    }
    /**
     * Records every row's id before emptying the table, so a table of n rows adds n
     * deleted-records rows.
     */
    public int deleteAll(){

        String query = "SELECT * FROM " + TABLE_ROTA_DATES;
        Cursor cursor = bdd.rawQuery(query, null);

        if (cursor.moveToFirst()) { do { super.insertDeletedData(new SyncDeletedObject(-1, cursor.getLong(NUM_COL_ID), TABLE_SHIFT_ROTATION_DATES)); } while (cursor.moveToNext()); }
        cursor.close();

        return bdd.delete(TABLE_ROTA_DATES, null, null);

    }

    /* SELECT ONLY ONE ROTATION */
    public ShiftRotationDate getRotationDateWithRotationId(int rotationId) {
        // With no order given, when several rows share this rotation id the one returned is
        // whichever the query yields first; null when none match.
        Cursor c = bdd.query(TABLE_ROTA_DATES, ALL_COLUMN_KEYS, COL_ROTATION_ID + " = " + rotationId, null, null, null, null);
        return cursorToRotationDate(c);
    }
    public void dropTable(){
        // Plain DROP TABLE throws an SQLException if the table is already gone, and afterwards
        // every other query here fails until the table exists again.
        bdd.execSQL("DROP TABLE " +  TABLE_ROTA_DATES );
    }

    /**
     * Returns null when no row has this id.
     */
    public ShiftRotationDate getRotationDateWithId(int id) {
        Cursor c = bdd.query(TABLE_ROTA_DATES, ALL_COLUMN_KEYS, COL_ID + " = " + id, null, null, null, null);
        return cursorToRotationDate(c);
    }

    public ShiftRotationDate getRotationDateWithRotaDay(int rotationid, int day) {
        // Both conditions must hold; for rotation 4 and day 2, only rows with Day = 2 and
        // RotationId = 4 qualify, and the first of them is returned.
        Cursor c = bdd.query(TABLE_ROTA_DATES, ALL_COLUMN_KEYS, "(" + COL_DAY + " = " + day + ") AND (" + COL_ROTATION_ID + " = " + rotationid + ")" , null, null, null, null);
        return cursorToRotationDate(c);
    }
    /**
     * Returns the open cursor over every row, with columns in ALL_COLUMN_KEYS order; the caller
     * must close it.
     */
    public Cursor getAllPatterns(){
        return bdd.query(TABLE_ROTA_DATES, ALL_COLUMN_KEYS, null, null, null, null, null);
    }

    /**
     * Builds one string per row with a matching pattern id, as
     * id;rotationId;day;shiftType;patternId, leaving the flag out. For example, id 7, rotation 2,
     * day 3, shift type 5 and pattern 1 give "7;2;3;5;1". With no match the list is empty.
     */
    public List<String> selectAll(int idpattern){
        String[] colonnes = new String[] { COL_ID, COL_ROTATION_ID, COL_DAY, COL_SHIFT_TYPE, COL_PATTERN_ID };
        List<String> types = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_ROTA_DATES, colonnes,COL_PATTERN_ID + " = "+idpattern, null, null, null, null);

        if (cursor.moveToFirst())
            do {
                // Donc ici on remplit la liste avec chaque ligne de la table
                types.add(cursor.getString(0)+";"+cursor.getString(1)+";"+cursor.getString(2)+";"+cursor.getString(3)+";"+cursor.getString(4));
            } while (cursor.moveToNext());

        if (cursor != null && !cursor.isClosed()) { cursor.close(); }
        return types;
    }
    /**
     * Same string format as above, for every row in the table.
     */
    public List<String> selectAll(){
        String[] colonnes = new String[] { COL_ID, COL_ROTATION_ID, COL_DAY, COL_SHIFT_TYPE, COL_PATTERN_ID };
        List<String> types = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_ROTA_DATES, colonnes,null, null, null, null, null);

        if (cursor.moveToFirst())
            do {
                // Donc ici on remplit la liste avec chaque ligne de la table
                types.add(cursor.getString(0)+";"+cursor.getString(1)+";"+cursor.getString(2)+";"+cursor.getString(3)+";"+cursor.getString(4));
            } while (cursor.moveToNext());

        if (cursor != null && !cursor.isClosed()) { cursor.close(); }
        return types;
    }

    /* CONVERSION CURSOR TO ROTATION DATE AND CLOSE CURSOR */
    private ShiftRotationDate cursorToRotationDate(Cursor c) {
        // Déclaration de la rotation à récuperer
        ShiftRotationDate rotationDate;

        // An empty result closes the cursor here and returns null, so callers must check for null.
        if (c.getCount() == 0){
            c.close();
            rotationDate = null;
        }
        else {
            // Only the first row is read; any further rows are ignored.
            c.moveToFirst();

            // On créé une nouvelle rotation
            rotationDate = new ShiftRotationDate();

            rotationDate.setId(c.getInt(NUM_COL_ID));

            // On assigne chaque valeur lue par une ligne de la bdd sqlite
            rotationDate.setRotationId(c.getInt(NUM_COL_ROTATION_ID));
            rotationDate.setDay(c.getInt(NUM_COL_DAY));
            rotationDate.setShiftType(c.getInt(NUM_COL_SHIFT_TYPE));
            rotationDate.setPatternId(c.getInt(NUM_COL_PATTERN_ID));
            rotationDate.setFlag(c.getInt(NUM_COL_FLAG));

            // Il ne faut pas oublier de fermer le curseur
            c.close();
        }
        // On retourne la rotation
        return rotationDate;
    }

    // SYNC RELATED QUERIES
    public List<String> getRotationViaFlag(int flag){
        // Flag is fetched as a sixth column, yet the joined string below uses only the first five,
        // so each string looks like one from selectAll.
        String[] colonnes = new String[] { COL_ID, COL_ROTATION_ID, COL_DAY, COL_SHIFT_TYPE, COL_PATTERN_ID, COL_FLAG };
        List<String> types = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_ROTA_DATES, colonnes,COL_FLAG + " = "+flag, null, null, null, null);

        if (cursor.moveToFirst())
            do {
                // Donc ici on remplit la liste avec chaque ligne de la table
                types.add(cursor.getString(0)+";"+cursor.getString(1)+";"+cursor.getString(2)+";"+cursor.getString(3)+";"+cursor.getString(4));
            } while (cursor.moveToNext());

        if (cursor != null && !cursor.isClosed()) { cursor.close(); }
        return types;
    }
    /**
     * Returns full objects, flag included, for rows whose flag equals the argument. The loop owns
     * the cursor, which is why the no-close converter is used and the cursor is closed only after
     * the last row.
     */
    public List<ShiftRotationDate> getRotationViaFlagComplete(int flag){
        List<ShiftRotationDate> types = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_ROTA_DATES, ALL_COLUMN_KEYS,COL_FLAG + " = "+flag, null, null, null, null);

        if (cursor.moveToFirst())
            do {
                // Donc ici on remplit la liste avec chaque ligne de la table
                types.add(cursorToRotationNoClose(cursor));
            } while (cursor.moveToNext());

        if (cursor != null && !cursor.isClosed()) { cursor.close(); }
        return types;
    }
    /**
     * Reads the row the cursor is on now without moving or closing it; the empty branch is not
     * reached from getRotationViaFlagComplete, which calls this only after moveToFirst succeeds.
     */
    private ShiftRotationDate cursorToRotationNoClose(Cursor c) {
        // Déclaration de la rotation à récuperer
        ShiftRotationDate date;

        if (c.getCount() == 0){
            date = null;
        }
        else {
            // On créé une nouvelle rotation
            rotationDate = new ShiftRotationDate();

            rotationDate.setId(c.getInt(NUM_COL_ID));

            // On assigne chaque valeur lue par une ligne de la bdd sqlite
            rotationDate.setRotationId(c.getInt(NUM_COL_ROTATION_ID));
            rotationDate.setDay(c.getInt(NUM_COL_DAY));
            rotationDate.setShiftType(c.getInt(NUM_COL_SHIFT_TYPE));
            rotationDate.setPatternId(c.getInt(NUM_COL_PATTERN_ID));
            rotationDate.setFlag(c.getInt(NUM_COL_FLAG));
            date = rotationDate;
        }
        // On retourne la rotation
        return date;
    }
}
