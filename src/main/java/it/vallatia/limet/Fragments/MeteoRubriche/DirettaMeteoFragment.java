/*
 * Loads the live-weather entries through BackendMethods.getMeteoLive, turns each element of the
 * JSON "data" array into a MeteoRubriche and lists them in a ListView through AdapterRubricheList.
 * onCreateView inflates the layout, hooks up the list and the swipe-to-refresh control, then fires
 * the first request; a swipe calls loadData again. The response callback swaps array_direttameteo
 * and the adapter together, and a tap reads array_direttameteo at the tapped position and opens
 * DettaglioMeteoRubricheActivity with that entry.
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

public class DirettaMeteoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    SwipeRefreshLayout mSwipeRefreshLayout;
    View parent_view;
    AdapterRubricheList adapterRubricheList;
    /**
     * Backing list of the current adapter, so list positions are indexes into it; null until the
     * first answer parses.
     */
    ArrayList<MeteoRubriche> array_direttameteo;
    ListView list_diretta_meteo;
    /**
     * The Fragment framework recreates fragments through a public no-argument constructor, so this
     * one must stay.
     */
    public DirettaMeteoFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent_view = inflater.inflate(R.layout.fragment_diretta_meteo, container, false);
        // Order matters: loadData uses mSwipeRefreshLayout, which is only set inside initUI
        // through initPullToRefresh.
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
        list_diretta_meteo = parent_view.findViewById(R.id.list_diretta_meteo);
        list_diretta_meteo.setOnItemClickListener(this);
        initPullToRefresh();
    }

    public void loadData(){
        // On a swipe the control already shows its spinner; the load started from onCreateView
        // switches it on here.
        if (!mSwipeRefreshLayout.isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(true);
        }
        BackendMethods.getMeteoLive(new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.e("DIRETTMETEO",response);
                // Kept so a parse error can restore the rows on screen; the new list is built from
                // empty each time. Example: {"data":[a,b,c]} yields three entries at positions 0
                // to 2, and "data":[] yields an empty list.
                ArrayList<MeteoRubriche> listaPrecedente = array_direttameteo;
                array_direttameteo = new ArrayList<>();
                try {
                    JSONObject responseObj = new JSONObject(response);
                    JSONArray jsonArray = responseObj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MeteoRubriche rubriche = new MeteoRubriche(jsonArray.getJSONObject(i));
                        array_direttameteo.add(rubriche);
                    }
                } catch (JSONException e) {
                    // An answer that does not parse changes nothing, as a failed request: the rows
                    // shown stay.
                    e.printStackTrace();
                    array_direttameteo = listaPrecedente;
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // Every outcome ends the spinner: here on success, above on a parse error, below
                // on a network error.
                mSwipeRefreshLayout.setRefreshing(false);
                // getActivity() is null after the fragment is detached, and the adapter needs a
                // Context, so the list is only updated while attached. Setting a new adapter makes
                // the ListView redraw from array_direttameteo.
                if (getActivity() != null) {
                    adapterRubricheList = new AdapterRubricheList(getActivity(), array_direttameteo);
                    list_diretta_meteo.setAdapter(adapterRubricheList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure keeps the current list and adapter unchanged.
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
        // Valid as an index because the adapter shows exactly array_direttameteo in order.
        MeteoRubriche rubriche = array_direttameteo.get(position);
        Intent intent = new Intent(getActivity(), DettaglioMeteoRubricheActivity.class);
        // Passing the object needs it to be Serializable or Parcelable for this putExtra overload
        // to compile; it goes under the key "meteoRubrica".
        intent.putExtra("meteoRubrica", rubriche);
        startActivity(intent);
    }
}
