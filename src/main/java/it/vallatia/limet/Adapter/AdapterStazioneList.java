/*
 * Two references to station lists drive the adapter. The full list is set by the constructor or
 * setArr_stazioni and is what StazioneFilter searches. The displayed list is read by getCount,
 * getItem and getView and is replaced whenever a filter result is published. A query runs on a
 * worker thread against the full list, and publishResults then swaps the displayed list and calls
 * notifyDataSetChanged on the UI thread. The cerco_query flag is only stored and read back for
 * callers.
 */
package it.vallatia.limet.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import it.vallatia.limet.Model.Stazioni;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.R;

import java.util.ArrayList;

/**
 * List adapter for Stazioni rows showing name, province and altitude, filterable by station name.
 * A published filter result replaces the held list, so getArr_stazioni returns the last result.
 */
public class AdapterStazioneList extends BaseAdapter implements Filterable{



    private Context ctx;
    private LayoutInflater inflater;
    /**
     * The displayed list. A filter result replaces it, and getCount swaps a null for a new empty
     * list.
     */
    private ArrayList<Stazioni> arr_stazioni;
    /**
     * The list that filters search: the one given to the constructor or to setArr_stazioni. A
     * published result replaces only arr_stazioni.
     */
    private ArrayList<Stazioni> arr_stazioni_completo;

    /**
     * Built lazily by getFilter and shared by all later queries.
     */
    StazioneFilter filter;

    /**
     * Set through cerco or setCerco_query and read only through isCerco_query. Rendering ignores
     * it.
     */
    boolean cerco_query = false;

    public AdapterStazioneList(Context ctx, ArrayList<Stazioni> arr_stazioni){
        inflater = LayoutInflater.from(ctx);
        this.arr_stazioni = arr_stazioni;
        this.arr_stazioni_completo = arr_stazioni;
        this.ctx = ctx;
    }


    @Override
    public int getCount() {
        if (arr_stazioni==null)
            arr_stazioni = new ArrayList<>();
        return arr_stazioni.size();
    }

    @Override
    public Object getItem(int position) {
        return arr_stazioni.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so a filtered list reuses ids 0, 1, 2 for different stations.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder= null;
        View vi = convertView;
        // A new row is inflated once and both TextViews are cached in a ViewHolder tag. Recycled
        // rows reuse it without findViewById.
        if (convertView==null){
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.adapter_stazione_list, parent, false);

            holder.txt_altitudine = vi.findViewById(R.id.txt_altitude);
            holder.txt_titolo = vi.findViewById(R.id.txt_titolo);

            vi.setTag(holder);
        }else{
            holder = (ViewHolder)vi.getTag();
        }

        Stazioni ob_stazione = arr_stazioni.get(position);

        MyApplication ma = (MyApplication)ctx.getApplicationContext();
        if(ma!=null) {

            // Both views must exist and the application object must be available before any text
            // or typeface is set.
            if (holder.txt_titolo != null && holder.txt_altitudine!= null) {
                holder.txt_titolo.setTypeface(ma.getRaleway_bold());
                holder.txt_altitudine.setTypeface(ma.getRaleway_regular());
                // Only the station name is trimmed: " Beta " in province "XY" shows as "Beta
                // (XY)".
                String text = ob_stazione.getStazione().trim() + " (" + ob_stazione.getProvincia() + ")";
                holder.txt_titolo.setText(text);
                // String.valueOf renders the altitude as-is, so 250 becomes "250 m slm".
                holder.txt_altitudine.setText((String.valueOf(ob_stazione.getAltitudine()) + " m slm"));
            }
        }


        return vi;
    }

    /**
     * Keeps the first length characters and appends "...": "abcdef" with 3 gives "abc...". A
     * string of length characters or fewer is returned unchanged.
     */
    public static String truncate(String str, int length) {
        if (str.length() > length) {
            // truncate the string
            return str.substring(0, length) + "...";
        }
        // do nothing
        return str;
    }

    static class ViewHolder{
        TextView txt_titolo;
        TextView txt_altitudine;

    }

    public ArrayList<Stazioni> getArr_stazioni() {
        return arr_stazioni;
    }

    /**
     * Resets both references to one list and discards any filter result. The view updates only
     * after notifyDataSetChanged.
     */
    public void setArr_stazioni(ArrayList<Stazioni> arr_stazioni) {
        this.arr_stazioni = arr_stazioni;
        this.arr_stazioni_completo = arr_stazioni;
    }

    @Override
    public StazioneFilter getFilter() {
        // The filter keeps no state of its own, so one instance can be reused for every query.
        if(filter == null){
            filter = new StazioneFilter();
        }
        return filter;
    }

    public class StazioneFilter extends Filter {

        /**
         * Keeps stations whose lowercased name contains the lowercased constraint, and skips null
         * names. An empty constraint returns the whole list itself. Every query searches the whole
         * list, never the previous result.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<Stazioni> arr_stazioni = arr_stazioni_completo;
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (filterString.length() > 0){
                ArrayList<Stazioni> filterList = new ArrayList< Stazioni >();
                for(int i =0; i < arr_stazioni.size(); i++) {
                    if(arr_stazioni.get(i).getStazione()!=null) {
                        if (arr_stazioni.get(i).getStazione().toLowerCase().contains(filterString)) {
                            filterList.add(arr_stazioni.get(i));
                        }
                    }
                }

                results.count = filterList.size();
                results.values = filterList;

            }else{
                results.count = arr_stazioni.size();
                // The full list object itself is handed back, so after publishing the displayed
                // and full references coincide again.
                results.values = arr_stazioni;
            }

            return results;
        }

        /**
         * Forwards to the outer adapter's setter, so the flag belongs to the adapter and not to
         * the filter.
         */
        public void cerco (boolean valore){
            AdapterStazioneList.this.setCerco_query(valore);
        }

        /**
         * Android calls this on the UI thread after performFiltering. The unchecked cast holds
         * because performFiltering always stores an ArrayList of Stazioni.
         */
        @Override
        protected void publishResults(CharSequence constraint,FilterResults results) {

            arr_stazioni = (ArrayList<Stazioni>) results.values;
            notifyDataSetChanged();

        }

    }



    public boolean isCerco_query() {
        return cerco_query;
    }

    public void setCerco_query(boolean cerco_query) {
        this.cerco_query = cerco_query;
    }
}
