/*
 * Shows the latest webcam image of one station on a home-screen widget, using the same flow as the
 * station widget. onUpdate and onEnabled store the context, manager and ids, and start() requests
 * the station whose id is first in the saved webcam list. The first "data" entry of the response
 * becomes the static stazioni, and updateAppWidget redraws each id from it. For an online station
 * the widget is pushed once with name and click intent, and pushed again when Glide delivers the
 * bitmap.
 */
package it.vallatia.limet.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import it.vallatia.limet.Activities.SplashActivity;
import it.vallatia.limet.Model.Stazioni;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.R;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class WebCamLimetWidget extends AppWidgetProvider {

    /**
     * This static field is separate from the station widget's, so the two widgets can show
     * different stations. An empty response keeps the previous value.
     */
    public static Stazioni stazioni;
    int[] appWidgetIds;
    AppWidgetManager appWidgetManager;
    Context context;

    /**
     * Builds the RemoteViews for one widget id. When a webcam image is loaded, the same views
     * object is captured by the Glide callback and pushed a second time with the bitmap added.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.web_cam_limet_widget);
        // Only the name text follows the colour preference, and this widget has no icons to
        // switch.
        UtilityWidget.setColorViewByPreferences(views, R.id.txt_nome_stazionwebcam);

        String path_img_diretto;
        String path_img_cache;

        if(stazioni!=null){
            views.setTextViewText(R.id.txt_nome_stazionwebcam, stazioni.getStazione());

            if(stazioni.getContr()>=1){

                views.setViewVisibility(R.id.img_webcam_selected, View.VISIBLE);

                path_img_diretto = stazioni.getWebcamurl();
                // The time query parameter gives every load a new address, so Glide and HTTP
                // caches cannot serve an old frame; for example, cam.jpg becomes cam.jpg?time=
                // followed by the current milliseconds.
                path_img_cache = path_img_diretto + "?time=" + System.currentTimeMillis();


                // A SimpleTarget holds no view, so the decoded bitmap arrives only in the callback
                // below, which runs after this method has already pushed the views without it.
                Glide.with(context).asBitmap().load(path_img_cache).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        // Scaled down to at most 400 pixels on its longer side, keeping its aspect
                        // ratio: at 4 bytes per pixel at most 640 KB is carried inside the
                        // RemoteViews, under the limit of one widget update.
                        float scale = Math.min(1f, 400f / Math.max(resource.getWidth(), resource.getHeight()));
                        // For a 1920x1080 frame, scale = 400/1920 ≈ 0.208, giving 400x225. An
                        // image already within 400 pixels keeps scale 1 and is copied at its own
                        // size.
                        views.setImageViewBitmap(R.id.img_webcam_selected, Bitmap.createScaledBitmap(resource, Math.round(resource.getWidth() * scale), Math.round(resource.getHeight() * scale), true));

                        // Instruct the widget manager to update the widget
                        appWidgetManager.updateAppWidget(appWidgetId, views);

                    }

                    // The target owns no view, so there is nothing to clear when Glide releases
                    // the load.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                });
            }else{

                // INVISIBLE keeps the image's space in the layout for an offline station, while
                // the unset branch uses GONE to drop that space.
                views.setViewVisibility(R.id.img_webcam_selected, View.INVISIBLE);
                views.setTextViewText(R.id.txt_nome_stazionwebcam, stazioni.getStazione()+"\nStazione Offline");
            }




            // The click intent is set on every push because each push replaces the whole set of
            // views. Request code 0 with FLAG_UPDATE_CURRENT shares one PendingIntent across
            // widgets.
            Intent mainactivity = new Intent(context, SplashActivity.class);
            PendingIntent onClickIntent = PendingIntent.getActivity(context, 0, mainactivity, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.layout_widget, onClickIntent);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);

        }else{

            Intent mainactivity = new Intent(context, SplashActivity.class);
            PendingIntent onClickIntent = PendingIntent.getActivity(context, 0, mainactivity, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.layout_widget, onClickIntent);

            // With no station loaded, only the label remains and the image is removed from the
            // layout.
            views.setTextViewText(R.id.txt_nome_stazionwebcam, "WebCam Non impostata");
            views.setViewVisibility(R.id.img_webcam_selected, View.GONE);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // These fields must be set before start(), because its asynchronous callback reads them.
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.appWidgetManager = appWidgetManager;

        Log.e("ONUPDATEWEBCA", "UPDATE WIDGET");


        start();

    }

    /**
     * Mirrors the station widget's start(), but reads the webcam list instead of the favourites.
     * Only the first id is fetched through the same station request.
     */
    public void start(){
        JSONArray preferititouser;
        try {
            preferititouser = new JSONArray(MyApplication.myPreferences.getWebCams());



            if(preferititouser.length()>0){
                BackendMethods.getReteOsservativaStazione(String.valueOf(preferititouser.getInt(0)), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("STAZHOMEWDT", response);
                        JSONObject srv_stazione = null;
                        try {
                            srv_stazione = new JSONObject(response);
                            JSONArray arr_stazione = srv_stazione.getJSONArray("data");
                            // An empty "data" array leaves stazioni unchanged, and every widget is
                            // still redrawn.
                            if(arr_stazione.length()>0){
                                stazioni = new Stazioni(arr_stazione.getJSONObject(0));

                            }
                            // There may be multiple widgets active, so update all of them
                            for (int appWidgetId : appWidgetIds) {
                                updateAppWidget(context, appWidgetManager, appWidgetId);
                            }
                        } catch (JSONException e) {
                            // There may be multiple widgets active, so update all of them
                            for (int appWidgetId : appWidgetIds) {
                                updateAppWidget(context, appWidgetManager, appWidgetId);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    // A failed request redraws nothing, so each widget keeps its last image.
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
            // Reached when the stored webcam list is not a JSON array or its first element is not
            // an int. The widgets are redrawn from the current stazioni.
            e.printStackTrace();
            // There may be multiple widgets active, so update all of them
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }


    }

    @Override
    public void onEnabled(Context context) {
        // The ids are looked up from the manager because onEnabled does not receive them.
        appWidgetIds= AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WebCamLimetWidget.class));
        appWidgetManager = AppWidgetManager.getInstance(context);
        this.context = context;
        start();

    }

    @Override
    public void onDisabled(Context context) {
    }
}
