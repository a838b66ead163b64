/*
 * Acts as a gate that runs the app's start-up checks in order. It needs an internet connection,
 * non-empty GCM settings, and a device and manifest that pass GCMRegistrar's checks. On a failed
 * connection or settings check it stays open behind an alert dialog. Otherwise it always opens
 * MainActivity and finishes itself, and on a first run, when no registration id is stored, it also
 * records a first-visit flag and passes an email found on the device.
 */
package kr.teltelin.android.play;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;

import java.util.regex.Pattern;

public class RegisterActivity extends Activity {
    // GCM server address and sender id
    static final String SERVER_URL = "http://notice.example/gcm_server_php/register.php";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    ConnectionDetector cd;    // Internet detector
    AlertDialogManager alert = new AlertDialogManager();
    ArrayAdapter<CharSequence> adspin;
    // UI elements
    EditText txtEmail;
    EditText txtPw;
    String email_end;
    Button btnRegister;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);

        cd = new ConnectionDetector(getApplicationContext());
        // Check if Internet Connection present
        if (!cd.isConnectingToInternet()) {
            // Internet Connection is not present
            alert.showAlertDialog(RegisterActivity.this, "인터넷 연결 오류", "인터넷 연결을 확인해 주세요", false);
            // stop executing code by return
            return;
        }
        // Either blank setting stops start-up here with the server-error dialog.
        if (SERVER_URL == null || SENDER_ID == null || SERVER_URL.length() == 0 || SENDER_ID.length() == 0) {
            // GCM sender id / server url is missing
            alert.showAlertDialog(RegisterActivity.this, "알람서버 오류",
                    "일시적인 서버 오류입니다.\n 잠시후에 이용해 주세요", false);
            return;
        }

        // Both checks run before the registration id is read.
        GCMRegistrar.checkDevice(this);
        GCMRegistrar.checkManifest(this);
        // An empty registration id means the device is not registered yet, so it is treated as the
        // first visit.
        if (GCMRegistrar.getRegistrationId(this).equals("")) {

            SharedPreferences pref_first = getSharedPreferences("first_visit", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref_first.edit();
            edit.putInt("first", 10);
            // commit writes synchronously, so the flag is stored before MainActivity starts.
            edit.commit();

            String possibleEmail = "";
            try {
                Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                Account[] accounts = AccountManager.get(this).getAccounts();

                // Keeps the last account whose name matches the email pattern, not the first; with
                // no match, or if listing accounts throws, the email stays "".
                for (Account account : accounts) {
                    if (emailPattern.matcher(account.name).matches()) {
                        possibleEmail = account.name;
                    }
                }
            } catch (Exception e) {

            }

            Intent i_a = new Intent(getApplicationContext(), MainActivity.class);
            i_a.putExtra("email", possibleEmail);
            // The password extra is always passed empty.
            i_a.putExtra("pw", "");
            startActivity(i_a);
            finish();

        } else {
            // Already registered: MainActivity opens without email or pw extras.
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            finish();
        }

    }

}
