/*
 * Shows the opening screen without a title bar and starts ImageDownLoader on it; the back key just
 * finishes it.
 */
package kr.teltelin.android.play;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

public class Main_firstActivity  extends Activity{
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mainfirst);
        ImageDownLoader imageDownLoader = new ImageDownLoader(this);
        imageDownLoader.execute();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean check = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			check = true;
		}
		// Other keys return false without calling super, so they count as unhandled.
		return check;
	}
}
