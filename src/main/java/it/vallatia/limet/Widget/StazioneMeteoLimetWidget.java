/*
 * Shows the current readings of one weather station on a home-screen widget. onUpdate and
 * onEnabled store the context, manager and widget ids in instance fields and then call start().
 * start() reads the favourites JSON array from preferences and requests the station whose id is
 * its first element. The first entry of the response's "data" array becomes the static stazioni,
 * and updateAppWidget redraws every stored widget id from it: readings when getContr() is at least
 * 1, an offline label below 1, and a placeholder with the current time while stazioni is null.
 * Text colours and icons follow the colour preference read through UtilityWidget.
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

import it.vallatia.limet.Activities.SplashActivity;
import it.vallatia.limet.Model.Stazioni;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class StazioneMeteoLimetWidget extends AppWidgetProvider {

    /**
     * Static, so the response callback and every later redraw read the same station. It is
     * replaced only when a response has at least one "data" entry, so an empty response keeps the
     * previous station on screen.
     */
    public static Stazioni stazioni;

    /**
     * Set by onUpdate or onEnabled before start() runs, because the asynchronous response callback
     * reads these three fields to know which widgets to redraw.
     */
    int[] appWidgetIds;
    AppWidgetManager appWidgetManager;
    Context context;

    /**
     * Builds a complete RemoteViews for one widget id from the static stazioni and pushes it.
     * Every branch sets the click intent and the visibility of each reading, because each push
     * replaces the widget's previous views.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {


        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.stazione_meteo_limet);
        UtilityWidget.setColorViewByPreferences(views, R.id.txt_nome_stazione);
        UtilityWidget.setColorViewByPreferences(views, R.id.txt_ultimo_agg);
        UtilityWidget.setColorViewByPreferences(views, R.id.txt_tempattuale);

        UtilityWidget.setColorViewByPreferences(views, R.id.txt_umidita);
        UtilityWidget.setColorViewByPreferences(views, R.id.txt_pioggia_giorno);
        UtilityWidget.setColorViewByPreferences(views, R.id.txt_pressione_attuale);
        UtilityWidget.setColorViewByPreferences(views, R.id.txt_vento_attuale);

        // isDark() is true only for the exact colour "#000000": that case uses the ic_icon_blu_*
        // icons and the temperature icon, and every other colour uses the ic_icon_white_* set.
        if (UtilityWidget.isDark()) {
            views.setTextViewCompoundDrawables(R.id.txt_tempattuale, R.drawable.ic_icon_temperatura,0,0,0);
            views.setTextViewCompoundDrawables(R.id.txt_tmp_min, R.drawable.ic_icon_temperatura,0,0,0);
            views.setTextViewCompoundDrawables(R.id.txt_tmp_max, R.drawable.ic_icon_temperatura,0,0,0);
            
            views.setTextViewCompoundDrawables(R.id.txt_umidita, R.drawable.ic_icon_blu_umidita,0,0,0);
            views.setTextViewCompoundDrawables(R.id.txt_pioggia_giorno, R.drawable.ic_icon_blu_pioggia,0,0,0);
            views.setTextViewCompoundDrawables(R.id.txt_pressione_attuale, R.drawable.ic_icon_blu_pressione,0,0,0);
            views.setTextViewCompoundDrawables(R.id.txt_vento_attuale, R.drawable.ic_icon_blu_vento,0,0,0);
        } else {
            views.setTextViewCompoundDrawables(R.id.txt_tempattuale, R.drawable.ic_icon_white_temperatura,0,0,0);
            views.setTextViewCompoundDrawables(R.id.txt_tmp_min, R.drawable.ic_icon_white_temperatura,0,0,0);
            views.setTextViewCompoundDrawables(R.id.txt_tmp_max, R.drawable.ic_icon_white_temperatura,0,0,0);
            
            views.setTextViewCompoundDrawables(R.id.txt_umidita, R.drawable.ic_icon_white_umidita,0,0,0);
            views.setTextViewCompoundDrawables(R.id.txt_pioggia_giorno, R.drawable.ic_icon_white_pioggia,0,0,0);
            views.setTextViewCompoundDrawables(R.id.txt_pressione_attuale, R.drawable.ic_icon_white_pressione,0,0,0);
            views.setTextViewCompoundDrawables(R.id.txt_vento_attuale, R.drawable.ic_icon_white_vento,0,0,0);
        }


        // There are three outcomes: a station that is online (getContr() >= 1), a station that is
        // offline, and no station loaded yet (null).
        if(stazioni!=null){
            views.setViewVisibility(R.id.layout_dati_meteo, View.VISIBLE);
            views.setTextViewText(R.id.txt_nome_stazione, stazioni.getStazione());

            // A station without a last-update value shows "Non disponibile" rather than an empty
            // field.
            String lastupdate = stazioni.getLastUpdateStazione();
            if(lastupdate!=null)
                views.setTextViewText(R.id.txt_ultimo_agg, lastupdate);
            else
                views.setTextViewText(R.id.txt_ultimo_agg, "Non disponibile");

            // Se la stazione e' online leggo i dati
            if(stazioni.getContr()>=1){
                // replaceFirst("^\\s*", "") strips only leading whitespace, so "  5.0" becomes
                // "5.0°C". Humidity and pressure are shown as returned, with pressure getting "
                // hPa" appended.
                views.setTextViewText(R.id.txt_tempattuale, stazioni.tempAttualeStr().replaceFirst("^\\s*", "")+"°C");
                views.setTextViewText(R.id.txt_tmp_min, stazioni.tempMinimaStr().replaceFirst("^\\s*", "")+"°C");
                views.setTextViewText(R.id.txt_tmp_max, stazioni.tempMaxStr().replaceFirst("^\\s*", "")+"°C");

                views.setTextViewText(R.id.txt_umidita, stazioni.umiditaAttualeStr());
                views.setTextViewText(R.id.txt_pioggia_giorno, stazioni.cumulataOdiernaStr().replaceFirst("^\\s*", ""));
                views.setTextViewText(R.id.txt_pressione_attuale, stazioni.pressioneAttualeStr()+" hPa");
                views.setTextViewText(R.id.txt_vento_attuale, stazioni.intesitaVentoAttualeStr().replaceFirst("^\\s*", ""));

                // The offline and unset branches hide these views, so the online branch sets them
                // visible explicitly to show them again after such a draw.
                views.setViewVisibility(R.id.txt_tempattuale, View.VISIBLE);
                views.setViewVisibility(R.id.txt_tmp_min, View.VISIBLE);
                views.setViewVisibility(R.id.txt_tmp_max, View.VISIBLE);
                views.setViewVisibility(R.id.txt_umidita, View.VISIBLE);
                views.setViewVisibility(R.id.txt_pioggia_giorno, View.VISIBLE);
                views.setViewVisibility(R.id.txt_pressione_attuale, View.VISIBLE);
                views.setViewVisibility(R.id.txt_vento_attuale, View.VISIBLE);
            }//Se la stazione e' offline, appare la scritta nome stazione e dicitura OffLine
            else{
                // The offline branch puts the name and "Stazione Offline" on two lines and hides
                // every reading.
                views.setTextViewText(R.id.txt_nome_stazione, stazioni.getStazione()+"\nStazione Offline");
                views.setViewVisibility(R.id.txt_tempattuale, View.GONE);
                views.setViewVisibility(R.id.txt_tmp_min, View.GONE);
                views.setViewVisibility(R.id.txt_tmp_max, View.GONE);
                views.setViewVisibility(R.id.txt_umidita, View.GONE);
                views.setViewVisibility(R.id.txt_pioggia_giorno, View.GONE);
                views.setViewVisibility(R.id.txt_pressione_attuale, View.GONE);
                views.setViewVisibility(R.id.txt_vento_attuale, View.GONE);
            }




            // Request code 0 together with FLAG_UPDATE_CURRENT makes every widget share one
            // PendingIntent that opens SplashActivity. FLAG_IMMUTABLE satisfies the mutability
            // flag that newer Android versions require.
            Intent mainactivity = new Intent(context, SplashActivity.class);
            PendingIntent onClickIntent = PendingIntent.getActivity(context, 0, mainactivity, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.layout_widget, onClickIntent);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);


        }else{

            // With no station loaded, the name field asks for a selection in the app, and the
            // update field shows the current time in the form dd/MM/yyyy HH:mm:ss.
            views.setViewVisibility(R.id.layout_dati_meteo, View.VISIBLE);

            views.setTextViewText(R.id.txt_nome_stazione, "Non impostata dall'app");
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            views.setViewVisibility(R.id.txt_tempattuale, View.GONE);
            views.setViewVisibility(R.id.txt_tmp_min, View.GONE);
            views.setViewVisibility(R.id.txt_tmp_max, View.GONE);
            views.setViewVisibility(R.id.txt_umidita, View.GONE);
            views.setViewVisibility(R.id.txt_pioggia_giorno, View.GONE);
            views.setViewVisibility(R.id.txt_pressione_attuale, View.GONE);
            views.setViewVisibility(R.id.txt_vento_attuale, View.GONE);

            String currentDateandTime = sdf.format(new Date());
            views.setTextViewText(R.id.txt_ultimo_agg, currentDateandTime);

            Intent mainactivity = new Intent(context, SplashActivity.class);
            PendingIntent onClickIntent = PendingIntent.getActivity(context, 0, mainactivity, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.layout_widget, onClickIntent);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }




    }

    /**
     * Only delegates, so the base class still dispatches update, enable and disable broadcasts to
     * the methods below.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // These three fields must be assigned before start(), because its callback runs later and
        // reads them.
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.appWidgetManager = appWidgetManager;

        // There may be multiple widgets active, so update all of them

        Log.e("ONUPDSTAZ", "UPDATE WIDGET");

        start();



    }

    /**
     * Reads the favourites and either draws at once or fetches first. An empty array, or
     * preferences that do not parse as a JSON array, redraw from whatever stazioni already holds.
     * Otherwise only the first favourite id is requested, and the widgets are redrawn from the
     * response.
     */
    public void start(){
        JSONArray preferititouser;
        try {
            preferititouser = new JSONArray(MyApplication.myPreferences.getPreferiti());

            if(preferititouser.length()>0){
                // The id is read as an int and sent as its decimal string. Any further favourites
                // are ignored.
                BackendMethods.getReteOsservativaStazione(String.valueOf(preferititouser.getInt(0)), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("STAZHOMEWDT", response);
                        JSONObject srv_stazione = null;
                        try {
                            srv_stazione = new JSONObject(response);
                            JSONArray arr_stazione = srv_stazione.getJSONArray("data");
                            // An empty "data" array leaves stazioni unchanged, yet every widget is
                            // still redrawn.
                            if(arr_stazione.length()>0){
                                stazioni = new Stazioni(arr_stazione.getJSONObject(0));

                            }
                            // There may be multiple widgets active, so update all of them
                            for (int appWidgetId : appWidgetIds) {
                                updateAppWidget(context, appWidgetManager, appWidgetId);
                            }
                        } catch (JSONException e) {
                            // A malformed response or a missing "data" key redraws with the
                            // current static station, as the webcam widget does.
                            e.printStackTrace();
                            for (int appWidgetId : appWidgetIds) {
                                updateAppWidget(context, appWidgetManager, appWidgetId);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    // A failed request redraws nothing, so the widgets keep their last pushed
                    // views.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }else{
                // There may be multiple widgets active, so update all of them
                for (int appWidgetId : appWidgetIds) {
                    updateAppWidget(context, appWidgetManager, appWidgetId);
                }
            }

        } catch (JSONException e) {
            // There may be multiple widgets active, so update all of them
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }

        }
    }

    @Override
    public void onEnabled(Context context) {
        // onEnabled receives no ids, so they are looked up from the manager for this provider
        // before start() uses them.
        appWidgetIds= AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, StazioneMeteoLimetWidget.class));
        appWidgetManager = AppWidgetManager.getInstance(context);
        this.context = context;
        start();
    }

    /**
     * Nothing to release: stazioni stays set, and the next onEnabled fetches again anyway.
     */
    @Override
    public void onDisabled(Context context) {
    }
}
