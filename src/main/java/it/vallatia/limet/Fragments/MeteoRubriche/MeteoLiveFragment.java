/*
 * Loads MeteoRubriche items from BackendMethods.getMeteoLive into the list_meteo_live ListView
 * with pull-to-refresh, and opens DettaglioMeteoRubricheActivity for the tapped item. onCreateView
 * inflates the layout and calls initUI, which binds the list and the swipe layout, before loadData
 * starts the request; each pull reruns loadData through onRefresh. Each parsed answer replaces
 * array_direttameteo and puts a new AdapterRubricheList built from it on list_diretta_meteo.
 * onItemClick reads that same list by position.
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

public class MeteoLiveFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    View parent_view;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView list_diretta_meteo;
    /**
     * Backs both the adapter and onItemClick. It is swapped on each parsed answer and put back on
     * a parse failure.
     */
    ArrayList<MeteoRubriche> array_direttameteo;

    AdapterRubricheList adapterRubricheList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        parent_view = inflater.inflate(R.layout.fragment_meteo_live, container, false);
        // initUI comes before loadData because loadData uses mSwipeRefreshLayout right away, and
        // initPullToRefresh is what sets it.
        initUI();
        loadData();
        return parent_view;


    }

    public void initPullToRefresh() {
        mSwipeRefreshLayout = parent_view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    public void initUI()
    {
        list_diretta_meteo = parent_view.findViewById(R.id.list_meteo_live);
        list_diretta_meteo.setOnItemClickListener(this);
        initPullToRefresh();
    }

    public void loadData()
    {

        // Skips the call when a pull has already turned the spinner on, and turns it on for the
        // first load from onCreateView.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        BackendMethods.getMeteoLive(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("DIRETTMETEO", response);
                // Needed by the catch. If element 3 of "data" is not a JSON object,
                // array_direttameteo would otherwise hold entries 0 to 2 while the list still
                // draws the old adapter.
                ArrayList<MeteoRubriche> listaPrecedente = array_direttameteo;
                array_direttameteo = new ArrayList<>();
                try {

                    JSONObject rootobj = new JSONObject(response);
                    // A missing "data" array throws into the catch, and "data": [] yields an empty
                    // list.
                    JSONArray array = rootobj.getJSONArray("data");
                    for(int i = 0; i<array.length(); i++)
                    {
                        JSONObject obj = array.getJSONObject(i);
                        MeteoRubriche n = new MeteoRubriche(obj);
                        array_direttameteo.add(n);
                    }
                } catch (JSONException e) {
                    // An answer that does not parse changes nothing, as a failed request: the rows
                    // shown stay.
                    e.printStackTrace();
                    array_direttameteo = listaPrecedente;
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                mSwipeRefreshLayout.setRefreshing(false);

                // getActivity is null if the fragment was detached before the asynchronous answer
                // came back; no adapter is made then.
                if (getActivity() != null) {

                    adapterRubricheList = new AdapterRubricheList(getActivity(), array_direttameteo);
                    list_diretta_meteo.setAdapter(adapterRubricheList);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors leave the rows as they were and only stop the spinner.
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    @Override
    public void onRefresh() {
        // The swipe layout calls this after a pull, with its spinner already on.
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The adapter was built from array_direttameteo, so list position i is index i here.
        MeteoRubriche selected = array_direttameteo.get(i);
        Intent intent = new Intent(getActivity(), DettaglioMeteoRubricheActivity.class);
        // The extra key is "meteoRubrica", and MeteoRubriche must be a type an Intent can carry.
        intent.putExtra("meteoRubrica", selected);
        startActivity(intent);

    }
}
