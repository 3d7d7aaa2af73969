/*
 * Supplies an ExpandableListView with a two-level menu: a list of ExpandedMenuModel headers, and a
 * map from each header to its SubMenuItem rows. Every count and child lookup goes through the
 * header at a group position, used as the map key. A header that is absent from the map simply has
 * no children. getGroupView and getChildView reuse a recycled row when given one and restyle it on
 * every call, marking checked entries with the darker primary color. The setters swap in new
 * header or child collections, and the calls after that read them.
 */
package it.vallatia.limet.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import it.vallatia.limet.Model.ExpandedMenuModel;
import it.vallatia.limet.Model.SubMenuItem;
import it.vallatia.limet.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<ExpandedMenuModel> listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<ExpandedMenuModel, List<SubMenuItem>> listDataChild;
    /**
     * Only the constructor reads this, to paint the list background.
     */
    ExpandableListView expandList;

    public ExpandableListAdapter(Context _context, List<ExpandedMenuModel> listDataHeader, HashMap<ExpandedMenuModel, List<SubMenuItem>> listDataChild, ExpandableListView expandList) {
        this._context = _context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        this.expandList = expandList;
        // Matches the colorPrimary background that unchecked rows get in getGroupView and
        // getChildView.
        expandList.setBackgroundColor(_context.getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public int getGroupCount() {
        Log.d("GROUPCOUNT",String.valueOf(this.listDataHeader.size()));
        return this.listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no entry in the map counts as zero children, so a plain menu item without
        // a submenu still shows as a group that has nothing to expand.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)) != null ? this.listDataChild.get(this.listDataHeader.get(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        Log.d("CHILD",this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosititon).toString());
        // The list view asks only for positions below getChildrenCount, which is zero for unmapped
        // headers.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: after the header list
        // changes, the same id may name a different item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public List<ExpandedMenuModel> getmListDataHeader() {
        return listDataHeader;
    }

    public void setmListDataHeader(List<ExpandedMenuModel> mListDataHeader) {
        // Only the reference is replaced; group counts and views read the new list from the next
        // call on.
        this.listDataHeader = mListDataHeader;
    }

    public HashMap<ExpandedMenuModel, List<SubMenuItem>> getmListDataChild() {
        return listDataChild;
    }

    public void setmListDataChild(HashMap<ExpandedMenuModel, List<SubMenuItem>> mListDataChild) {
        this.listDataChild = mListDataChild;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandedMenuModel headerTitle = (ExpandedMenuModel) getGroup(groupPosition);
        // A recycled row is reused as it is, so every attribute below is set on each call rather
        // than only when the row is inflated.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_header, null);
        }
        TextView lblListHeader = convertView.findViewById(R.id.submenu);
        ImageView img_expand = convertView.findViewById(R.id.img_expand);

        // Show the expand arrow only for headers that have submenu items
        List<SubMenuItem> submenu = this.listDataChild.get(this.listDataHeader.get(groupPosition));

        // The arrow shows only for a non-empty submenu. A null list (header not in the map) and an
        // empty list both hide it.
        if(submenu != null) {
            if (submenu.size() > 0) {

                img_expand.setVisibility(View.VISIBLE);
            } else {
                img_expand.setVisibility(View.GONE);
            }
        }else{
            img_expand.setVisibility(View.GONE);
        }

        // Both branches set a color because a recycled row may still carry the checked color of
        // the header it showed before.
        if(headerTitle.isChecked()){
            convertView.setBackgroundColor(_context.getResources().getColor(R.color.colorPrimaryDark));
        }else{
            convertView.setBackgroundColor(_context.getResources().getColor(R.color.colorPrimary));
        }

        lblListHeader.setTypeface(null, Typeface.NORMAL);
        lblListHeader.setTextSize(14);

        lblListHeader.setTextColor(Color.parseColor("#ffffff"));
        lblListHeader.setText(headerTitle.getName());


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final SubMenuItem subMenuItem = (SubMenuItem) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_submenu, null);
        }


        TextView txtListChild = convertView
                .findViewById(R.id.submenu);

        txtListChild.setText(subMenuItem.getName());
        txtListChild.setTextSize(14);
        txtListChild.setTextColor(Color.parseColor("#ffffff"));

        // As in getGroupView, both states are set explicitly because the row may be recycled from
        // a checked item.
        if(subMenuItem.isChecked()){
            convertView.setBackgroundColor(_context.getResources().getColor(R.color.colorPrimaryDark));
        }else{
            convertView.setBackgroundColor(_context.getResources().getColor(R.color.colorPrimary));
        }



        return convertView;
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The ExpandableListView delivers child click events only for children reported as
        // selectable, so every child returns true.
        return true;
    }
}
