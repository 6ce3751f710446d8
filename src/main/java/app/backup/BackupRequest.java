/*
 * Mutable holder for one backup call's target URL, HTTP method name and form fields, filled by
 * BackupService.buildRequest and read through its getters.
 */
package app.backup;

import java.util.List;

import org.apache.http.NameValuePair;

public class BackupRequest {

    private String url;
    private List<NameValuePair> params;
    private String method;

    public String getMethod() {
        return method;
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(List<NameValuePair> params) {
        // Stores the caller's list itself, so later changes to it show through getParams.
        this.params = params;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
