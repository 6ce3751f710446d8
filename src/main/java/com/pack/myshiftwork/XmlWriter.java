/*
 * Turns lists of ';'-joined database rows into XML strings, each wrapped in a single XMLScript
 * root. A caller passes the rows and a table name. WriteXMLStartAndEndTags or WriteXMLCOLTags maps
 * that name to a TableTypes constant, opens the root on a fresh serializer backed by a
 * StringWriter and hands the serializer to one private writer per table. It then closes the root
 * and reads the string back. Each private writer loops over the rows, splits each row into fields
 * by position and emits one Data element per row, with one COL_* child per field. The notes, shift
 * date and holiday writers share splitRecord, which keeps a free-text field whole when it contains
 * ';'.
 */
package com.pack.myshiftwork;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Holds no fields, so every call builds its own serializer and writer and nothing carries over
 * from one call to the next.
 */
public class XmlWriter  {

    /**
     * Constant names must match the tableName strings callers pass in, character for character,
     * because they are looked up with valueOf. Renaming a constant changes which strings are
     * accepted. Both builder methods switch on these constants and give each one its own branch.
     */
    public enum TableTypes
    {
        table_patterns,
        table_categories,
        table_notes,
        table_paydays,
        table_dates,
        table_types,
        table_rotations,
        table_rota_dates,
        table_calevents,
        table_settings,
        table_holidays,
        table_deleted
    };

    /**
     * Builds the full-row XML for one table, in which every field of each row becomes its own
     * element. Returns the XML text, or an empty string if the serializer throws an IOException.
     * For example, table_paydays with the row "5;x;2" yields XMLScript holding one Data element
     * with COL_ID 5, COL_DATE x and COL_PATTERN_ID 2.
     */
    public  String WriteXMLStartAndEndTags(List<String> DataList, String tableName) {
        String xmlString = "";
        XmlSerializer docSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        // valueOf is case sensitive and throws IllegalArgumentException for a name with no
        // matching constant, and NullPointerException for null. This happens before the try block,
        // and the IOException handler does not catch these, so they reach the caller before any
        // XML is written.
        TableTypes tt = TableTypes.valueOf(tableName);

        try {
            // Output must be set before the first startTag, and the StringWriter collects all text
            // in memory. startDocument is not called, so no XML declaration is written and the
            // string starts at the XMLScript tag.
            docSerializer.setOutput(writer);
            // A null namespace writes the tag name with no prefix or namespace declaration. Every
            // tag in this class uses the same form.
            docSerializer.startTag(null, "XMLScript");
            switch (tt)  {
                case table_patterns:
                    // Each helper writes into the serializer it is given and returns that same
                    // instance. The reassignment therefore keeps the one serializer that is tied
                    // to writer.
                    docSerializer = WriteShiftPattenData(DataList, docSerializer );
                    break;
                case table_categories:
                    docSerializer = WriteShiftPattenCategoryData(DataList, docSerializer );
                    break;
                case table_notes:
                    docSerializer = WriteNotesData(DataList, docSerializer );
                    break;
                case table_paydays:
                    docSerializer = WritePayDayData(DataList, docSerializer );
                    break;
                case table_dates:
                    docSerializer = WriteShiftDateData(DataList, docSerializer );
                    break;
                case table_types:
                    docSerializer = WriteShiftTypeData(DataList, docSerializer );
                    break;
                case table_rotations:
                    docSerializer = WriteShiftRotationData(DataList, docSerializer );
                    break;
                case table_rota_dates:
                    docSerializer = WriteShiftRotationDateData(DataList, docSerializer );
                    break;
                case table_calevents:
                    docSerializer = WriteCallEventData(DataList, docSerializer );
                    break;
                case table_settings:
                    docSerializer = WriteSettingsData(DataList, docSerializer );
                    break;
                case table_holidays:
                    docSerializer = WriteHolidayData(DataList, docSerializer );
                    break;
                case table_deleted:
                    docSerializer = WriteDeletedData(DataList, docSerializer );
                    break;
                default:
                    break;
            }
            // The root is closed only after the helper has written all Data elements, so every row
            // sits inside XMLScript.
            docSerializer.endTag(null, "XMLScript");
            // endDocument closes any tags still open and flushes the serializer. The writer is
            // read only after this call so that no buffered output is missed.
            docSerializer.endDocument();
            // StringWriter.toString returns everything written so far, which after endDocument is
            // the whole document.
            xmlString = writer.toString();
        }
        catch(IOException e) {

            // On an IOException the trace is printed and xmlString keeps its initial empty value,
            // so the caller gets "" rather than partial XML.
            e.printStackTrace();
        }
        return xmlString;
    }

