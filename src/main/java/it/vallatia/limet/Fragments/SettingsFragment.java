/*
 * Shows the settings screen. Four text entries open the privacy policy, an info dialog, the
 * contacts section of the host activity and a share sheet, and a switch picks the widget colour.
 * initUI binds the views and registers the listeners, then loadData sets the switch from the
 * stored colour. Because the listener is attached first, that setChecked call also rewrites the
 * preference and refreshes the widget whenever it changes the switch state.
 */
package it.vallatia.limet.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.vallatia.limet.Activities.MainActivity;
import it.vallatia.limet.Activities.PrivacyPolicyActivity;
import it.vallatia.limet.Alarm.ReminderAlarm;
import it.vallatia.limet.MyApplication;
import it.vallatia.limet.R;
import it.vallatia.limet.Utility.Dialogs;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    View parent_view;

    TextView txt_privacy_policy;
    TextView txt_informazioni;
    TextView txt_contattaci;
    TextView txt_condividi_app;
    TextView txt_color_white;
    Switch switch_color_white;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent_view = inflater.inflate(R.layout.fragment_settings, container, false);

        initUI();
        loadData();
        return parent_view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_privacy_policy:
                Intent privacy_policy_activity = new Intent(getActivity(), PrivacyPolicyActivity.class);
                startActivity(privacy_policy_activity);
                break;
            case R.id.txt_informazioni:
                Dialogs.showDialogButtonOKGravityCenter(getActivity(), getString(R.string.info), getString(R.string.app_name) + "\nv 1.5.1\n\nCopyright \u00a9 2019 meteo.example.\nAll Rights Reserved");
                break;
            // The host activity must be MainActivity, or the cast on the next line throws
            // ClassCastException.
            case R.id.txt_contattaci:
                ((MainActivity)getActivity()).selectContatti();
                break;
            case R.id.txt_condividi_app:
                // The share text is the localized prompt followed by two store links, each on its
                // own line.
                String messaggio =  "" + getActivity().getString(R.string.scarica_subito);
                messaggio += "\nhttps://play.google.com/store/apps/details?id=it.vallatia.limet&hl=it";
                messaggio += "\nIOS: https://apps.apple.com/us/app/limet/id1464467192?l=it&ls=1";
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Limet");
                sendIntent.putExtra(Intent.EXTRA_TEXT, messaggio);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.condividi_con)));
                break;
            default:
                break;
        }
    }

    public void initUI() {
        txt_privacy_policy = parent_view.findViewById(R.id.txt_privacy_policy);
        txt_privacy_policy.setOnClickListener(this);
        txt_informazioni = parent_view.findViewById(R.id.txt_informazioni);
        txt_informazioni.setOnClickListener(this);
        txt_contattaci = parent_view.findViewById(R.id.txt_contattaci);
        txt_contattaci.setOnClickListener(this);
        txt_condividi_app = parent_view.findViewById(R.id.txt_condividi_app);
        txt_condividi_app.setOnClickListener(this);
        txt_color_white = parent_view.findViewById(R.id.txt_color_white);
        switch_color_white = parent_view.findViewById(R.id.switch_color_white);
        switch_color_white.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked stores white ("#FFFFFF") and unchecked stores black ("#000000"). The
                // widget is then redrawn so it picks up the stored value.
                if (isChecked)
                    MyApplication.myPreferences.setColorWidget("#FFFFFF");
                else
                    MyApplication.myPreferences.setColorWidget("#000000");

                ReminderAlarm.updateWidget(getActivity());
            }
        });
    }

    public void loadData() {
        // Only the exact string "#000000" leaves the switch off; any other stored value, including
        // other colours, turns it on. getColorWidget must not return null, or equals throws.
        if (MyApplication.myPreferences.getColorWidget().equals("#000000"))
            switch_color_white.setChecked(false);
        else
            switch_color_white.setChecked(true);
    }

    /**
     * Opens a mail composer through a mailto URI with a fixed subject and an empty body.
     * ACTION_SENDTO limits the chooser to apps that handle that scheme.
     */
    public void doContattaci()
    {

        Intent i = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:info@meteo.example"));
        i.putExtra(Intent.EXTRA_SUBJECT, "Richiesta info Da App");
        i.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(i, "Invia con..."));
    }
}
