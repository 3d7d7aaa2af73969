/*
 * Shows one forecast page chosen by the pager position: a forecast image loaded by Glide, plus
 * text sections filled from the backend detail for the matching hour. onCreateView reads the
 * position, binds the views, builds a progress dialog and calls loadData. loadData maps the
 * position to an image and an hour key, then runs the image load, a delayed dialog check and the
 * backend request. The response_received flag is shared by the request callbacks, the 800 ms check
 * and onDestroyView to decide whether the dialog may still open. The position also decides whether
 * the situazione section is shown and which hour range the title carries.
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

public class DettaglioPrevisioneFragment extends Fragment implements View.OnClickListener {

    /**
     * Model built from the last successful response; it is null until then and is read or replaced
     * through getPrevisione and setPrevisione.
     */
    Previsione previsione;
    View parent_view;
    MaterialDialog.Builder dialogBuilder;
    MaterialDialog dialog;
    /**
     * Position from the arguments bundle; it stays -1 until onCreateView reads it, and it drives
     * the switch in loadData.
     */
    int pos = -1;
    /**
     * Cleared when a load starts, and set by either request callback or by onDestroyView; the
     * delayed check shows the dialog only while it is false.
     */
    boolean response_received = false;

    TextView txt_title_previ, txt_label_situazione, txt_value_situazione, txt_label_avvisi, txt_value_avvisi, txt_cielo_fenomeni,
            txt_value_cielo_fenomeni, txt_venti, txt_venti_label, txt_mari, txt_mari_label, txt_temperature, txt_temperature_value;

    ImageView touchimageView;

    LinearLayout layout_situazione;

    /**
     * Stores pos under the "position" key that onCreateView reads; a fragment created without this
     * bundle has null arguments and fails in onCreateView.
     */
    public static Fragment newInstance(Activity context, int pos) {
        Bundle b = new Bundle();
        b.putInt("position", pos);
        return Fragment.instantiate(context, DettaglioPrevisioneFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parent_view = inflater.inflate(R.layout.fragment_dettaglio_previsione_meteo, container, false);
        // initUI and initDialog must run before loadData, because its callbacks write into those
        // views and dismiss that dialog.
        pos = getArguments().getInt("position");
        initUI();
        initDialog();
        loadData();
        return parent_view;
    }

    public void initDialog() {
        // Builds an indeterminate, non-cancelable spinner; it is shown only by the delayed check
        // in loadData.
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
        // Maps the position to an image and an hour key: 0 and 1 both ask for hour 24, 2 for 48
        // and 3 for 72. For example, pos 2 loads the 48-hour image, requests detail 48, hides
        // situazione and shows the date with no hour range.
        switch (pos) {
            case 0: {
                // The 14-digit timestamp (day, month, four-digit year, hours, minutes, seconds)
                // makes the URL differ every second, so Glide fetches a fresh image rather than a
                // cached one.
                String dataFormattata = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                url = "https://www.meteo-forecast.example/img-previsioni/previsione12.jpg?date=" + dataFormattata;
                // the 12h image uses the 24h forecast details
                ora_selected = 24;
            } break;
            case 1: {
                String dataFormattata = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                url = "https://www.meteo-forecast.example/img-previsioni/previsione24.jpg?date=" + dataFormattata;
                ora_selected = 24;
            } break;
            case 2: {
                String dataFormattata = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                url = "https://www.meteo-forecast.example/img-previsioni/previsione48.jpg?date=" + dataFormattata;
                ora_selected = 48;
            } break;
            case 3: {
                String dataFormattata = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                url = "https://www.meteo-forecast.example/img-previsioni/previsione72.jpg?date=" + dataFormattata;
                ora_selected = 72;
            } break;
            // Any other position leaves an empty image URL and the hour key -11.
            default: {url = "";ora_selected=-11;} break;
        }


        // Glide is bound to this fragment's lifecycle, so the request stops with the fragment; the
        // placeholder animation shows until the image arrives.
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

        // Reset before the check is posted, so a flag left set by an earlier load does not hide
        // the dialog for this one.
        response_received = false;

        //VISUALIZZO DIALOG CARICAMENTO DOPO 800 MS SOLO SE VISIBILE
        Handler handler = new Handler();
        // Waiting 800 ms keeps fast responses from flashing the dialog; the getActivity() check
        // skips the work once the fragment is detached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!response_received) {
                                // getUserVisibleHint stays true unless the host, such as a pager
                                // adapter, marks this page as not visible, so off-screen pages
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

        // Every value comes from the "data" object of the JSON body; if the body is not JSON or
        // has no "data", the outer catch runs, the views keep their content, and the dialog is
        // still dismissed.
        BackendMethods.getDettaglioPrevisione(ora_selected, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                response_received = true;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObjData = jsonObject.getJSONObject("data");

                    previsione = new Previsione(jsonObjData, pos);

                    // Separate try blocks let each key be missing on its own: getString throws
                    // JSONException for an absent key, and the empty catch leaves that view's text
                    // as it was.
                    try {
                        String avvisi = jsonObjData.getString("avvisi");
                        txt_value_avvisi.setText(avvisi);
                    } catch (JSONException je) {
                    }
                    try {
                        String cielo = jsonObjData.getString("cielo");
                        txt_value_cielo_fenomeni.setText(cielo);
                    } catch (JSONException je) {
                    }
                    try {
                        String venti = jsonObjData.getString("venti");
                        txt_venti_label.setText(venti);
                    } catch (JSONException je) {
                    }
                    try {
                        String mari = jsonObjData.getString("mari");
                        txt_mari_label.setText(mari);
                    } catch (JSONException je) {
                    }

                    try {
                        String temp = jsonObjData.getString("temperature");
                        txt_temperature_value.setText(temp);
                    } catch (JSONException je) {
                    }


                    // ora_selected is 24 only for positions 0 and 1, so only those pages show the
                    // situazione section, and only when the response has that key; every other
                    // case hides it.
                    if (ora_selected == 24) {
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
                    // The "data" value is parsed as yyyyMMdd and shown as weekday, day, month name
                    // and year in the default locale; a missing key hides the title, while an
                    // unparseable value leaves it unchanged.
                    try {
                        String data = jsonObjData.getString("data");
                        if (data != null) {
                            txt_title_previ.setVisibility(View.VISIBLE);
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM yyyy");
                                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                                Date parsed = format.parse(data);
                                String dataFormattata = sdf.format(parsed);
                                if (dataFormattata != null) {

                                    // Positions 0 and 1 share the 24-hour detail, so the suffix
                                    // tells them apart: pos 0 adds " (h 0 - 12)" and pos 1 adds "
                                    // (h 12 - 24)"; positions 2 and 3 get no suffix.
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

                // Placed after the try so the spinner closes whether parsing succeeded or failed.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error replaces the title with the unavailable message;
                // setting the flag keeps the pending check from opening the dialog later.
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
        // The application object must be a MyApplication, which provides the Raleway faces: bold
        // for labels, regular for values.
        MyApplication myApplication = (MyApplication) getActivity().getApplicationContext();
        if (myApplication != null) {
            txt_title_previ = parent_view.findViewById(R.id.txt_title_previ);
            txt_title_previ.setTypeface(myApplication.getRaleway_bold());

            touchimageView = parent_view.findViewById(R.id.touchimageView);

            layout_situazione = parent_view.findViewById(R.id.layout_situazione);
            txt_label_situazione = parent_view.findViewById(R.id.txt_label_situazione);
            txt_label_situazione.setTypeface(myApplication.getRaleway_bold());

            txt_value_situazione = parent_view.findViewById(R.id.txt_value_situazione);
            txt_value_situazione.setTypeface(myApplication.getRaleway_regular());

            txt_label_avvisi = parent_view.findViewById(R.id.txt_label_avvisi);
            txt_label_avvisi.setTypeface(myApplication.getRaleway_bold());

            txt_value_avvisi = parent_view.findViewById(R.id.txt_value_avvisi);
            txt_value_avvisi.setTypeface(myApplication.getRaleway_regular());

            txt_cielo_fenomeni = parent_view.findViewById(R.id.txt_cielo_fenomeni);
            txt_cielo_fenomeni.setTypeface(myApplication.getRaleway_bold());

            txt_value_cielo_fenomeni = parent_view.findViewById(R.id.txt_value_cielo_fenomeni);
            txt_value_cielo_fenomeni.setTypeface(myApplication.getRaleway_regular());

            // No visibility is changed for the wind, sea and temperature views here, so the texts
            // set by the response handler are displayed.
            txt_venti = parent_view.findViewById(R.id.txt_venti);
            txt_venti.setTypeface(myApplication.getRaleway_bold());

            txt_venti_label = parent_view.findViewById(R.id.txt_value_venti);
            txt_venti_label.setTypeface(myApplication.getRaleway_regular());

            txt_mari = parent_view.findViewById(R.id.txt_mari);
            txt_mari.setTypeface(myApplication.getRaleway_bold());

            txt_mari_label = parent_view.findViewById(R.id.txt_value_mari);
            txt_mari_label.setTypeface(myApplication.getRaleway_regular());




            txt_temperature = parent_view.findViewById(R.id.txt_temperature);
            txt_temperature.setTypeface(myApplication.getRaleway_bold());

            txt_temperature_value = parent_view.findViewById(R.id.txt_temperature_value);
            txt_temperature_value.setTypeface(myApplication.getRaleway_regular());
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
