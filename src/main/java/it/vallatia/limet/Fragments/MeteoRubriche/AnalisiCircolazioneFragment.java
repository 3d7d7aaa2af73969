/*
 * Shows a pull-to-refresh list of MeteoRubriche items fetched through
 * BackendMethods.getAnalisiCircolazione, and opens DettaglioMeteoRubricheActivity for the tapped
 * row. onCreateView inflates the layout, initUI binds the list and the swipe layout, and loadData
 * starts the first request. A swipe gesture calls loadData again through onRefresh. The response
 * listener replaces arrayList and puts a new AdapterRubricheList on the list, so the field and the
 * adapter hold the same rows that onItemClick indexes into.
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

public class AnalisiCircolazioneFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener
{
    View parent_view;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView list;
    /**
     * Rows of the current list. It is replaced by a new list on each parsed response and read by
     * position in onItemClick, so it has to stay in step with the adapter set on list.
     */
    ArrayList<MeteoRubriche> arrayList;

    AdapterRubricheList adapterRubricheList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        parent_view = inflater.inflate(R.layout.fragment_analisicircolazione, container, false);
        // initUI must come before loadData, because loadData calls isRefreshing on
        // mSwipeRefreshLayout, which initUI assigns through initPullToRefresh.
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
        // The guard skips setRefreshing when the swipe gesture has already started the spinner, as
        // happens when onRefresh leads here.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        BackendMethods.getAnalisiCircolazione(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("getAnalisiCircolazione", response);
                // The old rows are kept so the catch branch can restore them. For example, if the
                // third element of "data" is not a JSON object, arrayList would otherwise hold two
                // new rows while the list still shows the old adapter, and taps would read the
                // wrong items.
                ArrayList<MeteoRubriche> listaPrecedente = arrayList;
                arrayList = new ArrayList<>();
                try {

                    JSONObject rootobj = new JSONObject(response);
                    // getJSONArray throws JSONException when the root has no "data" array, which
                    // lands in the catch. An empty array gives an empty list and an empty adapter.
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

                // The answer arrives asynchronously, and getActivity is null if the fragment has
                // been detached by then. In that case no adapter is built, but arrayList already
                // holds the new rows.
                if (getActivity()!=null) {

                    // A new adapter is built on every load instead of updating the old one, so the
                    // list shows exactly what arrayList holds.
                    adapterRubricheList = new AdapterRubricheList(getActivity(), arrayList);
                    list.setAdapter(adapterRubricheList);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error only the spinner stops; arrayList and the list keep their
                // rows.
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

        // Position i indexes arrayList directly, which holds because the adapter on the list was
        // built from that same list.
        MeteoRubriche selected = arrayList.get(i);
        Intent intent = new Intent(getActivity(), DettaglioMeteoRubricheActivity.class);
        intent.putExtra("meteoRubrica", selected);
        // The selected item travels as an intent extra under "meteoRubrica", so MeteoRubriche must
        // be a type an Intent can carry, Parcelable or Serializable.
        startActivity(intent);

    }
}
