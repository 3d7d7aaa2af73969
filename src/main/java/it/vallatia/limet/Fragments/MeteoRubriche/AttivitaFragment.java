/*
 * Fetches a list of weather columns through BackendMethods.getAttivita, parses the "data" array of
 * the JSON answer into MeteoRubriche objects and shows them in a ListView via AdapterRubricheList.
 * onCreateView inflates the layout, wires the list and the pull-to-refresh control, then starts
 * the first load; every later swipe runs loadData again. The network callback replaces arrayList
 * and the list's adapter together, and the tap handler reads arrayList at the tapped position to
 * open DettaglioMeteoRubricheActivity.
 */
package it.vallatia.limet.Fragments.MeteoRubriche;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.vallatia.limet.Activities.DettaglioMeteoRubricheActivity;
import it.vallatia.limet.Adapter.AdapterRubricheList;
import it.vallatia.limet.Model.MeteoRubriche;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttivitaFragment  extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener  {
    SwipeRefreshLayout mSwipeRefreshLayout;
    View parent_view;
    AdapterRubricheList adapterRubricheList;
    /**
     * Rows behind the current adapter, so a tapped position is also an index here; it is null
     * until the first answer parses.
     */
    ArrayList<MeteoRubriche> arrayList;
    ListView list;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent_view = inflater.inflate(R.layout.fragment_attivita, container, false);
        // initUI has to come before loadData, because loadData reads mSwipeRefreshLayout, which is
        // only assigned in initPullToRefresh called from initUI.
        initUI();
        loadData();
        return parent_view;
    }

    public void initPullToRefresh(){
        mSwipeRefreshLayout = parent_view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    public void initUI(){
        list = parent_view.findViewById(R.id.list);
        list.setOnItemClickListener(this);
        initPullToRefresh();
    }

    public void loadData(){
        // A user swipe has already turned the spinner on; the load started from onCreateView needs
        // it switched on here.
        if (!mSwipeRefreshLayout.isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(true);
        }
        BackendMethods.getAttivita(new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.e("DIRETTMETEO",response);
                // Held so a parse failure can put back the rows still on screen; the new list is
                // filled from scratch, not appended to. Example: {"data":[a,b]} gives two entries
                // at positions 0 and 1, while an empty "data" array gives an empty list.
                ArrayList<MeteoRubriche> listaPrecedente = arrayList;
                arrayList = new ArrayList<>();
                try {
                    JSONObject responseObj = new JSONObject(response);
                    JSONArray jsonArray = responseObj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MeteoRubriche rubriche = new MeteoRubriche(jsonArray.getJSONObject(i));
                        arrayList.add(rubriche);
                    }
                } catch (JSONException e) {
                    // An answer that does not parse changes nothing, as a failed request: the rows
                    // shown stay.
                    e.printStackTrace();
                    arrayList = listaPrecedente;
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // The spinner is stopped on each outcome: success here, parse failure above,
                // network error below.
                mSwipeRefreshLayout.setRefreshing(false);
                // The adapter needs a Context, and getActivity() is null once the fragment is
                // detached, so the list is left alone then. A new adapter replaces the old one so
                // the rows rebuild from arrayList.
                if (getActivity() != null) {
                    adapterRubricheList = new AdapterRubricheList(getActivity(), arrayList);
                    list.setAdapter(adapterRubricheList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves arrayList and the adapter as they were.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes arrayList because the adapter was built from this same list.
        MeteoRubriche rubriche = arrayList.get(position);
        Intent intent = new Intent(getActivity(), DettaglioMeteoRubricheActivity.class);
        // This putExtra overload compiles only for a Serializable or Parcelable value, so the
        // whole MeteoRubriche travels under the key "meteoRubrica".
        intent.putExtra("meteoRubrica", rubriche);
        startActivity(intent);
    }
}
