/*
 * Hosts the game screen and forwards activity lifecycle events to it and to the background sound
 * manager. onCreate wires the vibration callback, restores the saved mute flag into both the
 * toggle and the sound manager, and registers the reward button with serviceManager. Pause and
 * resume reach the game view and the sound together, and onDestroy releases the game view. Back
 * presses also show a notice while the task is locked.
 */
package com.jallania.mybabyballoongame;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jallania.utility.BGManager;
import com.jallania.widget.ImageButton;

public class MainActivity extends com.jallania.utility.ActivityManager implements GameView.VibeCallback {
	private GameView gameView;
	private ToggleButton muteButton;

	private BGManager soundManager;
	private boolean muted;
	private ImageButton btReward;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		gameView = findViewById(R.id.gameView);
		gameView.setVibeCallback(this);
		
		soundManager = new BGManager(this); 
		muteButton = findViewById(R.id.btnMute);
		muted = getPreferences("mute", false);
		// The toggle means sound on, so it is the inverse of the stored mute flag: a saved mute of
		// true leaves the button unchecked.
		muteButton.setChecked(!muted);
		soundManager.onMute(muted);
		muteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The preference, the field and the sound manager are updated together, so the
				// choice survives a restart.
				setPreferences("mute", !isChecked);
				muted = !isChecked;
				soundManager.onMute(muted);
			}
		});
		
		btReward = findViewById(R.id.btnReward2);
		serviceManager.setRewardButton(btReward);
		
		serviceManager.logEvent("state", "life", "onCreate");
	}
	
	@Override
	protected void onDestroy() {
		gameView.release();

		serviceManager.logEvent("state", "life", "onDestroy");
		super.onDestroy();
	}	
	
	@Override
	protected void onPause() {
		gameView.pause();
		soundManager.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.resume();
		soundManager.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// From API 23 the lock-state query is used, on API 21 and 22 the older boolean check is
		// used, and below 21 no notice is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { 
				if (manager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE) {
					showLockTaskEscapeMessage();
				}
			} else {
				if (manager.isInLockTaskMode()) {
					Toast.makeText(this, getString(R.string.locked), Toast.LENGTH_SHORT).show();
				}
			}
	    }		
	}
}
