package user;

import java.io.Serializable;

/**
 * Read-only in code: only getters exist, with no setters or constructor arguments.
 */
public class LoginUser implements Serializable {
    @e9.c_2("CompanyId")
    private String companyId;
    @e9.c_2("FullName")
    private String fullName;
    @e9.c_2("LoginId")
    private String loginId;

    public String getCompanyId() {
        return companyId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLoginId() {
        return loginId;
    }
}
