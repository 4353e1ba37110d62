/*
 * Plays one looping background track with a MediaPlayer and short effects from a SoundPool, all
 * through static state shared by every caller. initSoundPool must run before playEffect, and it
 * loads three raw resources into a map from resource id to the SoundPool's sample id. bPlayBgm and
 * bPlaySe turn music and effects off. The inPlay methods tie to activity lifecycle events: after
 * inPlayBackKey sets the flag, the next pause restarts the BGM_ID_BACK track from the start, and
 * the next resume only clears the flag; without the flag, pause and resume simply pause and resume
 * the current track.
 */
package quavovex.android.dotball;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public class Sound {
	
	public static SoundPool 				soundPool;
	public static HashMap<Integer, Integer> soundPoolMap;

	public static int BGM_ID_BACK;
	
	public static int SE_ID_KICK 	= R.raw.se_kick;
	public static int SE_ID_OVER 	= R.raw.se_over;
	public static int SE_ID_SHUTTER = R.raw.se_shutter;
	
	private static MediaPlayer 	player;
	private static boolean 		bActivity = false;
	public static boolean 		bPlayBgm = true;
	public static boolean 		bPlaySe = true;
	public static void setSoundActivity(boolean b){ 
		// While music is off, the flag is not changed and getSoundActivity reports false.
		if(bPlayBgm) bActivity = b; 
	}
	public static boolean getSoundActivity(){ 
		if(bPlayBgm) return bActivity;
		return false; 
	}
	public static void startMediaPlayer(Context iContext , int iBgmId){
		 if ( bPlayBgm ) {
			 // Replaces the current player reference without releasing the old one; create returns
			 // null when the resource cannot be opened.
			 player = MediaPlayer.create(iContext, iBgmId);
			 if (player == null) return;
		     try {
		    	 // create hands back an already prepared player, and stop followed by prepare
		    	 // returns it to the prepared state before looping playback starts.
		    	 player.stop();
		    	 player.prepare();
		    	 player.setLooping(true);
		    	 player.start();
		     } catch (IllegalStateException e) {
		    	 e.printStackTrace();
		     } catch (IOException e) {
		    	 e.printStackTrace();
		     }
		  }
    }
	public static void playMediaPlayer() {
        if (player != null && bPlayBgm) player.start();
    }
    public static void pauseMediaPlayer() {
    	if (player != null && bPlayBgm) player.pause();
    } 
    public static void stopMediaPlayer() {
        if (player != null) {
          player.stop();
          player.release();
          player = null;
        }
    }
    
    @SuppressLint("UseSparseArrays")
	public static void initSoundPool(Context iContext) {
        // Up to four effects can play at once; the third argument of each load is its priority,
        // here set to the resource id.
        soundPool = new SoundPool(4 , AudioManager.STREAM_MUSIC  , 100);
        soundPoolMap = new HashMap<Integer, Integer>();

        soundPoolMap.put(SE_ID_KICK , soundPool.load(iContext , SE_ID_KICK, SE_ID_KICK));
        soundPoolMap.put(SE_ID_OVER , soundPool.load(iContext , SE_ID_OVER, SE_ID_OVER));
        soundPoolMap.put(SE_ID_SHUTTER , soundPool.load(iContext , SE_ID_SHUTTER, SE_ID_SHUTTER));

    }
    public static void playEffect(int rawId) {			
    	if(bPlaySe) {
    		// rawId must be one of the three ids loaded in initSoundPool; any other id makes get
    		// return null, which throws when unboxed. The effect plays at full volume on both
    		// channels, once, at normal speed.
    		soundPool.play(soundPoolMap.get(rawId), 1 , 1, 1, 0 , 1);
    	}
    }
    public static void inPlayBackKey(){ Sound.setSoundActivity(true); }
	public static void inPlayOnResume(){ if(Sound.getSoundActivity()) Sound.setSoundActivity(false); else Sound.playMediaPlayer(); }
	public static void inPlayOnPause(Context iContext){ if(Sound.getSoundActivity()){ Sound.stopMediaPlayer(); Sound.startMediaPlayer(iContext,Sound.BGM_ID_BACK); }else Sound.pauseMediaPlayer(); }
}
