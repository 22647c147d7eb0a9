/*
 * Runs a step-by-step form from SandwichWizardModel in a ViewPager, with one extra page after the
 * model's pages that lists every answer for review. mCount is how many pages the pager offers.
 * reachable() recomputes it whenever the model reports a change, so the pager grows past a
 * required page once it is completed and shrinks back if it becomes incomplete. Next and previous
 * move one page, and Next on the review page finishes the activity. The review fragment registers
 * with the model itself, so its list refreshes as answers change.
 */
package elletix.coddleonline.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.tech.freak.wizardpager.model.ModelCallbacks;
import com.tech.freak.wizardpager.model.Page;
import com.tech.freak.wizardpager.model.ReviewItem;
import com.tech.freak.wizardpager.ui.PageFragmentCallbacks;

import java.util.ArrayList;
import java.util.List;

import elletix.coddleonline.R;

/**
 * Hosts SandwichWizardModel: its pages in order, then a review of what was entered. A required
 * page must be completed before the next page can be reached. The wizard stores nothing.
 */
public class PatientWizardActivity extends AppCompatActivity implements PageFragmentCallbacks, ModelCallbacks {
    /**
     * Registered as this activity's listener in onCreate and unregistered in onDestroy.
     */
    SandwichWizardModel mWizardModel;
    List<Page> mPages;
    ViewPager mPager;
    Button mNext, mPrev;
    int mCount;
    /**
     * The fragment currently on screen, recorded in setPrimaryItem and compared in
     * getItemPosition.
     */
    Object mPrimary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientwizard);
        mWizardModel = new SandwichWizardModel(this);
        mWizardModel.registerListener(this);
        // Fetched once and never re-read here; mPages.size() is used throughout as the review
        // page's position.
        mPages = mWizardModel.getCurrentPageSequence();
        mPager = (ViewPager) findViewById(R.id.pager);
        mNext = (Button) findViewById(R.id.wizardNext);
        mPrev = (Button) findViewById(R.id.wizardPrev);
        // Must come after mPages is set, since reachable() walks it and getCount returns this
        // value.
        mCount = reachable();
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // The index one past the last model page is the review.
                return i < mPages.size() ? mPages.get(i).createFragment() : new ReviewFragment();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                mPrimary = object;
            }

            // The page on screen is kept; the others are rebuilt when the reachable count changes.
            @Override
            public int getItemPosition(Object object) {
                return object == mPrimary ? POSITION_UNCHANGED : POSITION_NONE;
            }

            @Override
            public int getCount() {
                return mCount;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the review page Next closes the wizard; nothing is saved here.
                if (mPager.getCurrentItem() == mPages.size())
                    finish();
                else
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        });
        mPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prev is invisible on page 0, so it is only clickable where a previous page
                // exists.
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        });
        updateButtons();
    }

    /** Pages up to the first required page not yet completed, plus the review once all are. */
    int reachable() {
        // Example with three pages where only the second is required and still incomplete: the
        // first is skipped over (i becomes 1), the loop stops at the second, and 2 pages are
        // reachable. Once the second is completed, i reaches 3 and the count is 4, which includes
        // the review.
        int i = 0;
        while (i < mPages.size() && (!mPages.get(i).isRequired() || mPages.get(i).isCompleted()))
            i++;
        return i + 1;
    }

    void updateButtons() {
        int p = mPager.getCurrentItem();
        // On the review page Next reads "done"; elsewhere it reads "next".
        mNext.setText(p == mPages.size() ? R.string.wizard_done : R.string.wizard_next);
        // Next is enabled when a further page is reachable, or on the review page so it can
        // finish. Example: with mCount 2 and p 1, 2 < 2 is false, so Next stays disabled on the
        // blocking required page until it is completed.
        mNext.setEnabled(p + 1 < mCount || p == mPages.size());
        mPrev.setVisibility(p == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPageDataChanged(Page page) {
        // The adapter is notified only when the count really changes; getItemPosition then keeps
        // the page on screen and drops the rest.
        if (reachable() != mCount) {
            mCount = reachable();
            mPager.getAdapter().notifyDataSetChanged();
        }
        updateButtons();
    }

    @Override
    public Page onGetPage(String key) {
        // Page fragments find their Page by key through this callback.
        return mWizardModel.findByKey(key);
    }

    @Override
    protected void onDestroy() {
        // Stops the model from calling back into an activity that is going away.
        mWizardModel.unregisterListener(this);
        super.onDestroy();
    }

    /** The review: every page's title followed by its review items. */
    public static class ReviewFragment extends ListFragment implements ModelCallbacks {
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ((PatientWizardActivity) getActivity()).mWizardModel.registerListener(this);
            // Builds the first list straight away; the page argument is not used.
            onPageDataChanged(null);
        }

        @Override
        public void onDestroyView() {
            ((PatientWizardActivity) getActivity()).mWizardModel.unregisterListener(this);
            super.onDestroyView();
        }

        @Override
        public void onPageDataChanged(Page changed) {
            ArrayList<String> lines = new ArrayList<>();
            for (Page page : ((PatientWizardActivity) getActivity()).mPages) {
                // Each page title is upper-cased as a heading, and a null display value shows as
                // empty text after the colon.
                lines.add(page.getTitle().toUpperCase());
                ArrayList<ReviewItem> items = new ArrayList<>();
                page.getReviewItems(items);
                for (ReviewItem item : items)
                    lines.add(item.getTitle() + ": " + (item.getDisplayValue() == null ? "" : item.getDisplayValue()));
            }
            setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
        }
    }
}
