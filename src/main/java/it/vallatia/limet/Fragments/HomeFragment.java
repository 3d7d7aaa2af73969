/*
 * Builds the home screen, which has a favourite station panel, a favourite webcam panel, a
 * forecast slider and a list of live posts. onCreateView binds the views, starts one download per
 * section and starts a Timer that re-requests the two favourites on the UI thread. onPause and
 * onDestroy stop the timer, and onResume starts it again. Favourites are read from
 * MyApplication.myPreferences as JSON arrays of ids, and only the first id is used. While the
 * station list activity is open, the launched_list flag stops both the polling and the filling of
 * the panels.
 */
package it.vallatia.limet.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import it.vallatia.limet.Activities.DettaglioMeteoRubricheActivity;
import it.vallatia.limet.Activities.DettaglioStazioneMeteoActivity;
import it.vallatia.limet.Activities.ListaStazioniActivity;
import it.vallatia.limet.Activities.MainActivity;
import it.vallatia.limet.Adapter.AdapterDirettaMeteoHome;
import it.vallatia.limet.Adapter.PrevisioniSliderAdapter;
import it.vallatia.limet.Model.MeteoRubriche;
import it.vallatia.limet.Model.Stazioni;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.R;
import it.vallatia.limet.Utility.CustomUI.NestedListView;
import it.vallatia.limet.Utility.Dialogs;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.event.OnSlideClickListener;

