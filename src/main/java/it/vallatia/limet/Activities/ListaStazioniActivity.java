/*
 * Shows the observation stations fetched from the backend, sorted by name and filterable by typed
 * text, and lets the user pick one as a favourite. onCreate reads the "webcam" extra, wires the
 * views, then starts loadData. The response callback builds array_stazioni and a new
 * AdapterStazioneList, which the search box and item clicks then read. A pick confirmed in the
 * dialog stores that station's id as a one-element JSON array, either as the webcam preference or
 * as the favourites, refreshes every placed instance of the matching widget and closes the screen.
 */
package it.vallatia.limet.Activities;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.vallatia.limet.Adapter.AdapterStazioneList;
import it.vallatia.limet.Model.Stazioni;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.R;
import it.vallatia.limet.Utility.Dialogs;
import it.vallatia.limet.Widget.StazioneMeteoLimetWidget;
import it.vallatia.limet.Widget.WebCamLimetWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaStazioniActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Extras of the launching intent; null when it was started without any.
     */
    Bundle bundle;
    ListView list_stazioni;
    /**
     * Full list from the last parsed response, holding only entries with getContr() of 1 or more,
     * sorted by getStazione(). Null until the first response parses.
     */
    ArrayList<Stazioni> array_stazioni;
    AdapterStazioneList adapterStazioneList;
    EditText edit_cerca;
    /**
     * Set from the "webcam" extra. True makes a pick set the webcam preference and update
     * WebCamLimetWidget; false sets the favourites and updates StazioneMeteoLimetWidget.
     */
    boolean webcam = false;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_stazioni);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The order matters: initUI must run before loadData, which calls isRefreshing on the
        // mSwipeRefreshLayout that initPullToRefresh assigns.
        getDataFromExtras();
        initUI();
        loadData();
    }

    public void initPullToRefresh(){
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {

        // Clearing the search runs onTextChanged with empty text, which puts the full current list
        // back into the adapter before the reload replaces it.
        if (edit_cerca != null)
            edit_cerca.setText("");

        loadData();
    }
    public void initUI(){
        initPullToRefresh();
        list_stazioni = findViewById(R.id.list_stazioni);
        list_stazioni.setOnItemClickListener(this);
        edit_cerca = findViewById(R.id.edit_cerca);
        edit_cerca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Before the first response parses there is no adapter, so typing does nothing.
                if(adapterStazioneList != null){
                    // Empty text restores the unfiltered list and turns the search flag off, so
                    // onItemClick indexes array_stazioni again.
                    if(s.length() == 0){
                        if(array_stazioni != null){
                            adapterStazioneList.setArr_stazioni(array_stazioni);
                            adapterStazioneList.notifyDataSetChanged();
                            adapterStazioneList.getFilter().cerco(false);
                        }else{
                            adapterStazioneList.setArr_stazioni(new ArrayList<Stazioni>());
                            adapterStazioneList.notifyDataSetChanged();
                            adapterStazioneList.getFilter().cerco(false);
                        }
                    }else{
                        // With text, the adapter is reset to the full list and the filter runs
                        // over it. The flag tells onItemClick to take the item from the adapter's
                        // own list, whose positions match the filtered rows.
                        if(array_stazioni != null){
                            adapterStazioneList.setArr_stazioni(array_stazioni);
                            adapterStazioneList.getFilter().filter(s);
                            adapterStazioneList.getFilter().cerco(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void getDataFromExtras(){
        bundle = getIntent().getExtras();
        if(bundle != null){
                // getBoolean gives false when the key is missing, so the favourites mode is the
                // default.
                webcam = bundle.getBoolean("webcam");
        }
    }

    public void loadData(){

        getSupportActionBar().setTitle(getString(R.string.lista_stazioni));

        // Pull-to-refresh already shows the spinner; the first load from onCreate turns it on
        // here.
        if(!mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(true);

        BackendMethods.getReteOsservativa(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A fresh list for each response. The current adapter keeps showing its own list
                // until it is replaced below, and an answer that does not parse keeps it.
                ArrayList<Stazioni> listaPrecedente = array_stazioni;
                array_stazioni = new ArrayList<>();
                Log.e("RETEOSSERVAT",response);
                JSONObject obj = null;
                try {
                    obj = new JSONObject(response);
                    // The response must be an object with a "data" array. A missing key or bad
                    // entry throws JSONException, which stops parsing at that point and leaves the
                    // current adapter and its list in place.
                    JSONArray arr_stazioni = obj.getJSONArray("data");
                    for (int i = 0; i < arr_stazioni.length(); i++) {
                        JSONObject jsonStazione = arr_stazioni.getJSONObject(i);
                        Stazioni stazione = new Stazioni(jsonStazione);
                        // Stations whose getContr() is below 1 are not shown and cannot be picked.
                        if(stazione.getContr() >= 1)
                            array_stazioni.add(stazione);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    if(array_stazioni != null){
                        // Sorting by getStazione() with its natural compareTo order fixes the row
                        // positions that onItemClick relies on.
                        Collections.sort(array_stazioni, new Comparator<Stazioni>() {
                            @Override
                            public int compare(Stazioni p1, Stazioni p2) {
                                return p1.getStazione().compareTo(p2.getStazione());

                            }
                        });

                        // A new adapter on each load, so the filtered view from before a reload is
                        // not carried over.
                        adapterStazioneList = new AdapterStazioneList(ListaStazioniActivity.this,array_stazioni);
                        list_stazioni.setAdapter(adapterStazioneList);
                        Log.e("NUMSTAZ",array_stazioni.size()+" attive");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    array_stazioni = listaPrecedente;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only stops the spinner; the list and adapter already shown stay
                // as they were.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen and returns to whatever is below it in the back stack.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Stazioni stazione = null;
        // position counts rows as shown: the filtered list while searching, the full sorted list
        // otherwise. Indexing the other list would pick a different station.
        if(adapterStazioneList.isCerco_query())
            stazione = adapterStazioneList.getArr_stazioni().get(position);
        else
            stazione = array_stazioni.get(position);

        if(webcam){
            // The anonymous callbacks can only capture effectively final locals, and stazione is
            // assigned on two paths, hence the copy.
            Stazioni finalStazione = stazione;
            Dialogs.showDialogButtonSINO(ListaStazioniActivity.this, getString(R.string.imposta_preferita),
                    getString(R.string.vuoi_impostare_stazione_duepunti)+" "+stazione.getStazione()+" "+getString(R.string.come_webcam_preferita_domanda), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Log.e("SI", finalStazione.getStazione());

                            // The preference is overwritten with a single-id array, so any earlier
                            // choice is dropped rather than added to.
                            JSONArray arr = new JSONArray();
                            arr.put(finalStazione.getIdStazioni());
                            MyApplication.myPreferences.setWebcams(arr.toString());
                            Context context = getApplicationContext();
                            // An explicit ACTION_APPWIDGET_UPDATE broadcast carrying the ids of
                            // all placed WebCamLimetWidget instances makes each of them redraw now
                            // with the new preference. With none placed, the id array is empty.
                            Intent intent = new Intent(context, WebCamLimetWidget.class);
                            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, WebCamLimetWidget.class));
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                            context.sendBroadcast(intent);

                            // Closes the list once the choice is saved.
                            finish();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Declining only logs, and the screen stays open for another pick.
                            Log.e("NO",finalStazione.getStazione());
                        }
                    });
        }else{
            // The same copy, for capture by the callbacks below.
            Stazioni stazioni = stazione;
            Dialogs.showDialogButtonSINO(ListaStazioniActivity.this, getString(R.string.imposta_preferita),
                    getString(R.string.vuoi_impostare_stazione_duepunti)+" "+stazione.getStazione()+" "+getString(R.string.come_preferita_domanda), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Log.e("SI", stazioni.getStazione());

                    JSONArray arr = new JSONArray();
                    arr.put(stazioni.getIdStazioni());
                    // Overwrites the favourites with this single station, as the webcam branch
                    // does for its own preference.
                    MyApplication.myPreferences.setPreferiti(arr.toString());
                    Context context = getApplicationContext();
                    // The same widget refresh as in the webcam branch, aimed at the
                    // StazioneMeteoLimetWidget instances.
                    Intent intent = new Intent(context, StazioneMeteoLimetWidget.class);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, StazioneMeteoLimetWidget.class));
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                    context.sendBroadcast(intent);

                    finish();
                }
            }, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Log.e("NO",stazioni.getStazione());
                }
            });
        }

    }
}
