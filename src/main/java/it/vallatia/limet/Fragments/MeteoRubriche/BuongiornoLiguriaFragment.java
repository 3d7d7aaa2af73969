/*
 * Loads a pull-to-refresh list of News through BackendMethods.doGetBuongiornoLiguria and opens
 * DettaglioNewsActivity for a tapped item. onCreateView inflates the layout, initUI binds
 * list_news and the swipe layout, and loadData sends the request; onRefresh repeats it after a
 * swipe. On each parsed, non-empty answer, the first News opens in DettaglioNewsActivity at once.
 * The list then gets a new AdapterNewsList built from array_news, which onItemClick indexes by
 * position.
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

import it.vallatia.limet.Activities.DettaglioNewsActivity;
import it.vallatia.limet.Adapter.AdapterNewsList;
import it.vallatia.limet.Model.News;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuongiornoLiguriaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    View parent_view;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView list_news;
    /**
     * Current rows. They are replaced on each parsed answer and indexed by onItemClick, so they
     * have to match the adapter on list_news.
     */
    ArrayList<News> array_news;

    AdapterNewsList adapterNewsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        parent_view = inflater.inflate(R.layout.fragment_buongiornoliguria, container, false);
        // initUI runs first because loadData reads mSwipeRefreshLayout, which is assigned in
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
        list_news = parent_view.findViewById(R.id.list_news);
        list_news.setOnItemClickListener(this);
        initPullToRefresh();
    }

    public void loadData()
    {

        // When the pull gesture has already turned the spinner on, the guard leaves it alone;
        // otherwise, as on the first load from onCreateView, it starts it here.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        BackendMethods.doGetBuongiornoLiguria(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("RESPNEWS", response);
                // The old rows are kept for the catch branch. If the fourth element of "data" is
                // not a JSON object, array_news would otherwise hold three new rows while the list
                // still shows the old adapter.
                ArrayList<News> listaPrecedente = array_news;
                array_news = new ArrayList<>();
                try {

                    JSONObject rootobj = new JSONObject(response);
                    JSONArray array = rootobj.getJSONArray("data");
                    for(int i = 0; i<array.length(); i++)
                    {
                        JSONObject obj = array.getJSONObject(i);
                        News n = new News(obj);
                        array_news.add(n);
                    }
                } catch (JSONException e) {
                    // An answer that does not parse changes nothing, as a failed request: the rows
                    // shown stay.
                    e.printStackTrace();
                    array_news = listaPrecedente;
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                mSwipeRefreshLayout.setRefreshing(false);

                // Every parsed answer with at least one entry starts the detail screen for entry
                // 0, on the first load and on each pull-to-refresh alike. When "data" is empty,
                // nothing opens. The activity check keeps the Intent from being built without a
                // context.
                if (array_news.size()>0&&getActivity()!=null)
                {
                    News selected = array_news.get(0);
                    Intent intent = new Intent(getActivity(), DettaglioNewsActivity.class);
                    intent.putExtra("news", selected);
                    startActivity(intent);
                }

                // This is skipped when the fragment has been detached by the time the answer
                // arrives; array_news still holds the new rows.
                if (getActivity() != null) {

                    adapterNewsList = new AdapterNewsList(getActivity(), array_news);
                    list_news.setAdapter(adapterNewsList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed request only stops the spinner; the rows stay as they were.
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

        // Index i maps straight into array_news because the adapter was built from that list.
        News selected = array_news.get(i);
        Intent intent = new Intent(getActivity(), DettaglioNewsActivity.class);
        // The News object goes under the "news" key, so News must be a type an Intent extra can
        // carry.
        intent.putExtra("news", selected);
        startActivity(intent);

    }
}
