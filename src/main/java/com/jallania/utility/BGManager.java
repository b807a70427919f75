/*
 * Plays a looping 16-bit mono PCM asset at 22050 Hz on a worker thread, starting or stopping it on
 * mute changes, activity pause and resume, and audio focus changes. At most one SoundThread is
 * held: onStart creates one only when none is held, and onStop clears its run flag and joins it.
 * Mute is on by default, so nothing plays until onMute(false) is called. onPause also gives up the
 * audio focus that the thread's constructor requests.
 */
package com.jallania.utility;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.widget.Toast;

import com.jallania.mybabyballoongame.R;

import java.io.IOException;
import java.io.InputStream;

public class BGManager implements AudioManager.OnAudioFocusChangeListener {
    private static final String tag = "BGManager";

    /**
     * minBuffer is the smallest stream buffer the platform accepts for this format; it sizes both
     * the AudioTrack and the read buffer.
     */
    private int samplerate = 22050, minBuffer;
    private SoundThread soundThread = null;
    private AudioManager audioManager;
    private Context context;
    private boolean isMute = true;

    public BGManager(Context context) {
        this.context = context;
        minBuffer = AudioTrack.getMinBufferSize(samplerate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus gain starts playback unless muted and focus loss stops it; other focus changes are
        // ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                onResume();
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                onResume();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                onStop();
                break;
        }
    }

    public void onStart() {
        if (soundThread == null) {
            soundThread = new SoundThread();
            soundThread.start();
        }
    }

    /**
     * Blocks the caller until the thread has stopped playback and released the track. If the join
     * is interrupted, soundThread stays set, so a later onStart will not create a new thread.
     */
    public void onStop() {
        if (soundThread != null) {
            boolean interrupted = false;
            soundThread.isRun = false;
            try {
                soundThread.join();
                soundThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupted = true;
            }
            // An interrupted join hands the interrupt back to the caller; the thread still ends, as
            // its run flag is cleared.
            if (interrupted)
                Thread.currentThread().interrupt();
        }
    }

    public void onPause() {
        audioManager.abandonAudioFocus(this);
        onStop();
    }

    /**
     * Does nothing while muted, and onStart ignores calls while a thread is held, so repeated
     * focus gains do not stack threads.
     */
    public void onResume() {
        if (!isMute)
            onStart();
    }

    public void onMute(boolean isMute) {
        this.isMute = isMute;
        if (!isMute) {
            onStart();
        } else {
            onStop();
        }
    }

    class SoundThread extends Thread {
        private AudioTrack audioTrack = null;
        private volatile boolean isRun = true;
        private byte[] buffer;

        /**
         * Runs on the thread that calls onStart. It requests music focus and builds the streaming
         * track; on failure it shows a toast and clears isRun so run exits at once.
         */
        public SoundThread() {
            audioManager.requestAudioFocus(BGManager.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            try {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer, AudioTrack.MODE_STREAM);
            } catch (Exception e) {
                GoogleServiceManager.sendExcption(e);
                Toast.makeText(context, R.string.err_sound_make, Toast.LENGTH_SHORT).show();
                isRun = false;
            }
            buffer = new byte[minBuffer];
            for (int i = 0; i < minBuffer; i++)
                buffer[i] = 0;
        }

        @Override
        public void run() {
            // Spins until the track is initialized, or releases it (if one was made) and exits if
            // the run flag is cleared first.
            while (true) {
                if (!isRun) {
                    if (audioTrack != null)
                        audioTrack.release();
                    return;
                }
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
                    break;
            }

            // One buffer of silence is queued before play, and after that the asset is streamed in
            // chunks of at most minBuffer bytes.
            audioTrack.write(buffer, 0, minBuffer);
            audioTrack.play();

            int size;
            InputStream in = null;
            try {
                in = context.getResources().getAssets().open("gamebgloop.pcm");
                // Marking with the full available length lets reset rewind to the start at end of
                // file, which is what makes the track loop.
                in.mark(in.available());
            } catch (IOException e) {
                GoogleServiceManager.sendExcption(e);
                isRun = false;
            }

            // Read and write errors are ignored and the loop continues. A failed open never
            // reaches this loop, because isRun was already cleared.
            while (isRun) {
                try {
                    size = in.read(buffer);
                    if (size == -1)
                        in.reset();
                    else
                        audioTrack.write(buffer, 0, size);
                } catch (Exception e) {
                }
            }

            // The track is stopped and released only if it reached the initialized state. Close
            // failures, including a stream that was never opened, are ignored.
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop();
                audioTrack.flush();
                audioTrack.release();
            }
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }
}
