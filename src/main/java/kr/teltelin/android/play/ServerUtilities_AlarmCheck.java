/*
 * Reports to the server, as a POST of the stored registration id and the package name, that a push
 * notification was opened. Nothing here catches errors, so a failed post or a non-200 answer
 * reaches the caller as IOException.
 */
package kr.teltelin.android.play;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports that a push notification was opened: alarm_check.php beside register.php.
 */
public class ServerUtilities_AlarmCheck {

    public void register(Context context) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("regId", GCMRegistrar.getRegistrationId(context));
        params.put("pn", context.getPackageName());
        ServerUtilities.post(ServerUtilities.besideServer("alarm_check.php"), params);
    }
}
