/*
 * Hosts a four-page ViewPager of forecast detail fragments and adds a share action to the options
 * menu. newInstance stores the starting page in the arguments, and onCreate reads it back.
 * onCreateView inflates the layout, binds the pager in initUI and then attaches the adapter in
 * loadData. When the share item is chosen, the fragment of the visible page is looked up by the
 * tag FragmentPagerAdapter gives it. Its Previsione is then turned into a plain-text message and
 * handed to a system chooser. The inner adapter builds one detail fragment type per page and
 * removes pages from the child manager when they are destroyed.
 */
package it.vallatia.limet.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import it.vallatia.limet.Fragments.PrevisioneChild.DettaglioPrevisione24Fragment;
import it.vallatia.limet.Fragments.PrevisioneChild.DettaglioPrevisione48Fragment;
import it.vallatia.limet.Fragments.PrevisioneChild.DettaglioPrevisione72Fragment;
import it.vallatia.limet.Fragments.PrevisioneChild.DettaglioPrevisioneFragment;
import it.vallatia.limet.Fragments.PrevisioneChild.DettaglioPrevisioneZeroFragment;
import it.vallatia.limet.Model.Previsione;
import it.vallatia.limet.R;

public class PrevisioniFragment extends Fragment implements View.OnClickListener {
    View parent_view;
    ViewPager viewpagerPrevisioni;
    CustomPagerAdapter customPagerAdapter;

    /**
     * Page index to show first; it stays 0 until onCreate copies it from the arguments.
     */
    int pos_initial = 0;

