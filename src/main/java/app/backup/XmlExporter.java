/*
 * Turns the rows of one database table into a single XML string: a root XMLScript element holding
 * one Data element per row and one child element per column. exportToXml is the only public
 * method. It maps the key string to an ExportTable constant, opens the root tag on a new
 * serializer that writes into a StringWriter, and passes the rows to the matching private write
 * method. Each write method splits every row on ';', writes the fields by fixed index under fixed
 * tag names, and turns the "~semicolon~" marker back into ';' in its free-text columns. The
 * serializer is the only state the methods share, and the write methods only add elements inside
 * the open root, so the root must be opened before them and closed after them.
 */
package app.backup;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes table rows as XML. Each row is a ';'-separated string; semicolons
 * inside text fields are stored as "~semicolon~" and restored here.
 */
public class XmlExporter {

    /**
     * Constant names must equal the key strings given to exportToXml, because valueOf matches
     * names exactly and is case-sensitive. Each constant selects one write method in the switch. A
     * new table needs both a constant here and a case there; a constant with no case writes only
     * an empty root.
     */
    public enum ExportTable { table_patterns, table_categories, table_notes, table_labels, table_paydays,
                              table_dates, table_types, table_rotations, table_rota_dates, table_calevents,
                              table_settings, table_holidays, table_deleted }

    /**
     * Writes calendar-event rows. Fields 0, 1 and 2 go to COL_ID, COL_SHIFTDATE_ID and
     * COL_EVENT_ID, and none is unescaped. An empty list writes nothing between the root tags.
     */
    private XmlSerializer writeCalendarEvents(List<String> rows, XmlSerializer serializer) {
        for(String row : rows)  {

            // String.split drops trailing empty strings, so "4;;" yields ["4"] and reading index 1
            // throws ArrayIndexOutOfBoundsException. That exception is not an IOException, so it
            // escapes this catch and the whole export. Every column read here must therefore be
            // non-empty whenever it is followed only by empty columns.
            String[] splitRow = row.split(";");

            try {
                // Each row is wrapped in its own Data element. The null namespace makes the
                // serializer write plain tag names without a prefix.
                serializer.startTag(null, "Data");
                serializer.startTag(null, "COL_ID");
                serializer.text( splitRow[0] );
                serializer.endTag(null, "COL_ID");
                serializer.startTag(null, "COL_SHIFTDATE_ID");
                serializer.text( splitRow[1] );
                serializer.endTag(null, "COL_SHIFTDATE_ID");
                serializer.startTag(null, "COL_EVENT_ID");
                serializer.text( splitRow[2] );
                serializer.endTag(null, "COL_EVENT_ID");
                serializer.endTag(null, "Data");
            } catch (IOException e) {
                // An IOException from the serializer is printed, and the loop moves on to the next
                // row instead of ending the export.
                e.printStackTrace();
            }

        }
        // This is the same serializer the caller passed in, so when exportToXml assigns the result
        // it keeps the one instance that is bound to its writer.
        return serializer;
    }

