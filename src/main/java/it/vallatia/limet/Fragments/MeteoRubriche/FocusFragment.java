/*
 * Fetches weather-phenomena entries through BackendMethods.getFocusFenomeni, parses the JSON
 * "data" array into MeteoRubriche objects and shows them in a ListView through
 * AdapterRubricheList. onCreateView inflates the layout, sets up the list and the swipe-to-refresh
 * control, then fires the first request; later swipes call loadData again. The response callback
 * replaces arrayList and the adapter together, and a tap reads arrayList at the tapped position
 * and starts DettaglioMeteoRubricheActivity with that entry.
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

public class FocusFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener  {
    SwipeRefreshLayout mSwipeRefreshLayout;
    View parent_view;
    AdapterRubricheList adapterRubricheList;
    /**
     * Backing list of the current adapter, so list positions index it directly; null until the
     * first answer parses.
     */
    ArrayList<MeteoRubriche> arrayList;
    ListView list;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent_view = inflater.inflate(R.layout.fragment_focus, container, false);
        // initUI must precede loadData, since mSwipeRefreshLayout is only assigned in
        // initPullToRefresh, reached from initUI.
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
        // When a swipe triggered the load the spinner is already on; for the load from
        // onCreateView it is turned on here.
        if (!mSwipeRefreshLayout.isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(true);
        }
        BackendMethods.getFocusFenomeni(new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.e("DIRETTMETEO",response);
                // Kept so a parse failure can restore the rows on screen; the new list is filled
                // from empty. Example: {"data":[a,b,c]} yields three entries at positions 0 to 2,
                // and "data":[] yields none.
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
                // Each outcome stops the spinner: success here, parse failure above, network error
                // below.
                mSwipeRefreshLayout.setRefreshing(false);
                // getActivity() returns null once the fragment is detached and the adapter needs a
                // Context, so the list changes only while attached. A fresh adapter makes the
                // ListView redraw from arrayList.
                if (getActivity() != null) {
                    adapterRubricheList = new AdapterRubricheList(getActivity(), arrayList);
                    list.setAdapter(adapterRubricheList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request keeps arrayList and the adapter unchanged.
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
        // position is a valid index here because the adapter lists arrayList in the same order.
        MeteoRubriche rubriche = arrayList.get(position);
        Intent intent = new Intent(getActivity(), DettaglioMeteoRubricheActivity.class);
        // This putExtra overload accepts only Serializable or Parcelable values, so the
        // MeteoRubriche is passed whole under "meteoRubrica".
        intent.putExtra("meteoRubrica", rubriche);
        startActivity(intent);
    }
}
