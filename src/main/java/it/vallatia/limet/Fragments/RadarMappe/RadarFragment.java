/*
 * Presents four fixed radar image entries in a two-column grid and starts
 * DettaglioRadarMappeActivity for the entry the user taps. The layout is inflated first, then
 * initUI binds the grid and the swipe layout, and loadData fills the grid; loadData would fail if
 * run before initUI. Pulling down triggers onRefresh, which rebuilds the list and adapter from
 * scratch.
 */
package it.vallatia.limet.Fragments.RadarMappe;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.vallatia.limet.Activities.DettaglioRadarMappeActivity;
import it.vallatia.limet.Adapter.RadarMappeAdapter;
import it.vallatia.limet.Interfaces.RadarMappeListener;
import it.vallatia.limet.Model.RadarMappe;
import it.vallatia.limet.R;

import java.util.ArrayList;

public class RadarFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RadarMappeListener {

    View parent_view;
    RadarMappeAdapter radarMappeAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView rvEmoji;
    ArrayList<RadarMappe> aray_radarmappe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent_view = inflater.inflate(R.layout.fragment_radar, container, false);
        initUI();
        loadData();
        return parent_view;
    }

    public void initPullToRefresh() {
        mSwipeRefreshLayout = parent_view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    public void initUI() {
        rvEmoji = parent_view.findViewById(R.id.rvEmoji);
        initPullToRefresh();
    }

    public void loadData() {
        // Turns the refresh indicator on only if the gesture has not done so already; the same
        // call turns it off after the adapter is set, because nothing here waits on the network.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // The entries are rebuilt on each call, with indexes 0 to 3 in display order; two entries
        // share a title but point to different images.
        aray_radarmappe = new ArrayList<>();
        aray_radarmappe.add(new RadarMappe(0, "Radar ARPAL", "https://allertaliguria.regione.liguria.it/img/tempo_reale/RP_003.png"));
        aray_radarmappe.add(new RadarMappe(1, "Radar ARPA", "http://sc05.arpa.piemonte.it/previ/last_movie_compa.gif"));
        aray_radarmappe.add(new RadarMappe(2, "Radar meteociel.fr", "http://www.meteociel.fr/cartes_obs/radar/lastsnowradar_se.gif"));
        aray_radarmappe.add(new RadarMappe(3, "Radar meteociel.fr", "http://www.meteociel.fr/cartes_obs/radar/lastsnowradar.gif"));
        // The grid uses two columns, giving two rows for the four entries.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvEmoji.setLayoutManager(mLayoutManager);
        radarMappeAdapter = new RadarMappeAdapter(getActivity(), aray_radarmappe, this);
        rvEmoji.setAdapter(radarMappeAdapter);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onClick(RadarMappe radarMappe) {
        Intent in = new Intent(getActivity(), DettaglioRadarMappeActivity.class);
        // The selected RadarMappe travels to the detail activity as an intent extra keyed
        // "radarMappe".
        in.putExtra("radarMappe", radarMappe);
        startActivity(in);
    }
}
