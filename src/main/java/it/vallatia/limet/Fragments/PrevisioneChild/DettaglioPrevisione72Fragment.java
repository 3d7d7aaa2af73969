/*
 * Shows the 72-hour forecast: a map image loaded by Glide, plus text fields filled from the
 * backend's detail response for hour 72. onCreateView reads the position, binds the views, builds
 * a progress dialog and calls loadData. loadData then starts three things together: the image
 * load, a delayed dialog check and the backend request. The response_received flag is shared by
 * the request callbacks, the 800 ms check and onDestroyView, and it decides whether the progress
 * dialog may still appear. The position from newInstance only affects the title suffix and the
 * Previsione model built from the response.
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

public class DettaglioPrevisione72Fragment extends Fragment implements View.OnClickListener {

    /**
     * Model built from the last successful response; it is null until then and is read or replaced
     * through getPrevisione and setPrevisione.
     */
    Previsione previsione;
    View parent_view;
    MaterialDialog.Builder dialogBuilder;
    MaterialDialog dialog;
    /**
     * Position from the arguments bundle; it stays -1 until onCreateView reads it.
     */
    int pos = -1;
    /**
     * Set to false when a load starts, and to true by either request callback or by onDestroyView;
     * the delayed check opens the dialog only while it is still false.
     */
    boolean response_received = false;

    TextView txt_title_previ, txt_label_situazione, txt_value_situazione, txt_label_avvisi, txt_value_avvisi, txt_cielo_fenomeni,
            txt_value_cielo_fenomeni, txt_venti, txt_venti_label, txt_mari, txt_mari_label, txt_temperature, txt_temperature_value;

    ImageView touchimageView;

    LinearLayout layout_situazione;

    /**
     * Stores pos under the "position" key that onCreateView reads back; if the fragment is created
     * any other way, getArguments() is null and onCreateView fails.
     */
    public static Fragment newInstance(Activity context, int pos) {
        Bundle b = new Bundle();
        b.putInt("position", pos);
        return Fragment.instantiate(context, DettaglioPrevisione72Fragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parent_view = inflater.inflate(R.layout.fragment_dettaglio_previsione_meteo72, container, false);
        // The order is views, then dialog, then data: loadData writes into the views found by
        // initUI, and its callbacks dismiss the dialog built by initDialog, so neither may be null
        // when it runs.
        pos = getArguments().getInt("position");
        initUI();
        initDialog();
        loadData();
        return parent_view;
    }

    public void initDialog() {
        // The dialog is an indeterminate spinner the user cannot cancel; it is only built here and
        // is shown later by the delayed check in loadData.
        dialogBuilder = new MaterialDialog.Builder(getActivity())
                .title(R.string.attenzione)
                .content(R.string.elaborazione_in_corso)
                .widgetColorRes(R.color.colorPrimary)
                .cancelable(false)
                .progress(true, 0);
        dialog = dialogBuilder.build();
    }

    public Previsione getPrevisione() {
        return previsione;
    }

    public void setPrevisione(Previsione previsione) {
        this.previsione = previsione;
    }

    public void loadData() {
        String url;
        int ora_selected;
        // The current time as 14 digits (day, month, four-digit year, hours, minutes, seconds)
        // changes the URL every second, so Glide treats each load as a new image instead of
        // reusing a cached one.
        String dataFormattata = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
        url = "https://www.meteo-forecast.example/img-previsioni/previsione72.jpg?date=" + dataFormattata;
        // Hour key passed to the backend; this fragment always asks for the 72-hour details.
        ora_selected = 72;

        Glide.with(this)
                .load(url)
                .apply(new RequestOptions()
                .placeholder(R.drawable.progress_animation)
                .dontAnimate()
                .centerCrop()
                .priority(Priority.HIGH)
                .dontTransform()
                )
                .into(touchimageView);

        // Reset before scheduling the check, so that a response from an earlier load cannot
        // suppress the dialog for this one.
        response_received = false;

        //VISUALIZZO DIALOG CARICAMENTO DOPO 800 MS SOLO SE VISIBILE
        Handler handler = new Handler();
        // The dialog appears only if nothing has come back after 800 ms, so a fast response never
        // flashes it; the getActivity() check skips the work once the fragment is detached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!response_received) {
                                // getUserVisibleHint is true unless the host, for example a pager
                                // adapter, has marked this page as not visible, so hidden pages
                                // never show the spinner.
                                if (getUserVisibleHint()) {
                                    dialog.show();
                                }
                            }
                        }
                    });
                }
            }
        }, 800);

        // The response is parsed as JSON and every value is read from its "data" object; a body
        // that is not JSON or has no "data" goes straight to the outer catch and leaves the views
        // unchanged, but the dialog is still dismissed.
        BackendMethods.getDettaglioPrevisione(ora_selected, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                response_received = true;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObjData= jsonObject.getJSONObject("data");

                    previsione = new Previsione(jsonObjData, pos);

                    // Each field has its own try, so one missing key only skips that view;
                    // getString throws JSONException when the key is absent, and the empty catch
                    // keeps the view's previous text.
                    try {
                        String avvisi= jsonObjData.getString("avvisi");
                        txt_value_avvisi.setText(avvisi);
                    } catch (JSONException je) {
                    }
                    try {
                        String cielo= jsonObjData.getString("cielo");
                        txt_value_cielo_fenomeni.setText(cielo);
                    } catch (JSONException je) {
                    }
                    // The wind, sea and temperature views were set GONE in initUI, so their texts
                    // are set here but stay hidden in this fragment.
                    try {
                        String venti= jsonObjData.getString("venti");
                        txt_venti_label.setText(venti);
                    } catch (JSONException je) {
                    }
                    try {
                        String mari= jsonObjData.getString("mari");
                        txt_mari_label.setText(mari);
                    } catch (JSONException je) {
                    }

                    try {
                        String temp= jsonObjData.getString("temperature");
                        txt_temperature_value.setText(temp);
                    } catch (JSONException je) {
                    }


                    // Both sides of the comparison are constants, so the else branch runs and the
                    // situazione block is hidden on every response.
                    if (72 == 24) {
                        try {
                            String situazione = jsonObjData.getString("situazione");
                            layout_situazione.setVisibility(View.VISIBLE);
                            txt_value_situazione.setText(situazione);

                        } catch (JSONException jse) {
                            layout_situazione.setVisibility(View.GONE);
                        }
                    } else {
                        layout_situazione.setVisibility(View.GONE);
                    }
                    try {
                        // The "data" string is read as yyyyMMdd and rewritten as weekday, day,
                        // month name and year in the default locale; if the key is missing the
                        // title is hidden, while a value that does not parse leaves the title
                        // unchanged.
                        String data = jsonObjData.getString("data");
                        if (data != null) {
                            txt_title_previ.setVisibility(View.VISIBLE);
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM yyyy");
                                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                                Date parsed = format.parse(data);
                                String dataFormattata = sdf.format(parsed);
                                if (dataFormattata != null) {

                                    // Only positions 0 and 1 get an hour range: pos 0 adds " (h 0
                                    // - 12)", pos 1 adds " (h 12 - 24)", and any other position
                                    // shows only the date.
                                    if (pos == 0) {
                                        dataFormattata = dataFormattata + " (h 0 - 12)";
                                    } else if (pos == 1) {
                                        dataFormattata = dataFormattata + " (h 12 - 24)";
                                    }

                                    txt_title_previ.setText(dataFormattata);
                                }
                            } catch (ParseException pe) {
                                pe.printStackTrace();
                            }
                        }
                    } catch (JSONException je) {
                        txt_title_previ.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissed outside the try, so the spinner closes whether or not parsing
                // succeeded.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network or server error the title shows the unavailable message, and
                // setting the flag stops the pending check from opening the dialog afterwards.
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
        response_received = true;
        dialog.dismiss();
    }

    public void initUI() {
        // The application object must be a MyApplication, which supplies the Raleway typefaces;
        // labels get the bold face and values the regular one.
        MyApplication myApplication = (MyApplication) getActivity().getApplicationContext();
        if (myApplication != null) {
            txt_title_previ = parent_view.findViewById(R.id.txt_title_previ_72);
            txt_title_previ.setTypeface(myApplication.getRaleway_bold());

            touchimageView = parent_view.findViewById(R.id.touchimageView_72);

            layout_situazione = parent_view.findViewById(R.id.layout_situazione_72);
            txt_label_situazione = parent_view.findViewById(R.id.txt_label_situazione_72);
            txt_label_situazione.setTypeface(myApplication.getRaleway_bold());

            txt_value_situazione = parent_view.findViewById(R.id.txt_value_situazione_72);
            txt_value_situazione.setTypeface(myApplication.getRaleway_regular());

            txt_label_avvisi = parent_view.findViewById(R.id.txt_label_avvisi_72);
            txt_label_avvisi.setTypeface(myApplication.getRaleway_bold());

            txt_value_avvisi = parent_view.findViewById(R.id.txt_value_avvisi_72);
            txt_value_avvisi.setTypeface(myApplication.getRaleway_regular());

            txt_cielo_fenomeni = parent_view.findViewById(R.id.txt_cielo_fenomeni_72);
            txt_cielo_fenomeni.setTypeface(myApplication.getRaleway_bold());

            txt_value_cielo_fenomeni = parent_view.findViewById(R.id.txt_value_cielo_fenomeni_72);
            txt_value_cielo_fenomeni.setTypeface(myApplication.getRaleway_regular());

            txt_venti = parent_view.findViewById(R.id.txt_venti_72);
            txt_venti.setTypeface(myApplication.getRaleway_bold());
            // The wind, sea and temperature rows start hidden, and nothing in this fragment shows
            // them again.
            txt_venti.setVisibility(View.GONE);

            txt_venti_label = parent_view.findViewById(R.id.txt_value_venti_72);
            txt_venti_label.setTypeface(myApplication.getRaleway_regular());
            txt_venti_label.setVisibility(View.GONE);

            txt_mari = parent_view.findViewById(R.id.txt_mari_72);
            txt_mari.setTypeface(myApplication.getRaleway_bold());
            txt_mari.setVisibility(View.GONE);

            txt_mari_label = parent_view.findViewById(R.id.txt_value_mari_72);
            txt_mari_label.setTypeface(myApplication.getRaleway_regular());
            txt_mari_label.setVisibility(View.GONE);

            txt_temperature = parent_view.findViewById(R.id.txt_temperature_72);
            txt_temperature.setTypeface(myApplication.getRaleway_bold());
            txt_temperature.setVisibility(View.GONE);

            txt_temperature_value = parent_view.findViewById(R.id.txt_temperature_value_72);
            txt_temperature_value.setTypeface(myApplication.getRaleway_regular());
            txt_temperature_value.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
