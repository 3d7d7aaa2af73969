/*
 * Shows the detail view for the 48 forecast. onCreateView reads the slot position, binds the views
 * ending in _48, builds a progress dialog and calls loadData. loadData downloads the forecast
 * image with a cache-busting timestamp and asks the backend for forecast 48. The "data" object of
 * the reply fills the text views and a new Previsione. A handler check 800 ms later shows the
 * dialog only while response_received is still false. The success and error listeners set that
 * flag, and onDestroyView sets it too, so a late check cannot open the dialog.
 */
package it.vallatia.limet.Fragments.PrevisioneChild;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import it.vallatia.limet.Model.Previsione;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DettaglioPrevisione48Fragment extends Fragment implements View.OnClickListener {

    View parent_view;
    MaterialDialog dialog;
    MaterialDialog.Builder dialogBuilder;
    ImageView touchimageView;
    Previsione previsione;
    LinearLayout layout_situazione;
    TextView txt_title_previ;
    TextView txt_value_situazione;
    TextView txt_value_avvisi;
    TextView txt_value_cielo_fenomeni;
    TextView txt_venti_label;
    TextView txt_mari_label;
    TextView txt_temperature_value;
    TextView txt_label_situazione;
    TextView txt_label_avvisi;
    TextView txt_cielo_fenomeni;
    TextView txt_venti;
    TextView txt_mari;
    TextView txt_temperature;
    /**
     * Set from the "position" argument, -1 before that. It selects the title suffix: 0 for the
     * morning half, 1 for the afternoon half, and no suffix for any other value.
     */
    int pos = -1;
    /**
     * Written by both listeners and by onDestroyView, and read by the delayed dialog check.
     */
    boolean response_received = false;

    /**
     * Stores pos in an arguments bundle so the index is still available when the framework
     * recreates the fragment.
     */
    public static Fragment newInstance(Activity context, int pos ) {
        Bundle b = new Bundle();
        b.putInt("position", pos);
        return Fragment.instantiate(context, DettaglioPrevisione48Fragment.class.getName(), b);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parent_view = inflater.inflate(R.layout.fragment_dettaglio_previsione_meteo48, container, false);

        // Only works when the fragment was made by newInstance. Otherwise getArguments returns
        // null and this line throws.
        pos = getArguments().getInt("position");
        // The order matters: loadData and its listeners use the views bound by initUI and the
        // dialog built by initDialog.
        initUI();
        initDialog();
        loadData();


        return parent_view;
    }

    public void initDialog() {
        // The dialog cannot be cancelled by the user and is only closed by the listeners or by
        // onDestroyView.
        dialogBuilder = new MaterialDialog.Builder(getActivity())
                .title(R.string.attenzione)
                .content(R.string.elaborazione_in_corso)
                .widgetColorRes(R.color.colorPrimary)
                .cancelable(false)
                .progress(true, 0);
        dialog = dialogBuilder.build();
    }

    /**
     * Stays null until onResponse has parsed a valid body.
     */
    public Previsione getPrevisione() {
        return previsione;
    }

    public void setPrevisione(Previsione previsione) {
        this.previsione = previsione;
    }


    public void loadData() {
        String path = "https://www.weather-service.example/img-previsioni/" + "previsione"+48+".jpg";
        // A fresh timestamp per call gives a URL that differs from any earlier one unless both
        // calls fall in the same second.
        String date = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
        // the timestamp query forces a fresh download of the image
        String image_name = path + "?date=" + date;

        // Loaded at high priority with the progress animation as placeholder, separately from the
        // JSON request.
        Glide.with(this).load(image_name)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.progress_animation)
                        .dontAnimate()
                        .centerCrop()
                        .priority(Priority.HIGH)
                        .dontTransform())
                .into(touchimageView);

        // Cleared for this load, so the flag left true by a previous request or view does not hide
        // the new dialog.
        response_received = false;
        // Runs on the main looper after 800 ms. The dialog appears only if the activity is still
        // attached, no reply has come and the fragment is visible to the user. A reply after 300
        // ms means no dialog; a reply after 3 s leaves it open from 800 ms until dismissal.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!response_received && getUserVisibleHint()) {
                                dialog.show();
                            }
                        }
                    });
                }
            } /* end run */
        }, 800);

        BackendMethods.getDettaglioPrevisione(48, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Flagged before parsing, so even a body that fails to parse keeps the delayed
                // check from opening the dialog.
                response_received = true;
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");

                    // Overwrites the previous Previsione with one built from this "data" object
                    // and the slot index.
                    setPrevisione(new Previsione(data, pos));

                    // Each of these blocks fills one view. When its key is missing, getString
                    // throws, the empty catch ignores it, and that view keeps its current text.
                    try {
                        String avvisi = data.getString("avvisi");
                        txt_value_avvisi.setText(avvisi);
                    } catch (JSONException e) {

                    }

                    try {
                        String cielo = data.getString("cielo");
                        txt_value_cielo_fenomeni.setText(cielo);
                    } catch (JSONException e) {

                    }

                    try {
                        String venti = data.getString("venti");
                        txt_venti_label.setText(venti);
                    } catch (JSONException e) {

                    }

                    try {
                        String mari = data.getString("mari");
                        txt_mari_label.setText(mari);
                    } catch (JSONException e) {

                    }

                    try {
                        String temperature = data.getString("temperature");
                        txt_temperature_value.setText(temperature);
                    } catch (JSONException e) {

                    }


                    // This comparison is always false. The situation block is therefore hidden on
                    // every response, and "situazione" is never read.
                    if (48 == 24) {
                        try {
                            String situazione = data.getString("situazione");
                            layout_situazione.setVisibility(View.VISIBLE);
                            txt_value_situazione.setText(situazione);
                        } catch (JSONException e) {
                            layout_situazione.setVisibility(View.GONE);
                        }
                    } else {
                        layout_situazione.setVisibility(View.GONE);
                    }

                    try {
                        // A missing "data" key throws and the catch below hides the title. When
                        // the key is present, the title is made visible before the date is parsed.
                        String data_prev = data.getString("data");
                        if (data_prev != null) {
                            txt_title_previ.setVisibility(View.VISIBLE);
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM yyyy");
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                                // Parses yyyyMMdd and formats it as the full weekday, the day, the
                                // full month name and the year in the device locale. The hour
                                // range is then appended for positions 0 and 1.
                                String data_formatted = sdf.format(sdf2.parse(data_prev));
                                if (data_formatted != null) {
                                    if (pos == 0) {
                                        data_formatted += " (h 0 - 12)";
                                    } else if (pos == 1) {
                                        data_formatted += " (h 12 - 24)";
                                    }
                                    txt_title_previ.setText(data_formatted);
                                }
                            } catch (ParseException e) {
                                // An unparseable date leaves the title visible with whatever text
                                // it already had.
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        txt_title_previ.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks a "data" object, only logs here.
                    // Control still reaches the dismiss below.
                    e.printStackTrace();
                }

                // Reached after every parse outcome, so the dialog never stays open after a reply.
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is closed and the title reports that the forecast
                // is not available. Other views keep their earlier content.
                dialog.dismiss();
                txt_title_previ.setText(R.string.previsione_non_disponibile);
                response_received = true;
            }
        });
    }


    /**
     * The dialog belongs to this view's activity: it is closed with the view, so its window does
     * not outlive the activity, and the delayed check no longer opens it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps a delayed check that is still pending from opening the dialog once this view is
        // destroyed.
        response_received = true;
        dialog.dismiss();
    }

    public void initUI() {
        // Casts the application context to MyApplication, which throws for any other application
        // class. Labels get bold Raleway and values get regular Raleway.
        MyApplication app = (MyApplication) getActivity().getApplicationContext();

        if (app != null) {

            txt_title_previ = parent_view.findViewById(R.id.txt_title_previ_48);
            txt_title_previ.setTypeface(app.getRaleway_bold());

            touchimageView = parent_view.findViewById(R.id.touchimageView_48);

            layout_situazione = parent_view.findViewById(R.id.layout_situazione_48);
            txt_label_situazione = parent_view.findViewById(R.id.txt_label_situazione_48);
            txt_label_situazione.setTypeface(app.getRaleway_bold());
            txt_value_situazione = parent_view.findViewById(R.id.txt_value_situazione_48);
            txt_value_situazione.setTypeface(app.getRaleway_regular());
            txt_label_avvisi = parent_view.findViewById(R.id.txt_label_avvisi_48);
            txt_label_avvisi.setTypeface(app.getRaleway_bold());
            txt_value_avvisi = parent_view.findViewById(R.id.txt_value_avvisi_48);
            txt_value_avvisi.setTypeface(app.getRaleway_regular());
            txt_cielo_fenomeni = parent_view.findViewById(R.id.txt_cielo_fenomeni_48);
            txt_cielo_fenomeni.setTypeface(app.getRaleway_bold());
            txt_value_cielo_fenomeni = parent_view.findViewById(R.id.txt_value_cielo_fenomeni_48);
            txt_value_cielo_fenomeni.setTypeface(app.getRaleway_regular());
            txt_venti = parent_view.findViewById(R.id.txt_venti_48);
            txt_venti.setTypeface(app.getRaleway_bold());
            txt_venti_label= parent_view.findViewById(R.id.txt_value_venti_48);
            txt_venti_label.setTypeface(app.getRaleway_regular());
            txt_mari= parent_view.findViewById(R.id.txt_mari_48);
            txt_mari.setTypeface(app.getRaleway_bold());
            txt_mari_label= parent_view.findViewById(R.id.txt_value_mari_48);
            txt_mari_label.setTypeface(app.getRaleway_regular());
            txt_temperature = parent_view.findViewById(R.id.txt_temperature_48);
            txt_temperature.setTypeface(app.getRaleway_bold());
            txt_temperature_value= parent_view.findViewById(R.id.txt_temperature_value_48);
            txt_temperature_value.setTypeface(app.getRaleway_regular());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
