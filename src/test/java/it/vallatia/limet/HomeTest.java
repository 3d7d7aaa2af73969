/*
 * Robolectric tests for the home screen of MainActivity: picking, showing and resetting a
 * favourite station, the favourite webcam, and the live-post list, top banner, slider and shortcut
 * image. setUp builds one ActivityController per test, and tests call pause and then resume on it
 * so the home screen rereads preferences after a choice is saved. Dialogs are answered through
 * answer, which clicks a button on the latest MaterialDialog, and readings are compared through
 * text. Favourites and webcams are stored in MyApplication.myPreferences as bracketed id lists
 * such as [101] or [].
 */
package it.vallatia.limet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import it.vallatia.limet.Activities.DettaglioMeteoRubricheActivity;
import it.vallatia.limet.Activities.DettaglioStazioneMeteoActivity;
import it.vallatia.limet.Activities.ListaStazioniActivity;
import it.vallatia.limet.Activities.MainActivity;
import it.vallatia.limet.Fragments.PrevisioniFragment;
import it.vallatia.limet.Fragments.ReteOsservativaFragment;
import it.vallatia.limet.Model.Stazioni;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Kept so that tests can drive the lifecycle; main is the activity it controls.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTest.startBackend();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Relies on ShadowDialog tracking the most recently shown dialog, so it must be called right
     * after the click that opens the confirm dialog. The cast fails if that dialog is not a
     * MaterialDialog.
     */
    static void answer(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
    }

    /**
     * Reads a TextView by id from the main activity's current layout. A missing view gives a
     * NullPointerException, and a view of another type gives a ClassCastException.
     */
    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void setShowAndResetTheFavouriteStation() throws Exception {
        // The prompt to set a station shows while no favourite is stored.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_imposta_stazione).getVisibility());
        main.findViewById(R.id.btn_imposta_stazione).performClick();
        // openStarted returns the activity that main started, here the station list.
        ListaStazioniActivity list = AppTest.openStarted(main);
        ListView rows = list.findViewById(R.id.list_stazioni);
        // The adapter is set only once the stations arrive.
        AppTest.waitFor("the stations", () -> rows.getAdapter() != null);
        // Row 2 is expected to be station 101, as the checks after resume confirm.
        rows.performItemClick(null, 2, 2);
        answer(DialogAction.POSITIVE);
        // Confirming the choice finishes the list activity.
        assertTrue(list.isFinishing());

        // Pausing and resuming lets onResume pick up the new favourite from preferences.
        controller.pause().resume();
        // Waits on the station name, because the readings arrive together with the station's data.
        AppTest.waitFor("the station's readings", () -> text(R.id.txt_nome_stazione).equals("Genova Centro (GE)"));
        assertEquals(View.GONE, main.findViewById(R.id.linear_imposta_stazione).getVisibility());
        assertEquals("17/12/2026 14:30", text(R.id.txt_ultimo_agg));
        // Each reading carries its unit: temperatures have no space before °C, while humidity,
        // rain, pressure and wind have a space before the unit.
        assertEquals("12.4°C", text(R.id.txt_tempattuale));
        assertEquals("8.2°C", text(R.id.txt_tmp_min));
        assertEquals("15.5°C", text(R.id.txt_tmp_max));
        assertEquals("71 %", text(R.id.txt_umidita));
        assertEquals("2.4 mm", text(R.id.txt_pioggia_giorno));
        assertEquals("1016.3 hPa", text(R.id.txt_pressione_attuale));
        assertEquals("8.2 Km/h", text(R.id.txt_vento_attuale));

        // The detail activity receives the favourite station in the "stazione" parcelable extra.
        main.findViewById(R.id.btn_tutti_i_dati).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DettaglioStazioneMeteoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.<Stazioni>getParcelableExtra("stazione").getIdStazioni());

        // Reset asks for confirmation first. NEGATIVE keeps the list, and POSITIVE empties it,
        // brings back the prompt and hides the readings.
        main.findViewById(R.id.btn_resetta).performClick();
        answer(DialogAction.NEGATIVE);
        assertEquals("[101]", MyApplication.myPreferences.getPreferiti());
        main.findViewById(R.id.btn_resetta).performClick();
        answer(DialogAction.POSITIVE);
        assertEquals("[]", MyApplication.myPreferences.getPreferiti());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_imposta_stazione).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_dati_meteo).getVisibility());
    }

    @Test
    public void theFavouriteWebcamShowsItsImageAndOpensTheStation() throws Exception {
        // With no webcam set, the button starts the list with the "webcam" flag set to true.
        main.findViewById(R.id.btn_imposta_webcam).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("webcam", false));
        // Stores webcam 101 directly instead of going through the list, then resumes so the screen
        // reads it.
        MyApplication.myPreferences.setWebcams("[101]");
        controller.pause().resume();
        ImageView image = main.findViewById(R.id.img_webcam_selected);
        // Polls until a bitmap has been loaded into the view.
        AppTest.waitFor("the webcam image", () -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals("Genova Centro (GE)", text(R.id.txt_nome_stazionwebcam));
        // Tapping the image opens the station the webcam belongs to.
        image.performClick();
        assertEquals(101, shadowOf(main).getNextStartedActivity().<Stazioni>getParcelableExtra("stazione").getIdStazioni());

        main.findViewById(R.id.btn_resetta_webcam).performClick();
        answer(DialogAction.POSITIVE);
        assertEquals("[]", MyApplication.myPreferences.getWebCams());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_imposta_webcam).getVisibility());
    }

    @Test
    public void sliderDirettaMeteoBannerAndNetworkImage() throws Exception {
        // The live list is expected to fill with three posts, and row 1 opens the rubrica detail.
        ListView diretta = main.findViewById(R.id.list_meteo_live);
        AppTest.waitFor("the live posts", () -> diretta.getAdapter() != null && diretta.getAdapter().getCount() == 3);
        diretta.performItemClick(null, 1, 1);
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(DettaglioMeteoRubricheActivity.class.getName(), post.getComponent().getClassName());

        // The top banner starts a browser intent, and only the start of its URL is checked.
        main.findViewById(R.id.img_banner_top).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://www.paypal.com/"));

        // The slider view wraps a ViewPager as its first child, and the pager holds four slides.
        ViewPager slides = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_slider1)).getChildAt(0);
        assertEquals(4, slides.getAdapter().getCount());
        // Jumps without animation, so the page's left edge lands at once on the position times the
        // pager width.
        slides.setCurrentItem(2, false);
        // slideAt finds a child by its left edge, so the test waits until the page has been laid
        // out at that spot.
        AppTest.waitFor("slide 2", () -> slideAt(slides, 2) != null);
        AppTest.waitFor("slide 2's forecast picture", () -> ((ImageView) slideAt(slides, 2)).getDrawable() instanceof BitmapDrawable);
        // Tapping slide 2 opens Previsioni on the same page index.
        slideAt(slides, 2).performClick();
        AppTest.waitFor("Previsioni", () -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PrevisioniFragment);
        ViewPager pages = main.findViewById(R.id.viewpagerPrevisioni);
        AppTest.waitFor("page 2", () -> pages != null && pages.getCurrentItem() == 2);

        // Back returns to Home, whose network image then opens the observation network screen.
        main.onBackPressed();
        AppTest.waitFor("Home", () -> main.findViewById(R.id.img_rete_limet) != null);
        main.findViewById(R.id.img_rete_limet).performClick();
        AppTest.waitFor("Rete osservativa", () -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ReteOsservativaFragment);
    }

    /**
     * Returns the child whose left edge equals the position times the pager width, or null when
     * the pager is not yet measured or no child sits there. For example, width 480 and position 2
     * match a child at left 960.
     */
    static View slideAt(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // A width of 0 would make every position match a child at left 0, so unmeasured pagers
            // are skipped.
            if (pager.getWidth() > 0 && child.getLeft() == position * pager.getWidth()) {
                return child;
            }
        }
        return null;
    }
}
