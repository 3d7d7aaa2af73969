/*
 * Shows a full-screen splash for about one second on a background thread, then opens MainActivity,
 * passing on the "json" extra it was given, and clears its own task stack. Leaving the splash
 * first finishes it, and the delayed launch is then skipped.
 */
package it.vallatia.limet.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import it.vallatia.limet.R;

public class SplashActivity extends AppCompatActivity {
    /**
     * The "json" extra from the launching intent, forwarded unchanged; null when absent.
     */
    String json = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws, so both
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDataFromIntent();
        setContentView(R.layout.activity_splash);

        Thread background = new Thread() {
            public void run() {

                try {
                    sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Not once the user has left the splash: onPause has finished it.
                    if (!isFinishing()) {
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                            i.putExtra("json",json);
                            startActivity(i);
                            // finishAffinity also removes any activities below the splash in this
                            // task, so back from MainActivity does not return here.
                            finishAffinity();
                    }
                }
            }
        };
        background.start();
    }

    public void getDataFromIntent(){
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            json = extras.getString("json");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the splash ends it for good, and the background thread then opens nothing.
        finish();

    }
}
