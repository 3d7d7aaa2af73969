/*
 * Fetches the MeteoRubriche items of BackendMethods.getDidattica into a pull-to-refresh ListView
 * and opens DettaglioMeteoRubricheActivity for a tapped row. onCreateView calls initUI to bind the
 * list and the swipe layout, then calls loadData, and each pull runs loadData again through
 * onRefresh. A parsed answer replaces arrayList and sets a new AdapterRubricheList on list. A
 * parse failure or a network error leaves both as they were and only stops the spinner.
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

public class DidatticaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener{

    View parent_view;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView list;
    /**
     * It is swapped for a new list on each parsed answer, put back on a parse failure, and read by
     * position in onItemClick.
     */
    ArrayList<MeteoRubriche> arrayList;
    AdapterRubricheList adapterRubricheList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        parent_view = inflater.inflate(R.layout.fragment_didattica, container, false);
        // The order matters: loadData calls mSwipeRefreshLayout.isRefreshing, and that field is
        // null until initUI has run initPullToRefresh.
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
        list = parent_view.findViewById(R.id.list);
        list.setOnItemClickListener(this);
        initPullToRefresh();
    }

    public void loadData()
    {
        // After a pull the layout has already set itself refreshing, so here the spinner is turned
        // on for loads that did not come from a pull, such as the first one in onCreateView.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        BackendMethods.getDidattica(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("DIRETTMETEO", response);
                // Saved so the catch can put it back. Otherwise, if element 2 of "data" is not a
                // JSON object, arrayList would hold entries 0 and 1 while the list still shows the
                // old adapter's rows.
                ArrayList<MeteoRubriche> listaPrecedente = arrayList;
                arrayList = new ArrayList<>();
                try {

                    JSONObject rootobj = new JSONObject(response);
                    // A root without a "data" array throws into the catch, and an empty array
                    // yields an empty list.
                    JSONArray array = rootobj.getJSONArray("data");
                    for(int i = 0; i<array.length(); i++)
                    {
                        JSONObject obj = array.getJSONObject(i);
                        MeteoRubriche mR = new MeteoRubriche(obj);
                        arrayList.add(mR);
                    }
                } catch (JSONException e) {
                    // An answer that does not parse changes nothing, as a failed request: the rows
                    // shown stay.
                    e.printStackTrace();
                    arrayList = listaPrecedente;
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                mSwipeRefreshLayout.setRefreshing(false);

                // The answer can arrive after the fragment is detached, when getActivity returns
                // null and no adapter can be built.
                if (getActivity() != null) {

                    adapterRubricheList = new AdapterRubricheList(getActivity(), arrayList);
                    list.setAdapter(adapterRubricheList);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors touch only the spinner.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // This works because the adapter on list was made from arrayList, so positions match.
        MeteoRubriche selected = arrayList.get(i);
        Intent intent = new Intent(getActivity(), DettaglioMeteoRubricheActivity.class);
        // MeteoRubriche goes as an intent extra under "meteoRubrica", so it must be Parcelable or
        // Serializable.
        intent.putExtra("meteoRubrica", selected);
        startActivity(intent);

    }
}
