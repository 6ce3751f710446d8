/*
 * Each export method opens one DAO, reads one table's rows as strings, closes the DAO, wraps the
 * list in XML under a fixed table tag with XmlExporter, and returns that XML HTML-encoded. Most
 * methods read only the rows with flag 0. exportDeleted instead takes the whole listDeleted
 * result. SyncUploader checks each result against its encoded empty script to decide whether to
 * upload. It then calls the same export method again to build the request body, so rows saved
 * between the two calls can change what is sent.
 */
package api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.backup.XmlExporter;

import database.CategoryDao;
import database.DateDao;
import database.DeletedDao;
import database.HolidayDao;
import database.NoteDao;
import database.PatternDao;
import database.PaydayDao;
import database.RotaDateDao;
import database.RotationDao;
import database.TypeDao;

import java.util.List;

/**
 * Returns HTML-encoded XML representations of table rows for upload.
 *
 */
public class TableExporter {
	
	/**
	 * A new XmlExporter is assigned here at the start of every method, so nothing from an earlier
	 * export carries over.
	 */
	XmlExporter exporter;
	
	public String exportDeleted(Context context) {
		
		DeletedDao dao_deleted = new DeletedDao(context);
	    dao_deleted.open();
	    
	    // No flag filter applies here: every row listDeleted returns is exported.
	    List <String> deleteList = dao_deleted.listDeleted();
		dao_deleted.close();
	    
	    exporter = new XmlExporter();
	    String xml = exporter.exportToXml(deleteList, "table_deleted");
	    
		// HTML-encoding turns angle brackets, ampersands and quotes into entities. SyncUploader
		// writes its empty-table check in this encoded form, so dropping the encoding would change
		// what that check compares against.
		return TextUtils.htmlEncode(xml);
		
	}
	
	public String exportHolidays(Context context) {
	    
		HolidayDao dao_holiday = new HolidayDao(context);    // Holidays
		dao_holiday.open();
	    
	    // Flag 0 picks the rows not yet marked synced. SyncUploader marks them only after a "000"
	    // reply, so the same rows come back in every export until an upload succeeds.
	    List <String> holidays = dao_holiday.getStringsByFlag(0);
		dao_holiday.close();
	    
	    exporter = new XmlExporter();
	    String xml = exporter.exportToXml(holidays, "table_holidays");
	    
		return TextUtils.htmlEncode(xml);
		
	}
	
	public String exportNotes(Context context) {
		
		NoteDao dao_notes = new NoteDao(context);
		dao_notes.open();
		
		List <String> notes = dao_notes.getNoteStringsByFlag(0);
		dao_notes.close();
		
		exporter = new XmlExporter();
		String xml = exporter.exportToXml(notes, "table_notes");

		return TextUtils.htmlEncode(xml);
	}
	
	public String exportLabels(Context context) {
		
		NoteDao dao_notes = new NoteDao(context);
		dao_notes.open();
		
		// Labels come from the same NoteDao as notes but use their own flag-0 query and their own
		// table tag.
		List <String> labels = dao_notes.getLabelStringsByFlag(0);
		dao_notes.close();
		
		exporter = new XmlExporter();
		String xml = exporter.exportToXml(labels, "table_labels");
		
		return TextUtils.htmlEncode(xml);
	}
	
	public String exportPaydays(Context context) {
		
		PaydayDao dao_payday = new PaydayDao(context);
		dao_payday.open();
	
		List <String> paydays = dao_payday.getPaydayStringsByFlag(0);
		dao_payday.close();
		
		exporter = new XmlExporter();
		String xml = exporter.exportToXml(paydays, "table_paydays");
		
		return TextUtils.htmlEncode(xml);
	}
	
	public String exportCategories(Context context) {
		
		CategoryDao dao_categories = new CategoryDao(context);
		dao_categories.open();
		
		List <String> categories = dao_categories.getCategoryStringsByFlag(0);
		dao_categories.close();
		
		exporter = new XmlExporter();
		String xml = exporter.exportToXml(categories, "table_categories");
		
		return TextUtils.htmlEncode(xml);
	}
	
	public String exportDates(Context context) {
		
		DateDao dao_dates = new DateDao(context);
		dao_dates.open();
		
		List <String> m_Dates = dao_dates.listByFlag(0);
		dao_dates.close();
		
		exporter = new XmlExporter();
		String xml = exporter.exportToXml(m_Dates, "table_dates");
		
		return TextUtils.htmlEncode(xml);
	}
	
	public String exportPatterns(Context context) {
		
		PatternDao dao_patterns = new PatternDao(context);
		dao_patterns.open();
		
		List <String> patterns = dao_patterns.getPatternStringsByFlag(0);
		dao_patterns.close();
		
		exporter = new XmlExporter();
		String xml = exporter.exportToXml(patterns, "table_patterns");
		// The XML is logged before encoding, so the log shows raw tags rather than entities.
		Log.d("detlete","not encr pattern "+xml);

		return TextUtils.htmlEncode(xml);
	}
	
	public String exportRotaDates(Context context) {

		RotaDateDao dao_rotadates = new RotaDateDao(context);
		dao_rotadates.open();
		
		// Rota dates and rotations filter on flag 0 through getAllByFlag, the same rule other
		// tables apply under their own method names.
		List <String> rota_dates = dao_rotadates.getAllByFlag(0);
		dao_rotadates.close();
		
		exporter = new XmlExporter();
		String xml = exporter.exportToXml(rota_dates, "table_rota_dates");

		return TextUtils.htmlEncode(xml);
	}
	
	public String exportRotations(Context context) {
		
		RotationDao dao_rotations = new RotationDao(context);
		dao_rotations.open();
		
		List <String> rotations = dao_rotations.getAllByFlag(0);
		dao_rotations.close();
		
		exporter = new XmlExporter();
		String xml = exporter.exportToXml(rotations, "table_rotations");
		
		return TextUtils.htmlEncode(xml);
	}
	
	public String exportTypes(Context context) {
		
		TypeDao dao_types = new TypeDao(context);
		dao_types.open();
				
		List <String> m_Types = dao_types.listByFlag(0);
		dao_types.close();
				
		exporter = new XmlExporter();
		String xml = exporter.exportToXml(m_Types, "table_types");
		
		return TextUtils.htmlEncode(xml);
	}
	
	
}