/**
 * Taps on its own buttons and images arrive through onClick, and taps on the live list arrive
 * through onItemClick. initUI registers both.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /*design components*/
    View parent_view;

    TextView txt_ultimo_agg;
    LinearLayout linear_imposta_stazione;
    Button btn_imposta_stazione;
    Button btn_tutti_i_dati;

    LinearLayout layout_dati_meteo;

    TextView txt_nome_stazione;
    TextView txt_tempattuale,txt_tmp_min,txt_tmp_max,txt_umidita,txt_pioggia_giorno, txt_pressione_attuale, txt_vento_attuale;

    TextView txt_header_direttameteo, txt_header_retelimet, txt_header_previsioni, txt_header_staz_preferita;

    ImageView img_banner_top;

    Slider banner_slider1;

    NestedListView list_diretta_meteo;

    ImageView img_rete_limet;

    Button btn_resetta;

    LinearLayout linear_imposta_webcam;
    Button btn_imposta_webcam;
    LinearLayout layout_dati_webcam;
    TextView txt_webcam_preferita;
    ImageView img_webcam_selected;
    TextView txt_nome_stazionwebcam;
    Button btn_resetta_webcam;

    /*data components*/
    ArrayList<MeteoRubriche> arr_direttameteo = new ArrayList<>();

    /**
     * Last favourite station that was parsed. It stays set across polls and failed requests, so
     * the error listener shows "Non disponibile" only while this is still null.
     */
    Stazioni stazioni;

    /**
     * Same role as stazioni, but for the webcam panel. The webcam image URL comes from the parsed
     * station.
     */
    Stazioni stazioni_webcam;

    /**
     * Request code used for both the station list and the webcam list. onActivityResult does not
     * read it and clears launched_list for any result.
     */
    public static final int REQUEST_LIST_STAZIONI = 334;

    Timer myTimer;
    /**
     * Set to true just before the station list activity starts. While it is true, timer ticks skip
     * their downloads and loadDataStazione and loadDataWebcam do not touch the views.
     */
    boolean launched_list = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the container adds it. initUI must
        // run first because loadData and the timer callbacks use the views it looks up.
        parent_view = inflater.inflate(R.layout.fragment_home,container,false);
        initUI();
        loadData();
        initTimerUpdateDati();
        return parent_view;
    }

    public void initUI(){

        txt_ultimo_agg = parent_view.findViewById(R.id.txt_ultimo_agg);

        linear_imposta_stazione = parent_view.findViewById(R.id.linear_imposta_stazione);
        btn_imposta_stazione = parent_view.findViewById(R.id.btn_imposta_stazione);
        btn_imposta_stazione.setOnClickListener(this);

        btn_tutti_i_dati = parent_view.findViewById(R.id.btn_tutti_i_dati);
        btn_tutti_i_dati.setOnClickListener(this);

        layout_dati_meteo = parent_view.findViewById(R.id.layout_dati_meteo);
        txt_nome_stazione = parent_view.findViewById(R.id.txt_nome_stazione);
        txt_tempattuale = parent_view.findViewById(R.id.txt_tempattuale);
        txt_tmp_min = parent_view.findViewById(R.id.txt_tmp_min);
        txt_tmp_max = parent_view.findViewById(R.id.txt_tmp_max);
        txt_umidita = parent_view.findViewById(R.id.txt_umidita);
        txt_pioggia_giorno = parent_view.findViewById(R.id.txt_pioggia_giorno);
        txt_pressione_attuale = parent_view.findViewById(R.id.txt_pressione_attuale);
        txt_vento_attuale = parent_view.findViewById(R.id.txt_vento_attuale);

        txt_header_direttameteo = parent_view.findViewById(R.id.txt_header_direttameteo);
        txt_header_retelimet = parent_view.findViewById(R.id.txt_header_retelimet);
        txt_header_previsioni = parent_view.findViewById(R.id.txt_header_previsioni);
        txt_header_staz_preferita = parent_view.findViewById(R.id.txt_header_staz_preferita);

        img_banner_top = parent_view.findViewById(R.id.img_banner_top);
        img_banner_top.setOnClickListener(this);

        img_rete_limet = parent_view.findViewById(R.id.img_rete_limet);
        img_rete_limet.setOnClickListener(this);

        banner_slider1 = parent_view.findViewById(R.id.banner_slider1);
        // Each slide click passes its position to MainActivity, which opens the forecast section
        // at that position. The activity is null-checked because the fragment may already be
        // detached.
        banner_slider1.setAdapter(new PrevisioniSliderAdapter());
        banner_slider1.setOnSlideClickListener(new OnSlideClickListener() {
            @Override
            public void onSlideClick(int position) {
                MainActivity mainAct = (MainActivity) getActivity();

                if(mainAct != null) {
                    mainAct.selectPrevisioniFragment(position);
                }
            }
        });

        list_diretta_meteo = parent_view.findViewById(R.id.list_meteo_live);
        list_diretta_meteo.setOnItemClickListener(this);

        btn_resetta = parent_view.findViewById(R.id.btn_resetta);
        btn_resetta.setOnClickListener(this);

        linear_imposta_webcam = parent_view.findViewById(R.id.linear_imposta_webcam);
        txt_webcam_preferita = parent_view.findViewById(R.id.txt_webcam_preferita);
        txt_nome_stazionwebcam = parent_view.findViewById(R.id.txt_nome_stazionwebcam);
        btn_imposta_webcam = parent_view.findViewById(R.id.btn_imposta_webcam);
        btn_imposta_webcam.setOnClickListener(this);
        layout_dati_webcam = parent_view.findViewById(R.id.layout_dati_webcam);
        btn_resetta_webcam = parent_view.findViewById(R.id.btn_resetta_webcam);
        btn_resetta_webcam.setOnClickListener(this);
        img_webcam_selected = parent_view.findViewById(R.id.img_webcam_selected);
        img_webcam_selected.setOnClickListener(this);

        // The fonts are applied only when the application context is available. Otherwise the
        // views keep the layout's typeface.
        if(getActivity() != null) {
            MyApplication myApp = (MyApplication) getActivity().getApplicationContext();
            if (myApp != null) {
                txt_ultimo_agg.setTypeface(myApp.getRaleway_regular());
                txt_header_direttameteo.setTypeface(myApp.getRaleway_regular());
                txt_header_retelimet.setTypeface(myApp.getRaleway_regular());
                txt_header_previsioni.setTypeface(myApp.getRaleway_regular());
                txt_header_staz_preferita.setTypeface(myApp.getRaleway_regular());
                txt_nome_stazione.setTypeface(myApp.getRaleway_bold());
                txt_nome_stazionwebcam.setTypeface(myApp.getRaleway_bold());
                txt_webcam_preferita.setTypeface(myApp.getRaleway_regular());
            }
        }
    }

    public void loadData(){
        downloadDataStazionePreferita();
        downloadDataWebcamPreferita();
        downloadDirettaMeteo();
    }

    /**
     * Fills the "Diretta meteo" list with the live posts, in the order onItemClick reads them.
     */
    public void downloadDirettaMeteo(){
        BackendMethods.getMeteoLive(response -> {
            // An answer that does not parse keeps the posts shown.
            ArrayList<MeteoRubriche> posts = new ArrayList<>();
            try {
                // The response is expected to be an object with a "data" array, and each element
                // becomes one MeteoRubriche. A missing key also throws JSONException and ends in
                // the catch block.
                JSONArray arr = new JSONObject(response).getJSONArray("data");
                for (int i = 0; i < arr.length(); i++) {
                    posts.add(new MeteoRubriche(arr.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // The field is replaced only after every element has parsed, so the adapter and
            // onItemClick read the same complete list.
            arr_direttameteo = posts;
            if (getActivity() != null) {
                list_diretta_meteo.setAdapter(new AdapterDirettaMeteoHome(getActivity(), arr_direttameteo));
            }
        }, error -> Log.e("DIRETTAHOME", String.valueOf(error)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any request code and result code, including a cancelled list. The next timer
        // tick therefore refreshes the favourites again.
        launched_list = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling when the fragment is destroyed. cancel drops the scheduled task and purge
        // removes it from the Timer's queue.
        if(myTimer != null){
            myTimer.cancel();
            myTimer.purge();
        }
        myTimer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is also stopped when the screen is paused, so no requests are made while it is
        // not visible. onResume creates a new timer.
        if(myTimer != null){
            myTimer.cancel();
            myTimer.purge();
        }

        myTimer = null;
    }

    public void initTimerUpdateDati(){
        try {

            // Cancels any earlier timer so that only one runs at a time. For example, onCreateView
            // starts a timer and onResume then replaces it.
            if(myTimer != null){
                myTimer.cancel();
                myTimer.purge();
            }

            myTimer = new Timer();
            /*
              fires every 3 minutes
             */
            myTimer.schedule(new TimerTask() {             // task to be scheduled
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, and views may be changed only on
                    // the UI thread, hence runOnUiThread. When the fragment is detached, the tick
                    // does nothing.
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {

                                if(!launched_list) {
                                    downloadDataStazionePreferita();
                                    downloadDataWebcamPreferita();
                                }
                            }
                        });
                    }
                }
            }, 0, 180000L);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        launched_list = false;
        initTimerUpdateDati();
    }

    public void downloadDataStazionePreferita(){

        try {
            // The preference holds a JSON array of station ids. For "[12,7]" only 12 is requested.
            // For "[]" the else branch shows the prompt to choose a station.
            JSONArray arr = new JSONArray(MyApplication.myPreferences.getPreferiti());

            if(arr.length() > 0) {

                // If the first element is not a number, getInt throws JSONException, and the catch
                // block shows the prompt instead.
                int id = arr.getInt(0);
                // The prompt is hidden before the request is sent. The data layout is made visible
                // once a response arrives, or a failure with nothing loaded yet.
                linear_imposta_stazione.setVisibility(View.GONE);

                BackendMethods.getReteOsservativaStazione(String.valueOf(id), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("STAZHOME", response);
                        // Any response, even one whose body does not parse, makes the data layout
                        // visible.
                        if(layout_dati_meteo.getVisibility() == View.GONE)
                            layout_dati_meteo.setVisibility(View.VISIBLE);


                        try {

                            JSONObject res = new JSONObject(response);

                            JSONArray arr = res.getJSONArray("data");

                            // If the "data" array is empty, the previous station stays in place,
                            // and loadDataStazione redraws its old values.
                            if(arr != null && arr.length() > 0){
                                stazioni = new Stazioni(arr.getJSONObject(0));
                            }


                            if(getActivity() != null) {
                                loadDataStazione();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With no reading yet, the panel says so instead of leaving the section
                        // empty; the timer asks again.
                        if(getActivity() != null && stazioni == null) {
                            layout_dati_meteo.setVisibility(View.VISIBLE);
                            txt_ultimo_agg.setText("Non disponibile");
                        }
                    }
                });


            } else {
                // No favourite is saved, so the data panel is replaced by the button that opens
                // the station list.
                if(getActivity() != null) {
                    linear_imposta_stazione.setVisibility(View.VISIBLE);
                    layout_dati_meteo.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            // A preference value that is not a JSON array is treated like an empty one.
            e.printStackTrace();
            if(getActivity() != null) {
                linear_imposta_stazione.setVisibility(View.VISIBLE);
                layout_dati_meteo.setVisibility(View.GONE);
            }
        }

    }

    public void downloadDataWebcamPreferita(){

        try {
            JSONArray arr = new JSONArray(MyApplication.myPreferences.getWebCams());

            if(arr.length() > 0) {

                int id = arr.getInt(0);
                // Hidden before the request, just as for the station panel. The webcam layout
                // becomes visible when the response or the first failure arrives.
                linear_imposta_webcam.setVisibility(View.GONE);

                BackendMethods.getReteOsservativaStazione(String.valueOf(id), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("STAZHOME", response);

                        if(layout_dati_webcam.getVisibility() == View.GONE)
                            layout_dati_webcam.setVisibility(View.VISIBLE);


                        try {

                            JSONObject res = new JSONObject(response);

                            JSONArray arr = res.getJSONArray("data");

                            if(arr != null && arr.length() > 0){
                                // The first element of "data" becomes the webcam station. An empty
                                // array keeps the previous one.
                                stazioni_webcam = new Stazioni(arr.getJSONObject(0));
                            }


                            if(getActivity() != null) {
                                loadDataWebcam();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // As for the station: with no webcam loaded yet, the panel says so.
                        if(getActivity() != null && stazioni_webcam == null) {
                            layout_dati_webcam.setVisibility(View.VISIBLE);
                            txt_nome_stazionwebcam.setText("Non disponibile");
                        }
                    }
                });


            } else {
                if(getActivity() != null) {
                    // No webcam favourite is saved, so only the button that opens the list in
                    // webcam mode is shown.
                    linear_imposta_webcam.setVisibility(View.VISIBLE);
                    layout_dati_webcam.setVisibility(View.GONE);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(getActivity() != null) {
                linear_imposta_webcam.setVisibility(View.VISIBLE);
                layout_dati_webcam.setVisibility(View.GONE);

            }
        }

    }

    public void loadDataStazione(){

        // Does nothing until a station has been parsed, or while the list activity is open.
        if(stazioni != null && !launched_list){

            String lastupdate = stazioni.getLastUpdateStazione();
            if(lastupdate != null)
                txt_ultimo_agg.setText(lastupdate);
            else
                txt_ultimo_agg.setText("Non disponibile");
            // The title is shown as "Name (Province)" and built from the two getters.
            txt_nome_stazione.setText(stazioni.getStazione() + " ("+stazioni.getProvincia()+")");

            // replaceFirst removes only leading whitespace before the unit is appended. For
            // example, " 21.3" becomes "21.3°C".
            txt_tempattuale.setText(stazioni.tempAttualeStr().replaceFirst("^\\s*", "")+"°C");
            txt_tmp_min.setText(stazioni.tempMinimaStr().replaceFirst("^\\s*","")+"°C");
            txt_tmp_max.setText(stazioni.tempMaxStr().replaceFirst("^\\s*","")+"°C");
            // Humidity is shown as returned, with no trimming and no unit added here. Pressure
            // below keeps any leading spaces and gets " hPa" appended.
            txt_umidita.setText(stazioni.umiditaAttualeStr());
            txt_pioggia_giorno.setText(stazioni.cumulataOdiernaStr().replaceFirst("^\\s*",""));
            txt_pressione_attuale.setText(stazioni.pressioneAttualeStr() + " hPa");
            txt_vento_attuale.setText(stazioni.intesitaVentoAttualeStr().replaceFirst("^\\s*",""));
        }


    }

    public void loadDataWebcam(){

        if(stazioni_webcam != null && !launched_list){

            txt_nome_stazionwebcam.setText(stazioni_webcam.getStazione() + " ("+stazioni_webcam.getProvincia()+")");
            if(getActivity() != null) {
                // Memory and disk caching are both turned off, so every poll downloads the image
                // at the same URL again instead of showing a cached frame. The progress animation
                // is shown until the image loads.
                Glide.with(getActivity())
                        .load(stazioni_webcam.getWebcamurl())
                        .apply(
                                new RequestOptions()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .placeholder(R.drawable.progress_animation)
                                        .dontAnimate()
                                        .priority(Priority.HIGH)
                                        .dontTransform()
                        )
                        .into(img_webcam_selected);
            }
        }


    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.img_banner_top:
                try {
                    // Opens an external web page in whatever app handles ACTION_VIEW. If no app
                    // handles it, ActivityNotFoundException is caught and the tap does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_HOSTED_BUTTON_ID&source=url"));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                }
                break;
            case R.id.img_rete_limet:
                // Switches the host activity to its observation network section.
                MainActivity mainAct = (MainActivity) getActivity();
                mainAct.selectReteOsservativa();
                break;
            case R.id.btn_imposta_stazione:
                Intent newintent = new Intent(getActivity(), ListaStazioniActivity.class);
                // The flag is set before the list starts, so a timer tick that fires in between
                // does not redraw the panel.
                launched_list = true;
                startActivityForResult(newintent, REQUEST_LIST_STAZIONI);
                break;
            case R.id.btn_tutti_i_dati:

                // The button does nothing until a station has been loaded, so no empty station is
                // ever sent to the detail screen.
                if(stazioni != null){
                    Intent detailintent = new Intent(getActivity(), DettaglioStazioneMeteoActivity.class);
                    detailintent.putExtra("stazione", stazioni);
                    startActivity(detailintent);
                }

                break;
            case R.id.btn_resetta:

                // The first callback confirms the removal and the second only closes the dialog.
                Dialogs.showDialogButtonSINO(getActivity(), getString(R.string.info), getString(R.string.rimuovere_stazione_preferiti), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Writing "[]" makes the next downloadDataStazionePreferita take the empty
                        // branch, so the prompt stays visible on later polls.
                        MyApplication.myPreferences.setPreferiti("[]");
                        if(linear_imposta_stazione.getVisibility() == View.GONE) {
                            linear_imposta_stazione.setVisibility(View.VISIBLE);
                            layout_dati_meteo.setVisibility(View.GONE);
                        }
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });

                break;

            case R.id.btn_imposta_webcam:
                Intent newintent_webcam = new Intent(getActivity(), ListaStazioniActivity.class);
                // The same list activity is opened with the "webcam" extra set to true. The same
                // request code is used.
                newintent_webcam.putExtra("webcam",true);
                launched_list = true;
                startActivityForResult(newintent_webcam, REQUEST_LIST_STAZIONI);
                break;
            case R.id.btn_resetta_webcam:

                Dialogs.showDialogButtonSINO(getActivity(), getString(R.string.info), getString(R.string.sei_sicuro_di_voelr_rimuovere_webcam), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Clears the webcam favourite in the same way that btn_resetta clears the
                        // station favourite.
                        MyApplication.myPreferences.setWebcams("[]");
                        if(linear_imposta_webcam.getVisibility() == View.GONE) {
                            linear_imposta_webcam.setVisibility(View.VISIBLE);
                            layout_dati_webcam.setVisibility(View.GONE);
                        }
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });

                break;

            case R.id.img_webcam_selected:
                // A tap on the webcam image opens the station detail screen for the webcam's
                // station, but only after it has loaded.
                if(stazioni_webcam != null){
                    Intent detailintent = new Intent(getActivity(), DettaglioStazioneMeteoActivity.class);
                    detailintent.putExtra("stazione", stazioni_webcam);
                    startActivity(detailintent);
                }
                break;
            default:break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The position indexes arr_direttameteo directly. This holds because that same list was
        // given to the adapter.
        MeteoRubriche meteoRubriche = arr_direttameteo.get(i);

        Intent intent = new Intent(getActivity(), DettaglioMeteoRubricheActivity.class);
        intent.putExtra("meteoRubrica", meteoRubriche);
        startActivity(intent);
    }
}
