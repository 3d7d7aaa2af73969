/*
 * Shows one image full screen in a TouchImageView, loading it from the URL passed under the "path"
 * extra and bypassing every cache so a fresh copy is always fetched.
 */
package it.vallatia.limet.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import it.vallatia.limet.CustomUI.TouchImageView;
import it.vallatia.limet.R;

public class FullScreenImageViewActivity extends AppCompatActivity {

    TouchImageView imgDisplay;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);
        getDataFromIntent();
        initUI();
    }

    public void initUI() {
        imgDisplay = findViewById(R.id.imgDisplay);
        loadData();
    }

    /**
     * Without extras the activity is asked to finish, but onCreate still calls initUI. Because
     * path stays null, loadData then does nothing.
     */
    public void getDataFromIntent() {
        Bundle mBundle = getIntent().getExtras();
        if(mBundle != null) {
            path = mBundle.getString("path");
        } else {
            finish();
        }
    }

    public void loadData() {
        if(path != null) {
            loadPicMatch();
        }
    }

    public void loadPicMatch() {
        // Glide.with(this) ties the request to this activity's lifecycle. The timestamp query
        // together with the disabled memory and disk caches forces a new download each time.
        Glide.with(this)
                .load(path+"?time="+System.currentTimeMillis())
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.progress_animation)
                        .dontAnimate()
                        .priority(Priority.HIGH)
                        .dontTransform())
                .into(imgDisplay);
    }
}
