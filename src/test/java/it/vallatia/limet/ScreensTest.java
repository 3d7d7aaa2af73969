/*
 * Robolectric tests that walk the MainActivity drawer into each section: forecasts, the meteo
 * rubriche, news, radar and maps, settings, about and contacts. open taps a group row, or expands
 * a group and taps one of its children, then waits until R.id.frame holds a different fragment
 * with a view. Network behaviour is varied through AppTest: startBackend runs in setUp, and two
 * tests use stopBackend plus stalledServer to force failures and timeouts. Those tests restart the
 * backend in finally so later tests are unaffected. Text checks go through the static text helper.
 */
package it.vallatia.limet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import it.vallatia.limet.Activities.DettaglioMeteoRubricheActivity;
import it.vallatia.limet.Activities.DettaglioNewsActivity;
import it.vallatia.limet.Activities.DettaglioRadarMappeActivity;
import it.vallatia.limet.Activities.MainActivity;
import it.vallatia.limet.Activities.PrivacyPolicyActivity;
import it.vallatia.limet.Fragments.ContattiFragment;
import it.vallatia.limet.Model.RadarMappe;
import it.vallatia.limet.Widget.StazioneMeteoLimetWidget;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    ActivityController<MainActivity> controller;
    MainActivity main;
    /**
     * The navigation drawer list that open clicks.
     */
    ExpandableListView drawer;

    @Before
    public void setUp() throws Exception {
        AppTest.startBackend();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        drawer = main.findViewById(R.id.navigationmenu);
    }

    /**
     * The fragment currently in the main container, or null before one has been placed.
     */
    Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Opens a drawer row (group) or one of its children, as a tap does. */
    Fragment open(int group, int child) throws Exception {
        // Kept so the wait does not end on the screen that was already showing.
        Fragment before = screen();
        // A negative child means the group row itself is tapped.
        if (child < 0) {
            drawer.performItemClick(null, group, group);
        } else {
            // Children appear in the flat list only once their group is expanded, so the group is
            // expanded first.
            drawer.expandGroup(group);
            // Packs the group and child into one position, then converts it to the flat position
            // the list click needs. The id passed is the child index.
            drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        }
        // Also waits for the view, because callers look up views in it right away.
        AppTest.waitFor("the screen", () -> screen() != before && screen().getView() != null);
        return screen();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is absent.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void previsioniShowsFourDaysAndSharesThePage() throws Exception {
        // Group 2 is Previsioni.
        Fragment previsioni = open(2, -1);
        assertEquals("Previsioni", main.getSupportActionBar().getTitle());
        ViewPager pages = previsioni.getView().findViewById(R.id.viewpagerPrevisioni);
        assertEquals(4, pages.getAdapter().getCount());
        // The four pages are filled asynchronously, so the test waits until all four titles have
        // text. Searching the decor view reaches every attached page, not just the current one.
        AppTest.waitFor("the forecasts", () -> main.findViewById(R.id.txt_title_previ_72) != null
                && text(main.getWindow().getDecorView(), R.id.txt_title_previ_72).length() > 0
                && text(main.getWindow().getDecorView(), R.id.txt_title_previ_48).length() > 0
                && text(main.getWindow().getDecorView(), R.id.txt_title_previ_24).length() > 0
                && text(main.getWindow().getDecorView(), R.id.txt_title_previ).length() > 0);
        View root = main.getWindow().getDecorView();
        // Only the first two pages carry the half-day range, matching the rule Previsione applies
        // to pages 0 and 1.
        assertEquals("Thursday 17 December 2026 (h 0 - 12)", text(root, R.id.txt_title_previ));
        assertEquals("Thursday 17 December 2026 (h 12 - 24)", text(root, R.id.txt_title_previ_24));
        assertEquals("Friday 18 December 2026", text(root, R.id.txt_title_previ_48));
        assertEquals("Piogge diffuse, anche a carattere di rovescio.", text(root, R.id.txt_value_cielo_fenomeni_72));
        // The situation block shows on the first page and is hidden on the 48-hour page.
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_situazione).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_situazione_48).getVisibility());
        ImageView picture = root.findViewById(R.id.touchimageView);
        AppTest.waitFor("the forecast picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        // the answer came in time: the "please wait" dialog never shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Object dialog = ShadowDialog.getLatestDialog();
        // Passes when the dialog never appeared or has already been dismissed.
        assertTrue(dialog == null || !((MaterialDialog) dialog).isShowing());

        // The share text must describe page 2.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The share action starts a chooser whose EXTRA_INTENT carries the text. The assert
        // message prints the full text on failure.
        previsioni.onOptionsItemSelected(new RoboMenuItem(R.id.share_action));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Previsioni del: Friday 18 December 2026\n\nAvvisi: Nessun avviso in corso."));
    }

    @Test
    public void everyMeteoRubricaListsItsPostsAndOpensThem() throws Exception {
        // Children 0 to 5 of group 3, in drawer order.
        String[] titles = {"Buongiorno Liguria", "Meteo live", "Analisi circolazione", "Focus fenomeni", "Meteo estremo", "Didattica"};
        String[] first = {"Buongiorno Liguria 1", "Meteo live 1", "Analisi 1", "Focus 1", "Meteo estremo 1", "Didattica 1"};
        for (int i = 0; i < titles.length; i++) {
            Fragment rubrica = open(3, i);
            assertEquals(titles[i], main.getSupportActionBar().getTitle());
            ListView rows = (ListView) AppTest.findFirst(rubrica.getView(), ListView.class);
            AppTest.waitFor(titles[i], () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
            SwipeRefreshLayout swipe = rubrica.getView().findViewById(R.id.swipeRefreshLayout);
            // The refresh spinner is off after the first load.
            assertFalse(swipe.isRefreshing());
            // Builds row 0 straight from the adapter rather than from the list's laid-out
            // children.
            View row = rows.getAdapter().getView(0, null, rows);
            assertEquals(first[i], text(row, R.id.txt_titolo));
            assertEquals("17 December 2026 08:30", text(row, R.id.txt_data));
            assertTrue(text(row, R.id.txt_testo).endsWith("..."));
            // Long post text is cut to 200 characters plus "...", 203 characters in all.
            assertEquals(203, text(row, R.id.txt_testo).length());

            // Only the first rubrica starts an activity on its own when it loads; for the others
            // the queue is empty.
            Intent opened = shadowOf(main).getNextStartedActivity();
            if (i == 0) {
                // Buongiorno Liguria opens its first post as soon as it loads
                assertEquals(DettaglioNewsActivity.class.getName(), opened.getComponent().getClassName());
            } else {
                assertNull(opened);
            }
            // Row 1 opens the news detail for the first rubrica and the rubrica detail for the
            // others.
            rows.performItemClick(null, 1, 1);
            Intent tapped = shadowOf(main).getNextStartedActivity();
            assertEquals((i == 0 ? DettaglioNewsActivity.class : DettaglioMeteoRubricheActivity.class).getName(), tapped.getComponent().getClassName());

            ((SwipeRefreshLayout.OnRefreshListener) rubrica).onRefresh();
            // onRefresh turns the spinner on at once, and the spinner turns off when the reload
            // ends.
            assertTrue(swipe.isRefreshing());
            AppTest.waitFor("the reload", () -> !swipe.isRefreshing());
            if (i == 0) {
                // ... and again after each reload
                assertEquals(DettaglioNewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
            // Going back before the next loop lets open see a screen change.
            main.onBackPressed();
        }
    }

    @Test
    public void aFailedReloadStopsTheSpinnerAndKeepsTheRows() throws Exception {
        // Group 5 is the news list.
        Fragment news = open(5, -1);
        ListView rows = news.getView().findViewById(R.id.list_news);
        SwipeRefreshLayout swipe = news.getView().findViewById(R.id.swipeRefreshLayout);
        AppTest.waitFor("the news", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // With the backend stopped, the refresh is expected to fail.
        AppTest.stopBackend();
        try {
            ((SwipeRefreshLayout.OnRefreshListener) news).onRefresh();
            assertTrue(swipe.isRefreshing());
            AppTest.waitFor("the failure", () -> !swipe.isRefreshing());
            // The failure keeps the three rows from the first load.
            assertEquals(3, rows.getAdapter().getCount());

            // a server that never answers fails the same way once the request times out
            try (ServerSocket stalled = AppTest.stalledServer()) {
                ((SwipeRefreshLayout.OnRefreshListener) news).onRefresh();
                // The same rule holds on timeout: the spinner is on at once and turns off after
                // the timeout. try-with-resources closes the socket.
                assertTrue(swipe.isRefreshing());
                AppTest.waitFor("the timeout", () -> !swipe.isRefreshing());
            }
        } finally {
            // Restarting in finally means later tests find the backend even when an assertion
            // fails.
            AppTest.startBackend();
        }
    }

    @Test
    public void aSlowForecastShowsTheWaitDialogUntilTheScreenCloses() throws Exception {
        // Forecast requests now go to a server that never answers.
        AppTest.stopBackend();
        try (ServerSocket stalled = AppTest.stalledServer()) {
            open(2, -1);
            // Within one second the wait dialog has appeared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Destroying the activity must dismiss the dialog it showed.
            controller.pause().stop().destroy();
            assertFalse(dialog.isShowing());
        } finally {
            AppTest.startBackend();
        }
    }

    @Test
    public void postDetailsShowTitleLocalDateAndTextWithoutCaptions() throws Exception {
        // Row 0 of the news list opens the news detail.
        Fragment news = open(5, -1);
        ListView rows = news.getView().findViewById(R.id.list_news);
        AppTest.waitFor("the news", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        rows.performItemClick(null, 0, 0);
        DettaglioNewsActivity detail = AppTest.openStarted(main);
        View root = detail.getWindow().getDecorView();
        // The title and date come from the post, with the date shown in local time.
        assertEquals("Notizia 1", detail.getSupportActionBar().getTitle());
        assertEquals("17 December 2026 08:30", text(root, R.id.txt_data_ora));
        String body = text(root, R.id.txt_testo);
        // The body is plain text: it keeps the bold text, drops captions and has trailing spaces
        // trimmed.
        assertTrue(body, body.startsWith("Notizia 1: testo della rubrica con grassetto"));
        assertFalse(body, body.contains("didascalia"));
        assertFalse(body, body.endsWith(" "));

        // Group 3, child 2 is the analysis rubrica, and its detail follows the same caption rule.
        Fragment analisi = open(3, 2);
        ListView posts = (ListView) AppTest.findFirst(analisi.getView(), ListView.class);
        AppTest.waitFor("the posts", () -> posts.getAdapter() != null);
        posts.performItemClick(null, 0, 0);
        DettaglioMeteoRubricheActivity rubrica = AppTest.openStarted(main);
        assertEquals("Analisi 1", text(rubrica.getWindow().getDecorView(), R.id.txt_stazione_title));
        assertFalse(text(rubrica.getWindow().getDecorView(), R.id.txt_testo).contains("didascalia"));
    }

    @Test
    public void radarAndMapsShowFourTilesThatOpenZoomable() throws Exception {
        // Children 0 to 3 of group 4, each a grid of four tiles.
        String[] titles = {"Radar", "Satellite", "Fulmini", "Mappe sinottiche"};
        for (int i = 0; i < titles.length; i++) {
            Fragment grid = open(4, i);
            assertEquals(titles[i], main.getSupportActionBar().getTitle());
            RecyclerView tiles = grid.getView().findViewById(R.id.rvEmoji);
            assertEquals(4, tiles.getAdapter().getItemCount());
            main.onBackPressed();
        }
        Fragment radar = open(4, 0);
        RecyclerView tiles = radar.getView().findViewById(R.id.rvEmoji);
        // Waits for four laid-out tile views, because getChildAt reads only children that have
        // been laid out.
        AppTest.waitFor("the tiles", () -> tiles.getChildCount() == 4);
        ImageView tileImage = tiles.getChildAt(1).findViewById(R.id.imgSticker);
        AppTest.waitFor("the tile's radar image", () -> tileImage.getDrawable() instanceof BitmapDrawable);
        // Tile 1 passes its RadarMappe in the "radarMappe" extra.
        tiles.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        RadarMappe tile = intent.getParcelableExtra("radarMappe");
        assertEquals("Radar ARPA", tile.getName());
        // The detail is built from the same intent, so it receives that tile.
        DettaglioRadarMappeActivity detail = Robolectric.buildActivity(DettaglioRadarMappeActivity.class, intent).setup().get();
        assertEquals("Radar ARPA", detail.getSupportActionBar().getTitle());
        ImageView shown = detail.findViewById(R.id.imgDisplay);
        // The image is shown in the zoomable custom view.
        assertTrue(shown instanceof it.vallatia.limet.CustomUI.TouchImageView);
        AppTest.waitFor("the radar image", () -> shown.getDrawable() instanceof BitmapDrawable);
        // Home in the action bar finishes the detail.
        detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void impostazioni() throws Exception {
        // Group 6 is settings, where privacy opens its own activity and home closes it.
        Fragment settings = open(6, -1);
        View root = settings.getView();
        root.findViewById(R.id.txt_privacy_policy).performClick();
        PrivacyPolicyActivity privacy = AppTest.openStarted(main);
        privacy.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(privacy.isFinishing());

        root.findViewById(R.id.txt_informazioni).performClick();
        // Info opens a dialog whose content includes the app version string.
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().contains("v 1.5.1"));

        // Share app starts a chooser, and the text of the inner intent holds the store link.
        root.findViewById(R.id.txt_condividi_app).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=it.vallatia.limet"));

        Switch white = root.findViewById(R.id.switch_color_white);
        // The white widget colour is on by default. Turning it off stores black and sends a
        // broadcast to StazioneMeteoLimetWidget.
        assertTrue(white.isChecked());
        white.performClick();
        assertEquals("#000000", MyApplication.myPreferences.getColorWidget());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> i.getComponent().getClassName().equals(StazioneMeteoLimetWidget.class.getName())));

        // Settings opened again from Home shows the switch off, as read back from preferences.
        main.onBackPressed();
        AppTest.waitFor("Home", () -> "Home".equals(main.getSupportActionBar().getTitle().toString()));
        assertFalse(((Switch) open(6, -1).getView().findViewById(R.id.switch_color_white)).isChecked());

        // Contattaci in settings opens the Contatti screen.
        screen().getView().findViewById(R.id.txt_contattaci).performClick();
        AppTest.waitFor("Contatti", () -> screen() instanceof ContattiFragment);
        assertEquals("Contatti", main.getSupportActionBar().getTitle());
    }

    @Test
    public void chiSiamoAndContatti() throws Exception {
        // Group 7 loads its page into a WebView through loadDataWithBaseURL and hides the old
        // layout. More than 100 characters of data shows that real content was loaded.
        Fragment chiSiamo = open(7, -1);
        WebView page = chiSiamo.getView().findViewById(R.id.webview);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, chiSiamo.getView().findViewById(R.id.layout_old).getVisibility());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.length() > 100);

        // In group 8, each icon starts a VIEW intent whose URL begins with the matching link.
        Fragment contatti = open(8, -1);
        String[] links = {"https://www.facebook.com/", "https://www.instagram.com/", "https://www.meteo-association.example/"};
        int[] icons = {R.id.img_facebook, R.id.img_insta, R.id.img_telegram};
        for (int i = 0; i < icons.length; i++) {
            contatti.getView().findViewById(icons[i]).performClick();
            Intent link = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertTrue(link.getDataString().startsWith(links[i]));
        }
    }
}
