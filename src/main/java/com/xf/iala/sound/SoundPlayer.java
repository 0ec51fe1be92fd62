/*
 * Plays lists of sound items on a shared SoundPool, looping each list on a Handler until stopAll
 * is called. playSequence schedules every item at its cumulative start offset and reposts itself
 * after the total duration. Each play loads the item's raw resource on demand and records the pool
 * sample id against its SoundResource, and started stream ids are kept so stopAll can halt them.
 * Silent items have no resource id and only take up time.
 */
package com.xf.iala.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.xf.iala.sound.source.SoundItem;
import com.xf.iala.sound.source.SoundResource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SoundPlayer {

	private static final String TAG = "c";

	private static SoundPlayer instance;
	
	private SoundPool soundPool;
	
	private final Map<Integer, SoundResource> loadedSounds = new HashMap<>();
	
	private final Handler handler = new Handler();
	private final Set<Integer> activeStreams = new HashSet<>();
	private Runnable sequenceTask;
	
	/**
	 * Creates the single instance and its pool on first use; the first call must run on a thread
	 * with a Looper, because the Handler field binds to the creating thread's looper.
	 */
	public static SoundPlayer getInstance() {
		if(instance == null) {
			instance = new SoundPlayer();
			instance.createPool();
		}
		return instance;
	}
	
	private SoundPlayer() {
	}
	
	/**
	 * Reverse lookup by identity over the loaded samples; returns 0 when the item's resource has
	 * not been loaded.
	 */
	private int findSoundId(SoundItem sound) {
		for(int sid : loadedSounds.keySet()) {
			if(loadedSounds.get(sid) == sound.getSound()) {
				return sid;
			}
		}
		return 0;
	}
	
	@SuppressWarnings("deprecation")
	private void createPool() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			
			AudioAttributes attr = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
		
			SoundPool.Builder builder = new SoundPool.Builder();
			// At most five streams sound at once, the same limit as the pre-Lollipop constructor
			// below.
			builder.setAudioAttributes(attr).setMaxStreams(5);	
			soundPool = builder.build();
			
		} else {
			soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		}
		
		// Loading is asynchronous, and this listener only logs when a sample is ready.
		soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> Log.w(TAG, "Sound sample #"+sampleId+" ready."));		
	}
	
	@SuppressWarnings("deprecation")
	private void playSound(Context context, SoundItem sound) {
        int soundId = 0;

    	// Silent items have resource id 0; their time is already counted in the schedule, so
    	// nothing is played.
    	if(sound.getResId() == 0) {
    		return;
    	}
    	
    	loadSound(context, sound);
    	// Full left and right volume, priority 1, no loop, and the item's rate, so a blast is
    	// stretched or squeezed to its wanted length.
    	soundId = soundPool.play( findSoundId(sound), 1f, 1f, 1, 0, sound.getRate());
		Log.i(TAG, "Playing sound "+sound+" @"+System.currentTimeMillis()+" @rate:"+sound.getRate());
    	
    	// A zero stream id means the play did not start, so only real ids are kept for stopAll.
    	if(soundId != 0) { 
    		activeStreams.add(soundId);
    	}
	}

	public void loadSound(Context ctx, SoundItem sound) {
		// Samples are keyed by SoundResource, so each resource is loaded once however many items
		// refer to it.
		if(loadedSounds.values().contains(sound.getSound())) {
			Log.i(TAG, "Sound #"+findSoundId(sound)+" already loaded");
			return;
		}
		int sid = soundPool.load(ctx, sound.getResId(), 1);
		loadedSounds.put(sid, sound.getSound());
		Log.i(TAG, "Loaded sound id "+sid+" bound to "+sound.getSound());
	}

	public void playSequence(final Context context, final List<SoundItem> items) {
		
		if(items == null || items.size() == 0) {
			return;		// ignore null lists
		}
		
		final List<SoundItem> sounds = items;
			
		// duree totale de la sequence
		int cpt = 0;
		for(SoundItem sound : sounds) {
			cpt += sound.getDuration();
		}
		final int duration = cpt;
		
		// Each run posts every item at its start offset and then reposts itself after the full
		// duration, e.g. items of 2000, 4000 and 2000 ms start at 0, 2000 and 6000 and the cycle
		// restarts at 8000; the int offsets drop any fractional milliseconds.
		sequenceTask = new Runnable() {
			
			@Override
			public void run() {
				int cpt = 0;
				for(final SoundItem sound : sounds) {
					handler.postDelayed(() -> getInstance().playSound(context, sound), cpt);
					cpt += sound.getDuration();
				}
				// boucler la sequence
				handler.postDelayed(this, duration);
			}
		};		
		handler.post(sequenceTask);
    }
	
	public void stopAll() {
		handler.removeCallbacks(sequenceTask);
		// Clearing every callback also drops item plays already posted for the current cycle, not
		// only the looping task.
		handler.removeCallbacksAndMessages(null);
		for(int sid : activeStreams) {
			if(sid != 0) {
				soundPool.stop(sid);
			}
		}
		activeStreams.clear();
	}	
}
