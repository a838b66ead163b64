/*
 * Receives GCM callbacks. On registration it sends the device's registration ID to the server,
 * together with the email and password held in MainActivity, and on unregistration it asks the
 * server to drop that ID. Each pushed message has its extras cut down to bare values, some of
 * which are stored in fields, and is then routed by sort code. Code 1 shows a status-bar
 * notification now, code 2 schedules an AlarmManager broadcast for the sent date and time, and
 * code 3 shows a notification with sound and vibration, on the text path only. The Market and
 * Social preferences gate codes 1 and 2. A message with a usable image name takes the big-picture
 * path, which falls back to the text path when it throws.
 */
package kr.teltelin.android.play;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

public class GCMIntentService extends GCMBaseIntentService{
	private static final String TAG = "GCMIntentService";
	/**
	 * Shared by every instance; generateNotification replaces it each time it builds a
	 * notification or alarm intent. In onMessage the parameter of the same name hides it.
	 */
	private static Intent intent;
	SharedPreferences pref_Set;
	/**
	 * Read from ALARM_SETTING on each message; a key never written counts as true, so both kinds
	 * start enabled.
	 */
	private Boolean market_al;
	private Boolean social_al;	
	/**
	 * Cut values from the latest message. Both generate methods branch on str_al_sort, not on
	 * their al_sort argument, and the alarm intents carry str_pp_link; a message without link,
	 * date or time keeps whatever a previous message left here.
	 */
	String str_al_sort = "";
	String str_pp_link = "";
	String str_al_date = "";
	String str_al_time = "";
	
