/*
 * Requests the editorial entries through BackendMethods.getEditoriale, builds a MeteoRubriche for
 * each element of the JSON "data" array and displays them in a ListView via AdapterRubricheList.
 * onCreateView inflates the layout, wires the list and the pull-to-refresh control, then starts
 * the first load; each swipe calls loadData again. The network callback replaces arrayList and the
 * adapter together, and a tap looks up arrayList at the tapped position and opens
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

public class EditorialeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener  {
    SwipeRefreshLayout mSwipeRefreshLayout;
    View parent_view;
    AdapterRubricheList adapterRubricheList;
    /**
     * Rows behind the current adapter, so a tapped position indexes this list; null until the
     * first answer parses.
     */
    ArrayList<MeteoRubriche> arrayList;
    ListView list;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent_view = inflater.inflate(R.layout.fragment_editoriale, container, false);
        // loadData reads mSwipeRefreshLayout, which initUI sets through initPullToRefresh, so
        // initUI must run first.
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
        // A swipe has already started the spinner; the load from onCreateView starts it here.
        if (!mSwipeRefreshLayout.isRefreshing()){
            mSwipeRefreshLayout.setRefreshing(true);
        }
        BackendMethods.getEditoriale(new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.e("DIRETTMETEO",response);
                // Saved so a parse failure can put the shown rows back; the replacement list
                // starts empty. Example: {"data":[a,b]} gives entries at positions 0 and 1; an
                // empty "data" array gives no rows.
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
                // The spinner stops on each path: success here, parse failure above, network error
                // below.
                mSwipeRefreshLayout.setRefreshing(false);
                // The adapter needs a Context and getActivity() is null while detached, so the
                // list is updated only when attached. A new adapter makes the rows rebuild from
                // arrayList.
                if (getActivity() != null) {
                    adapterRubricheList = new AdapterRubricheList(getActivity(), arrayList);
                    list.setAdapter(adapterRubricheList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error arrayList and the adapter stay as they were.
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
        // The adapter was built from arrayList, so position maps straight to an index in it.
        MeteoRubriche rubriche = arrayList.get(position);
        Intent intent = new Intent(getActivity(), DettaglioMeteoRubricheActivity.class);
        // This putExtra overload only takes Serializable or Parcelable values, so the whole
        // MeteoRubriche is sent under "meteoRubrica".
        intent.putExtra("meteoRubrica", rubriche);
        startActivity(intent);
    }
}
