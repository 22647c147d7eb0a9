/*
 * Lets the user edit the server address. The field is prefilled from SettingsManager.serverurl and
 * checked against RegexPattern.IPAddressPattern as the user types. Save writes the trimmed value
 * to the app's private preference file under the serverurl key and closes the screen. An invalid
 * entry keeps the screen open with the validator's message.
 */
package elletix.coddleonline.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import elletix.coddleonline.R;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.xmpp.SettingsManager;

/**
 * Edits the server address that SettingsManager reads.
 */
public class Settings extends AppCompatActivity {
    SettingsManager settingsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Kept as a field so its preference listener stays registered and updates
        // SettingsManager.serverurl as soon as the new address is saved.
        settingsManager = new SettingsManager(getApplicationContext());
        final MaterialEditText mServerUrl = (MaterialEditText) findViewById(R.id.etServerURL);
        mServerUrl.setText(SettingsManager.serverurl);
        mServerUrl.addValidator(new RegexpValidator("Please Enter a valid IP address.", RegexPattern.IPAddressPattern));
        mServerUrl.setAutoValidate(true);
        findViewById(R.id.btnSaveSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate shows the error message on the field and returns false, so nothing is
                // written.
                if (!mServerUrl.validate()) {
                    return;
                }
                // commit writes synchronously, so the value is stored before finish runs.
                getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                        .putString(getString(R.string.serverurl), mServerUrl.getText().toString().trim()).commit();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the SettingsManager created in onCreate.
        settingsManager.Destroy();
        super.onDestroy();
    }
}
