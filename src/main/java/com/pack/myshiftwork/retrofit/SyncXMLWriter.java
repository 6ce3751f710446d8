/*
 * Turns local schedule data into escaped XML strings for a sync request, with one pair of methods
 * per table. A reading method opens that table's store and pulls its rows as strings: rows
 * matching flag value 0, or every row for the deleted-records table. It then closes the store,
 * hands the list to XmlWriter with the table tag, logs the escaped result and returns it. The
 * companion method skips the database, wraps a list it is given and does not log. The only shared
 * state is the xmlWriter field, which every method overwrites with a fresh instance before use.
 */
package com.pack.myshiftwork.retrofit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pack.myshiftwork.SQLClasses.CalEventBDD;
import com.pack.myshiftwork.SQLClasses.HolidayBDD;
import com.pack.myshiftwork.SQLClasses.NoteBDD;
import com.pack.myshiftwork.SQLClasses.PayDayBDD;
import com.pack.myshiftwork.SQLClasses.ShiftCatBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftPatternBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;
import com.pack.myshiftwork.SQLClasses.SyncDeletedBDD;
import com.pack.myshiftwork.XmlWriter;

import java.util.List;

/**
 * Builds the per-table sync payloads. Each table has a pair of methods. One reads rows from its
 * local store and wraps them with WriteXMLStartAndEndTags. The other wraps a list passed in by the
 * caller with WriteXMLCOLTags. Both methods of a pair use the same table tag, so a rename must
 * change both. Every result goes through TextUtils.htmlEncode, which escapes <, >, & and quotes;
 * for example "<a>" comes back as "&lt;a&gt;". A receiver must unescape the text before parsing it
 * as XML.
 */
public class SyncXMLWriter {

    /**
     * Each method replaces this with a new XmlWriter, so no output carries over between calls. It
     * holds only the writer of the most recent call, and two threads calling one instance would
     * overwrite each other's reference.
     */
    XmlWriter xmlWriter;

    /**
     * The store is closed before any XML is built, so the connection stays open only for the
     * query. Every reading method except the deleted-records one passes this same flag value 0.
     */
    public String ShiftPatternDataXMLWriter(Context context) {
        ShiftPatternBDD shiftpatternBdd = new ShiftPatternBDD(context);
        shiftpatternBdd.open();
        List<String> _patterns = shiftpatternBdd.getPatternViaFlag(0);
        shiftpatternBdd.close();
        // The writer is created only after the query returns. If the query throws, the field keeps
        // the previous call's instance and nothing is logged.
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLStartAndEndTags(_patterns,"table_patterns");
        // htmlEncode runs twice per call, once for this log line and once for the return value,
        // and both give the same text. The full escaped payload goes to the debug log under the
        // tag ResponseString.
        Log.d("ResponseString", "XML : " + TextUtils.htmlEncode(xml));
        return TextUtils.htmlEncode(xml);
    }

    /**
     * No store is opened here, so the rows and their order come entirely from the caller's list.
     * Nothing is logged on this path.
     */
    public String ShiftPatternCOLIDXMLWriter(List<String> _patterns) {
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLCOLTags(_patterns,"table_patterns");
        // Escaping applies to the whole generated document at once. An ampersand becomes "&amp;",
        // and text already holding "&lt;" comes back as "&amp;lt;", so a single unescape restores
        // "&lt;" exactly.
        return TextUtils.htmlEncode(xml);
    }

    /**
     * Pay days are read through the pay-day store's getPatternViaFlag with the same flag 0, so
     * they follow the same selection rule as patterns.
     */
    public String PayDayDataXMLWriter(Context context) {
        PayDayBDD payDayBDD = new PayDayBDD(context);
        payDayBDD.open();
        List<String> _patterns = payDayBDD.getPatternViaFlag(0);
        payDayBDD.close();
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLStartAndEndTags(_patterns,"table_paydays");
        Log.d("ResponseString", "XML : " + TextUtils.htmlEncode(xml));
        return TextUtils.htmlEncode(xml);
    }

