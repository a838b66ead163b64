/*
 * Toggles a side menu. Each call to Animaion slides the list layout in from, or out to, the left
 * by its own width and shifts the title-bar menu button by 30 percent of its width. While the menu
 * is open, a close button fades in and calls Animaion again. Construction looks up the views,
 * stores them in static fields shared by every instance, and toggles once right away.
 */
package kr.teltelin.android.play;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

public class MainMenuAnimation {
	Activity con;
	public static RelativeLayout f_main;
	public static Button t_m_btn;
	
	public MainMenuAnimation(Activity con){
		this.con = con;
		f_main = (RelativeLayout) con.findViewById(R.id.list_sliderlayout);
		t_m_btn = (Button)con.findViewById(R.id.title_bar_menu_btn);
		Animaion();
	}
	
	public void Animaion(){
		/*주메뉴 닫기-열기*/
		final Button first_main_close = (Button)con.findViewById(R.id.menu_close_btn);
		// Current visibility picks the direction, so repeated calls alternate between closing and
		// opening.
		if(f_main.isShown()){
			// The Handler binds to the calling thread's looper, so this must run on a thread that
			// has one; the post queues the work there.
			final Handler handler = new Handler();
			con.runOnUiThread(new Runnable(){
				@Override
				public void run(){
						handler.post(new Runnable(){
							@Override
							public void run(){
						try{
						first_main_close.setVisibility(View.GONE);
					
						TranslateAnimation trans = new TranslateAnimation(
						     Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						     -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
						     Animation.RELATIVE_TO_PARENT, 0.0f);
							// Moves from offset 0 to minus one full width, so the menu leaves to
							// the left over 350 ms.
							trans.setDuration(350);
							f_main.startAnimation(trans);
						
							TranslateAnimation trans_btn = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, -0.3f, Animation.RELATIVE_TO_SELF,
								 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
								 Animation.RELATIVE_TO_PARENT, 0.0f);
							trans_btn.setDuration(350);
							// fillAfter keeps the button at its end position after the animation.
							trans_btn.setFillAfter(true);
							t_m_btn.startAnimation(trans_btn);
							
						}catch(Exception e) {}
							finally{
								// Visibility flips in finally, so the state still toggles if the
								// animation setup throws.
								f_main.setVisibility(View.GONE);	
							}
						}
					});
				}
			});
			
	}else{	
		final Handler handler = new Handler();
		con.runOnUiThread(new Runnable(){
			@Override
			public void run(){
					handler.post(new Runnable(){
						@Override
						public void run(){
							try {
							first_main_close.setVisibility(View.VISIBLE);
							first_main_close.setAnimation(AnimationUtils.loadAnimation(con, R.anim.alpha1));
							// Each opening rebinds the close button to Animaion, which then takes
							// the closing branch because the layout is visible.
							first_main_close.setOnClickListener(new View.OnClickListener() {       
								  @Override
								  public void onClick(View v) {
									  Animaion();			
								  }
								});
						
							TranslateAnimation trans = new TranslateAnimation(
								     Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
								     0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
								     Animation.RELATIVE_TO_PARENT, 0.0f);

							// Opening takes 300 ms while the button shift takes 350 ms.
							trans.setDuration(300);
							f_main.startAnimation(trans);
						
							TranslateAnimation trans_btn = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
								 -0.3f, Animation.RELATIVE_TO_PARENT, 0.0f,
								 Animation.RELATIVE_TO_PARENT, 0.0f);
							trans_btn.setDuration(350);
							trans_btn.setFillAfter(true);
							t_m_btn.startAnimation(trans_btn);
						
							} catch(Exception e){}
							finally{
								f_main.setVisibility(View.VISIBLE);	
							}
						}									
					});
			}
		});
	}
}
}
