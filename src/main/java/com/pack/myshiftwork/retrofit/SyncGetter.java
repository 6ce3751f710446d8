/*
 * Pulls each synced table from the server, stores the rows in the matching local SQLite table,
 * then reports back to the server which row ids were stored. Every table uses the same three-step
 * chain. A public get method runs a blocking Retrofit call and, when the first returned row has a
 * getCOLID, hands the whole body to its save method. The save method opens the table helper,
 * inserts each row with flag 1, falls back to an update on a constraint failure and collects the
 * row ids. After closing the table it passes those ids to a private verify method, which posts
 * them as XML and logs the ErrorCode result. The account id, token and service proxy are set once
 * in the constructor and shared by every request, and each request uses execute(), so the get
 * methods block their caller and cannot run on Android's main thread.
 */
package com.pack.myshiftwork.retrofit;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Build;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pack.myshiftwork.DataSyncSharedPrefrences;
import com.pack.myshiftwork.Entities.HolidayEnt;
import com.pack.myshiftwork.Entities.NotesEnt;
import com.pack.myshiftwork.Entities.PayDayEnt;
import com.pack.myshiftwork.Entities.ShiftCategoriesEnt;
import com.pack.myshiftwork.Entities.ShiftDatesEnt;
import com.pack.myshiftwork.Entities.ShiftPatternEnt;
import com.pack.myshiftwork.Entities.ShiftRotationDatesEnt;
import com.pack.myshiftwork.Entities.ShiftRotationEnt;
import com.pack.myshiftwork.Entities.ShiftTypesEnt;
import com.pack.myshiftwork.SQLClasses.HolidayBDD;
import com.pack.myshiftwork.SQLClasses.NoteBDD;
import com.pack.myshiftwork.SQLClasses.PayDayBDD;
import com.pack.myshiftwork.SQLClasses.ShiftCatBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftPatternBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SyncGetter {
    /**
     * Context handed to every table helper that the save methods create; it is kept for the whole
     * life of this object.
     */
    Context mContext;
    /**
     * Retrofit proxy for ApiInterface, built once from ApiClient's client and reused by every get
     * and verify request below.
     */
    ApiInterface service;
    /**
     * After the constructor, only getNotes reads these preferences again, and only to log the
     * account id.
     */
    DataSyncSharedPrefrences dataSyncSharedPrefrences;
    /**
     * The account id and token are copied here at construction. A later change to either value in
     * the preferences is not seen by an existing instance, and every request made by this object
     * sends these copies.
     */
    int mAccountID;
    String mToken;

    /**
     * Reads the credentials eagerly, so the preferences must already hold the account id and token
     * when this is built; no request is made here.
     */
    public SyncGetter(Context context)
    {
        mContext=context;
        service = ApiClient.getClient().create(ApiInterface.class);
        dataSyncSharedPrefrences=DataSyncSharedPrefrences.getInstance(context);
        mAccountID=dataSyncSharedPrefrences.getAccountId();
        mToken=dataSyncSharedPrefrences.getToken();
    }

    /**
     * Blocks until the reply arrives; an IOException from execute() propagates to the caller and
     * nothing is saved. Only the first row's getCOLID is checked before saving, so a null id
     * further down the list still reaches saveShiftPatternData.
     */
    public void getPattern() throws IOException {
        Call<ShiftPatternEnt> data=service.dataSyncGetPattern(mAccountID,mToken,Build.SERIAL,"json");
        retrofit2.Response<ShiftPatternEnt> response = data.execute();
        // Retrofit leaves body() null for an unsuccessful HTTP status. The code is logged, and no
        // save or verify request follows.
        if (response.body() == null)
        {
            Log.d("GetterResponse","Get failed with status " + response.code());
            return;
        }
        // An empty data list ends this table's sync with a log line; no save method runs and no
        // verify request is sent.
        if (response.body().getData().size()>0)
        {
            if(response.body().getData().get(0).getCOLID() != null)
                saveShiftPatternData(mContext,response.body());
            else
                Log.d("GetterResponse","Getting Null From Server");
        }
        else
            Log.d("GetterResponse","No data to Sync");
    }

    /**
     * Upserts every row and builds the list of ids that ended up in the table. It is the only save
     * method that checks the update's return value, so a row whose update reports a negative
     * result is left out of the verify list.
     */
    public void saveShiftPatternData(Context context, ShiftPatternEnt shiftPatternEnt) throws IOException {
        ShiftPatternBDD shiftPatternBDD=new ShiftPatternBDD(context);
        shiftPatternBDD.open();
        List<String> idInsertedList=new ArrayList<>();
        for (ShiftPatternEnt.Datum shiftPattern : shiftPatternEnt.getData())
        {
            try
            {
                // Flag 1 is set before the insert is attempted, so the row carries it whether the
                // insert succeeds or the fallback update runs.
                shiftPattern.setFlag(1);
                shiftPatternBDD.insertShiftPatternUsingShiftPatternEnt(shiftPattern);
                // Added only after the insert returns. A row whose insert throws is listed by the
                // catch branch instead, so it never appears twice from one pass.
                idInsertedList.add(String.valueOf(shiftPattern.getCOLID()));
            }
            catch (SQLiteConstraintException e)
            {
                // The id is added first and taken back below if the update fails.
                idInsertedList.add(String.valueOf(shiftPattern.getCOLID()));
                // Example: ids 5 and 7 arrive, 7 hits a constraint and its update returns -1; "7"
                // is removed and verify receives only ["5"]. remove(Object) drops the first equal
                // string, so with a duplicate id it is the earlier entry that goes.
                if(shiftPatternBDD.updateShiftPatternUsingShiftPatternEnt(shiftPattern)<0)
                {
                    idInsertedList.remove(String.valueOf(shiftPattern.getCOLID()));
                }
            }
        }
        // Closed before the verify request, so the table is not held open during the network round
        // trip.
        shiftPatternBDD.close();
        // All collected ids go out in one verify request per table.
        CallPatternVerify( idInsertedList);
    }

    /**
     * Verify step shared in shape by every table. The stored ids are sent as an XML string built
     * by SyncXMLWriter, and the reply is read as a JSON object with ErrorCode and
     * ErrorDescription. Both keys are read with get(). A missing key or a JSON null value is
     * turned into an empty string.
     */
    private void CallPatternVerify(List<String> idInsertedList)  throws IOException
    {
        // Each verify method picks its own XML writer and endpoint; the reply handling below is
        // the part they share.
        SyncXMLWriter syncXMLWriter=new SyncXMLWriter();
        Call<JsonElement> data=service.dataSyncVerifyPattern(mAccountID,
                mToken,Build.SERIAL,syncXMLWriter.ShiftPatternCOLIDXMLWriter(idInsertedList),"json");
        retrofit2.Response<JsonElement> response = data.execute();
        // An unsuccessful status only logs. Rows already written by the save step stay as stored.
        if (response.body() == null)
        {
            Log.d("GetterResponse","Verify failed with status " + response.code());
            return;
        }
        // Gson's getAsJsonObject throws IllegalStateException when the reply is a JSON array or a
        // primitive rather than an object.
        JsonObject jsonObject = response.body().getAsJsonObject();
        String ErrorCode;
        if(jsonObject.get("ErrorCode") == null || jsonObject.get("ErrorCode").isJsonNull())
            ErrorCode="";
        else
            ErrorCode=jsonObject.get("ErrorCode").getAsString();

        String ErrorDescription;
        if(jsonObject.get("ErrorDescription") == null || jsonObject.get("ErrorDescription").isJsonNull())
            ErrorDescription="";
        else
            ErrorDescription=jsonObject.get("ErrorDescription").getAsString();

        // Only the code 000 counts as success. Example: a reply without ErrorCode yields "", which
        // fails this test, so the else branch logs ErrorDescription, which may itself be "".
        if(ErrorCode.equalsIgnoreCase("000"))
        {
            Log.d("GetterResponse","Records Verified Successfully");
        }
        else
        {
            Log.d("GetterResponse",ErrorDescription);
        }
    }

    /**
     * Same fetch, first-row check and hand-off as getPattern, here into saveShiftPayDayData. The
     * body is read directly, so this method expects a successful reply with a data list.
     */
    public void getPayDay() throws IOException {
        Call<PayDayEnt> data=service.dataSyncGetPayDay(mAccountID,mToken,Build.SERIAL,"json");
        retrofit2.Response<PayDayEnt> response = data.execute();
        if (response.body().getData().size()>0)
        {
            if(response.body().getData().get(0).getCOLID() != null)
                saveShiftPayDayData(mContext,response.body());
            else
                Log.d("GetterResponse","Getting Null From Server");
        }
        else
            Log.d("GetterResponse","No data to Sync");
    }

    /**
     * The parameter and loop variable keep pattern names but hold PayDayEnt data. On a constraint
     * failure the id is listed and the row is updated without reading the update's result, so
     * every row that does not throw another exception type reaches the verify list.
     */
    public void saveShiftPayDayData(Context context, PayDayEnt shiftPatternEnt) throws IOException {
        PayDayBDD payDayBDD=new PayDayBDD(context);
        payDayBDD.open();
        List<String> idInsertedList=new ArrayList<>();
        for (PayDayEnt.Datum shiftPattern : shiftPatternEnt.getData())
        {
            try
            {
                shiftPattern.setFlag(1);
                // A constraint failure here lands in the catch below; other runtime exceptions
                // leave the loop, and the close and verify steps after it are not reached.
                payDayBDD.insertPayDayUsingPayDayEnt(shiftPattern);
                idInsertedList.add(String.valueOf(shiftPattern.getCOLID()));
            }
            catch (SQLiteConstraintException e) {
                idInsertedList.add(String.valueOf(shiftPattern.getCOLID()));
                payDayBDD.updatePayDayUsingPayDayEnt(shiftPattern);
            }
        }
        // The table is closed before the network call, as in every save method.
        payDayBDD.close();
        CallPayDayVerify( idInsertedList);
    }

    /**
     * Reads both keys with isJsonNull alone, so the reply must contain ErrorCode and
     * ErrorDescription. A JSON null becomes "", and "" is then logged as a failure.
     */
    private void CallPayDayVerify(List<String> idInsertedList)  throws IOException
    {
        SyncXMLWriter syncXMLWriter=new SyncXMLWriter();
        Call<JsonElement> data=service.dataSyncVerifyPayDay(mAccountID,
                mToken,Build.SERIAL,syncXMLWriter.PayDayPatternCOLIDXMLWriter(idInsertedList),"json");
        retrofit2.Response<JsonElement> response = data.execute();
        JsonObject jsonObject = response.body().getAsJsonObject();
        String ErrorCode;
        if(jsonObject.get("ErrorCode").isJsonNull())
            ErrorCode="";
        else
            ErrorCode=jsonObject.get("ErrorCode").getAsString();

        String ErrorDescription;
        if(jsonObject.get("ErrorDescription").isJsonNull())
            ErrorDescription="";
        else
            ErrorDescription=jsonObject.get("ErrorDescription").getAsString();

        if(ErrorCode.equalsIgnoreCase("000"))
        {
            Log.d("GetterResponse","Records Verified Successfully");
        }
        else
        {
            Log.d("GetterResponse",ErrorDescription);
        }
    }

    /**
     * Logs the account id and device serial, then follows the getPattern flow into saveNotesData.
     * The logged id is read fresh from the preferences, so it can differ from the mAccountID sent
     * in the request if the preferences changed after construction.
     */
    public void getNotes() throws IOException {
        Log.d("ResponseString","dataSyncSharedPrefrences.getAccountId() : "+dataSyncSharedPrefrences.getAccountId());
        Log.d("ResponseString","Build.SERIAL : "+Build.SERIAL);
        Call<NotesEnt> data=service.dataSyncGetNotes(mAccountID,mToken,Build.SERIAL,"json");
        retrofit2.Response<NotesEnt> response = data.execute();
        if (response.body().getData().size()>0)
        {
            if(response.body().getData().get(0).getCOLID() != null)
                saveNotesData(mContext,response.body());
            else
                Log.d("GetterResponse","Getting Null From Server");
        }
        else
            Log.d("GetterResponse","No data to Sync");
    }

    /**
     * Upserts notes the same way as pay days: flag 1, insert, update on a constraint failure, and
     * the id listed on both paths.
     */
    public void saveNotesData(Context context, NotesEnt notesEnt) throws IOException {
        NoteBDD noteBDD=new NoteBDD(context);
        noteBDD.open();
        List<String> idInsertedList=new ArrayList<>();
        for ( NotesEnt.Datum shiftPattern : notesEnt.getData())
        {
            try
            {
                shiftPattern.setFlag(1);
                noteBDD.insertNoteUsingNotesEnt(shiftPattern);
                idInsertedList.add(String.valueOf(shiftPattern.getCOLID()));
            }
            catch (SQLiteConstraintException e)
            {
                idInsertedList.add(String.valueOf(shiftPattern.getCOLID()));
                noteBDD.updateNoteUsingNotesEnt(shiftPattern);
            }
        }
        noteBDD.close();
        // The notes ids reach the server only after every note has been written and the table
        // closed.
        CallNotesVerify( idInsertedList);
    }

    /**
     * Same reply handling as CallPayDayVerify; a missing ErrorCode or ErrorDescription key is not
     * guarded against.
     */
    private void CallNotesVerify(List<String> idInsertedList)  throws IOException
    {
        SyncXMLWriter syncXMLWriter=new SyncXMLWriter();
        Call<JsonElement> data=service.dataSyncVerifyNotes(mAccountID,
                mToken,Build.SERIAL,syncXMLWriter.NotesCOLIDXMLWriter(idInsertedList),"json");
        retrofit2.Response<JsonElement> response = data.execute();
        JsonObject jsonObject = response.body().getAsJsonObject();
        String ErrorCode;
        if(jsonObject.get("ErrorCode").isJsonNull())
            ErrorCode="";
        else
            ErrorCode=jsonObject.get("ErrorCode").getAsString();

        String ErrorDescription;
        if(jsonObject.get("ErrorDescription").isJsonNull())
            ErrorDescription="";
        else
            ErrorDescription=jsonObject.get("ErrorDescription").getAsString();

        if(ErrorCode.equalsIgnoreCase("000"))
        {
            Log.d("GetterResponse","Records Verified Successfully");
        }
        else
        {
            Log.d("GetterResponse",ErrorDescription);
        }
    }

    /**
     * Same flow as getPattern for rotations: an empty list or a null first getCOLID skips both the
     * save and the verify step.
     */
    public void getShiftRotation() throws IOException {
        Call<ShiftRotationEnt> data=service.dataSyncGetRotation(mAccountID,mToken,Build.SERIAL,"json");
        retrofit2.Response<ShiftRotationEnt> response = data.execute();
        if (response.body().getData().size()>0)
        {
            if(response.body().getData().get(0).getCOLID() != null)
                saveShiftRotationData(mContext,response.body());
            else
                Log.d("GetterResponse","Getting Null From Server");
        }
        else
            Log.d("GetterResponse","No data to Sync");
    }

    /**
     * Each rotation datum gets flag 1 and is inserted; a constraint failure switches to an update,
     * and the id is listed either way.
     */
    public void saveShiftRotationData(Context context, ShiftRotationEnt shiftRotationEnt) throws IOException {
        ShiftRotationBDD shiftRotationBDD=new ShiftRotationBDD(context);
        shiftRotationBDD.open();
        List<String> idInsertedList=new ArrayList<>();
        for (ShiftRotationEnt.Datum datum : shiftRotationEnt.getData())
        {
            try
            {
                datum.setFlag(1);
                shiftRotationBDD.insertShiftRotationUsingShiftRotationEnt(datum);
                idInsertedList.add(String.valueOf(datum.getCOLID()));
            }
            catch (SQLiteConstraintException e) {
                idInsertedList.add(String.valueOf(datum.getCOLID()));
                // The constraint fallback uses the rotation helper's
                // updateShiftRotationUsingShiftPatternEnt with the rotation datum.
                shiftRotationBDD.updateShiftRotationUsingShiftPatternEnt(datum);
            }
        }
        shiftRotationBDD.close();
        // Called only after the helper is closed, with every rotation id collected in the loop.
        CallShiftRotationVerify( idInsertedList);
    }

    /**
     * Posts the rotation ids through ShiftRotationCOLIDXMLWriter; a result code other than 000 is
     * logged as the description text.
     */
    private void CallShiftRotationVerify(List<String> idInsertedList)  throws IOException
    {
        SyncXMLWriter syncXMLWriter=new SyncXMLWriter();
        Call<JsonElement> data=service.dataSyncVerifyRotation(mAccountID,
                mToken,Build.SERIAL,syncXMLWriter.ShiftRotationCOLIDXMLWriter(idInsertedList),"json");
        retrofit2.Response<JsonElement> response = data.execute();
        JsonObject jsonObject = response.body().getAsJsonObject();
        String ErrorCode;
        if(jsonObject.get("ErrorCode").isJsonNull())
            ErrorCode="";
        else
            ErrorCode=jsonObject.get("ErrorCode").getAsString();

        String ErrorDescription;
        if(jsonObject.get("ErrorDescription").isJsonNull())
            ErrorDescription="";
        else
            ErrorDescription=jsonObject.get("ErrorDescription").getAsString();

        if(ErrorCode.equalsIgnoreCase("000"))
        {
            Log.d("GetterResponse","Records Verified Successfully");
        }
        else
        {
            Log.d("GetterResponse",ErrorDescription);
        }
    }

    /**
     * Fetches shift types and hands them to saveShiftTypesData when the first row carries an id.
     */
    public void getShiftType() throws IOException {
        Call<ShiftTypesEnt> data=service.dataSyncGetShiftType(mAccountID,mToken,Build.SERIAL,"json");
        retrofit2.Response<ShiftTypesEnt> response = data.execute();
        if (response.body().getData().size()>0)
        {
            if(response.body().getData().get(0).getCOLID() != null)
                saveShiftTypesData(mContext,response.body());
            else
                Log.d("GetterResponse","Getting Null From Server");
        }
        else
            Log.d("GetterResponse","No data to Sync");
    }

    /**
     * The helper variable is named shiftRotationDateBDD but holds a ShiftTypeBDD; the insert and
     * update both go to the shift type table.
     */
    public void saveShiftTypesData(Context context, ShiftTypesEnt shiftTypesEnt) throws IOException {
        ShiftTypeBDD shiftRotationDateBDD=new ShiftTypeBDD(context);
        shiftRotationDateBDD.open();
        List<String> idInsertedList=new ArrayList<>();
        for (ShiftTypesEnt.Datum datum : shiftTypesEnt.getData())
        {
            try
            {
                datum.setFlag(1);

                // A missing category id defaults to 1 before the insert. Because this runs before
                // the insert is tried, the fallback update in the catch also sees 1. Example: a
                // row with a null getCOLCATEGORYID is stored with category 1.
                if(datum.getCOLCATEGORYID()==null)
                    datum.setCOLCATEGORYID(1);
                shiftRotationDateBDD.insertShiftTypeUsingShiftTypeEnt(datum);
                idInsertedList.add(String.valueOf(datum.getCOLID()));
            }
            catch (SQLiteConstraintException e) {
                idInsertedList.add(String.valueOf(datum.getCOLID()));
                // The update uses ShiftTypeBDD's updateShiftRotationUsingShiftPatternEnt, and its
                // result is not read, so the id stays listed.
                shiftRotationDateBDD.updateShiftRotationUsingShiftPatternEnt(datum);
            }
        }
        shiftRotationDateBDD.close();
        CallShiftTypeVerify( idInsertedList);
    }

    /**
     * Posts the shift type ids through ShiftTypesCOLIDXMLWriter; the reply must contain both
     * result keys.
     */
    private void CallShiftTypeVerify(List<String> idInsertedList)  throws IOException
    {
        SyncXMLWriter syncXMLWriter=new SyncXMLWriter();
        Call<JsonElement> data=service.dataSyncVerifyShiftType(mAccountID,
                mToken,Build.SERIAL,syncXMLWriter.ShiftTypesCOLIDXMLWriter(idInsertedList),"json");
        retrofit2.Response<JsonElement> response = data.execute();
        JsonObject jsonObject = response.body().getAsJsonObject();
        String ErrorCode;
        if(jsonObject.get("ErrorCode").isJsonNull())
            ErrorCode="";
        else
            ErrorCode=jsonObject.get("ErrorCode").getAsString();

        String ErrorDescription;
        if(jsonObject.get("ErrorDescription").isJsonNull())
            ErrorDescription="";
        else
            ErrorDescription=jsonObject.get("ErrorDescription").getAsString();

        if(ErrorCode.equalsIgnoreCase("000"))
        {
            Log.d("GetterResponse","Records Verified Successfully");
        }
        else
        {
            Log.d("GetterResponse",ErrorDescription);
        }
    }

    /**
     * Fetches rotation dates; saving happens only when the list is non-empty and its first row has
     * an id.
     */
    public void getShiftRotationDate() throws IOException {
        Call<ShiftRotationDatesEnt> data=service.dataSyncGetRotationDates(mAccountID,mToken,Build.SERIAL,"json");
        retrofit2.Response<ShiftRotationDatesEnt> response = data.execute();
        if (response.body().getData().size()>0)
        {
            if(response.body().getData().get(0).getCOLID() != null)
                saveShiftRotationDatesData(mContext,response.body());
            else
                Log.d("GetterResponse","Getting Null From Server");
        }
        else
            Log.d("GetterResponse","No data to Sync");
    }

    /**
     * Upserts rotation dates, giving a missing shift type the default 1 on both the insert and the
     * update path.
     */
    public void saveShiftRotationDatesData(Context context, ShiftRotationDatesEnt shiftRotationEnt) throws IOException {
        ShiftRotationDateBDD shiftRotationDateBDD=new ShiftRotationDateBDD(context);
        shiftRotationDateBDD.open();
        List<String> idInsertedList=new ArrayList<>();
        for (ShiftRotationDatesEnt.Datum datum : shiftRotationEnt.getData())
        {
            try
            {
                datum.setFlag(1);
                // Example: a datum with a null getCOLSHIFTTYPE is stored with shift type 1 instead
                // of a null column.
                if(datum.getCOLSHIFTTYPE()==null)
                    datum.setCOLSHIFTTYPE(1);
                shiftRotationDateBDD.insertShiftRotationDateUsingEnt(datum);
                idInsertedList.add(String.valueOf(datum.getCOLID()));
            }
            catch (SQLiteConstraintException e) {
                idInsertedList.add(String.valueOf(datum.getCOLID()));
                // The try block applied this default before the insert, so when a constraint
                // failure lands here the value is already set; this check only comes into play if
                // that earlier step is moved.
                if(datum.getCOLSHIFTTYPE()==null)
                    datum.setCOLSHIFTTYPE(1);
                // The update's result is not read, so the id added above stays in the list.
                shiftRotationDateBDD.updateShiftRotationUsingShiftPatternEnt(datum);
            }
        }
        shiftRotationDateBDD.close();
        CallShiftRotationDatesVerify( idInsertedList);
    }

    /**
     * Posts the rotation date ids through ShiftRotationDatesCOLIDXMLWriter and logs the outcome.
     */
    private void CallShiftRotationDatesVerify(List<String> idInsertedList)  throws IOException
    {
        SyncXMLWriter syncXMLWriter=new SyncXMLWriter();
        Call<JsonElement> data=service.dataSyncVerifyRotationDates(mAccountID,
                mToken,Build.SERIAL,syncXMLWriter.ShiftRotationDatesCOLIDXMLWriter(idInsertedList),"json");
        retrofit2.Response<JsonElement> response = data.execute();
        JsonObject jsonObject = response.body().getAsJsonObject();
        String ErrorCode;
        if(jsonObject.get("ErrorCode").isJsonNull())
            ErrorCode="";
        else
            ErrorCode=jsonObject.get("ErrorCode").getAsString();

        String ErrorDescription;
        if(jsonObject.get("ErrorDescription").isJsonNull())
            ErrorDescription="";
        else
            ErrorDescription=jsonObject.get("ErrorDescription").getAsString();

        if(ErrorCode.equalsIgnoreCase("000"))
        {
            Log.d("GetterResponse","Records Verified Successfully");
        }
        else
        {
            Log.d("GetterResponse",ErrorDescription);
        }
    }

    /**
     * Fetches shift dates and saves them when the first row has an id.
     */
    public void getShiftDate() throws IOException {
        Call<ShiftDatesEnt> data=service.dataSyncGetShiftDate(mAccountID,mToken,Build.SERIAL,"json");
        retrofit2.Response<ShiftDatesEnt> response = data.execute();
        if (response.body().getData().size()>0)
        {
            if(response.body().getData().get(0).getCOLID() != null)
                saveShiftDateData(mContext,response.body());
            else
                Log.d("GetterResponse","Getting Null From Server");
        }
        else
            Log.d("GetterResponse","No data to Sync");
    }

    /**
     * Flag 1, insert, then update on a constraint failure; the id is listed on both paths.
     */
    public void saveShiftDateData(Context context, ShiftDatesEnt shiftDatesEnt) throws IOException {
        ShiftDateBDD shiftDateBDD=new ShiftDateBDD(context);
        shiftDateBDD.open();
        List<String> idInsertedList=new ArrayList<>();
        for (ShiftDatesEnt.Datum datum : shiftDatesEnt.getData())
        {
            try
            {
                datum.setFlag(1);
                shiftDateBDD.insertShiftDateUsingShiftDateEnt(datum);
                idInsertedList.add(String.valueOf(datum.getCOLID()));
            }
            catch (SQLiteConstraintException e) {
                idInsertedList.add(String.valueOf(datum.getCOLID()));
                // The fallback goes through ShiftDateBDD's updateShiftDatesUsingShiftPatternEnt
                // with the shift date datum.
                shiftDateBDD.updateShiftDatesUsingShiftPatternEnt(datum);
            }
        }
        shiftDateBDD.close();
        CallShiftDateVerify( idInsertedList);
    }

    /**
     * Posts the shift date ids through ShiftDatesCOLIDXMLWriter; a code other than 000 logs
     * ErrorDescription.
     */
    private void CallShiftDateVerify(List<String> idInsertedList)  throws IOException
    {
        SyncXMLWriter syncXMLWriter=new SyncXMLWriter();
        Call<JsonElement> data=service.dataSyncVerifyShiftDate(mAccountID,
                mToken,Build.SERIAL,syncXMLWriter.ShiftDatesCOLIDXMLWriter(idInsertedList),"json");
        retrofit2.Response<JsonElement> response = data.execute();
        JsonObject jsonObject = response.body().getAsJsonObject();
        String ErrorCode;
        if(jsonObject.get("ErrorCode").isJsonNull())
            ErrorCode="";
        else
            ErrorCode=jsonObject.get("ErrorCode").getAsString();

        String ErrorDescription;
        if(jsonObject.get("ErrorDescription").isJsonNull())
            ErrorDescription="";
        else
            ErrorDescription=jsonObject.get("ErrorDescription").getAsString();

        if(ErrorCode.equalsIgnoreCase("000"))
        {
            Log.d("GetterResponse","Records Verified Successfully");
        }
        else
        {
            Log.d("GetterResponse",ErrorDescription);
        }
    }

    /**
     * Fetches shift categories and, before saving, logs five fields of the first row. These log
     * lines run only once that row's getCOLID is known to be non-null.
     */
    public void getShiftCategories() throws IOException {
        Call<ShiftCategoriesEnt> data=service.dataSyncGetShiftCategories(mAccountID,mToken,Build.SERIAL,"json");
        retrofit2.Response<ShiftCategoriesEnt> response = data.execute();
        if (response.body().getData().size()>0)
        {
            if(response.body().getData().get(0).getCOLID() != null){
                Log.d("GetterResponse", "Getting responce and print" + response.body().getData().get(0).getCOLID());
                Log.d("GetterResponse", "Getting responce and print" + response.body().getData().get(0).getCOLSTATS());
                Log.d("GetterResponse", "Getting responce and print" + response.body().getData().get(0).getCOLNAME());
                Log.d("GetterResponse", "Getting responce and print" + response.body().getData().get(0).getFlag());
                Log.d("GetterResponse", "Getting responce and print" + response.body().getData().get(0).getCOLTYPE());
                saveShiftCategoriesData(mContext,response.body());
            }
            else
                Log.d("GetterResponse","Getting Null From Server");
        }
        else
            Log.d("GetterResponse","No data to Sync");
    }

    /**
     * Same upsert loop as the other tables, with flag 1 set before the insert. The ids are reported
     * through CallShiftCategoriesVerify once the table is closed.
     */
    public void saveShiftCategoriesData(Context context, ShiftCategoriesEnt shiftCategoriesEnt) throws IOException {
        ShiftCatBDD shiftCatBDD=new ShiftCatBDD(context);
        shiftCatBDD.open();
        List<String> idInsertedList=new ArrayList<>();
        for (ShiftCategoriesEnt.Datum datum : shiftCategoriesEnt.getData())
        {
            try
            {
                datum.setFlag(1);
                shiftCatBDD.insertShiftCatUsingShiftCatEnt(datum);
                idInsertedList.add(String.valueOf(datum.getCOLID()));
            }
            catch (SQLiteConstraintException e) {
                idInsertedList.add(String.valueOf(datum.getCOLID()));
                // The fallback update is the category helper's
                // updateShiftRotationUsingShiftPatternEnt, called with the category datum.
                shiftCatBDD.updateShiftRotationUsingShiftPatternEnt(datum);
            }
        }
        shiftCatBDD.close();
        CallShiftCategoriesVerify( idInsertedList);
    }

    /**
     * Posts the category ids through ShiftCategoriesCOLIDXMLWriter; the reply must carry both
     * ErrorCode and ErrorDescription.
     */
    private void CallShiftCategoriesVerify(List<String> idInsertedList)  throws IOException
    {
        SyncXMLWriter syncXMLWriter=new SyncXMLWriter();
        Call<JsonElement> data=service.dataSyncVerifyShiftCategories(mAccountID,
                mToken,Build.SERIAL,syncXMLWriter.ShiftCategoriesCOLIDXMLWriter(idInsertedList),"json");
        retrofit2.Response<JsonElement> response = data.execute();
        JsonObject jsonObject = response.body().getAsJsonObject();
        String ErrorCode;
        if(jsonObject.get("ErrorCode").isJsonNull())
            ErrorCode="";
        else
            ErrorCode=jsonObject.get("ErrorCode").getAsString();

        String ErrorDescription;
        if(jsonObject.get("ErrorDescription").isJsonNull())
            ErrorDescription="";
        else
            ErrorDescription=jsonObject.get("ErrorDescription").getAsString();

        if(ErrorCode.equalsIgnoreCase("000"))
        {
            Log.d("GetterResponse","Records Verified Successfully");
        }
        else
        {
            Log.d("GetterResponse",ErrorDescription);
        }
    }

    /**
     * Fetches holidays and passes the body to saveHolidayData when the first row has an id.
     */
    public void getHolidays() throws IOException {
        Call<HolidayEnt> data=service.dataSyncGetHoliday(mAccountID,mToken,Build.SERIAL,"json");
        retrofit2.Response<HolidayEnt> response = data.execute();
        if (response.body().getData().size()>0)
        {
            if(response.body().getData().get(0).getCOLID() != null)
                saveHolidayData(mContext,response.body());
            else
                Log.d("GetterResponse","Getting Null From Server");
        }
        else
            Log.d("GetterResponse","No data to Sync");
    }

    /**
     * Upserts holidays with flag 1, listing each id whether it was inserted or updated.
     */
    public void saveHolidayData(Context context, HolidayEnt holidayEnt) throws IOException {
        HolidayBDD holidayBDD=new HolidayBDD(context);
        holidayBDD.open();
        List<String> idInsertedList=new ArrayList<>();
        for (HolidayEnt.Datum datum : holidayEnt.getData())
        {
            try
            {
                datum.setFlag(1);
                holidayBDD.insertHolidayUsingHolidayEnt(datum);
                idInsertedList.add(String.valueOf(datum.getCOLID()));
            }
            catch (SQLiteConstraintException e) {
                idInsertedList.add(String.valueOf(datum.getCOLID()));
                holidayBDD.updateHolidayUsingHolidayEnt(datum);
            }
        }
        holidayBDD.close();
        // The holiday ids are verified through the method named CallHistoryVerify.
        CallHistoryVerify( idInsertedList);
    }

    /**
     * Posts the holiday ids through HolidayCOLIDXMLWriter to the holiday verify endpoint and logs
     * success for code 000, otherwise the description.
     */
    private void CallHistoryVerify(List<String> idInsertedList)  throws IOException
    {
        SyncXMLWriter syncXMLWriter=new SyncXMLWriter();
        Call<JsonElement> data=service.dataSyncVerifyHoliday(mAccountID,
                mToken,Build.SERIAL,syncXMLWriter.HolidayCOLIDXMLWriter(idInsertedList),"json");
        retrofit2.Response<JsonElement> response = data.execute();
        JsonObject jsonObject = response.body().getAsJsonObject();
        String ErrorCode;
        if(jsonObject.get("ErrorCode").isJsonNull())
            ErrorCode="";
        else
            ErrorCode=jsonObject.get("ErrorCode").getAsString();

        String ErrorDescription;
        if(jsonObject.get("ErrorDescription").isJsonNull())
            ErrorDescription="";
        else
            ErrorDescription=jsonObject.get("ErrorDescription").getAsString();

        if(ErrorCode.equalsIgnoreCase("000"))
        {
            Log.d("GetterResponse","Records Verified Successfully");
        }
        else
        {
            Log.d("GetterResponse",ErrorDescription);
        }
    }

}
