/*
 * Declares the Retrofit endpoints for account management, table sync, deletions, SOS contacts,
 * templates and alerts, and posts. Each method returns an unexecuted Call whose reply Gson parses
 * into a raw JsonElement. Most calls send account_id and token as form fields, while the upload
 * methods send multipart bodies. A path starting with api/ is resolved under the base URL's path,
 * but a path starting with / replaces that path and starts at the host root. Endpoints that share
 * a handler file differ only by the bare query word after the question mark.
 */
package api;

import com.google.gson.JsonElement;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Fetches the profile for the account. The token travels next to the account id in the form
     * body, as it does in almost every call here.
     */
    @FormUrlEncoded
    @POST("api/account.ashx?get_profile")
    Call<JsonElement> getProfile(@Field("account_id") int accountId,
                                 @Field("token") String token);

    /**
     * Only user_name is sent as the changed value, so no other profile field can be updated
     * through this form.
     */
    @FormUrlEncoded
    @POST("api/account.ashx?update_profile")
    Call<JsonElement> updateProfile(@Field("account_id") int accountId,
                                    @Field("token") String token,
                                    @Field("user_name") String userName);

    /**
     * Sends a numeric account id and a separate string user_id together, with the old and new
     * passwords as plain form fields.
     */
    @FormUrlEncoded
    @POST("api/account.ashx?change_password")
    Call<JsonElement> changePassword(@Field("account_id") int accountId,
                                     @Field("token") String token,
                                     @Field("user_id") String userId,
                                     @Field("old_password") String old_password,
                                     @Field("new_password") String new_password);

    /**
     * This is the only call here keyed by email alone, with no account id or token.
     */
    @FormUrlEncoded
    @POST("api/account.ashx?check_subscription")
    Call<JsonElement> checkSubscription(@Field("user_email") String userEmail);

    /**
     * Unlike the other data_sync_set calls, this one puts the format flag in a field named type
     * rather than s_type.
     */
    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?pattern")
    Call<JsonElement> syncPattern(@Field("account_id") int accountId,
                                  @Field("token") String token,
                                  @Field("device_id") String deviceId,
                                  @Field("data") String data,
                                  @Field("type") String type);

    /**
     * The data_sync_set calls from here on share one shape: the account, the token, a device id,
     * the exported table as the data string and its format in s_type. Only the query word differs
     * between them.
     */
    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?categories")
    Call<JsonElement> syncCategories(@Field("account_id") int accountId,
                                     @Field("token") String token,
                                     @Field("device_id") String deviceId,
                                     @Field("data") String data,
                                     @Field("s_type") String type);

    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?notes")
    Call<JsonElement> syncNotes(@Field("account_id") int accountId,
                                @Field("token") String token,
                                @Field("device_id") String deviceId,
                                @Field("data") String data,
                                @Field("s_type") String type);

    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?dates")
    Call<JsonElement> syncDates(@Field("account_id") int accountId,
                                @Field("token") String token,
                                @Field("device_id") String deviceId,
                                @Field("data") String data,
                                @Field("s_type") String type);

    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?paydays")
    Call<JsonElement> syncPaydays(@Field("account_id") int accountId,
                                  @Field("token") String token,
                                  @Field("device_id") String deviceId,
                                  @Field("data") String data,
                                  @Field("s_type") String type);

    /**
     * This is the only call here that takes the account id as a String, so Retrofit writes it with
     * toString instead of from an int.
     */
    @FormUrlEncoded
    @POST("api/delete_account.ashx?delete_account")
    Call<JsonElement> deleteAccount(@Field("account_id") String accountId,
                                    @Field("token") String token);

    /**
     * email_address and feedback are free text; Retrofit form-encodes them, so they arrive as typed.
     */
    @FormUrlEncoded
    @POST("/api/pre_launch.ashx?pre_launch")
    Call<JsonElement> preLaunch(@Field(value = "account_id", encoded = true) int accountId,
                                @Field(value = "token", encoded = true) String token,
                                @Field("email_address") String email_address,
                                @Field("feedback") String feedback);

    @Multipart
    @POST("api/account.ashx?upload_profile_picture")
    Call<JsonElement> uploadProfilePicture(
                                           @Query("account_id") int accountId,
                                           @Query("token") String token,
                                           @Part MultipartBody.Part file,
                                           @Query("remove_image") String flag);

    /**
     * Has the same form shape as syncCategories, aimed at the labels query word.
     */
    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?labels")
    Call<JsonElement> syncLabels(@Field("account_id") int accountId,
                                 @Field("token") String token,
                                 @Field("device_id") String deviceId,
                                 @Field("data") String data,
                                 @Field("s_type") String type);

    /**
     * Has the same form shape as the other table sync calls, aimed at the holidays query word.
     */
    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?holidays")
    Call<JsonElement> syncHolidays(@Field("account_id") int accountId,
                                   @Field("token") String token,
                                   @Field("device_id") String deviceId,
                                   @Field("data") String data,
                                   @Field("s_type") String type);

    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?rotations")
    Call<JsonElement> syncRotations(@Field("account_id") int accountId,
                                    @Field("token") String token,
                                    @Field("device_id") String deviceId,
                                    @Field("data") String data,
                                    @Field("s_type") String type);

    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?types")
    Call<JsonElement> syncTypes(@Field("account_id") int accountId,
                                    @Field("token") String token,
                                    @Field("device_id") String deviceId,
                                    @Field("data") String data,
                                    @Field("s_type") String type);

    @FormUrlEncoded
    @POST("api/data_sync_set.ashx?rota_dates")
    Call<JsonElement> syncRotaDates(@Field("account_id") int accountId,
                                    @Field("token") String token,
                                    @Field("device_id") String deviceId,
                                    @Field("data") String data,
                                    @Field("s_type") String type);

    /**
     * Posts to data_delete_set.ashx, not data_sync_set.ashx. DataSyncHelper.sendDeletions sends
     * the exported deletion records here, with the device serial as device_id and json as s_type.
     */
    @FormUrlEncoded
    @POST("api/data_delete_set.ashx?delete")
    Call<JsonElement> deleteSyncData(@Field("account_id") int accountId,
                                     @Field("token") String token,
                                     @Field("device_id") String deviceId,
                                     @Field("data") String data,
                                     @Field("s_type") String type);

    /**
     * encoded = true makes Retrofit send these values exactly as given, without percent-encoding.
     * Any value that holds spaces, & or = must therefore be encoded by the caller first.
     */
    @FormUrlEncoded
    @POST("/api/data_sync_set.ashx?delete_all")
    Call<JsonElement> deleteAllData(@Field(value = "account_id", encoded = true) int accountId,
                                    @Field(value = "token", encoded = true) String token,
                                    @Field(value = "table_name", encoded = true) String table_name);

    /**
     * Removes one SOS contact entry. The id field is filled from the parameter named
     * relationshipId.
     */
    @FormUrlEncoded
    @POST("/api/sos.ashx?deleteconfig")
    Call<JsonElement> deleteConfig(@Field(value = "account_id", encoded = true) int accountId,
                                         @Field(value = "token", encoded = true) String token,
                                         @Field(value = "id", encoded = true) String relationshipId);

    /**
     * Sends both an id and a relationship_id. email and phonenumber are not marked encoded, so
     * Retrofit percent-encodes them itself.
     */
    @FormUrlEncoded
    @POST("/api/sos.ashx?saveconfig")
    Call<JsonElement> saveConfig(@Field(value = "account_id", encoded = true) int accountId,
                                       @Field(value = "token", encoded = true) String token,
                                       @Field(value = "id", encoded = true) String id,
                                       @Field("email") String email,
                                       @Field(value = "relationship_id", encoded = true) String relationshipId,
                                       @Field("phonenumber") String phonenumber);

    /**
     * Read-only fetches like this one send just the account and the token.
     */
    @FormUrlEncoded
    @POST("/api/sos.ashx?gettemplate")
    Call<JsonElement> getTemplate(@Field(value = "account_id", encoded = true) int accountId,
                                  @Field(value = "token", encoded = true) String token);

    /**
     * Lists the alerts stored for the account, with the same two-field form as getTemplate.
     */
    @FormUrlEncoded
    @POST("/api/sos.ashx?getalertsbyuser")
    Call<JsonElement> getAlertsByUser(@Field(value = "account_id", encoded = true) int accountId,
                                  @Field(value = "token", encoded = true) String token);

    /**
     * Every field of the alert, location and datetime included, is sent raw, so coordinate or
     * timestamp text must already be form-safe when passed in.
     */
    @FormUrlEncoded
    @POST("/api/sos.ashx?savealerts")
    Call<JsonElement> saveAlerts(@Field(value = "account_id", encoded = true) int accountId,
                                    @Field(value = "token", encoded = true) String token,
                                    @Field(value = "id", encoded = true) String id,
                                    @Field(value = "templateid", encoded = true) String templateid,
                                    @Field(value = "configid", encoded = true) String configid,
                                    @Field(value = "location", encoded = true) String location,
                                    @Field(value = "datetime", encoded = true) String datetime);

    /**
     * Deletes the template whose id is given, sent without encoding like the account and token.
     */
    @FormUrlEncoded
    @POST("/api/sos.ashx?deletetemplate")
    Call<JsonElement> deleteTemplate(@Field(value = "account_id", encoded = true) int accountId,
                                 @Field(value = "token", encoded = true) String token,
                                 @Field(value = "id", encoded = true) String id);

    /**
     * title and message are free text; Retrofit form-encodes them, so they arrive as typed.
     */
    @FormUrlEncoded
    @POST("/api/sos.ashx?savetemplate")
    Call<JsonElement> saveTemplate(@Field(value = "account_id", encoded = true) int accountId,
                                   @Field(value = "token", encoded = true) String token,
                                   @Field(value = "id", encoded = true) String id,
                                   @Field("title") String title,
                                   @Field("message") String message);

    @FormUrlEncoded
    @POST("/api/sos.ashx?getconfig")
    Call<JsonElement> getConfig(@Field(value = "account_id", encoded = true) int accountId,
                                @Field(value = "token",encoded = true) String token);

    /**
     * Fetches the relationship choices that saveConfig's relationship_id field refers to.
     */
    @FormUrlEncoded
    @POST("/api/sos.ashx?getrelationship")
    Call<JsonElement> getRelationship(@Field(value = "account_id", encoded = true) int accountId,
                                      @Field(value = "token", encoded = true) String token);

    /**
     * A multipart form in which the caller must wrap each text value in a RequestBody. The Java
     * parameter body becomes the description part, post_id becomes the Id part, and image is the
     * only file part.
     */
    @Multipart
    @POST("/api/post.ashx?savepost")
    Call<JsonElement> savePost(@Part("account_id") RequestBody account_id,
                               @Part("token") RequestBody token,
                               @Part("title") RequestBody title,
                               @Part("description") RequestBody body,
                               @Part("Id") RequestBody post_id,
                               @Part MultipartBody.Part image,
                               @Part("categoryid")RequestBody categoryid);

    @FormUrlEncoded
    @POST("/api/post.ashx?getcategories")
    Call<JsonElement> getCategories(@Field(value = "account_id", encoded = true) int accountId,
                                    @Field(value = "token", encoded = true) String token);

    @FormUrlEncoded
    @POST("/api/post.ashx?getpost")
    Call<JsonElement> getPost(@Field(value = "account_id", encoded = true) int accountId,
                              @Field(value = "token", encoded = true) String token);


    /**
     * categoryid is a String here, while savePost sends it as a RequestBody part.
     */
    @FormUrlEncoded
    @POST("/api/post.ashx?getpostbycategoryid")
    Call<JsonElement> getPostByCategoryId(@Field(value = "account_id", encoded = true) int accountId,
                                          @Field(value = "token", encoded = true) String token,
                                          @Field(value = "categoryid", encoded = true) String category_id);



}
