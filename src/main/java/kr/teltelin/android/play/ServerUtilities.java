/*
 * Sends form-encoded POSTs to the push server to register and unregister a device's registration
 * id. Both methods build an ordered map of fields and pass it to post, which throws on any answer
 * but 200. register turns that into a boolean while unregister only logs it, and GCMRegistrar's
 * registered-on-server flag follows the outcome.
 */
package kr.teltelin.android.play;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells the push server about this device: register.php, which RegisterActivity names, and
 * unregister.php beside it.
 */
public final class ServerUtilities {
    private static final String TAG = "ServerUtilities";

    /**
     * Sends the registration id with the account and the package; true when the server took it.
     */
    static boolean register(Context context, String email, String password, String regId) {
        // LinkedHashMap keeps insertion order, so the body always reads regId, email, pw, pn.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("regId", regId);
        params.put("email", email);
        params.put("pw", password);
        params.put("pn", context.getPackageName());
        try {
            post(RegisterActivity.SERVER_URL, params);
            // The device is marked registered only after post returns, that is, after a 200
            // answer.
            GCMRegistrar.setRegisteredOnServer(context, true);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Failed to register on the server: " + e);
            return false;
        }
    }

    static void unregister(Context context, String regId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("regId", regId);
        params.put("pn", context.getPackageName());
        try {
            post(besideServer("unregister.php"), params);
        } catch (IOException e) {
            Log.e(TAG, "Failed to unregister on the server: " + e);
        }
        // The flag is cleared even when the request failed, so the device stops counting as
        // registered either way.
        GCMRegistrar.setRegisteredOnServer(context, false);
    }

    /** The address of another script in register.php's folder. */
    static String besideServer(String script) {
        // Keeps everything up to and including the last slash and appends the script. For example,
        // a/b/register.php with unregister.php gives a/b/unregister.php.
        return RegisterActivity.SERVER_URL.substring(0, RegisterActivity.SERVER_URL.lastIndexOf('/') + 1) + script;
    }

    /**
     * POSTs the form fields (a missing value is sent empty); throws unless the answer is 200.
     */
    static void post(String endpoint, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The separator goes before every field except the first.
            if (body.length() > 0) body.append('&');
            // A null value is sent as an empty field. Only values are URL-encoded, and keys are
            // written as they are.
            String value = param.getValue() == null ? "" : param.getValue();
            body.append(param.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        // Encoding the body before connecting gives its exact byte count for fixed-length
        // streaming.
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // Reading the response code sends the request and waits for the answer. Any status but
            // 200, other 2xx codes included, throws.
            int status = conn.getResponseCode();
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
        } finally {
            // disconnect runs on success and on failure alike.
            conn.disconnect();
        }
    }
}
