/*
 * Stores notes and labels for a schedule in the SQLite file note.db, in table_notes and
 * table_labels, and turns their rows into Note and Label objects or semicolon-joined strings. The
 * constructor only obtains a database helper, so open() must run before any other call, and
 * close() ends the session. Sync state lives in the Flag and Has_never_sync columns of notes and
 * in the note_label_flag and note_Label_has_never_sync columns of labels. The string export
 * methods feed markNotesSynced and markLabelsSynced, which set the flag to 1 and the never-synced
 * marker to 0. Most delete methods first pass the ids of rows whose never-synced marker is 0 to
 * the parent's insertDeleted, then delete.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.schedule.model.DeletedRecord;
import app.schedule.model.LabelResponse;
import app.schedule.model.NoteResponse;
import model.Label;
import model.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds note and label storage on top of DeletedDao. Its insertDeleted receives a DeletedRecord for
 * each synced row removed by clear, deleteUnusedLabels or deleteNotesByPattern, and by deleteLabel
 * or deleteNote when their flag is true.
 */
public class NoteDao extends DeletedDao {


    public NoteDao(Context context) {
        super(context);
        // super(context) runs first. This line then fetches the shared helper for note.db at
        // schema version 5 into this class's own dbHelper field, without opening a connection.
        dbHelper = NotesDatabaseHelper.getInstance(context, "note.db",
                null, 5);
    }

    public static final String[] NOTE_COLUMNS = {
            "_id",
            "Date",
            "Note",
            "PatternId",
            "Favorite",
            "Flag",
            "Has_never_sync",
            "Background_Color",
            "Text_Color",
            "Note_Label",
            "Note_Label_ID",
            "Font",
            "Text_Size"};
    public static final String[] LABEL_COLUMNS = {
            "_idLabel_Table",
            "note_Label_Table",
            "note_label_flag",
            "note_Label_has_never_sync"};
    public final static Object[] EMPTY_ARRAY = {};
    /**
     * Helper kept from the constructor; open() asks it for the writable database.
     */
    private NotesDatabaseHelper dbHelper;
    /**
     * Set only by open(). Every data method and close() use it, so calling them before open()
     * throws NullPointerException.
     */
    private SQLiteDatabase database;

    /**
     * Reads only the first row of the cursor and closes the cursor on both paths, so the caller
     * must not touch it afterwards. An empty cursor yields null instead of a Note.
     */
    private Note noteFromCursor(Cursor c) {
        if (c.getCount() == 0) {
            c.close();
            return null;
        }

        c.moveToFirst();
        Label label = new Label(c.getLong(c.getColumnIndex("Note_Label_ID")), c.getString(c.getColumnIndex("Note_Label")));
        Note note = new Note(c.getString(c.getColumnIndex("Date")),
                c.getString(c.getColumnIndex("Note")),
                c.getInt(c.getColumnIndex("PatternId")),
                c.getInt(c.getColumnIndex("Favorite")), c.getString(c.getColumnIndex("Background_Color")),
                c.getString(c.getColumnIndex("Text_Color")), label, c.getString(c.getColumnIndex("Font")),
                c.getString(c.getColumnIndex("Text_Size")));
        // Column 0 is the row id only because getNote puts _id first in its projection; the other
        // fields are looked up by name.
        note.setRowId(c.getInt(0));
        c.close();
        return note;
    }

    /**
     * Same contract as noteFromCursor: first row only, cursor closed, null when no row matched.
     * Columns are read by name, so the SELECT * in getLabel works whatever the table's column
     * order.
     */
    private Label labelFromCursor(Cursor c) {
        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        c.moveToFirst();
        Label label = new Label(c.getLong(c.getColumnIndex("_idLabel_Table")), c.getString(c.getColumnIndex("note_Label_Table")));
        // The id is reset to 0 whatever note_label_flag holds, because the Label id doubles as the
        // flag value that markLabelsSynced writes back.
        label.setId(0);
        c.close();

        return label;
    }