    /**
     * Builds ID-only XML for one table. For every table except table_deleted, each list element is
     * written whole as a COL_ID, with no splitting. For example, the list ["4", "9"] with
     * table_notes gives two Data elements, holding COL_ID 4 and COL_ID 9.
     */
    public  String WriteXMLCOLTags(List<String> DataList, String tableName) {
        String xmlString = "";
        XmlSerializer docSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        // The lookup works as in WriteXMLStartAndEndTags, so an unknown or null table name throws
        // before anything is serialized.
        TableTypes tt = TableTypes.valueOf(tableName);

        try {
            docSerializer.setOutput(writer);
            docSerializer.startTag(null, "XMLScript");
            // The switch is on the enum, so only names that valueOf accepted get this far.
            switch (tt)  {
                case table_patterns:
                    // Every case up to table_holidays calls the same WriteCOLID, so these branches
                    // differ only in the constant. The list elements must already be bare ids,
                    // because any ';' is kept in the COL_ID text.
                    docSerializer = WriteCOLID(DataList, docSerializer );
                    break;
                case table_categories:
                    docSerializer = WriteCOLID(DataList, docSerializer );
                    break;
                case table_notes:
                    docSerializer = WriteCOLID(DataList, docSerializer );
                    break;
                case table_paydays:
                    docSerializer = WriteCOLID(DataList, docSerializer );
                    break;
                case table_dates:
                    docSerializer = WriteCOLID(DataList, docSerializer );
                    break;
                case table_types:
                    docSerializer = WriteCOLID(DataList, docSerializer );
                    break;
                case table_rotations:
                    docSerializer = WriteCOLID(DataList, docSerializer );
                    break;
                case table_rota_dates:
                    docSerializer = WriteCOLID(DataList, docSerializer );
                    break;
                case table_calevents:
                    docSerializer = WriteCOLID(DataList, docSerializer );
                    break;
                case table_settings:
                    docSerializer = WriteCOLID(DataList, docSerializer );
                    break;
                case table_holidays:
                    docSerializer = WriteCOLID(DataList, docSerializer );
                    break;
                case table_deleted:
                    // table_deleted is the one table that keeps its two-field form here, id then
                    // table name. The output matches what WriteXMLStartAndEndTags gives for the
                    // same list.
                    docSerializer = WriteDeletedData(DataList, docSerializer );
                    break;
                default:
                    break;
            }
            docSerializer.endTag(null, "XMLScript");
            docSerializer.endDocument();
            xmlString = writer.toString();
        }
        catch(IOException e) {

            // Follows the same failure rule as the full-row builder: an IOException leaves the
            // result as the empty string.
            e.printStackTrace();
        }
        return xmlString;
    }


