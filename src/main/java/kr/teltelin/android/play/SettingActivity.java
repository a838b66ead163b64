/*
 * Shows and edits two alarm preferences, "Market" and "Social", stored in ALARM_SETTING
 * preferences. Each button flips its stored value and swaps its switch image. Entry 37 of the
 * shared app data decides whether the social row is shown. The screen also shows the app name and
 * installed version.
 */
package kr.teltelin.android.play;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingActivity extends Activity {

    SharedPreferences pref_Set;
    private Boolean market_al;
    private Boolean social_al;
    private Button market_btn;
    private Button social_btn;

    SharedPreferences.Editor edit;

    ParamClass paramClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting);

        paramClass = (ParamClass) getApplicationContext();

        // Both keys default to true when absent, so a fresh install shows both alarms on.
        pref_Set = getSharedPreferences("ALARM_SETTING", MODE_PRIVATE);
        market_al = pref_Set.getBoolean("Market", true);
        social_al = pref_Set.getBoolean("Social", true);

        LinearLayout social_layout = (LinearLayout)findViewById(R.id.social_alarmsetting_layout);
        market_btn = (Button) findViewById(R.id.market_alarm_agreebtn);
        social_btn = (Button) findViewById(R.id.social_alarm_agreebtn);

        // "1" hides the social row and "2" shows it; any other value keeps the visibility set by
        // the layout.
        if( paramClass.getData().get(37).equals("1") ){
            social_layout.setVisibility(View.GONE);
        }else if( paramClass.getData().get(37).equals("2") ){
            social_layout.setVisibility(View.VISIBLE);
        }

        if (market_al) {
            market_btn.setBackgroundResource(R.drawable.sw_on);
        } else {
            market_btn.setBackgroundResource(R.drawable.sw_off);
        }
        if (social_al) {
            social_btn.setBackgroundResource(R.drawable.sw_on);
        } else {
            social_btn.setBackgroundResource(R.drawable.sw_off);
        }

        // Looks up this app's own package; on NameNotFoundException the title and version texts
        // stay as the layout set them.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;

            TextView tit_txt = (TextView) findViewById(R.id.setting_title);
            TextView v_txt = (TextView) findViewById(R.id.version_txt);
            tit_txt.setText(getText(R.string.app_name) + " 설정 정보" );
            v_txt.setText("APP Version : v." + version.toString() );
        } catch (PackageManager.NameNotFoundException e) {

        }


    }

    /**
     * Each tap rereads the stored value instead of using the fields from onCreate, so the toggle
     * always flips what is saved; commit writes synchronously before the handler returns.
     */
    public void mOnClick(View v) {
        if (v.getId() == R.id.market_alarm_agreebtn) {

            market_al = pref_Set.getBoolean("Market", true);
            edit = pref_Set.edit();
            if (market_al) {
                edit.putBoolean("Market", false);
                market_btn.setBackgroundResource(R.drawable.sw_off);
            } else {
                edit.putBoolean("Market", true);
                market_btn.setBackgroundResource(R.drawable.sw_on);
            }
            edit.commit();
        } else if (v.getId() == R.id.social_alarm_agreebtn) {

            social_al = pref_Set.getBoolean("Social", true);
            edit = pref_Set.edit();
            if (social_al) {
                edit.putBoolean("Social", false);
                social_btn.setBackgroundResource(R.drawable.sw_off);
            } else {
                edit.putBoolean("Social", true);
                social_btn.setBackgroundResource(R.drawable.sw_on);
            }
            edit.commit();
        }else if( v.getId() == R.id.title_bar_back_btn ){
            finish();
        }
    }
}
