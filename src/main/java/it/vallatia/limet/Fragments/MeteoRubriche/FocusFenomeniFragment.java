/*
 * Lists MeteoRubriche items from BackendMethods.getFocusFenomeni in a ListView with
 * pull-to-refresh, and opens DettaglioMeteoRubricheActivity with the tapped row. onCreateView
 * inflates the view, initUI wires the list click and the swipe layout, and then loadData sends the
 * first request. Every pull goes through onRefresh back to loadData. arrayList is rebuilt from
 * each parsed answer, and a new adapter is set from it.
 */
package it.vallatia.limet.Fragments.MeteoRubriche;

import android.content.Intent;
import android.os.Bundle;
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

public class FocusFenomeniFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    View parent_view;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView list;
    /**
     * Holds the rows behind the current list; onItemClick reads it by position.
     */
    ArrayList<MeteoRubriche> arrayList;
    AdapterRubricheList adapterRubricheList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        parent_view = inflater.inflate(R.layout.fragment_focus_fenomeni, container, false);
        // This must come before loadData, which reads mSwipeRefreshLayout as set in
        // initPullToRefresh.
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
        // Turns the spinner on for a first load. After a pull the swipe layout has already done
        // so, and the guard skips the call.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        BackendMethods.getFocusFenomeni(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // Kept for the catch branch. Without it, if element 5 of "data" is not a JSON
                // object, arrayList would keep five new rows that the list does not show, and taps
                // would read the wrong items.
                ArrayList<MeteoRubriche> listaPrecedente = arrayList;
                arrayList = new ArrayList<>();
                try {

                    JSONObject rootobj = new JSONObject(response);
                    // A root with no "data" array throws a JSONException into the catch, while
                    // "data": [] gives an empty list.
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

                // getActivity is null when the fragment was detached before the answer came; then
                // no adapter is built.
                if (getActivity() != null) {

                    // A fresh adapter is made on each load, so the list mirrors arrayList exactly.
                    adapterRubricheList = new AdapterRubricheList(getActivity(), arrayList);
                    list.setAdapter(adapterRubricheList);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only the spinner stops; the old rows stay.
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

        // Positions line up with arrayList because the adapter was built from it.
        MeteoRubriche selected = arrayList.get(i);
        Intent intent = new Intent(getActivity(), DettaglioMeteoRubricheActivity.class);
        intent.putExtra("meteoRubrica", selected);
        // The row goes as an extra under "meteoRubrica", so MeteoRubriche has to be a type an
        // Intent can carry.
        startActivity(intent);

    }

}
