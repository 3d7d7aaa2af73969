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
public class PrevisioniLimetWidget extends AppWidgetProvider {
    Context context;
    AppWidgetManager appWidgetManager;
    int[] appWidgetIds;

    /**
     * Rebuilds the 24-hour forecast widget for one id. The timestamp and click action are pushed
     * immediately, and the image follows in a second push when Glide delivers it.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {

        // Construct the RemoteViews object
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.previsioni_limet_widget);
        // Shows when this refresh started. It stays even if the image request fails and no second
        // push happens.
        views.setTextViewText(R.id.txt_ultimo_agg, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        UtilityWidget.setColorViewByPreferences(views, R.id.txt_ultimo_agg);
        // The date parameter makes the URL unique per second, so every refresh fetches the image
        // again instead of taking a cached one.
        Glide.with(context)
                .asBitmap()
                .load("https://www.vallatia.com/img-previsioni/previsione24.jpg?date=" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // Scaled to a fixed 1280x720 without keeping the source aspect ratio, and
                        // without filtering.
                        views.setImageViewBitmap(R.id.img_previsione, Bitmap.createScaledBitmap(bitmap, 1280, 720, false));

                        // The same views object as the immediate push below, now carrying the
                        // bitmap too. It replaces the whole widget content.
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

        // Request code 0 and an identical intent for every id, so all instances share one
        // PendingIntent.
        Intent openActivity = new Intent(context, SplashActivity.class);
        //set a "pending"(i.e., for a later time) intent to launch the splash activity when the widget is clicked
        views.setOnClickPendingIntent(R.id.layout_widget, PendingIntent.getActivity(context, 0, openActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Instruct the widget manager to update the widget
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

        Log.e("ONUPDATE", "UPDATE WIDGET");
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        ComponentName thisAppWidget = new ComponentName(context, PrevisioniLimetWidget.class);
        // Refreshes every instance of this provider that is already on the home screen.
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