    /**
     * Packs the page index under the "position" key that onCreate reads back. Building through the
     * framework keeps the arguments bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static Fragment newInstance(Activity context, int position) {
        Bundle b = new Bundle();
        b.putInt("position", position);
        return Fragment.instantiate(context, PrevisioniFragment.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // getArguments() must be non-null, so the fragment has to be created through newInstance
        // or with an equivalent bundle; a missing key yields 0, the first page.
        pos_initial = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent_view = inflater.inflate(R.layout.fragment_previsioni, container, false);

        initUI();
        // loadData uses the pager that initUI looks up, so initUI must run first.
        loadData();
        return parent_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call the framework never invokes onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_previsioni, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.share_action) {
            Log.e("SHARE", "ACTION");
            // FragmentPagerAdapter tags each page it adds as "android:switcher:" + container id +
            // ":" + item id, and the item id defaults to the position. This therefore finds the
            // fragment of the current page, or null if that page has not been added yet.
            Fragment frag = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpagerPrevisioni + ":" + viewpagerPrevisioni.getCurrentItem());
            if (frag != null) {
                // Every branch builds the same message from the page's Previsione: date, warnings,
                // sky, winds, seas and temperatures, each after a blank line, then a closing
                // download line. Nothing is shared when getPrevisione returns null.
                if (frag instanceof DettaglioPrevisioneFragment) {
                    DettaglioPrevisioneFragment frg = (DettaglioPrevisioneFragment) frag;
                    if (frg != null) {
                        Previsione prev = frg.getPrevisione();
                        if (prev != null) {

                            String messaggio = "Previsioni del: " + prev.getData();
                            messaggio += "\n\nAvvisi: " + prev.getAvvisi();
                            messaggio += "\n\nCielo e Fenomeni: " + prev.getCielo();
                            messaggio += "\n\nVenti: " + prev.getVenti();
                            messaggio += "\n\nMari: " + prev.getMari();
                            messaggio += "\n\nTemperature: " + prev.getTemperature();
                            messaggio += "\n\n";
                            messaggio += "Per consultare le previsioni meteo della liguria, scarica l'app LIMET: https://play.google.com/store/apps/details?id=it.vallatia.limet&hl=it";

                            // ACTION_SEND with type text/plain lets any app that accepts plain
                            // text receive the subject and body. Wrapping it in createChooser asks
                            // the user each time instead of using a default app.
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Previsioni del: " + prev.getData());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, messaggio);
                            sendIntent.setType("text/plain");

                            startActivity(Intent.createChooser(sendIntent, getString(R.string.condividi_con)));
                        }
                    }
                } else if (frag instanceof DettaglioPrevisioneZeroFragment) {
                    DettaglioPrevisioneZeroFragment frg = (DettaglioPrevisioneZeroFragment) frag;
                    if (frg != null) {
                        Previsione prev = frg.getPrevisione();
                        if (prev != null) {

                            String messaggio = "Previsioni del: " + prev.getData();
                            messaggio += "\n\nAvvisi: " + prev.getAvvisi();
                            messaggio += "\n\nCielo e Fenomeni: " + prev.getCielo();
                            messaggio += "\n\nVenti: " + prev.getVenti();
                            messaggio += "\n\nMari: " + prev.getMari();
                            messaggio += "\n\nTemperature: " + prev.getTemperature();
                            messaggio += "\n\n";
                            messaggio += "Per consultare le previsioni meteo della liguria, scarica l'app LIMET: https://play.google.com/store/apps/details?id=it.vallatia.limet&hl=it";

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Previsioni del: " + prev.getData());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, messaggio);
                            sendIntent.setType("text/plain");

                            startActivity(Intent.createChooser(sendIntent, getString(R.string.condividi_con)));
                        }
                    }
                } else if (frag instanceof DettaglioPrevisione24Fragment) {
                    DettaglioPrevisione24Fragment frg = (DettaglioPrevisione24Fragment) frag;
                    if (frg != null) {
                        Previsione prev = frg.getPrevisione();
                        if (prev != null) {

                            String messaggio = "Previsioni del: " + prev.getData();
                            messaggio += "\n\nAvvisi: " + prev.getAvvisi();
                            messaggio += "\n\nCielo e Fenomeni: " + prev.getCielo();
                            messaggio += "\n\nVenti: " + prev.getVenti();
                            messaggio += "\n\nMari: " + prev.getMari();
                            messaggio += "\n\nTemperature: " + prev.getTemperature();
                            messaggio += "\n\n";
                            messaggio += "Per consultare le previsioni meteo della liguria, scarica l'app LIMET: https://play.google.com/store/apps/details?id=it.vallatia.limet&hl=it";

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Previsioni del: " + prev.getData());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, messaggio);
                            sendIntent.setType("text/plain");

                            startActivity(Intent.createChooser(sendIntent, getString(R.string.condividi_con)));
                        }
                    }
                } else if (frag instanceof DettaglioPrevisione48Fragment) {
                    DettaglioPrevisione48Fragment frg = (DettaglioPrevisione48Fragment) frag;
                    if (frg != null) {
                        Previsione prev = frg.getPrevisione();
                        if (prev != null) {

                            String messaggio = "Previsioni del: " + prev.getData();
                            messaggio += "\n\nAvvisi: " + prev.getAvvisi();
                            messaggio += "\n\nCielo e Fenomeni: " + prev.getCielo();
                            messaggio += "\n\nVenti: " + prev.getVenti();
                            messaggio += "\n\nMari: " + prev.getMari();
                            messaggio += "\n\nTemperature: " + prev.getTemperature();
                            messaggio += "\n\n";
                            messaggio += "Per consultare le previsioni meteo della liguria, scarica l'app LIMET: https://play.google.com/store/apps/details?id=it.vallatia.limet&hl=it";

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Previsioni del: " + prev.getData());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, messaggio);
                            sendIntent.setType("text/plain");

                            startActivity(Intent.createChooser(sendIntent, getString(R.string.condividi_con)));
                        }
                    }
                } else if (frag instanceof DettaglioPrevisione72Fragment) {
                    DettaglioPrevisione72Fragment frg = (DettaglioPrevisione72Fragment) frag;
                    if (frg != null) {
                        Previsione prev = frg.getPrevisione();
                        if (prev != null) {

                            String messaggio = "Previsioni del: " + prev.getData();
                            messaggio += "\n\nAvvisi: " + prev.getAvvisi();
                            messaggio += "\n\nCielo e Fenomeni: " + prev.getCielo();
                            messaggio += "\n\nVenti: " + prev.getVenti();
                            messaggio += "\n\nMari: " + prev.getMari();
                            messaggio += "\n\nTemperature: " + prev.getTemperature();
                            messaggio += "\n\n";
                            // Only this branch's closing line lists both the Android and the iOS
                            // store page; the other branches give just the Android one.
                            messaggio += "Per consultare le previsioni meteo della liguria, scarica l'app LIMET, Android: https://play.google.com/store/apps/details?id=it.vallatia.limet&hl=it\nIOS:https://apps.apple.com/us/app/limet/id1464467192?l=it&ls=1";

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Previsioni del: " + prev.getData());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, messaggio);
                            sendIntent.setType("text/plain");

                            startActivity(Intent.createChooser(sendIntent, getString(R.string.condividi_con)));
                        }
                    }
                }
            }

        }

        // The share handling does not consume the event: the base result is returned for every
        // item, including the share item.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }
    }

    public void initUI() {
        // Needs parent_view already inflated by onCreateView.
        viewpagerPrevisioni = parent_view.findViewById(R.id.viewpagerPrevisioni);
    }

    public void loadData() {
        // The child fragment manager is also where onOptionsItemSelected searches for the current
        // page by tag, so both must use the same manager.
        customPagerAdapter = new CustomPagerAdapter(getActivity(), getChildFragmentManager());
        viewpagerPrevisioni.setAdapter(customPagerAdapter);
        // With four pages and a limit of 3, every page lies within 3 of the current one, so
        // swiping alone keeps all four pages instantiated.
        viewpagerPrevisioni.setOffscreenPageLimit(3);
        // Called after the adapter is set so the index refers to one of the four pages; ViewPager
        // clamps an out-of-range value, so 7 would show page 3.
        viewpagerPrevisioni.setCurrentItem(pos_initial);
    }

    /**
     * Maps each of the four pages to its own detail fragment class and keeps the manager it was
     * given, so destroyItem can remove pages outright.
     */
    public class CustomPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager mFragmentManager;
        /**
         * Passed on to each detail fragment's newInstance.
         */
        private Activity mContext;

