/*
 * Plain rule tests for date parsing, post dates shown in different time zones, forecast date
 * labels and post text truncation. Two tests change the JVM default TimeZone, and restoreZone puts
 * back the zone captured when the test instance was made, so other tests see the original default.
 */
package it.vallatia.limet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.vallatia.limet.Adapter.AdapterNewsList;
import it.vallatia.limet.Model.News;
import it.vallatia.limet.Model.Previsione;
import it.vallatia.limet.Utility.DateUtility;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Captured for each test instance, before any test changes the default.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void postDatesParseOrGiveNull() {
        // The old Date constructor counts years from 1900 and months from zero. Only the dash form
        // with seconds parses; the slash form, the empty string and null all give null.
        assertEquals(new Date(126, 11, 17, 7, 30, 5), DateUtility.parseDate("2026-12-17 07:30:05"));
        assertNull(DateUtility.parseDate("17/12/2026 07:30"));
        assertNull(DateUtility.parseDate(""));
        assertNull(DateUtility.parseDate(null));
    }

    /**
     * Sets the default zone, renders one post through AdapterNewsList, and returns its date text.
     * The post's GMT time is shown in the default zone.
     */
    String shownDate(String zoneId) throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone(zoneId));
        List<News> posts = new ArrayList<>();
        posts.add(new News(new JSONObject().put("post_date_gmt", "2026-07-02 09:00:00").put("post_content", "x").put("post_title", "t")));
        View row = new AdapterNewsList(RuntimeEnvironment.getApplication(), (ArrayList<News>) posts)
                .getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) row.findViewById(R.id.txt_data)).getText().toString();
    }

    @Test
    public void postTimesShiftByTheZonesOffsetAtThePostsDate() throws Exception {
        // UTC shows the stored GMT time unchanged, while Rome adds two hours, from 09:00 to 11:00.
        assertEquals("02 July 2026 09:00", shownDate("UTC"));
        // a summer post shows in summer time whatever the date today
        assertEquals("02 July 2026 11:00", shownDate("Europe/Rome"));
    }

    @Test
    public void forecastDatesNameTheHalfDayOnlyForTheFirstTwoPages() throws Exception {
        JSONObject day = new JSONObject().put("data", "20261217").put("cielo", "Sereno");
        // The second constructor argument is the page. Pages 0 and 1 append the half-day range,
        // while page 2 and the one-argument form do not. An unparseable data value gives null.
        assertEquals("Thursday 17 December 2026 (h 0 - 12)", new Previsione(day, 0).getData());
        assertEquals("Thursday 17 December 2026 (h 12 - 24)", new Previsione(day, 1).getData());
        assertEquals("Thursday 17 December 2026", new Previsione(day, 2).getData());
        assertEquals("Thursday 17 December 2026", new Previsione(day).getData());
        assertNull(new Previsione(new JSONObject().put("data", "domani"), 0).getData());
    }

    @Test
    public void longPostTextsAreCutAt200Characters() {
        // Builds a string of 250 'a' characters.
        String text = new String(new char[250]).replace('\0', 'a');
        // A cut at 200 plus "..." gives 203 characters, and text within the limit comes back
        // unchanged.
        assertEquals(203, AdapterNewsList.truncate(text, 200).length());
        assertEquals("breve", AdapterNewsList.truncate("breve", 200));
    }
}
