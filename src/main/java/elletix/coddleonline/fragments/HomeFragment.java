/*
 * Sets up a two-page pager, Appointment then PatientListFragment, with a sliding tab strip over
 * it, and wires the patient search box to it. Each edit of the search text switches the pager to
 * the patient list and hands it the trimmed text through updateList. The PatientListFragment
 * instance is kept in a field so the search listener can reach it.
 */
package elletix.coddleonline.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tekinarslan.material.sample.SlidingTabLayout;

import java.util.ArrayList;

import elletix.coddleonline.R;

/**
 * The "Appointment" home: tabs "Appointment" | "Patient list" and a patient search box that
 * filters the patient list.
 */
public class HomeFragment extends Fragment {
    /**
     * Titles line up by index with the fragments added below, so index 1 is the patient list that
     * the search switches to.
     */
    private String[] tabs_titles = {"Appointment", "Patient list"};
    PatientListFragment patientListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        final ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        // Tabs share the strip's width equally instead of sizing to their titles.
        slidingTabLayout.setDistributeEvenly(true);

        ArrayList<Fragment> list = new ArrayList<>();
        list.add(new Appointment());
        list.add(patientListFragment = new PatientListFragment());
        pager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), tabs_titles, list));
        slidingTabLayout.setViewPager(pager);
        slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // White for every tab position, so the indicator looks the same whichever tab is
                // selected.
                return Color.WHITE;
            }
        });

        // Searching shows the patient list tab with the matching patients.
        ((EditText) rootView.findViewById(R.id.editTextSearchPatient)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                pager.setCurrentItem(1);
                patientListFragment.updateList(s.toString().trim());
            }
        });
        return rootView;
    }
}
