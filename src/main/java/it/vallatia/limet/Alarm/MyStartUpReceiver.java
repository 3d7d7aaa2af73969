/*
 * Restores the periodic widget-refresh alarm after the device boots, since alarms set through
 * AlarmManager do not survive a reboot. On a boot action it cancels any matching alarm and then
 * schedules ReminderAlarm to fire every minute.
 */
package it.vallatia.limet.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class MyStartUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("MyStartup", "OK");

        // Only the standard boot action and the quick-boot power-on action trigger rescheduling;
        // any other broadcast is logged and ignored.
        if (intent.getAction() != null) {
            Log.e("INTENTACTION", "ACTION: " + intent.getAction());
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
                    "android.intent.action.QUICKBOOT_POWERON".equals(intent.getAction())) {
                if(context!=null){
                    resetAllAlarmAndReInit(context);
                }
            }
        }
    }


    /**
     * Cancels the widget update alarm and schedules it again to repeat every minute.
     */
    public void resetAllAlarmAndReInit(Context context) {
        //Cancel the Alarms
        Intent intentCancel = new Intent(context, ReminderAlarm.class);
        // This uses the same target class and request code as the intent built below, so this
        // PendingIntent matches the scheduled one and cancel removes it.
        PendingIntent p = PendingIntent.getBroadcast(context, 3434, intentCancel, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(p);
            Log.e("Alarm", "Alarm Canceled");
        }

        //Setup the Alarms again
        Intent intentNew = new Intent(context, ReminderAlarm.class);
        PendingIntent pendingNew = PendingIntent.getBroadcast(context, 3434, intentNew, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (am != null) {

            // ELAPSED_REALTIME counts time since boot and does not wake a sleeping device. The
            // first delivery is due at once, then one follows every 60,000 ms (1 × 60 × 1000),
            // though the system may batch repeating alarms.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(),
                    1 * 60 * 1000, pendingNew);
            Log.e("Alarm", "Alarm started");
        }

    }



}
