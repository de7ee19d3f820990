/*
 * Checks Sound against Robolectric's SoundPool and AudioManager shadows. Effects load from files
 * into numbered slots and play by slot, with the stream id kept per slot. SetMasterVolume zeroes
 * the master, music and effect volumes when the ringer is in vibrate or silent mode and leaves
 * music and effect untouched otherwise.
 */
package com.Draleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	@Test
	public void effectsLoadFromFilesAndPlay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Sound sound = new Sound();
		sound.Init(app);

		File a = new File(app.getFilesDir(), "hit.ogg");
		File b = new File(app.getFilesDir(), "jump.ogg");
		for (File f : new File[] { a, b }) {
			try (FileOutputStream out = new FileOutputStream(f)) {
				// Each file gets only the four-byte "OggS" header; the test checks which path was
				// played, not decoding.
				out.write(new byte[] { 'O', 'g', 'g', 'S' });
			}
		}
		// Slots are handed out in load order, starting at 0.
		assertEquals(0, sound.LoadEffect(a.getPath()));
		assertEquals(1, sound.LoadEffect(b.getPath()));

		// Plays slot 1, the second file loaded, so jump.ogg is the path the pool shadow records.
		sound.PlayEffect(1, 0);
		SoundPool pool = (SoundPool) ReflectionHelpers.getField(sound, "sounds");
		assertTrue(shadowOf(pool).wasPathPlayed(b.getPath()));
		// The stream id from the play is kept at the same index as the slot.
		assertTrue(((int[]) ReflectionHelpers.getField(sound, "_effectStreamID"))[1] > 0);
	}

	@Test
	public void vibrateAndSilentForceEveryVolumeToZero() {
		Application app = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		Sound sound = new Sound();
		sound.Init(app);
		sound._musicVolume = 0.8f;
		sound._effectVolume = 0.6f;

		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// In normal ringer mode only the master volume changes, to 0.5, while music and effect
		// stay at 0.8 and 0.6.
		sound.SetMasterVolume(0.5f);
		assertEquals(0.5f, sound._masterVolume, 0f);
		assertEquals(0.8f, sound._musicVolume, 0f);
		assertEquals(0.6f, sound._effectVolume, 0f);

		for (int mode : new int[] { AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT }) {
			// Volumes are reset on each pass so the second mode is judged on its own.
			sound._musicVolume = 0.8f;
			sound._effectVolume = 0.6f;
			audio.setRingerMode(mode);
			sound.SetMasterVolume(0.5f);
			assertEquals(0f, sound._masterVolume, 0f);
			assertEquals(0f, sound._musicVolume, 0f);
			assertEquals(0f, sound._effectVolume, 0f);
		}
	}
}