    /**
     * Returns one string per note in table order, built from the twelve projected columns. An
     * empty table gives an empty list rather than null.
     */
    public List<String> getAllNoteStrings() {
        List<String> notes = new ArrayList<>();
        String[] columns = { "_id", "Date", "Note",
                "PatternId", "Favorite", "Flag",
                "Background_Color", "Text_Color", "Note_Label_ID",
                "Note_Label", "Font", "Text_Size" };
        Cursor cursor = database.query("table_notes", columns, null, null, null, null, null);


        if (cursor.moveToFirst()) {
            do {

                // Twelve fields in projection order, with _id first, which markNotesSynced relies on.
                // A null column is concatenated as the text "null".
                String note = cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";"
                        + cursor.getString(3) + ";" + cursor.getString(4) + ";" + cursor.getString(5) + ";"
                        + cursor.getString(6) + ";" + cursor.getString(7) + ";" + cursor.getString(8) + ";"
                        + cursor.getString(9) + ";" + cursor.getString(10) + ";" + cursor.getString(11);
                notes.add(note);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return notes;
    }

    /**
     * Produces "id;name" per label, e.g. "6;Work", the same shape as getLabelStringsByFlag, so
     * markLabelsSynced can take field 0 as the id.
     */
    public List<String> getAllLabelStrings() {
        List<String> labels = new ArrayList<>();
        String[] columns = {"_idLabel_Table", "note_Label_Table"};
        Cursor cursor = database.query("table_labels", columns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String label = cursor.getString(0) + ";" + cursor.getString(1);
                labels.add(label);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return labels;
    }

    /* Get all notes saved for a specific shift pattern */
    public List<Note> getNotesByPattern(int patternID) {
        List<Note> notes = new ArrayList<>();

        Cursor cursor = database.query("table_notes", new String[]{"_id", "Date", "Note", "PatternId", "Favorite", "Flag",
                "Background_Color", "Text_Color", "Note_Label_ID", "Note_Label", "Font", "Text_Size"},
                "PatternId = " + patternID, null, null, null, null);

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            // The label comes from the note row's own Note_Label_ID and Note_Label columns, not
            // from table_labels, so renameLabel does not change the name shown on existing notes.
            Label label = new Label(cursor.getLong(cursor.getColumnIndex("Note_Label_ID")), cursor.getString(cursor.getColumnIndex("Note_Label")));
            Note note = new Note(cursor.getString(cursor.getColumnIndex("Date")), cursor.getString(cursor.getColumnIndex("Note")), cursor.getInt(cursor.getColumnIndex("PatternId")),
                    cursor.getInt(cursor.getColumnIndex("Favorite")), cursor.getString(cursor.getColumnIndex("Background_Color")), cursor.getString(cursor.getColumnIndex("Text_Color")),
                    label,  cursor.getString(cursor.getColumnIndex("Font")), cursor.getString(cursor.getColumnIndex("Text_Size")));
            // Column 0 is _id because it heads the projection above.
            note.setRowId(cursor.getInt(0));

            notes.add(note);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return notes;
    }


    /**
     * Rows with ids 1 to 5 get flag 0 and never-synced 0, and these five ids are also the ones
     * deleteUnusedLabels never removes. Other labels are left untouched, and ids that are absent
     * are simply not updated.
     */
    public void resetDefaultLabels() {
        ContentValues values = new ContentValues();
        values.put("note_label_flag", 0);
        values.put("note_Label_has_never_sync", 0);
        database.update("table_labels", values,
                "(_idLabel_Table = 1 OR _idLabel_Table = 2 OR _idLabel_Table = 3 OR _idLabel_Table = 4 OR _idLabel_Table = 5 )", null);
    }

    /**
     * Writes only the name and keeps the label's flag and never-synced marker; notes that copied
     * the old name keep it. A missing id updates no rows and raises no error.
     */
    public void renameLabel(String newName, long labelId) {

            ContentValues values = new ContentValues();
            values.put("note_Label_Table", newName);
            database.update("table_labels", values, "_idLabel_Table = " + labelId, null);
    }

    /**
     * Returns the number of rows changed, 0 when no note has that id. Has_never_sync is not
     * written, so a note keeps its sync marker across updates.
     */
    public int updateNote(long id, Note note) {

        ContentValues values = new ContentValues();
        values.put("Date", note.getDate());
        values.put("Note", note.getNotes());
        values.put("PatternId", note.getPatternId());
        // Favorite takes getShiftId, Font takes getTitle and Text_Size takes getSummary. These
        // must stay aligned with the Note constructor positions used when reading, or
        // values move between fields after a round trip.
        values.put("Favorite", note.getShiftId());
        // The Note's id is what ends up in Flag; markNotesSynced sets it to 1 before writing these
        // same columns.
        values.put("Flag", note.getId());
        values.put("Background_Color", note.getStartTime());
        values.put("Text_Color", note.getEndTime());
        values.put("Note_Label_ID", note.getCategory().getRowId());
        values.put("Note_Label", note.getCategory().getName());
        values.put("Font", note.getTitle());
        values.put("Text_Size", note.getSummary());

        return database.update("table_notes", values, "_id = " + id, null);

    }

    /**
     * Takes strings in the getAllNoteStrings format and marks each note synced. For "12;..." it
     * reloads note 12, writes Flag 1 and Has_never_sync 0, and writes the other columns back with
     * the values just read.
     */
    public void markNotesSynced(List<String> notes) {
        for (int i = 0; i < notes.size(); i++) {
            // Long.parseLong throws NumberFormatException if field 0 is not a number, and getNote
            // returns null when no row has that id.
            Note note = this.getNote(Long.parseLong(notes.get(i).split(";")[0]));
            note.setId(1);
            ContentValues values = new ContentValues();
            values.put("Date", note.getDate());
            values.put("Flag", note.getId());
            values.put("PatternId", note.getPatternId());
            values.put("Favorite", note.getShiftId());
            values.put("Note", note.getNotes());
            // Has_never_sync 0 is what later makes clear, deleteNotesByPattern and deleteNote
            // record the note's id before deleting it.
            values.put("Has_never_sync", 0);
            values.put("Background_Color", note.getStartTime());
            values.put("Text_Color", note.getEndTime());
            values.put("Note_Label_ID", note.getCategory().getRowId());
            values.put("Note_Label", note.getCategory().getName());
            values.put("Font", note.getTitle());
            values.put("Text_Size", note.getSummary());
            database.update("table_notes", values, "_id = " + note.getRowId(), null);


        }
    }

    /**
     * Same pattern for labels: for "6;Work" it reloads label 6 and writes its name, flag 1 and
     * never-synced 0, matched by row id.
     */
    public void markLabelsSynced(List<String> labels) {
        for (int i = 0; i < labels.size(); i++) {
            Label label = this.getLabel(Long.parseLong(labels.get(i).split(";")[0]));
            // labelFromCursor always returns id 0, so this 1 is the value stored in
            // note_label_flag.
            label.setId(1);
            ContentValues values = new ContentValues();
            values.put("note_Label_Table", label.getName());
            values.put("note_label_flag", label.getId());
            values.put("note_Label_has_never_sync", 0);
            database.update("table_labels", values, "_idLabel_Table = " + label.getRowId(), null);
        }
    }

    @Override
    public void close() {
        // The connection from open() is closed before the parent's own close runs.
        database.close();
        super.close();
    }


    @Override
    public int clear() {

        // The rows are read and recorded before the delete below, because after it no ids are left
        // to record. Only rows with Has_never_sync 0 are recorded, but every row is
        // deleted.
        Cursor cursor = database.rawQuery("SELECT * FROM table_notes WHERE Has_never_sync = 0 "
                , null);
        if (cursor.moveToFirst()) {
            do {
                Log.d("insert in  delete data", "shift note id " +  cursor.getLong(0));
                // Each record passes -1 as its first argument, column 0 of the SELECT * row, and
                // the table tag "TABLE_NOTES", the same tag that deleteNotesByPattern and
                // deleteNote use.
                super.insertDeleted(new DeletedRecord(-1L,  cursor.getLong(0) , "TABLE_NOTES"));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return database.delete("table_notes", null, null);
    }

    @Override
    public void open() {
        // The parent's open runs before this class fetches its own writable handle into database,
        // which every later call here uses.
        super.open();
        database = dbHelper.getWritableDatabase();
    }


    /**
     * Removes every label without recording any deletion, unlike deleteUnusedLabels and
     * deleteLabel(id, true).
     */
    public void deleteAllLabels() {
        database.delete("table_labels", null, null);
    }
    /**
     * Removes labels whose id is outside 1 to 5 and whose never-synced marker is 0. table_notes is
     * not consulted, so notes can still carry the id and name of a removed label, and labels that
     * were never synced survive.
     */
    public int deleteUnusedLabels() {

        String query = "SELECT * FROM table_labels WHERE  ( (_idLabel_Table != 1 AND _idLabel_Table != 2 AND _idLabel_Table != 3 AND _idLabel_Table != 4 AND _idLabel_Table != 5 ) AND note_Label_has_never_sync = 0 )";

        Cursor cursor = database.rawQuery(query , null);
        if (cursor.moveToFirst()) {
            do {

                super.insertDeleted(new DeletedRecord(-1L,  cursor.getLong(0), "table_labels"));
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The where clause repeats the SELECT's condition, so the rows recorded above are exactly
        // the rows deleted; the return value is their count.
        return database.delete("table_labels",
               " ( (_idLabel_Table != 1 AND _idLabel_Table != 2 AND _idLabel_Table != 3 AND _idLabel_Table != 4 AND _idLabel_Table != 5 ) AND note_Label_has_never_sync = 0 )"
        , null);

    }
    /**
     * Records the synced notes of pattern pid, then deletes the pattern's notes.
     */
    public int deleteNotesByPattern(int pid) {

        String query = "SELECT * FROM table_notes WHERE PatternId = " + pid + " AND Has_never_sync = 0 ";

        Cursor cursor = database.rawQuery(query , null);
        if (cursor.moveToFirst()) {
            do {
                Log.d("insert in  delete data", "shift date single id " +  cursor.getLong(0));
                super.insertDeleted(new DeletedRecord(-1L,  cursor.getLong(0) , "TABLE_NOTES"));
            } while (cursor.moveToNext());
        }
        cursor.close();


        // This condition omits Has_never_sync, so never-synced notes of the pattern are deleted
        // too, without a record. Returns the number of rows deleted.
        return database.delete("table_notes", "PatternId = " + pid, null);
    }
    /**
     * With insertFlag true a synced label is recorded before removal; with false nothing is
     * recorded. The row is deleted either way, and the deleted row count is returned as a long.
     */
    public long deleteLabel(long id, boolean insertFlag) {

        if (insertFlag) {
            String query = "SELECT * FROM table_labels WHERE _idLabel_Table = " + id + " AND note_Label_has_never_sync = 0";

            Cursor cursor = database.rawQuery(query , null);
            if (cursor.moveToFirst()) {
                do {

                    super.insertDeleted(new DeletedRecord(-1L,  cursor.getLong(0) , "table_labels"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return database.delete("table_labels", "_idLabel_Table = " + id, null);
    }

    /**
     * Only notes in the given pattern whose Favorite is exactly 1 match. The result is empty, not
     * null, when none do.
     */
    public List<Note> getFavoriteNotesByPattern(int patternID) {

        List<Note> notes = new ArrayList<>();

        Cursor cursor = database.query("table_notes", new String[]{"_id", "Date", "Note", "PatternId", "Favorite", "Flag",
                "Background_Color", "Text_Color", "Note_Label_ID", "Note_Label", "Font", "Text_Size"},
                "(Favorite = 1) AND (PatternId = " + patternID + ")",
                null, null, null, null);
        cursor.getCount();
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            Label label = new Label(cursor.getLong(cursor.getColumnIndex("Note_Label_ID")), cursor.getString(cursor.getColumnIndex("Note_Label")));
            Note note = new Note(cursor.getString(cursor.getColumnIndex("Date")), cursor.getString(cursor.getColumnIndex("Note")), cursor.getInt(cursor.getColumnIndex("PatternId")),
                    cursor.getInt(cursor.getColumnIndex("Favorite")), cursor.getString(cursor.getColumnIndex("Background_Color")), cursor.getString(cursor.getColumnIndex("Text_Color")), label, cursor.getString(cursor.getColumnIndex("Font")), cursor.getString(cursor.getColumnIndex("Text_Size")));
            note.setRowId(cursor.getInt(0));

            notes.add(note);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return notes;
    }
    /**
     * Only id and name are read, so the flag columns play no part in the returned Labels.
     */
    public List<Label> getAllLabels() {
        List<Label> labels = new ArrayList<Label>();
        Cursor cursor = database.query("table_labels", new String[]{"_idLabel_Table", "note_Label_Table"}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Label label = new Label(cursor.getLong(cursor.getColumnIndex("_idLabel_Table")), cursor.getString(cursor.getColumnIndex("note_Label_Table")));
                labels.add(label);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return labels;
    }

    /**
     * dates is placed unchanged inside IN (...), so the caller must pass ready SQL literals
     * separated by commas, e.g. "'a','b'". Only notes in pattern ptrnId are returned.
     */
    public List<Note> getNotesByDatesIn(String dates, int ptrnId) {

        List<Note> notes = new ArrayList<>();

        Cursor cursor = database.query("table_notes", new String[]{"_id", "Date", "Note", "PatternId", "Favorite", "Flag",
                "Background_Color", "Text_Color", "Note_Label_ID", "Note_Label", "Font", "Text_Size"},
                "(Date IN (" + dates + ")) AND (PatternId = " + ptrnId + ")"
                , null, null, null, null);
        cursor.getCount();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Label label = new Label(cursor.getLong(cursor.getColumnIndex("Note_Label_ID")), cursor.getString(cursor.getColumnIndex("Note_Label")));
            Note note = new Note(cursor.getString(cursor.getColumnIndex("Date")), cursor.getString(cursor.getColumnIndex("Note")), cursor.getInt(cursor.getColumnIndex("PatternId")),
                    cursor.getInt(cursor.getColumnIndex("Favorite")), cursor.getString(cursor.getColumnIndex("Background_Color")), cursor.getString(cursor.getColumnIndex("Text_Color")), label, cursor.getString(cursor.getColumnIndex("Font")), cursor.getString(cursor.getColumnIndex("Text_Size")));
            note.setRowId(cursor.getInt(0));

            notes.add(note);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return notes;
    }
    /**
     * dateSq is bound as the LIKE pattern, so the caller supplies any % or _ wildcards; without
     * them the whole Date text must match.
     */
    public List<Note> getNotesByDateLike(String dateSq, int ptrnId) {


        List<Note> notes = new ArrayList<>();

        Cursor cursor = database.query("table_notes", new String[]{"_id", "Date", "Note", "PatternId", "Favorite", "Flag",
                "Background_Color", "Text_Color", "Note_Label_ID", "Note_Label", "Font", "Text_Size"},
                "(Date LIKE ?) AND (PatternId = " + ptrnId + ")"
                , new String[]{dateSq}, null, null, null);
        cursor.getCount();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Label label = new Label(cursor.getLong(cursor.getColumnIndex("Note_Label_ID")), cursor.getString(cursor.getColumnIndex("Note_Label")));
            Note note = new Note(cursor.getString(cursor.getColumnIndex("Date")), cursor.getString(cursor.getColumnIndex("Note")), cursor.getInt(cursor.getColumnIndex("PatternId")),
                    cursor.getInt(cursor.getColumnIndex("Favorite")), cursor.getString(cursor.getColumnIndex("Background_Color")), cursor.getString(cursor.getColumnIndex("Text_Color")), label, cursor.getString(cursor.getColumnIndex("Font")), cursor.getString(cursor.getColumnIndex("Text_Size")));
            note.setRowId(cursor.getInt(0));

            notes.add(note);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return notes;
    }
    public List<Note> getNotesByLabel(Label label, int pid) {
        List<Note> notes = new ArrayList<>();

        Cursor cursor;

        // A label row id of 0 drops the label filter and returns every note in the pattern.
        if (label.getRowId() != 0) {
            cursor = database.query("table_notes", new String[]{"_id", "Date", "Note", "PatternId", "Favorite", "Flag",
                    "Background_Color", "Text_Color", "Note_Label_ID", "Note_Label", "Font", "Text_Size"},
                    "Note_Label_ID = " + label.getRowId() + " AND PatternId = " + pid, null, null, null, null);
        } else {
            cursor = database.query("table_notes", new String[]{"_id", "Date", "Note", "PatternId", "Favorite", "Flag",
                    "Background_Color", "Text_Color", "Note_Label_ID", "Note_Label", "Font", "Text_Size"},
                    "PatternId = " + pid, null, null, null, null);

        }

        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            Label noteLabel = new Label(cursor.getLong(cursor.getColumnIndex("Note_Label_ID")), cursor.getString(cursor.getColumnIndex("Note_Label")));
            Note note = new Note(cursor.getString(cursor.getColumnIndex("Date")), cursor.getString(cursor.getColumnIndex("Note")), cursor.getInt(cursor.getColumnIndex("PatternId")),
                    cursor.getInt(cursor.getColumnIndex("Favorite")), cursor.getString(cursor.getColumnIndex("Background_Color")), cursor.getString(cursor.getColumnIndex("Text_Color")), noteLabel, cursor.getString(cursor.getColumnIndex("Font")), cursor.getString(cursor.getColumnIndex("Text_Size")));
            note.setRowId(cursor.getInt(0));

            notes.add(note);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return notes;
    }
    /**
     * Returns null when no label has this id. The returned Label's id field is always 0, as
     * labelFromCursor resets it.
     */
    public Label getLabel(long id) {
        String query = "SELECT * FROM table_labels WHERE  ( _idLabel_Table =  " + id + " )";

        Cursor cursor = database.rawQuery(query, null);
        return labelFromCursor(cursor);
    }
    /**
     * Returns null when no note has this id; otherwise the Note carries its _id as row id.
     */
    public Note getNote(long noteId) {
        Cursor cursor = database.query("table_notes", new String[]{"_id", "Date", "Note", "PatternId", "Favorite", "Flag",
                "Background_Color", "Text_Color", "Note_Label_ID", "Note_Label", "Font", "Text_Size"},
                "_id = " + noteId
                , null, null, null, null);

        return noteFromCursor(cursor);
    }
    /**
     * Selects labels by note_label_flag and formats them as "id;name"; the other two projected
     * columns are not read. For example, 0 matches labels written by insertLabel or
     * resetDefaultLabels and 1 matches those passed through markLabelsSynced, while a NULL flag
     * matches no value.
     */
    public List<String> getLabelStringsByFlag(int flag) {
        List<String> labels = new ArrayList<>();

        String[] labelColumns = { "_idLabel_Table", "note_Label_Table", "note_label_flag", "note_Label_has_never_sync" };
        Cursor cursor = database.query("table_labels", labelColumns, "note_label_flag = " + flag, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String label = cursor.getString(0) + ";" + cursor.getString(1);
                labels.add(label);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return labels;
    }
    /**
     * Same twelve-field format as getAllNoteStrings, filtered by Flag, so the result can go
     * straight to markNotesSynced. insertNote writes no Flag, so such rows hold the column
     * default, and a NULL Flag matches no value.
     */
    public List<String> getNoteStringsByFlag(int flag) {
        List<String> notes = new ArrayList<>();
        String[] columns = { "_id", "Date", "Note",
                "PatternId", "Favorite", "Flag",
                "Background_Color", "Text_Color", "Note_Label_ID",
                "Note_Label", "Font", "Text_Size" };
        Cursor cursor = database.query("table_notes", columns, "Flag = " + flag, null, null, null, null);


        if (cursor.moveToFirst()) {
            do {

                String note = cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";"
                        + cursor.getString(3) + ";" + cursor.getString(4) + ";" + cursor.getString(5) + ";"
                        + cursor.getString(6) + ";" + cursor.getString(7) + ";" + cursor.getString(8) + ";"
                        + cursor.getString(9) + ";" + cursor.getString(10) + ";" + cursor.getString(11);
                notes.add(note);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return notes;
    }

    /**
     * text is wrapped as "%text%" and bound, so an empty text matches every note in the pattern
     * with a non-NULL Note, and a % or _ inside text still acts as a wildcard. SQLite's LIKE
     * ignores case only for ASCII letters by default.
     */
    public List<Note> searchNotes(String text, int pid) {

        List<Note> notes = new ArrayList<>();

        Cursor cursor = database.query("table_notes", new String[]{"_id", "Date", "Note", "PatternId", "Favorite", "Flag",
                "Background_Color", "Text_Color", "Note_Label_ID", "Note_Label", "Font", "Text_Size"},
                "PatternId = " + pid + " AND Note LIKE ?", new String[]{"%" + text + "%"}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Label label = new Label(cursor.getLong(cursor.getColumnIndex("Note_Label_ID")), cursor.getString(cursor.getColumnIndex("Note_Label")));
            Note note = new Note(cursor.getString(cursor.getColumnIndex("Date")), cursor.getString(cursor.getColumnIndex("Note")), cursor.getInt(cursor.getColumnIndex("PatternId")),
                    cursor.getInt(cursor.getColumnIndex("Favorite")), cursor.getString(cursor.getColumnIndex("Background_Color")), cursor.getString(cursor.getColumnIndex("Text_Color")), label, cursor.getString(cursor.getColumnIndex("Font")), cursor.getString(cursor.getColumnIndex("Text_Size")));
            note.setRowId(cursor.getInt(0));
            notes.add(note);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }


        return notes;
    }
    /**
     * Returns the new row id, or -1 if the insert fails. No _id, Flag or Has_never_sync is
     * written, so the database assigns the id and the other two take their column defaults.
     * getCategory() must not be null.
     */
    public long insertNote(Note entry) {
        ContentValues values = new ContentValues();
        values.put("Date", entry.getDate());
        values.put("Note", entry.getNotes());
        values.put("PatternId", entry.getPatternId());
        values.put("Favorite", entry.getShiftId());
        values.put("Background_Color", entry.getStartTime());
        values.put("Text_Color", entry.getEndTime());
        values.put("Note_Label_ID", entry.getCategory().getRowId());
        values.put("Note_Label", entry.getCategory().getName());
        values.put("Font", entry.getTitle());
        values.put("Text_Size", entry.getSummary());

        return database.insert("table_notes", null, values);
    }

    /**
     * Returns the new row id, or -1 on failure.
     */
    public long insertLabel(Label label) {
        ContentValues values = new ContentValues();
        values.put("note_Label_Table", label.getName());
        // A local label starts with flag 0 and Has_never_sync 1, and the database assigns its id.
        values.put("note_label_flag", 0);
        values.put("note_Label_has_never_sync", 1);
        return database.insert("table_labels", null, values);
    }

    /**
     * Copies a server row with its own id and flag, with neverSync chosen by the caller.
     * insertOrThrow throws SQLException rather than returning -1 when the insert fails.
     */
    public long insertLabelEntry(LabelResponse.LabelRow label, int neverSync) {
        ContentValues values = new ContentValues();

        values.put("_idLabel_Table", label.getRowId());
        values.put("note_Label_Table", label.getName());
        values.put("note_label_flag", label.getId());
        values.put("note_Label_has_never_sync", neverSync);


       return database.insertOrThrow("table_labels", null, values);
    }

    public long insertNoteEntry(NoteResponse.NoteRow note, int neverSync) {



            ContentValues values = new ContentValues();
            // The server's row id is kept as _id, so the local row has the same id that the string
            // exports and deletion records later carry.
            values.put("_id", note.getRowId());
            values.put("Date", note.getDate());

            // fix semicolon problem if present
        if (note.getNote().contains(";")) {

            // Notes exported by getAllNoteStrings and getNoteStringsByFlag are joined with ";",
            // and markNotesSynced reads field 0 of a split on ";". So a ";" inside the text is stored
            // as a marker instead, e.g. "buy; eat" becomes "buy~semicolon~ eat".
            values.put("Note", note.getNote().replace(";", "~semicolon~"));
        }else {

            values.put("Note", note.getNote());
        }

            values.put("PatternId", note.getPatternId());
            values.put("Favorite", note.getFavorite());
            values.put("Flag", note.getId());
            values.put("Has_never_sync", neverSync);
            // Optional fields are put only when non-null, so absent ones take their column
            // defaults instead of being written explicitly. getNote() itself must be non-null,
            // since contains is called on it above.
            if (note.getBackgroundColor() != null)
                values.put("Background_Color", note.getBackgroundColor());
            if (note.getTextColor() != null)
                values.put("Text_Color", note.getTextColor());

            Label label;

            // A label is stored only when both its id and its text are present; otherwise both
            // label columns are left to their defaults.
            if (note.getNoteLabelId() != null && note.getNoteLabelText() != null)
                label = new Label(Long.valueOf(note.getNoteLabelId()), note.getNoteLabelText());
            else
                label = null;

            if (label != null)
            {
                values.put("Note_Label_ID", label.getRowId());
                values.put("Note_Label", label.getName());
            }

            if (note.getTextFont() != null)
                values.put("Font", note.getTextFont());
            if (note.getTextSize() != null)
                values.put("Text_Size", note.getTextSize());

        // Throws SQLException instead of returning -1 on failure, so callers must catch it.
        return database.insertOrThrow("table_notes", null, values);

    }

    /**
     * With insertFlag true, a note whose Has_never_sync is 0 is recorded before removal;
     * never-synced notes, and any call with false, are not recorded. The delete always runs, and
     * its row count is returned.
     */
    public int deleteNote(long id, boolean insertFlag)
    {

        if (insertFlag) {

            String query = "SELECT * FROM table_notes WHERE _id = " + id + " AND Has_never_sync = 0";

            Cursor cursor = database.rawQuery(query , null);
            if (cursor.moveToFirst()) {
                do {

                    super.insertDeleted(new DeletedRecord(-1L, cursor.getLong(0), "TABLE_NOTES"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return database.delete("table_notes", "_id = " + id, null);
    }
}
