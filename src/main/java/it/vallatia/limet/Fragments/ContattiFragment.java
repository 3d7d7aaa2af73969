/*
 * Shows the contact screen. onCreateView inflates the layout, initUI binds the text and three
 * social icons and registers the fragment as their click listener, and loadData applies the
 * regular typeface. Each icon tap goes through onClick, which opens a fixed web address with an
 * ACTION_VIEW intent so the system chooses a browser or a matching app.
 */
package it.vallatia.limet.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.vallatia.limet.MyApplication;
import it.vallatia.limet.R;

public class ContattiFragment extends Fragment implements View.OnClickListener {


    View parent_view;

    TextView txt_contatti;
    ImageView img_fb;
    ImageView img_insta;
    ImageView img_telegram;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        parent_view = inflater.inflate(R.layout.fragment_contatti, container, false);

        initUI();
        loadData();
        return parent_view;
    }

    public void initUI(){

        this.txt_contatti = parent_view.findViewById(R.id.txt_contatti);
        this.img_fb = parent_view.findViewById(R.id.img_facebook);
        this.img_insta = parent_view.findViewById(R.id.img_insta);
        this.img_telegram = parent_view.findViewById(R.id.img_telegram);

        // One listener serves all three icons; onClick tells them apart by view id.
        this.img_telegram.setOnClickListener(this);
        this.img_insta.setOnClickListener(this);
        this.img_fb.setOnClickListener(this);

    }

    public void loadData(){

        MyApplication mMyApplication = ((MyApplication)getActivity().getApplicationContext());
        // The typeface is applied only when the application object is non-null; otherwise the text
        // keeps the layout's font.
        if(mMyApplication!=null) {
            this.txt_contatti.setTypeface(mMyApplication.getRaleway_regular());
        }

    }


    @Override
    public void onClick(View view) {
        Intent browserIntent;
        // Ids not listed fall to default and do nothing, so any other view given this listener is
        // ignored.
        switch (view.getId()) {

            case R.id.img_facebook:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/meteo-association-example/"));
                startActivity(browserIntent);
                break;

            case R.id.img_insta:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/meteo_example/"));
                startActivity(browserIntent);
                break;

            // This icon opens a page on the association's own site, not a Telegram address.
            case R.id.img_telegram:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.meteo-association.example/limet-sbarca-telegram/"));
                startActivity(browserIntent);
                break;

            default:
                break;
        }
    }
}
