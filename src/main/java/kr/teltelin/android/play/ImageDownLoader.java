/*
 * Runs a one-shot AsyncTask for the opening screen. onPreExecute looks up the layout and spinner
 * on the UI thread. doInBackground fetches the banner named by element 4 of the application's
 * shared data from the address in element 0. onPostExecute shows it with a fade. The context must
 * be an Activity holding the expected views, and its application object must be a ParamClass. The
 * decoded drawable passes from the background thread to onPostExecute through the field d.
 */
package kr.teltelin.android.play;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.GregorianCalendar;

/**
 * Sets the start banner as the background of first_main and hides the spinner. The close button
 * records the "don't show today" choice. A failed download is retried after a pause, until the
 * screen closes.
 */
public class ImageDownLoader extends AsyncTask<String, String, String>{
	private Context con;
	private ProgressBar prog;
	private RelativeLayout img;
	private Drawable d;
	/**
	 * Kept so onCancelled can recycle it.
	 */
	private Bitmap bitmap = null;
	ParamClass paramClass;
	
	public ImageDownLoader(Context con){
		this.con = con;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		paramClass = (ParamClass)con.getApplicationContext();
		img = (RelativeLayout)((Activity)con).findViewById(R.id.first_main);	
		prog = (ProgressBar)((Activity)con).findViewById(R.id.progcircle);
	}
	
	@Override
	protected String doInBackground(String... params) {
		try {
			ImageSet(paramClass.getData().get(4));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("e", "The response is: " + e);
			// 토스트와 재시도는 UI 스레드에서 3초 뒤에 실행, 화면이 닫혔으면 하지 않는다
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if(((Activity)con).isFinishing()){
						return;
					}
					Toast.makeText(con,"인터넷연결이 좋지 않습니다.",Toast.LENGTH_SHORT).show();
					// A fresh task is needed because an AsyncTask can be executed only once.
					ImageDownLoader imageDownLoader = new ImageDownLoader(con);
					imageDownLoader.execute();
				}
			}, 3000);
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// A failed download leaves the spinner and background to the retry.
		if(d !=null){
			prog.setVisibility(View.INVISIBLE);
			Animation alpha_ani = AnimationUtils.loadAnimation(con, R.anim.alpha1);
			img.setBackgroundDrawable(d);
			img.startAnimation(alpha_ani);
			// Drops the task's own reference once the layout holds the drawable.
			d = null;	
		}
		
		Button start_banner_close = (Button)((Activity)con).findViewById(R.id.start_banner_close);
		// Bound on every run, failed ones included, so the close button works while retries go on;
		// each retry binds it again.
		start_banner_close.setOnClickListener(new View.OnClickListener() {       
		  @Override
		  public void onClick(View v) {
			Start_Banner_Check();
			if(img !=null){
				img.setBackgroundDrawable(null);
			}
			  ((Activity)con).finish();	
		  }
		});
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
			if(bitmap !=null){
				bitmap.recycle();
			}
	}
    
    public void ImageSet(String str_imgurl) throws MalformedURLException, IOException{
			String imageurl = paramClass.getData().get(0)+"img/app/startbanner/"+ str_imgurl;
			URL url = new URL(imageurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The 1000 ms read timeout is shorter than the 3000 ms connect timeout; either
			// expiring throws to doInBackground and starts the retry.
			conn.setReadTimeout(1000);
			conn.setConnectTimeout(3000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.connect();

			int response = conn.getResponseCode();
			Log.d("i", "The response is: " + response);
			InputStream is = conn.getInputStream();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// Sample size 1 decodes at full resolution.
			options.inSampleSize = 1;
			bitmap = BitmapFactory.decodeStream(is, null, options);
			d = new BitmapDrawable(bitmap);
			is.close();
		}
    
    public void Start_Banner_Check(){
    	CheckBox ch = (CheckBox)((Activity)con).findViewById(R.id.banner_24_check);
    	SharedPreferences pref_DAY = con.getSharedPreferences("Banner_day", con.MODE_PRIVATE); 
    	SharedPreferences.Editor edit = pref_DAY.edit();
    	edit.putBoolean("CHECK", ch.isChecked());   	
    	if(ch.isChecked()){
    		// Stores only the day of the month, 1 to 31, with no month or year; an unchecked box
    		// leaves any earlier DAY in place.
    		edit.putInt("DAY", new GregorianCalendar().get(GregorianCalendar.DATE));
    	}
    	// commit writes synchronously before the activity finishes.
    	edit.commit();
    }
}
