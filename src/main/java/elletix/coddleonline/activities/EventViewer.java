/*
 * Shows calendar events for one day in a fragment container, starting on the date passed in the
 * launching intent's "selecteddate" extra. onCreate styles the action bar and builds a month
 * fragment and a day fragment, but it adds only the day fragment, and only on a fresh start.
 * Changeview swaps in a new day fragment for another date, pushes it on the back stack and sets
 * the view type to DAY. On every resume the activity checks that the local database file exists on
 * external storage; if it does not, it clears the session and returns to the login screen.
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
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.Date;

import elletix.coddleonline.R;
import elletix.coddleonline.fragments.CalendarFragment;
import elletix.coddleonline.fragments.DayFragment;
import elletix.coddleonline.utility.Utility;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class EventViewer extends AppCompatActivity {
   public enum Viewtype{
       MONTH,DAY
   }

    Toolbar mToolbar;
     CalendarFragment calendarFragment;
    DayFragment dayfragment;
    /**
     * Starts as MONTH even though onCreate adds the day fragment; only Changeview sets it to DAY.
     */
    public  Viewtype viewtype = Viewtype.MONTH;
    Logger log = Log4jHelper.getLogger("BTWrapperActivity");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventviewer);
        String[] frags = {"Month","Day"};
        new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, frags);
        setTitle("");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00BCD4")));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setShowHideAnimationEnabled(true);
        calendarFragment = new CalendarFragment(this);
        // The extra is read as a Serializable and cast, so an intent without "selecteddate" passes
        // null to the day fragment.
        Date selecteddate = (Date) getIntent().getSerializableExtra("selecteddate");
        dayfragment = new DayFragment(selecteddate,this);
        // Skipped when the activity is recreated, because the fragment manager restores the
        // fragment it already holds and adding again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragmentlinearlayout, dayfragment);
            ft.commit();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
// If the device is DB is not available Application will forced to close it's Activity.
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The database file sits under a CoddleOnline folder in external storage; if it is gone,
        // the cache, user id and role are cleared and the XMPP service is told to force a
        // disconnect.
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
            // From API 21 Android rejects implicit service intents, so the action is first
            // resolved into an explicit component.
            if (Build.VERSION.SDK_INT >= 21) {
                startService(Utility.createExplicitFromImplicitIntent(getApplicationContext(),serviceIntent));
            }else{
                startService(serviceIntent);
            }
            log.info("Xmpp Service Stopped as No DB");
            Intent log_intent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK drops this task, so back cannot return here after
            // the session is cleared.
            log_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(log_intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
         return super.onCreateOptionsMenu(menu);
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    public void Changeview(java.util.Date date){
        dayfragment = new DayFragment(date, this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added to the back stack, so back first pops this day view before onBackPressed finishes
        // the activity.
        ft.replace(R.id.calenderfragmentrelativelayout,dayfragment).addToBackStack(null);
        ft.commit();
        viewtype = Viewtype.DAY;
        // Set again after the constructor already received the same date.
        dayfragment.selecteddate = date;
    }
}
