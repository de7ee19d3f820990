/*
 * Plays background music through one MediaPlayer and short effects through a SoundPool of six
 * streams. Effects use 128 slots, indexed by the value LoadEffect returns. Init must run first,
 * since it creates the pool, player and AudioManager. Effective volume is master times music or
 * effect volume, and master becomes zero when the ringer is silent or vibrate. Paths starting with
 * assets are read from the APK's assets, others go straight to the player or pool; music
 * completion is reported to native code.
 */
package com.Draleza;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

@SuppressWarnings("deprecation")
public class Sound {

	private MediaPlayer music;

	private SoundPool sounds;
	
	public static final int soundPoolCount = 6;

	public static final int _effectCount = 128;
	
	private int[] _effectID = new int[_effectCount];
	private int[] _effectStreamID = new int[_effectCount];

	public float _masterVolume = 1.00f;

	public float _musicVolume = 1.00f;

	public float _effectVolume = 1.00f;

	public boolean _pauseMusic = false;
	
	public Context _context;
	
	private AudioManager _audioManager;

	public void Init(Context context) {
		_context = context;
		_audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);		
		
		// native call back
		nativeSoundCallBack();

		for (int i = 0; i < _effectCount; i++) {
			// -1 marks an unloaded effect slot; in _effectStreamID 0 means no stream, since SoundPool
			// stream IDs are nonzero.
			_effectID[i] = -1;
		}

		for (int i = 0; i < _effectCount; i++) {
			_effectStreamID[i] = 0;
		}

		sounds = new SoundPool(soundPoolCount, AudioManager.STREAM_MUSIC, 0);
		music = new MediaPlayer();
		