    /**
     * Shares the table_paydays tag with PayDayDataXMLWriter; a tag change must be made in both.
     */
    public String PayDayPatternCOLIDXMLWriter(List<String> _patterns) {
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLCOLTags(_patterns,"table_paydays");
        return TextUtils.htmlEncode(xml);
    }

    /**
     * Notes come from getNotesViaFlag instead of getPatternViaFlag, still filtered on flag 0.
     */
    public String NotesDataXMLWriter(Context context) {
        NoteBDD noteBDD = new NoteBDD(context);
        noteBDD.open();
        List<String> _patterns = noteBDD.getNotesViaFlag(0);
        noteBDD.close();
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLStartAndEndTags(_patterns,"table_notes");
        Log.d("ResponseString", "XML : " + TextUtils.htmlEncode(xml));
        return TextUtils.htmlEncode(xml);
    }

    public String NotesCOLIDXMLWriter(List<String> _patterns) {
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLCOLTags(_patterns,"table_notes");
        return TextUtils.htmlEncode(xml);
    }

    /**
     * The rotation, rota-date, type, date and category stores all expose a method named
     * getRotationViaFlag. Each is called with 0 and paired with its own table tag.
     */
    public String ShiftRotationXMLWriter(Context context) {
        ShiftRotationBDD shiftRotationBDD = new ShiftRotationBDD(context);
        shiftRotationBDD.open();
        List<String> _patterns = shiftRotationBDD.getRotationViaFlag(0);
        shiftRotationBDD.close();
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLStartAndEndTags(_patterns,"table_rotations");
        Log.d("ResponseString", "XML : " + TextUtils.htmlEncode(xml));
        return TextUtils.htmlEncode(xml);
    }

    public String ShiftRotationCOLIDXMLWriter(List<String> _patterns) {
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLCOLTags(_patterns,"table_rotations");
        return TextUtils.htmlEncode(xml);
    }

    /**
     * Shares the getRotationViaFlag method name with the rotation store, but this is a separate
     * store written under table_rota_dates, so the two lists are built independently.
     */
    public String ShiftRotationDatesXMLWriter(Context context) {
        ShiftRotationDateBDD shiftRotationDateBDD = new ShiftRotationDateBDD(context);
        shiftRotationDateBDD.open();
        List<String> _patterns = shiftRotationDateBDD.getRotationViaFlag(0);
        shiftRotationDateBDD.close();
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLStartAndEndTags(_patterns,"table_rota_dates");
        Log.d("ResponseString", "XML : " + TextUtils.htmlEncode(xml));
        return TextUtils.htmlEncode(xml);
    }

    public String ShiftRotationDatesCOLIDXMLWriter(List<String> _patterns) {
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLCOLTags(_patterns,"table_rota_dates");
        return TextUtils.htmlEncode(xml);
    }

    /**
     * Shift types are read with the same getRotationViaFlag(0) call shape as rotations, so
     * changing the flag for one table does not affect the others.
     */
    public String ShiftTypesXMLWriter(Context context) {
        ShiftTypeBDD shiftTypeBDD = new ShiftTypeBDD(context);
        shiftTypeBDD.open();
        List<String> _patterns = shiftTypeBDD.getRotationViaFlag(0);
        shiftTypeBDD.close();
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLStartAndEndTags(_patterns,"table_types");
        Log.d("ResponseString", "XML : " + TextUtils.htmlEncode(xml));
        return TextUtils.htmlEncode(xml);
    }

    public String ShiftTypesCOLIDXMLWriter(List<String> _patterns) {
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLCOLTags(_patterns,"table_types");
        return TextUtils.htmlEncode(xml);
    }

