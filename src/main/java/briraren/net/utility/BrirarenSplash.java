/*
 * Shows a splash layout, starts fade and slide animations on four of its views, and then a
 * background thread waits about four seconds before opening MainActivity with no transition
 * animation. StartAnimations loads the animation resources and starts the thread, so it must run
 * after setContentView has inflated the views it looks up. The splashTread field links that start
 * to onDestroy, which interrupts the wait so that leaving early opens nothing. The thread's
 * finally block finishes the splash on both the normal and the interrupted path.
 */
package briraren.net.utility;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BrirarenSplash extends Activity {
	/**
	 * Set only in StartAnimations; onDestroy relies on onCreate having reached that point.
	 */
	Thread splashTread;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.briraren_splash);
		StartAnimations();	
	}
	
	private void StartAnimations() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		anim.reset();
		LinearLayout l=(LinearLayout) findViewById(R.id.lin_lay);
		l.clearAnimation();
		l.startAnimation(anim);

		Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.translate);
		anim.reset();
		LinearLayout iv = (LinearLayout) findViewById(R.id.briraren);
		iv.clearAnimation();
		iv.startAnimation(anim2);

		Animation anim3 = AnimationUtils.loadAnimation(this, R.anim.translate);
		anim3.reset();
		ImageView iv2 = (ImageView) findViewById(R.id.splash);
		iv2.clearAnimation();
		iv2.startAnimation(anim3);
        
		Animation anim4 = AnimationUtils.loadAnimation(this, R.anim.alpha);
		anim3.reset();
		TextView tv = (TextView) findViewById(R.id.marvzsplashTextView1);
		tv.clearAnimation();
		tv.startAnimation(anim4);

		// Started after the animations so the four-second wait overlaps them rather than following
		// them.
		splashTread = new SplashThread();
		splashTread.start();
	}
	@Override public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Requests a 32-bit pixel format for the window once it is attached.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash ends the wait, so MainActivity is not started after the user has gone.
		splashTread.interrupt();
	}
	
	
	
	/**
	 * Waits 4 seconds, then opens MainActivity and finishes the splash screen.
	 */
	class SplashThread extends Thread {
		@Override public void run() {
			try {
				int waited = 0;
				// Splash screen pause time
				while (waited < 4000) {
					// 40 steps of 100 ms make up the 4000 ms; an interrupt ends the wait at the
					// current step by throwing InterruptedException.
					sleep(100);
					waited += 100;
				}
				Intent intent=new Intent(BrirarenSplash.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				BrirarenSplash.this.finish();
			} catch (InterruptedException ie) {
			}finally{
				BrirarenSplash.this.finish();
			}
		}
	}	
}
