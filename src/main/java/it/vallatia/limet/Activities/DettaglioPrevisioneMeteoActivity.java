/*
 * Shows a forecast for the position chosen on the previous screen: a forecast image plus text
 * sections fetched from the backend. The position picks both the image URL and the hour value sent
 * to the backend. While the request runs, a modal progress dialog is shown; either callback closes
 * it. The response's "data" object fills warnings, sky, wind, sea, temperature, situation and
 * date, each independently, and some sections are hidden depending on the position. onCreate must
 * bind views and build the dialog before loadData, which uses both.
 */
package it.vallatia.limet.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import it.vallatia.limet.MyApplication;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DettaglioPrevisioneMeteoActivity extends AppCompatActivity {

    TextView txt_title_previ;
    ImageView touchimageView;

    LinearLayout layout_situazione;
    TextView txt_label_situazione;
    TextView txt_value_situazione;

    TextView txt_label_avvisi;
    TextView txt_value_avvisi;

    TextView txt_cielo_fenomeni;
    TextView txt_value_cielo_fenomeni;

    TextView txt_venti;
    TextView txt_venti_label;

    TextView txt_mari;
    TextView txt_mari_label;

    TextView txt_temperature;
    TextView txt_temperature_value;

    Bundle bundle;

    /**
     * Built once in initDialog and reused; loadData shows it and the two response callbacks
     * dismiss it.
     */
    MaterialDialog.Builder dialogBuilder;
    MaterialDialog dialog;

    /**
     * Stays -1 when the intent has no extras, which falls to the default branch in loadData; with
     * extras but no "pos" key, getInt returns 0.
     */
    int pos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dettaglio_previsione_meteo);

        // show the Up button in the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getDataFromExtras();

        initUI();

        initDialog();

        loadData();

    }

    /**
     * The progress is indeterminate and the dialog cannot be cancelled by the user, so it stays up
     * until a response or error arrives.
     */
    public void initDialog() {
        dialogBuilder = new MaterialDialog.Builder(this)
                .title(R.string.attenzione)
                .content(R.string.elaborazione_in_corso)
                .widgetColorRes(R.color.colorPrimary)
                .cancelable(false)
                .progress(true, 0);

        dialog = dialogBuilder.build();
    }

    public void getDataFromExtras() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            pos = bundle.getInt("pos");
        }
    }


    /**
     * Picks the image URL and hour value from pos, starts the image load, shows the dialog and
     * issues the backend request; the text views are filled later in the callback.
     */
    public void loadData() {

        String url = "";
        String title = getString(R.string.previsioni_lbl);
        // This starting value is replaced in every branch of the switch.
        int ora_selected = 24;

        // the date parameter keeps the image from being served from cache
        switch (pos) {
            // Position 0 shows the 12-hour image but asks the backend for the 24-hour text, the
            // same value as position 1.
            case 0:
                ora_selected = 24;
                url = "https://www.meteo-portal.example/img-previsioni/previsione12.jpg?date=" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                break;
            case 1:
                ora_selected = 24;
                url = "https://www.meteo-portal.example/img-previsioni/previsione24.jpg?date=" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                break;
            case 2:
                ora_selected = 48;
                url = "https://www.meteo-portal.example/img-previsioni/previsione48.jpg?date=" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                break;
            case 3:
                ora_selected = 72;
                url = "https://www.meteo-portal.example/img-previsioni/previsione72.jpg?date=" + new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                break;
            // Any other position, including the -1 start value, leaves url empty and sends -11 to
            // the backend.
            default:
                ora_selected = -11;
                break;
        }

        // Copied into a final local because the anonymous listener can only capture effectively
        // final variables, and ora_selected is assigned in several branches.
        final int finalOra_selected = ora_selected;
        getSupportActionBar().setTitle(title);
        // Until the image arrives, the progress animation drawable is shown; the high priority
        // puts this load ahead of lower-priority Glide requests.
        Glide.with(this)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.progress_animation)
                        .dontAnimate()
                        .centerCrop()
                        .priority(Priority.HIGH)
                        .dontTransform())
                .into(touchimageView);

        // Shown before the request starts, so the screen is blocked during the whole call.
        dialog.show();
        // The backend method gets the hour value plus a success and an error listener.
        BackendMethods.getDettaglioPrevisione(ora_selected, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the body is not valid
                // JSON.
                dialog.dismiss();
                try {
                    // The body must be a JSON object holding a "data" object; if either is
                    // missing, the outer catch prints the trace and no view is changed.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObjData = jsonObject.getJSONObject("data");

                    // Each field is read in its own try, so a missing key leaves only that view
                    // unchanged and the rest still fill.
                    try {
                        String avvisi = jsonObjData.getString("avvisi");
                        txt_value_avvisi.setText(avvisi);
                    } catch (JSONException e) {
                    }

                    try {
                        String cielo = jsonObjData.getString("cielo");
                        txt_value_cielo_fenomeni.setText(cielo);
                    } catch (JSONException e) {

                    }

                    // Position 3, the 72-hour forecast, hides the wind, sea and temperature label
                    // and value pairs; every other position shows them.
                    if (pos == 3) {
                        txt_venti_label.setVisibility(View.GONE);
                        txt_venti.setVisibility(View.GONE);
                        txt_mari_label.setVisibility(View.GONE);
                        txt_mari.setVisibility(View.GONE);
                        txt_temperature.setVisibility(View.GONE);
                        txt_temperature_value.setVisibility(View.GONE);
                    } else {
                        txt_venti_label.setVisibility(View.VISIBLE);
                        txt_venti.setVisibility(View.VISIBLE);
                        txt_mari_label.setVisibility(View.VISIBLE);
                        txt_mari.setVisibility(View.VISIBLE);
                        txt_temperature.setVisibility(View.VISIBLE);
                        txt_temperature_value.setVisibility(View.VISIBLE);
                    }

                    try {
                        String venti = jsonObjData.getString("venti");
                        txt_venti_label.setText(venti);
                    } catch (JSONException e) {

                    }

                    try {
                        String mari = jsonObjData.getString("mari");
                        txt_mari_label.setText(mari);
                    } catch (JSONException e) {

                    }

                    try {
                        String temperature = jsonObjData.getString("temperature");
                        txt_temperature_value.setText(temperature);
                    } catch (JSONException e) {

                    }

                    // The situation block appears only for hour 24, that is positions 0 and 1, and
                    // only when the key is present; otherwise the whole layout is hidden.
                    if (finalOra_selected == 24) {
                        try {
                            String situazione = jsonObjData.getString("situazione");
                            layout_situazione.setVisibility(View.VISIBLE);
                            txt_value_situazione.setText(situazione);
                        } catch (JSONException e) {
                            layout_situazione.setVisibility(View.GONE);
                        }
                    } else {
                        layout_situazione.setVisibility(View.GONE);
                    }

                    // A missing "data" key hides the title. When present, it is parsed as yyyyMMdd
                    // and shown as full weekday, two-digit day, full month name and year in the
                    // default locale; if parsing fails, the title stays visible with its previous
                    // text.
                    try {
                        String data = jsonObjData.getString("data");
                        if (data != null) {
                            txt_title_previ.setVisibility(View.VISIBLE);
                            try {
                                SimpleDateFormat formatter = new SimpleDateFormat("EEEE dd MMMM yyyy");
                                txt_title_previ.setText(formatter.format(new SimpleDateFormat("yyyyMMdd").parse(data)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        txt_title_previ.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // On a network or server error, only the dialog is closed; the text views keep their
            // layout content.
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Labels get the bold font and values the regular one. All lookups after the title are made
     * inside the block guarded by the application object.
     */
    public void initUI() {
        txt_title_previ = findViewById(R.id.txt_title_previ);
        MyApplication my = (MyApplication) getApplicationContext();
        if (my != null) {
            txt_title_previ.setTypeface(my.getRaleway_bold());

            touchimageView = findViewById(R.id.touchimageView);

            layout_situazione = findViewById(R.id.layout_situazione);
            txt_label_situazione = findViewById(R.id.txt_label_situazione);
            txt_label_situazione.setTypeface(my.getRaleway_bold());
            txt_value_situazione = findViewById(R.id.txt_value_situazione);
            txt_value_situazione.setTypeface(my.getRaleway_regular());

            txt_label_avvisi = findViewById(R.id.txt_label_avvisi);
            txt_label_avvisi.setTypeface(my.getRaleway_bold());
            txt_value_avvisi = findViewById(R.id.txt_value_avvisi);
            txt_value_avvisi.setTypeface(my.getRaleway_regular());

            txt_cielo_fenomeni = findViewById(R.id.txt_cielo_fenomeni);
            txt_cielo_fenomeni.setTypeface(my.getRaleway_bold());
            txt_value_cielo_fenomeni = findViewById(R.id.txt_value_cielo_fenomeni);
            txt_value_cielo_fenomeni.setTypeface(my.getRaleway_regular());

            txt_venti = findViewById(R.id.txt_venti);
            txt_venti.setTypeface(my.getRaleway_bold());
            // txt_venti_label is bound to the wind value view, as are txt_mari_label and
            // txt_temperature_value to their value views, so the response text lands in these
            // fields.
            txt_venti_label = findViewById(R.id.txt_value_venti);
            txt_venti_label.setTypeface(my.getRaleway_regular());

            txt_mari = findViewById(R.id.txt_mari);
            txt_mari.setTypeface(my.getRaleway_bold());
            txt_mari_label = findViewById(R.id.txt_value_mari);
            txt_mari_label.setTypeface(my.getRaleway_regular());

            txt_temperature = findViewById(R.id.txt_temperature);
            txt_temperature.setTypeface(my.getRaleway_bold());
            txt_temperature_value = findViewById(R.id.txt_temperature_value);
            txt_temperature_value.setTypeface(my.getRaleway_regular());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The Up arrow finishes the activity and returns true; other items are handled by the
        // superclass.
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