	public GCMIntentService() {		
         // The string given to the base class is the sender ID that registration is made for.
         super("YOUR_GCM_SENDER_ID");   //Google Project 프로젝트 번호를 정확하게 기입하자 
    }
	
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
		CommonUtilities.displayMessage(context, "Your device registred with GCM");
		 // 수신한 등록 ID를 서버로 전송한다.
	    ServerUtilities.register(context, 
	               MainActivity.email,
	              MainActivity.password,
	             registrationId);
	}
	
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		ServerUtilities.unregister(context, registrationId);
	}
	
	//-----------------3.메시지 푸시 등록 이후 확인 매소드 -------------------------------//
	@Override
	protected void onMessage(Context context, Intent intent) {
	   //여기서 수신한 메시지를 꺼내어서 디스플레이 해주면 된다.
		Log.i(TAG, "Received message");
		
		// Every extra is read as a raw string; al_sort, title and price must be present, since a
		// null among them throws in the cutting below and the message is dropped.
		String al_sort = intent.getExtras().getString("al_sort");
		String title = intent.getExtras().getString("title");
		String message = intent.getExtras().getString("price"); 	
		String img_url = intent.getExtras().getString("img_url"); 
		String pp_link = intent.getExtras().getString("pp_link"); 
		String al_date = intent.getExtras().getString("al_date"); 
		String al_time = intent.getExtras().getString("al_time"); 

	    try {
			
			// Link, date and time may be missing. A value shorter than the cut length throws here,
			// and the catch at the end then logs and drops the message.
			if(pp_link != null && !pp_link.equals("")){
				// Keeps only what lies between a fixed 12-character prefix and 2 trailing
				// characters; for a value of length 15 that is the single character at index 12.
				String tmp_link = pp_link.substring(12, pp_link.length());
				str_pp_link = tmp_link.substring(0, tmp_link.length() - 2);
			}

			if(al_date != null && !al_date.equals("")){
				String tmp_date = al_date.substring(12, al_date.length());
				str_al_date = tmp_date.substring(0, tmp_date.length() - 2);
			}
			
			if(al_time != null && !al_time.equals("")){
				String tmp_time = al_time.substring(12, al_time.length());
				str_al_time = tmp_time.substring(0, tmp_time.length() - 2);
			}
			
			String tmp_al_sort = al_sort.substring(12, al_sort.length()); //@APL_SORT
			str_al_sort = tmp_al_sort.substring(0, tmp_al_sort.length() - 2); //@APL_SORT"
			
			// Title and price drop a 10-character prefix instead of 12, still losing the last 2; a
			// 14-character title leaves the characters at indexes 10 and 11.
			String gcm_title = title.substring(10, title.length());  //@title :
			String str_title = gcm_title.substring(0, gcm_title.length() - 2);  //@title" :
			
			String gcm_message = message.substring(10, message.length());  //@price :
			String str_message = gcm_message.substring(0, gcm_message.length() - 2);  //@price" :
				
			// Settings are re-read for every message, so a change applies from the next push.
			pref_Set = getSharedPreferences("ALARM_SETTING", MODE_PRIVATE);
			market_al = pref_Set.getBoolean("Market", true);
			social_al = pref_Set.getBoolean("Social", true);
				// No img_url extra at all means the text path.
				if(img_url == null){
					generateNotification(context, str_al_sort,str_title, str_message,str_al_date,str_al_time);
				}else{
					String tmp_url = img_url.substring(12, img_url.length());
					String str_url = tmp_url.substring(0, tmp_url.length() - 2);	
						
					if(str_url != ""){
						// Only a cut image name longer than 16 characters is downloaded; one of
						// exactly 16 goes to the text path.
						if(str_url.length() > 16){
							generateImageNotification(context,str_al_sort,str_title, str_message,str_url,str_al_date,str_al_time);
							}	else{
								generateNotification(context,str_al_sort,str_title, str_message,str_al_date,str_al_time);
							}
					}else{
								generateNotification(context,str_al_sort,str_title, str_message,str_al_date,str_al_time);
					}
				}
			
		} catch (Exception e) {
			// Any exception in the block, from cutting, date parsing or posting, ends here, so a
			// bad message gives a log entry and no notification.
			Log.e(TAG, "Message dropped", e);
		}
	}
	
	/**
	 * Prints each element with its index to standard output, as array[0] = first part, to trace
	 * the split date and time.
	 */
	public static void dumpArray (String[] array){
		for (int i = 0; i < array.length; i++){
			System.out.format ("array[%d] = %s%n"
					, i, array[i]);
		}
	}
	
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Keeps the base class's answer on whether to retry.
		return super.onRecoverableError(context, errorId);
	}
	
	private void generateNotification(Context context,String al_sort,String title, String message,String no_date,String no_time) {
		// Code 1 with Market enabled posts the notification at once.
		if(str_al_sort.equals("1") && market_al == true){
			// 상태바 아이콘
		int icon = R.drawable.actionbar_icon;
			// 알림창이 떴을때 나중에 보이는 정보
		long when = System.currentTimeMillis();
			NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(icon, message, when);
		
		// 알림창을 눌러서 메인 화면을 호출
			intent = new Intent(context.getApplicationContext(),MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			// Request code 0 and no flags; the tap opens MainActivity with the flags above,
			// clearing activities above an existing instance.
			PendingIntent pender = PendingIntent.getActivity(context, 0, intent, 0);	
			// 알림창 클릭시 효과
			notification.setLatestEventInfo(context, title, message, pender);
			// Auto-cancel removes it on tap. Every path in this class posts under id 0, so each
			// new notification replaces the last one shown.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 알림창 0번 id로 생성
			notificationManager.notify(0, notification);
		}else{
			// Code 2 with Social enabled shows nothing now; it schedules AlarmReceive_Text with
			// title, message and link for the sent date and time.
			if(str_al_sort.equals("2") && social_al == true){
				
				AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				
				intent = new Intent(context, AlarmReceive_Text.class);
				intent.putExtra("title", title);
				intent.putExtra("message", message);
				intent.putExtra("str_pp_link", str_pp_link);
				// Request code 0 with the same target means alarm.set replaces any alarm set
				// earlier this way, so only one text alarm is pending at a time. FLAG_UPDATE_CURRENT
				// gives it this message's extras.
				PendingIntent pender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				String[] noti_date = null;
				String[] noti_time = null;
				
				try {
					// The date must be year-month-day split on '-' and the time hour:minute split
					// on ':'. A null argument is swallowed here, leaving the array null, so the
					// parse below throws to the caller.
					noti_date = no_date.split("\\-");
			        dumpArray(noti_date);
			        noti_time = no_time.split("\\:");
			        dumpArray(noti_time);
				} catch (Exception e){
					
				}
		        Calendar calendar = Calendar.getInstance();
		        // Calendar months are zero-based, so a sent month of 7 becomes 6. Seconds and
		        // milliseconds keep the current time's values; a missing or non-numeric part
		        // throws here.
		        calendar.set(Integer.parseInt(noti_date[0]), Integer.parseInt(noti_date[1])-1, Integer.parseInt(noti_date[2]),Integer.parseInt(noti_time[0]), Integer.parseInt(noti_time[1]));
		        
				// RTC fires at wall-clock time without waking a sleeping device; a time already
				// past fires at once.
				alarm.set(AlarmManager.RTC, calendar.getTimeInMillis(), pender);
			}else
				if(str_al_sort.equals("3")){
					// 상태바 아이콘
					int icon = R.drawable.actionbar_admin;
					// 알림창이 떴을때 나중에 보이는 정보
					long when = System.currentTimeMillis();
					// Code 3 is posted whatever the Market and Social settings are, with the admin
					// icon.
					NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
					// 상태바에 Notification 추가
					Notification notification = new Notification(icon, message, when);
					
					// 알림창을 눌러서 메인 화면을 호출
					intent = new Intent(context.getApplicationContext(),MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					PendingIntent pender = PendingIntent.getActivity(context, 0, intent, 0);	
					// 알림창 클릭시 효과
					notification.setLatestEventInfo(context, title, message, pender);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					// Unlike code 1, this one also plays the default sound and vibrates.
					notification.defaults |= Notification.DEFAULT_SOUND;
					notification.defaults |= Notification.DEFAULT_VIBRATE; // 진동
					// 알림창 0번 id로 생성
					notificationManager.notify(0, notification);
				}
		}
	}
	
	/**
	 * Downloads the image from a fixed path. If that fails, the message takes the text path. The
	 * bitmap is passed on whether or not decoding succeeded.
	 */
	private void generateImageNotification(Context context,String al_sort, String title, String message, String img_url,String no_date,String no_time) {
	// 상태바 아이콘
	try {
				  int icon = R.drawable.actionbar_icon;
				  // The cut image name is appended to a fixed base path.
				  URL url = new URL("http://player.example/img/app/push/"+img_url);
		          InputStream is = url.openStream();
				  Bitmap bit = BitmapFactory.decodeStream(is);	
				  is.close();
				  if(bit ==  null){			    	 
					  notificationWithBigPicture(context,al_sort,title, message,icon,img_url,bit,MainActivity.class,no_date,no_time);
				  }else{
					  notificationWithBigPicture(context,al_sort,title, message,icon,img_url,bit,MainActivity.class,no_date,no_time);
				  }
		 } catch (Exception e) {
			// Exceptions from the download or from notificationWithBigPicture land here, so a
			// failed image alarm is tried once more on the text path; an exception there goes on
			// to onMessage.
			generateNotification(context,al_sort,title, message,no_date,no_time);
			 
	}		
	
	}
	
	 /**
	  * Image counterpart of generateNotification, again branching on str_al_sort. Code 1 posts a
	  * big-picture notification at once, code 2 schedules AlarmReceive_Image carrying the image
	  * name as well, and code 3 does nothing.
	  */
	 private void notificationWithBigPicture(Context context,String al_sort, String title, String message, int icon,String img_url,
			 Bitmap banner, Class<?> activityClass,String no_date,String no_time) {
		 
		 if(str_al_sort.equals("1") && market_al == true){
			 long when = System.currentTimeMillis();
			
			  Intent intent = new Intent(context, activityClass);
			  // MainActivity receives the extra ALARM_CLICK = true; FLAG_UPDATE_CURRENT puts it on
			  // any matching PendingIntent already held.
			  intent.putExtra("ALARM_CLICK",true);
			  PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
			  NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setWhen(when)
				.setSmallIcon(icon)
				.setTicker(title)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true);
			  NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
			  style.setBigContentTitle(title);
			  style.setSummaryText(message);
			  style.bigPicture(banner);
			  builder.setStyle(style);
			  builder.setContentIntent(pendingIntent);
			  
			  // Send it
			  NotificationManager notificationManager = (NotificationManager) context .getSystemService(Context.NOTIFICATION_SERVICE);
			  notificationManager.notify(0, builder.build());
			 
		 }else{
			 if(str_al_sort.equals("2") && social_al == true){
				 AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				 Intent p_intent = new Intent(context, AlarmReceive_Image.class);
				 p_intent.putExtra("title", title);
				 p_intent.putExtra("message", message);
				 p_intent.putExtra("str_pp_link", str_pp_link);
				 p_intent.putExtra("img_url", img_url);
				 // As on the text path, a later image alarm replaces the pending one, with its extras.
				 PendingIntent pender = PendingIntent.getBroadcast(context, 0, p_intent, PendingIntent.FLAG_UPDATE_CURRENT);
				 String[] noti_date = null;
				 String[] noti_time = null;
				  
				 try {
						// Same formats and failure rule as the text path; a throw here is caught
						// by generateImageNotification, which retries on the text path.
						noti_date = no_date.split("\\-");
				        dumpArray(noti_date);
				        noti_time = no_time.split("\\:");
				        dumpArray(noti_time);
					} catch (Exception e){
						
					}
					
				Calendar calendar = Calendar.getInstance();
		        calendar.set(Integer.parseInt(noti_date[0]), Integer.parseInt(noti_date[1])-1, Integer.parseInt(noti_date[2]),Integer.parseInt(noti_time[0]), Integer.parseInt(noti_time[1]));
		        
		        alarm.set(AlarmManager.RTC, calendar.getTimeInMillis(), pender);
		      
			 }else if(str_al_sort.equals("3")){
				
				
			}
		 }
		 return;	  
				
	}

}
