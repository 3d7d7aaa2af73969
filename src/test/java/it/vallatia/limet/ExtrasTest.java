/*
 * Robolectric tests for the screens and calls that the main drawer tests do not cover. They check
 * interstitial ad timing against saved preferences, the forecast detail activity at each of its
 * four positions, and the four rubrica fragments placed directly through SelectMenu. They also
 * check the zone-forecast backend call and the mail contact from settings. Each test starts from
 * AppTest.startBackend in setUp and polls for asynchronous results with AppTest.waitFor, which
 * takes a label and a condition. Ad state lives in MyApplication.myPreferences, and the first test
 * rewrites it between drawer clicks to move the last-shown time in and out of
 * GenericUtility.INTERVAL_ADS.
 */
package it.vallatia.limet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import it.vallatia.limet.Activities.DettaglioMeteoRubricheActivity;
import it.vallatia.limet.Activities.DettaglioPrevisioneMeteoActivity;
import it.vallatia.limet.Activities.MainActivity;
import it.vallatia.limet.Fragments.MeteoRubriche.AttivitaFragment;
import it.vallatia.limet.Fragments.MeteoRubriche.DirettaMeteoFragment;
import it.vallatia.limet.Fragments.MeteoRubriche.EditorialeFragment;
import it.vallatia.limet.Fragments.MeteoRubriche.FocusFragment;
import it.vallatia.limet.Fragments.SettingsFragment;
import it.vallatia.limet.Model.MeteoRubriche;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.Utility.GenericUtility;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

    /**
     * Runs before every test, so each screen built later finds the backend started before its
     * requests go out.
     */
    @Before
    public void setUp() throws Exception {
        AppTest.startBackend();
    }

    @Test
    public void theInterstitialShowsOnceThenAfterTheInterval() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView drawer = main.findViewById(R.id.navigationmenu);
        // Waits until a log line tagged SUBFCM appears, so the activity's startup work has reached
        // that point before the drawer is used.
        AppTest.waitFor("the push subscription", () -> !ShadowLog.getLogsForTag("SUBFCM").isEmpty());

        // the first screen change after the ad loaded shows it: its dismissal is saved
        drawer.performItemClick(null, 5, 5);
        // The marker "done" records that the first-time ad path has been taken.
        assertEquals("done", MyApplication.myPreferences.getFirstTimeNumberAds());
        long shown = MyApplication.myPreferences.getLastTimeAds();
        // A last-shown time within five seconds of now proves that the dismissal was saved during
        // this click.
        assertTrue(System.currentTimeMillis() - shown < 5000);

        // within the interval no ad shows, though a new one has loaded
        MyApplication.myPreferences.setLastTimeAds(shown - 1000);
        // Idling the main looper runs queued work, such as loading the next ad, before the second
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        drawer.performItemClick(null, 6, 6);
        // The stored time is unchanged: one second earlier than the real showing is still inside
        // the interval, so nothing was shown or saved.
        assertEquals(shown - 1000, MyApplication.myPreferences.getLastTimeAds());

        // once the interval has passed the new ad shows
        MyApplication.myPreferences.setLastTimeAds(System.currentTimeMillis() - GenericUtility.INTERVAL_ADS - 1);
        drawer.performItemClick(null, 7, 7);
        assertTrue(System.currentTimeMillis() - MyApplication.myPreferences.getLastTimeAds() < 5000);
    }

    @Test
    public void theForecastScreenShowsEachPosition() throws Exception {
        // Positions 0 and 1 expect the same title as the two halves of one day, while positions 2
        // and 3 each name a later day.
        String[] titles = {"Thursday 17 December 2026", "Thursday 17 December 2026", "Friday 18 December 2026", "Saturday 19 December 2026"};
        for (int pos = 0; pos < 4; pos++) {
            // The position travels in the "pos" extra, and a fresh activity is built for each one.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DettaglioPrevisioneMeteoActivity.class).putExtra("pos", pos);
            DettaglioPrevisioneMeteoActivity a = Robolectric.buildActivity(DettaglioPrevisioneMeteoActivity.class, intent).setup().get();
            // the "please wait" dialog was shown, and the answer dismisses it
            MaterialDialog wait = (MaterialDialog) ShadowDialog.getLatestDialog();
            TextView title = a.findViewById(R.id.txt_title_previ);
            // Polls until the title is filled, which means the forecast answer has been applied.
            AppTest.waitFor("the forecast", () -> title.getText().length() > 0);
            assertFalse(wait.isShowing());
            assertEquals(titles[pos], title.getText().toString());
            // Only the last position hides the wind value, and only the first two positions show
            // the situation layout.
            assertEquals(pos == 3 ? View.GONE : View.VISIBLE, a.findViewById(R.id.txt_value_venti).getVisibility());
            assertEquals(pos < 2 ? View.VISIBLE : View.GONE, a.findViewById(R.id.layout_situazione).getVisibility());
        }
    }

    @Test
    public void theRubricheNoMenuOpensLoadTheirPosts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These fragments are not reached through the drawer here: SelectMenu places each one
        // directly under a label.
        Fragment[] screens = {new DirettaMeteoFragment(), new EditorialeFragment(), new FocusFragment(), new AttivitaFragment()};
        String[] first = {"Meteo live 1", "Editoriale 1", "Focus 1", "Attività 1"};
        for (int i = 0; i < screens.length; i++) {
            Fragment screen = screens[i];
            main.SelectMenu(screen, "screen " + i);
            // getView stays null until the fragment has created its view, so the list is looked up
            // only after this wait.
            AppTest.waitFor("the screen", () -> screen.getView() != null);
            ListView rows = (ListView) AppTest.findFirst(screen.getView(), ListView.class);
            // Each rubrica is expected to load exactly three posts.
            AppTest.waitFor("the posts", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
            rows.performItemClick(null, 0, 0);
            // Row 0 starts the detail activity with the post in the "meteoRubrica" parcelable
            // extra.
            Intent post = shadowOf(main).getNextStartedActivity();
            assertEquals(DettaglioMeteoRubricheActivity.class.getName(), post.getComponent().getClassName());
            assertEquals(first[i], post.<MeteoRubriche>getParcelableExtra("meteoRubrica").getPost_title());
        }
    }

    @Test
    public void theZoneForecastCallAndTheMailContact() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // The call takes the hours and then the zone, and reports through a success and an error
        // callback. The error path also fills the reference, so the wait ends on failure and the
        // JSON parsing below then fails the test.
        BackendMethods.getDettaglioPrevisioneZona(48, 2, answer::set, error -> answer.set("error " + error));
        AppTest.waitFor("the zone forecast", () -> answer.get() != null);
        // The answer echoes the requested zone and hours in its data object, so swapped arguments
        // would show up here.
        JSONObject data = new JSONObject(answer.get()).getJSONObject("data");
        assertEquals(2, data.getInt("zona"));
        assertEquals(48, data.getInt("ore"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        main.SelectMenu(settings, "Impostazioni");
        AppTest.waitFor("the settings", () -> settings.getView() != null);
        // doContattaci starts a chooser, and the mail intent is read from its EXTRA_INTENT.
        settings.doContattaci();
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@meteo.example", mail.getDataString());
    }
}