    /**
     * Writes one Data element per pattern row, with COL_ID from part 0 and COL_NAME from part 1.
     * Any parts after the second are ignored.
     */
    private XmlSerializer WriteShiftPattenData(List<String> shiftPatternDataList, XmlSerializer docSerializer) {
        // ShiftPattern ID + ';' + ShiftPattern Name
        for (String _pattern : shiftPatternDataList) {
            // split(";") drops trailing empty strings, so "3;" gives a one-element array. The read
            // of index 1 then throws ArrayIndexOutOfBoundsException, which the IOException catch
            // does not stop. The same applies to the other Write* methods that split with no
            // limit: no field may contain ';', and the last field read must not be empty.
            String[] arrPatt = _pattern.split(";");
            try {
                // An IOException inside one row is printed and the loop moves on to the next row.
                // The method itself therefore never throws IOException back to the builder.
                docSerializer.startTag(null, "Data");

                docSerializer.startTag(null, "COL_ID");
                // Each COL element is opened and closed before the next one starts, so the
                // children of Data are siblings and never nest.
                docSerializer.text(arrPatt[0]);
                docSerializer.endTag(null, "COL_ID");

                docSerializer.startTag(null, "COL_NAME");
                docSerializer.text(arrPatt[1]);
                docSerializer.endTag(null, "COL_NAME");

                docSerializer.endTag(null, "Data");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return docSerializer;
    }

    /**
     * Writes each list element unsplit as the COL_ID of its own Data element. The serializer
     * escapes the text, so characters such as '<' or '&' in an element stay legal XML.
     */
    private XmlSerializer WriteCOLID(List<String> shiftPatternDataList, XmlSerializer docSerializer) {

        for (String _pattern : shiftPatternDataList) {
            try {
                docSerializer.startTag(null, "Data");

                docSerializer.startTag(null, "COL_ID");
                docSerializer.text(_pattern);
                docSerializer.endTag(null, "COL_ID");

                docSerializer.endTag(null, "Data");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return docSerializer;
    }



    /**
     * Category rows are read by position as id, name, type and stats, so each row needs at least
     * four parts. Parts after the fourth are not written.
     */
    private XmlSerializer WriteShiftPattenCategoryData(List<String> shiftPatternCategoryDataList, XmlSerializer docSerializer) {
        // ShiftPatternCategory ID + ';' + ShiftPatternCategory Name + ';' + ShiftPatternCategory Type + ';' + ShiftPatternCategory ShowStats
        for (String _pattCategory : shiftPatternCategoryDataList) {
            String[] arrPattCategory = _pattCategory.split(";");
            try {
                docSerializer.startTag(null, "Data");

                docSerializer.startTag(null, "COL_ID");
                docSerializer.text(arrPattCategory[0]);
                docSerializer.endTag(null, "COL_ID");

                docSerializer.startTag(null, "COL_NAME");
                docSerializer.text(arrPattCategory[1]);
                docSerializer.endTag(null, "COL_NAME");

                docSerializer.startTag(null, "COL_TYPE");
                docSerializer.text(arrPattCategory[2]);
                docSerializer.endTag(null, "COL_TYPE");

                docSerializer.startTag(null, "COL_STATS");
                docSerializer.text(arrPattCategory[3]);
                docSerializer.endTag(null, "COL_STATS");

                docSerializer.endTag(null, "Data");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return docSerializer;
    }

    /**
     * Expects five fields, from note id through favorite. Any extra ';' in the record are taken
     * to belong to the note text, so COL_NOTE keeps it whole.
     */
    private XmlSerializer WriteNotesData(List<String> shiftNotesList, XmlSerializer docSerializer) {
        // ShiftNote ID + ';' + Date + ';' + ShiftNote Note + ';' + Pattern ID + ';' + Favorite
        for (String _note : shiftNotesList) {
            // With fieldCount 5 and freeIndex 2, the note "7;d;a;b;3;0" splits into six parts and
            // is rebuilt as 7, d, "a;b", 3, 0. The pattern id and favorite therefore still come
            // from the last two positions.
            String[] arrNotes = splitRecord(_note, 5, 2);
            try {
                docSerializer.startTag(null, "Data");

                docSerializer.startTag(null, "COL_ID");
                docSerializer.text(arrNotes[0]);
                docSerializer.endTag(null, "COL_ID");

                docSerializer.startTag(null, "COL_DATE");
                docSerializer.text(arrNotes[1]);
                docSerializer.endTag(null, "COL_DATE");

                docSerializer.startTag(null, "COL_NOTE");
                // arrNotes[2] may hold ';' characters that splitRecord restored. They are written
                // as plain text inside COL_NOTE.
                docSerializer.text(arrNotes[2]);
                docSerializer.endTag(null, "COL_NOTE");

                docSerializer.startTag(null, "COL_PATTERN_ID");
                docSerializer.text(arrNotes[3]);
                docSerializer.endTag(null, "COL_PATTERN_ID");

                docSerializer.startTag(null, "COL_FAVORITE");
                docSerializer.text(arrNotes[4]);
                docSerializer.endTag(null, "COL_FAVORITE");

                docSerializer.endTag(null, "Data");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return docSerializer;
    }

    /**
     * Expects at least three fields: id, date and pattern id.
     */
    private XmlSerializer WritePayDayData(List<String> shiftPayDayDataList, XmlSerializer docSerializer) {
        // PayDay ID + ';' + Date + ';' + ShiftPattern ID
        for (String _payday : shiftPayDayDataList) {
            // Only the first three parts are read, as id, date and pattern id. Any further parts
            // are ignored.
            String[] arrPayday = _payday.split(";");
            try {
                docSerializer.startTag(null, "Data");

                docSerializer.startTag(null, "COL_ID");
                docSerializer.text(arrPayday[0]);
                docSerializer.endTag(null, "COL_ID");

                docSerializer.startTag(null, "COL_DATE");
                docSerializer.text(arrPayday[1]);
                docSerializer.endTag(null, "COL_DATE");

                docSerializer.startTag(null, "COL_PATTERN_ID");
                docSerializer.text(arrPayday[2]);
                docSerializer.endTag(null, "COL_PATTERN_ID");

                docSerializer.endTag(null, "Data");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return docSerializer;
    }

    /**
     * Expects seventeen fields, indexes 0 to 16; extra ';' are kept in the comments. Each element is written in the order its
     * index is read, so the position of a value in the source string decides its tag. For example,
     * index 12 always becomes COL_CHAR_ID and index 15 becomes COL_NAME.
     */
    private XmlSerializer WriteShiftDateData(List<String> shiftShiftDateList, XmlSerializer docSerializer) {
        // ShiftDate ID + ';' + Date + ';' + ShiftType + ';' + Comments + ';' + Pattern ID + ';' + StartTime + ';' + EndTime + ';' + Length
        // + ';' + Gain + ';' + Reminder + ';' + TradeName + ';' + Category ID + ';' + Char ID + ';' + Icon Name + ';' + BG Name + ';' + Name + ';' + Char Color
        for (String _date : shiftShiftDateList) {
            // Trailing empty fields are kept, and any extra ';' are taken to belong to the
            // comments at index 3.
            String[] arrDate = splitRecord(_date, 17, 3);
            try {
                docSerializer.startTag(null, "Data");

                docSerializer.startTag(null, "COL_ID");
                docSerializer.text(arrDate[0]);
                docSerializer.endTag(null, "COL_ID");

                docSerializer.startTag(null, "COL_DATE");
                docSerializer.text(arrDate[1]);
                docSerializer.endTag(null, "COL_DATE");

                docSerializer.startTag(null, "COL_SHIFT_TYPE");
                docSerializer.text(arrDate[2]);
                docSerializer.endTag(null, "COL_SHIFT_TYPE");

                docSerializer.startTag(null, "COL_COMMENTS");
                // When a comment holds one ';', the record has 18 parts. Parts 3 and 4 are joined
                // into arrDate[3], and parts 5 to 17 move down to indexes 4 to 16, so
                // COL_PATTERN_ID still reads the pattern id.
                docSerializer.text(arrDate[3]);
                docSerializer.endTag(null, "COL_COMMENTS");

                docSerializer.startTag(null, "COL_PATTERN_ID");
                docSerializer.text(arrDate[4]);
                docSerializer.endTag(null, "COL_PATTERN_ID");

                docSerializer.startTag(null, "COL_START_TIME");
                docSerializer.text(arrDate[5]);
                docSerializer.endTag(null, "COL_START_TIME");

                docSerializer.startTag(null, "COL_END_TIME");
                docSerializer.text(arrDate[6]);
                docSerializer.endTag(null, "COL_END_TIME");

                docSerializer.startTag(null, "COL_LENGTH");
                docSerializer.text(arrDate[7]);
                docSerializer.endTag(null, "COL_LENGTH");

                docSerializer.startTag(null, "COL_GAIN");
                docSerializer.text(arrDate[8]);
                docSerializer.endTag(null, "COL_GAIN");

                docSerializer.startTag(null, "COL_REMINDER");
                docSerializer.text(arrDate[9]);
                docSerializer.endTag(null, "COL_REMINDER");

                docSerializer.startTag(null, "COL_TRADENAME");
                docSerializer.text(arrDate[10]);
                docSerializer.endTag(null, "COL_TRADENAME");

                docSerializer.startTag(null, "COL_CATEGORY_ID");
                docSerializer.text(arrDate[11]);
                docSerializer.endTag(null, "COL_CATEGORY_ID");

                docSerializer.startTag(null, "COL_CHAR_ID");
                // Index 12 comes from the fixed tail of the record, so an extra ';' in the
                // comments does not shift it. Any ';' in a field after index 3, however, moves
                // later values to the wrong tags.
                docSerializer.text(arrDate[12]);
                docSerializer.endTag(null, "COL_CHAR_ID");

                docSerializer.startTag(null, "COL_ICON_NAME");
                docSerializer.text(arrDate[13]);
                docSerializer.endTag(null, "COL_ICON_NAME");

                docSerializer.startTag(null, "COL_BG_NAME");
                docSerializer.text(arrDate[14]);
                docSerializer.endTag(null, "COL_BG_NAME");

                docSerializer.startTag(null, "COL_NAME");
                docSerializer.text(arrDate[15]);
                docSerializer.endTag(null, "COL_NAME");

                docSerializer.startTag(null, "COL_CHAR_COLOR");
                docSerializer.text(arrDate[16]);
                docSerializer.endTag(null, "COL_CHAR_COLOR");

                docSerializer.endTag(null, "Data");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return docSerializer;
    }

    /**
     * Needs fourteen parts, indexes 0 to 13. Unlike the notes, date and holiday writers, this one
     * does not rejoin extra ';', so a ';' inside the name moves every later value to the next tag.
     */
    private XmlSerializer WriteShiftTypeData(List<String> shiftShiftTypeDataList, XmlSerializer docSerializer) {
        //Shift Type ID + ';' + Name + ';' + Character + ';' + IconId + ';' + BGId + ';' + StartTime + ';' + EndTime + ';' + Length + ';' + ShiftPattern ID + ';' + ShiftTypeCategory ID + ';' + Gain
        // + ';' + Icon Name + ';' + BG Name + ';' + Char Color
        for (String _shiftType : shiftShiftTypeDataList) {
            // An empty char color as the last field is kept by the negative split limit, so
            // arrShiftType[13] is then an empty string.
            String[] arrShiftType = _shiftType.split(";", -1);
            try {
                docSerializer.startTag(null, "Data");

                docSerializer.startTag(null, "COL_ID");
                docSerializer.text(arrShiftType[0]);
                docSerializer.endTag(null, "COL_ID");

                docSerializer.startTag(null, "COL_NAME");
                docSerializer.text(arrShiftType[1]);
                docSerializer.endTag(null, "COL_NAME");

                docSerializer.startTag(null, "COL_CHAR_ID");
                docSerializer.text(arrShiftType[2]);
                docSerializer.endTag(null, "COL_CHAR_ID");

                docSerializer.startTag(null, "COL_ICON_ID");
                docSerializer.text(arrShiftType[3]);
                docSerializer.endTag(null, "COL_ICON_ID");

                docSerializer.startTag(null, "COL_BG_ID");
                docSerializer.text(arrShiftType[4]);
                docSerializer.endTag(null, "COL_BG_ID");

                docSerializer.startTag(null, "COL_START_TIME");
                docSerializer.text(arrShiftType[5]);
                docSerializer.endTag(null, "COL_START_TIME");

                docSerializer.startTag(null, "COL_END_TIME");
                docSerializer.text(arrShiftType[6]);
                docSerializer.endTag(null, "COL_END_TIME");

                docSerializer.startTag(null, "COL_LENGTH");
                docSerializer.text(arrShiftType[7]);
                docSerializer.endTag(null, "COL_LENGTH");

                docSerializer.startTag(null, "COL_PATTERN_ID");
                docSerializer.text(arrShiftType[8]);
                docSerializer.endTag(null, "COL_PATTERN_ID");

                docSerializer.startTag(null, "COL_CATEGORY_ID");
                docSerializer.text(arrShiftType[9]);
                docSerializer.endTag(null, "COL_CATEGORY_ID");

                docSerializer.startTag(null, "COL_GAIN");
                docSerializer.text(arrShiftType[10]);
                docSerializer.endTag(null, "COL_GAIN");

                docSerializer.startTag(null, "COL_ICON_NAME");
                docSerializer.text(arrShiftType[11]);
                docSerializer.endTag(null, "COL_ICON_NAME");

                docSerializer.startTag(null, "COL_BG_NAME");
                docSerializer.text(arrShiftType[12]);
                docSerializer.endTag(null, "COL_BG_NAME");

                docSerializer.startTag(null, "COL_CHAR_COLOR");
                // Because of the -1 limit, a row with a blank last field still has fourteen parts.
                // A blank value writes an empty COL_CHAR_COLOR element.
                docSerializer.text(arrShiftType[13]);
                docSerializer.endTag(null, "COL_CHAR_COLOR");

                docSerializer.endTag(null, "Data");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return docSerializer;
    }

    /**
     * Rotation rows need six parts, read by position from id to last num day. Parts after the
     * sixth are dropped.
     */
    private XmlSerializer WriteShiftRotationData(List<String> shiftShiftRotationDataList, XmlSerializer docSerializer) {
        //Shift Rotation ID + ';' + Name + ';' + No Days + ';' + Pattern ID + ';' + Last Date + ';' + Last Num Day
        for (String _shiftRotation : shiftShiftRotationDataList) {
            String[] arrShiftRotation = _shiftRotation.split(";");
            try {
                docSerializer.startTag(null, "Data");

                docSerializer.startTag(null, "COL_ID");
                docSerializer.text(arrShiftRotation[0]);
                docSerializer.endTag(null, "COL_ID");

                docSerializer.startTag(null, "COL_NAME");
                docSerializer.text(arrShiftRotation[1]);
                docSerializer.endTag(null, "COL_NAME");

                docSerializer.startTag(null, "COL_DAYS");
                docSerializer.text(arrShiftRotation[2]);
                docSerializer.endTag(null, "COL_DAYS");

                docSerializer.startTag(null, "COL_PATTERN_ID");
                docSerializer.text(arrShiftRotation[3]);
                docSerializer.endTag(null, "COL_PATTERN_ID");

                docSerializer.startTag(null, "COL_LAST_DATE");
                docSerializer.text(arrShiftRotation[4]);
                docSerializer.endTag(null, "COL_LAST_DATE");

                docSerializer.startTag(null, "COL_LAST_NUM_DAY");
                docSerializer.text(arrShiftRotation[5]);
                docSerializer.endTag(null, "COL_LAST_NUM_DAY");

                docSerializer.endTag(null, "Data");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return docSerializer;
    }

    /**
     * Rotation date rows need five parts. Index 3 goes to COL_SHIFT_TYPE, the same tag name the
     * shift date writer uses for its index 2.
     */
    private XmlSerializer WriteShiftRotationDateData(List<String> shiftShiftRotationDateDataList, XmlSerializer docSerializer) {
        //Shift Rotation Date ID + ';' + Rotation ID + ';' + Day + ';' + ShiftType ID + ';' + PatternID
        for (String _shiftRotationDate : shiftShiftRotationDateDataList) {
            String[] arrShiftRotationDate = _shiftRotationDate.split(";");
            try {
                docSerializer.startTag(null, "Data");

                docSerializer.startTag(null, "COL_ID");
                docSerializer.text(arrShiftRotationDate[0]);
                docSerializer.endTag(null, "COL_ID");

                docSerializer.startTag(null, "COL_ROTATION_ID");
                docSerializer.text(arrShiftRotationDate[1]);
                docSerializer.endTag(null, "COL_ROTATION_ID");

                docSerializer.startTag(null, "COL_DAY");
                docSerializer.text(arrShiftRotationDate[2]);
                docSerializer.endTag(null, "COL_DAY");

                docSerializer.startTag(null, "COL_SHIFT_TYPE");
                docSerializer.text(arrShiftRotationDate[3]);
                docSerializer.endTag(null, "COL_SHIFT_TYPE");

                docSerializer.startTag(null, "COL_PATTERN_ID");
                docSerializer.text(arrShiftRotationDate[4]);
                docSerializer.endTag(null, "COL_PATTERN_ID");

                docSerializer.endTag(null, "Data");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return docSerializer;
    }

    /**
     * Writes three parts per row, as COL_ID, COL_SHIFTDATE_ID and COL_EVENT_ID. Parts after the
     * third are ignored.
     */
    private XmlSerializer WriteCallEventData(List<String> CallEventDataList, XmlSerializer docSerializer) {
        //CallEvent ID + ';' + ShiftDate ID + ';' + Event ID
        for (String _callEvent : CallEventDataList) {
            String[] arrCallEvent = _callEvent.split(";");
            try {
                docSerializer.startTag(null, "Data");

                docSerializer.startTag(null, "COL_ID");
                docSerializer.text(arrCallEvent[0]);
                docSerializer.endTag(null, "COL_ID");

                docSerializer.startTag(null, "COL_SHIFTDATE_ID");
                docSerializer.text(arrCallEvent[1]);
                docSerializer.endTag(null, "COL_SHIFTDATE_ID");

                docSerializer.startTag(null, "COL_EVENT_ID");
                docSerializer.text(arrCallEvent[2]);
                docSerializer.endTag(null, "COL_EVENT_ID");

                docSerializer.endTag(null, "Data");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return docSerializer;
    }

    /**
     * Settings rows need twelve parts, indexes 0 to 11. Each index maps to one fixed tag, so the
     * caller must join the values in the order given in the row comment below.
     */
    private XmlSerializer WriteSettingsData(List<String> SettingsDataList, XmlSerializer docSerializer) {
        //Settings ID + ';' + EmailAddress + ';' + StartOfWeek + ';' + TimeFormat + ';' + DateFormat + ';' + DefaultPatternID + ';' + SetPayday + ';' + Payday + ';' + PayDayPeriod + ';' + Sync + ';' + CurrencySymbol + ';' + ShowWeekNumber
        for (String _settings : SettingsDataList) {
            String[] arrSettings = _settings.split(";");
            try {
                docSerializer.startTag(null, "Data");

                docSerializer.startTag(null, "COL_ID");
                docSerializer.text(arrSettings[0]);
                docSerializer.endTag(null, "COL_ID");

                // Part 1 is written under the tag COL_DEFAULT_EMAIL. Any reader of this XML must
                // look for that tag name, not the field name used in the row comment.
                docSerializer.startTag(null, "COL_DEFAULT_EMAIL");
                docSerializer.text(arrSettings[1]);
                docSerializer.endTag(null, "COL_DEFAULT_EMAIL");

                docSerializer.startTag(null, "COL_START_OF_WEEK");
                docSerializer.text(arrSettings[2]);
                docSerializer.endTag(null, "COL_START_OF_WEEK");

                docSerializer.startTag(null, "COL_TIME_FORMAT");
                docSerializer.text(arrSettings[3]);
                docSerializer.endTag(null, "COL_TIME_FORMAT");

                docSerializer.startTag(null, "COL_DATE_FORMAT");
                docSerializer.text(arrSettings[4]);
                docSerializer.endTag(null, "COL_DATE_FORMAT");

                docSerializer.startTag(null, "COL_DEFAULT_PATTERN");
                docSerializer.text(arrSettings[5]);
                docSerializer.endTag(null, "COL_DEFAULT_PATTERN");

                docSerializer.startTag(null, "COL_SET_PAYDAY");
                docSerializer.text(arrSettings[6]);
                docSerializer.endTag(null, "COL_SET_PAYDAY");

                docSerializer.startTag(null, "COL_PAYDAY");
                docSerializer.text(arrSettings[7]);
                docSerializer.endTag(null, "COL_PAYDAY");

                docSerializer.startTag(null, "COL_PAYDAY_PERIOD");
                docSerializer.text(arrSettings[8]);
                docSerializer.endTag(null, "COL_PAYDAY_PERIOD");

                docSerializer.startTag(null, "COL_SYNC");
                docSerializer.text(arrSettings[9]);
                docSerializer.endTag(null, "COL_SYNC");

                docSerializer.startTag(null, "COL_CURRENCY_SYMBOL");
                docSerializer.text(arrSettings[10]);
                docSerializer.endTag(null, "COL_CURRENCY_SYMBOL");

                docSerializer.startTag(null, "COL_SHOW_WEEK_NUMBERS");
                docSerializer.text(arrSettings[11]);
                docSerializer.endTag(null, "COL_SHOW_WEEK_NUMBERS");

                docSerializer.endTag(null, "Data");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return docSerializer;
    }

    /**
     * Expects six fields: id, name, type, date, show and recurring; extra ';' are kept in the name.
     */
    private XmlSerializer WriteHolidayData(List<String> shiftHolidayDataList, XmlSerializer docSerializer) {
        //Holiday ID + ';' + Name + ';' + Type + ';' + Date + ';' + Show + ';' + Recurring
        for (String _holiday : shiftHolidayDataList) {
            // Free index 1 puts the holiday name in the rebuilt slot. For example, "2;x;y;t;d;1;0"
            // has seven parts, so extra is 1, and it becomes 2, "x;y", t, d, 1, 0.
            String[] arrHoliday = splitRecord(_holiday, 6, 1);
            try {
                docSerializer.startTag(null, "Data");

                docSerializer.startTag(null, "COL_ID");
                docSerializer.text(arrHoliday[0]);
                docSerializer.endTag(null, "COL_ID");

                docSerializer.startTag(null, "COL_NAME");
                docSerializer.text(arrHoliday[1]);
                docSerializer.endTag(null, "COL_NAME");

                docSerializer.startTag(null, "COL_TYPE");
                docSerializer.text(arrHoliday[2]);
                docSerializer.endTag(null, "COL_TYPE");

                docSerializer.startTag(null, "COL_DATE");
                docSerializer.text(arrHoliday[3]);
                docSerializer.endTag(null, "COL_DATE");

                docSerializer.startTag(null, "COL_SHOW");
                docSerializer.text(arrHoliday[4]);
                docSerializer.endTag(null, "COL_SHOW");

                docSerializer.startTag(null, "COL_RECURRING");
                docSerializer.text(arrHoliday[5]);
                docSerializer.endTag(null, "COL_RECURRING");

                docSerializer.endTag(null, "Data");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return docSerializer;
    }

    /**
     * Splits a ';'-joined record keeping empty fields. Any fields beyond fieldCount are joined
     * back with ';' into the field at freeIndex.
     */
    private static String[] splitRecord(String record, int fieldCount, int freeIndex) {
        // The negative limit keeps trailing empty strings, so "a;;" splits into three parts, "a",
        // "" and "", rather than one.
        String[] parts = record.split(";", -1);
        // A record with fieldCount parts or fewer is returned exactly as split, so the array can
        // be shorter than fieldCount. Only longer records are rebuilt.
        if (parts.length <= fieldCount) {
            return parts;
        }
        // extra counts the surplus parts, all of which are taken to belong to the free field.
        // Since parts.length is greater than fieldCount here, extra is at least 1.
        int extra = parts.length - fieldCount;
        // freeIndex must be less than fieldCount. The free field starts with its own part and then
        // takes the next extra parts, joined by the ';' that the split removed.
        StringBuilder free = new StringBuilder(parts[freeIndex]);
        for (int i = 1; i <= extra; i++) {
            free.append(';').append(parts[freeIndex + i]);
        }
        String[] fields = new String[fieldCount];
        // The fields before the free index are copied unchanged from the same positions.
        System.arraycopy(parts, 0, fields, 0, freeIndex);
        fields[freeIndex] = free.toString();
        // The fields after the free index come from the tail of parts, skipping the extra parts
        // already joined. For example, with fieldCount 5, freeIndex 2 and seven parts, extra is 2,
        // so copying starts at parts[5] and fills fields[3] and fields[4].
        System.arraycopy(parts, freeIndex + extra + 1, fields, freeIndex + 1, fieldCount - freeIndex - 1);
        return fields;
    }

    /**
     * Deleted rows are written as id and table name, read from the first two parts. Both builder
     * methods send table_deleted here.
     */
    private XmlSerializer WriteDeletedData(List<String> deletedDataList, XmlSerializer docSerializer) {
        //Data ID + ';' + Table Name
        for (String _data : deletedDataList) {
            String[] arrData = _data.split(";");
            try {
                docSerializer.startTag(null, "Data");

                docSerializer.startTag(null, "COL_ID");
                docSerializer.text(arrData[0]);
                docSerializer.endTag(null, "COL_ID");

                docSerializer.startTag(null, "COL_TABLE_NAME");
                // COL_TABLE_NAME holds whatever string the row carried. It is not checked against
                // the TableTypes constants.
                docSerializer.text(arrData[1]);
                docSerializer.endTag(null, "COL_TABLE_NAME");

                docSerializer.endTag(null, "Data");
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        return docSerializer;
    }


}
