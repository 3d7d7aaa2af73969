/*
 * Lists entries fetched from the backend, sorted by name and filterable through a search field. A
 * confirmed tap stores the chosen entry as JSON for the widget id received in the launch intent,
 * broadcasts an update to every PrevisioniZonaWidget and closes. loadData runs on create and on
 * pull-to-refresh, and each successful response replaces the adapter. The text watcher switches
 * the adapter between the full list and filtered mode. onItemClick uses the adapter's search flag
 * to decide which list the tapped position indexes.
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
import com.google.gson.Gson;

import it.vallatia.limet.Adapter.AdapterComuniList;
import it.vallatia.limet.Model.Comuni;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.R;
import it.vallatia.limet.Utility.Dialogs;
import it.vallatia.limet.Widget.PrevisioniZonaWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaComuniActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    ListView list_comuni;
    ArrayList<Comuni> arrayListaComuni;
    AdapterComuniList adapterComuniList;
    EditText edit_cerca;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays at the int default of 0 when the intent has no extras, and becomes
     * INVALID_APPWIDGET_ID when extras exist but lack the key. Either way it becomes the key under
     * which the choice is saved.
     */
    int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_comuni);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDataFromExtras();
        initUI();
        loadData();
    }

    public void getDataFromExtras() {
        Bundle mBundle = getIntent().getExtras();
        if(mBundle != null) {
            appWidgetId = mBundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
        }
    }

    public void initPullToRefresh() {
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        if(edit_cerca != null) {
            edit_cerca.setText("");
        }
        loadData();
    }

    public void initUI() {
        initPullToRefresh();
        list_comuni = findViewById(R.id.list_comuni);
        list_comuni.setOnItemClickListener(this);
        edit_cerca = findViewById(R.id.edit_cerca);
        edit_cerca.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s,int start, int count, int after){

            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                if(adapterComuniList != null) {
                    // An empty query restores the full list, or an empty list if nothing has
                    // loaded yet, and clears the search flag so taps index the full list again.
                    if(query.length() == 0) {
                        if(arrayListaComuni != null) {
                            adapterComuniList.setArrComuni(arrayListaComuni);
                            adapterComuniList.notifyDataSetChanged();
                            adapterComuniList.getFilter().cerco(false);
                        } else {
                            adapterComuniList.setArrComuni(new ArrayList<Comuni>());
                            adapterComuniList.notifyDataSetChanged();
                            adapterComuniList.getFilter().cerco(false);
                        }
                    } else {
                        // The filter always starts from the full list, so narrowing and widening a
                        // query both work on every entry rather than on the previous result.
                        if(arrayListaComuni != null) {
                            adapterComuniList.setArrComuni(arrayListaComuni);
                            adapterComuniList.getFilter().filter(query);
                            adapterComuniList.getFilter().cerco(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void loadData() {

        getSupportActionBar().setTitle(R.string.lista_comuni);

        // onCreate calls this without a swipe gesture, so the spinner is shown by hand. A swipe
        // has already turned it on.
        if(!mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(true);

        BackendMethods.getListaComuniZone(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A new list is built for each response, so a reload replaces the entries rather
                // than adding to them. An answer that does not parse keeps the list shown.
                ArrayList<Comuni> listaPrecedente = arrayListaComuni;
                arrayListaComuni = new ArrayList<>();
                Log.e("RETEOSSERVAT",response);
                try {
                    JSONObject responseJo = new JSONObject(response);
                    JSONArray comuniJA = responseJo.getJSONArray("data");

                    for(int i = 0;i<comuniJA.length();i++) {
                        JSONObject elemJO = comuniJA.getJSONObject(i);
                        Comuni comuni = new Comuni(elemJO);
                        arrayListaComuni.add(comuni);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    if(arrayListaComuni != null) {
                        // String.compareTo is case-sensitive and compares character codes, so an
                        // entry named "Zeta" sorts before one named "alfa".
                        Collections.sort(arrayListaComuni, new Comparator<Comuni>() {
                            @Override
                            public int compare(Comuni o1, Comuni o2) {
                                return o1.getComune().compareTo(o2.getComune());
                            }
                        });
                        // A new adapter is built for every successful reload, dropping any filter
                        // state held by the previous one.
                        adapterComuniList = new AdapterComuniList(ListaComuniActivity.this, arrayListaComuni);
                        list_comuni.setAdapter(adapterComuniList);
                        Log.e("NUMSTAZ",arrayListaComuni.size()+" attive");
                    }
                }catch (JSONException ex) {
                    ex.printStackTrace();
                    arrayListaComuni = listaPrecedente;
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the spinner is hidden; the list already shown stays in
                // place.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {

        final Comuni comuni;
        // In search mode the position refers to the filtered array. For example, if a filter
        // leaves two entries, tapping position 1 picks the second filtered entry, not
        // arrayListaComuni.get(1).
        if(adapterComuniList.isCerco_query()) {
            comuni = adapterComuniList.getArrComuni().get(i);
        } else {
            comuni = arrayListaComuni.get(i);
        }
        Dialogs.showDialogButtonSINO(this,
                getString(R.string.imposta_preferita),
                getString(R.string.hai_selezionato_il_comune)+comuni.getComune()+" "+getString(R.string.confermi_question),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Log.e("SI",comuni.getComune());
                        Gson gson = new Gson();
                        // The whole Comuni object is stored as a Gson JSON string keyed by
                        // appWidgetId.
                        String jsonInString = gson.toJson(comuni,Comuni.class);
                        MyApplication.myPreferences.setPrevisioneWidget(appWidgetId,jsonInString);

                        //Invio broadcast per aggiornare TUTTI i widget
                        Context context = ListaComuniActivity.this.getApplicationContext();
                        Intent intent = new Intent(context, PrevisioniZonaWidget.class);
                        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        // Collects the ids of all instances so every widget of this type is
                        // updated, not only the one being configured.
                        int[] ids = AppWidgetManager.getInstance(context).
                                getAppWidgetIds(new ComponentName(context, PrevisioniZonaWidget.class));
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                        context.sendBroadcast(intent);

                        // The screen closes only after a confirmed choice; the second callback,
                        // for the negative button, leaves the list open.
                        ListaComuniActivity.this.finish();
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    }
                });
    }

}
