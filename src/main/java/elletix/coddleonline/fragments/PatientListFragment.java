/*
 * Shows the logged-in user's patients as a list: a summary row with counts first, then one row per
 * patient, with taps opening a patient's profile or the registration screen. Fillrow builds the
 * shared rows list from the local database according to UserRoleCL.Role. Every refresh path
 * (resume, broadcasts, the filter dialog, search) clears rows, rebuilds it and notifies the single
 * ListViewAdapter that wraps that same list. onCreateView must run first because it creates rows
 * and the adapter. onResume registers the broadcast receiver and binds MainService, and onPause
 * undoes both. The filter flags in selected persist across reloads and are read only in the
 * non-doctor branch of Fillrow.
 */
package elletix.coddleonline.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ProgressBarCircularIndetermininate;

import java.util.ArrayList;
import java.util.List;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.PatientProfileActivity;
import elletix.coddleonline.activities.PatientRegistration;
import elletix.coddleonline.database.ANMAdapter;
import elletix.coddleonline.database.ANMCL;
import elletix.coddleonline.database.DoctorAdapter;
import elletix.coddleonline.database.DoctorCL;
import elletix.coddleonline.database.PatientANMMapping;
import elletix.coddleonline.database.PatientANMMappingAdapter;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.rows.ListViewAdapter;
import elletix.coddleonline.rows.PatientListDescriptionRow;
import elletix.coddleonline.rows.PatientListRow;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.uploader.FetcherServices;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

/**
 * Fragment for the list of patients
 */
public class PatientListFragment extends Fragment {

    /**
     * Key under which newInstance stores the position in the fragment arguments.
     */
    private static final String ARG_POSITION = "position";
    private String[] names = { "Usha", "Rehana", "Reena", "Reema",
            "Suneha", "Surekha", "Somiya", "Sneha", "Ambika", "Mohini" };
    ListView listAppointment;

    TextView patienttext_name;

    LinearLayout layout;

    ButtonFloat mPatientRegistration;

    /**
     * Fillrow and updateList add the PatientListDescriptionRow first, so index 0 is the summary
     * and every later index is a PatientListRow, which the item click handler relies on when it
     * casts.
     */
    List<Row> rows;

    Logger log = Log4jHelper.getLogger("PatientList Fragment");

    ProgressBarCircularIndetermininate progressBarCircularIndetermininate;

    ListViewAdapter listAdapter;

    /**
     * Filter flags shown as the dialog's checked items. Index 0 selects the current-patient query
     * and index 1 the delivered-patient query. Both true, the start value, loads every patient of
     * the ANM; both false loads none, leaving only a summary row with 0.
     */
    boolean[] selected = new boolean[]{true, true};
    /**
     * Recreated on each ShowFilterDialog call, so it only holds indexes ticked during the current
     * showing.
     */
    ArrayList<Integer> mSelectedItems;
    /**
     * A new receiver is created on every onResume and unregistered on onPause.
     */
    BroadcastReceiver _xmppreceiver;


    /**
     * Neither callback uses the binder. The BIND_AUTO_CREATE binding made in onResume only keeps
     * MainService created while the fragment is resumed.
     */
    private ServiceConnection _mainServiceConnection = new ServiceConnection() {
       @Override
       public void onServiceConnected(ComponentName className, IBinder service) {
       }

       @Override
       public void onServiceDisconnected(ComponentName className) {
       }
    };


