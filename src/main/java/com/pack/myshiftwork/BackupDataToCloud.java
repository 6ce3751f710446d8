/*
 * Builds HTTP backup requests for the app's local tables: one DataSyncEnt per table, or for shift
 * dates one per chunk of up to 400 rows. Each public writer opens its table's BDD, reads every row
 * with selectAll and closes it. It then has a fresh XmlWriter wrap the rows under a table tag,
 * HTML-encodes the result and hands it to AddingDataToEntity. That method attaches the account id,
 * token and backup id from DataSyncSharedPrefrences and sets a POST to baseURL plus the table's
 * relative path. No network I/O happens here; the built entities are only returned to the caller.
 */
package com.pack.myshiftwork;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.collect.Lists;
import com.pack.myshiftwork.SQLClasses.CalEventBDD;
import com.pack.myshiftwork.SQLClasses.HolidayBDD;
import com.pack.myshiftwork.SQLClasses.NoteBDD;
import com.pack.myshiftwork.SQLClasses.PayDayBDD;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftCatBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftPatternBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BackupDataToCloud
{
	/**
	 * Replaced by a new XmlWriter in every writer method, so it only ever holds the writer from
	 * the most recent call.
	 */
	XmlWriter xmlWriter;

	/**
	 * Resolved once when the class loads. Every entity URL is this value followed by a relative
	 * path with no leading slash, so the value must end with a slash.
	 */
	static String baseURL = "";
	static {
		Log.d("static ", " block");

		if("http://www.rosterapp.example/".compareTo("http://www.rosterapp.example/") == 0) {
			// The JVM system property myshiftwork.server, when set, overrides the default server
			// root.
			baseURL = System.getProperty("myshiftwork.server", "https://services.rosterapp.example/");
		} else {
			baseURL = System.getProperty("myshiftwork.server", "https://developer.rosterapp.example/");
		}

		Log.d("static ", " block "+baseURL);
	}

	// backing up the patterns table
	public DataSyncEnt ShiftPatternDataXMLWriter(Context context)
	{
		// The database handle is held only for the read; the rows are kept in memory as strings
		// while the XML is built.
		ShiftPatternBDD shiftpatternBdd = new ShiftPatternBDD(context);
		shiftpatternBdd.open();
		List<String> _patterns = shiftpatternBdd.selectAll();
		shiftpatternBdd.close();
		xmlWriter = new XmlWriter();
		// The tag name here and the query suffix in the URL together identify the table, and each
		// single-table writer below repeats this sequence with its own pair. The htmlEncode step
		// that follows escapes the markup, so the whole XML document travels as plain text in the
		// data form field.
		String xml = xmlWriter.WriteXMLStartAndEndTags(_patterns, "table_patterns");

		// create name value pair and entities
		DataSyncEnt dataSyncEnt = AddingDataToEntity(context, 
				TextUtils.htmlEncode(xml), "api/data_backup_service.ashx?pattern");

		return dataSyncEnt;
	}

	//backing up the 'categories' table
	public DataSyncEnt ShiftPatternCategoryXMLWriter(Context context)
	{
		ShiftCatBDD shiftCatBDD = new ShiftCatBDD(context);
		shiftCatBDD.open();
		List<String> _patternCategories = shiftCatBDD.selectAll();
		shiftCatBDD.close();

		xmlWriter = new XmlWriter();
		String xml = xmlWriter.WriteXMLStartAndEndTags(_patternCategories, "table_categories");

		//create name value pair and entities
		DataSyncEnt dataSyncEnt = AddingDataToEntity(context, 
				TextUtils.htmlEncode(xml), "api/data_backup_service.ashx?categories");

		return dataSyncEnt;
	}

	//backing up the notes table
	public DataSyncEnt NoteDataXMLWriter(Context context)
	{
		NoteBDD noteBDD = new NoteBDD(context);
		noteBDD.open();
		List<String> _Notes = noteBDD.selectAll();
		noteBDD.close();

		xmlWriter = new XmlWriter();
		String xml = xmlWriter.WriteXMLStartAndEndTags(_Notes, "table_notes");

		//create name value pair and entities
		DataSyncEnt dataSyncEnt = AddingDataToEntity(context, 
				TextUtils.htmlEncode(xml), "api/data_backup_service.ashx?notes");

		return dataSyncEnt;
	}

	//backing up the paydays table
	public DataSyncEnt PayDayDataXMLWriter(Context context)
	{
		PayDayBDD payDayBDD = new PayDayBDD(context);
		payDayBDD.open();
		List<String> _PayDays = payDayBDD.selectAll();
		payDayBDD.close();

		xmlWriter = new XmlWriter();
		String xml = xmlWriter.WriteXMLStartAndEndTags(_PayDays, "table_paydays");

		//create name value pair and entities
		DataSyncEnt dataSyncEnt = AddingDataToEntity(context, 
				TextUtils.htmlEncode(xml), "api/data_backup_service.ashx?paydays");

		return dataSyncEnt;
	}

	//backing up the dates table
	public ArrayList<DataSyncEnt> ShiftDateDataXMLWriter(Context context)
	{
		// The list always holds at least one entity: one per 400-row chunk, or a single one for
		// 400 rows or fewer, including an empty table.
		ArrayList<DataSyncEnt> dataSyncEntArrayList = new ArrayList<DataSyncEnt>();
		ShiftDateBDD shiftDateBDD = new ShiftDateBDD(context);
		shiftDateBDD.open();
		List<String> _ShiftDates = shiftDateBDD.selectAll();
		shiftDateBDD.close();

		xmlWriter = new XmlWriter();
		// Lists.partition yields consecutive views of 400 rows with a shorter last chunk. For 950
		// rows that is 400, 400 and 150, each wrapped in its own table_dates document and posted
		// separately; exactly 400 rows takes the else branch and gives one entity.
		if (_ShiftDates.size() > 400)
		{
			String xml;
			List<List<String>> Parts = Lists.partition(_ShiftDates, 400);
			for (List<String> Part : Parts)
			{
				// Each chunk gets its own start and end tags, so every request body is a complete
				// document on its own.
				xml = xmlWriter.WriteXMLStartAndEndTags(Part, "table_dates");
				// create name value pair and entities
				DataSyncEnt dataSyncEnt = AddingDataToEntity(context, 
						TextUtils.htmlEncode(xml), "api/data_backup_service.ashx?dates");
				// Chunks are added in order, so the list order matches the row order selectAll
				// returned.
				dataSyncEntArrayList.add(dataSyncEnt);
			}
		}
		else
		{
			String xml = xmlWriter.WriteXMLStartAndEndTags(_ShiftDates, "table_dates");
			// create name value pair and entities
			DataSyncEnt dataSyncEnt = AddingDataToEntity(context, 
					TextUtils.htmlEncode(xml), "api/data_backup_service.ashx?dates");
			dataSyncEntArrayList.add(dataSyncEnt);
		}

		return dataSyncEntArrayList;
	}

	//backing up the 'Shift Types' table
	public DataSyncEnt ShiftTypeDataXMLWriter(Context context)
	{
		ShiftTypeBDD shiftTypeBDD = new ShiftTypeBDD(context);
		shiftTypeBDD.open();
		List<String> _ShiftTypes = shiftTypeBDD.selectAll();
		shiftTypeBDD.close();

		xmlWriter = new XmlWriter();
		String xml = xmlWriter.WriteXMLStartAndEndTags(_ShiftTypes, "table_types");

		//create name value pair and entities
		DataSyncEnt dataSyncEnt = AddingDataToEntity(context, 
				TextUtils.htmlEncode(xml), "api/data_backup_service.ashx?types");

		return dataSyncEnt;
	}

	//backing up the rotation table
	public DataSyncEnt ShiftRotationDataXMLWriter(Context context)
	{
		ShiftRotationBDD shiftRotationBDD = new ShiftRotationBDD(context);
		shiftRotationBDD.open();
		List<String> _ShiftRotations = shiftRotationBDD.selectAll();
		shiftRotationBDD.close();

		xmlWriter = new XmlWriter();
		String xml = xmlWriter.WriteXMLStartAndEndTags(_ShiftRotations, "table_rotations");

		//create name value pair and entities
		DataSyncEnt dataSyncEnt = AddingDataToEntity(context, 
				TextUtils.htmlEncode(xml), "api/data_backup_service.ashx?rotations");

		return dataSyncEnt;
	}

	//backing up the rotationDate table
	public DataSyncEnt ShiftRotationDateDataXMLWriter(Context context)
	{
		ShiftRotationDateBDD shiftRotationDateBDD = new ShiftRotationDateBDD(context);
		shiftRotationDateBDD.open();
		List<String> _ShiftRotationDates = shiftRotationDateBDD.selectAll();
		shiftRotationDateBDD.close();

		xmlWriter = new XmlWriter();
		String xml = xmlWriter.WriteXMLStartAndEndTags(_ShiftRotationDates, "table_rota_dates");

		//create name value pair and entities
		DataSyncEnt dataSyncEnt = AddingDataToEntity(context, 
				TextUtils.htmlEncode(xml), "api/data_backup_service.ashx?rota_dates");

		return dataSyncEnt;
	}

	//backing up the calendar events
	public DataSyncEnt CallEventDataXMLWriter(Context context)
	{
		CalEventBDD calEventBDD = new CalEventBDD(context);
		calEventBDD.open();
		List<String> _CallEvents = calEventBDD.selectAll();
		calEventBDD.close();

		xmlWriter = new XmlWriter();
		// Tag and URL suffix are not always spelled alike (table_calevents with cal_events), so
		// they must be changed as a pair.
		String xml = xmlWriter.WriteXMLStartAndEndTags(_CallEvents, "table_calevents");

		//create name value pair and entities
		DataSyncEnt dataSyncEnt = AddingDataToEntity(context, 
				TextUtils.htmlEncode(xml), "api/data_backup_service.ashx?cal_events");

		return dataSyncEnt;
	}

	//backup the settings table
	public DataSyncEnt SettingsDataXMLWriter(Context context)
	{
		SettingsBDD settingsBDD = new SettingsBDD(context);
		settingsBDD.open();
		List<String> _Settings = settingsBDD.selectAll();
		settingsBDD.close();

		xmlWriter = new XmlWriter();
		String xml = xmlWriter.WriteXMLStartAndEndTags(_Settings, "table_settings");

		//create name value pair and entities
		DataSyncEnt dataSyncEnt = AddingDataToEntity(context, 
				TextUtils.htmlEncode(xml), "api/data_backup_service.ashx?settings");

		return dataSyncEnt;
	}

	//backing up the holidays table
	public DataSyncEnt HolidayDataXMLWriter(Context context)
	{
		HolidayBDD holidayBDD = new HolidayBDD(context);
		holidayBDD.open();
		List<String> _Holidays = holidayBDD.selectAll();
		holidayBDD.close();

		xmlWriter = new XmlWriter();
		String xml = xmlWriter.WriteXMLStartAndEndTags(_Holidays, "table_holidays");

		//create name value pair and entities
		DataSyncEnt dataSyncEnt = AddingDataToEntity(context, 
				TextUtils.htmlEncode(xml), "api/data_backup_service.ashx?holidays");

		return dataSyncEnt;
	}

	// creating name value pair and adding it to dataSync Entity
	public DataSyncEnt AddingDataToEntity(Context cntx, String xml, 
			String relativeTargetURL)
	{
		// Credentials are read from the shared preferences singleton on every call, so an entity
		// carries whatever account id, token and backup id were stored when it was built.
		DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(cntx);

		// The account id is turned into a string because form values are strings.
		BasicNameValuePair basicNameValuePairAccountId = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
		BasicNameValuePair basicNameValuePairToken = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
		BasicNameValuePair basicNameValuePairBackupId = new BasicNameValuePair("backup_id", dataSyncSharedPrefrences.getBackupId());

		BasicNameValuePair basicNameValuePairData = new BasicNameValuePair("data", xml);

		// Pairs go in the order account_id, token, backup_id, then the XML payload as data.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		DataSyncEnt dataSyncEnt = new DataSyncEnt();
		// adding name value pair to list
		nameValuePairs.add(basicNameValuePairAccountId);
		nameValuePairs.add(basicNameValuePairToken);
		nameValuePairs.add(basicNameValuePairBackupId);
		nameValuePairs.add(basicNameValuePairData);

		// adding the namevaluepair to dataSyncEntities
		dataSyncEnt.setNameValuePairArrayList(nameValuePairs);
		dataSyncEnt.setMethod("POST");
		// Plain concatenation with no separator: the base URL ending in a slash plus, for example,
		// api/data_backup_service.ashx?holidays gives the full endpoint, whose query string names
		// the table.
		dataSyncEnt.setURL(baseURL + relativeTargetURL);

		return dataSyncEnt;
	}
}
