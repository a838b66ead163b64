/*
 * Posts the same notification as its parent, but first fetches the image named by the img_url
 * extra on a new thread, because Android forbids network calls on the main thread.
 */
package kr.teltelin.android.play;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * The image version of AlarmReceive_Text: the pushed image, downloaded off the main thread, is
 * shown as a big picture.
 */
public class AlarmReceive_Image extends AlarmReceive_Text {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // goAsync() keeps the broadcast alive after onReceive returns. result.finish() below runs
        // on every path because any failure of the download is caught first.
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap picture = null;
                try {
                    InputStream is = new URL("http://player.example/img/app/push/" + intent.getStringExtra("img_url")).openStream();
                    picture = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    Log.e("AlarmReceive_Image", "The image is not loaded: " + e);
                }
                // A failed download leaves picture null, so a plain text notification is posted
                // rather than none.
                showNotification(context, intent, picture);
                result.finish();
            }
        }).start();
    }
}
