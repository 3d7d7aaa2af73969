/*
 * App widget that shows a downloaded forecast image together with the time of its last refresh,
 * and opens the splash screen when tapped. onUpdate and onEnabled both loop over the widget ids
 * and call the static updateAppWidget, which builds each widget's views from its parameters alone.
 * Each widget is pushed twice: once at once with the timestamp and tap target, and again when
 * Glide delivers the bitmap into the same RemoteViews.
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
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import it.vallatia.limet.Activities.SplashActivity;
import it.vallatia.limet.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implementation of App Widget functionality.
 */
public class Previsioni12LimetWidget extends AppWidgetProvider {
    Context context;
    AppWidgetManager appWidgetManager;
    int[] appWidgetIds;

    /**
     * The RemoteViews is final so the Glide callback can fill in the image later and push the same
     * object again.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Construct the RemoteViews object
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.previsioni12_limet_widget);
        // Uses the default locale and time zone, so this shows when the refresh ran, not how old
        // the image is.
        views.setTextViewText(R.id.txt_ultimo_agg12, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        UtilityWidget.setColorViewByPreferences(views, R.id.txt_ultimo_agg12);
        // The timestamp query parameter makes each refresh request a different URL, so Glide's
        // cache, which is keyed by URL, cannot serve the previous image.
        Glide.with(context)
                .asBitmap()
                .load("https://www.vallatia.com/img-previsioni/previsione12.jpg?date=" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // Forces 1280x720 without filtering, whatever size or aspect the
                        // downloaded image has.
                        views.setImageViewBitmap(R.id.img_previsione, Bitmap.createScaledBitmap(bitmap, 1280, 720, false));

                        // This second push carries the image as well as the timestamp and tap
                        // intent already set on these views.
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
        // Instruct the widget manager to update the widget
        Intent openActivity = new Intent(context, SplashActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives every instance the same PendingIntent,
        // which is enough because the intent carries no widget-specific data.
        views.setOnClickPendingIntent(R.id.layout_widget, PendingIntent.getActivity(context, 0, openActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // This first push does not wait for the download, so a failed load still leaves the new
        // time and tap target in place.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.appWidgetManager = appWidgetManager;

        // Logs at error level on every update.
        Log.e("ONUPDATE", "UPDATE WIDGET");
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Looks up every existing id for this provider, because this callback receives no ids of its
     * own.
     */
    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        ComponentName thisAppWidget = new ComponentName(context, Previsioni12LimetWidget.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisAppWidget);
        this.appWidgetIds = appWidgetIds;

        this.appWidgetManager = AppWidgetManager.getInstance(context);
        this.context = context;
        Log.e("ONENABLED", "WIDGET PREVISIONI LIMET");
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
