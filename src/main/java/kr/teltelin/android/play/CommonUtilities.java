package kr.teltelin.android.play;

import android.content.Context;
import android.content.Intent;

/**
 * Holds a static helper that puts a text under the extra key message in a broadcast intent and
 * sends it to any receiver registered for that action.
 */
public final class CommonUtilities {
    /**
     * Broadcasts a message to the receiver that MainActivity registers.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(".android.DISPLAY_MESSAGE");
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
