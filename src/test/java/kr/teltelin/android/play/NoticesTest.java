/*
 * Robolectric tests of the notice list screen (Event_Activity) and of the alarm settings screen
 * (SettingActivity). Each notice test writes a tab-separated feed under PN with write, builds the
 * activity and waits for the list adapter. It then binds rows through the adapter, clicks items
 * and reads the count label. The settings test first applies a setting through the main screen. It
 * then flips both alarm switches and reads the ALARM_SETTING preferences back.
 */
package kr.teltelin.android.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NoticesTest extends AppTest {

    /**
     * The feed must be written before the activity is built, because the list reads it when the
     * activity starts. The adapter is only set some time after setup, so waitFor blocks until it
     * exists and callers can bind rows at once.
     */
    Event_Activity open(String notices) throws Exception {
        write(PN + "/notices.txt", notices);
        Event_Activity events = Robolectric.buildActivity(Event_Activity.class).setup().get();
        ListView list = events.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        return events;
    }

    /** Binds the row at the adapter position as the list shows it. */
    View row(ListView list, int position) {
        // A null convertView gives the adapter no recycled view to refill, so every call binds a
        // row of its own.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void noticesAreListedAndOpenTheirLinks() throws Exception {
        // Each feed line holds sort, title, content, date and link, separated by tabs. Three lines
        // give four adapter rows because position 0 is an extra row. The second notice therefore
        // sits at position 2, and the count label reads 3.
        Event_Activity events = open("1\t입고\t새 상품\t2026-12-01\tshop.example/new\n"
                + "2\t소식\t이벤트\t2026-12-05\thttp://shop.example/event\n"
                + "1\t배송\t안내\t2026-12-10\tshop.example/delivery\n");
        ListView list = events.findViewById(R.id.list);
        assertEquals(4, list.getAdapter().getCount());
        View second = row(list, 2);
        assertEquals("소식", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("이벤트", ((TextView) second.findViewById(R.id.tv_con)).getText().toString());
        assertEquals("2026-12-05", ((TextView) second.findViewById(R.id.tv_date)).getText().toString());
        // Only a first field of 2 gives this label; row 1, whose first field is 1, shows none.
        assertEquals("플레이소식", ((TextView) second.findViewById(R.id.tv_sort)).getText().toString());
        assertEquals("", ((TextView) row(list, 1).findViewById(R.id.tv_sort)).getText().toString());
        assertEquals("3", ((TextView) events.findViewById(R.id.tv_num)).getText().toString());

        list.performItemClick(null, 1, 1);
        assertEquals(Uri.parse("http://shop.example/new"), shadowOf(events).getNextStartedActivity().getData());
        list.performItemClick(null, 2, 2);
        assertEquals(Uri.parse("http://shop.example/event"), shadowOf(events).getNextStartedActivity().getData());
    }

    @Test
    public void anEmptyFeedAndAnEmptyLinkAreSaidSo() throws Exception {
        // An empty feed still yields two rows, with the no-notices message at position 1. That row
        // has no link, so clicking it shows a toast and starts no activity.
        Event_Activity events = open("");
        ListView list = events.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("최근 3개월 알림 내용이 없습니다.",
                ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());
        list.performItemClick(null, 1, 1);
        assertEquals("이벤트 페이지가 없습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleBarClosesAndOpensTheAlarmSettings() throws Exception {
        Event_Activity events = open("");
        events.findViewById(R.id.alarmsetting_btn).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(events).getNextStartedActivity().getComponent().getClassName());
        events.findViewById(R.id.title_bar_back_btn).performClick();
        assertTrue(events.isFinishing());
    }

    @Test
    public void alarmSwitchesFlipAndAreKept() throws Exception {
        // The setting 37=1 and the main-screen start come before SettingActivity is built, and
        // with that value the test expects the social alarm layout to be hidden.
        settings("37=1");
        startMain(new Intent());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, setting.findViewById(R.id.social_alarmsetting_layout).getVisibility());
        assertEquals(setting.getString(R.string.app_name) + " 설정 정보",
                ((TextView) setting.findViewById(R.id.setting_title)).getText().toString());
        assertEquals("APP Version : v.1.0", ((TextView) setting.findViewById(R.id.version_txt)).getText().toString());

        // The market switch starts on, so one click turns it off and stores false under Market.
        // The social switch needs two clicks to end up on, which shows it starts off and that each
        // click toggles both the drawable and the stored value.
        Button market = setting.findViewById(R.id.market_alarm_agreebtn);
        assertEquals(R.drawable.sw_on, shadowOf(market.getBackground()).getCreatedFromResId());
        market.performClick();
        assertEquals(R.drawable.sw_off, shadowOf(market.getBackground()).getCreatedFromResId());
        assertEquals(false, setting.getSharedPreferences("ALARM_SETTING", 0).getBoolean("Market", true));
        Button social = setting.findViewById(R.id.social_alarm_agreebtn);
        social.performClick();
        social.performClick();
        assertEquals(R.drawable.sw_on, shadowOf(social.getBackground()).getCreatedFromResId());
        assertEquals(true, setting.getSharedPreferences("ALARM_SETTING", 0).getBoolean("Social", false));
        setting.findViewById(R.id.title_bar_back_btn).performClick();
        assertTrue(setting.isFinishing());
    }
}
