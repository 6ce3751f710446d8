/*
 * Supplies one shared Retrofit instance that decodes replies with Gson, with its base URL taken
 * from the myshiftwork.server system property or a built-in default host.
 */
package api;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    public static String baseUrl ="";
    private static Retrofit retrofit = null;
    static {
        Log.d("static ", " block");
        // This is read once when the class loads, so changing baseUrl after the first getRetrofit
        // call has no effect. Retrofit rejects a base URL that does not end in a slash.
        baseUrl = System.getProperty("myshiftwork.server", "https://services.api-host.example/");
        Log.d("static "," block "+baseUrl);

    }
    public static Retrofit getRetrofit() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Request bodies carry tokens and passwords, so they are not logged
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(15, TimeUnit.SECONDS);
        httpClient.writeTimeout(15,TimeUnit.SECONDS);
        httpClient.readTimeout(15,TimeUnit.SECONDS);
        httpClient.addInterceptor(logging);
        httpClient.retryOnConnectionFailure(true);


        // The instance is built on the first call only, and every later call returns that same
        // object.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
