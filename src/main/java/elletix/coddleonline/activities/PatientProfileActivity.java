/*
 * Shows one patient's name and age, looked up by the PatientID extra in the local database, above
 * a ViewPager of record tabs. It also starts MainService with a CONNECT action when that service
 * reports it is not running. Every tab fragment is built with the patient ID, and the info tab
 * also receives this activity. For the patient role, the options menu adds an appointment request
 * that opens AddApointmentPatient.
 */
package elletix.coddleonline.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.fragments.AncFragment;
import elletix.coddleonline.fragments.DeliveryDetailsFragment;
import elletix.coddleonline.fragments.DocumentListFragment;
import elletix.coddleonline.fragments.FHRFragment;
import elletix.coddleonline.fragments.ImmunizationFragment;
import elletix.coddleonline.fragments.InvestigationFragment;
import elletix.coddleonline.fragments.MedicalhistoryFragment;
import elletix.coddleonline.fragments.MedicationFragment;
import elletix.coddleonline.fragments.ObstetricchartFragment;
import elletix.coddleonline.fragments.PatientInfoFragment;
import elletix.coddleonline.fragments.PreviousPreganancyFragment;
import elletix.coddleonline.fragments.StatisticsFragment;
import elletix.coddleonline.fragments.USGFragment;
import elletix.coddleonline.fragments.VisitsFragment;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.xmpp.MainService;

/**
 * A patient's profile: name and age above her record tabs. For the patient role it is her home.
 */
public class PatientProfileActivity extends AppCompatActivity {
    /**
     * Null when the intent carries no PatientID extra; it is passed unchanged to the lookup and to
     * every tab.
     */
    String patientID;
    TextView mName, mAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientprofile);
        patientID = getIntent().getStringExtra("PatientID");
        mName = (TextView) findViewById(R.id.textViewProfileName);
        mAge = (TextView) findViewById(R.id.textViewProfileAge);
        // Checks the service's static flag first, so reopening a profile while the service runs
        // sends no second CONNECT.
        if (!MainService.IsRunning)
            startService(MainService.newSvcIntent(getApplicationContext(), "elletix.coddleonline.xmpp.action.CONNECT"));
        PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getBaseContext());
        // The adapter is open only around this single lookup and is closed right after it.
        patientDetailsAdapter.open();
        PatientDetailsCL patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
        patientDetailsAdapter.close();
        // With no matching record, the name and age views keep whatever the layout gives them.
        if (patientDetailsCL != null)
            RefreshNameAge(patientDetailsCL.patientName, String.valueOf(patientDetailsCL._Age));
        // getCount follows the profiletabs array, and getPageTitle reads the same index that
        // newTab maps to a fragment. The titles must therefore be in newTab's order.
        final String[] titles = getResources().getStringArray(R.array.profiletabs);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment f = newTab(position);
                Bundle b = new Bundle();
                b.putInt("position", position);
                f.setArguments(b);
                return f;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    /**
     * Positions 0 to 12 map to fixed tabs and any higher position to FHRFragment, so fourteen
     * titles show each fragment class once.
     */
    Fragment newTab(int position) {
        switch (position) {
            case 0: return new PatientInfoFragment(patientID, null, this);
            case 1: return new MedicalhistoryFragment(patientID);
            case 2: return new ObstetricchartFragment(patientID);
            case 3: return new PreviousPreganancyFragment(patientID);
            case 4: return new AncFragment(patientID);
            case 5: return new VisitsFragment(patientID);
            case 6: return new InvestigationFragment(patientID);
            case 7: return new USGFragment(patientID);
            case 8: return new ImmunizationFragment(patientID);
            case 9: return new MedicationFragment(patientID);
            case 10: return new DeliveryDetailsFragment(patientID);
            case 11: return new DocumentListFragment(patientID);
            case 12: return new StatisticsFragment(patientID);
            default: return new FHRFragment(patientID);
        }
    }

    /**
     * Public so code holding this activity can update the header; the age string is placed into
     * the profile_age format.
     */
    public void RefreshNameAge(String name, String age) {
        mName.setText(name);
        mAge.setText(getString(R.string.profile_age, age));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the patient role gets this item; other roles see an empty menu.
        if (UserRoleCL.Role == Roles.PATIENT)
            menu.add(R.string.profile_request_appointment);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is not checked; the appointment request is the only item ever added, so any
        // selection opens the appointment screen.
        startActivity(new Intent(this, AddApointmentPatient.class));
        return true;
    }
}
