/*
 * Records microphone audio to an AMR narrowband file and plays a file back, reporting the end of
 * playback to Lua. One shared instance holds at most one recorder and one player. Each start
 * method does nothing while its object exists, and the stop and release methods null the fields so
 * that a new session can begin. Playback outcomes reach Lua as "ok" or "error" through a callback
 * id, which is cleared after its first use.
 */
package com.jallatro.game;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class RecordControl {

	
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder= null;  
	/**
	 * Wall-clock start time in milliseconds, read by stopRecord to compute the duration.
	 */
	private long mStartTime = 0;
    private String mStrOutputFile = "";
    private boolean mIsRecording = false;

    private int mLuaFunctionPlayCallback = 0;
    private static RecordControl instance = null; 
    
    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static RecordControl getInstance() {
    	if(instance == null) {
    		instance = new RecordControl();
    	}
    	
    	return instance;
    }
    
	/**
	 * Does nothing while a recorder exists, so the filePath of that second call is never used. The
	 * source, output format, file and encoder are all set before prepare(), the order
	 * MediaRecorder requires.
	 */
	public void startRecord(String filePath) {
		if(mRecorder != null)
			return;

		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(filePath);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		
		try {
			// If prepare() throws, the recorder is released and nothing records.
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e("record=", "prepare() failed"+filePath);
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			return;
		}
		
		mRecorder.start(); 
		// Taken after start(), so the duration returned by stopRecord leaves out the setup time.
		mStartTime = System.currentTimeMillis();
		mIsRecording = true;
	}

	/**
	 * Returns 0 when no recorder exists. Otherwise it returns the milliseconds since startRecord,
	 * even if stop() threw: a start at 1000 and a stop at 4500 give 3500.
	 */
	public long stopRecord() {
		if(mRecorder == null)
			return 0;
		
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when no audio has been recorded yet; the recorder is still released.
			Log.e("record=", "stop() failed");
		}
		mRecorder.release();
		mRecorder= null;
		mIsRecording = false;
		return (System.currentTimeMillis() - mStartTime);
	}
	
	/**
	 * Does nothing while a player exists, and in that case the new callback id is not stored. The
	 * two listeners and the catch block share mLuaFunctionPlayCallback, and each of them reports
	 * once and then resets it to 0.
	 */
	public void playRecord(String filePath, int luaFunctionCallback) {
		if(mPlayer != null)
			return;
		
		mPlayer = new MediaPlayer();
		mLuaFunctionPlayCallback = luaFunctionCallback;
		try {
			mPlayer.setDataSource(filePath);
			mPlayer.prepare();
			mPlayer.start();
			
			//播放结束监听
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				// Releasing and nulling mPlayer here lets the next playRecord call start a new
				// player.
				public void onCompletion(MediaPlayer arg0) {
					 mPlayer.release();
					 mPlayer = null;
	                 if(mLuaFunctionPlayCallback != 0) {
	                	 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaFunctionPlayCallback, "ok");
	                	 mLuaFunctionPlayCallback = 0;
	                 }
				}
			});
			
			//播放error监听
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				// Returning false marks the error as not handled by this listener.
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mPlayer.release();
					mPlayer = null;
	                if(mLuaFunctionPlayCallback != 0) {
	               	 	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaFunctionPlayCallback, "error");
	               	 	mLuaFunctionPlayCallback = 0;
	                }
					return false;
				}
			});
			
		} catch (IOException exception) {
			// Reached when setDataSource or prepare fails; Lua gets "error" and no listener was
			// attached yet.
			mPlayer.release();
			mPlayer = null;
            if(mLuaFunctionPlayCallback != 0) {
           	 	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaFunctionPlayCallback, "error");
           	 	mLuaFunctionPlayCallback = 0;
            }
		}
	}

	/**
	 * Releases the player without calling Lua, so the stored callback id stays set until the next
	 * playRecord replaces it.
	 */
	public void stopPlayRecord() {
		if(mPlayer == null)
			return;
		
		mPlayer.release();
		mPlayer = null;
	}
	
	/**
	 * Releases both objects without calling stop() and without calling Lua, then resets the timer
	 * and the recording flag. The playback callback id is left unchanged.
	 */
	public void releaseAll() {
		if(mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		
		if(mRecorder != null) {
			mRecorder.release();
			mRecorder= null;  	
		}
		
		mStartTime = 0;
	    mIsRecording = false;
	}
	
	public boolean isRecording() {
		return mIsRecording;
	}
}
