/*
 * Shows one post handed over in the launching intent as a parcelable: its title, date and time,
 * HTML body and header image. onCreate reads the post first, then binds the views, then fills
 * them, so loadData can rely on both being set. With no extras or no post, the views keep what the
 * layout gives them. The Up arrow in the action bar closes the screen.
 */
package it.vallatia.limet.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import it.vallatia.limet.Model.MeteoRubriche;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.R;
import it.vallatia.limet.Utility.DateUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class DettaglioMeteoRubricheActivity extends AppCompatActivity {

    TextView txt_stazione_title;
    TextView txt_data_ora;
    ImageView img_dettaglio;
    HtmlTextView txt_testo;

    /**
     * Read from the "meteoRubrica" extra; stays null when the intent carries no extras, and
     * loadData then does nothing.
     */
    MeteoRubriche meteoRubriche;

    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dettaglio_meteorubriche);

        // show the Up button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getDataFromExtras();

        initUI();

        loadData();
    }

    public void initUI(){
        txt_stazione_title = findViewById(R.id.txt_stazione_title);
        txt_data_ora = findViewById(R.id.txt_data_ora);
        img_dettaglio = findViewById(R.id.img_dettaglio);
        txt_testo = findViewById(R.id.txt_testo);

    }

    public void getDataFromExtras() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            meteoRubriche = bundle.getParcelable("meteoRubrica");
        }
    }

    /**
     * Each part is filled only when its source field is non-null, so a post that lacks a field
     * leaves that view as laid out.
     */
    public void loadData() {
        if (meteoRubriche != null) {

            if (meteoRubriche.getPost_title() != null) {
                getSupportActionBar().setTitle(meteoRubriche.getPost_title());
                txt_stazione_title.setText(meteoRubriche.getPost_title());
            }

            // parseDate runs here as a guard and again below for the value, so only a date it can
            // parse reaches the label.
            if (DateUtility.parseDate(meteoRubriche.getPost_date_gmt()) != null) {
                TimeZone mTimeZone = TimeZone.getDefault();
                // Two-digit day, full month name, four-digit year and 24-hour time.
                SimpleDateFormat dt1 = new SimpleDateFormat("dd MMMM yyyy HH:mm");
                dt1.setTimeZone(mTimeZone);
                Date dataCorrente = DateUtility.parseDate(meteoRubriche.getPost_date_gmt());
                Calendar calendar = Calendar.getInstance();
                // The offset added is the device zone's at the post's date. For example, GMT 10:00
                // in Italy shows as 12:00 for a post of summer time and as 11:00 otherwise. Month
                // names follow the default locale.
                calendar.setTime(dataCorrente);
                // shift the GMT date by the zone's offset at that date
                calendar.add(Calendar.MILLISECOND, mTimeZone.getOffset(dataCorrente.getTime()));
                Log.e("DT", dataCorrente.toString());
                txt_data_ora.setText(dt1.format(calendar.getTime()));
            }

            // Both patterns work within one line, since . does not cross line breaks: "a [caption
            // id=1]pic[/caption] b" becomes "a  b", and an img tag is cut from "<img src" to the
            // last "/>" on its line.
            if (meteoRubriche.getPost_content() != null) {
                // strip caption blocks and inline images from the post
                String html = meteoRubriche.getPost_content().replaceAll("\\[caption.*?\\].*\\[.caption\\]", "").replaceAll("<img src.*?.*/>", "");

                // The getter fetches remote images still referenced in the HTML and draws them
                // into txt_testo, compressed because of enableCompressImage.
                HtmlHttpImageGetter imageGetter = new HtmlHttpImageGetter(txt_testo);
                txt_testo.setRemoveTrailingWhiteSpace(true);
                imageGetter.enableCompressImage(true);
                txt_testo.setHtml(html, imageGetter);
            }

            // The cast needs the app's Application class to be MyApplication; otherwise it throws
            // before any font is set.
            MyApplication my = (MyApplication) getApplicationContext();
            if (my != null) {
                txt_stazione_title.setTypeface(my.getRaleway_bold());
                txt_data_ora.setTypeface(my.getRaleway_regular());
                txt_testo.setTypeface(my.getRaleway_regular());
            }

            // The image field is a path under the site's uploads folder. Glide loads it
            // asynchronously, and the view is hidden when there is no path so it takes no space.
            if (meteoRubriche.getImg() != null) {
                img_dettaglio.setVisibility(View.VISIBLE);
                Glide.with(this).load("https://www.meteo-portal.example/wp-content/uploads/"+meteoRubriche.getImg()).into(img_dettaglio);
            } else {
                img_dettaglio.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The Up arrow ends this activity and returns true to mark the event handled; any other
        // item goes to the superclass.
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
