/*
 * App widget that shows a forecast for a chosen town, with icons for the 0-12 and 12-24 periods
 * and up to two warning icons for each. Each widget id has its own stored JSON for a Comuni. If
 * none is stored, a placeholder is shown and the settings button opens ListaComuniActivity with
 * that id so a town can be picked. Otherwise a backend request runs, and its callback fills the
 * same RemoteViews and pushes it a second time. The first push happens straight away, with only
 * the colours, icons and tap intents.
 */
package it.vallatia.limet.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import it.vallatia.limet.Activities.ListaComuniActivity;
import it.vallatia.limet.Activities.SplashActivity;
import it.vallatia.limet.Model.Comuni;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class PrevisioniZonaWidget extends AppWidgetProvider {
    Context context;
    AppWidgetManager appWidgetManager;
    int[] appWidgetIds;

    /**
     * Runs once per widget id and never blocks on the network. Forecast data appears only if the
     * asynchronous response parses.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Construct the RemoteViews object
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.previsione_zona_limet);
        UtilityWidget.setColorViewByPreferences(views, R.id.txt_placehodlerZonaWidget);
        UtilityWidget.setColorViewByPreferences(views, R.id.txtComune);
        UtilityWidget.setColorViewByPreferences(views, R.id.txtData012);
        UtilityWidget.setColorViewByPreferences(views, R.id.txtData24);

        // The dark setting uses the plain icons and the light setting uses the white variants.
        if (UtilityWidget.isDark()) {
            views.setImageViewResource(R.id.imgSettings, R.drawable.ic_settings);
            views.setImageViewResource(R.id.imgRefresh, R.drawable.ic_refresh);
        } else {
            views.setImageViewResource(R.id.imgSettings, R.drawable.ic_settings_white);
            views.setImageViewResource(R.id.imgRefresh, R.drawable.ic_refresh_white);
        }


        // The value is stored per widget id, so two widgets can show different towns. Null means
        // no town has been chosen yet.
        String zona = MyApplication.myPreferences.getPrevisioneWidget(appWidgetId);
        if (zona != null) {
            views.setViewVisibility(R.id.txt_placehodlerZonaWidget, View.GONE);
            views.setViewVisibility(R.id.layoutContentWidget, View.VISIBLE);
            Gson gson = new Gson();
            // The zona value selects the backend data, while comune and prov are used only for the
            // label.
            Comuni comune = gson.fromJson(zona, Comuni.class);
            // Any key that is missing from the three read next ends the callback without a second
            // push, so the widget keeps what the first push showed.
            BackendMethods.getDettaglioPrevisioneZonaWidget(comune.getZona(), response -> {
                JSONObject zonaObj = null;
                String _0_12, _12_24;
                try {
                    zonaObj = new JSONObject(response);
                    zonaObj = zonaObj.getJSONObject("data");
                    _0_12 = zonaObj.getString("zona");
                    _12_24 = zonaObj.getString("zona24");
                    // Declared outside its try so the second-warning block can still check it when
                    // choosing whether layoutAvvisi12 is visible.
                    String avviso112 = null;
                    try {
                        avviso112 = zonaObj.getString("avviso_1_12");

                        // "verde" means no warning and hides the icon. Any other value is used as
                        // a drawable name.
                        if (avviso112 != null && !avviso112.equals("verde")) {

                            views.setViewVisibility(R.id.avviso_1_12, View.VISIBLE);
                            views.setViewVisibility(R.id.layoutAvvisi12,View.VISIBLE);
                            views.setImageViewResource(R.id.avviso_1_12, getResIdAvviso(context, avviso112));
                        } else {
                            views.setViewVisibility(R.id.avviso_1_12, View.GONE);
                        }
                    } catch (JSONException e) {
                        views.setViewVisibility(R.id.avviso_1_12, View.GONE);
                    }
                    // layoutAvvisi12 stays visible if either warning is not "verde". For example,
                    // avviso_1_12 "verde" with avviso_2_12 missing hides the container, while
                    // avviso_1_12 set to another value with avviso_2_12 "verde" keeps it visible.
                    try {
                        String avviso212 = zonaObj.getString("avviso_2_12");
                        if (avviso212 != null && !avviso212.equals("verde")) {
                            views.setViewVisibility(R.id.avviso_2_12, View.VISIBLE);
                            views.setImageViewResource(R.id.avviso_2_12, getResIdAvviso(context, avviso212));
                            views.setViewVisibility(R.id.layoutAvvisi12,View.VISIBLE);
                        } else {
                            views.setViewVisibility(R.id.avviso_2_12, View.GONE);
                            if (avviso112 != null && !avviso112.equals("verde")) {
                                views.setViewVisibility(R.id.layoutAvvisi12,View.VISIBLE);
                            } else
                                views.setViewVisibility(R.id.layoutAvvisi12, View.GONE);
                        }
                    } catch (JSONException e) {
                        views.setViewVisibility(R.id.avviso_2_12, View.GONE);
                        if (avviso112 != null && !avviso112.equals("verde")) {
                            views.setViewVisibility(R.id.layoutAvvisi12,View.VISIBLE);
                        } else
                            views.setViewVisibility(R.id.layoutAvvisi12, View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                // Same two-warning logic as for 0-12. zonaObj cannot be null here, because any
                // earlier parse failure already returned.
                String avviso124 = null;
                try {
                    avviso124 = zonaObj.getString("avviso_1_24");

                    if (avviso124 != null && !avviso124.equals("verde")) {

                        views.setViewVisibility(R.id.avviso_1_24, View.VISIBLE);
                        views.setViewVisibility(R.id.layoutAvvisi24,View.VISIBLE);
                        views.setImageViewResource(R.id.avviso_1_24, getResIdAvviso(context, avviso124));
                    } else {
                        views.setViewVisibility(R.id.avviso_1_24, View.GONE);
                    }
                } catch (JSONException e) {
                    views.setViewVisibility(R.id.avviso_1_24, View.GONE);
                }
                try {
                    String avviso224 = zonaObj.getString("avviso_2_24");
                    if (avviso224 != null && !avviso224.equals("verde")) {
                        views.setViewVisibility(R.id.avviso_2_24, View.VISIBLE);
                        views.setImageViewResource(R.id.avviso_2_24, getResIdAvviso(context, avviso224));
                        views.setViewVisibility(R.id.layoutAvvisi24,View.VISIBLE);
                    } else {
                        views.setViewVisibility(R.id.avviso_2_24, View.GONE);
                        if (avviso124 != null && !avviso124.equals("verde")) {
                            views.setViewVisibility(R.id.layoutAvvisi24,View.VISIBLE);
                        } else
                            views.setViewVisibility(R.id.layoutAvvisi24, View.GONE);
                    }
                } catch (JSONException e) {
                    views.setViewVisibility(R.id.avviso_2_24, View.GONE);
                    if (avviso124 != null && !avviso124.equals("verde")) {
                        views.setViewVisibility(R.id.layoutAvvisi24,View.VISIBLE);
                    } else
                        views.setViewVisibility(R.id.layoutAvvisi24, View.GONE);
                }

                // There is no space before the parenthesis, so a town "Town" in province "PR"
                // shows as "Town(PR)".
                views.setTextViewText(R.id.txtComune, comune.getComune() + "(" + comune.getProv() + ")");
                String data = null;

                try {
                    // The value is expected in yyyyMMdd form. If it is unparseable, today's date
                    // is shown instead. If the key is missing, the callback stops before the
                    // second push.
                    data = zonaObj.getString("data");
                    Date date = null;
                    try {
                        date = new SimpleDateFormat("yyyyMMdd").parse(data);
                        // Both periods show the same day and differ only in their suffix.
                        views.setTextViewText(R.id.txtData012, new SimpleDateFormat("EEE dd MMM yyyy").format(date) + " (0-12)");
                        views.setTextViewText(R.id.txtData24, new SimpleDateFormat("EEE dd MMM yyyy").format(date) + " (12-24)");
                    } catch (ParseException ex) {
                        views.setTextViewText(R.id.txtData012, new SimpleDateFormat("EEE dd MMM yyyy").format(new Date()) + " (0-12)");
                        views.setTextViewText(R.id.txtData24, new SimpleDateFormat("EEE dd MMM yyyy").format(new Date()) + " (12-24)");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The forecast values are used as drawable names. getIdentifier returns 0 when no
                // drawable has that name.
                views.setImageViewResource(R.id.img012, context.getResources().getIdentifier(_0_12, "drawable", context.getPackageName()));
                views.setImageViewResource(R.id.img24, context.getResources().getIdentifier(_12_24, "drawable", context.getPackageName()));

                // The broadcast goes back to this provider, whose onReceive turns it into an
                // onUpdate for this id only. The refresh button gets its handler only after a
                // successful response.
                Intent i = new Intent (context, PrevisioniZonaWidget.class);
                i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // Without the widget ids the provider ignores the update broadcast
                i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                // Using the widget id as request code keeps one PendingIntent per widget. With a
                // shared code, FLAG_UPDATE_CURRENT would overwrite the extras of the others.
                PendingIntent refreshIntent = PendingIntent.getBroadcast (context, appWidgetId, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.imgRefresh, refreshIntent);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }, new Response.ErrorListener() {
                // Errors are ignored, so the widget stays as the first push left it.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });


        } else {
            // With no town stored, only the placeholder shows. The settings button below is still
            // wired, so a town can be chosen.
            views.setViewVisibility(R.id.txt_placehodlerZonaWidget, View.VISIBLE);
            views.setViewVisibility(R.id.layoutContentWidget, View.GONE);
        }

        // The action and the appWidgetId extra tell the activity which widget to configure. The
        // per-widget request code keeps each widget's extra from overwriting another's.
        Intent setting = new Intent(context, ListaComuniActivity.class);
        setting.setAction("updateWidget_action");
        setting.putExtra("appWidgetId", appWidgetId);
        views.setOnClickPendingIntent(R.id.imgSettings, PendingIntent.getActivity(context, appWidgetId, setting, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Instruct the widget manager to update the widget
        Intent openActivity = new Intent(context, SplashActivity.class);
        views.setOnClickPendingIntent(R.id.layout_widget, PendingIntent.getActivity(context, 0, openActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Runs before the response arrives, so the widget gets its tap targets even if the request
        // fails.
        appWidgetManager.updateAppWidget(appWidgetId, views);


    }
    /**
     * Returns 0 for "verde" and also for any name with no matching drawable. A null avviso would
     * throw, so callers check for null first.
     */
    public static int getResIdAvviso(Context context, String avviso) {
        if (avviso.equals("verde"))
            return 0;
        else
            return context.getResources().getIdentifier(avviso, "drawable", context.getPackageName());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

    }

    /**
     * Also receives the single-id refresh broadcast built in updateAppWidget.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.appWidgetManager = appWidgetManager;

        Log.e("ONUPDATE", "UPDATE WIDGET ZONA");
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Fetches every id for this provider, because this callback receives none. Unlike onUpdate, it
     * leaves the instance fields unset.
     */
    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        ComponentName thisAppWidget = new ComponentName(context, PrevisioniZonaWidget.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisAppWidget);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Log.e("ONENABLED", "PrevisioniZonaWidget");
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }


    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }


}
