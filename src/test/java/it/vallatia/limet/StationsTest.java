/*
 * Robolectric tests of the station screens and the Stazioni model. Opened for choosing a webcam,
 * the list activity shows only active stations sorted by name, filters them from its search field
 * and saves the chosen station after a confirmation dialog. The detail activity formats each
 * reading from a Stazioni built out of the JSON files under stubs/backend/data/stazioni, for both
 * the new layout (101) and the old one (102). stationRules checks the model directly: layout
 * detection, date forms, the marker for missing readings, wind direction names and the active
 * flag.
 */
package it.vallatia.limet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.vallatia.limet.Activities.DettaglioStazioneMeteoActivity;
import it.vallatia.limet.Activities.FullScreenImageViewActivity;
import it.vallatia.limet.Activities.ListaStazioniActivity;
import it.vallatia.limet.Adapter.AdapterStazioneList;
import it.vallatia.limet.Model.Stazioni;
import it.vallatia.limet.Widget.WebCamLimetWidget;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {

    @Before
    public void setUp() throws Exception {
        AppTest.startBackend();
    }

    /**
     * Builds a Stazioni straight from the JSON file for the given id, read as UTF-8. Here 101 is a
     * station in the new layout, 102 one in the old layout and 103 an inactive one.
     */
    static Stazioni station(int id) throws Exception {
        return new Stazioni(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data/stazioni/" + id + ".json")), "UTF-8")));
    }

    /**
     * Reads the names through the adapter, so the result is what the list shows after the latest
     * filter, in display order.
     */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((Stazioni) list.getAdapter().getItem(i)).getStazione());
        }
        return out;
    }

    @Test
    public void theListFiltersAndSavesTheChosenWebcam() throws Exception {
        // With the "webcam" extra set to true, the choice is saved to the webcam preference and
        // not the favourites, as the assertions after the dialog show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListaStazioniActivity.class).putExtra("webcam", true);
        ListaStazioniActivity list = Robolectric.buildActivity(ListaStazioniActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.list_stazioni);
        // The adapter is set only once the stations have loaded, so the test waits for it before
        // reading any rows.
        AppTest.waitFor("the stations", () -> rows.getAdapter() != null);
        // the offline station (contr 0) is left out; the rest sorted by name
        assertEquals(List.of("Albenga", "Arenzano", "Genova Centro"), names(rows));

        // each query searches the whole list, not the last result
        AdapterStazioneList adapter = (AdapterStazioneList) rows.getAdapter();
        // Worked example: "gen" leaves only Genova Centro, and "en" must then give all three,
        // since Albenga, Arenzano and Genova Centro each contain it. A filter that started from
        // the last result would stay at one row.
        adapter.getFilter().filter("gen");
        AppTest.waitFor("the narrow filter", () -> names(rows).equals(List.of("Genova Centro")));
        adapter.getFilter().filter("en");
        AppTest.waitFor("the wider filter", () -> names(rows).size() == 3);

        EditText search = list.findViewById(R.id.edit_cerca);
        // Typing in the search field filters as well, and the uppercase "GEN" still matching shows
        // that the match ignores case.
        search.setText("GEN");
        AppTest.waitFor("the filter", () -> names(rows).equals(List.of("Genova Centro")));
        rows.performItemClick(null, 0, 0);
        // Declining the dialog saves nothing and keeps the list open, so the same row can be
        // chosen again below.
        HomeTest.answer(DialogAction.NEGATIVE);
        assertFalse(list.isFinishing());
        assertEquals("[]", MyApplication.myPreferences.getWebCams());

        rows.performItemClick(null, 0, 0);
        // Accepting saves the id as a one-element JSON array and leaves the favourites alone. It
        // also closes the list and sends its first broadcast to the webcam widget provider.
        HomeTest.answer(DialogAction.POSITIVE);
        assertEquals("[101]", MyApplication.myPreferences.getWebCams());
        assertEquals("[]", MyApplication.myPreferences.getPreferiti());
        assertTrue(list.isFinishing());
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(WebCamLimetWidget.class.getName(), update.getComponent().getClassName());

        // Clearing the text brings back the full list of three.
        search.setText("");
        AppTest.waitFor("all stations", () -> names(rows).size() == 3);
    }

    String text(DettaglioStazioneMeteoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailShowsEveryReadingAndOpensTheWebcam() throws Exception {
        // The station is passed in the "stazione" extra, which is where the detail screen reads it
        // from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DettaglioStazioneMeteoActivity.class).putExtra("stazione", station(101));
        DettaglioStazioneMeteoActivity a = Robolectric.buildActivity(DettaglioStazioneMeteoActivity.class, intent).setup().get();
        assertEquals("Genova Centro", a.getSupportActionBar().getTitle());
        assertEquals("20mt s.l.m", text(a, R.id.txt_altitudine));
        assertEquals("Attuale: 12.4 °C", text(a, R.id.txt_temperatura));
        assertEquals("Massima: 15.5°C alle 13:10", text(a, R.id.txt_temperatura_max));
        assertEquals("Minima: 8.2°C alle 06:40", text(a, R.id.txt_temperatura_min));
        assertEquals("Massima: 86 % alle 05:20", text(a, R.id.txt_umidita_max));
        assertEquals("Minima: 1013.9 hPa alle 03:00", text(a, R.id.txt_pressione_min));
        assertEquals("Cumulata anno: 815.0 mm", text(a, R.id.txt_pioggia_anno));
        assertEquals("Velocità attuale: 8.2 Km/h SSW", text(a, R.id.txt_velocita));
        assertEquals("Raffica massima oggi: 28.7 Km/h S alle 11:45", text(a, R.id.txt_velocita_massima));

        // Tapping the webcam image opens the full-screen viewer, with the image path built from
        // station id 101 in the "path" extra.
        a.findViewById(R.id.img_webcam).performClick();
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(FullScreenImageViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("http://www.weather-service.example/webcam/101.png", full.getStringExtra("path"));
    }

    @Test
    public void theDetailReadsTheOldLayoutAndClosesWithoutAStation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DettaglioStazioneMeteoActivity.class).putExtra("stazione", station(102));
        DettaglioStazioneMeteoActivity a = Robolectric.buildActivity(DettaglioStazioneMeteoActivity.class, intent).setup().get();
        // The old layout has no altitude or maximum pressure, and those fields stay empty rather
        // than showing a value.
        assertEquals("", text(a, R.id.txt_altitudine));
        assertEquals("Attuale: 14.1 °C", text(a, R.id.txt_temperatura));
        assertEquals("Attuale: 65 %", text(a, R.id.txt_umidita));
        assertEquals("Massima: 16.5°C alle 13:40", text(a, R.id.txt_temperatura_max));
        assertEquals("Velocità attuale: 5.0 Km/h E", text(a, R.id.txt_velocita));
        assertEquals("Raffica massima oggi: 20.0 Km/h SW alle 12:15", text(a, R.id.txt_velocita_massima));
        assertEquals("", text(a, R.id.txt_presisone_max));

        // as on a device, a screen that finishes in onCreate is not resumed
        assertTrue(Robolectric.buildActivity(DettaglioStazioneMeteoActivity.class).create().get().isFinishing());
    }

    @Test
    public void stationRules() throws Exception {
        Stazioni nuova = station(101);
        Stazioni vecchia = station(102);
        assertTrue(nuova.isNew());
        assertFalse(vecchia.isNew());
        // the two date forms: dd/MM/yyyy and dd/MM/yy
        assertEquals("17/12/2026 14:30", nuova.getLastUpdateStazione());
        assertEquals("17/12/2026 14:20", vecchia.getLastUpdateStazione());
        // readings the old layout lacks are the -9999 marker, or null with their time
        assertEquals(-9999f, vecchia.windChillAttuale(), 0f);
        assertEquals(-9999f, vecchia.dewPointAttuale(), 0f);
        assertNull(vecchia.umiditaMaxWithDate());
        // In the new layout the wind chill of 101 reads 10.9, and the old layout still gives an
        // annual total of 640.
        assertEquals(10.9f, nuova.windChillAttuale(), 0.001f);
        assertEquals(640.0f, vecchia.cumulataAnnuale(), 0.001f);
        // an unreadable line in the new layout is the marker too
        nuova.setDatireal(nuova.getDatireal().replace("71\r\n", "n/d\r\n"));
        assertEquals(-9999f, nuova.umiditaAttuale(), 0f);
        // the compass points, with their rounded bounds
        assertEquals("N", nuova.convertiVento(10));
        assertEquals("NNE", nuova.convertiVento(11));
        assertEquals("SSW", nuova.convertiVento(200));
        assertEquals("NNW", nuova.convertiVento(348));
        assertEquals("N", nuova.convertiVento(349));
        assertEquals("N", nuova.convertiVento(-5));
        // Station 103 is the inactive one, so isStazioneActive separates it from 101.
        assertTrue(nuova.isStazioneActive());
        assertFalse(station(103).isStazioneActive());
    }
}
