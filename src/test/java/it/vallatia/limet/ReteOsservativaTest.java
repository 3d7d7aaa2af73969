/*
 * Robolectric tests for the observation network screen, reached through drawer row 1. They cover
 * the map label for each station under the chosen reading, tapping a station, and the location
 * permission flow. setUp clears the static MainActivity.mLastLocation so a location from an
 * earlier test cannot carry over, then waits until R.id.frame holds a ReteOsservativaFragment with
 * a view. Map contents are compared as text through mapTexts, and row finds a view by its text.
 * The location test grants permission, feeds a position through ShadowLocationManager, and checks
 * that asking again adds no listeners and that destroying the activity removes them.
 */
package it.vallatia.limet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import it.vallatia.limet.Activities.DettaglioStazioneMeteoActivity;
import it.vallatia.limet.Activities.MainActivity;
import it.vallatia.limet.Fragments.ContattiFragment;
import it.vallatia.limet.Fragments.ReteOsservativaFragment;
import it.vallatia.limet.Model.Stazioni;

@RunWith(RobolectricTestRunner.class)
public class ReteOsservativaTest {

    /**
     * Both location permissions, as the activity is expected to request them and as the results
     * are delivered back.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTest.startBackend();
        // The field is static, so without this reset it would keep its value between tests in the
        // same process.
        MainActivity.mLastLocation = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((ExpandableListView) main.findViewById(R.id.navigationmenu)).performItemClick(null, 1, 1);
        AppTest.waitFor("Rete osservativa", () -> fragment() != null && fragment().getView() != null);
    }

    /**
     * Returns null for any other fragment, so waits can poll this method until the screen has
     * switched.
     */
    Fragment fragment() {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        return f instanceof ReteOsservativaFragment ? f : null;
    }

    /**
     * Collects the texts under the map container through AppTest.texts, so markers are compared as
     * strings.
     */
    List<String> mapTexts() {
        return AppTest.texts(fragment().getView().findViewById(R.id.map_container));
    }

    /**
     * Returns the first view whose text contains the given text, and throws
     * IndexOutOfBoundsException when no view matches.
     */
    View row(String text) {
        ArrayList<View> found = new ArrayList<>();
        fragment().getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void theMapMarksEveryStationWithTheChosenReading() throws Exception {
        assertEquals("Rete osservativa", main.getSupportActionBar().getTitle());
        // Each label is the station name, a colon, and the reading with its unit.
        AppTest.waitFor("the markers", () -> mapTexts().contains("Genova Centro: 12.4 °C"));
        assertTrue(mapTexts().containsAll(List.of("Albenga: 14.1 °C", "Chiavari: 11.0 °C", "Arenzano: 13.0 °C")));

        Spinner filter = fragment().getView().findViewById(R.id.spinner_filtro);
        // The filter starts on the current temperature.
        assertEquals("Temp Attuale", filter.getSelectedItem().toString());
        // Spinner positions 10 and 6 are expected to switch the labels to pressure in hPa and to
        // wind in Km/h.
        filter.setSelection(10);
        AppTest.waitFor("pressure labels", () -> mapTexts().contains("Genova Centro: 1016.3 hPa"));
        filter.setSelection(6);
        AppTest.waitFor("wind labels", () -> mapTexts().contains("Albenga: 5.0 Km/h"));

        // Tapping a label opens the detail for that station, here id 104.
        row("Arenzano:").performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DettaglioStazioneMeteoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.<Stazioni>getParcelableExtra("stazione").getIdStazioni());
    }

    @Test
    public void grantedLocationCentresTheMapOnMe() throws Exception {
        // Building the activity has already requested both location permissions.
        assertTrue(List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions).containsAll(List.of(LOCATION)));
        // Grants the permissions in the shadow before delivering the result, so the app's later
        // permission checks pass too.
        shadowOf(main.getApplication()).grantPermissions(LOCATION);
        main.onRequestPermissionsResult(MainActivity.PERMISSIONS_REQUEST, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs the work that handling the result posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(44.1);
        here.setLongitude(9.8);
        here.setTime(System.currentTimeMillis());
        ShadowLocationManager locations = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        locations.simulateLocation(here);
        // The first map text is expected to be the centre at the simulated coordinates.
        AppTest.waitFor("my position", () -> mapTexts().get(0).startsWith("Centro: 44.1, 9.8"));
        assertEquals(44.1, MainActivity.mLastLocation.getLatitude(), 1e-9);
        // Records how many update listeners there are, to compare after the screen asks again.
        int listening = locations.getLocationUpdateListeners().size();
        assertTrue(listening > 0);

        // Contatti asks the same way, and must not fail when it is already granted
        main.selectContatti();
        AppTest.waitFor("Contatti", () -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ContattiFragment);
        // asking again adds no updates, and they end with the activity
        main.selectReteOsservativa();
        // Lets any new request run before the listeners are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(listening, locations.getLocationUpdateListeners().size());
        // Destroying the activity must remove every update listener.
        controller.pause().stop().destroy();
        assertEquals(0, locations.getLocationUpdateListeners().size());
    }

    @Test
    public void deniedCoarseLocationExplainsWhy() throws Exception {
        // A denial shows a dialog that explains why the location is needed, and leaves the
        // location unset.
        main.onRequestPermissionsResult(MainActivity.PERMISSIONS_REQUEST, LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.reject_position_condition), dialog.getContentView().getText().toString());
        assertEquals(null, MainActivity.mLastLocation);
    }
}
