/*
 * Hosts two tabs, an appointment page and a patient list, in a pager driven by a sliding tab strip
 * whose indicator is white on every tab.
 */
package elletix.coddleonline.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tekinarslan.material.sample.SlidingTabLayout;

import java.util.ArrayList;

import elletix.coddleonline.R;

public class FragmentAppointment extends Fragment
{
	ViewPagerAdapter adapter;
	ViewPager pager;
	/**
	 * Titles pair by index with the fragments added in onCreateView: index 0 is Appointment and
	 * index 1 is the patient list.
	 */
	private String[] tabs_titles ={"Appointment","Patient list"};

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_appointment_patientlist, container, false);

		pager = (ViewPager) rootView.findViewById(R.id.pager);

		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
		slidingTabLayout.setDistributeEvenly(true);

		ArrayList<Fragment> list=new ArrayList<>();
		list.add(new Appointment());
		list.add(new PatientListFragment());

		// The child fragment manager is used because the pages are nested inside this fragment.
		pager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), tabs_titles,list));

		// Bound after the pager has its adapter, because the tab strip builds its tabs from that
		// adapter.
		slidingTabLayout.setViewPager(pager);

		slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer()
		{

			@Override
			public int getIndicatorColor(int position)
			{
				return Color.WHITE;
			}
		});

		return rootView;
	}	
	
	
	/**
	 * Returns the fragment with an empty arguments Bundle.
	 */
	public static Fragment newInstance() 
	{
		FragmentAppointment f = new FragmentAppointment();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}
}
