package it.vallatia.limet.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: favourite station and webcam (JSON arrays of station ids, "[]" when
 * none), the widgets' text colour, the comune chosen for each zone widget and the interstitial's
 * show state.
 */
public class MyPreferences {

    private static final String PREFS_NAME = "limet_preferences";
    private static final String PREFERITI = "preferiti";
    private static final String WEBCAMS = "webcams";
    private static final String COLOR_WIDGET = "color_widget";
    private static final String PREVISIONE_WIDGET = "previsione_widget_";
    private static final String FIRST_TIME_NUMBER_ADS = "first_time_number_ads";
    private static final String LAST_TIME_ADS = "last_time_ads";

    private final SharedPreferences preferences;

    public MyPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getPreferiti() {
        return preferences.getString(PREFERITI, "[]");
    }

    public void setPreferiti(String preferiti) {
        preferences.edit().putString(PREFERITI, preferiti).apply();
    }

    public String getWebCams() {
        return preferences.getString(WEBCAMS, "[]");
    }

    public void setWebcams(String webcams) {
        preferences.edit().putString(WEBCAMS, webcams).apply();
    }

    /**
     * "#FFFFFF" (white text, the default) or "#000000".
     */
    public String getColorWidget() {
        return preferences.getString(COLOR_WIDGET, "#FFFFFF");
    }

    public void setColorWidget(String color) {
        preferences.edit().putString(COLOR_WIDGET, color).apply();
    }

    /**
     * The comune chosen for that zone widget, as JSON, or null while the widget is not set.
     */
    public String getPrevisioneWidget(int appWidgetId) {
        return preferences.getString(PREVISIONE_WIDGET + appWidgetId, null);
    }

    public void setPrevisioneWidget(int appWidgetId, String comune) {
        preferences.edit().putString(PREVISIONE_WIDGET + appWidgetId, comune).apply();
    }

    /**
     * Null until an interstitial has been dismissed since the app started, then "done".
     */
    public String getFirstTimeNumberAds() {
        return preferences.getString(FIRST_TIME_NUMBER_ADS, null);
    }

    public void setFirstTimeNumberAds(String value) {
        preferences.edit().putString(FIRST_TIME_NUMBER_ADS, value).apply();
    }

    public long getLastTimeAds() {
        return preferences.getLong(LAST_TIME_ADS, 0L);
    }

    public void setLastTimeAds(long time) {
        preferences.edit().putLong(LAST_TIME_ADS, time).apply();
    }
}
