package com.pack.myshiftwork.SQLClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.pack.myshiftwork.Entities.SyncDeletedObject;
import com.pack.myshiftwork.Entities.SyncDeletedObjectEnt;

import java.util.ArrayList;
import java.util.List;

// Cette classe enregistre les données supprimées en vue de la synchronisation : elle garde
// l'ID de chaque donnée supprimée et le nom de la table dans laquelle celle-ci était.

public class SyncDeletedBDD {
    // Déclaration de la clé primaire
    private static final String COL_ID = "_id";
    private static final int NUM_COL_ID = 0;

    // Déclaration de la colonne deleted ID
    private static final String COL_TABLE_ID = "tID";
    private static final int NUM_COL_TABLE_ID = 1;

    // Déclaration de la colonne deleted TABLE NAME
    private static final String COL_TABLE_NAME = "tNAME";
    private static final int NUM_COL_TABLE_NAME = 2;

    // Init de l'objet
    protected SQLiteDatabase bdd;
    /**
     * This helper opens table_deleted.db. A subclass with its own bdd field hides this one, yet
     * insertDeletedData always writes through this one.
     */
    protected SyncDeletedSQLite syncDeletedSQLite;
    Context context;

    // Déclaration de la constante VERSION de la BDD
    private static final int VERSION_BDD = 1;

    public static final String[] ALL_COLUMN_KEYS = new String[] {
            COL_ID, COL_TABLE_ID, COL_TABLE_NAME
    };

    // Déclaration du nom de la BDD
    public static final String NOM_BDD = "table_deleted.db";

    // Déclaration du nom de la table
    public static final String TABLE_SYNC_DELETED = "table_deleted";

    // Tables possibles :
    protected static final String TABLE_HOLIDAY = "TABLE_HOLIDAYS";
    protected static final String TABLE_PAYDAY = "TABLE_PAYDAYS";
    protected static final String TABLE_NOTE = "TABLE_NOTES";
    protected static final String TABLE_SHIFT_CATEGORIES = "TABLE_CATEGORIES";
    protected static final String TABLE_SHIFT_TYPES = "TABLE_TYPES";
    protected static final String TABLE_SHIFT_DATES = "TABLE_DATES";
    /**
     * These labels are stored in tNAME and differ from the real table names. For example, rows of
     * table_rota_dates are logged under TABLE_ROTA_DATES.
     */
    protected static final String TABLE_SHIFT_ROTATION_DATES = "TABLE_ROTA_DATES";
    protected static final String TABLE_SHIFT_ROTATION = "TABLE_ROTATIONS";
    protected static final String TABLE_PATTERN = "TABLE_PATTERNS";

    // Constructeur de la classe
    public SyncDeletedBDD(Context context){
        // Crée la base.
        this.context = context;
        syncDeletedSQLite = new SyncDeletedSQLite(context, NOM_BDD, null, VERSION_BDD);
    }

    public void open(){
        // bdd stays null until this runs, so every method here needs open() first.
        bdd = syncDeletedSQLite.getWritableDatabase();
    }
    public void close(){
        bdd.close();
    }
    public SQLiteDatabase getBDD() {
        return bdd;
    }

    // INSERT DELETED ID to SYNC
    public long insertDeletedData(SyncDeletedObject syncDeletedObject) throws SQLiteConstraintException{

        ContentValues values = new ContentValues();

        // Insertion de la donnée supprimée
        values.put(COL_TABLE_ID, syncDeletedObject.getmDeletedId());
        values.put(COL_TABLE_NAME, syncDeletedObject.getmDeletedTable());

        // _id is not set, so the database assigns it. Only the source row's id and its table label
        // are kept.
        return bdd.insertOrThrow(TABLE_SYNC_DELETED, null, values);
    }
    public long insertDeletedDataUsingSyncDeletedEnt(SyncDeletedObjectEnt.Datum syncDeletedObject) throws SQLiteConstraintException{

        ContentValues values = new ContentValues();

        // Insertion de la donnée supprimée
        values.put(COL_ID, syncDeletedObject.get_id());
        values.put(COL_TABLE_ID, syncDeletedObject.getmDeletedId());
        values.put(COL_TABLE_NAME, syncDeletedObject.getmDeletedTable());

        // The incoming _id is kept. A row that breaks a constraint throws
        // SQLiteConstraintException instead of returning -1.
        return bdd.insertOrThrow(TABLE_SYNC_DELETED, null, values);
    }

    // UPDATE DELETED ID to SYNC
    public int updateSyncDeleted(int id, SyncDeletedObject syncDeletedObject){

        ContentValues values = new ContentValues();

        // Récupère les nouvelles valeurs
        values.put(COL_TABLE_ID, syncDeletedObject.getmDeletedId());
        values.put(COL_TABLE_NAME, syncDeletedObject.getmDeletedTable());

        String where = COL_ID + " = " + id;

        // Met à jour la ligne dont l'id correspond
        return bdd.update(TABLE_SYNC_DELETED, values, where, null);
    }
    // REMOVE DELETED ID with ID to SYNC
    public int removeSyncDeletedWithID(int id){
        // Returns the number of rows removed, 0 when no row had that _id.
        return bdd.delete(TABLE_SYNC_DELETED, COL_ID + " = " + id, null);
    }
    public int deleteAll(){
        return bdd.delete(TABLE_SYNC_DELETED, null, null);
    }


    // GET ALL DELETED DATA to SYNC & CLOSE CURSOR
    public List<SyncDeletedObject> selectAllSyncDeletedObject () {

        List<SyncDeletedObject> types = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_SYNC_DELETED, ALL_COLUMN_KEYS,null, null, null, null, null);

        // The first constructor argument is the log row's own _id, followed by the source id and
        // the table label.
        if (cursor.moveToFirst())
            do {
                // Donc ici on remplit la liste avec chaque ligne de la table
                types.add(new SyncDeletedObject(cursor.getLong(NUM_COL_ID), cursor.getLong(NUM_COL_TABLE_ID), cursor.getString(NUM_COL_TABLE_NAME)));

            } while (cursor.moveToNext());

        if (cursor != null && !cursor.isClosed()) { cursor.close(); }
        return types;
    }
    public List<String> selectAllSyncDeletedStrings () {

        List<String> types = new ArrayList<>();
        Cursor cursor = bdd.query(TABLE_SYNC_DELETED, ALL_COLUMN_KEYS,null, null, null, null, null);

        // Each entry is "tID;tNAME", for example "42;TABLE_ROTA_DATES". The log row's own _id is
        // left out.
        if (cursor.moveToFirst())
            do {
                // Donc ici on remplit la liste avec chaque ligne de la table
                types.add(cursor.getLong(NUM_COL_TABLE_ID) +";"+ cursor.getString(NUM_COL_TABLE_NAME));

            } while (cursor.moveToNext());

        if (cursor != null && !cursor.isClosed()) { cursor.close(); }
        return types;
    }
}
