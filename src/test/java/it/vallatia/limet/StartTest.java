/*
 * Robolectric tests of start-up and navigation. The splash screen hands over to MainActivity,
 * which shows the Home fragment in R.id.frame, builds the expandable drawer menu and fills in the
 * favourite station's readings. Drawer rows swap the fragment, and Back steps back to Home and
 * then closes the activity. Each test first calls AppTest.startBackend, and the tests use
 * AppTest.waitFor wherever content appears only after loading.
 */
package it.vallatia.limet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.vallatia.limet.Activities.MainActivity;
import it.vallatia.limet.Activities.SplashActivity;
import it.vallatia.limet.Fragments.HomeFragment;
import it.vallatia.limet.Fragments.NewsFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppTest.startBackend();
    }

    @Test
    public void splashOpensHomeWithTheDrawerAndTheFavouriteStation() throws Exception {
        // The favourites are a JSON array of station ids stored as text. They must be set before
        // the splash is built, because station 101 is the one whose name and readings are checked
        // below.
        MyApplication.myPreferences.setPreferiti("[101]");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // openStarted returns the MainActivity that the splash started, so the assertions run on
        // the screen the app actually reaches.
        MainActivity main = AppTest.openStarted(splash);

        assertEquals("Home", main.getSupportActionBar().getTitle());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
        ExpandableListAdapter menu = ((ExpandableListView) main.findViewById(R.id.navigationmenu)).getExpandableListAdapter();
        // The expected drawer shape is 9 groups, with group 3 holding 6 rows and group 4 holding
        // 4. Adding or removing a menu entry changes these numbers.
        assertEquals(9, menu.getGroupCount());
        assertEquals(6, menu.getChildrenCount(3));
        assertEquals(4, menu.getChildrenCount(4));

        TextView name = main.findViewById(R.id.txt_nome_stazione);
        // The name shows up only once the station has loaded, so the test polls for it instead of
        // asserting at once. The temperature and update time are checked only after the name is
        // there.
        AppTest.waitFor("the favourite station", () -> name.getText().toString().equals("Genova Centro (GE)"));
        assertEquals("12.4°C", ((TextView) main.findViewById(R.id.txt_tempattuale)).getText().toString());
        assertEquals("17/12/2026 14:30", ((TextView) main.findViewById(R.id.txt_ultimo_agg)).getText().toString());
    }

    @Test
    public void aDrawerRowOpensItsScreenAndBackReturnsHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView drawer = main.findViewById(R.id.navigationmenu);

        // Flat position 5, with id 5, is the row that opens News, so reordering the menu moves it.
        drawer.performItemClick(null, 5, 5);
        AppTest.waitFor("News", () -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof NewsFragment);
        assertEquals("News", main.getSupportActionBar().getTitle());

        // The first Back pops News and restores Home with its title. The second, with Home
        // showing, finishes the activity.
        main.onBackPressed();
        AppTest.waitFor("Home", () -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof HomeFragment);
        assertEquals("Home", main.getSupportActionBar().getTitle());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
