/*
 * Shows a picture chosen from drawables named pic_<n> and advances it once a minute from a
 * background ticking thread. Each tick hops to the UI thread through updateClock and
 * setTimeToTextView, which also repeats a hint toast at seconds 15, 30 and 45 until it has been
 * shown twice or the user has interacted with the ad. The ad listener sets adClicked and
 * adScreenPresented, and the previous and next buttons stay hidden until both are set and the ad
 * screen is dismissed. Tapping the picture and choosing from the options menu both hand off to
 * MenuFactory, which calls back into saveImage and setWallPaper.
 */
package alvin.sexygirl.clock3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;

public class MainActivity extends Activity {
	public TextView txtCurrentTime = null;
	public ImageView imageCurrentPic = null;
	/**
	 * The buttons and the minute tick keep this in 0..max_girl_num inclusive, while the start
	 * value is drawn from 0..max_girl_num-1.
	 */
	public int girlID = 0;
	private Button frontButton = null;
	private Button backButton = null;
	private AdView adView = null;	
	private Boolean adClicked=false;
	private Boolean adScreenPresented=false;
	public FileUtil fileUtil = new FileUtil(this);
	private Thread thread = null;
	private int showtime = 0;

	/**
	 * Created along with the activity, so it runs on the main looper; message 0 shows the toast
	 * that saveImage posts after a successful save.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(MainActivity.this,
						MainActivity.this.getString(R.string.message4),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	

	private void initAD() {
		adView=(AdView)this.findViewById(R.id.adView);		
		// Each activity creation starts with the hint toasts enabled and the buttons locked.
		adClicked=false;
		adScreenPresented=false;
		showtime=0;
		adView.setAdListener(new AdListener()
		{
		
			public void onReceiveAd(Ad ad) {
							
			}

			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
				
			}

			public void onPresentScreen(Ad ad) {
				adScreenPresented=true;
				
			}

			// Reveal the navigation buttons once the user has opened an ad
			public void onDismissScreen(Ad ad) {
				// Both flags are needed: leaving the app through the ad sets adClicked, and a
				// full-screen ad sets adScreenPresented. Once shown, the buttons are not hidden
				// again by this class.
				if (adClicked && adScreenPresented){
					frontButton.setVisibility(View.VISIBLE);
					backButton.setVisibility(View.VISIBLE);	
				}

			}

			public void onLeaveApplication(Ad ad) {
				adClicked=true;
			}			
		});		
		adView.loadAd(new AdRequest());		
	}
	

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	protected void onDestroy() {
		super.onDestroy();
		// thread is assigned in onCreate, so this relies on onCreate having run to that point.
		thread.interrupt();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initAD();
		imageCurrentPic = (ImageView) findViewById(R.id.girlpic);
		
		// max_girl_num must parse as a non-zero integer, or this line throws.
		girlID = Math.abs((new Random()).nextInt())
				% Integer.parseInt(getString(R.string.max_girl_num));
		setImage(girlID);
		frontButton = (Button) findViewById(R.id.frontButton);
		backButton = (Button) findViewById(R.id.backButton);	
		
		frontButton.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);	
		
		Toast.makeText(MainActivity.this, getString(R.string.message),
				Toast.LENGTH_LONG).show();
		
		imageCurrentPic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MenuFactory.ProduceItemMenu(MainActivity.this, girlID);
			}
		});
		frontButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With max_girl_num 20, stepping forward from 20 goes to 0, so pic_0 through
				// pic_20 are all expected to exist.
				girlID++;
				if (girlID > Integer
						.parseInt(getString(R.string.max_girl_num))) {
					girlID = 0;
				}
				setImage(girlID);
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				girlID--;
				if (girlID < 0) {
					girlID = Integer.parseInt(getString(R.string.max_girl_num));
				}
				setImage(girlID);
			}
		});
		

		

		// Ticks just after each whole second, so no second is skipped. Interrupt status is
		// restored so the loop ends, and other exceptions are ignored so ticking continues.
		thread = new Thread(new Runnable() {
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					try {
						updateClock();
						// Example: at 250 ms past a second, 1000 - 250 sleeps 750 ms and wakes at
						// the next whole second.
						Thread.sleep(1000 - System.currentTimeMillis() % 1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					} catch (Exception e) {

					}
				}
			}
		});
		thread.start();
	}
	
	public void updateClock()
	{
		// setTimeToTextView touches views, so it is posted to the UI thread; exceptions inside the
		// posted runnable are swallowed.
		MainActivity.this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					setTimeToTextView();
				} catch (Exception e) {
				}
			}
		});
	}
	
	public void setTimeToTextView() {

		imageCurrentPic = (ImageView) findViewById(R.id.girlpic);
		Date dt = new Date();
		int seconds = dt.getSeconds();
		// Second 0 advances the picture once per minute, provided a tick lands within that second.
		if (seconds == 0) {
			girlID++;
			if (girlID > Integer
					.parseInt(getString(R.string.max_girl_num))) {
				girlID = 0;
			}
			setImage(girlID);
		}
		
		
		if (seconds == 15 || seconds == 30
				|| seconds == 45) {
			
			// showtime caps these repeats at two per activity creation, on top of the toast from
			// onCreate; any ad interaction stops them.
			if( showtime < 2 && !adClicked && !adScreenPresented)				
			{
				Toast.makeText(MainActivity.this, getString(R.string.message),
						Toast.LENGTH_LONG).show();	
				showtime++;				
			}
		}
	}

	private void setImage(int id) {
		String res = "pic_" + id;
		int resource = getResources().getIdentifier(res, "drawable",
				getString(R.string.mypackage));
		imageCurrentPic.setImageResource(resource);
	}

	/**
	 * The toast is queued only if saveImageToSD wrote the file.
	 */
	public void saveImage(int id) {

		if (!fileUtil.saveImageToSD(id)) {
			return;
		}
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	public void setWallPaper(int id) {

		
		String res = "pic_" + id;
		int resource = this.getResources().getIdentifier(res, "drawable",
				getString(R.string.mypackage));

		// Opens the drawable's raw bytes and hands them to the system wallpaper; the stream is
		// closed in finally on both outcomes.
		InputStream pic = this.getResources().openRawResource(
				resource);
		try {
			setWallpaper(pic);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			try {
				pic.close();
			} catch (IOException e) {
			}
		}
		// Shown only if setWallpaper succeeded.
		Toast.makeText(MainActivity.this, getString(R.string.message3),
				Toast.LENGTH_LONG).show();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// MenuFactory handles every item and returns true for every item id.
		return MenuFactory.ProduceMenu(item.getItemId(), this);
	}
}