    /**
     * Shift dates go out under table_dates, a different tag from the rota dates above.
     */
    public String ShiftDatesXMLWriter(Context context) {
        ShiftDateBDD shiftDateBDD = new ShiftDateBDD(context);
        shiftDateBDD.open();
        List<String> _patterns = shiftDateBDD.getRotationViaFlag(0);
        shiftDateBDD.close();
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLStartAndEndTags(_patterns,"table_dates");
        Log.d("ResponseString", "XML : " + TextUtils.htmlEncode(xml));
        return TextUtils.htmlEncode(xml);
    }

    public String ShiftDatesCOLIDXMLWriter(List<String> _patterns) {
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLCOLTags(_patterns,"table_dates");
        return TextUtils.htmlEncode(xml);
    }

    /**
     * Categories follow the same open, read, close, build sequence, filtered on flag 0.
     */
    public String ShiftCategoriesXMLWriter(Context context) {
        ShiftCatBDD shiftCatBDD = new ShiftCatBDD(context);
        shiftCatBDD.open();
        List<String> _patterns = shiftCatBDD.getRotationViaFlag(0);
        shiftCatBDD.close();
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLStartAndEndTags(_patterns,"table_categories");
        Log.d("ResponseString", "XML : " + TextUtils.htmlEncode(xml));
        return TextUtils.htmlEncode(xml);
    }

    public String ShiftCategoriesCOLIDXMLWriter(List<String> _patterns) {
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLCOLTags(_patterns,"table_categories");
        return TextUtils.htmlEncode(xml);
    }

    /**
     * Calendar events use getPatternViaFlag(0) like patterns and pay days.
     */
    public String CalEventXMLWriter(Context context) {
        CalEventBDD calEventBDD = new CalEventBDD(context);
        calEventBDD.open();
        List<String> _patterns = calEventBDD.getPatternViaFlag(0);
        calEventBDD.close();
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLStartAndEndTags(_patterns,"table_calevents");
        Log.d("ResponseString", "XML : " + TextUtils.htmlEncode(xml));
        return TextUtils.htmlEncode(xml);
    }

    public String CalEventCOLIDXMLWriter(List<String> _patterns) {
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLCOLTags(_patterns,"table_calevents");
        return TextUtils.htmlEncode(xml);
    }

    /**
     * Holidays are selected the same way as calendar events and sent under table_holidays.
     */
    public String HolidayXMLWriter(Context context) {
        HolidayBDD holidayBDD = new HolidayBDD(context);
        holidayBDD.open();
        List<String> _patterns = holidayBDD.getPatternViaFlag(0);
        holidayBDD.close();
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLStartAndEndTags(_patterns,"table_holidays");
        Log.d("ResponseString", "XML : " + TextUtils.htmlEncode(xml));
        return TextUtils.htmlEncode(xml);
    }

    public String HolidayCOLIDXMLWriter(List<String> _patterns) {
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLCOLTags(_patterns,"table_holidays");
        return TextUtils.htmlEncode(xml);
    }

    /**
     * Unlike every other reading method, no flag filter is applied here. Every record in the
     * deleted-records store is read and sent under table_deleted.
     */
    public String DeletedDataXMLWriter(Context context) {
        SyncDeletedBDD syncDeletedBDD = new SyncDeletedBDD(context);
        syncDeletedBDD.open();
        // If the store holds no records the list is empty, and the result is whatever XmlWriter
        // produces for an empty list under this tag.
        List<String> _patterns = syncDeletedBDD.selectAllSyncDeletedStrings();
        syncDeletedBDD.close();
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLStartAndEndTags(_patterns,"table_deleted");
        Log.d("ResponseString", "XML : " + TextUtils.htmlEncode(xml));
        return TextUtils.htmlEncode(xml);
    }

    /**
     * Wraps the caller's list under the same table_deleted tag as DeletedDataXMLWriter, with the
     * same escaping as every other list-wrapping method.
     */
    public String DeletedDataCOLIDXMLWriter(List<String> _patterns) {
        xmlWriter = new XmlWriter();
        String xml = xmlWriter.WriteXMLCOLTags(_patterns,"table_deleted");
        return TextUtils.htmlEncode(xml);
    }

}
