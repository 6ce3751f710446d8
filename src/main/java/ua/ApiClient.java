package ua;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The team version's REST client. The base URL ends in '/'; the system property
 * "myshiftwork.server" points it at another server.
 */
public class ApiClient {
    public static String baseUrl = System.getProperty("myshiftwork.server", "https://team.api-host.example/");
    private static ApiService service;

    public static ApiService getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
