/*
 * Drives DemoActivity under Robolectric through its touch, click and key handlers, and checks the
 * results in its fields and in its MediaPlayer objects, which are read by field name. Vertical
 * swipes move slidefrom between the level positions and play the slider sound, and a level alarm
 * with vibration follows after a delay. A long press on the link plays the easter egg, and stop,
 * back or the end of a sound releases the players.
 */
package com.sysaza.zombiewatchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

	DemoActivity activity;

	@Before
	public void setUp() {
		// The host's part: Robolectric's MediaPlayer plays only sources it has been told of, and
		// its alarm volume starts muted.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
		activity = Robolectric.setupActivity(DemoActivity.class);
	}

	/**
	 * Sends three events 40 ms apart at a fixed x of 200, so the sideways move is 0; swipe(600,
	 * 300) is a 300 px upward drag, which SimpleGestureFilter reports as SWIPE_UP.
	 */
	void swipe(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, (fromY + toY) / 2, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, toY, 0));
	}

	MediaPlayer player(String name) {
		// Reads the activity's field of that name by reflection; it is null while the activity
		// holds no such player.
		return ReflectionHelpers.getField(activity, name);
	}

	@Test
	public void swipesMoveTheFrameThroughTheLevelsAndTheLevelAlarmSounds() throws InterruptedException {
		swipe(600, 300);
		assertEquals(activity.onsetPos, activity.slidefrom);
		assertEquals(R.raw.slider, shadowOf(player("sMediaPlayer")).getSourceResId());
		swipe(600, 300);
		assertEquals(activity.outbreakPos, activity.slidefrom);
		swipe(300, 600);
		assertEquals(activity.onsetPos, activity.slidefrom);
		// Right after the swipes no level alarm player exists yet; it appears only after the wait
		// below.
		assertNull(player("mMediaPlayer"));

		// Waits in real time, then runs the work queued on the main looper. After that the sound
		// for the level the frame stopped at, onset, is playing, and the vibrator has run for 1000
		// ms.
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.raw.onset, shadowOf(player("mMediaPlayer")).getSourceResId());
		assertTrue(player("mMediaPlayer").isPlaying());
		assertEquals(1000, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void theFrameStopsAtEitherEnd() {
		swipe(300, 600);
		assertEquals(activity.securePos, activity.slidefrom);
		// A swipe down at the top position neither moves the frame nor plays the slider sound.
		assertNull(player("sMediaPlayer"));
		assertEquals(0, activity.tgo);
		for (int i = 0; i < 5; i++)
			swipe(600, 300);
		// Swipes past the last position leave the frame at apocalypsePos.
		assertEquals(activity.apocalypsePos, activity.slidefrom);
	}

	@Test
	public void longPressPlaysTheEasterEggAndStopStopsIt() {
		activity.findViewById(R.id.zwdUrl).performLongClick();
		MediaPlayer egg = player("mMediaPlayer");
		assertEquals(R.raw.easteregg, shadowOf(egg).getSourceResId());
		assertTrue(egg.isPlaying());

		activity.findViewById(R.id.stopPlaying).performClick();
		// END is the state a shadowed player reaches once release() is called.
		assertEquals(State.END, shadowOf(egg).getState());
	}

	@Test
	public void soundsThatPlayToTheirEndAreReleased() {
		swipe(600, 300);
		MediaPlayer slider = player("sMediaPlayer");
		activity.findViewById(R.id.zwdUrl).performLongClick();
		MediaPlayer egg = player("mMediaPlayer");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(State.END, shadowOf(slider).getState());
		assertEquals(State.END, shadowOf(egg).getState());
	}

	@Test
	public void theLinkOpensTheHomepage() {
		activity.findViewById(R.id.zwdUrl).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("www.app-homepage.example", Uri.parse(intent.getDataString()).getHost());
	}

	@Test
	public void backStopsTheAlarmAndCloses() {
		activity.findViewById(R.id.zwdUrl).performLongClick();
		MediaPlayer egg = player("mMediaPlayer");
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(State.END, shadowOf(egg).getState());
		assertTrue(activity.isFinishing());
	}
}
