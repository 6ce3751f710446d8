/*
 * Builds, but does not send, the HTTP requests that back up each local table to the server. Every
 * backup method opens its DAO, reads all rows as strings, closes the DAO, turns the rows into XML
 * under a table element name with XmlExporter, HTML-encodes that XML and passes it to
 * buildRequest. buildRequest adds the account id, token and backup id from SyncPreferences and
 * sets POST plus the endpoint URL. Dates alone may yield several requests, split into chunks of
 * 400 rows.
 */
package app.backup;

import android.content.Context;
import android.text.TextUtils;

import app.ads.SyncPreferences;
import com.google.common.collect.Lists;
import database.CalEventDao;
import database.CategoryDao;
import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import database.PaydayDao;
import database.PatternDao;
import database.RotaDateDao;
import database.RotationDao;
import database.SettingsDao;
import database.TypeDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BackupService {

    /**
     * Replaced with a new XmlExporter by each backup method, so it holds the one used last.
     */
    XmlExporter exporter;
    /**
     * Same property and default as AccountClient; endpoint paths are appended directly after it.
     */
    static String baseUrl = System.getProperty("myshiftwork.server", "https://services.backup-host.example/");

    /**
     * Despite its name, table carries the encoded XML payload. Fields are added in the order
     * account_id, token, backup_id, data, and the credentials are read from preferences at build
     * time, so a request keeps the values current when it was built.
     */
    public BackupRequest buildRequest(Context context, String table, String requestBaseUrl){

        SyncPreferences sp = SyncPreferences.getInstance(context);
        // The numeric account id is sent as its decimal string.
        BasicNameValuePair account_id = new BasicNameValuePair("account_id", String.valueOf(sp.getAccountId()));
        BasicNameValuePair token = new BasicNameValuePair("token",  sp.getToken());
        BasicNameValuePair backup_id = new BasicNameValuePair("backup_id",  sp.getBackupId());
        BasicNameValuePair data = new BasicNameValuePair("data", table);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        BackupRequest request = new BackupRequest();
        params.add(account_id);
        params.add(token);
        params.add(backup_id);
        params.add(data);
        request.setParams(params);
        request.setMethod("POST");
        request.setUrl(baseUrl + requestBaseUrl);

        return request;
    }

    /**
     * The DAO is closed before export because the rows are already held in the returned list.
     */
    public BackupRequest backupCalEvents(Context context){
        CalEventDao db = new CalEventDao(context);
        db.open();
        List<String> list = db.getAllEventStrings();
        db.close();
        exporter = new XmlExporter();
        String xml = exporter.exportToXml(list, "table_calevents");
        // htmlEncode escapes characters such as <, > and &, so "<a>" becomes "&lt;a&gt;" and the
        // XML travels as plain text inside a form field.
        String encodeXml =   TextUtils.htmlEncode(xml);
        return buildRequest(context, encodeXml, "api/data_backup_service.ashx?cal_events");
    }

    public BackupRequest backupHolidays(Context context){
        HolidayDao db = new HolidayDao(context);
        db.open();
        List<String> list = db.getAllHolidayStrings();
        db.close();
        exporter = new XmlExporter();
        String xml = exporter.exportToXml(list, "table_holidays");
        String encodeXml =   TextUtils.htmlEncode(xml);
        return buildRequest(context, encodeXml, "api/data_backup_service.ashx?holidays");
    }

    public BackupRequest backupNotes(Context context){
        NoteDao db = new NoteDao(context);
        db.open();
        List<String> list = db.getAllNoteStrings();
        db.close();

        exporter = new XmlExporter();
        String xml = exporter.exportToXml(list, "table_notes");
        String encodeXml =   TextUtils.htmlEncode(xml);
        return buildRequest(context, encodeXml, "api/data_backup_service.ashx?notes");
    }

    /**
     * Labels are read through NoteDao, the same DAO as notes, but exported under their own table
     * name and endpoint.
     */
    public BackupRequest backupLabels(Context context){
        NoteDao db = new NoteDao(context);
        db.open();
        List<String> list = db.getAllLabelStrings();
        db.close();

        exporter = new XmlExporter();
        String xml = exporter.exportToXml(list, "table_labels");
        String encodeXml =   TextUtils.htmlEncode(xml);
        return buildRequest(context, encodeXml, "api/data_backup_service.ashx?labels");
    }

    public BackupRequest backupPaydays(Context context){
        PaydayDao db = new PaydayDao(context);
        db.open();
        List<String> list = db.getAllPaydayStrings();
        db.close();

        exporter = new XmlExporter();
        String xml = exporter.exportToXml(list, "table_paydays");
        String encodeXml =   TextUtils.htmlEncode(xml);
        return buildRequest(context, encodeXml, "api/data_backup_service.ashx?paydays");
    }

    public BackupRequest backupSettings(Context context){
        SettingsDao db = new SettingsDao(context);
        // SettingsDao is opened with openDatabase rather than open.
        db.openDatabase();
        List<String> list = db.getAllSettingsStrings();
        db.close();

        exporter = new XmlExporter();
        String xml = exporter.exportToXml(list, "table_settings");
        String encodeXml =   TextUtils.htmlEncode(xml);
        return buildRequest(context, encodeXml, "api/data_backup_service.ashx?settings");
    }

    /**
     * Returns a list because large date tables become several requests to the same endpoint, each
     * with the same credentials.
     */
    public ArrayList<BackupRequest> backupDates(Context context){

        ArrayList<BackupRequest> dates = new ArrayList<>();
        DateDao datedb = new DateDao(context);
        datedb.open();
        List<String> list = datedb.listAll();
        datedb.close();
        exporter = new XmlExporter();

        // Large date tables are sent as several requests of at most 400 rows each
        if(list.size() > 400){

            // Lists.partition returns consecutive views of the list, with only the last one
            // possibly shorter than 400.
            Iterable<List<String>> partitions = Lists.partition(list, 400);
            for (List<String> partition : partitions) {
                String xml = exporter.exportToXml(partition, "table_dates");
                String encodeXml =   TextUtils.htmlEncode(xml);
                dates.add(buildRequest(context, encodeXml, "api/data_backup_service.ashx?dates"));
            }


        } else {
            String xml = exporter.exportToXml(list, "table_dates");

            String encodeXml =   TextUtils.htmlEncode(xml);
            dates.add(buildRequest(context, encodeXml, "api/data_backup_service.ashx?dates"));

        }

        return dates;
    }

    public BackupRequest backupCategories(Context context) {

        CategoryDao catedb = new CategoryDao(context);
        catedb.open();
        List<String> list = catedb.getAllCategories();
        catedb.close();
        exporter = new XmlExporter();
        String xml = exporter.exportToXml(list, "table_categories");
        String encodeXml =   TextUtils.htmlEncode(xml);
        return buildRequest(context, encodeXml, "api/data_backup_service.ashx?categories");
    }

    public BackupRequest backupPatterns(Context context){

        PatternDao patterndb = new PatternDao(context);
        patterndb.open();
        List<String> list = patterndb.getAllPatterns();
        patterndb.close();

        exporter = new XmlExporter();
        String xml = exporter.exportToXml(list, "table_patterns");
        String encodeXml =   TextUtils.htmlEncode(xml);
        return buildRequest(context, encodeXml, "api/data_backup_service.ashx?pattern");
    }

    public BackupRequest backupRotations(Context context){

        RotationDao rotationdb = new RotationDao(context);
        rotationdb.open();
        List<String> list = rotationdb.getAll();
        rotationdb.close();

        exporter = new XmlExporter();
        String xml = exporter.exportToXml(list, "table_rotations");
        String encodeXml =   TextUtils.htmlEncode(xml);
        return buildRequest(context, encodeXml, "api/data_backup_service.ashx?rotations");
    }

    public BackupRequest backupRotaDates(Context context){

        RotaDateDao rotadatesdb = new RotaDateDao(context);
        rotadatesdb.open();
        List<String> list = rotadatesdb.getAll();
        rotadatesdb.close();

        exporter = new XmlExporter();
        String xml = exporter.exportToXml(list, "table_rota_dates");
        String encodeXml =   TextUtils.htmlEncode(xml);
        return buildRequest(context, encodeXml, "api/data_backup_service.ashx?rota_dates");
    }

    public BackupRequest backupTypes(Context context) {

        TypeDao typedb = new TypeDao(context);
        typedb.open();
        List<String> list = typedb.listAll();
        typedb.close();
        exporter = new XmlExporter();
        String xml = exporter.exportToXml(list, "table_types");
        String encodeXml =   TextUtils.htmlEncode(xml);
        return buildRequest(context, encodeXml, "api/data_backup_service.ashx?types");
    }

}
