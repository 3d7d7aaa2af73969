/*
 * Shows the detail view for the 24 forecast. onCreateView reads the position argument, binds and
 * styles the views and builds a progress dialog, then loadData starts an image download and a
 * backend request for forecast 24. The response's "data" object fills the text views and replaces
 * the Previsione held in a field. A check scheduled for 800 ms later opens the progress dialog
 * only if no answer has arrived by then. The response callback, the error callback, the delayed
 * check and onDestroyView all share the flag response_received, which decides whether the dialog
 * may still appear.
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

public class DettaglioPrevisione24Fragment extends Fragment implements View.OnClickListener {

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
     * Slot index taken from the "position" argument, -1 until onCreateView reads it. It is passed
     * to Previsione and picks the hour-range suffix added to the title.
     */
    int pos = -1;
    /**
     * Set true once the request ends, with success or error, or once the view is destroyed. The
     * 800 ms check shows the dialog only while it is still false.
     */
    boolean response_received = false;

    /**
     * Stores pos under the "position" key that onCreateView reads back, so the framework can
     * recreate the fragment with the same index from its arguments.
     */
    public static Fragment newInstance(Activity context, int pos ) {
        Bundle b = new Bundle();
        b.putInt("position", pos);
        return Fragment.instantiate(context, DettaglioPrevisione24Fragment.class.getName(), b);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parent_view = inflater.inflate(R.layout.fragment_dettaglio_previsione_meteo24, container, false);

        // Needs the arguments bundle set by newInstance. Without it getArguments returns null and
        // this call throws.
        pos = getArguments().getInt("position");
        // initUI and initDialog must both run before loadData. loadData loads into touchimageView,
        // and its callbacks write to the text views and dismiss the dialog.
        initUI();
        initDialog();
        loadData();

        return parent_view;
    }

    public void initDialog() {
        // A non-cancellable, indeterminate progress dialog built once per view. Nothing here shows
        // it; only the delayed check in loadData does.
        dialogBuilder = new MaterialDialog.Builder(getActivity())
                .title(R.string.attenzione)
                .content(R.string.elaborazione_in_corso)
                .widgetColorRes(R.color.colorPrimary)
                .cancelable(false)
                .progress(true, 0);
        dialog = dialogBuilder.build();
    }

    /**
     * Returns null until a response has been parsed successfully.
     */
    public Previsione getPrevisione() {
        return previsione;
    }

    public void setPrevisione(Previsione previsione) {
        this.previsione = previsione;
    }


    public void loadData() {
        String path = "https://www.weather-service.example/img-previsioni/" + "previsione"+24+".jpg";
        // The timestamp changes every second, so a call made in a new second builds a URL not
        // requested before. Two calls within the same second share the same URL.
        String date = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
        // the timestamp query forces a fresh download of the image
        String image_name = path + "?date=" + date;

        // The image loads independently of the backend request below. The placeholder animation
        // stays until the download completes.
        Glide.with(this).load(image_name)
                .apply(new RequestOptions()
                .placeholder(R.drawable.progress_animation)
                .dontAnimate()
                .centerCrop()
                .priority(Priority.HIGH)
                .dontTransform())
                .into(touchimageView);

        // Reset before scheduling, so that an earlier load that already finished does not suppress
        // the dialog for this one.
        response_received = false;
        // The handler is bound to the looper of the calling thread, which is the main thread for
        // onCreateView. After 800 ms the check does nothing if the fragment has lost its activity,
        // the request has ended, or the fragment is not visible to the user. With a reply at 300
        // ms nothing is shown; with a reply at 2 s the dialog is open from 800 ms until the
        // callback dismisses it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (!response_received && getUserVisibleHint()) {
                            dialog.show();
                        }
                    });
                } /* end getActivity() */
            } /* end run */
        }, 800);



        BackendMethods.getDettaglioPrevisione(24, response -> {
            // Set first, so a delayed check that runs later will not open the dialog.
            response_received = true;
            try {
                JSONObject object = new JSONObject(response);
                JSONObject data = object.getJSONObject("data");

                // Replaces any Previsione from an earlier load with one built from this response
                // and the slot index.
                setPrevisione(new Previsione(data, pos));



                // Each field is read on its own. A missing key makes getString throw and the empty
                // catch swallows it, so that view keeps its current text while the other fields
                // still fill.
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


                // The comparison is always true here. The situation block is therefore shown
                // whenever "situazione" exists and hidden only when the key is missing.
                if (24 == 24) {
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
                    // "data" is parsed as yyyyMMdd and rewritten as the full weekday, the day, the
                    // full month name and the year in the device locale. Position 0 appends " (h 0
                    // - 12)", position 1 appends " (h 12 - 24)", and any other position adds
                    // nothing.
                    String data_prev = data.getString("data");
                    txt_title_previ.setVisibility(View.VISIBLE);
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM yyyy");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
                        String data_formatted = sdf.format(sdf2.parse(data_prev));
                        if (pos == 0) {
                            data_formatted += " (h 0 - 12)";
                        } else if (pos == 1) {
                            data_formatted += " (h 12 - 24)";
                        }
                        txt_title_previ.setText(data_formatted);
                    } catch (ParseException e) {
                        // If the value does not parse as yyyyMMdd, the title stays visible with
                        // its previous text.
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    // If the "data" key is missing, the title is hidden entirely.
                    txt_title_previ.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // If the body is not JSON or has no "data" object, no view is updated and
                // previsione keeps its old value. The dismiss below still runs.
                e.printStackTrace();
            }

            dialog.dismiss();

        }, error -> {
            // On failure the title shows the "not available" message, and values from any earlier
            // load stay on screen.
            dialog.dismiss();
            txt_title_previ.setText(R.string.previsione_non_disponibile);
            response_received = true;
        });
    }


    /**
     * The dialog belongs to this view's activity: it is closed with the view, so its window does
     * not outlive the activity, and the delayed check no longer opens it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marking the request as ended stops a pending delayed check from showing the dialog after
        // the view is gone.
        response_received = true;
        dialog.dismiss();
    }

    public void initUI() {
        // Requires the application object to be MyApplication, or the cast throws. Label views get
        // bold Raleway and value views get regular Raleway.
        MyApplication app = (MyApplication) getActivity().getApplicationContext();

        if (app != null) {

            txt_title_previ = parent_view.findViewById(R.id.txt_title_previ_24);
            txt_title_previ.setTypeface(app.getRaleway_bold());

            touchimageView = parent_view.findViewById(R.id.touchimageView_24);

            layout_situazione = parent_view.findViewById(R.id.layout_situazione_24);
            txt_label_situazione = parent_view.findViewById(R.id.txt_label_situazione_24);
            txt_label_situazione.setTypeface(app.getRaleway_bold());
            txt_value_situazione = parent_view.findViewById(R.id.txt_value_situazione_24);
            txt_value_situazione.setTypeface(app.getRaleway_regular());
            txt_label_avvisi = parent_view.findViewById(R.id.txt_label_avvisi_24);
            txt_label_avvisi.setTypeface(app.getRaleway_bold());
            txt_value_avvisi = parent_view.findViewById(R.id.txt_value_avvisi_24);
            txt_value_avvisi.setTypeface(app.getRaleway_regular());
            txt_cielo_fenomeni = parent_view.findViewById(R.id.txt_cielo_fenomeni_24);
            txt_cielo_fenomeni.setTypeface(app.getRaleway_bold());
            txt_value_cielo_fenomeni = parent_view.findViewById(R.id.txt_value_cielo_fenomeni_24);
            txt_value_cielo_fenomeni.setTypeface(app.getRaleway_regular());
            txt_venti = parent_view.findViewById(R.id.txt_venti_24);
            txt_venti.setTypeface(app.getRaleway_bold());
            txt_venti_label= parent_view.findViewById(R.id.txt_value_venti_24);
            txt_venti_label.setTypeface(app.getRaleway_regular());
            txt_mari= parent_view.findViewById(R.id.txt_mari_24);
            txt_mari.setTypeface(app.getRaleway_bold());
            txt_mari_label= parent_view.findViewById(R.id.txt_value_mari_24);
            txt_mari_label.setTypeface(app.getRaleway_regular());
            txt_temperature = parent_view.findViewById(R.id.txt_temperature_24);
            txt_temperature.setTypeface(app.getRaleway_bold());
            txt_temperature_value= parent_view.findViewById(R.id.txt_temperature_value_24);
            txt_temperature_value.setTypeface(app.getRaleway_regular());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
