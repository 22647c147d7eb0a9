/*
 * Walks the user through a fixed series of blood-sample steps, pairing an illustration in an image
 * switcher with an instruction text. The switcher opens on a separate first illustration with the
 * opening instruction. Each tap on the button moves currentIndex through imageIds and swaps in the
 * matching image and text. On the last entry the button becomes "Done", and the next tap closes
 * the screen. On each resume the activity checks for the local database file; when it is missing,
 * it clears the session and sends the user to the login screen.
 */
package elletix.coddleonline.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.File;

import elletix.coddleonline.R;
import elletix.coddleonline.utility.Utility;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class HelpActivity  extends AppCompatActivity{

    private TextView text_help;
    private Button button_next;
    ImageSwitcher sw;
    /**
     * This order sets the order of the steps after the opening one; the switch in the click
     * handler pairs indexes 0 to 3 with their texts, so changing this array means changing those
     * cases too.
     */
    int [] imageIds = {R.drawable.final_illustrations_two,R.drawable.final_illustrations_one,R.drawable.final_illustrations_four,
                    R.drawable.final_illustrations_five};
    /**
     * Four entries here, so valid indexes run from 0 to 3.
     */
    int messageCount = imageIds.length;

    /**
     * Set to -1 so that the first tap's increment lands on index 0.
     */
    int currentIndex = -1;

    Logger log = Log4jHelper.getLogger("HelpActivity");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00BCD4")));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        sw = (ImageSwitcher) findViewById(R.id.imageSwitcher1);
        button_next = (Button) findViewById(R.id.button_help);
        text_help = (TextView)findViewById(R.id.textView_helptext);
        text_help.setText("Wash skin site thoroughly with soap. Rinse & dry completely before puncturing. If alcohol is used for cleaning, let the skin dry completely before puncturing");

        // The factory builds each view the switcher alternates between; every view starts on the
        // opening illustration until setImageResource replaces it.
        sw.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(getApplicationContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                imageView.setImageResource(R.drawable.final_illustrations_three);
                return imageView;
            }
        });
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label serves as the state: once the last step has set it to "Done", a
                // tap ends the activity instead of advancing.
                if(button_next.getText().equals("Done")){
                    finish();
                }else {
                    currentIndex++;
                    // Wraps back to the first step if the index runs past the array.
                    if (currentIndex == messageCount)//if the currentIndex will exceed our array then we make it 0 so you can loop
                    {
                        currentIndex = 0;
                    }
                    // With four images this is 3. Trace: taps one to four give indexes 0, 1, 2 and
                    // 3, and the fourth tap shows the last image and sets "Done"; the fifth tap
                    // finishes.
                    int set_text = imageIds.length - 1;
                    if (currentIndex ==  set_text){
                        button_next.setText("Done");
                    }

                    // The image changes before the text; both use the same index, so they stay in
                    // step.
                    sw.setImageResource(imageIds[currentIndex]);
                    switch (currentIndex) {
                        case 0:
                            text_help.setText("Place the tip of the printed lancing device against the cleaned skin site. Press the release button. A click indicates that the puncture is completed");
                            break;
                        case 1:
                            text_help.setText("Immediately remove the lancing device. Massage skin to encourage blood flow. Wipe off the first drop of blood. Gently rub the finger to get the required blood sample volume at one time");
                            break;
                        case 2:
                            text_help.setText("Touch the blood drop with the blood entry zone of the test strip. ");
                            break;
                        case 3:
                            text_help.setText("When the reaction area is filled, the meter will beep and count down from the respective measurement time. After completion, the test result will be displayed.");
                            break;

                    }
                }

            }
        });

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
// If the device is DB is not available Application will forced to close it's Activity.
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String dbname = Environment.getExternalStorageDirectory() + File.separator+"CoddleOnline"+ File.separator + "coddleonline.db";
        File file = new File(dbname);
        if(!file.exists()) {
            Utility.deleteCache(getApplicationContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.user_id), "");
            editor.putString(getString(R.string.user_role), "");
            editor.commit();
            Intent serviceIntent = new Intent("elletix.coddleonline.xmpp.action.CONNECT");
            serviceIntent.putExtra("force", true);
            serviceIntent.putExtra("disconnect",true);
            if (Build.VERSION.SDK_INT >= 21) {
                startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(),serviceIntent));
            }else{
                startService(serviceIntent);
            }
            log.info("Xmpp Service Stopped as No DB");
            Intent log_intent = new Intent(this, LoginActivity.class);
            log_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(log_intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Finishes directly; the home button in onOptionsItemSelected routes here as well.
     */
    @Override
    public void onBackPressed(){
        finish();
    }
}
