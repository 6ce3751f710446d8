package app.util2;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The language chosen in the app, kept apart from the device's language. Codes are resource
 * qualifiers such as "en", "de" or "zh-rTW".
 */
public class LanguagePrefs {

    public static String getLanguageCode(Context context) {
        return context.getSharedPreferences("LanguagePrefs", Context.MODE_PRIVATE).getString("language", "en");
    }

    /**
     * A context whose resources follow the stored language.
     */
    public static Context wrapContext(Context context) {
        return setLocale(context, getLanguageCode(context));
    }

    /**
     * A context whose resources follow the given language code.
     */
    public static Context setLocale(Context context, String languageCode) {
        String[] parts = languageCode.split("-r");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
