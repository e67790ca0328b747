/*
 * Shows the alert levels on screen. Vertical swipes move a level frame between five fixed pixel
 * offsets. About 2.5 seconds after the last move, the sound for the reached level plays and the
 * device vibrates. onCreate picks the offsets by screen density. Every touch reaches
 * SimpleGestureFilter through dispatchTouchEvent, and it calls back onSwipe, which uses findWhich
 * to pick the next offset, slider to animate to it and runAlarm to schedule playalarm.
 * mMediaPlayer holds the level or long-press sound and is stopped before each move, on focus loss,
 * by the stop button, on back and in onStop. sMediaPlayer holds the slide sound.
 */
package com.sysaza.zombiewatchdog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class DemoActivity extends Activity implements SimpleGestureFilter.SimpleGestureListener {

	private AudioManager audioManager;

	private MediaPlayer mMediaPlayer;
	private MediaPlayer sMediaPlayer;
	private SimpleGestureFilter detector;
	/**
	 * Raw resource id of the sound chosen last, looked up by name at run time.
	 */
	public int alarm;
	/**
	 * Pending delayed alarm. tgo is 1 while it is scheduled and has neither run nor been
	 * cancelled, so swipes and onStop know whether to cancel it.
	 */
	private Timer alarmtimer;  

	ImageView frame;
	/**
	 * Current frame offset in pixels. 0 is secure and more negative values are higher levels.
	 * onCreate sets it to 0 for every density.
	 */
	int slidefrom = 5;

	int securePos, onsetPos, outbreakPos, pandemicPos, apocalypsePos;
	/**
	 * 0 to 3 stand for LDPI to XHDPI; any other density uses the HDPI values.
	 */
	int sizeSelector = 2;
	int tgo = 0;

    /**
     * A transient focus loss stops and releases the level sound if it is playing. A permanent loss
     * also gives focus up. Regaining focus restarts nothing.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
         		if (mMediaPlayer!=null) {
              		try {
           				if (mMediaPlayer.isPlaying()) {
           					mMediaPlayer.stop();
                  			mMediaPlayer.reset();
                  			mMediaPlayer.release();
                  			// Nulled after release, so later null checks skip it instead of
                  			// calling into a released player, which would throw.
                  			mMediaPlayer = null;
           				}
            		} catch (IllegalStateException e) {
            		}
            	}	
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                audioManager.abandonAudioFocus(afChangeListener);
         		if (mMediaPlayer!=null) {
              		try {
           				if (mMediaPlayer.isPlaying()) {
           					mMediaPlayer.stop();
                  			mMediaPlayer.reset();
                  			mMediaPlayer.release();
                  			mMediaPlayer = null;
           				}
            		} catch (IllegalStateException e) {
            		}
            	}
            }
        }
    };

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.demo);

		detector = new SimpleGestureFilter(this,this);
		// Low distance and velocity thresholds of 20 let short flicks count as swipes.
		detector.setSwipeMinDistance(20);
		detector.setSwipeMinVelocity(20);
		detector.setMode(0);

		ImageView img = (ImageView) findViewById(R.id.zwdUrl);
        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("http://www.app-homepage.example/?utm_source=zwd&utm_medium=android&utm_campaign=zombie"));
                startActivity(intent);
            }
        });

        // A long press plays the long-press sound only while nothing is playing. Returning true
        // consumes the press, so the browser click does not fire as well.
        img.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
				try {
            		if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
						alarm = getResources().getIdentifier("easteregg", "raw", "com.sysaza.zombiewatchdog"); 
        
	            		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        	    		int result = audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        
        	    		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        
        	    		// Sound plays only if the alarm stream is not muted and focus was granted.
        	    		// Otherwise only the vibration below runs.
        	    		if (currentVolume != 0 && result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {     
        					// Without wired headphones the music stream is raised to its maximum
        					// before playing.
        					boolean hp = audioManager.isWiredHeadsetOn();
        					if (!hp)
	        					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

	        				mMediaPlayer=MediaPlayer.create(getBaseContext(), alarm);
        			
	        				mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                        		@Override
                        		public void onCompletion(MediaPlayer mp) {
                        			mp.release();
                        			// Clear the field only if it still refers to this player,
                        			// since a newer player may already have replaced it.
                        			if (mMediaPlayer == mp)
                        				mMediaPlayer = null;
                        		}
                    		});
        			            		  
							mMediaPlayer.start();
        	    		}
                		// Vibration failures are ignored; for example, a null vibrator service
                		// throws and is caught here.
                		try {
	                		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate( 1000 );
						} catch (Exception e) {
						}
 					}
				} catch (IllegalStateException e) {
                }
            	return true;
            }
        });

        // Stops only a sound that is still playing. A finished one has already released itself in
        // its completion listener.
        ImageView stop = (ImageView) findViewById(R.id.stopPlaying);
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (mMediaPlayer != null) {
                		if (mMediaPlayer.isPlaying()) {
                 			mMediaPlayer.stop();
                 			mMediaPlayer.reset();
                 			mMediaPlayer.release();
                 			mMediaPlayer = null;
             			}
            		}
          		} catch (IllegalStateException e) {
          		}
            }
        });
       
        DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int density = metrics.densityDpi;
        
        // An XXHDPI device matches none of these branches and gets the HDPI offsets.
        if (density == DisplayMetrics.DENSITY_XHIGH)
   	    	sizeSelector = 3; //"XHDPI";
	    else if (density == DisplayMetrics.DENSITY_HIGH)
   	    	sizeSelector = 2; //"HDPI";
	  	else if (density == DisplayMetrics.DENSITY_MEDIUM)
   	    	sizeSelector = 1; //"MDPI";
        else if (density == DisplayMetrics.DENSITY_LOW)
        	sizeSelector = 0; //"LDPI";
	    else
	    	sizeSelector = 2;
            	
		// Slider offsets of each alert level for the screen density
		switch (sizeSelector) { 
			case 0:
				slidefrom = 0;
				securePos = 0;
				onsetPos = -45;
				outbreakPos = -90;
				pandemicPos = -135;
				apocalypsePos = -180;
        	break;
        	case 1:
				slidefrom = 0;
				securePos = 0;
				onsetPos = -60;
				outbreakPos = -120;
				pandemicPos = -180;
				apocalypsePos = -240;
        	break;
        	// HDPI example: swiping up from secure moves the frame to -90, then -182, -275 and
        	// -360. The steps here are not all equal, unlike the other densities.
        	case 2:
				slidefrom = 0;
				securePos = 0;
				onsetPos = -90;
				outbreakPos = -182;
				pandemicPos = -275;
				apocalypsePos = -360;
        	break;
        	case 3:
				slidefrom = 0;
				securePos = 0;
				onsetPos = -120;
				outbreakPos = -240;
				pandemicPos = -360;
				apocalypsePos = -480;
        	break;
        }

		int currentOrientation = getResources().getConfiguration().orientation;
		// Keeps the activity in its starting orientation, allowing only sensor flips within it. A
		// rotation therefore does not rebuild the activity and reset the slider offset.
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		frame = (ImageView) findViewById(R.id.levelFrame);

		TextView location = (TextView) findViewById(R.id.regionName);
		location.setText("Swipe slider to activate alarm");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
		// Every touch goes to the gesture detector first and is then dispatched normally, so
		// swipes are seen anywhere on screen while views still get their clicks.
		this.detector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}

	public void slider(int from, int to) {
		frame.setVisibility(View.VISIBLE);	
   		// Animates the frame vertically from the old offset to the new one. setFillAfter keeps it
   		// drawn at the end, since the view's layout position itself never changes.
   		TranslateAnimation slide = new TranslateAnimation( 0, 0, from, to);
    	int duration = 500; // in milisec

    	if (duration > 0)
  			playSliderSound();

   		slide.setDuration(duration);
   		slide.setFillAfter(true);
   		frame.startAnimation(slide);			
	}

	/**
	 * Uses a separate player, so the slide sound never replaces mMediaPlayer. Each call creates a
	 * new player, which releases itself on completion.
	 */
	public void playSliderSound() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int result = audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

		if (currentVolume != 0 && result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {     
			boolean hp = audioManager.isWiredHeadsetOn();
			if (!hp)
	        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

				sMediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.slider);
			
	  			sMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                	@Override
                	public void onCompletion(MediaPlayer sp) {
                		try {
                			sp.release();
            			} catch (IllegalStateException e) {
                		}
	                }
    			});
				sMediaPlayer.start();
		}

	}

  	/**
  	 * way 0 moves one level up (more negative) and any other value moves one level down. Going up
  	 * from apocalypse or down from secure returns the same offset, which onSwipe treats as no
  	 * move. HDPI example: from -182, way 0 gives -275 and way 1 gives -90. An offset that matches
  	 * no level yields 0, the secure position.
  	 */
  	public int findWhich(int way) {
   	 	int block = 0;

    	if (way == 0) {
			if (slidefrom == securePos) { // If on base
				block = onsetPos;
   	    	} else if (slidefrom == onsetPos) {
        		block = outbreakPos;
    		} else if (slidefrom == outbreakPos) { 
    			block = pandemicPos;
    		} else if (slidefrom == pandemicPos) {
    			block = apocalypsePos;
			} else if (slidefrom == apocalypsePos) {
    			block = apocalypsePos;
    		}
 	   } else {
			if (slidefrom == securePos) { // If on base
				block = securePos;
   	    	} else if (slidefrom == onsetPos) {
        		block = securePos;
    		} else if (slidefrom == outbreakPos) {
    			block = onsetPos;
    		} else if (slidefrom == pandemicPos) {
    			block = outbreakPos;
    		} else if (slidefrom == apocalypsePos) {
    			block = pandemicPos;
    		}
 	   }
 
   		return block;
	}

	/**
	 * Schedules playalarm 2500 ms later on a new Timer. tgo is set first, so a swipe in the
	 * meantime can cancel it.
	 */
	public void runAlarm() {
		int delay = 2500;

	tgo = 1;

	alarmtimer = new Timer();

        // TimerTask runs on the Timer's own thread, so it hands the alarm to the UI thread, which
        // owns the player and the flag.
        alarmtimer.schedule(new TimerTask() {
    		@Override
    		public void run() {
    			runOnUiThread(new Runnable() {
    				public void run() {
    					tgo = 0;
    					playalarm();
    				}
    			});
  			}
        }, delay);
	}

	@Override
	public void onSwipe(int direction) {
 		// Each swipe first silences any level sound, then moves one level. At either end nothing
 		// moves and no alarm is rescheduled.
 		int dest = 0;
      
		switch (direction) {
        	case SimpleGestureFilter.SWIPE_UP : // raise the level one step
			if (mMediaPlayer!=null) {
             	try {
            		if (mMediaPlayer.isPlaying()) {
                  		mMediaPlayer.stop();
                  		mMediaPlayer.reset();
                  		mMediaPlayer.release();
                  		mMediaPlayer = null;
               		}
               	} catch (IllegalStateException e) {
               	}
        	}	

        	dest = findWhich(0);

   			if (dest != slidefrom) {
   				slider(slidefrom, dest);
    			slidefrom = dest;
            	
            	// Cancel the previous pending alarm, so after a burst of swipes only the level
            	// reached last is played.
            	if (tgo == 1) {
    				alarmtimer.cancel();
        			tgo = 0;
            	}
          	
          		runAlarm();
       		}
       
       		break;
      	case SimpleGestureFilter.SWIPE_DOWN : // lower the level one step
			if (mMediaPlayer!=null) {
             	try {
            		if (mMediaPlayer.isPlaying()) {
                  		mMediaPlayer.stop();
                  		mMediaPlayer.reset();
                  		mMediaPlayer.release();
                  		mMediaPlayer = null;
               		}
               	} catch (IllegalStateException e) {
               	}
        	}	

			// Same steps as SWIPE_UP, but one level down.
			dest = findWhich(1);

   			if (dest != slidefrom) {
				slider(slidefrom, dest);
    			slidefrom = dest;
    			
            	if (tgo == 1) {
    				alarmtimer.cancel();
        			tgo = 0;
            	}
    				
    			runAlarm();
      		}
     	
     		break;
      }
	}

	@Override
	public void onDoubleTap() {}

	/**
	 * Maps the current offset back to a level name and plays that raw sound. It uses the same
	 * focus, volume and headset rules as the long press, then vibrates for one second.
	 */
	public void playalarm() {	
		if (slidefrom == securePos) { // If on base
			alarm = getResources().getIdentifier("secure", "raw", "com.sysaza.zombiewatchdog"); 
    	} else if (slidefrom == onsetPos) {
			alarm = getResources().getIdentifier("onset", "raw", "com.sysaza.zombiewatchdog"); 
		} else if (slidefrom == outbreakPos) { 
			alarm = getResources().getIdentifier("outbreak", "raw", "com.sysaza.zombiewatchdog"); 
		} else if (slidefrom == pandemicPos) {
			alarm = getResources().getIdentifier("pandemic", "raw", "com.sysaza.zombiewatchdog"); 
		} else if (slidefrom == apocalypsePos) {
			alarm = getResources().getIdentifier("apocalypse", "raw", "com.sysaza.zombiewatchdog"); 
  		}

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int result = audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

		if (currentVolume != 0 && result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {     
			boolean hp = audioManager.isWiredHeadsetOn();
			if (!hp)
	        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

			mMediaPlayer=MediaPlayer.create(getBaseContext(), alarm);
	  		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							mp.release();
							if (mMediaPlayer == mp)
								mMediaPlayer = null;
						} catch (IllegalStateException e) {
						}
					}
				});
	   		mMediaPlayer.start();
		}

		try {
    		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate( 1000 );
		} catch (Exception e) {
		}

	}

	/**
	 * Back stops any playing sound and finishes the activity. Returning true keeps the default
	 * back handling from running as well.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (mMediaPlayer!=null) {
                    try {
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
 							mMediaPlayer.reset();
 							mMediaPlayer.release();
 						}
                    }catch (IllegalStateException e) {
 					}
				}
            } catch (Exception e) {
            }
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onStop() {
        super.onStop();
        try {
        	if (mMediaPlayer!=null) {
        		try {
        			if (mMediaPlayer.isPlaying()) {
        				mMediaPlayer.stop();
        				mMediaPlayer.reset();
        				mMediaPlayer.release();
        			}
        		} catch (IllegalStateException e) {
        		}
    		}
        } catch (Exception e) {
        }
        // Cancel only while an alarm is pending; before the first swipe alarmtimer is still null.
        if (tgo == 1)
        	alarmtimer.cancel();
        // Leaving the foreground stops playback and the pending alarm and ends the activity, so it
        // never lingers in the background.
        finish();
    }

}
