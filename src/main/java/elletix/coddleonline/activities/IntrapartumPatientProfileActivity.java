/*
 * Builds the profile of one labour-ward patient from the record the list fragment left in a static
 * field. Gravida and para come from the starting intent and default to 0 when absent. A graph
 * button hands case record number, name and age to IntraPartumFHRTimeSeriesGraph as extras. Below,
 * a ViewPager shows four kinds of tab fragment; each is told its index through its arguments, and
 * the titles come from the intrapartumtabs array.
 */
package elletix.coddleonline.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import elletix.coddleonline.R;
import elletix.coddleonline.database.IntrapartumpatientdetailCL;
import elletix.coddleonline.fragments.CervicalDetailsFragment;
import elletix.coddleonline.fragments.IntrapartumpatientListFragment;
import elletix.coddleonline.fragments.NotesDetailsFragment;
import elletix.coddleonline.fragments.PitonicNotesFragment;
import elletix.coddleonline.fragments.VitalDetailsFragment;

/**
 * The labour-ward patient tapped in the intrapartum list (held in
 * IntrapartumpatientListFragment.mIntrapartumpatientdetailCL; gravida and para also come as the
 * extras g_value and p_value): her details above the vitals, notes, pitocin and cervical tabs,
 * and a button to her live CTG graph.
 */
public class IntrapartumPatientProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intrapartum_profile);
        // The static field must be set before this activity starts, since the lines below read
        // from it at once. The click listener captures this local reference rather than the field.
        final IntrapartumpatientdetailCL patient = IntrapartumpatientListFragment.mIntrapartumpatientdetailCL;
        ((TextView) findViewById(R.id.intraProfileName)).setText(patient.patientName);
        ((TextView) findViewById(R.id.intraProfileDetails)).setText(getString(R.string.intra_profile_details,
                patient._Age, getIntent().getIntExtra("g_value", 0), getIntent().getIntExtra("p_value", 0),
                patient._CaseRecordNo, patient._PatientLocation, patient._bedno));
        findViewById(R.id.intraProfileGraph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IntrapartumPatientProfileActivity.this, IntraPartumFHRTimeSeriesGraph.class);
                // Only these three values reach the graph screen; the patient object itself is not
                // passed.
                i.putExtra("caseno", patient._CaseRecordNo);
                i.putExtra("IntraPatientName", patient.patientName);
                i.putExtra("IntraPatientAge", patient._Age);
                startActivity(i);
            }
        });
        // The tab count follows this array's length. Positions 0 to 2 get fixed fragments and
        // every position from 3 up gets a CervicalDetailsFragment, so titles beyond four would
        // repeat the cervical tab.
        final String[] titles = getResources().getStringArray(R.array.intrapartumtabs);
        ((ViewPager) findViewById(R.id.intraPager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment f = position == 0 ? new VitalDetailsFragment() : position == 1 ? new NotesDetailsFragment()
                        : position == 2 ? new PitonicNotesFragment() : new CervicalDetailsFragment();
                // Each fragment receives its own tab index under the key "position".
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
}
