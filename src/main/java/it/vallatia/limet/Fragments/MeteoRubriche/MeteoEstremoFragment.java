/*
 * Shows the MeteoRubriche entries returned by BackendMethods.getMeteoEstremo in a pull-to-refresh
 * list, opening DettaglioMeteoRubricheActivity for the tapped entry. onCreateView inflates the
 * view, initUI binds the list and the swipe layout, and loadData sends the request; onRefresh
 * reruns loadData after each pull. The field arrayList is filled from the "data" array of the JSON
 * answer. It backs both the AdapterRubricheList set on list and the lookups in onItemClick.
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

public class MeteoEstremoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener
{

    View parent_view;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView list;
    /**
     * Replaced by a new list on each parsed answer, and restored to the previous one when parsing
     * fails.
     */
    ArrayList<MeteoRubriche> arrayList;
    AdapterRubricheList adapterRubricheList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        parent_view = inflater.inflate(R.layout.fragment_meteoestremo, container, false);
        // Called ahead of loadData, since loadData dereferences mSwipeRefreshLayout, which
        // initPullToRefresh sets.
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

        // setRefreshing(true) is needed for the first load; a pull has already put the layout in
        // the refreshing state.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        BackendMethods.getMeteoEstremo(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("getMeteoEstremo", response);
                // The old reference is kept so that a failure halfway does not leave a partial
                // list. For example, if the second of four elements is not a JSON object,
                // arrayList would otherwise hold one new row while the list shows the old ones.
                ArrayList<MeteoRubriche> listaPrecedente = arrayList;
                arrayList = new ArrayList<>();
                try {

                    JSONObject rootobj = new JSONObject(response);
                    // A missing "data" array throws into the catch; an empty array produces an
                    // empty list and an empty adapter.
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

                // The spinner is stopped on each of the three exits: success here, parse failure
                // in the catch, and network error below.
                mSwipeRefreshLayout.setRefreshing(false);

                // A detached fragment has no activity to build the adapter with; the parsed rows
                // still stay in arrayList.
                if (getActivity() != null) {

                    adapterRubricheList = new AdapterRubricheList(getActivity(), arrayList);
                    list.setAdapter(adapterRubricheList);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed request leaves arrayList and the list unchanged.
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
        // Position i of the list equals index i of arrayList, since the adapter was made from it.
        MeteoRubriche selected = arrayList.get(i);
        Intent intent = new Intent(getActivity(), DettaglioMeteoRubricheActivity.class);
        // The entry is passed under the "meteoRubrica" key, so MeteoRubriche has to be a type an
        // Intent extra allows.
        intent.putExtra("meteoRubrica", selected);
        startActivity(intent);
    }
}
