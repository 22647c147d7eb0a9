/*
 * Supplies three pages to a FragmentPagerAdapter, each index from 0 to 2 returning a new
 * Appointment fragment and any other index returning null.
 */
package elletix.coddleonline.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter
{
	public TabsPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int index)
	{

		switch (index)
		{
			case 0:
				return new Appointment();
			case 1:
				return new Appointment();
			case 2:
				return new Appointment();
		}

		return null;
	}

	@Override
	public int getCount()
	{
		return 3;
	}

}
