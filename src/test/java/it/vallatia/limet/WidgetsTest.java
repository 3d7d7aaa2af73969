/*
 * Robolectric tests of the home-screen widgets and the alarm that refreshes them. Each test places
 * widgets through ShadowAppWidgetManager, whose createWidget runs the provider's onUpdate. It then
 * reads the rendered views by widget id with the small helpers below, waiting with AppTest.waitFor
 * for content that arrives after loading. What a widget shows depends on
 * MyApplication.myPreferences at update time, so each test sets the preference before placing the
 * widget it checks. The zone forecast widget is configured per widget id through
 * ListaComuniActivity, and the last test checks that the app and the boot receiver keep one
 * repeating ReminderAlarm that updates each of the five providers.
 */
package it.vallatia.limet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import it.vallatia.limet.Activities.ListaComuniActivity;
import it.vallatia.limet.Activities.MainActivity;
import it.vallatia.limet.Activities.SplashActivity;
import it.vallatia.limet.Adapter.AdapterComuniList;
import it.vallatia.limet.Alarm.MyStartUpReceiver;
import it.vallatia.limet.Alarm.ReminderAlarm;
import it.vallatia.limet.Model.Comuni;
import it.vallatia.limet.Widget.Previsioni12LimetWidget;
import it.vallatia.limet.Widget.PrevisioniLimetWidget;
import it.vallatia.limet.Widget.PrevisioniZonaWidget;
import it.vallatia.limet.Widget.StazioneMeteoLimetWidget;
import it.vallatia.limet.Widget.WebCamLimetWidget;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * The test application, used for the shadows, the started activities and the broadcast log.
     */
    Application app;
    /**
     * Robolectric's view of AppWidgetManager, which places widgets and renders their current
     * views.
     */
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        AppTest.startBackend();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // As on a device, a broadcast that names its widget provider reaches that provider alone
        // (Robolectric also hands it to every receiver whose filter takes its action).
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            // Only widget providers lose their filter. An empty IntentFilter matches no action, so
            // these providers still receive broadcasts that name their class, while other
            // registered receivers keep their filters.
            if (receiver.broadcastReceiver instanceof AppWidgetProvider) {
                receiver.intentFilter = new IntentFilter();
            }
        }
    }

    /**
     * Returns the new widget id. createWidget also runs the provider's onUpdate for it, so the
     * first content comes from the preferences as they stand when this is called.
     */
    int place(Class<? extends AppWidgetProvider> provider, int layout) {
        return widgets.createWidget(provider, layout);
    }

    /**
     * The view Robolectric renders from the widget's latest RemoteViews, so it reflects any later
     * update.
     */
    View view(int id) {
        return widgets.getViewFor(id);
    }

    String text(int widget, int id) {
        return ((TextView) view(widget).findViewById(id)).getText().toString();
    }

    int visibility(int widget, int id) {
        return view(widget).findViewById(id).getVisibility();
    }

    /**
     * Gives the drawable resource id the image was set from, or 0 when it has no drawable, so
     * icons can be compared with R.drawable values.
     */
    int drawableOf(int widget, int id) {
        ImageView image = view(widget).findViewById(id);
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * A picture set from a bitmap is a BitmapDrawable, so this turns true once the forecast image
     * has been put in place of any resource image.
     */
    boolean showsPicture(int widget) {
        return ((ImageView) view(widget).findViewById(R.id.img_previsione)).getDrawable() instanceof BitmapDrawable;
    }

    /**
     * Clicks the view, which fires its pending intent, and returns the next activity the
     * application started. This takes that intent off Robolectric's queue, so each tap reads its
     * own result.
     */
    Intent tap(int widget, int id) {
        view(widget).findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void stationWidgetNotSetOnlineAndOffline() throws Exception {
        // With no favourite saved, the provider shows the placeholder name and hides the
        // temperature.
        int notSet = place(StazioneMeteoLimetWidget.class, R.layout.stazione_meteo_limet);
        assertEquals("Non impostata dall'app", text(notSet, R.id.txt_nome_stazione));
        assertEquals(View.GONE, visibility(notSet, R.id.txt_tempattuale));

        MyApplication.myPreferences.setPreferiti("[101]");
        // This widget is placed after the favourite is set, so its first update loads station 101.
        // The earlier placeholder widget is not updated again.
        int online = place(StazioneMeteoLimetWidget.class, R.layout.stazione_meteo_limet);
        AppTest.waitFor("the readings", () -> text(online, R.id.txt_nome_stazione).equals("Genova Centro"));
        assertEquals("17/12/2026 14:30", text(online, R.id.txt_ultimo_agg));
        assertEquals("12.4°C", text(online, R.id.txt_tempattuale));
        assertEquals("1016.3 hPa", text(online, R.id.txt_pressione_attuale));
        assertEquals(View.VISIBLE, visibility(online, R.id.txt_tempattuale));
        TextView temp = view(online).findViewById(R.id.txt_tempattuale);
        // white text (the default) gets the white icons
        assertEquals(R.drawable.ic_icon_white_temperatura, shadowOf(temp.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(SplashActivity.class.getName(), tap(online, R.id.layout_widget).getComponent().getClassName());

        MyApplication.myPreferences.setPreferiti("[103]");
        int offline = place(StazioneMeteoLimetWidget.class, R.layout.stazione_meteo_limet);
        // An inactive station shows its name with a second "Stazione Offline" line and hides the
        // readings.
        AppTest.waitFor("the offline state", () -> text(offline, R.id.txt_nome_stazione).equals("Chiavari\nStazione Offline"));
        assertEquals(View.GONE, visibility(offline, R.id.txt_tempattuale));
    }

    @Test
    public void webcamWidgetNotSetOnlineAndOffline() throws Exception {
        int notSet = place(WebCamLimetWidget.class, R.layout.web_cam_limet_widget);
        assertEquals("WebCam Non impostata", text(notSet, R.id.txt_nome_stazionwebcam));
        // Without a webcam the image is GONE, while an offline station leaves it INVISIBLE, so the
        // two states can be told apart.
        assertEquals(View.GONE, visibility(notSet, R.id.img_webcam_selected));

        MyApplication.myPreferences.setWebcams("[101]");
        int online = place(WebCamLimetWidget.class, R.layout.web_cam_limet_widget);
        AppTest.waitFor("the webcam image", () -> ((ImageView) view(online).findViewById(R.id.img_webcam_selected)).getDrawable() instanceof BitmapDrawable);
        // the 64x36 image goes into the widget as it is: not stretched, and small
        Bitmap picture = ((BitmapDrawable) ((ImageView) view(online).findViewById(R.id.img_webcam_selected)).getDrawable()).getBitmap();
        assertEquals(List.of(64, 36), List.of(picture.getWidth(), picture.getHeight()));
        assertEquals("Genova Centro", text(online, R.id.txt_nome_stazionwebcam));

        MyApplication.myPreferences.setWebcams("[103]");
        int offline = place(WebCamLimetWidget.class, R.layout.web_cam_limet_widget);
        AppTest.waitFor("the offline state", () -> text(offline, R.id.txt_nome_stazionwebcam).equals("Chiavari\nStazione Offline"));
        assertEquals(View.INVISIBLE, visibility(offline, R.id.img_webcam_selected));
    }

    @Test
    public void forecastWidgetsShowTheTimeAndPictureAndOpenTheApp() throws Exception {
        // Formatted with the default locale and time zone. Only the prefix is compared because the
        // widget text goes on past the date.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        int previsioni = place(PrevisioniLimetWidget.class, R.layout.previsioni_limet_widget);
        assertTrue(text(previsioni, R.id.txt_ultimo_agg).startsWith(today));
        assertEquals(SplashActivity.class.getName(), tap(previsioni, R.id.layout_widget).getComponent().getClassName());
        AppTest.waitFor("the forecast picture", () -> showsPicture(previsioni));
        int previsioni12 = place(Previsioni12LimetWidget.class, R.layout.previsioni12_limet_widget);
        assertTrue(text(previsioni12, R.id.txt_ultimo_agg12).startsWith(today));
        assertEquals(SplashActivity.class.getName(), tap(previsioni12, R.id.layout_widget).getComponent().getClassName());
        AppTest.waitFor("the 12-hour forecast picture", () -> showsPicture(previsioni12));
    }

    @Test
    public void zoneWidgetIsSetFromTheComuniListForItsOwnId() throws Exception {
        // Two widgets of the same provider show that configuring one id leaves the other
        // untouched.
        int first = place(PrevisioniZonaWidget.class, R.layout.previsione_zona_limet);
        int second = place(PrevisioniZonaWidget.class, R.layout.previsione_zona_limet);
        assertEquals(View.VISIBLE, visibility(first, R.id.txt_placehodlerZonaWidget));
        assertEquals(View.GONE, visibility(first, R.id.layoutContentWidget));

        // The settings button opens the comuni list with this widget's own id in
        // EXTRA_APPWIDGET_ID. That intent is handed to the list, so the choice is saved under that
        // id.
        Intent settings = tap(first, R.id.imgSettings);
        assertEquals(first, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        ListaComuniActivity list = Robolectric.buildActivity(ListaComuniActivity.class, settings).setup().get();
        ListView rows = list.findViewById(R.id.list_comuni);
        AppTest.waitFor("the comuni", () -> rows.getAdapter() != null);
        // The comuni arrive sorted by name.
        assertEquals(List.of("Albenga", "Chiavari", "Genova", "Sanremo", "Savona"), names(rows));
        // each query searches the whole list, not the last result
        AdapterComuniList adapter = (AdapterComuniList) rows.getAdapter();
        // Worked example: "sav" leaves Savona, and "a" must then give all five, because each name
        // contains an a. Filtering the previous result would keep only Savona.
        adapter.getFilter().filter("sav");
        AppTest.waitFor("the narrow filter", () -> names(rows).equals(List.of("Savona")));
        adapter.getFilter().filter("a");
        AppTest.waitFor("the wider filter", () -> names(rows).size() == 5);
        ((EditText) list.findViewById(R.id.edit_cerca)).setText("sav");
        AppTest.waitFor("the filter", () -> names(rows).equals(List.of("Savona")));
        // Accepting the dialog closes the list and configures only the first widget, so the second
        // widget's preference stays null.
        rows.performItemClick(null, 0, 0);
        HomeTest.answer(DialogAction.POSITIVE);
        assertTrue(list.isFinishing());
        assertNull(MyApplication.myPreferences.getPrevisioneWidget(second));

        // The first widget then shows the comune with its province, the date of each half day, a
        // weather picture for each half and alert icons by colour. An alert slot with nothing to
        // show is GONE.
        AppTest.waitFor("the zone forecast", () -> text(first, R.id.txtComune).equals("Savona(SV)"));
        assertEquals("Thu 17 Dec 2026 (0-12)", text(first, R.id.txtData012));
        assertEquals("Thu 17 Dec 2026 (12-24)", text(first, R.id.txtData24));
        assertEquals(R.drawable.pioggia, drawableOf(first, R.id.img012));
        assertEquals(R.drawable.temporale, drawableOf(first, R.id.img24));
        assertEquals(R.drawable.giallo, drawableOf(first, R.id.avviso_1_12));
        assertEquals(R.drawable.arancione, drawableOf(first, R.id.avviso_2_12));
        assertEquals(R.drawable.rosso, drawableOf(first, R.id.avviso_1_24));
        assertEquals(View.GONE, visibility(first, R.id.avviso_2_24));
        assertEquals(View.VISIBLE, visibility(second, R.id.txt_placehodlerZonaWidget));

        // The refresh button broadcasts an update to PrevisioniZonaWidget that carries only this
        // widget's id. It is read as the last broadcast sent.
        view(first).findViewById(R.id.imgRefresh).performClick();
        Intent refresh = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(PrevisioniZonaWidget.class.getName(), refresh.getComponent().getClassName());
        assertArrayEquals(new int[]{first}, refresh.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    /**
     * Same as the station version but for Comuni rows: it reads getComune through the adapter, so
     * the current filter applies.
     */
    static List<String> names(ListView rows) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            out.add(((Comuni) rows.getAdapter().getItem(i)).getComune());
        }
        return out;
    }

    /**
     * Stores a zone choice for one widget id as a JSON string with comune, zona and prov, without
     * going through the list screen.
     */
    void setZone(int widget, String comune, int zona, String prov) throws Exception {
        MyApplication.myPreferences.setPrevisioneWidget(widget, new org.json.JSONObject()
                .put("comune", comune).put("zona", zona).put("prov", prov).toString());
    }

    @Test
    public void zoneWidgetRules() throws Exception {
        // alerts: "verde" and missing ones hide their icon, and a row with none hides; a date that
        // does not parse shows today; black text gets the dark icons
        MyApplication.myPreferences.setColorWidget("#000000");
        int genova = place(PrevisioniZonaWidget.class, R.layout.previsione_zona_limet);
        setZone(genova, "Genova", 1, "GE");
        int sanremo = place(PrevisioniZonaWidget.class, R.layout.previsione_zona_limet);
        setZone(sanremo, "Sanremo", 3, "IM");
        // place already ran an update before setZone, so onUpdate is called again for both ids to
        // render the chosen zones.
        new PrevisioniZonaWidget().onUpdate(app, AppWidgetManager.getInstance(app), new int[]{genova, sanremo});
        AppTest.waitFor("both zones", () -> text(genova, R.id.txtComune).equals("Genova(GE)") && text(sanremo, R.id.txtComune).equals("Sanremo(IM)"));

        // Genova has no alert in the first half, so that whole row hides, while its second half
        // keeps one icon and hides the other. Sanremo has none in either half.
        assertEquals(View.GONE, visibility(genova, R.id.layoutAvvisi12));
        assertEquals(View.VISIBLE, visibility(genova, R.id.layoutAvvisi24));
        assertEquals(View.GONE, visibility(genova, R.id.avviso_2_24));
        assertEquals(View.GONE, visibility(sanremo, R.id.layoutAvvisi12));
        assertEquals(View.GONE, visibility(sanremo, R.id.layoutAvvisi24));
        // Sanremo's date does not parse, so the widget shows today instead, formatted with the
        // default locale.
        assertEquals(new SimpleDateFormat("EEE dd MMM yyyy").format(new Date()) + " (0-12)", text(sanremo, R.id.txtData012));
        // With black text the settings icon is ic_settings, and the text colour is the stored
        // #000000 with full alpha.
        assertEquals(R.drawable.ic_settings, drawableOf(genova, R.id.imgSettings));
        assertEquals(0xFF000000, ((TextView) view(genova).findViewById(R.id.txtComune)).getCurrentTextColor());
    }

    /**
     * Keeps only alarms whose PendingIntent targets ReminderAlarm, so any other alarms do not
     * change the counts.
     */
    List<ShadowAlarmManager.ScheduledAlarm> reminders() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .filter(a -> a.operation != null
                        && shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(ReminderAlarm.class.getName()))
                .collect(Collectors.toList());
    }

    @Test
    public void theAppAndABootLeaveOneMinuteAlarmThatUpdatesEveryWidget() throws Exception {
        // Starting MainActivity leaves exactly one reminder, repeating every 60 seconds.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, reminders().size());
        assertEquals(60 * 1000, reminders().get(0).getIntervalMs());

        // Both boot actions are delivered, and the count stays at one, so scheduling again does
        // not add a second reminder.
        new MyStartUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        new MyStartUpReceiver().onReceive(app, new Intent("android.intent.action.QUICKBOOT_POWERON"));
        assertEquals(1, reminders().size());

        // The log is cleared first, so only the reminder's own broadcasts are counted.
        shadowOf(app).clearBroadcastIntents();
        new ReminderAlarm().onReceive(app, new Intent());
        List<String> updated = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction()))
                .map(i -> i.getComponent().getClassName()).collect(Collectors.toList());
        // Comparing lists also checks the order: forecast, 12-hour forecast, webcam, station, then
        // zone.
        assertEquals(List.of(PrevisioniLimetWidget.class.getName(), Previsioni12LimetWidget.class.getName(),
                WebCamLimetWidget.class.getName(), StazioneMeteoLimetWidget.class.getName(),
                PrevisioniZonaWidget.class.getName()), updated);
    }
}
