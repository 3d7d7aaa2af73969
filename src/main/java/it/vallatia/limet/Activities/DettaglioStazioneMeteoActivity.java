/*
 * Shows one station's readings and webcam image, starting from a Parcelable passed under the
 * "stazione" extra and refreshing from the backend every three minutes while the screen is in the
 * foreground. onCreate reads the extra, binds the views and fonts in initUI, then calls loadData
 * once. onResume starts a Timer that asks for the station by its id, replaces the shared stazioni
 * field with the first element of the response's "data" array, and posts loadData to the UI
 * thread. onPause and onDestroy cancel that Timer. loadData rewrites every label from the current
 * stazioni, blanking fields whose value is null, and closes the screen when no station is held.
 */
package it.vallatia.limet.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import it.vallatia.limet.Model.Stazioni;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DettaglioStazioneMeteoActivity extends AppCompatActivity {

    Bundle mBundle;
    /**
     * Written by the timer's response handler and read by loadData and the webcam click listener,
     * so both always work on the most recent station received.
     */
    Stazioni stazioni;
    TextView txt_stazione_title;
    ImageView img_webcam;
    TextView txt_temperatura,txt_temperatura_max,txt_temperatura_min,txt_temperatura_label,
            txt_umidita,txt_umidita_max,txt_umidita_min,txt_umidita_label,
            txt_velocita,txt_velocita_massima,txt_velocita_label,
            txt_pioggia_oggi,txt_pioggia_mese,txt_pioggia_anno,txt_pioggia_label,
            txt_pressione,txt_presisone_max,txt_pressione_min,txt_pressione_label,
            txt_altitudine;
    /**
     * Null while the screen is paused or destroyed; a new Timer is created on each resume.
     */
    Timer myTimer = null;

    /**
     * The five section labels are looked up before the MyApplication null check, but the title,
     * the value views and img_webcam are bound only inside it. The title and altitude views get
     * their fonts later, in loadData.
     */
    public void initUI() {
        txt_temperatura_label = findViewById(R.id.txt_temperatura_label);
        txt_umidita_label = findViewById(R.id.txt_umidita_label);
        txt_velocita_label = findViewById(R.id.txt_velocita_label);
        txt_pioggia_label = findViewById(R.id.txt_pioggia_label);
        txt_pressione_label = findViewById(R.id.txt_pressione_label);
        MyApplication myApplication = (MyApplication)getApplicationContext();
        if(myApplication != null) {
            txt_temperatura_label.setTypeface(myApplication.getRaleway_bold());
            txt_umidita_label.setTypeface(myApplication.getRaleway_bold());
            txt_velocita_label.setTypeface(myApplication.getRaleway_bold());
            txt_pioggia_label.setTypeface(myApplication.getRaleway_bold());
            txt_pressione_label.setTypeface(myApplication.getRaleway_bold());
            txt_stazione_title = findViewById(R.id.txt_stazione_title);
            txt_temperatura = findViewById(R.id.txt_temperatura);
            txt_temperatura.setTypeface(myApplication.getRaleway_regular());
            txt_temperatura_max = findViewById(R.id.txt_temperatura_max);
            txt_temperatura_max.setTypeface(myApplication.getRaleway_regular());
            txt_temperatura_min = findViewById(R.id.txt_temperatura_min);
            txt_temperatura_min.setTypeface(myApplication.getRaleway_regular());

            txt_umidita = findViewById(R.id.txt_umidita);
            txt_umidita.setTypeface(myApplication.getRaleway_regular());
            txt_umidita_max = findViewById(R.id.txt_umidita_max);
            txt_umidita_max.setTypeface(myApplication.getRaleway_regular());
            txt_umidita_min = findViewById(R.id.txt_umidita_min);
            txt_umidita_min.setTypeface(myApplication.getRaleway_regular());

            txt_velocita = findViewById(R.id.txt_velocita);
            txt_velocita.setTypeface(myApplication.getRaleway_regular());
            txt_velocita_massima = findViewById(R.id.txt_velocita_massima);
            txt_velocita_massima.setTypeface(myApplication.getRaleway_regular());

            txt_pioggia_oggi = findViewById(R.id.txt_pioggia_oggi);
            txt_pioggia_oggi.setTypeface(myApplication.getRaleway_regular());
            txt_pioggia_mese = findViewById(R.id.txt_pioggia_mese);
            txt_pioggia_mese.setTypeface(myApplication.getRaleway_regular());
            txt_pioggia_anno = findViewById(R.id.txt_pioggia_anno);
            txt_pioggia_anno.setTypeface(myApplication.getRaleway_regular());

            txt_pressione = findViewById(R.id.txt_pressione);
            txt_pressione.setTypeface(myApplication.getRaleway_regular());
            txt_presisone_max = findViewById(R.id.txt_presisone_max);
            txt_presisone_max.setTypeface(myApplication.getRaleway_regular());
            txt_pressione_min = findViewById(R.id.txt_pressione_min);
            txt_pressione_min.setTypeface(myApplication.getRaleway_regular());
            txt_altitudine = findViewById(R.id.txt_altitudine);

            img_webcam = findViewById(R.id.img_webcam);
        }
    }

    /**
     * The delay of 0 makes the first fetch run as soon as the screen resumes, so the data shown
     * from the extra is replaced right away; later runs follow on the Timer's own background
     * thread.
     */
    public void initTimerUpdateDati() {
        try {
            myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.e("STAZMET","TIMER");
                    // The numeric station id is sent as a string; the request asks for that one
                    // station again.
                    BackendMethods.getReteOsservativaStazione(String.valueOf(stazioni.getIdStazioni()), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("STAZTIMER",response);
                            try {
                                JSONObject responseJo = new JSONObject(response);
                                JSONArray reteosservativaJA = responseJo.getJSONArray("data");
                                // An empty "data" array keeps the previous station, but loadData
                                // still runs, so the webcam image is reloaded anyway.
                                if(reteosservativaJA.length() > 0) {
                                    JSONObject elemJO = reteosservativaJA.getJSONObject(0);
                                    stazioni = new Stazioni(elemJO);
                                }
                                // loadData changes views, so it is posted to the UI thread rather
                                // than run from the response callback.
                                DettaglioStazioneMeteoActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadData();
                                    }
                                });
                            }catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                }
            }, 0, 3*60000);//3 min in millis
        }
        catch (java.lang.NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause always runs before a later onResume and nulls the old Timer there, so only one
        // polling Timer exists at a time.
        initTimerUpdateDati();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel stops future runs and purge drops the cancelled task. Resetting the field to null
        // lets a destroy that follows a pause skip the cancel.
        if(myTimer != null) {
            myTimer.cancel();
            myTimer.purge();
        }
        myTimer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(myTimer != null) {
            myTimer.cancel();
            myTimer.purge();
        }
        myTimer = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dettaglio_stazione_meteo);
        // The up arrow is handled in onOptionsItemSelected, which closes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Order matters: the extra must be read before loadData, and initUI must bind the views
        // that loadData writes to.
        getDataFromExtras();
        initUI();
        loadData();
    }

    public void getDataFromExtras() {
        mBundle = getIntent().getExtras();
        if(mBundle != null) {
            // If the extra is missing, stazioni stays null and loadData closes the activity.
            stazioni = mBundle.getParcelable("stazione");
        }
    }


    /**
     * Called once from onCreate and again after every timer response, so each call must fully
     * overwrite the previous values. That is why every field also has an else branch.
     */
    public void loadData() {
        if(stazioni != null) {
            if(stazioni.getStazione() != null) {
                getSupportActionBar().setTitle(stazioni.getStazione());
                txt_stazione_title.setText(stazioni.getStazione());
            }

            if(img_webcam != null && getApplicationContext() != null) {
                // Cancels any earlier Glide request on this view before a new one starts, so a
                // slow earlier load cannot overwrite the newer image.
                Glide.with(getApplicationContext()).clear(img_webcam);
			}
            final MyApplication myApplication = (MyApplication) getApplicationContext();
            if(myApplication != null) {
				
                txt_stazione_title.setTypeface(myApplication.getRaleway_bold());
                // The URL is read when the user taps, not when the listener is set, so after a
                // refresh the full-screen view opens the latest webcam address. A null or blank
                // URL does nothing.
                img_webcam.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(stazioni.getWebcamurl() != null && !stazioni.getWebcamurl().trim().isEmpty()) {
                            Intent imgIntent = new Intent(DettaglioStazioneMeteoActivity.this, FullScreenImageViewActivity.class);
                            imgIntent.putExtra("path", stazioni.getWebcamurl());
                            startActivity(imgIntent);
                        }
                    }
                });
                if(!isFinishing() && stazioni.getWebcamurl() != null && getApplicationContext() != null) {
                    // A "?time=" query holding the current milliseconds makes each request URL
                    // different. With the memory cache skipped and the disk cache off, every
                    // refresh downloads a new frame instead of reusing the old one.
                    Glide.with(getApplicationContext())
                            .load(stazioni.getWebcamurl()+"?time="+System.currentTimeMillis())
                            .apply(new RequestOptions()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .placeholder(R.drawable.progress_animation)
                                    .dontAnimate()
                                    .priority(Priority.HIGH)
                                    .dontTransform())
                            .into(img_webcam);
				}
                //Temperatura
                if(stazioni.tempAttualeStr() != null) {
                    txt_temperatura.setText(getString(R.string.temperatura_attuale)+" "+stazioni.tempAttualeStr()+ " \u00b0C");
                } else {
                    txt_temperatura.setText("");
                }
                if(stazioni.tempMaxWithDate() != null) {
                    txt_temperatura_max.setText(getString(R.string.temperatura_massima)+" "+stazioni.tempMaxWithDate());
                } else {
                    txt_temperatura_max.setText("");
                }
                if(stazioni.tempMinWithDate() != null) {
                    txt_temperatura_min.setText(getString(R.string.temperatura_minima)+" "+stazioni.tempMinWithDate());
                } else {
                    txt_temperatura_min.setText("");
                }

                // UMIDITA
                if(stazioni.umiditaAttualeStr() != null) {
                    txt_umidita.setText(getString(R.string.umidita_attuale) + " " + stazioni.umiditaAttualeStr());
                } else {
                    txt_umidita.setText("");
                }
                if(stazioni.umiditaMaxWithDate() != null) {
                    // Any literal "null" text inside the string from the model is removed. Unlike
                    // temperature, a missing humidity value leaves the label visible instead of
                    // blanking the field.
                    txt_umidita_max.setText(getString(R.string.umidita_massima) + " " + stazioni.umiditaMaxWithDate().replaceAll("null",""));
                } else {
                    txt_umidita_max.setText(getString(R.string.umidita_massima));
                }
                if(stazioni.umiditaMinWithDate() != null) {
                    txt_umidita_min.setText(getString(R.string.umidità_minima) + " " + stazioni.umiditaMinWithDate().replaceAll("null",""));
                } else {
                    txt_umidita_min.setText(getString(R.string.umidità_minima));
                }

                //Pressione
                if(stazioni.pressioneAttualeStr() != null) {
                    txt_pressione.setText(getString(R.string.pressione_attuale)+" "+stazioni.pressioneAttualeStr()+" hPa");
                } else {
                    txt_pressione.setText("");
                }

                if(stazioni.pressioneMaxWithDate() != null) {
                    txt_presisone_max.setText(getString(R.string.pressione_massima)+" "+stazioni.pressioneMaxWithDate().replaceAll("null",""));
                } else {
                    txt_presisone_max.setText("");
                }

                if(stazioni.pressionetMinWithDate() != null) {
                    txt_pressione_min.setText(getString(R.string.presisone_minima)+" "+stazioni.pressionetMinWithDate().replaceAll("null",""));
                } else {
                    txt_pressione_min.setText("");
                }

                // ALTITUDINE
                if(stazioni.getAltitudine() != -999) {
                    txt_altitudine.setText(stazioni.getAltitudine() + "mt s.l.m");
                } else {
                    txt_altitudine.setText("");
                }

                txt_altitudine.setTypeface(myApplication.getRaleway_regular());

                //PIOGGIA
                if(stazioni.cumulataOdiernaStr() != null) {
                    txt_pioggia_oggi.setText(getString(R.string.cumulata_odierna) + " " + stazioni.cumulataOdiernaStr());
                } else {
                    txt_pioggia_oggi.setText("");
                }
                if(stazioni.cumulataMensileStr() != null) {
                    txt_pioggia_mese.setText(getString(R.string.cumulata_mese) + " " + stazioni.cumulataMensileStr());
                } else {
                    txt_pioggia_mese.setText("");
                }
                if(stazioni.cumulataAnnualeStr() != null) {
                    txt_pioggia_anno.setText(getString(R.string.cumulata_anno) + " " + stazioni.cumulataAnnualeStr());
                } else {
                    txt_pioggia_anno.setText("");
                }

                //Vento
                String newDirection = stazioni.direzioneventoAttualeTmp();
                if(stazioni.intesitaVentoAttualeStr() != null) {
                    txt_velocita.setText(getString(R.string.velocita_attuale) + " " + stazioni.intesitaVentoAttualeStr() + " " + newDirection);
                } else {
                    txt_velocita.setText("");
                }

                if(stazioni.intesitaVentoMassimaStrDate() != null) {
                    txt_velocita_massima.setText(getString(R.string.raffica_massima_oggi) + " " + stazioni.intesitaVentoMassimaStrDate());
                } else {
                    txt_velocita_massima.setText("");
                }
            }
        } else {
            // With no station there is nothing to show, so the screen closes. This also covers
            // launches without the extra.
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home/up arrow closes this screen and returns to the caller.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
