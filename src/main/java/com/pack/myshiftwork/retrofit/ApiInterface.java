/*
 * Declares the form-posted HTTP endpoints the app calls for account actions and for syncing each
 * kind of shift data; Retrofit turns each method into a Call that sends nothing until the caller
 * executes or enqueues it. Each data kind has a triple: a get that posts to data_sync_get.ashx and
 * parses the reply into an entity type, an upload that posts a serialized data string to
 * data_sync_set.ashx, and a verify that posts a data string back to data_sync_get.ashx. Deleted
 * records use data_delete_set.ashx for all three. Every sync call carries account_id, token and
 * device_id; the account.ashx calls omit device_id. The word after the question mark in each path
 * selects the action on the server handler.
 */
package com.pack.myshiftwork.retrofit;

import com.google.gson.JsonElement;
import com.pack.myshiftwork.Entities.CalEventsEnt;
import com.pack.myshiftwork.Entities.HolidayEnt;
import com.pack.myshiftwork.Entities.NotesEnt;
import com.pack.myshiftwork.Entities.PayDayEnt;
import com.pack.myshiftwork.Entities.ShiftCategoriesEnt;
import com.pack.myshiftwork.Entities.ShiftDatesEnt;
import com.pack.myshiftwork.Entities.ShiftPatternEnt;
import com.pack.myshiftwork.Entities.ShiftRotationDatesEnt;
import com.pack.myshiftwork.Entities.ShiftRotationEnt;
import com.pack.myshiftwork.Entities.ShiftTypesEnt;
import com.pack.myshiftwork.Entities.SyncDeletedObjectEnt;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiInterface {


    //calendar event
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?dates")
    Call<CalEventsEnt> dataSyncGetCalEvent(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("type") String type);

    /**
     * Uploads calendar events to the same set handler and dates flag that dataSyncUploadShiftDate
     * uses, so calendar events and shift dates share one server action. The data string must
     * already be serialized, since Retrofit only form-encodes it, and the reply stays a raw
     * JsonElement for the caller to parse.
     */
    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?dates")
    Call<JsonElement> dataSyncUploadCalEvent(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("data") String data,
            @Field("s_type") String s_type
    );

    /**
     * Verification goes to the get handler with the verify_dates flag, not to the set handler;
     * this is the same request as dataSyncVerifyShiftDate, field for field.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?verify_dates")
    Call<JsonElement> dataSyncVerifyCalEvent(@Field("account_id") int account_id,
                                             @Field("token") String token,
                                             @Field("device_id") String device_id,
                                             @Field("data") String data,
                                             @Field("s_type") String s_type);


    //change password
    @FormUrlEncoded
    @POST("api/account.ashx?change_password")
    Call<JsonElement> changePassword(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("user_id") String user_id,
            @Field("old_password") String old_password,
            @Field("new_password") String new_password);

    //get rotation
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?rotations")
    Call<ShiftRotationEnt> dataSyncGetRotation(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("type") String type);

    //upload rotation
    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?rotations")
    Call<JsonElement> dataSyncUploadRotation(@Field("account_id") int account_id,
                                             @Field("token") String token,
                                             @Field("device_id") String device_id,
                                             @Field("data") String data,
                                             @Field("s_type") String type);

    /**
     * Rotations are verified the same way: account, token and device identify the caller, data
     * carries the serialized records and s_type is sent as its own field.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?verify_rotations")
    Call<JsonElement> dataSyncVerifyRotation(@Field("account_id") int account_id,
                                             @Field("token") String token,
                                             @Field("device_id") String device_id,
                                             @Field("data") String data,
                                             @Field("s_type") String s_type);

    //rotation dates
    //get rotation dates
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?rota_dates")
    Call<ShiftRotationDatesEnt> dataSyncGetRotationDates(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("type") String type);

    //upload rotation dates
    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?rota_dates")
    Call<JsonElement> dataSyncUploadRotationDates(@Field("account_id") int account_id,
                                                  @Field("token") String token,
                                                  @Field("device_id") String device_id,
                                                  @Field("data") String data,
                                                  @Field("s_type") String type);

    /**
     * Rotation dates use the rota_dates flag for get and set and verify_rota_dates here, so each
     * flag must match the server spelling exactly.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?verify_rota_dates")
    Call<JsonElement> dataSyncVerifyRotationDates(@Field("account_id") int account_id,
                                                  @Field("token") String token,
                                                  @Field("device_id") String device_id,
                                                  @Field("data") String data,
                                                  @Field("s_type") String s_type);

    //holiday
    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?holidays")
    Call<JsonElement> dataSyncUploadHoliday(@Field("account_id") int account_id,
                                            @Field("token") String token,
                                            @Field("device_id") String device_id,
                                            @Field("data") String data,
                                            @Field("s_type") String type);

    /**
     * The Java parameter is named s_type, but the annotation sends it as the form field type,
     * matching the other get calls; the reply is parsed into HolidayEnt.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?holidays")
    Call<HolidayEnt> dataSyncGetHoliday(@Field("account_id") int account_id,
                                        @Field("token") String token,
                                        @Field("device_id") String device_id,
                                        @Field("type") String s_type);

    /**
     * Holiday verification keeps the shared five-field shape, with s_type as the last field name.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?verify_holidays")
    Call<JsonElement> dataSyncVerifyHoliday(@Field("account_id") int account_id,
                                            @Field("token") String token,
                                            @Field("device_id") String device_id,
                                            @Field("data") String data,
                                            @Field("s_type") String s_type);

    //shift category
    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?categories")
    Call<JsonElement> dataSyncUploadShiftCategories(@Field("account_id") int account_id,
                                                    @Field("token") String token,
                                                    @Field("device_id") String device_id,
                                                    @Field("data") String data,
                                                    @Field("s_type") String type);

    /**
     * Fetches shift categories; the categories flag is shared with the upload above, and only the
     * handler name, get versus set, tells the two apart.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?categories")
    Call<ShiftCategoriesEnt> dataSyncGetShiftCategories(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("type") String type);

    /**
     * Category verification, posted to the get handler under verify_categories; like every verify
     * call here it sends account_id, token, device_id, data and s_type.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?verify_categories")
    Call<JsonElement> dataSyncVerifyShiftCategories(@Field("account_id") int account_id,
                                                    @Field("token") String token,
                                                    @Field("device_id") String device_id,
                                                    @Field("data") String data,
                                                    @Field("s_type") String s_type);


    //profile
    @FormUrlEncoded
    @POST("api/account.ashx?get_profile")
    Call<JsonElement> getProfile(
            @Field("account_id") int account_id,
            @Field("token") String token
    );

    /**
     * Sends only user_name besides account_id and token; the reply stays a raw JsonElement for the
     * caller to read.
     */
    @FormUrlEncoded
    @POST("api/account.ashx?update_profile")
    Call<JsonElement> updateProfile(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("user_name") String user_name
    );

    @Multipart
    @POST("api/account.ashx?upload_profile_picture")
    Call<JsonElement> uploadProfilePciture(@Query("account_id") int account_id,
                                           @Query("token") String token,
                                           @Part MultipartBody.Part image,
                                           @Query("remove_image") String remove_image
    );

    //shift type
    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?types")
    Call<JsonElement> dataSyncUploadShiftType(@Field("account_id") int account_id,
                                              @Field("token") String token,
                                              @Field("device_id") String device_id,
                                              @Field("data") String data,
                                              @Field("s_type") String type);

    /**
     * Fetches shift types into ShiftTypesEnt; its upload sibling above posts to the set handler
     * under the same types flag.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?types")
    Call<ShiftTypesEnt> dataSyncGetShiftType(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("type") String type);

    /**
     * Shift type verification under verify_types, returning a raw JsonElement like all verify
     * calls.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?verify_types")
    Call<JsonElement> dataSyncVerifyShiftType(@Field("account_id") int account_id,
                                              @Field("token") String token,
                                              @Field("device_id") String device_id,
                                              @Field("data") String data,
                                              @Field("s_type") String s_type);

    //shift dates
    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?dates")
    Call<JsonElement> dataSyncUploadShiftDate(@Field("account_id") int account_id,
                                              @Field("token") String token,
                                              @Field("device_id") String device_id,
                                              @Field("data") String data,
                                              @Field("s_type") String type);

    /**
     * Posts exactly the same request as dataSyncGetCalEvent; only the declared return type
     * differs, so the converter parses the same reply into ShiftDatesEnt instead of CalEventsEnt.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?dates")
    Call<ShiftDatesEnt> dataSyncGetShiftDate(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("type") String type);

    /**
     * Identical on the wire to dataSyncVerifyCalEvent; both reach verify_dates.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?verify_dates")
    Call<JsonElement> dataSyncVerifyShiftDate(@Field("account_id") int account_id,
                                              @Field("token") String token,
                                              @Field("device_id") String device_id,
                                              @Field("data") String data,
                                              @Field("s_type") String s_type);

    //shift pattern

    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?pattern")
    Call<JsonElement> dataSyncUploadPattern(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("data") String data,
            @Field("type") String type);

    /**
     * Fetches the shift pattern into ShiftPatternEnt. The pattern upload above is the one upload
     * that names its last form field type instead of s_type, so the server receives that value
     * under a different key.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?pattern")
    Call<ShiftPatternEnt> dataSyncGetPattern(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("type") String type);

    /**
     * Pattern verification, by contrast, sends s_type like the other verify calls.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?verify_pattern")
    Call<JsonElement> dataSyncVerifyPattern(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("data") String data,
            @Field("s_type") String type);


    //notes
    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?notes")
    Call<JsonElement> dataSyncUploadNotes(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("data") String data,
            @Field("s_type") String type);

    /**
     * Fetches notes into NotesEnt using the notes flag shared with the upload above.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?notes")
    Call<NotesEnt> dataSyncGetNotes(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("type") String type);

    /**
     * Note verification under verify_notes; the Java parameter is named type but goes out as
     * s_type.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?verify_notes")
    Call<JsonElement> dataSyncVerifyNotes(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("data") String data,
            @Field("s_type") String type);

    //payday
    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?paydays")
    Call<JsonElement> dataSyncUploadPayDay(@Field("account_id") int account_id,
                                           @Field("token") String token,
                                           @Field("device_id") String device_id,
                                           @Field("data") String data,
                                           @Field("s_type") String type);

    /**
     * Fetches paydays into PayDayEnt; like every get call, its fourth form field is type, where
     * uploads other than the pattern upload, and all verifies, send s_type.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?paydays")
    Call<PayDayEnt> dataSyncGetPayDay(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("type") String type);

    /**
     * Payday verification under verify_paydays.
     */
    @FormUrlEncoded
    @POST("api/data_sync_get.ashx?verify_paydays")
    Call<JsonElement> dataSyncVerifyPayDay(@Field("account_id") int account_id,
                                           @Field("token") String token,
                                           @Field("device_id") String device_id,
                                           @Field("data") String data,
                                           @Field("s_type") String s_type);

    //deleted array
    @FormUrlEncoded
    @POST("api/data_delete_set.ashx?delete")
    Call<JsonElement> dataSyncUploadDeletedData(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("data") String data,
            @Field("s_type") String type);

    /**
     * Deleted records use data_delete_set.ashx for all three actions, told apart by the delete,
     * get and verify flags; this get is parsed into SyncDeletedObjectEnt.
     */
    @FormUrlEncoded
    @POST("api/data_delete_set.ashx?get")
    Call<SyncDeletedObjectEnt> dataSyncGetDeletedData(
            @Field("account_id") int account_id,
            @Field("token") String token,
            @Field("device_id") String device_id,
            @Field("type") String type);

    /**
     * Verification of deleted records goes to the same delete handler rather than to
     * data_sync_get.ashx.
     */
    @FormUrlEncoded
    @POST("api/data_delete_set.ashx?verify")
    Call<JsonElement> dataSyncVerifyDeletedData(@Field("account_id") int account_id,
                                                @Field("token") String token,
                                                @Field("device_id") String device_id,
                                                @Field("data") String data,
                                                @Field("s_type") String s_type);


}
