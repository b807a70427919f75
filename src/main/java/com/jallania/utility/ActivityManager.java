/*
 * Base activity that sets up a full-screen, screen-on window, the exit, lock and vibrate buttons,
 * and a GoogleServiceManager, and forwards pause, resume and destroy to that manager. onCreate
 * must run before the other methods, because it creates the preferences, the service manager and
 * the system-service handles they use. Immersive flags are reapplied whenever the bars reappear or
 * the window regains focus. Lock-task calls are guarded by API level and the current lock state,
 * and boolean and long settings go through a private SharedPreferences file named after the
 * package.
 */
package com.jallania.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jallania.mybabyballoongame.R;
import com.jallania.widget.ImageButton;
import com.jallania.widget.SlideExitButton;

public class ActivityManager extends Activity {
    private static final String tag = "ActivityManager";

    protected android.app.ActivityManager manager;
    protected GoogleServiceManager serviceManager;
    private SlideExitButton btnExit;
    private ImageButton btnLock;
    private ToggleButton btnVibe;
    private SharedPreferences preferences;
    private Vibrator vibe;
    private boolean isVibe = false;
    final int flags;

    /**
     * Immersive-sticky full screen: content lays out behind the hidden status and navigation bars,
     * which a swipe shows only briefly. It is applied on KitKat and later.
     */
    public ActivityManager() {
        flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AssetLoader.init(this);
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        setContentView(R.layout.activity_main);

        serviceManager = new GoogleServiceManager(this);
        serviceManager.startLoadReward();
        serviceManager.startLoadInterstitial();
        manager = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // The hardware volume keys adjust the music stream, the same stream BGManager plays on,
        // while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Any failure while setting window flags is reported and otherwise ignored, so the
        // activity keeps running without full screen.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(flags);

                final View decorView = getWindow().getDecorView();
                decorView.setOnSystemUiVisibilityChangeListener
                        (new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                // Hide the system bars again whenever they become visible
                                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                    decorView.setSystemUiVisibility(flags);
                                }
                            }
                        });
            }
        } catch (Exception ex) {
            GoogleServiceManager.sendExcption(ex);
        }

        btnVibe = findViewById(R.id.btnVibe);
        btnExit = findViewById(R.id.btnExit);
        btnLock = findViewById(R.id.btnLock);

        btnExit.attachViews(this, findViewById(R.id.exitBg), findViewById(R.id.arraw));
        // Lock task needs API 21. On older devices the lock button is hidden and given zero width
        // so it takes no room in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLockTask();
                }
            });
        } else {
            btnLock.setVisibility(View.INVISIBLE);
            btnLock.getLayoutParams().width = 0;
        }

        // The short vibration doubles as a probe. If the vibrator is missing or throws, for
        // example when the service returns null, the vibrate toggle is hidden instead.
        try {
            vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibe.vibrate(50);

            // The toggle starts from the saved vibe setting, which is true when none is saved.
            // setChecked runs before the listener is attached, so restoring the state neither
            // rewrites the preference nor vibrates.
            isVibe = getPreferences("vibe", true);
            btnVibe.setChecked(isVibe);
            btnVibe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isVibe is updated before onVibe, so switching vibration on gives a 50 ms
                    // buzz as feedback and switching it off gives none.
                    setPreferences("vibe", isChecked);
                    isVibe = isChecked;
                    onVibe();
                }
            });
        } catch (Exception e) {
            btnVibe.setVisibility(View.INVISIBLE);
            btnVibe.getLayoutParams().width = 0;
        }
    }

    /**
     * Reapplies the immersive flags each time the window gains focus on KitKat and later.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus)
                getWindow().getDecorView().setSystemUiVisibility(flags);
        } catch (Exception e) {
            GoogleServiceManager.sendExcption(e);
        }
    }

    /**
     * Left empty so the back key never closes the activity; closing goes through exit(), which
     * calls finish().
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Vibration errors are swallowed so a failing vibrator never reaches the caller.
     */
    public void onVibe() {
        if (isVibe)
            try {
                vibe.vibrate(50);
            } catch (Exception e) {
            }
    }

    /**
     * The service manager is paused before the activity and resumed after it, mirroring the order
     * around super.
     */
    @Override
    protected void onPause() {
        serviceManager.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        serviceManager.onResume();
    }

    /**
     * On API 23 and later the lock state comes from getLockTaskModeState, and on 21–22 from
     * isInLockTaskMode. In both cases an already locked screen shows the locked toast instead of
     * locking again, and start failures are reported rather than thrown.
     */
    @Override
    public void startLockTask() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (manager.getLockTaskModeState() == android.app.ActivityManager.LOCK_TASK_MODE_NONE) {
                try {
                    super.startLockTask();
                } catch (Exception ex) {
                    GoogleServiceManager.sendExcption(ex);
                }
            } else {
                showLockTaskEscapeMessage();
            }
        } else {
            if (!manager.isInLockTaskMode()) {
                try {
                    super.startLockTask();
                } catch (Exception ex) {
                    GoogleServiceManager.sendExcption(ex);
                }
            } else {
                Toast.makeText(this, getString(R.string.locked), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing below API 21; any failure to stop is ignored.
     */
    @Override
    public void stopLockTask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                super.stopLockTask();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Tells the user that the screen is locked to this app.
     */
    public void showLockTaskEscapeMessage() {
        Toast.makeText(this, getString(R.string.locked), Toast.LENGTH_SHORT).show();
    }

    public void exit() {
        finish();
    }

    @Override
    protected void onDestroy() {
        serviceManager.onDestroy();
        super.onDestroy();
    }


    /**
     * If reading fails, a toast shows the error and false is returned, not defValue.
     */
    public boolean getPreferences(String key, boolean defValue) {
        try {
            return preferences.getBoolean(key, defValue);
        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * commit writes synchronously, so the value is stored when this returns; a failure only shows
     * a toast.
     */
    public void setPreferences(String key, boolean value) {
        try {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(key, value);
            edit.commit();
        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works like the boolean read, but a failure returns 0 whatever defValue is.
     */
    public long getPreferences(String key, long defValue) {
        try {
            return preferences.getLong(key, defValue);
        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        return 0;
    }

    public void setPreferences(String key, long value) {
        try {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong(key, value);
            edit.commit();
        } catch (Exception e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
