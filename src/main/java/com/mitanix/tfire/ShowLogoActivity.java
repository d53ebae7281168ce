/*
 * Full-screen splash screen: it shows the drawable named xlcw_channel_logo and pins the
 * orientation to the current one. After 1.5 s it opens MainActivity and finishes with named
 * transitions.
 */
package com.mitanix.tfire;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class ShowLogoActivity extends Activity {

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout backView = new RelativeLayout(this);
        // getIdentifier returns 0 when the name is absent, and getDrawable(0) then throws
        // Resources.NotFoundException.
        backView.setBackground(getResources().getDrawable(getResources()
                .getIdentifier("xlcw_channel_logo", "drawable", getPackageName())));
        setContentView(backView);
        
        // Landscape stays the default when the configuration reports neither landscape nor
        // portrait.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        setRequestedOrientation(orientation);
        
        // The message's what value is never read; only the 1500 ms delay matters.
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Created without a Looper argument, the Handler binds to the thread that constructs the
     * activity, so handleMessage runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            startActivity(new Intent(ShowLogoActivity.this, MainActivity.class));
            finish();
            // Called right after finish so the named animations apply to this switch; a missing
            // name yields id 0, which means no animation.
            overridePendingTransition(
                    getResources().getIdentifier("xlcw_channel_logo_in", "anim", getPackageName()),
                    getResources().getIdentifier("xlcw_channel_logo_out", "anim", getPackageName()));
        };
    };
    
}
