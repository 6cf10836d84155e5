/*
 * Wraps a SoundPool holding up to three music-stream sounds. load returns the sound id that play
 * expects, and release frees the pool.
 */
package la.meizhi.app.ui.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

public class SoundPoolHelper {
	public SoundPool soundPool = null;
	private Context context;
	
	public SoundPoolHelper(Context context){
		this.context = context;
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
	}
	
	public int load(int resId){
		return soundPool.load(context, resId, 0);
	}
	
	public void start(){
		
	}
	
	public void play(final int soundID){
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
		float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC); 
		// Scales playback to the current music volume; for example, 5 of 15 gives 0.33 on both
		// channels. The sound plays once, 200 ms later, at priority 1 and 1.5x rate. The new
		// Handler needs a Looper on the calling thread.
		final float volumnRatio = volumnCurrent/audioMaxVolumn;
		//上面的代码就是获取在目前音乐音量情况下的音量的大小
		//延迟200毫秒后播放
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				soundPool.play(soundID, volumnRatio, volumnRatio, 1, 0, 1.5f);
			}
		}, 200);
	}
	
	 
	
	public void release(){
		soundPool.release();
	}
}