        public CustomPagerAdapter(Activity context, FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
            mContext = context;
        }


        @Override
        public Fragment getItem(int position) {

            // Positions 0 to 3 each get a distinct fragment type; the default branch covers any
            // other position.
            switch (position) {
                case 0:
                    return DettaglioPrevisioneZeroFragment.newInstance(mContext, position);
                case 1:
                    return DettaglioPrevisione24Fragment.newInstance(mContext, position);
                case 2:
                    return DettaglioPrevisione48Fragment.newInstance(mContext, position);
                case 3:
                    return DettaglioPrevisione72Fragment.newInstance(mContext, position);
                default:
                    return DettaglioPrevisioneFragment.newInstance(mContext, position);

            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The base call detaches the fragment. The remove below then takes it out of the
            // manager entirely, so the next instantiateItem for that position finds no tagged
            // fragment and calls getItem again instead of reattaching the old one.
            super.destroyItem(container, position, object);

            switch (position) {
                case 0:
                    // Each cast relies on getItem having created exactly this type for the same
                    // position; positions outside 0 to 3 are only detached by the base call.
                    DettaglioPrevisioneZeroFragment dettaglioPrevisioneZeroFragment = (DettaglioPrevisioneZeroFragment) object;
                    mFragmentManager.beginTransaction().remove(dettaglioPrevisioneZeroFragment).commit();
                    break;
                case 1:
                    DettaglioPrevisione24Fragment dettaglioPrevisione24Fragment = (DettaglioPrevisione24Fragment) object;
                    mFragmentManager.beginTransaction().remove(dettaglioPrevisione24Fragment).commit();
                    break;
                case 2:
                    DettaglioPrevisione48Fragment dettaglioPrevisione48Fragment = (DettaglioPrevisione48Fragment) object;
                    mFragmentManager.beginTransaction().remove(dettaglioPrevisione48Fragment).commit();
                    break;
                case 3:
                    DettaglioPrevisione72Fragment dettaglioPrevisione72Fragment = (DettaglioPrevisione72Fragment) object;
                    mFragmentManager.beginTransaction().remove(dettaglioPrevisione72Fragment).commit();
                    break;

                default:
                    break;

            }


        }

        @Override
        public int getCount() {
            // Fixed at four pages, matching the positions 0 to 3 handled in getItem and
            // destroyItem.
            return 4;
        }

        @Override
        public int getItemPosition(Object object){
            // Returning POSITION_NONE makes every notifyDataSetChanged treat all pages as gone, so
            // the pager destroys and recreates each of them.
            return POSITION_NONE;
        }

    }
}