		System.out.println("Sound Init Complete");
	}

	public void LoadMusic(String path) {
		
		// Releases the previous player first, so only one MediaPlayer exists at a time.
		if (music != null) {
			music.release();
			music = null;
		}
		

		try {
			music = new MediaPlayer();
			if ( path.startsWith("assets") )
			{ 	
				 // Drops the first seven characters, the word assets plus one separator, so
				 // assets/music/a.ogg opens music/a.ogg.
				 path = path.substring(7,path.length()); 
				 AssetFileDescriptor afd = _context.getAssets().openFd(path);
				 music.setDataSource(afd.getFileDescriptor(),
				 afd.getStartOffset(), afd.getLength());
				 afd.close();
				 
			} else { 
				music.setDataSource(path);
					
			}
			// On failure the exception is printed and the player released, so later calls skip it.
			music.prepare();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			music.release();
			music = null;
		}
	}

	public void PlayMusic(int loop) {
		if (music != null) {
			// Calls made while music is playing are ignored; otherwise playback restarts from the
			// beginning at the current volume.
			if (music.isPlaying() == false) {
				float streamVolume = _masterVolume * _musicVolume;
				music.seekTo(0);
				music.setVolume(streamVolume, streamVolume);
				music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		            public void onCompletion(MediaPlayer mp) { 
		                MusicPlayEndCallback(); 
		            } 
		        });
				// Any nonzero loop value loops forever.
				if (loop == 0)
					music.setLooping(false);
				else
					music.setLooping(true);

				music.start();
			}
			
		}

	
	}

	public void StopMusic() {
		if (music != null) {
			if (music.isPlaying()) {
				music.stop();
				// A stopped player must be prepared again before PlayMusic can seek and start it.
				try {
					music.prepare();
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}

	public void PauseMusic() {
		if (music != null) {
			if ( music.isPlaying() )
			if ( !_pauseMusic )
			{
				_pauseMusic=true;
				music.pause();
			}
		}
	}

	public void ResumeMusic() {
		if (music != null) {
			if ( !music.isPlaying() )
			if ( _pauseMusic )
			{
				music.start();
				_pauseMusic=false;
			}
		}
	}

	public void MusicPlayEndCallback()
	{
		nativeSoundMusicEndCallBack();
	}
	
	public void SetMasterVolume(float volume) {
		int ringerMode = _audioManager.getRingerMode();
		
		if ( ringerMode == AudioManager.RINGER_MODE_VIBRATE || ringerMode == AudioManager.RINGER_MODE_SILENT )
		{
			_masterVolume=0.0f;
			SetMusicVolume( 0.0f );
			SetEffectVolume( 0.0f );			
		}
		else
		{
			_masterVolume=volume;
			SetMusicVolume( _musicVolume );
			SetEffectVolume( _effectVolume );
		}

	}

	public void SetMusicVolume(float volume) {
		
		_musicVolume = volume;
		
		// Only playing music is updated here; PlayMusic applies the stored volume when it starts.
		if (music != null && music.isPlaying())
		{
			music.setVolume(_musicVolume*_masterVolume, _musicVolume*_masterVolume);
		}
	}

	public void SetEffectVolume(float volume) {

		_effectVolume = volume;

		for (int i = 0; i < _effectCount; i++) {
			// Only slots holding a live stream ID are updated.
			if (_effectStreamID[i] > 0) {
				sounds.setVolume(_effectStreamID[i], _effectVolume*_masterVolume, _effectVolume*_masterVolume);
			}
		}
	}

	public int _currentEffectIndex = 0;

	public int LoadEffect(String path) {

		if ( path.startsWith("assets") )
		{ 
			 try { 
				 
				 path = path.substring(7,path.length()); 
				 AssetFileDescriptor afd = _context.getAssets().openFd(path);
				 // load returns a sample ID stored in the next slot; callers pass the slot index,
				 // returned below, to PlayEffect and StopEffect.
				 _effectID[_currentEffectIndex] = sounds.load(afd, 1);
				 afd.close();
				 
				 _currentEffectIndex++;
				 
			 } catch (Exception e) { 
				 System.out.println(e.getMessage()); 
			}
		} else { 
			_effectID[_currentEffectIndex] = sounds.load(path, 1);
			_currentEffectIndex++;
		}
	
		return _currentEffectIndex-1;
	}

	public void PlayEffect(int id, int loop) 
	{	
		//loop = -1 연속적으로 계속되는 Effect

		if ( loop != -1 || _effectStreamID[id] <= 0 )
		{
			// Priority 1 and rate 1.0, which is normal playback speed.
			_effectStreamID[id] = sounds.play(_effectID[id], _effectVolume*_masterVolume, _effectVolume*_masterVolume, 1,
					loop, 1.0f);
			System.out.println("streamID" + _effectStreamID[id]);
		} 
		else 
		{
			System.out.println("already play effect");
			sounds.resume(_effectStreamID[id]);
		}
	}

	public void StopEffect(int id) {

		if (_effectStreamID[id] > 0) {
			// Pauses instead of stopping, so the stream ID stays valid for the resume path in
			// PlayEffect.
			sounds.pause(_effectStreamID[id]);
		}
	}

	public void StopAllEffect() {
		for (int i = 0; i < _effectCount; i++) {
			if (_effectStreamID[i] > 0) {
				sounds.stop(_effectStreamID[i]);
				// Resetting to 0 makes the next PlayEffect start a new stream.
				_effectStreamID[i] = 0;
			}
		}
	}

	public void release() {
		if (sounds != null) {
			// Streams are stopped before the pool is released, and the pool is set to null so
			// Pause and Resume skip it afterwards.
			StopAllEffect();

			sounds.release();
			sounds = null;
		}

		if (music != null) {
			StopMusic();

			music.release();
			music = null;
		}
	}

	public void Pause() {
		if (sounds != null) {
			// Pause and Resume act on every slot with a stream ID, then on the music.
			for (int i = 0; i < _effectCount; i++) {
				if (_effectStreamID[i] > 0) {
					sounds.pause(_effectStreamID[i]);
				}
			}
		}

		PauseMusic();
	}

	public void Resume() {
		if (sounds != null) {
			for (int i = 0; i < _effectCount; i++) {
				if (_effectStreamID[i] > 0) {
					sounds.resume(_effectStreamID[i]);
				}
			}
		}

		ResumeMusic();
	}
	
	public void Vibration() {
		// Get instance of Vibrator from current Context
		Vibrator v = (Vibrator) _context
		        .getSystemService(Context.VIBRATOR_SERVICE);
		 
		// Vibrate for 200 milliseconds
		v.vibrate(200);
	}
	
	private native void nativeSoundCallBack();
	private native void nativeSoundMusicEndCallBack();
}
