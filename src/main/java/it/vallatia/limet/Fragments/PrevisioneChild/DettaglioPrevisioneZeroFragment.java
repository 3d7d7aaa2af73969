/*
 * Shows one half-day forecast page: a forecast image loaded with Glide, plus text sections filled
 * from a backend JSON reply. onCreateView reads the page position, binds the views in initUI and
 * builds the dialog in initDialog, then starts loadData, which depends on all of these. loadData
 * schedules a delayed check that opens the progress dialog only while no reply has arrived. Both
 * Volley listeners and onDestroyView set the shared response_received flag and dismiss the dialog,
 * so it never stays open or opens late.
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

public class DettaglioPrevisioneZeroFragment extends Fragment implements View.OnClickListener {


    View parent_view;
    LinearLayout layout_situazione;
    ImageView touchimageView;
    TextView txt_title_previ;
    Previsione previsione;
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
    /**
     * Page index read from the "position" argument; 0 and 1 choose the hour range added to the
     * title, and any other value leaves the title without one.
     */
    int pos = -1;
    /**
     * Shared by the delayed dialog check and the request callbacks: cleared just before the
     * request, then set on success, on error or when the view is destroyed.
     */
    boolean response_received = false;
    MaterialDialog dialog;
    MaterialDialog.Builder dialogBuilder;

    /**
     * Keeps pos in the arguments bundle, so the value survives when the system recreates the
     * fragment; onCreateView reads it back under the same key.
     */
    public static Fragment newInstance(Activity context, int pos) {
        Bundle b = new Bundle();
        b.putInt("position", pos);
        return Fragment.instantiate(context, DettaglioPrevisioneZeroFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because initUI looks up every view inside parent_view.
        parent_view = inflater.inflate(R.layout.fragment_dettaglio_previsione_meteo, container, false);
        pos = getArguments().getInt("position");
        initUI();
        initDialog();
        loadData();
        return parent_view;
    }

    /**
     * An indeterminate progress dialog that cannot be cancelled, so it stays open until a callback
     * dismisses it.
     */
    public void initDialog() {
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

        // A fourteen-digit timestamp running from day to second. Added as a query parameter, it
        // gives each load a different URL, so Glide does not reuse a cached copy of the image.
        String datafile = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
        String url = "https://www.forecast-host.example/img-previsioni/previsione12.jpg?date=" + datafile;

        Glide.with(this)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.progress_animation)
                        .dontAnimate()
                        .centerCrop()
                        .priority(Priority.HIGH)
                        .dontTransform())
                .into(touchimageView);
        // Reset before the check is scheduled, so a flag left true by an earlier load cannot hide
        // the dialog for this one.
        response_received = false;
        //Display dialog only if there's no response for 800ms
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // getActivity() is null once the fragment is detached, so a check that
                        // fires after that does nothing.
                        if(getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // getUserVisibleHint() stops a page that is loaded but not on
                                    // screen from raising the dialog.
                                    if (!response_received && getUserVisibleHint()) {
                                        dialog.show();
                                    }
                                }
                            });
                    }
                }, 800);
        BackendMethods.getDettaglioPrevisione(24, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Set first, so a delayed check that has not fired yet will not open the dialog
                // while the page is being filled.
                response_received = true;
                try {
                    // If the body is not JSON or has no "data" object, the outer catch skips every
                    // field update, but the dismiss after that catch still runs.
                    JSONObject response_obj = new JSONObject( response );
                    JSONObject data = response_obj.getJSONObject("data");
                    previsione = new Previsione(data, pos);
                    // Each optional key has its own try, so a missing key leaves only its own view
                    // unchanged and the other sections are still filled.
                    try{
                        String avvisi = data.getString("avvisi");
                        txt_value_avvisi.setText(avvisi);
                    }catch (JSONException ex){}
                    try{
                        String cielo = data.getString("cielo");
                        txt_value_cielo_fenomeni.setText(cielo);
                    }catch (JSONException ex){}
                    try{
                        String venti = data.getString("venti");
                        // txt_venti_label holds the view with id txt_value_venti, so the wind text
                        // goes into the value slot; the same is true of txt_mari_label below.
                        txt_venti_label.setText(venti);
                    }catch (JSONException ex){}
                    try{
                        String mari = data.getString("mari");
                        txt_mari_label.setText(mari);
                    }catch (JSONException ex){}
                    try{
                        String temperature = data.getString("temperature");
                        txt_temperature_value.setText(temperature);
                    }catch (JSONException ex){}
                    if(24 == 24){
                        try{
                            // The situation block is shown only when this key is present and
                            // hidden when it is absent.
                            String situazione = data.getString("situazione");
                            layout_situazione.setVisibility(View.VISIBLE);
                            txt_value_situazione.setText(situazione);
                        }catch (JSONException ex){
                            layout_situazione.setVisibility(View.GONE);
                        }
                    } else{
                        layout_situazione.setVisibility(View.GONE);
                    }
                    //Aggiungo la data sotto il titolo PREVISIONI
                    try{
                        String data_ = data.getString("data");
                        if(data_ != null){
                            txt_title_previ.setVisibility(View.VISIBLE);
                            // The value is read as year, month and day digits and rewritten as
                            // weekday name, day, month name and year in the default locale;
                            // position 0 adds the first hour range and position 1 the second.
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                            try {
                                Date date = format.parse(data_) ;
                                SimpleDateFormat format_out = new SimpleDateFormat("EEEE dd MMMM yyyy");
                                String strDate = format_out.format(date);
                                if(strDate != null) {
                                    if (pos == 0){
                                        strDate += " (h 0 - 12)";
                                    }
                                    else if (pos == 1){
                                        strDate += " (h 12 - 24)";
                                    }
                                    txt_title_previ.setText(strDate);
                                }
                            } catch (ParseException e) {
                                // If parsing fails, the title stays visible with whatever text it
                                // already had.
                                e.printStackTrace();
                            }
                        }
                    }catch (JSONException ex){
                        // When there is no "data" key, the title is hidden altogether.
                        txt_title_previ.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Only the title shows the failure; the other sections keep their previous text.
                txt_title_previ.setText(R.string.previsione_non_disponibile);
                // Also set here, so a check that fires after a failed request does not open the
                // dialog.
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
        // The application object supplies the shared Raleway typefaces; labels get the bold face
        // and values the regular one.
        MyApplication application = (MyApplication) getActivity().getApplicationContext();
        if(application != null){
            txt_title_previ = parent_view.findViewById(R.id.txt_title_previ);
            txt_title_previ.setTypeface(application.getRaleway_bold());
            touchimageView = parent_view.findViewById(R.id.touchimageView);
            layout_situazione = parent_view.findViewById(R.id.layout_situazione);
            txt_label_situazione = parent_view.findViewById(R.id.txt_label_situazione);
            txt_label_situazione.setTypeface(application.getRaleway_bold());
            txt_value_situazione = parent_view.findViewById(R.id.txt_value_situazione);
            txt_value_situazione.setTypeface(application.getRaleway_regular());
            txt_label_avvisi = parent_view.findViewById(R.id.txt_label_avvisi);
            txt_label_avvisi.setTypeface(application.getRaleway_bold());
            txt_value_avvisi = parent_view.findViewById(R.id.txt_value_avvisi);
            txt_value_avvisi.setTypeface(application.getRaleway_regular());
            txt_cielo_fenomeni = parent_view.findViewById(R.id.txt_cielo_fenomeni);
            txt_cielo_fenomeni.setTypeface(application.getRaleway_bold());
            txt_value_cielo_fenomeni = parent_view.findViewById(R.id.txt_value_cielo_fenomeni);
            txt_value_cielo_fenomeni.setTypeface(application.getRaleway_regular());
            txt_venti = parent_view.findViewById(R.id.txt_venti);
            txt_venti.setTypeface(application.getRaleway_bold());
            txt_venti_label = parent_view.findViewById(R.id.txt_value_venti);
            txt_venti_label.setTypeface(application.getRaleway_regular());
            txt_mari = parent_view.findViewById(R.id.txt_mari);
            txt_mari.setTypeface(application.getRaleway_bold());
            txt_mari_label = parent_view.findViewById(R.id.txt_value_mari);
            txt_mari_label.setTypeface(application.getRaleway_regular());
            txt_temperature = parent_view.findViewById(R.id.txt_temperature);
            txt_temperature.setTypeface(application.getRaleway_bold());
            txt_temperature_value = parent_view.findViewById(R.id.txt_temperature_value);
            txt_temperature_value.setTypeface(application.getRaleway_regular());
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
