/*
 * Builds the notice screen from the event_list layout and wires its title bar: back finishes the
 * screen and the alarm button opens SettingActivity. The list fragment goes into frame_container.
 */
package kr.teltelin.android.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import kr.teltelin.android.play.Fragment.Fragment_List;

/**
 * The notices: a title bar (back, alarm settings) over the notice list, Fragment_List.
 */
public class Event_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.event_list);

        findViewById(R.id.title_bar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.alarmsetting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Event_Activity.this, SettingActivity.class));
            }
        });
        // Only a fresh start adds the fragment. After recreation the fragment manager restores the
        // existing one, and replacing it again would throw that list away for a new one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.frame_container, new Fragment_List()).commit();
        }
    }
}