    /**
     * Writes deleted-table rows, which need at least two fields: field 0 goes to COL_ID and field
     * 1 to COL_TABLE_NAME. The table name is written exactly as split, with no marker replacement.
     */
    private XmlSerializer writeDeletedTables(List<String> rows, XmlSerializer serializer) {
        for(String row : rows)  {

            String[] splitRow = row.split(";");

            try {
                serializer.startTag(null, "Data");
                serializer.startTag(null, "COL_ID");
                serializer.text( splitRow[0] );
                serializer.endTag(null, "COL_ID");
                serializer.startTag(null, "COL_TABLE_NAME");
                serializer.text( splitRow[1] );
                serializer.endTag(null, "COL_TABLE_NAME");
                serializer.endTag(null, "Data");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return serializer;
    }

    /**
     * Holiday rows need six fields, indexes 0 to 5. Only the name in field 1 is treated as free
     * text; type, date, show and recurring are written as split.
     */
    private XmlSerializer writeHolidays(List<String> rows, XmlSerializer serializer) {
        for(String row : rows)  {

            String[] splitRow = row.split(";");

            try {
                serializer.startTag(null, "Data");
                serializer.startTag(null, "COL_ID");
                serializer.text( splitRow[0] );
                serializer.endTag(null, "COL_ID");
                serializer.startTag(null, "COL_NAME");

                // The marker is replaced only after the split, so a ';' restored here cannot
                // create an extra field. For example, "2;A~semicolon~B;1;d;1;0" splits into six
                // fields, and field 1 becomes "A;B" before it is written.
                if(splitRow[1].contains("~semicolon~")) {
                    splitRow[1] = splitRow[1].replace("~semicolon~", ";");
                }
                // text() escapes XML special characters such as '&' and '<', so a restored name
                // that contains them still gives well-formed output.
                serializer.text( splitRow[1] );
                serializer.endTag(null, "COL_NAME");
                serializer.startTag(null, "COL_TYPE");
                serializer.text( splitRow[2] );
                serializer.endTag(null, "COL_TYPE");
                serializer.startTag(null, "COL_DATE");
                serializer.text( splitRow[3] );
                serializer.endTag(null, "COL_DATE");
                serializer.startTag(null, "COL_SHOW");
                serializer.text( splitRow[4] );
                serializer.endTag(null, "COL_SHOW");
                serializer.startTag(null, "COL_RECURRING");
                serializer.text( splitRow[5] );
                serializer.endTag(null, "COL_RECURRING");
                serializer.endTag(null, "Data");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return serializer;
    }

    /**
     * Label rows need two fields. The name in field 1 is written as split, so a "~semicolon~" in
     * it appears literally in the XML.
     */
    private XmlSerializer writeLabels(List<String> rows, XmlSerializer serializer) {
        for(String row : rows)  {

            String[] splitRow = row.split(";");

            try {
                serializer.startTag(null, "Data");
                serializer.startTag(null, "COL_ID");
                serializer.text( splitRow[0] );
                serializer.endTag(null, "COL_ID");
                serializer.startTag(null, "COL_NAME");
                serializer.text( splitRow[1] );
                serializer.endTag(null, "COL_NAME");
                serializer.endTag(null, "Data");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return serializer;
    }

    /**
     * Note rows are read up to index 11, so each row must split into at least twelve fields.
     */
    private XmlSerializer writeNotes(List<String> rows, XmlSerializer serializer) {
        for(String row : rows)  {
            Log.d("Notes splitter", "asfasf --- > " + row );
            // Splitting on the raw row is correct only because text fields keep ';' as the marker.
            // A literal ';' inside the note would shift every later index by one.
            String[] splitRow = row.split(";");

            try {
                serializer.startTag(null, "Data");
                serializer.startTag(null, "COL_ID");
                serializer.text( splitRow[0] );
                serializer.endTag(null, "COL_ID");

                serializer.startTag(null, "COL_DATE");
                serializer.text( splitRow[1] );
                serializer.endTag(null, "COL_DATE");
                serializer.startTag(null, "COL_NOTE");

                // Only the note body in field 2 gets the marker restored. The label text in field
                // 9 is written as split.
                if(splitRow[2].contains("~semicolon~")) {
                    splitRow[2] = splitRow[2].replace("~semicolon~", ";");
                }

                serializer.text( splitRow[2] );
                serializer.endTag(null, "COL_NOTE");
                serializer.startTag(null, "COL_PATTERN_ID");
                serializer.text( splitRow[3] );
                serializer.endTag(null, "COL_PATTERN_ID");
                serializer.startTag(null, "COL_FAVORITE");
                serializer.text( splitRow[4] );
                serializer.endTag(null, "COL_FAVORITE");
                serializer.startTag(null, "COL_BACKGROUNDCOLOR");
                serializer.text( splitRow[6] );
                serializer.endTag(null, "COL_BACKGROUNDCOLOR");
                serializer.startTag(null, "COL_TEXTCOLOR");
                serializer.text( splitRow[7] );
                serializer.endTag(null, "COL_TEXTCOLOR");
                serializer.startTag(null, "COL_NOTELABELID");
                serializer.text( splitRow[8] );
                serializer.endTag(null, "COL_NOTELABELID");
                serializer.startTag(null, "COL_NOTELABELTEXT");
                serializer.text( splitRow[9] );
                serializer.endTag(null, "COL_NOTELABELTEXT");
                serializer.startTag(null, "COL_TEXTFONT");
                serializer.text( splitRow[10] );
                serializer.endTag(null, "COL_TEXTFONT");
                serializer.startTag(null, "COL_TEXTSIZE");
                serializer.text( splitRow[11] );
                serializer.endTag(null, "COL_TEXTSIZE");
                serializer.endTag(null, "Data");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return serializer;
    }

    /**
     * Payday rows need three fields: id, date and pattern id, written in that order.
     */
    private XmlSerializer writePaydays(List<String> rows, XmlSerializer serializer) {
        for(String row : rows)  {

            String[] splitRow = row.split(";");

            try {
                serializer.startTag(null, "Data");
                serializer.startTag(null, "COL_ID");
                serializer.text( splitRow[0] );
                serializer.endTag(null, "COL_ID");
                serializer.startTag(null, "COL_DATE");
                serializer.text( splitRow[1] );
                serializer.endTag(null, "COL_DATE");
                serializer.startTag(null, "COL_PATTERN_ID");
                serializer.text( splitRow[2] );
                serializer.endTag(null, "COL_PATTERN_ID");
                serializer.endTag(null, "Data");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return serializer;
    }

    /**
     * Settings rows need twelve fields, indexes 0 to 11, each written verbatim under its own tag.
     * No column has the marker restored, so a currency symbol or email containing "~semicolon~" is
     * exported literally.
     */
    private XmlSerializer writeSettings(List<String> rows, XmlSerializer serializer) {
        for(String row : rows)  {

            // Because trailing empty strings are dropped, an empty value in the last setting, for
            // example show-week-numbers, leaves eleven elements, and reading index 11 throws.
            String[] splitRow = row.split(";");

            try {
                serializer.startTag(null, "Data");
                serializer.startTag(null, "COL_ID");
                serializer.text( splitRow[0] );
                serializer.endTag(null, "COL_ID");
                serializer.startTag(null, "COL_DEFAULT_EMAIL");
                serializer.text( splitRow[1] );
                serializer.endTag(null, "COL_DEFAULT_EMAIL");
                serializer.startTag(null, "COL_START_OF_WEEK");
                serializer.text( splitRow[2] );
                serializer.endTag(null, "COL_START_OF_WEEK");
                serializer.startTag(null, "COL_TIME_FORMAT");
                serializer.text( splitRow[3] );
                serializer.endTag(null, "COL_TIME_FORMAT");
                serializer.startTag(null, "COL_DATE_FORMAT");
                serializer.text( splitRow[4] );
                serializer.endTag(null, "COL_DATE_FORMAT");
                serializer.startTag(null, "COL_DEFAULT_PATTERN");
                serializer.text( splitRow[5] );
                serializer.endTag(null, "COL_DEFAULT_PATTERN");
                serializer.startTag(null, "COL_SET_PAYDAY");
                serializer.text( splitRow[6] );
                serializer.endTag(null, "COL_SET_PAYDAY");
                serializer.startTag(null, "COL_PAYDAY");
                serializer.text( splitRow[7] );
                serializer.endTag(null, "COL_PAYDAY");
                serializer.startTag(null, "COL_PAYDAY_PERIOD");
                serializer.text( splitRow[8] );
                serializer.endTag(null, "COL_PAYDAY_PERIOD");
                serializer.startTag(null, "COL_SYNC");
                serializer.text( splitRow[9] );
                serializer.endTag(null, "COL_SYNC");
                serializer.startTag(null, "COL_CURRENCY_SYMBOL");
                serializer.text( splitRow[10] );
                serializer.endTag(null, "COL_CURRENCY_SYMBOL");
                serializer.startTag(null, "COL_SHOW_WEEK_NUMBERS");
                serializer.text( splitRow[11] );
                serializer.endTag(null, "COL_SHOW_WEEK_NUMBERS");
                serializer.endTag(null, "Data");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return serializer;
    }

    /**
     * Shift-date rows are the widest: seventeen fields, indexes 0 to 16. Fields 3 (comments), 12
     * (char id) and 15 (name) are free text and have the marker restored. All other fields are
     * written exactly as split.
     */
    private XmlSerializer writeDates(List<String> rows, XmlSerializer serializer) {
        for(String row : rows)  {

            String[] splitRow = row.split(";");

            try {
                serializer.startTag(null, "Data");
                serializer.startTag(null, "COL_ID");
                serializer.text( splitRow[0] );
                serializer.endTag(null, "COL_ID");
                serializer.startTag(null, "COL_DATE");
                serializer.text( splitRow[1] );
                serializer.endTag(null, "COL_DATE");
                serializer.startTag(null, "COL_SHIFT_TYPE");
                serializer.text( splitRow[2] );
                serializer.endTag(null, "COL_SHIFT_TYPE");
                serializer.startTag(null, "COL_COMMENTS");

                // For example, comments "late~semicolon~early" in field 3 stay a single field
                // during the split and are written as "late;early". Later indexes such as 4 for
                // the pattern id are not affected.
                if(splitRow[3].contains("~semicolon~")) {
                    splitRow[3] = splitRow[3].replace("~semicolon~", ";");
                }
                serializer.text( splitRow[3] );

                serializer.endTag(null, "COL_COMMENTS");
                serializer.startTag(null, "COL_PATTERN_ID");
                serializer.text( splitRow[4] );
                serializer.endTag(null, "COL_PATTERN_ID");
                serializer.startTag(null, "COL_START_TIME");
                serializer.text( splitRow[5] );
                serializer.endTag(null, "COL_START_TIME");
                serializer.startTag(null, "COL_END_TIME");
                serializer.text( splitRow[6] );
                serializer.endTag(null, "COL_END_TIME");
                serializer.startTag(null, "COL_LENGTH");
                serializer.text( splitRow[7] );
                serializer.endTag(null, "COL_LENGTH");
                serializer.startTag(null, "COL_GAIN");
                serializer.text( splitRow[8] );
                serializer.endTag(null, "COL_GAIN");
                serializer.startTag(null, "COL_REMINDER");
                serializer.text( splitRow[9] );
                serializer.endTag(null, "COL_REMINDER");
                serializer.startTag(null, "COL_TRADENAME");
                serializer.text( splitRow[10] );
                serializer.endTag(null, "COL_TRADENAME");
                serializer.startTag(null, "COL_CATEGORY_ID");
                serializer.text( splitRow[11] );
                serializer.endTag(null, "COL_CATEGORY_ID");

                serializer.startTag(null, "COL_CHAR_ID");
                // The character id can hold a ';' symbol, which is why it is stored with the
                // marker. A value of exactly "~semicolon~" becomes ";".
                if (splitRow[12].contains("~semicolon~")) {
                    splitRow[12] = splitRow[12].replace("~semicolon~", ";");
                }
                serializer.text( splitRow[12] );
                serializer.endTag(null, "COL_CHAR_ID");

                serializer.startTag(null, "COL_ICON_NAME");
                serializer.text( splitRow[13] );
                serializer.endTag(null, "COL_ICON_NAME");

                serializer.startTag(null, "COL_BG_NAME");
                serializer.text( splitRow[14] );
                serializer.endTag(null, "COL_BG_NAME");

                serializer.startTag(null, "COL_NAME");
                // The name in field 15 is restored in the same way, while the icon and background
                // names in fields 13 and 14 are written as split.
                if (splitRow[15].contains("~semicolon~")) {
                    splitRow[15] = splitRow[15].replace("~semicolon~", ";");
                }
                serializer.text( splitRow[15] );
                serializer.endTag(null, "COL_NAME");

                serializer.startTag(null, "COL_CHAR_COLOR");
                serializer.text( splitRow[16] );
                serializer.endTag(null, "COL_CHAR_COLOR");
                serializer.endTag(null, "Data");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return serializer;
    }

    /**
     * Category rows need four fields. Only the name in field 1 is restored; type and stats are
     * written as split.
     */
    private XmlSerializer writeCategories(List<String> rows, XmlSerializer serializer) {
        for(String row : rows)  {

            String[] splitRow = row.split(";");

            try {
                serializer.startTag(null, "Data");
                serializer.startTag(null, "COL_ID");
                serializer.text( splitRow[0] );
                serializer.endTag(null, "COL_ID");
                serializer.startTag(null, "COL_NAME");

                // For example, "7;A~semicolon~B;2;1" gives COL_NAME "A;B", COL_TYPE "2" and
                // COL_STATS "1".
                if(splitRow[1].contains("~semicolon~")) {
                    splitRow[1] = splitRow[1].replace("~semicolon~", ";");
                }
                serializer.text( splitRow[1] );
                serializer.endTag(null, "COL_NAME");
                serializer.startTag(null, "COL_TYPE");
                serializer.text( splitRow[2] );
                serializer.endTag(null, "COL_TYPE");
                serializer.startTag(null, "COL_STATS");
                serializer.text( splitRow[3] );
                serializer.endTag(null, "COL_STATS");
                serializer.endTag(null, "Data");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return serializer;
    }

    /**
     * Pattern rows need two fields, id and name, and the name is restored from the marker.
     */
    private XmlSerializer writePatterns(List<String> rows, XmlSerializer serializer) {
        for(String row : rows)  {

            String[] splitRow = row.split(";");

            try {
                serializer.startTag(null, "Data");
                serializer.startTag(null, "COL_ID");
                serializer.text( splitRow[0] );
                serializer.endTag(null, "COL_ID");
                serializer.startTag(null, "COL_NAME");

                if(splitRow[1].contains("~semicolon~")) {
                    splitRow[1] = splitRow[1].replace("~semicolon~", ";");
                }
                serializer.text( splitRow[1] );
                serializer.endTag(null, "COL_NAME");
                serializer.endTag(null, "Data");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return serializer;
    }

    /**
     * Rotation rows need six fields, indexes 0 to 5. Only the name is restored; the days, pattern
     * id, last date and last day number are written as split.
     */
    private XmlSerializer writeRotations(List<String> rows, XmlSerializer serializer) {
        for(String row : rows)  {

            String[] splitRow = row.split(";");

            try {
                serializer.startTag(null, "Data");
                serializer.startTag(null, "COL_ID");
                serializer.text( splitRow[0] );
                serializer.endTag(null, "COL_ID");
                serializer.startTag(null, "COL_NAME");

                if(splitRow[1].contains("~semicolon~")) {
                    splitRow[1] = splitRow[1].replace("~semicolon~", ";");
                }
                serializer.text( splitRow[1] );
                serializer.endTag(null, "COL_NAME");
                serializer.startTag(null, "COL_DAYS");
                serializer.text( splitRow[2] );
                serializer.endTag(null, "COL_DAYS");
                serializer.startTag(null, "COL_PATTERN_ID");
                serializer.text( splitRow[3] );
                serializer.endTag(null, "COL_PATTERN_ID");
                serializer.startTag(null, "COL_LAST_DATE");
                serializer.text( splitRow[4] );
                serializer.endTag(null, "COL_LAST_DATE");
                serializer.startTag(null, "COL_LAST_NUM_DAY");
                serializer.text( splitRow[5] );
                serializer.endTag(null, "COL_LAST_NUM_DAY");
                serializer.endTag(null, "Data");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return serializer;
    }

    /**
     * Rota-date rows need five fields, indexes 0 to 4. None is unescaped, and they go out as
     * rotation id, day, shift type and pattern id after the id.
     */
    private XmlSerializer writeRotaDates(List<String> rows, XmlSerializer serializer) {
        for(String row : rows)  {

            String[] splitRow = row.split(";");

            try {
                serializer.startTag(null, "Data");
                serializer.startTag(null, "COL_ID");
                serializer.text( splitRow[0] );
                serializer.endTag(null, "COL_ID");
                serializer.startTag(null, "COL_ROTATION_ID");
                serializer.text( splitRow[1] );
                serializer.endTag(null, "COL_ROTATION_ID");
                serializer.startTag(null, "COL_DAY");
                serializer.text( splitRow[2] );
                serializer.endTag(null, "COL_DAY");
                serializer.startTag(null, "COL_SHIFT_TYPE");
                serializer.text( splitRow[3] );
                serializer.endTag(null, "COL_SHIFT_TYPE");
                serializer.startTag(null, "COL_PATTERN_ID");
                serializer.text( splitRow[4] );
                serializer.endTag(null, "COL_PATTERN_ID");
                serializer.endTag(null, "Data");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return serializer;
    }

    /**
     * Type rows need fourteen fields, indexes 0 to 13. The name in field 1 and the character id in
     * field 2 are restored; the icon and background names in fields 11 and 12 are written as
     * split.
     */
    private XmlSerializer writeTypes(List<String> rows, XmlSerializer serializer) {
        for(String row : rows)  {

            String[] splitRow = row.split(";");

            try {
                serializer.startTag(null, "Data");
                serializer.startTag(null, "COL_ID");
                serializer.text( splitRow[0] );
                serializer.endTag(null, "COL_ID");
                serializer.startTag(null, "COL_NAME");

                if(splitRow[1].contains("~semicolon~")) {
                    splitRow[1] = splitRow[1].replace("~semicolon~", ";");
                }
                serializer.text( splitRow[1] );
                serializer.endTag(null, "COL_NAME");

                serializer.startTag(null, "COL_CHAR_ID");
                // The character id is restored after the name and independently of it, so either
                // field, both or neither may carry the marker.
                if(splitRow[2].contains("~semicolon~")) {
                    splitRow[2] = splitRow[2].replace("~semicolon~", ";");
                }
                serializer.text( splitRow[2] );
                serializer.endTag(null, "COL_CHAR_ID");

                serializer.startTag(null, "COL_ICON_ID");
                serializer.text( splitRow[3] );
                serializer.endTag(null, "COL_ICON_ID");
                serializer.startTag(null, "COL_BG_ID");
                serializer.text( splitRow[4] );
                serializer.endTag(null, "COL_BG_ID");

                serializer.startTag(null, "COL_START_TIME");
                serializer.text( splitRow[5] );
                serializer.endTag(null, "COL_START_TIME");

                serializer.startTag(null, "COL_END_TIME");
                serializer.text( splitRow[6] );
                serializer.endTag(null, "COL_END_TIME");

                serializer.startTag(null, "COL_LENGTH");
                serializer.text( splitRow[7] );
                serializer.endTag(null, "COL_LENGTH");

                serializer.startTag(null, "COL_PATTERN_ID");
                serializer.text( splitRow[8] );
                serializer.endTag(null, "COL_PATTERN_ID");

                serializer.startTag(null, "COL_CATEGORY_ID");
                serializer.text( splitRow[9] );
                serializer.endTag(null, "COL_CATEGORY_ID");

                serializer.startTag(null, "COL_GAIN");
                serializer.text( splitRow[10] );
                serializer.endTag(null, "COL_GAIN");

                serializer.startTag(null, "COL_ICON_NAME");

                serializer.text( splitRow[11] );
                serializer.endTag(null, "COL_ICON_NAME");

                serializer.startTag(null, "COL_BG_NAME");

                serializer.text( splitRow[12] );
                serializer.endTag(null, "COL_BG_NAME");

                serializer.startTag(null, "COL_CHAR_COLOR");
                serializer.text( splitRow[13] );
                serializer.endTag(null, "COL_CHAR_COLOR");

                serializer.endTag(null, "Data");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return serializer;
    }

    /**
     * Builds the whole document in memory and returns it. The key must be exactly an ExportTable
     * constant name. Otherwise valueOf throws IllegalArgumentException, or NullPointerException
     * for a null key, and because that call is outside the try the exception reaches the caller
     * before any XML is written.
     */
    public String exportToXml(List<String> rows, String key) {

        // Each call gets a new serializer and writer, so separate exports never share output. The
        // method creates them itself, so callers cannot pass in their own.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        ExportTable tableKey = ExportTable.valueOf(key);

        try {
            // The output must be set before any tag is written. The root is opened before the
            // switch so that every Data element written by the chosen method nests inside it.
            serializer.setOutput(writer);
            serializer.startTag(null, "XMLScript");

            // The 13 cases cover all 13 constants, and valueOf has already rejected other keys, so
            // every call that reaches this point runs exactly one write method.
            switch (tableKey) {
                case table_patterns:
                    serializer = writePatterns(rows, serializer);
                    break;
                case table_categories:
                    serializer = writeCategories(rows, serializer);
                    break;
                case table_notes:
                    serializer = writeNotes(rows, serializer);
                    break;
                case table_labels:
                    serializer = writeLabels(rows, serializer);
                    break;
                case table_paydays:
                    serializer = writePaydays(rows, serializer);
                    break;
                case table_dates:
                    serializer = writeDates(rows, serializer);
                    break;
                case table_types:
                    serializer = writeTypes(rows, serializer);
                    break;
                case table_rotations:
                    serializer = writeRotations(rows, serializer);
                    break;
                case table_rota_dates:
                    serializer = writeRotaDates(rows, serializer);
                    break;
                case table_calevents:
                    serializer = writeCalendarEvents(rows, serializer);
                    break;
                case table_settings:
                    serializer = writeSettings(rows, serializer);
                    break;
                case table_holidays:
                    serializer = writeHolidays(rows, serializer);
                    break;
                case table_deleted:
                    serializer = writeDeletedTables(rows, serializer);
                    break;
            }

            // The root is closed only after all rows are written. endDocument then finishes the
            // output, so writer.toString() holds the complete text. For table_labels with the
            // single row "1;Work", the result is an XMLScript root containing one Data element
            // with COL_ID "1" and COL_NAME "Work".
            serializer.endTag(null, "XMLScript");
            serializer.endDocument();
            return writer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }


    }



}
