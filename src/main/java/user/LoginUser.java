/*
 * Holds a logged-in user's details, filled in by Gson from the capitalized JSON keys named in each
 * @SerializedName. It offers getters only and is Serializable, so instances can go through Java
 * serialization.
 */
package user;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class LoginUser implements Serializable {
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("FullName")
    private String fullName;
    @SerializedName("LoginId")
    private String loginId;
    @SerializedName("UserId")
    private String userId;
    /**
     * Keys missing from the JSON leave their fields null, so any getter may return null.
     */
    @SerializedName("Token")
    private String token;
    @SerializedName("Email")
    private String email;
    @SerializedName("Designation")
    private String designation;

    public String getCompanyId() {
        return companyId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public String getDesignation() {
        return designation;
    }
}
