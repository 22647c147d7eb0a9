/*
 * Hosts a drawer layout whose panel holds an account header and two lists of section rows, and
 * swaps the fragment in the content frame as sections are picked. onCreate finds the views and
 * builds the toggle, then calls the subclass's init, which fills the drawer through the add
 * methods; afterwards the first section added is opened. Each section row forwards its clicks to
 * onClick, which keeps current, the row highlight and the fragment transaction in step.
 */
package elletix.coddleonline.materialnavigationdrawer;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import elletix.coddleonline.R;

/**
 * An activity with a navigation drawer: an account header, sections, divisors and bottom sections.
 * Subclasses build the drawer in init(); the chosen section's fragment is shown in R.id.frame_container.
 */
public abstract class MaterialNavigationDrawer extends AppCompatActivity implements MaterialSectionListener {

    private DrawerLayout layout;
    private View drawer;
    private LinearLayout sections, bottomSections;
    private ActionBarDrawerToggle toggle;
    private final ArrayList<MaterialSection> sectionList = new ArrayList<>();
    private final ArrayList<MaterialAccount> accounts = new ArrayList<>();
    private MaterialAccountListener accountListener;
    /**
     * The section whose fragment is showing, or null before the first fragment section opens;
     * intent sections never become current.
     */
    private MaterialSection current;
    /**
     * Set only by addMultiPaneSupport; when true the drawer stays open after a click.
     */
    private boolean multiPane;

    public abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer);
        layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer = findViewById(R.id.drawer);
        sections = (LinearLayout) findViewById(R.id.sections);
        bottomSections = (LinearLayout) findViewById(R.id.bottom_sections);
        // Built before init runs, so init can already call addMultiPaneSupport, which uses it.
        toggle = new ActionBarDrawerToggle(this, layout, R.string.drawer_open, R.string.drawer_close);
        layout.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.account_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first account is reported, the one the header shows; with no listener
                // or no account a tap does nothing.
                if (accountListener != null && !accounts.isEmpty()) {
                    accountListener.onAccountOpening(accounts.get(0));
                }
            }
        });

        // The views above must be set first, because the add methods init uses attach rows to
        // sections and bottomSections.
        init(savedInstanceState);

        if (!sectionList.isEmpty()) {
            // Opens the first section added, so the frame has content right after start; if that
            // section holds an intent, its activity starts instead.
            onClick(sectionList.get(0));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after restore so the drawer indicator matches whether the drawer is open.
        toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button and opens or closes the drawer; other items go to the
        // activity.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * A fragment section is shown in the content frame and the one shown before is hidden, so each
     * keeps its fragment and views (no back stack); an intent section starts its activity.
     */
    @Override
    public void onClick(MaterialSection section) {
        if (section.intent != null) {
            startActivity(section.intent);
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (current != null) {
                current.view.setBackgroundColor(Color.TRANSPARENT);
                transaction.hide(current.fragment);
            }
            // A translucent black highlight (alpha 0x1F) marks the section now shown; the previous
            // row was cleared above.
            section.view.setBackgroundColor(0x1F000000);
            if (section.fragment.isAdded()) {
                transaction.show(section.fragment);
            } else if (current == null) {
                // The first section replaces what an earlier instance of this activity left (after a rotation, say).
                transaction.replace(R.id.frame_container, section.fragment);
            } else {
                transaction.add(R.id.frame_container, section.fragment);
            }
            current = section;
            // commitNow runs the transaction before returning, so isAdded is already true for this
            // fragment on the next click.
            transaction.commitNow();
            setTitle(section.title);
        }
        if (!multiPane) {
            // Also runs for intent sections, so the drawer closes whichever kind was picked.
            layout.closeDrawer(drawer);
        }
    }

    public MaterialSection newSection(String title, Fragment fragment) {
        // Fragment sections get no icon; only intent sections take one.
        return newSection(title, null, fragment, null);
    }

    public MaterialSection newSection(String title, Drawable icon, Intent intent) {
        return newSection(title, icon, null, intent);
    }

    private MaterialSection newSection(String title, Drawable icon, Fragment fragment, Intent intent) {
        // Inflated against sections for its layout params but not attached; addSection or
        // addBottomSection attaches it.
        TextView view = (TextView) getLayoutInflater().inflate(R.layout.drawer_section, sections, false);
        return new MaterialSection(view, title, icon, fragment, intent, this);
    }

    /**
     * A null section (one the caller did not create for this user's role) is skipped.
     */
    public void addSection(MaterialSection section) {
        if (section != null) {
            sectionList.add(section);
            sections.addView(section.view);
        }
    }

    public void addBottomSection(MaterialSection section) {
        // Bottom sections also go into sectionList, so one added first is the section onCreate
        // opens.
        sectionList.add(section);
        bottomSections.addView(section.view);
    }

    public void addDivisor() {
        View line = new View(this);
        // A full-width line one pixel high, in the same tint as the highlight, added to the top
        // list only.
        line.setBackgroundColor(0x1F000000);
        sections.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void addAccount(MaterialAccount account) {
        accounts.add(account);
        // The header keeps showing accounts.get(0), so only the first account added changes it.
        notifyAccountDataChanged();
    }

    public void setAccountListener(MaterialAccountListener listener) {
        accountListener = listener;
    }

    /**
     * Shows the first account's name, email, photo and background in the header again.
     */
    public void notifyAccountDataChanged() {
        if (accounts.isEmpty()) {
            return;
        }
        MaterialAccount account = accounts.get(0);
        ((TextView) findViewById(R.id.user_name)).setText(account.title);
        ((TextView) findViewById(R.id.user_email)).setText(account.subTitle);
        ((ImageView) findViewById(R.id.user_photo)).setImageDrawable(account.photo);
        findViewById(R.id.account_header).setBackground(account.background);
    }

    /**
     * On a large screen in landscape the drawer stays open beside the content.
     */
    public void addMultiPaneSupport() {
        Configuration config = getResources().getConfiguration();
        // Example: a tablet with smallestScreenWidthDp 720 held sideways gives true; the same
        // tablet upright, or a phone at 360, gives false.
        multiPane = config.smallestScreenWidthDp >= 600 && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (multiPane) {
            // Locks the drawer open with no dimming scrim and hides the toggle; the content
            // frame's left margin is then set to the drawer's width so the two sit side by side.
            layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawer);
            layout.setScrimColor(Color.TRANSPARENT);
            toggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((ViewGroup.MarginLayoutParams) findViewById(R.id.frame_container).getLayoutParams()).leftMargin = drawer.getLayoutParams().width;
        }
    }
}
