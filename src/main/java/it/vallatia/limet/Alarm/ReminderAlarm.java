/*
 * Refreshes the app's home-screen widgets each time the repeating alarm fires. For each of five
 * widget provider classes, updateWidget sends an APPWIDGET_UPDATE broadcast addressed to that
 * provider. Each broadcast carries the ids of that provider's placed instances, the same form the
 * system uses for its own update requests. Because updateWidget is static, it can also be called
 * without a receiver instance.
 */
package it.vallatia.limet.Alarm;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import it.vallatia.limet.Widget.Previsioni12LimetWidget;
import it.vallatia.limet.Widget.PrevisioniLimetWidget;
import it.vallatia.limet.Widget.PrevisioniZonaWidget;
import it.vallatia.limet.Widget.StazioneMeteoLimetWidget;
import it.vallatia.limet.Widget.WebCamLimetWidget;

public class ReminderAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("ONRECEIVED","ALARM");
        //Aggiorno tutti i widget
        updateWidget(context);
    }

    /**
     * Each block repeats the same three steps for one provider. The ids are fetched fresh on every
     * run, so instances added or removed since the last alarm are covered.
     */
    public static void updateWidget(Context context){
        Intent intentUpdate = new Intent(context, PrevisioniLimetWidget.class);
        // The explicit component limits delivery to this one provider. The action string is the
        // value of AppWidgetManager.ACTION_APPWIDGET_UPDATE, which an AppWidgetProvider routes to
        // onUpdate.
        intentUpdate.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, PrevisioniLimetWidget.class));
        // An AppWidgetProvider calls onUpdate only when this extra holds at least one id. With no
        // instances placed, the empty array leads to no redraw.
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intentUpdate);

        Intent intentUpdate12 = new Intent(context, Previsioni12LimetWidget.class);
        intentUpdate12.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        int[] ids12 = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, Previsioni12LimetWidget.class));
        intentUpdate12.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids12);
        context.sendBroadcast(intentUpdate12);

        Intent intentUpdateWebCam = new Intent(context, WebCamLimetWidget.class);
        intentUpdateWebCam.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        int[] idsWebCam = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, WebCamLimetWidget.class));
        intentUpdateWebCam.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idsWebCam);
        context.sendBroadcast(intentUpdateWebCam);

        Intent intentUpdateStazioneMeteo = new Intent(context, StazioneMeteoLimetWidget.class);
        intentUpdateStazioneMeteo.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        int[] idsStazioneMeteo = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, StazioneMeteoLimetWidget.class));
        intentUpdateStazioneMeteo.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idsStazioneMeteo);
        context.sendBroadcast(intentUpdateStazioneMeteo);

        Intent intentUpdatePrevisioniZona = new Intent(context, PrevisioniZonaWidget.class);
        intentUpdatePrevisioniZona.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        int[] idsPrevisioniZona = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, PrevisioniZonaWidget.class));
        intentUpdatePrevisioniZona.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, idsPrevisioniZona);
        context.sendBroadcast(intentUpdatePrevisioniZona);
        Log.e("SENDUPDATE","FROM REMINDER");
    }
}
