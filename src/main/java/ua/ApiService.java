package ua;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The team service's calls. Each answers JSON with ErrorCode ("000" on success), ErrorDescription
 * and, for the shift calls, Data: the list of shifts.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST("api/team.ashx?login")
    Call<JsonElement> login(@Field("email") String email,
                            @Field("password") String password,
                            @Field("company_id") String companyId);

    @FormUrlEncoded
    @POST("api/team.ashx?shift_list")
    Call<JsonElement> getShiftList(@Field("user_id") String userId,
                                   @Field("token") String token);

    /** Shift id "0" asks for every shift. */
    @FormUrlEncoded
    @POST("api/team.ashx?shifts_by_id")
    Call<JsonElement> getShiftsById(@Field("shift_id") String shiftId,
                                    @Field("token") String token);
}
