/*
 * Opens a delivery-tracking page in the browser. The title bar takes its color from shared app
 * data, a spinner lists delivery companies, and the number field is prefilled from the clipboard.
 * Tapping i_btn builds a URL from a string resource, the selected spinner index and the typed
 * number.
 */
package kr.teltelin.android.play;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

public class SearchActivity extends Activity {
    EditText ed_url;
    private static Spinner spin;
    private ClipboardManager clipboardManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search);

        final ParamClass paramClass = (ParamClass) getApplicationContext();


        RelativeLayout bar_lay = (RelativeLayout) findViewById(R.id.title_bar_back);
        try {
            // Entry 1 of the shared data is parsed as hex RGB, and subtracting 16777216
            // (0x1000000) sets the alpha to opaque: "336699" gives 0x336699 - 0x1000000 =
            // 0xFF336699. A bad or missing value falls back to black.
            bar_lay.setBackgroundColor(Integer.parseInt(paramClass.getData().get(1), 16) - 16777216);
        } catch (Exception e) {
            bar_lay.setBackgroundColor(Color.BLACK);
        }

        Button title_bar_back_btn = (Button) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The menu button also just closes the screen.
        Button title_bar_menu_iconbtn = (Button) findViewById(R.id.title_bar_menu_iconbtn);
        title_bar_menu_iconbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Spinner();
        ed_url = (EditText) findViewById(R.id.ag_name);

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Copies clipboard text into the field so a copied tracking number needs no typing; any
        // error leaves the field empty.
        try {
            if (clipboardManager.hasText()) {
                ed_url.setText(clipboardManager.getText().toString());
            }
        } catch (Exception e) {

        }

    }

    /**
     * Loads the delivery_name array into the spinner; the position, not the label, is sent, so the
     * array order decides which company each index means.
     */
    public void Spinner() {
        spin = (Spinner) findViewById(R.id.spinner_mo);
        ArrayAdapter<CharSequence> adspin = ArrayAdapter.createFromResource(
                this, R.array.delivery_name, android.R.layout.simple_spinner_item);
        adspin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(adspin);
    }

    public void mOnClick(View v) {
        if (v.getId() == R.id.i_btn) {
            String deli_url = getString(R.string.delivery_url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Example: position 2 and number "123" give delivery_url + "2&iv_num=123".
            Uri u = Uri.parse(deli_url + spin.getSelectedItemPosition() + "&iv_num=" + ed_url.getText().toString());
            intent.setData(u);
            startActivity(intent);
        }
    }

}
