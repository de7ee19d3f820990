/*
 * Robolectric tests of Main's start-up jobs, each starting from Host.Launch: window and engine
 * start, the per-market branches, the first frames, touch and tilt input, music and effects, the
 * ad, the back-key exit dialog, the lifecycle, and two engine helpers. Expected results are read
 * from ShadowMain's list of native calls, the request list of the JRequestProcedure shadow, and
 * Robolectric's shadows. The market comes from the draleza.market system property, which
 * Launch(int) sets and the @After method puts back.
 */
package com.Draleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.valdalin.nest.core.JCustomFunction;
import com.valdalin.nest.stub.ShadowJNest;
import com.valdalin.nest.stub.ShadowJRequestProcedure;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Main as the launcher starts it (Host.Launch), one test per job of the game's start. */
@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	/**
	 * Holds the property's value from before any test, or 2 when it is unset, so tests after this
	 * class see the property unchanged.
	 */
	private static final String MARKET = System.getProperty("draleza.market", "2");

	@After
	public void market()
	{
		System.setProperty("draleza.market", MARKET);
	}

	private static Main Launch(int market)
	{
		// The property must be set before Host.Launch, since the market is fixed during launch.
		System.setProperty("draleza.market", String.valueOf(market));
		return Host.Launch().get();
	}

	// The engine's call as ShadowMain notes it: x and y arrays of 5, then the count.
	private static String Call(String name, float... xy)
	{
		// Unused slots stay 0.0. Example: Call("a", 10, 20) gives "a [10.0, 0.0, 0.0, 0.0, 0.0]
		// [20.0, 0.0, 0.0, 0.0, 0.0] 1".
		float[] x = new float[5], y = new float[5];
		for (int i = 0; i < xy.length / 2; i++) {
			x[i] = xy[2 * i];
			y[i] = xy[2 * i + 1];
		}
		return name + " " + Arrays.toString(x) + " " + Arrays.toString(y) + " " + xy.length / 2;
	}

	private static MotionEvent Touch(int action, float... xy)
	{
		// Pointers get ids 0 to n - 1 from the x, y pairs; times, meta state, device, edge flags,
		// source and flags are 0, and both precisions are 1.
		int n = xy.length / 2;
		int[] ids = new int[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, ids, coords, 0, 1, 1, 0, 0, 0, 0);
	}

	private static String Music(Main main)
	{
		String path = new File(main.getFilesDir(), "bgm.ogg").getPath();
		// Gives the media shadow a 1000 ms track with no prepare delay at this path, so the file
		// itself does not have to exist.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		return path;
	}

	@Test
	public void start()
	{
		Main main = Launch(2);
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(main.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// The language code is the first native call that Main makes.
		assertEquals("nativeSetLanguageCode 1", ShadowMain._calls.get(0));
		assertEquals(1f, ((Sound) ReflectionHelpers.getField(main, "_sound"))._masterVolume, 0f);
		assertSame(main._glView, ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(ShadowMain._calls.contains("nativeDefaultInit " + main.getApplicationInfo().sourceDir + " "
				+ main.getApplicationInfo().dataDir));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.adView).getVisibility());
		assertEquals("2", ShadowJNest._gameCode);
		assertTrue(ShadowJRequestProcedure._requests.contains("OnNetworkLoop true"));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Dialog 0 appears only for market 2, and the back press shows it cannot be dismissed that
		// way.
		AlertDialog licence = (AlertDialog) shadowOf(main).getDialogById(0);
		assertTrue(licence.isShowing());
		assertTrue(shadowOf(licence).getMessage().toString().endsWith("(0D)"));
		licence.onBackPressed();
		assertTrue(licence.isShowing());
	}

	@Test
	public void eachMarketTakesItsOwnBranch() throws Exception
	{
		// Each launch resets the shadows' records, and each market is checked against the fields
		// the other markets set, all in one sandbox.
		for (int market : new int[] { 0, 1, 2, 4, 3 }) {
			Main main = Launch(market);
			assertEquals(market, main.GetMarketType());
			// Only market 2 sets the flag to 2; every other market sets it to 1.
			assertEquals(market == 2 ? 2 : 1, JCustomFunction._marketFlag);
			assertEquals(market == 2, shadowOf(main).getDialogById(0) != null);
			assertEquals(market == 1, main._purchaseHandler != null);
			assertEquals(market == 4, ReflectionHelpers.getField(main, "_plasma") != null);
		}
		// The bill socket is closed by work on another thread, so the test waits for that after
		// all the launches.
		Host.Await(() -> Host._billSocket._closed);
		assertEquals("YOUR_OZSTORE_AID", Host._billSocket._aid);
	}

	@Test
	public void framesInitTheStoreAndReloadOnAPortraitSurface()
	{
		// Market 1 is the one with a purchase handler, and its purchase init shows up in the first
		// frames.
		Main main = Launch(1);
		ShadowMain._calls.clear();
		// A 480 x 800 portrait surface with seven frames gives purchase init, resize, texture
		// unload and reload, resume, and then two steps.
		Host.Frames(main, 480, 800, 7);
		assertEquals(Arrays.asList("nativePurchaseInit", "nativeDefaultResize 480 800", "nativeDefaultUnloadTexture",
				"nativeDefaultReloadTexture", "nativeDefaultResume", "nativeDefaultStep", "nativeDefaultStep"), ShadowMain._calls);
		assertTrue(ReflectionHelpers.getField(main, "_billingService") != null);

		ShadowMain._calls.clear();
		// A later landscape surface gets no resize or reload, only steps.
		Host.Frames(main, 800, 480, 2);
		assertEquals(Arrays.asList("nativeDefaultStep", "nativeDefaultStep"), ShadowMain._calls);
	}

	@Test
	public void touchAndTiltReachTheEngine()
	{
		Main main = Host.Launch().get();
		ShadowMain._calls.clear();
		GameGLSurfaceView view = main._glView;
		view.onTouchEvent(Touch(MotionEvent.ACTION_DOWN, 10, 20));
		// This first move is not passed on; the next one, to (16, 26), is.
		view.onTouchEvent(Touch(MotionEvent.ACTION_MOVE, 15, 26));
		view.onTouchEvent(Touch(MotionEvent.ACTION_MOVE, 16, 26));
		// A second pointer going down reports both pointers as a touch down, and its going up
		// reports both as a touch up.
		view.onTouchEvent(Touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 16, 26, 100, 200));
		view.onTouchEvent(Touch(MotionEvent.ACTION_MOVE, 11, 21, 100, 201));
		view.onTouchEvent(Touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 11, 21, 100, 201));
		view.onTouchEvent(Touch(MotionEvent.ACTION_UP, 11, 21));
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		SensorEvent tilt = SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 1, 2, 9.5f }).build();
		shadowOf(sensors).sendSensorEventToListeners(tilt);

		assertEquals(Arrays.asList(Call("nativeDefaultTouchDown", 10, 20), Call("nativeDefaultTouchMove", 16, 26),
				Call("nativeDefaultTouchDown", 16, 26, 100, 200), Call("nativeDefaultTouchMove", 11, 21, 100, 201),
				Call("nativeDefaultTouchUp", 11, 21, 100, 201), Call("nativeDefaultTouchUp", 11, 21),
				"nativeDefaultAccelerometer 1.0 2.0 9.5"), ShadowMain._calls);

		// After onDestroy, tilt no longer reaches the engine.
		view.onDestroy();
		ShadowMain._calls.clear();
		shadowOf(sensors).sendSensorEventToListeners(tilt);
		assertEquals(Arrays.asList(), ShadowMain._calls);
	}

	@Test
	public void musicPlaysLoopsPausesOnlyWhatItPausedAndReportsItsEnd()
	{
		Main main = Host.Launch().get();
		Sound sound = ReflectionHelpers.getField(main, "_sound");
		String path = Music(main);
		sound.LoadMusic(path);
		// PlayMusic(1) plays on a loop; PlayMusic(0) further down plays the track once.
		sound.PlayMusic(1);
		MediaPlayer music = ReflectionHelpers.getField(sound, "music");
		// From here on, any MediaPlayer call made in the wrong state fails the test.
		shadowOf(music).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		assertTrue(music.isPlaying() && music.isLooping());
		sound.SetMasterVolume(0.5f);
		assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0.001f);

		sound.Pause();
		assertFalse(music.isPlaying());
		sound.Resume();
		assertTrue(music.isPlaying());
		// After StopMusic, Pause and Resume leave the music stopped, because Resume restarts only
		// what Pause stopped.
		sound.StopMusic();
		sound.Pause();
		sound.Resume();
		assertFalse(music.isPlaying());
		sound.PlayMusic(1);
		assertTrue(music.isPlaying());

		sound.LoadMusic(path);
		sound.PlayMusic(0);
		ShadowMain._calls.clear();
		// Two seconds run past the 1000 ms track, so the player completes once and the engine
		// hears of the end.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Arrays.asList("nativeSoundMusicEndCallBack"), ShadowMain._calls);
	}

	@Test
	public void effectsLoopResumeStopAndFollowTheMasterVolume()
	{
		Main main = Host.Launch().get();
		Sound sound = ReflectionHelpers.getField(main, "_sound");
		String path = new File(main.getFilesDir(), "hit.ogg").getPath();
		int id = sound.LoadEffect(path);
		sound.SetMasterVolume(0.5f);
		sound.PlayEffect(id, -1);
		sound.StopEffect(id);
		// Three plays leave two playbacks: the looped play after StopEffect adds none, while the
		// one after StopAllEffect further down adds a third.
		sound.PlayEffect(id, -1);
		sound.PlayEffect(id, 0);
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sound, "sounds"));
		List<ShadowSoundPool.Playback> plays = pool.getPathPlaybacks(path);
		assertEquals(2, plays.size());
		assertEquals(-1, plays.get(0).loop);
		assertEquals(0, plays.get(1).loop);
		// The master volume of 0.5 sets the effect's volume as well.
		assertEquals(0.5f, plays.get(0).leftVolume, 0.001f);
		sound.StopAllEffect();
		sound.PlayEffect(id, -1);
		assertEquals(3, pool.getPathPlaybacks(path).size());

		sound.Vibration();
		// A vibration lasts 200 ms.
		assertEquals(200, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void adAskedForBeforeItLoadsShowsAtTheScaledPlaceOnceReceived()
	{
		// The screen is 360 x 640 dp at xhdpi, and the margins asserted below are for this screen.
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
		Host.Launch();
		// The Main under test is a second one that is only created, so its ad has not been
		// received yet.
		ActivityController<Main> starting = Robolectric.buildActivity(Main.class).create();
		ADManager ads = ReflectionHelpers.getField(starting.get(), "_adManager");
		AdView ad = (AdView) starting.get().findViewById(R.id.adView);
		ads.SetAdPosition(10, 240);
		// ViewAd before the ad is received leaves it hidden; Idle delivers the ad, and only then
		// does it show.
		ads.ViewAd();
		assertEquals(View.INVISIBLE, ad.getVisibility());
		Host.Idle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) ad.getLayoutParams();
		// Position (10, 240) comes out as margins 22 and 640 on this screen.
		assertEquals(Arrays.asList(22, 640), Arrays.asList(place.leftMargin, place.topMargin));

		ads.HideAd();
		// After HideAd, a newly received ad stays hidden.
		ad.loadAd(new AdRequest());
		Host.Idle();
		assertEquals(View.INVISIBLE, ad.getVisibility());
	}

	@Test
	public void backKeyAsksToExitInTheLocalesLanguageAndResumesOnNo()
	{
		// Each locale row holds the qualifier, the expected language code, the exit question, and
		// the text of its positive button.
		for (String[] locale : new String[][] { { "ko-rKR", "2", "정말로 종료하시겠습니까?", "아니오" },
				{ "en-rUS", "1", "Do you want to exit?", "No" } }) {
			RuntimeEnvironment.setQualifiers(locale[0]);
			Main main = Host.Launch().get();
			assertTrue(ShadowMain._calls.contains("nativeSetLanguageCode " + locale[1]));
			ShadowMain._calls.clear();
			// Back down and back up ask first instead of finishing the activity.
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertFalse(main.isFinishing());
			AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(locale[2], shadowOf(exit).getMessage());
			assertEquals(locale[3], exit.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			// The positive button keeps the game running: it closes the dialog, and between them
			// the key and the click give the engine a pause and then resume2.
			exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.Idle();
			assertFalse(exit.isShowing());
			assertEquals(Arrays.asList("nativeDefaultPause", "nativeDefaultResume2"), ShadowMain._calls);
		}
	}

	@Test
	public void lifecycleReachesTheEngineSoundAndNetworkLoop()
	{
		ActivityController<Main> controller = Host.Launch();
		Main main = controller.get();
		Host.Frames(main, 480, 800, 7);
		Sound sound = ReflectionHelpers.getField(main, "_sound");
		sound.LoadMusic(Music(main));
		sound.PlayMusic(1);
		MediaPlayer music = ReflectionHelpers.getField(sound, "music");
		ShadowMain._calls.clear();
		ShadowJRequestProcedure._requests.clear();

		// Stopping pauses the music and releases the wake lock. Coming back takes the wake lock at
		// once, but the music waits for the new surface's frames.
		controller.pause().stop();
		assertFalse(music.isPlaying());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.restart().resume();
		assertFalse(music.isPlaying());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		Host.Frames(main, 480, 800, 7);
		assertTrue(music.isPlaying());
		// The network loop is stopped on the way out and started again on the way back.
		assertEquals(Arrays.asList("OnNetworkLoop false", "OnNetworkLoop true"), ShadowJRequestProcedure._requests);
		// Seven frames after a restart give five StartReload calls between unload and reload,
		// which the first start does not make.
		assertEquals(Arrays.asList("nativeDefaultPause", "nativeDefaultStop", "nativeDefaultRestart",
				"nativeDefaultResize 480 800", "nativeDefaultUnloadTexture", "nativeDefaultStartReload",
				"nativeDefaultStartReload", "nativeDefaultStartReload", "nativeDefaultStartReload", "nativeDefaultStartReload",
				"nativeDefaultReloadTexture", "nativeDefaultResume", "nativeDefaultStep", "nativeDefaultStep"), ShadowMain._calls);
	}

	@Test
	public void engineHelpers()
	{
		RuntimeEnvironment.setQualifiers("hdpi");
		Main main = Host.Launch().get();
		DefaultManager helpers = ReflectionHelpers.getField(main, "_default");
		// At hdpi's 1.5 scale, 7 gives 10.5, which GetPixel is expected to return as 11.
		assertEquals(11, helpers.GetPixel(7));
		// The SD card path is the external storage directory plus /Draleza/, ending with a slash.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Draleza/",
				new String(helpers.ReturnSDCardPath()));
	}
}
