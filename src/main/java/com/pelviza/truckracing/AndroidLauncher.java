/*
 * Android activity that hosts the libGDX game view in a RelativeLayout, with an AdMob banner over
 * it at the bottom centre and an interstitial ad. onCreate makes the window fullscreen, builds the
 * game with this activity as its IActivityRequestHandler, then sets up both ads before showing the
 * layout. Game-side requests (showAds, showInter) are posted as messages to a Handler, so the ad
 * views are changed on the thread that created it rather than on the caller's thread. The banner
 * is also paused, resumed and destroyed along with the activity.
 */
package com.pelviza.truckracing;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AndroidLauncher extends AndroidApplication implements View.OnClickListener, IActivityRequestHandler {
	AdView adMob;
	RelativeLayout layout;
	protected View gameView;
	int W, H;
	RelativeLayout.LayoutParams adParams;
	AdRequest request;

	@Override
	public void onClick(View v) {

	}

	public void openURL(String url) {
		Uri marketUri = Uri.parse(url);
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		startActivity(marketIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layout = new RelativeLayout(this);
		// Window features must be requested before setContentView, which is why this comes before
		// the layout is shown.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		

		
		View gameView = initializeForView(new TruckRacing(this));
		// The game view is added first so the banner, added later, is drawn above it.
		layout.addView(gameView);
		AddAdMob();
		setContentView(layout);

	}

	/**
	 * One AdRequest is built and reused for the banner, the interstitial and every later
	 * interstitial reload. The banner is not put into the layout here; that waits for onAdLoaded.
	 */
	public void AddAdMob() {
		adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		request= new AdRequest.Builder()
				.build();
		
		
		adMob= new AdView(this);
		adMob.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adMob.setAdSize(AdSize.BANNER);
		adMob.loadAd(request);
		inter = new InterstitialAd(this);
		inter.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		inter.loadAd(request);
		adMob.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				// Re-attach the banner with its bottom-centre layout once an ad is available
				layout.removeView(adMob);
				layout.addView(adMob, adParams);

				
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}
			
		});
	}
	
	public void log(String input) {
		Gdx.app.log("", input);
	}

	public void log(int input) {
		Gdx.app.log("", Integer.toString(input));
	}

	public void log(float input) {
		Gdx.app.log("", Float.toString(input));
	}


	@Override
	public void onPause() {
		// The banner is paused before the activity pauses and resumed only after it resumes.
		adMob.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adMob.resume();
		
		
	}

	@Override
	public void onDestroy() {
		adMob.destroy();
		super.onDestroy();
		
	}

	@Override
	public void onBackPressed() {
		// Back ends the activity outright.
		finish();
	}

	/**
	 * Values for Message.what, shared by the senders below and the switch in handleMessage.
	 */
	final private int HIDE_ADS = 0;
	final private int SHOW_ADS = 1;
	final private int SHOW_INTER=2;

	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case HIDE_ADS:
				adMob.setVisibility(View.GONE);
				break;
			case SHOW_ADS:
				adMob.setVisibility(View.VISIBLE);
				
				break;
				
			case SHOW_INTER:
				// The interstitial is shown only once loaded. A new load is requested in either
				// case, so a later call may have one ready.
				if(inter.isLoaded())
				{
					inter.show();
				}
				inter.loadAd(request);
				
				break;

			}
		}
	};

	@Override
	public void showAds(boolean show) {
		
		// Posts to the handler instead of touching the banner, so this can be called from the
		// game's own thread.
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
			
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	/**
	 * Created in AddAdMob; it must exist before any SHOW_INTER message is handled.
	 */
	private InterstitialAd inter;
	
	public void showInter()
	{
		handler.sendEmptyMessage(SHOW_INTER); 
	}

	/**
	 * Opens a fixed store page through the same ACTION_VIEW intent as openURL.
	 */
	public void OpenLink() { 
		String url = "https://play.google.com/store/apps/details?id=com.example.othergame";

		Uri marketUri = Uri.parse(url);
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		startActivity(marketIntent);
	} 

}
