/*
 * Shows the alarm consent screen and records the user's answer. Both buttons share one listener.
 * It stores the choice, clears the first-run flag and finishes, so the screen closes whichever
 * button is pressed.
 */
package kr.teltelin.android.play;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * First-run consent to the Market alarms. Either answer is kept in ALARM_SETTING and ends the
 * first run, so it is asked once.
 */
public class Agree_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_agree);

        TextView agree_txt = (TextView) findViewById(R.id.agree_txt);
        agree_txt.setText(getString(R.string.alarm_agreestring_1) + getString(R.string.alarm_agreestring_2)
                + getString(R.string.alarm_agreestring_3) + getString(R.string.alarm_agreestring_4));

        // One listener serves both buttons and the clicked view's id decides the stored value, so
        // Market is true only for btn_agree and false for btn_reject.
        View.OnClickListener answer = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences("ALARM_SETTING", MODE_PRIVATE).edit()
                        .putBoolean("Market", v.getId() == R.id.btn_agree).commit();
                // commit() writes synchronously, so both preferences are stored before finish()
                // closes the screen.
                getSharedPreferences("FIRST_RUN", MODE_PRIVATE).edit().putBoolean("RUN", false).commit();
                finish();
            }
        };
        findViewById(R.id.btn_agree).setOnClickListener(answer);
        findViewById(R.id.btn_reject).setOnClickListener(answer);
    }
}
