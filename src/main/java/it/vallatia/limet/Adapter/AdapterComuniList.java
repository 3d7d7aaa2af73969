/*
 * Backs a list view of Comuni rows, each showing the trimmed name and then the province in
 * parentheses, and narrows the rows by a name search. The adapter holds two list references: the
 * full list, set by the constructor or setArrComuni, and the displayed list, which getCount,
 * getItem and getView read. ComuniFilter searches the full list. When its result is published,
 * only the displayed list is swapped and notifyDataSetChanged is called, so getArrComuni returns
 * the last result.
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

import it.vallatia.limet.Model.Comuni;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.R;

import java.util.ArrayList;

public class AdapterComuniList extends BaseAdapter implements Filterable {


    private Context ctx;
    private LayoutInflater inflater;
    /**
     * The displayed list. A published filter result replaces it, and getCount turns a null into a
     * new empty list.
     */
    private ArrayList<Comuni> arrComuni;
    /**
     * The list that filters search: the one given to the constructor or to setArrComuni. A
     * published result replaces only arrComuni.
     */
    private ArrayList<Comuni> arrComuniCompleto;

    /**
     * Created on the first getFilter call and then reused for every later query.
     */
    ComuniFilter filter;

    /**
     * Kept only for callers: cerco sets it and isCerco_query reads it, and row rendering never
     * looks at it.
     */
    boolean cerco_query = false;

    public AdapterComuniList(Context ctx, ArrayList<Comuni> arrComuni){
        inflater = LayoutInflater.from(ctx);
        this.arrComuni = arrComuni;
        this.arrComuniCompleto = arrComuni;
        this.ctx = ctx;
    }


    @Override
    public int getCount() {
        if (arrComuni==null)
            arrComuni = new ArrayList<>();
        return arrComuni.size();
    }

    @Override
    public Object getItem(int position) {
        return arrComuni.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after filtering the same id can point to a different
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder= null;
        View vi = convertView;
        // A new row is inflated once and its TextView is cached in a ViewHolder stored as the
        // view's tag, so a recycled row skips findViewById.
        if (convertView==null){
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.adapter_comuni_list, parent, false);

            holder.txt_titolo = vi.findViewById(R.id.txt_titolo);

            vi.setTag(holder);
        }else{
            holder = (ViewHolder)vi.getTag();
        }

        Comuni ob_comune = arrComuni.get(position);

        MyApplication ma = (MyApplication)ctx.getApplicationContext();
        if(ma!=null) {

            if (holder.txt_titolo != null) {
                holder.txt_titolo.setTypeface(ma.getRaleway_bold());
                // Only the name is trimmed: a name " Alpha " with province "XY" shows as "Alpha
                // (XY)".
                String text = ob_comune.getComune().trim() + " (" + ob_comune.getProv() + ")";
                holder.txt_titolo.setText(text);
            }
        }


        return vi;
    }

    public ArrayList<Comuni> getArrComuni() {
        return arrComuni;
    }

    /**
     * Points both references at the same list, which drops any current filter result. The list
     * view redraws only after notifyDataSetChanged is called.
     */
    public void setArrComuni(ArrayList<Comuni> arrComuni) {
        this.arrComuni = arrComuni;
        this.arrComuniCompleto = arrComuni;
    }

    @Override
    public ComuniFilter getFilter() {
        if(filter == null){
            filter = new ComuniFilter();
        }
        return filter;
    }

    public class ComuniFilter extends Filter {

        /**
         * Matching is a case-insensitive substring test on the name, and entries with a null name
         * never match. An empty constraint returns the whole list itself, not a copy. Every query
         * searches the whole list, never the previous result.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Android calls this on a worker thread, so the full list is read through the outer
            // field at the moment the query runs.
            ArrayList<Comuni> arrComuni = arrComuniCompleto;
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (filterString.length() > 0){
                ArrayList<Comuni> filterList = new ArrayList< Comuni >();
                for(int i =0; i < arrComuni.size(); i++) {
                    if(arrComuni.get(i).getComune()!=null) {
                        if (arrComuni.get(i).getComune().toLowerCase().contains(filterString)) {
                            filterList.add(arrComuni.get(i));
                        }
                    }

                }

                results.count = filterList.size();
                results.values = filterList;

            }else{
                results.count = arrComuni.size();
                // Because the full list itself is returned, publishing makes the displayed and
                // full references the same object again.
                results.values = arrComuni;
            }

            return results;
        }

        public void cerco (boolean valore){
           AdapterComuniList.this.setCerco_query(valore);
        }

        /**
         * Runs on the UI thread, where it is allowed to replace the displayed list and notify the
         * view.
         */
        @Override
        protected void publishResults(CharSequence constraint,FilterResults results) {

            arrComuni = (ArrayList<Comuni>) results.values;
            notifyDataSetChanged();

        }

    }



    public boolean isCerco_query() {
        return cerco_query;
    }

    public void setCerco_query(boolean cerco_query) {
        this.cerco_query = cerco_query;
    }



    /**
     * Cuts to the first length characters and appends "...", so "abcdef" with 3 gives "abc...". A
     * string of exactly length characters comes back unchanged.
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

    }
}
