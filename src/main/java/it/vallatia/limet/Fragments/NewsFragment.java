/*
 * Shows a list of news items that can be refreshed by pulling down, and opens the detail screen
 * for a tapped row. onCreateView binds the list and the SwipeRefreshLayout and then calls
 * loadData, which the refresh gesture also calls. The spinner is turned on before each request and
 * turned off on success, on a parse failure and on a network error. array_news backs both the
 * adapter and onItemClick, so a list position maps directly to an item.
 */
package it.vallatia.limet.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.vallatia.limet.Activities.DettaglioNewsActivity;
import it.vallatia.limet.Adapter.AdapterNewsList;
import it.vallatia.limet.Model.News;
import it.vallatia.limet.Network.BackendMethods;
import it.vallatia.limet.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /*design components*/
    View parent_view;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView list_news;

    AdapterNewsList adapterNewsList;

    /**
     * Null until the first response parses, and replaced as a whole on each successful load.
     */
    ArrayList<News> array_news;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parent_view = inflater.inflate(R.layout.fragment_news,container,false);
        initUI();
        loadData();
        return parent_view;
    }

    public void initPullToRefresh(){
        mSwipeRefreshLayout = parent_view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    public void initUI() {
        list_news = parent_view.findViewById(R.id.list_news);
        list_news.setOnItemClickListener(this);
        initPullToRefresh();
    }

    public void loadData() {
        // When called from onRefresh, the layout is already showing the spinner, and the check
        // leaves it as it is.
        if(!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        BackendMethods.doGetNews(response -> {
            Log.e("doGetNews", response);

            // A new list for every response. If parsing fails partway, the previous list is put
            // back and stays shown.
            ArrayList<News> listaPrecedente = array_news;
            array_news = new ArrayList<>();
            try {
                JSONObject res = new JSONObject(response);

                // A response without a "data" array throws here, so the earlier list is restored.
                JSONArray arr = res.getJSONArray("data");

                for(int i = 0; i < arr.length(); i++){
                    News new_obj = new News(arr.getJSONObject(i));
                    array_news.add(new_obj);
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

            if(getActivity() != null) {
                // A new adapter is built for each load, so the rows always match array_news.
                adapterNewsList = new AdapterNewsList(getActivity(), array_news);
                list_news.setAdapter(adapterNewsList);

            }

        }, error -> mSwipeRefreshLayout.setRefreshing(false) );
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes array_news, which is the same list the adapter was built from.
        News objecttosend = array_news.get(i);
        Intent intent = new Intent(getActivity(), DettaglioNewsActivity.class);
        intent.putExtra("news", objecttosend);
        startActivity(intent);
    }
}
