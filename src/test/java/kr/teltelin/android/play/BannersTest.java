/*
 * Tests the start banner, the menu banners, the push layer and the first-run consent screen
 * against the stub server. Each test writes its settings and images first and starts MainActivity.
 * It then drives the screens that MainActivity opens and checks the images, links and day
 * preferences they leave behind.
 */
package kr.teltelin.android.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.GregorianCalendar;

public class BannersTest extends AppTest {

    /**
     * Encodes a blank PNG 10 pixels high. The width marks which image a view ends up showing, for
     * example png(30) for the start banner.
     */
    byte[] png(int width) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * The day of the month that the not-today choices store, as a plain int.
     */
    int today() {
        return new GregorianCalendar().get(GregorianCalendar.DAY_OF_MONTH);
    }

    @Test
    public void startBannerShowsTheImageAndRemembersNotToday() throws Exception {
        // 35=1 switches the start banner on and 4 names its image file.
        settings("35=1", "4=start.png");
        MainActivity main = startMain(new Intent()).get();
        // MainActivity itself starts Main_firstActivity, and the test builds the banner from that
        // same intent.
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals(Main_firstActivity.class.getName(), first.getComponent().getClassName());

        // The image is written after MainActivity started, just before the banner screen that
        // fetches it is built.
        write("img/app/startbanner/start.png", png(30));
        Main_firstActivity banner = Robolectric.buildActivity(Main_firstActivity.class, first).setup().get();
        View image = banner.findViewById(R.id.first_main);
        // The download runs off the main thread, so the test idles until the bitmap arrives as the
        // view's background.
        waitFor(() -> image.getBackground() instanceof BitmapDrawable);
        assertEquals(30, ((BitmapDrawable) image.getBackground()).getBitmap().getWidth());
        // The progress circle is hidden once the image is shown.
        assertEquals(View.INVISIBLE, banner.findViewById(R.id.progcircle).getVisibility());

        ((CheckBox) banner.findViewById(R.id.banner_24_check)).setChecked(true);
        // Closing with the box ticked stores today's day under Banner_day and DAY.
        banner.findViewById(R.id.start_banner_close).performClick();
        assertTrue(banner.isFinishing());
        assertEquals(today(), banner.getSharedPreferences("Banner_day", 0).getInt("DAY", 0));
        // A second banner screen also closes on back.
        banner = Robolectric.buildActivity(Main_firstActivity.class, first).setup().get();
        banner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(banner.isFinishing());
        // With today's day stored, starting MainActivity again queues no banner screen.
        startMain(new Intent());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFailedStartBannerDownloadSaysSoAndRetriesAfterAPauseUntilClosed() throws Exception {
        // The banner screen is built directly here and asks for an image the stub does not have.
        settings("4=missing.png");
        startMain(new Intent());
        Main_firstActivity banner = Robolectric.buildActivity(Main_firstActivity.class).setup().get();
        // Half a second of real time with no simulated time passing brings no toast yet.
        Thread.sleep(500);
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        // Each pause advances the banner's looper clock by three seconds, so delayed retries run
        // while the background downloads keep failing.
        Runnable pause = () -> shadowOf(banner.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> {
            pause.run();
            // Two toasts show that the retry came round at least once after the first failure.
            return ShadowToast.shownToastCount() >= 2;
        });
        assertEquals("인터넷연결이 좋지 않습니다.", ShadowToast.getTextOfLatestToast());
        // After finish, five more pauses must bring no new toast, so the retries stop with the
        // screen.
        banner.finish();
        int shown = ShadowToast.shownToastCount();
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            pause.run();
        }
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void menuBannersOpenTheirLinks() throws Exception {
        // The banner images are written first, then the settings, both before MainActivity starts.
        write("img/app/menubanner/a.png", png(11));
        write("img/app/menubanner/b.png", png(12));
        // 12 is op_2 and is set to 1. 21 and 22 name two images, and 24 and 25 give their links,
        // one of them without a scheme.
        settings("12=1", "21=a.png", "22=b.png", "24=shop.example/best", "25=http://shop.example/new");
        MainActivity main = startMain(new Intent()).get();
        ViewFlipper flip = main.findViewById(R.id.flip);
        ImageView first = main.findViewById(R.id.menu_banner_1);
        waitFor(() -> first.getDrawable() != null);
        // Only the two named images become flipper pages, and the empty third entry adds none.
        assertEquals(2, flip.getChildCount());
        assertEquals(11, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        WebView web = main.findViewById(R.id.webview);
        first.performClick();
        assertEquals("http://shop.example/best", shadowOf(web).getLastLoadedUrl());
        main.findViewById(R.id.menu_banner_2).performClick();
        assertEquals("http://shop.example/new", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pushLayerShowsTheMessageUntilNotToday() throws Exception {
        write("img/app/push/a_long_push_image_name.png", png(13));
        // 30=0 (al_o) shows the push layer. 27 to 29 give its image, title and message, and 31
        // gives its link without a scheme.
        settings("30=0", "1=3366CC", "27=a_long_push_image_name.png", "28=세일", "29=오늘만 할인", "31=shop.example/sale");
        MainActivity main = startMain(new Intent()).get();
        View layer = main.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals("세일", ((TextView) main.findViewById(R.id.push_title)).getText().toString());
        assertEquals("오늘만 할인", ((TextView) main.findViewById(R.id.push_txt)).getText().toString());
        ImageView image = main.findViewById(R.id.ad_layout_img);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(13, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        layer.performClick();
        assertEquals(Uri.parse("http://shop.example/sale"), shadowOf(main).getNextStartedActivity().getData());
        // The push_24 check hides the layer and stores today's day under push_day and DAY, so a
        // later MainActivity keeps the layer hidden.
        main.findViewById(R.id.push_24_check).performClick();
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(today(), main.getSharedPreferences("push_day", 0).getInt("DAY", 0));
        MainActivity again = startMain(new Intent()).get();
        assertEquals(View.GONE, again.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void closeHidesThePushLayerForNow() throws Exception {
        settings("30=0", "28=세일");
        MainActivity main = startMain(new Intent()).get();
        // Close hides the layer but stores nothing, so the next MainActivity shows it again.
        main.findViewById(R.id.ad_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ad_layout).getVisibility());
        MainActivity again = startMain(new Intent()).get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void consentIsAskedOnceOnTheFirstRun() throws Exception {
        // With 38=1 (agree_setting) and no first run recorded yet, MainActivity opens the consent
        // screen.
        settings("38=1");
        MainActivity main = startMain(new Intent()).get();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(Agree_Activity.class.getName(), ask.getComponent().getClassName());
        Agree_Activity agree = Robolectric.buildActivity(Agree_Activity.class, ask).setup().get();
        // The text is the four strings joined in order with nothing between them.
        assertEquals(agree.getString(R.string.alarm_agreestring_1) + agree.getString(R.string.alarm_agreestring_2)
                        + agree.getString(R.string.alarm_agreestring_3) + agree.getString(R.string.alarm_agreestring_4),
                ((TextView) agree.findViewById(R.id.agree_txt)).getText().toString());
        // Rejecting stores Market false, which the true default in getBoolean would otherwise
        // hide. It also ends the first run, so the next MainActivity asks nothing.
        agree.findViewById(R.id.btn_reject).performClick();
        assertTrue(agree.isFinishing());
        assertFalse(agree.getSharedPreferences("ALARM_SETTING", 0).getBoolean("Market", true));
        MainActivity again = startMain(new Intent()).get();
        assertNull(shadowOf(again).getNextStartedActivity());

        // A second screen, built directly, shows that agreeing stores true.
        agree = Robolectric.buildActivity(Agree_Activity.class).setup().get();
        agree.findViewById(R.id.btn_agree).performClick();
        assertTrue(agree.getSharedPreferences("ALARM_SETTING", 0).getBoolean("Market", false));
    }
}
