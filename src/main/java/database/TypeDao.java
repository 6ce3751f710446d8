/*
 * Reads and writes rows of table_types in types.db, mapping them to Pattern2 objects or to
 * semicolon-joined strings, and inherits the deletion log from DeletedDao. open must run first
 * because it opens both databases, the inherited one and this one, and close closes both. Deleting
 * a row whose Has_never_sync is 0 first logs its _id in table_deleted under the name TABLE_TYPES,
 * while rows still marked 1 are removed without a log entry. markSynced takes the strings produced
 * by the list methods, reads the leading _id and writes that row back with Flag 1 and
 * Has_never_sync 0.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.schedule.model.CharacterResponse;
import app.schedule.model.DeletedRecord;
import model.Pattern2;

import java.util.ArrayList;
import java.util.List;

public class TypeDao extends DeletedDao {

    public static final Object[] EMPTY_ARGS = new Object[0];
    public static final String[] COLUMNS = {"_id", "Name", "CharId", "IconId", "BgId", "StartTime", "EndTime", "Length", "PatternId", "CategoryId", "Gain", "IconName", "BgName", "CharColor", "Flag", "Has_never_sync"};
    private TypeDbHelper dbHelper;
    /**
     * Null until open is called; every query method needs it set.
     */
    private SQLiteDatabase database;

    public TypeDao(Context context) {
        super(context);
        // types.db is requested at version 6, so TypeDbHelper.onUpgrade runs when an older file is
        // opened.
        dbHelper = TypeDbHelper.getInstance(context, "types.db", null, 6);
    }
    /**
     * Maps only the first row to a Pattern2 and closes the cursor in both branches, so callers
     * must not reuse it; an empty cursor gives null. Indices follow the 15-column projection: 2
     * CharId goes to description, 13 CharColor to sortOrder and 14 Flag to id.
     */
    private Pattern2 readFirst(Cursor c)
    {
        if( c.getCount() == 0 )
        {
            c.close();
            return null;
        }
        else
        {
            c.moveToFirst();
            Pattern2 s = new Pattern2();
            s.setRowId(c.getInt(0));
            s.setName(c.getString(1));
            s.setDescription(c.getString(2));
            s.setIconId(c.getInt(3));
            s.setBgId(c.getInt(4));
            s.setStartTime(c.getString(5));
            s.setEndTime(c.getString(6));
            s.setLength(c.getDouble(7));
            s.setPatternId(c.getInt(8));
            s.setCategoryId(c.getInt(9));
            s.setHours(c.getDouble(10));
            s.setComments(c.getString(11));
            s.setSubtitle(c.getString(12));
            s.setSortOrder(c.getInt(13));
            s.setId(c.getInt(14));
            c.close();
            return s;
        }
    }

    /**
     * Closes this class's types.db handle and then the inherited deletion-log handle; both must
     * have been opened.
     */
    @Override
    public void close() {
        database.close();
        super.close();

    }

    /**
     * Before wiping table_types, each row with Has_never_sync 0 is logged to table_deleted with
     * its _id; the returned count covers all deleted rows, logged or not. Example: rows 3
     * (Has_never_sync 0) and 4 (Has_never_sync 1) log only 3 and return 2.
     */
    @Override
    public int clear() {
        String query = "SELECT * FROM table_types WHERE Has_never_sync = 0";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()){
            do{
                Log.d("insert in  delete data", "shift type id " + c.getLong(0));
                super.insertDeleted(new DeletedRecord(-1L, c.getLong(0), "TABLE_TYPES"));
            }
            while(c.moveToNext());
        }
        c.close();
        //delete all data
        return database.delete("table_types", null, null);
    }

    /**
     * The base database must be opened as well, since clear and deleteTypeById write to it through
     * insertDeleted.
     */
    @Override
    public void open() {
        super.open();
        database = dbHelper.getWritableDatabase();

    }
  /**
   * Matches rows of one pattern whose Name contains name as a substring, because it is wrapped in
   * % and bound to the LIKE placeholder; a % or _ inside name still acts as a LIKE wildcard. The
   * 13-argument constructor gets columns 1 to 13, so Flag is not carried over, and _id is set
   * afterwards.
   */
  public  List<Pattern2> searchTypes(String name,int patternId) {
        List<Pattern2> types = new ArrayList<Pattern2>();
        Cursor c = database.query("table_types",
                new String[]{"_id", "Name", "CharId", "IconId", "BgId", "StartTime", "EndTime", "Length", "PatternId",
                "CategoryId", "Gain", "IconName", "BgName", "CharColor", "Flag"},
                "PatternId = " + patternId + " AND Name LIKE ?", new String[]{"%" + name + "%"}, null, null, null);
        c.getCount();
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and an empty list is returned.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Pattern2 type = new Pattern2(c.getString(1), c.getString(2), c.getInt(3), c.getInt(4), c.getString(5), c.getString(6), c.getDouble(7), c.getInt(8), c.getInt(9), c.getDouble(10), c.getString(11), c.getString(12), c.getInt(13));
            type.setRowId(c.getInt(0));
            types.add(type);
        }
        if (!c.isClosed()) {
            c.close();
        }
        return types;
    }
    /**
     * Returns the open cursor itself; the caller owns it and must close it.
     */
    public Cursor queryPattern(int patternId){
        return database.query("table_types",
                new String[]{"_id", "Name", "CharId", "IconId", "BgId", "StartTime", "EndTime", "Length", "PatternId",
                "CategoryId", "Gain", "IconName", "BgName", "CharColor", "Flag"}, "PatternId = " + patternId, null, null, null,
                null);
    }


   /**
    * Reads the row with the highest _id, or returns null when the table is empty. SELECT * yields
    * columns in table order, so indices 0 to 14 rely on that order matching the onCreate layout;
    * Has_never_sync at 15 is not read.
    */
   public Pattern2 lastType(){
        Cursor c = database.rawQuery("SELECT * FROM table_types ORDER BY _id DESC LIMIT 1;", null);
        Pattern2 s = null;
        if(c != null && c.moveToFirst()){
          s = new Pattern2();
            s.setRowId(c.getInt(0));
            s.setName(c.getString(1));
            s.setDescription(c.getString(2));
            s.setIconId(c.getInt(3));
            s.setBgId(c.getInt(4));
            s.setStartTime(c.getString(5));
            s.setEndTime(c.getString(6));
            s.setLength(c.getDouble(7));
            s.setPatternId(c.getInt(8));
            s.setCategoryId(c.getInt(9));
            s.setHours(c.getDouble(10));
            s.setComments(c.getString(11));
            s.setSubtitle(c.getString(12));
            s.setSortOrder(c.getInt(13));
            s.setId(c.getInt(14));
        }
        if (c != null) {
            c.close();
        }
      return s;
    }

    /**
     * Builds one semicolon-joined string per row whose Flag equals flag, from columns 0 to 13 (_id
     * first, CharColor last); Flag itself is left out. Numeric columns come through getString as
     * text, so a Length of 8 reads 8.0.
     */
    public List<String> listByFlag(int flag){
        List<String> types = new ArrayList<>() ;
        Cursor c = database.query("table_types",
                new String[]{"_id", "Name", "CharId", "IconId", "BgId", "StartTime", "EndTime", "Length", "PatternId",
                "CategoryId", "Gain", "IconName", "BgName", "CharColor", "Flag"}, "Flag = " + flag, null, null, null, null);
        if (c.moveToFirst()){
            do{
                String type = c.getString(0) +  ";";
                type = type + c.getString(1) +  ";";
                type = type + c.getString(2) +  ";";
                type = type + c.getString(3) +  ";";
                type = type + c.getString(4) +  ";";
                type = type + c.getString(5) +  ";";
                type = type + c.getString(6) +  ";";
                type = type + c.getString(7) +  ";";
                type = type + c.getString(8) +  ";";
                type = type + c.getString(9) +  ";";
                type = type + c.getString(10) +  ";";
                type = type + c.getString(11) +  ";";
                type = type + c.getString(12) +  ";";
                type = type + c.getInt(13);
                types.add(type);
            }
            while(c.moveToNext());
        }
        if(!c.isClosed()){
            c.close();
        }
        return types;
    }

    /**
     * Returns null when no row has this _id, since readFirst maps an empty cursor to null.
     */
    public Pattern2 getById(long rowId) {

        return readFirst(database.query("table_types",
                new String[]{"_id", "Name", "CharId", "IconId", "BgId", "StartTime", "EndTime", "Length", "PatternId",
                "CategoryId", "Gain", "IconName", "BgName", "CharColor", "Flag"}, "_id = " + rowId, null, null, null, null));

     }

    /**
     * Stores a new row with an autoincremented _id and returns it, or -1 if the insert fails.
     * Getters map onto differently named columns: description to CharId, hours to Gain, comments
     * to IconName, subtitle to BgName, sortOrder to CharColor, id to Flag. Has_never_sync is left
     * to the column default, which is 1 in a table built by onCreate but 0 in one upgraded with
     * ALTER TABLE.
     */
    public long insert(Pattern2 type){

        ContentValues values = new ContentValues();
        values.put("Name" , type.getName());
        values.put("CharId" , type.getDescription());
        values.put("IconId", type.getIconId());
        values.put("BgId", type.getBgId());
        values.put("StartTime", type.getStartTime());
        values.put("EndTime", type.getEndTime());
        values.put("Length", type.getLength());
        values.put("PatternId", type.getPatternId());
        values.put("CategoryId", type.getCategoryId());// category id
        values.put("Gain" , type.getHours());
        values.put("IconName" , type.getComments());
        values.put("BgName" , type.getSubtitle());
        values.put("CharColor" , type.getSortOrder());
        values.put("Flag" , type.getId());
        return database.insert("table_types", null, values);

    }

    /**
     * Inserts a row under the _id it carries and sets Has_never_sync from the caller;
     * insertOrThrow throws instead of returning -1, for example when that _id already exists.
     */
    public long insertRaw(CharacterResponse.CharacterRow type,int hasNeverSync){

        ContentValues values = new ContentValues();
        values.put("_id", type.getRowId());
        // semicolons are the field separator of the exported rows, so they are escaped
        if (type.getName().contains(";")){
            values.put("Name",type.getName().replace(";", "~semicolon~"));
        }
        else
            values.put("Name",type.getName());
        if (type.getCharId().contains(";")){
            values.put("CharId",type.getCharId().replace(";", "~semicolon~"));
        }
        else
            values.put("CharId",type.getCharId());
        values.put("IconId",type.getIconId());
        values.put("BgId",type.getBgId());
        values.put("StartTime",type.getStartTime());
        values.put("EndTime",type.getEndTime());
        values.put("Length",type.getLength());
        values.put("PatternId",type.getPatternId());
        values.put("CategoryId",type.getCategoryId());
        values.put("Gain",type.getGain());
        values.put("IconName",type.getIconName());
        values.put("BgName",type.getBgName());
        values.put("CharColor",type.getCharColor());
        values.put("Flag",Integer.valueOf(type.getId()));
        values.put("Has_never_sync",Integer.valueOf(hasNeverSync));
        return database.insertOrThrow("table_types", null, values);

    }

    /**
     * Deletes the row with this _id and returns 0 or 1. With allowStorageInSyncDelete set, the row
     * is first logged in table_deleted, but only when its Has_never_sync is 0; the loop runs at
     * most once because _id is the primary key.
     */
    public int deleteTypeById(long id,boolean allowStorageInSyncDelete){
        //for single delete
        if(allowStorageInSyncDelete){
            Log.d("insert in  delete data", "shift type single id allowStorageInSyncDelete ");

            String query = "SELECT * FROM table_types WHERE _id = " + id + " AND Has_never_sync = 0 ";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()){
            do {
                Log.d("insert in  delete data", "shift type single id " +  c.getLong(0));
                super.insertDeleted(new DeletedRecord(-1L, c.getLong(0), "TABLE_TYPES"));

            }
            while(c.moveToNext());
        }
        c.close();
        }

        //delete one:
            return database.delete("table_types","_id = " + id,null);

    }

    /**
     * Same string format as listByFlag, over every row, in the order the query returns them; an
     * empty table gives an empty list.
     */
    public List<String> listAll() {
        List<String> types = new ArrayList<String>();
        Cursor c = database.query("table_types",
                new String[]{"_id", "Name", "CharId", "IconId", "BgId", "StartTime", "EndTime", "Length", "PatternId",
                "CategoryId", "Gain", "IconName", "BgName", "CharColor", "Flag"}, null, null, null, null, null);
        if (c.moveToFirst()){
            do{
                String type =  c.getString(0) +  ";";
                type = type +  c.getString(1) +  ";";
                type = type +  c.getString(2) +  ";";
                type = type +  c.getString(3) +  ";";
                type = type +  c.getString(4) +  ";";
                type = type +  c.getString(5) +  ";";
                type = type +  c.getString(6) +  ";";
                type = type +  c.getString(7) +  ";";
                type = type +  c.getString(8) +  ";";
                type = type +  c.getString(9) +  ";";
                type = type +  c.getString(10) +  ";";
                type = type +  c.getString(11) +  ";";
                type = type +  c.getString(12) +  ";";
                type = type +  c.getInt(13);
                types.add(type);
            }
            while(c.moveToNext());
        }
        if(!c.isClosed()){
            c.close();
        }
        return types;
    }
    /**
     * Same string format as listByFlag, limited to rows whose PatternId equals pattern.
     */
    public  List<String> listByPattern(int pattern) {
        List<String> types = new ArrayList<String>();
        Cursor c = database.query("table_types",
                new String[]{"_id", "Name", "CharId", "IconId", "BgId", "StartTime", "EndTime", "Length", "PatternId",
                "CategoryId", "Gain", "IconName", "BgName", "CharColor", "Flag"}, "PatternId = " + pattern, null, null, null,
                null);
        if (c.moveToFirst()){
            do{
                String type =  c.getString(0) +  ";";
                type = type +  c.getString(1) +  ";";
                type = type +  c.getString(2) +  ";";
                type = type +  c.getString(3) +  ";";
                type = type +  c.getString(4) +  ";";
                type = type +  c.getString(5) +  ";";
                type = type +  c.getString(6) +  ";";
                type = type +  c.getString(7) +  ";";
                type = type +  c.getString(8) +  ";";
                type = type +  c.getString(9) +  ";";
                type = type +  c.getString(10) +  ";";
                type = type +  c.getString(11) +  ";";
                type = type +  c.getString(12) +  ";";
                type = type +  c.getInt(13);
                types.add(type);
            }
            while(c.moveToNext());
        }
        if(!c.isClosed()){
            c.close();
        }
        return types;
    }
    /**
     * Like listByPattern but ordered by Name; order is appended as is, so DESC gives the clause
     * Name DESC.
     */
    public  List<String> listByPatternSorted(int pattern, String order) {
        List<String> types = new ArrayList<String>();
        String itemOrder = "Name " + order  ;
        Cursor c = database.query("table_types",
                new String[]{"_id", "Name", "CharId", "IconId", "BgId", "StartTime", "EndTime", "Length", "PatternId",
                "CategoryId", "Gain", "IconName", "BgName", "CharColor", "Flag"}, "PatternId = " + pattern, null, null, null,
                itemOrder);

        if (c.moveToFirst()){
            do{
                String type =  c.getString(0) +  ";";
                type = type +  c.getString(1) +  ";";
                type = type +  c.getString(2) +  ";";
                type = type +  c.getString(3) +  ";";
                type = type +  c.getString(4) +  ";";
                type = type +  c.getString(5) +  ";";
                type = type +  c.getString(6) +  ";";
                type = type +  c.getString(7) +  ";";
                type = type +  c.getString(8) +  ";";
                type = type +  c.getString(9) +  ";";
                type = type +  c.getString(10) +  ";";
                type = type +  c.getString(11) +  ";";
                type = type +  c.getString(12) +  ";";
                type = type +  c.getInt(13);
                types.add(type);
            }
            while(c.moveToNext());
        }
        if(!c.isClosed()){
            c.close();
        }
        return types;
    }
    /**
     * Returns Pattern2 objects for one pattern, built as in searchTypes, so Flag is not carried
     * over; rows with a NULL PatternId never match.
     */
    public List<Pattern2> findByPattern(int pattern) {
        List<Pattern2> types = new ArrayList<>();
        Cursor c = database.query("table_types",
                new String[]{"_id", "Name", "CharId", "IconId", "BgId", "StartTime", "EndTime", "Length", "PatternId",
                "CategoryId", "Gain", "IconName", "BgName", "CharColor", "Flag"}, "PatternId = " + pattern, null, null, null,
                null);
        c.getCount();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Pattern2 type = new Pattern2(c.getString(1),c.getString(2),c.getInt(3),c.getInt(4),c.getString(5),c.getString(6),c.getDouble(7),c.getInt(8),c.getInt(9), c.getDouble(10),c.getString(11),c.getString(12),c.getInt(13));
            type.setRowId(c.getInt(0));
            types.add(type);
        }
        if (!c.isClosed()) {
            c.close();
        }
        return types;
    }
    /**
     * Overwrites every column but _id and Has_never_sync for the row with this _id and returns the
     * number of rows changed, 0 when the id is absent.
     */
    public int update(long id,Pattern2 s) {
        ContentValues update = new ContentValues();
        update.put("Name", s.getName());
        update.put("CharId", s.getDescription());
        update.put("IconId", s.getIconId());
        update.put("BgId", s.getBgId());
        update.put("StartTime", s.getStartTime());
        update.put("EndTime", s.getEndTime());
        update.put("Length", s.getLength());
        update.put("PatternId", s.getPatternId());
        update.put("CategoryId", s.getCategoryId());
        update.put("Gain", s.getHours());
        update.put("IconName", s.getComments());
        update.put("BgName", s.getSubtitle());
        update.put("CharColor", s.getSortOrder());
        update.put("Flag", s.getId());

        return database.update("table_types", update,"_id = " + id, null);

    }

    /**
     * Each entry's text before the first semicolon is parsed as an _id, as in the strings from
     * listAll, so 12;Night;... updates row 12. Every id must exist, since getById returns null for
     * an absent one, and a non-numeric first field throws NumberFormatException.
     */
    public void markSynced(List<String> chars){
        for (int i = 0; i < chars.size() ; ++ i ){
            Pattern2 s=  getById(Long.parseLong(chars.get(i).split(";")[0]));
            // Flag is set to 1 by way of setId, since Pattern2's id maps to the Flag column;
            // Has_never_sync is then cleared to 0 so later deletes of this row are logged.
            s.setId(1);
            ContentValues values = new ContentValues();
            values.put("_id" , s.getRowId());

            values.put("PatternId", s.getPatternId());

            values.put("CategoryId", s.getCategoryId());
            values.put("BgName",s.getSubtitle());
            values.put("BgId",s.getBgId());
            values.put("CharId",s.getDescription());
            values.put("IconId",s.getIconId());
            values.put("CharColor",s.getSortOrder());

            values.put("Name",s.getName());
            values.put("IconName",s.getComments());
            values.put("Length",s.getLength());
            values.put("Gain",s.getHours());
            values.put("EndTime",s.getEndTime());
            values.put("StartTime",s.getStartTime());
            values.put("Flag",s.getId());

            values.put("Has_never_sync",0);

            database.update("table_types",values, "_id = " + s.getRowId(), null);

        }
    }
}
