package it.vallatia.limet.Activities;

import android.view.MenuItem;

import it.vallatia.limet.Model.RadarMappe;

/**
 * Shows the radar or map passed in the "radarMappe" extra: its title in the action bar and its
 * image, zoomable, as FullScreenImageViewActivity shows it.
 */
public class DettaglioRadarMappeActivity extends FullScreenImageViewActivity {

    @Override
    public void getDataFromIntent() {
        RadarMappe radarMappe = getIntent().getParcelableExtra("radarMappe");
        if (radarMappe != null) {
            path = radarMappe.getUrl();
            getSupportActionBar().setTitle(radarMappe.getName());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
