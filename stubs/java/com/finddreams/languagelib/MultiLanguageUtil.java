// Stand-in for the finddreams multi-language module (never published): written from this app's calls.
package com.finddreams.languagelib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Holds the app's language choice and applies it to contexts.
 *
 * <p>Language types as the app compares them: {@code 0} = Uyghur, {@code 1} = Chinese. The choice
 * is kept in the shared preferences file {@code multi_language}; until one is made, the type
 * follows the system language (Chinese for a Chinese system, Uyghur otherwise).
 */
public class MultiLanguageUtil {

    private static final int LANGUAGE_UYGHUR = 0;
    private static final int LANGUAGE_CHINESE = 1;
    private static final String PREFS_NAME = "multi_language";
    private static final String KEY_LANGUAGE_TYPE = "language_type";

    private static volatile MultiLanguageUtil instance;

    private Context appContext;
    /** The choice made while no application runs (plain JVM); otherwise the preferences hold it. */
    private Integer languageType;

    private MultiLanguageUtil() {
    }

    public static MultiLanguageUtil getInstance() {
        if (instance == null) {
            synchronized (MultiLanguageUtil.class) {
                if (instance == null) {
                    instance = new MultiLanguageUtil();
                }
            }
        }
        return instance;
    }

    /** Gives the util the application context and applies the stored language to it. */
    public static void init(Context context) {
        MultiLanguageUtil util = getInstance();
        util.rememberContext(context);
        util.setConfiguration(util.appContext);
    }

    /**
     * For {@code attachBaseContext}: a context whose resources use the chosen language.
     */
    public static Context attachBaseContext(Context context) {
        MultiLanguageUtil util = getInstance();
        util.rememberContext(context);
        Locale locale = localeOf(util.getLanguageType());
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }

    /** The chosen language type: 0 Uyghur, 1 Chinese; read from the running application's preferences. */
    public int getLanguageType() {
        int fallback = languageType != null ? languageType : "zh".equals(Locale.getDefault().getLanguage())
                ? LANGUAGE_CHINESE : LANGUAGE_UYGHUR;
        Context context = context();
        return context == null ? fallback : prefs(context).getInt(KEY_LANGUAGE_TYPE, fallback);
    }

    /**
     * Chooses the language type (0 Uyghur, 1 Chinese), stores it and applies it to the application
     * resources; screens built afterwards show it.
     */
    public void updateLanguage(int type) {
        Context context = context();
        if (context == null) {
            languageType = type;
            return;
        }
        prefs(context).edit().putInt(KEY_LANGUAGE_TYPE, type).apply();
        setConfiguration(context);
    }

    /**
     * Applies the chosen language to this context's resources (and the application's), for
     * example after a WebView has reset them.
     */
    @SuppressWarnings("deprecation")
    public void setConfiguration(Context context) {
        if (context == null) {
            return;
        }
        rememberContext(context);
        Locale locale = localeOf(getLanguageType());
        Locale.setDefault(locale);
        applyLocale(context.getResources(), locale);
        Context application = context.getApplicationContext();
        if (application != null && application.getResources() != context.getResources()) {
            applyLocale(application.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static Locale localeOf(int type) {
        return type == LANGUAGE_CHINESE ? Locale.SIMPLIFIED_CHINESE : new Locale("ug", "CN");
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void rememberContext(Context context) {
        Context application = context == null ? null : context.getApplicationContext();
        if (application != null) {
            appContext = application;
        }
    }

    /** The running application (each new one replaces the last), else the context handed in. */
    @SuppressLint("PrivateApi")
    private Context context() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application instanceof Context) {
                appContext = (Context) application;
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // No running application (plain JVM): the context handed in, or the system language.
        }
        return appContext;
    }
}