    /**
     * Looks up the views, may start the background fetch, wires the button and item clicks and
     * fills the list once. An exception is only logged and the partly set up view is still
     * returned, so listAdapter can stay null; onResume and updateList check for that.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_patientlist, container, false);

        try {
            rows = new ArrayList<Row>();
            listAppointment = (ListView) rootView.findViewById(R.id.listPatient);
            patienttext_name = (TextView) rootView.findViewById(R.id.textnoofPatients);
            progressBarCircularIndetermininate = (ProgressBarCircularIndetermininate) rootView.findViewById(R.id.progressBarCircularIndetermininate);
            layout = (LinearLayout) rootView.findViewById(R.id.linearViewDateAppointment);

            SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            // getBoolean defaults to true when the key is absent, so the fetch service is started
            // only when the flag has been stored as false.
            if (!sharedPref.getBoolean(getString(R.string.fetchcomplete), true))
                service_status();
            listAppointment.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {


                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            mPatientRegistration = (ButtonFloat) rootView.findViewById(R.id.buttonFloatPatientRegistration);
            mPatientRegistration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registration opens as a separate activity; a newly registered patient
                    // appears when onResume reloads the list on return.
                    final Intent i = new Intent(getActivity().getBaseContext(), PatientRegistration.class);
                    startActivity(i);
                    log.info("Patient Registration Button Clicked So PatientRegistrationActivity Started.");
                }
            });


            // rows must be filled before the adapter is built around the same list object, so
            // later clears and refills show through notifyDataSetChanged alone.
            Fillrow();
            listAdapter = new ListViewAdapter(rows);
            listAppointment.setAdapter(listAdapter);

            listAppointment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                       @Override
                                                       public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                                           // Row 0 is the description row
                                                           if (position > 0) {
                                                               Intent intent = new Intent(getActivity(), PatientProfileActivity.class);
                                                               // The click position is used directly as the index
                                                               // into rows; for example, position 3 is the third
                                                               // patient after the summary row.
                                                               PatientDetailsCL patientDetailsCL = ((PatientListRow) rows.get(position)).GetPatientCL();
                                                               // When the row holds no patient record, nothing
                                                               // opens, but the selection is still logged.
                                                               if (patientDetailsCL != null) {
                                                                   intent.putExtra("PatientID", patientDetailsCL.patientID);
                                                                   startActivity(intent);
                                                               }
                                                               log.info("Patient Selected From Patient List.");
                                                           }

                                                       }
                                                   }
            );


        } catch (Exception e) {
            e.printStackTrace();
            log.error("Exception is " + e.getMessage());
        }


        return rootView;
    }

    /**
     * Reloads the list and registers the receivers when the fragment is resumed
     */
    @Override
    public void onResume() {
        super.onResume();
        // Fillrow only appends, so rows is cleared first; without this the summary row and every
        // patient would appear twice.
        rows.clear();
        Fillrow();
        if (listAdapter != null) {

            listAdapter.notifyDataSetChanged();
        }

        _xmppreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Case and delivery-details broadcasts from the XMPP side only reload the list.
                if (action.equals("elletix.coddleonline.xmpp.action.CASE") || action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")) {
                    rows.clear();
                    Fillrow();
                    listAdapter.notifyDataSetChanged();
                } else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")) {
                    getActivity().finish();
                } else if (action.equals("coddleonline.uploader.action.AnmList") || action.equals("coddleonline.uploader.action.DoctorList")) {
                    rows.clear();
                    Fillrow();
                    listAdapter.notifyDataSetChanged();
                    patienttext_name.setText(intent.getStringExtra("Count_value"));
                }
                else if (action.equals("coddleonline.uploader.action.fetchcomplete")) {
                    rows.clear();
                    Fillrow();
                    listAdapter.notifyDataSetChanged();
                    layout.setVisibility(View.GONE);
                }

            }
        };


        // The same receiver is registered twice, once for XMPP actions and once for uploader
        // actions. The single unregisterReceiver call in onPause removes both registrations.
        IntentFilter bintentFilter;
        bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.CASE");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
        getActivity().getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);

        Intent intent = new Intent(getActivity().getBaseContext(), MainService.class);
        getActivity().bindService(intent, _mainServiceConnection, Context.BIND_AUTO_CREATE);

        IntentFilter fintentFilter;
        fintentFilter = new IntentFilter("coddleonline.uploader.action.fetchcomplete");
        fintentFilter.addAction("coddleonline.uploader.action.AnmList");
        fintentFilter.addAction("coddleonline.uploader.action.DoctorList");
        getActivity().getBaseContext().registerReceiver(_xmppreceiver,fintentFilter);

    }

    /**
     * Starts FetcherServices unless its static IsRunning flag is set. The intent action depends on
     * the role; for roles other than DOCTOR and ANM the intent is sent with no action.
     */
    private void service_status()
    {
        if(!FetcherServices.IsRunning)
        {
            Intent start_fetchservices=new Intent(getActivity().getBaseContext(), FetcherServices.class);
            switch(UserRoleCL.Role)
            {
                case DOCTOR:
                    start_fetchservices.setAction("coddleonline.activities.action.FetchDoctordata");
                    break;
                case ANM:
                    start_fetchservices.setAction("coddleonline.activities.action.FetchAnmdata");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().startService(Utility.createExplicitFromImplicitIntent(getActivity(), start_fetchservices));
            } else {
                getActivity().startService(start_fetchservices);
            }
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // These calls must stay paired with the bind and register in onResume. Unbinding a
        // connection that is not bound, or unregistering a receiver that is not registered, throws
        // IllegalArgumentException.
        getActivity().unbindService(_mainServiceConnection);
        getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);




    }

    /**
     * This method used for showing the number of patient and all the patient of login user
     */
    public void Fillrow() {
        try {


            // Doctors see every patient assigned to them; every other role goes through the ANM
            // branch below.
            if (UserRoleCL.Role == Roles.DOCTOR) {

                DoctorAdapter _doctorAdapter = new DoctorAdapter(getActivity().getBaseContext());
                _doctorAdapter.open();
                _doctorAdapter.GetDetailsbyDoctorID(UserRoleCL.UserID);
                _doctorAdapter.close();

                PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity().getBaseContext());
                patientDetailsAdapter.open();
                ArrayList<PatientDetailsCL> _patientList = patientDetailsAdapter.GetDetailsbyDoctorID(UserRoleCL.UserID);
                patientDetailsAdapter.close();
                // The summary row gets the count twice, as the number and as the range text; for
                // example, 7 patients give "7" and "7-7".
                rows.add(new PatientListDescriptionRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(),
                        String.valueOf(_patientList.size()), String.valueOf(String.valueOf(_patientList.size()) + "-" + String.valueOf(_patientList.size())), PatientListFragment.this));
                for (int i = 0; i < _patientList.size(); i++) {
                    rows.add(new PatientListRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), _patientList.get(i), _patientList.get(i).ANMName));
                    log.info("UserRole is Doctor and Rows Added Are :" + _patientList.size());
                }

            } else {
                ANMAdapter mANMAdapter = new ANMAdapter(getActivity().getBaseContext());
                mANMAdapter.open();
                mANMAdapter.GetDetailsbyANMID(UserRoleCL.UserID);
                mANMAdapter.close();
                PatientANMMappingAdapter ANMAdapter = null;
                ANMAdapter = new PatientANMMappingAdapter(getActivity().getBaseContext());
                ANMAdapter.open();
                ArrayList<PatientANMMapping> patientslist = new ArrayList<>();

                // The filter flags pick the query. With neither flag set, no branch runs and
                // patientslist stays the empty list made above.
                if (selected[0] && selected[1]) {
                    patientslist = ANMAdapter.GetDetailsbyANMID(UserRoleCL.UserID);
                } else if (selected[0] && selected[1] == false) {
                    patientslist = ANMAdapter.GetCurrentPatientDetails(UserRoleCL.UserID);
                } else if (selected[1] && selected[0] == false) {
                    patientslist = ANMAdapter.GetDeliverdPatientDetails(UserRoleCL.UserID);
                }


                ANMAdapter.close();
                // The summary row is first added with the full mapping count and is overwritten
                // after the loop with the number of rows actually shown.
                rows.add(new PatientListDescriptionRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(),
                        String.valueOf(patientslist.size()), String.valueOf(String.valueOf(patientslist.size()) + "-" + String.valueOf(patientslist.size())), PatientListFragment.this));
                int count = 0;
                for (int i = 0; i < patientslist.size(); i++) {
                    // Only records with fetched_all equal to 1 get a row, so the shown count can
                    // be smaller than patientslist.size(). For example, 5 mappings with 3 fully
                    // fetched give a summary of "3" and "3-3".
                    if (patientslist.get(i).getPatientListCL().fetched_all == 1) {
                        rows.add(new PatientListRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), patientslist.get(i).getPatientListCL(), patientslist.get(i).getPatientListCL().DoctorName));
                        count++;
                        log.info("UserRole is ANM and Rows Added Are :" + patientslist.size());
                    }
                }
                ((PatientListDescriptionRow) rows.get(0)).SetNumberofPatient(String.valueOf(count));
                ((PatientListDescriptionRow) rows.get(0)).SetShowing(String.valueOf(String.valueOf(count) + "-" + String.valueOf(count)));
            }
        } catch (Exception e) {
            // The failure is only logged, so rows keeps just the rows added before it, possibly
            // none.
            log.error("Error in Fill Row Of PatientList" + e.getMessage());
        }


    }

    /**
     * This method used to update the patient list for the given search text
     *
     * @param search_string text to search for; an empty string shows the full list
     */
    public void updateList(String search_string) {
        // search_string must not be null, since isEmpty is called on it. An empty string falls
        // back to Fillrow, which applies the filter flags. A non-empty search ignores those flags
        // and the fetched_all check, so it can list patients that Fillrow hides.
        rows.clear();
        if (search_string.isEmpty()) {
            Fillrow();
        } else {
            ANMAdapter mANMAdapter;
            PatientANMMappingAdapter ANMAdapter = null;
            ANMCL anmcl = null;
            ArrayList<PatientANMMapping> patientslist = new ArrayList<>();
            DoctorCL doctorCL = null;
            // The doctor search builds the summary row from the matched count, then adds one row
            // per matched patient.
            if (UserRoleCL.Role == Roles.DOCTOR) {
                PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity());
                patientDetailsAdapter.open();
                ArrayList<PatientDetailsCL> _patientList = patientDetailsAdapter.GetDetailsbyDoctorIDBySearch(UserRoleCL.UserID, search_string);
                patientDetailsAdapter.close();
                rows.add(new PatientListDescriptionRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(),
                        String.valueOf(_patientList.size()), String.valueOf(String.valueOf(_patientList.size()) + "-" + String.valueOf(_patientList.size())), PatientListFragment.this));
                DoctorAdapter _doctorAdapter = new DoctorAdapter(getActivity().getBaseContext());

                _doctorAdapter.open();
                doctorCL = _doctorAdapter.GetDetailsbyDoctorID(UserRoleCL.UserID);
                _doctorAdapter.close();
                for (int i = 0; i < _patientList.size(); i++) {
                    // Every row gets each patient's ANM name, as in Fillrow.
                    rows.add(new PatientListRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), _patientList.get(i), _patientList.get(i).ANMName));
                    log.info("UserRole is Doctor and Rows Added Are :" + _patientList.size());
                }

            } else {
                mANMAdapter = new ANMAdapter(getActivity().getBaseContext());
                mANMAdapter.open();
                anmcl = mANMAdapter.GetDetailsbyANMID(UserRoleCL.UserID);
                mANMAdapter.close();

                ANMAdapter = new PatientANMMappingAdapter(getActivity().getBaseContext());
                ANMAdapter.open();
                // Matching against the search text is done by this adapter query, limited to the
                // current ANM's patients.
                patientslist = ANMAdapter.GetDetailsbySearch(UserRoleCL.UserID, search_string);
                ANMAdapter.close();
                rows.add(new PatientListDescriptionRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(),
                        String.valueOf(patientslist.size()), String.valueOf(String.valueOf(patientslist.size()) + "-" + String.valueOf(patientslist.size())), PatientListFragment.this));

                for (int i = 0; i < patientslist.size(); i++) {
                    rows.add(new PatientListRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), patientslist.get(i).getPatientListCL(), patientslist.get(i).getPatientListCL().DoctorName));
                    log.info("UserRole is ANM and Rows Added Are :" + String.valueOf(patientslist.size()));
                }
            }


        }
        // listAdapter is null when onCreateView failed before creating it, in which case rows is
        // rebuilt but not shown.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * This method is used for whenever you clicks on Filter button dialog is shown
     */
    public void ShowFilterDialog() {
        mSelectedItems = new ArrayList<Integer>();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);

        // selected is passed as the checked-item array, so the dialog opens with the current
        // filter already ticked.
        builder.setTitle("Filter")
                .setMultiChoiceItems(R.array.patienttype, selected,
                        new DialogInterface.OnMultiChoiceClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                // A tick sets selected[which] right away. An untick clears it only
                                // when that item was ticked during this showing, as recorded in
                                // mSelectedItems.
                                if (isChecked) {
                                    mSelectedItems.add(which);
                                    selected[which] = true;

                                } else if (mSelectedItems.contains(which)) {
                                    // Else, if the item is already in the array, remove it
                                    mSelectedItems.remove(Integer.valueOf(which));
                                    selected[which] = false;

                                }
                            }
                        })
                        // Set the action buttons
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // OK reloads the list through Fillrow, which reads the updated flags.
                        rows.clear();
                        Fillrow();
                        listAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel does not reload, but flags already changed by ticks stay changed and
                    // take effect at the next reload.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        builder.create().show();
    }

    /**
     * Creates a new instance of this fragment for the given position
     * @param position position stored in the fragment arguments
     * @return the new fragment
     */
    public static Fragment newInstance(int position) {
        // The position goes into the arguments bundle, so it survives the fragment being recreated
        // from its arguments.
        PatientListFragment f = new PatientListFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }
}
