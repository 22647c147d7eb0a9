/*
 * Builds the navigation drawer for the signed-in user: it reads the role and user ID held
 * statically in UserRoleCL, loads that user's name and email from the local database into a drawer
 * account header, and adds drawer sections that depend on the role. For doctors it also uses the
 * stored image. init also starts the XMPP MainService when its running flag is off, and starts a
 * thread that refreshes the header after five seconds. From onResume to onPause the activity
 * listens for the DOCTOR_IMAGE broadcast, which reloads the account from the database, and stays
 * bound to MainService; onPause undoes both. A back press asks for confirmation before the
 * activity finishes.
 */
package elletix.coddleonline.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.gc.materialdesign.widgets.Dialog;

import elletix.coddleonline.R;
import elletix.coddleonline.database.ANMAdapter;
import elletix.coddleonline.database.ANMCL;
import elletix.coddleonline.database.DoctorAdapter;
import elletix.coddleonline.database.DoctorCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.fragments.ANMInfoFragment;
import elletix.coddleonline.fragments.AboutUsFragment;
import elletix.coddleonline.fragments.Appointment;
import elletix.coddleonline.fragments.ChangePasswordFragment;
import elletix.coddleonline.fragments.DoctorInfoFragment;
import elletix.coddleonline.fragments.FragmentText;
import elletix.coddleonline.fragments.HelpFragment;
import elletix.coddleonline.fragments.HomeFragment;
import elletix.coddleonline.fragments.IntrapartumpatientListFragment;
import elletix.coddleonline.materialnavigationdrawer.MaterialAccount;
import elletix.coddleonline.materialnavigationdrawer.MaterialAccountListener;
import elletix.coddleonline.materialnavigationdrawer.MaterialNavigationDrawer;
import elletix.coddleonline.materialnavigationdrawer.MaterialSection;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class MainActivity extends MaterialNavigationDrawer implements MaterialAccountListener{

    /**
     * Drawer header account, set in init and read or replaced by the DOCTOR_IMAGE receiver.
     */
    MaterialAccount account;
    MaterialSection sectionAppointment,sectionIntrapartum,sectionProfile,sectionTitle5,sectionAboutCoddleOnline,sectionTermsConditions,sectionHelp,settingsSection,sectionPassword,sectionTitle4,sectionEmergencycontact;
    public static int check_back=0;
    Logger log = Log4jHelper.getLogger("Main Activity");
    /**
     * Receiver created anew in each onResume and unregistered in onPause, so it is only live while
     * the activity is in the foreground.
     */
    BroadcastReceiver _xmppreceiver;

    /**
     * One-shot delayed header refresh: it sleeps 5000 ms off the UI thread, then posts
     * notifyAccountDataChanged back to the UI thread, since drawer views may only be touched
     * there.
     */
    Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(5000); //1000 is one second.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyAccountDataChanged();
                    }
                });
            } catch (InterruptedException e) {
                // An interrupt during the sleep skips the refresh entirely.
                e.printStackTrace();
                log.info("Exception is :" + e);
            }
        }
    });

    @Override
    public void init(Bundle savedInstanceState) {
        // Any exception below stops the remaining setup at that point and is only logged, so later
        // sections, the service start and the back-stack listener may not be set up.
        try {
            // Roles other than DOCTOR and ANM get no account header.
            if (UserRoleCL.Role == Roles.DOCTOR) {
                DoctorAdapter doctorAdapter = new DoctorAdapter(getApplicationContext());
                doctorAdapter.open();
                DoctorCL doctorCL = doctorAdapter.GetDetailsbyDoctorID(UserRoleCL.UserID);
                doctorAdapter.close();

                account = new MaterialAccount(doctorCL.DocName, doctorCL.Email, new ColorDrawable(Color.parseColor("#00BCD4")), new ColorDrawable(Color.parseColor("#00BCD4")));
                // decodeByteArray returns null when the stored bytes are not a decodable image,
                // which selects the fallback icon below.
                Bitmap bitmap = BitmapFactory.decodeByteArray(doctorCL.imageBytes, 0, doctorCL.imageBytes.length);
                if (bitmap != null) {
                    account.setPhoto(bitmap);
                } else {
                    account.setPhoto(getResources().getDrawable(R.drawable.female_icon));
                }
                this.addAccount(account);
            } else if (UserRoleCL.Role == Roles.ANM) {
                ANMAdapter anmAdapter = new ANMAdapter(getApplicationContext());
                anmAdapter.open();
                ANMCL anmcl = anmAdapter.GetDetailsbyANMID(UserRoleCL.UserID);
                anmAdapter.close();

                account = new MaterialAccount(anmcl.DocName, anmcl.Email, new ColorDrawable(Color.parseColor("#00BCD4")), new ColorDrawable(Color.parseColor("#00BCD4")));
                // ANM accounts always show the default icon; no stored image is read for them.
                account.setPhoto(getResources().getDrawable(R.drawable.female_icon));
                this.addAccount(account);
            }
            // Sections are first built with newSection and only appear once passed to addSection;
            // the addSection order below is the drawer order.
            this.setAccountListener(this);

            //create sections
            sectionAppointment = this.newSection("Appointment", new HomeFragment());


            // The Intrapartum list is only offered to doctors; Change Password only to ANMs.
            if(UserRoleCL.Role==Roles.DOCTOR){
                sectionIntrapartum =this.newSection("Intrapartum", new IntrapartumpatientListFragment(getApplicationContext()));
            }

            if(UserRoleCL.Role==Roles.DOCTOR) {
                sectionProfile = this.newSection("Profile", new DoctorInfoFragment());
            }
            else if(UserRoleCL.Role==Roles.ANM) {
                sectionProfile = this.newSection("Profile", new ANMInfoFragment());
                sectionPassword=this.newSection("Change Password",new ChangePasswordFragment());
            }

            sectionAboutCoddleOnline = this.newSection("About Coddle Online", new AboutUsFragment());
            sectionTermsConditions = this.newSection("Terms & Conditions", new FragmentText());
            sectionHelp = this.newSection("Help", new HelpFragment());


            // Settings opens as a separate activity through this intent rather than as a fragment
            // in the drawer.
            Intent i = new Intent(this, Settings.class);
            settingsSection = this.newSection("Settings", getResources().getDrawable(R.drawable.ic_settings_black_24dp), i);

            // Resulting order: Appointment, Intrapartum (doctor), Profile, Change Password,
            // divider, About, Terms, Help, with Settings pinned at the bottom.
            this.addSection(sectionAppointment);
            if(UserRoleCL.Role==Roles.DOCTOR) {
                this.addSection(sectionIntrapartum);
            }

            this.addSection(sectionProfile);
            this.addSection(sectionPassword);

            this.addDivisor();
            this.addSection(sectionAboutCoddleOnline);
            this.addSection(sectionTermsConditions);
            this.addSection(sectionHelp);

            this.addBottomSection(settingsSection);
            this.addMultiPaneSupport();

            // MainService.IsRunning is a static flag, so a CONNECT request is only sent when the
            // service has not marked itself running.
            if (!MainService.IsRunning) {
                startService(MainService.newSvcIntent(getApplicationContext(), "elletix.coddleonline.xmpp.action.CONNECT"));
            }
            log.info("Xmpp Is Not Running So We will Start Xmpp Service");
            // Schedules the five-second header refresh described above.
            t.start();

            getSupportFragmentManager().addOnBackStackChangedListener(getListener());
        } catch (Exception ex) {

            log.error("Main Activity Error " + ex.getMessage());
        }
    }

    /**
     * Builds the listener that, on every back-stack change, looks up the fragment in
     * frame_container, casts it to Appointment and calls its onResume directly so it re-runs its
     * resume logic after navigation.
     */
    private FragmentManager.OnBackStackChangedListener getListener()
    {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged()
            {
                FragmentManager manager = getSupportFragmentManager();

                if (manager != null)
                {
                    Appointment currFrag = (Appointment) manager.findFragmentById(R.id.frame_container);
                    currFrag.onResume();

                }

            }
        };

        return result;
    }
    @Override
    public void onAccountOpening(MaterialAccount account) {

    }

    @Override
    public void onChangeAccount(MaterialAccount newAccount) {

    }

    /**
     * Registers the image receiver and binds to MainService each time the activity comes to the
     * foreground; onPause must undo both in the same pairing.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        _xmppreceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // The filter only admits DOCTOR_IMAGE, so this check matches each delivered
                // intent.
                if (intent.getAction().equals("elletix.coddleonline.xmpp.action.DOCTOR_IMAGE"))
                {
                    if (UserRoleCL.Role == Roles.DOCTOR) {
                        DoctorAdapter doctorAdapter = new DoctorAdapter(getApplicationContext());
                        doctorAdapter.open();
                        DoctorCL doctorCL = doctorAdapter.GetDetailsbyDoctorID(UserRoleCL.UserID);
                        doctorAdapter.close();

                        // account is still null if init stopped before creating it; the receiver
                        // then creates and adds it here.
                        if (account == null) {
                            account = new MaterialAccount(doctorCL.DocName, doctorCL.Email, new ColorDrawable(Color.parseColor("#00BCD4")), new ColorDrawable(Color.parseColor("#00BCD4")));
                            MainActivity.this.addAccount(account);
                        }
                        Bitmap bitmap = BitmapFactory.decodeByteArray(doctorCL.imageBytes, 0, doctorCL.imageBytes.length);
                        if (bitmap != null) {
                            account.setPhoto(bitmap);
                        } else {
                            account.setPhoto(getResources().getDrawable(R.drawable.female_icon));
                        }
                    } else if (UserRoleCL.Role == Roles.ANM) {
                        ANMAdapter anmAdapter = new ANMAdapter(getApplicationContext());
                        anmAdapter.open();
                        ANMCL anmcl = anmAdapter.GetDetailsbyANMID(UserRoleCL.UserID);
                        anmAdapter.close();

                        // The ANM branch always replaces the field with a fresh account using the
                        // default icon.
                        account = new MaterialAccount(anmcl.DocName, anmcl.Email, new ColorDrawable(Color.parseColor("#00BCD4")), new ColorDrawable(Color.parseColor("#00BCD4")));
                        account.setPhoto(getResources().getDrawable(R.drawable.female_icon));
                    }
                    // Redraws the drawer header with the reloaded name, email and photo.
                    notifyAccountDataChanged();

                }
            }
        };
            // Register for the particular broadcast based on ACTION string

            IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.DOCTOR_IMAGE");
            getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);


        // Bind to the service
        Intent intent = new Intent(getBaseContext(), MainService.class);
        // BIND_AUTO_CREATE creates the service if needed; the connection callbacks are empty, so
        // the binding only keeps the service alive while the activity is visible.
        bindService(intent, _mainServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection _mainServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {

        }

        public void onServiceDisconnected(ComponentName className) {

        }
};

    @Override
    public void onPause()
    {
        super.onPause();

        // Uses the same connection and receiver instances as the latest onResume, which the
        // framework requires for unbinding and unregistering.
        unbindService(_mainServiceConnection);

        getBaseContext().unregisterReceiver(_xmppreceiver);
    }

    /**
     * Back is intercepted: only accepting the dialog finishes the activity, and cancel just closes
     * the dialog.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new com.gc.materialdesign.widgets.Dialog(MainActivity.this, "Exit", "Do You Want To Exit Application ?");
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
