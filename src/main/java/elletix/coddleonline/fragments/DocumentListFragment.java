/*
 * Shows the documents of one patient's case as an expandable list inside a parallax pager page,
 * with one group header per document labelled with its localized creation date. Fillrows looks up
 * the case for patientID through CaseAdapter and loads that case's documents through
 * DocumentsAdapter. For each document it appends a header and a NewDocumentRow to the lists the
 * ExpandableListAdapter was built over. onResume rebuilds the list and registers a receiver that
 * rebuilds it again on DOCUMENT or matching PATIENT broadcasts; onPause unregisters that receiver
 * and unbinds MainService. patientID is kept across re-creation through the saved instance state.
 */
package elletix.coddleonline.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.desmond.parallaxviewpager.ExpandableFragment;

import java.util.ArrayList;
import java.util.List;

import elletix.coddleonline.R;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.DocumentsAdapter;
import elletix.coddleonline.database.DocumentsCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.rows.ExpandableListAdapter;
import elletix.coddleonline.rows.NewDocumentRow;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.coddleonline.xmpp.SettingsManager;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class DocumentListFragment extends ExpandableFragment {
    private ExpandableListView expandableListView1;
    BroadcastReceiver _xmppreceiver;
    /**
     * Header i and row i belong to the same document, and the adapter is built over both lists, so
     * Fillrows changes them in place.
     */
    private List<String> _listDataHeader = new ArrayList<>();
    Logger log = Log4jHelper.getLogger("Document Fragment");
    List<Row> rows;
    private ExpandableListAdapter adapter;
    SettingsManager settingsManager;
    /**
     * Set by the constructor or restored in onCreate, and replaced when a matching PATIENT
     * broadcast arrives.
     */
    String patientID;
    /**
     * Loaded once in onCreateView; the receiver compares its ID against PATIENT broadcasts.
     */
    PatientDetailsCL patientDetailsCL;
    public DocumentListFragment()
    {
    }

    /**
     * On re-creation Android uses the empty constructor, so patientID then comes from the saved
     * state in onCreate.
     */
    public DocumentListFragment(String patientID)
    {
        //Set the value for Patient ID
        this.patientID = patientID;

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("patientID")) {
            patientID = savedInstanceState.getString("patientID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_document, container, false);

        // Needs a "position" argument; mPosition and mListView are inherited from
        // ExpandableFragment.
        mPosition = getArguments().getInt("position");
        settingsManager = new SettingsManager(getActivity().getBaseContext());
        PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity().getBaseContext());
        patientDetailsAdapter.open();
        patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
        patientDetailsAdapter.close();
        rows = new ArrayList<Row>();
        //Finding the ListView
        mListView = (ExpandableListView) rootView.findViewById(R.id.listViewDocument);


        TextView emptyText = (TextView)rootView.findViewById(android.R.id.empty);
        emptyText.setText("No Documents available");

        // The placeholder header is added before setAdapter, which is the order ListView needs for
        // header views on older platforms.
        View placeHolderView = inflater.inflate(R.layout.header_placeholder, mListView, false);
        mListView.addHeaderView(placeHolderView);
        mListView.setEmptyView(emptyText);
        //Creating the adapter with the document rows and their headers
        adapter = new ExpandableListAdapter(rows ,getActivity().getApplicationContext(),_listDataHeader,false);
        mListView.setAdapter(adapter);
        setListViewOnScrollListener();
        // rows starts empty here; onResume clears it and fills it again straight after.
        Fillrows();
        return rootView;

    }

    @Override
    public void onResume() {
        // Clearing comes first because Fillrows only appends rows, though it clears the headers
        // itself.
        rows.clear();
        Fillrows();
        adapter.notifyDataSetChanged();

        _xmppreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if(action.equals("elletix.coddleonline.xmpp.action.DOCUMENT")){
                    rows.clear();
                    Fillrows();
                    adapter.notifyDataSetChanged();

                }
                else if(action.equals("elletix.coddleonline.xmpp.action.PATIENT") && patientDetailsCL.ID == intent.getIntExtra("ID", 0))
                {
                    //Get the ID and fetch from the database and call the notifydata change method

                    patientID = intent.getStringExtra("PatientID");
                    // This branch runs only when the broadcast's ID extra (0 if absent) matches
                    // this patient's record; it takes the PatientID extra before reloading.
                    rows.clear();
                    Fillrows();
                    adapter.notifyDataSetChanged();

                }
                else if(action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")){
                    // For a doctor, a DELIVERY_DETAILS broadcast closes the hosting activity.
                    if(UserRoleCL.Role == Roles.DOCTOR){
                        getActivity().finish();
                    }

                }
                else if(action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")){
                    getActivity().finish();

                }


            }
        };
        // The actions registered here match the branches in onReceive.
        IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.DOCUMENT");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.PATIENT");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
        bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
        Utility.registerOwnReceiver(getActivity().getBaseContext(), _xmppreceiver, bintentFilter);
        Intent intent = new Intent(getActivity().getBaseContext(), MainService.class);
        getActivity().bindService(intent, _mainServiceConnection, Context.BIND_AUTO_CREATE);



        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves patientID so onCreate can restore it when the fragment is rebuilt.
        outState.putString("patientID", patientID);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unbindService(_mainServiceConnection);
        getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
    }

    /**
     * Empty connection; the same instance is passed to bindService and unbindService.
     */
    private ServiceConnection _mainServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {

        }

        public void onServiceDisconnected(ComponentName arg0) {
        }
    };


    /**
     * Appends to rows without clearing it, so callers clear it first, as onResume and the receiver
     * do.
     */
    public void Fillrows()
    {
        //Headers are rebuilt together with the rows
        _listDataHeader.clear();

        //Instance of case adapter
        CaseAdapter caseAdapter = new CaseAdapter(getActivity().getApplicationContext());
        caseAdapter.open();
        //Call the function to get the details by specifying the patient
        CaseCL caseCL= caseAdapter.GetDetailsbyPatientID(patientID);
        caseAdapter.close();
        // A patient with no case keeps the list empty, and the empty view then shows "No Documents
        // available".
        if (caseCL == null)
            return;

        //Same procedure for the Documents
        DocumentsAdapter documentAdapter = new DocumentsAdapter(getActivity().getApplicationContext());
        documentAdapter.open();
        ArrayList<DocumentsCL> documentsCLs = documentAdapter.GetDetailsbyCaseID(caseCL._CaseID);
        for(int i = 0; i < documentsCLs.size(); i++)
        {
            //One header per document, showing its creation date
            _listDataHeader.add(Utility.GetLocaleDatetime(documentsCLs.get(i).CreatedDate));
            // Each row gets a fresh inflater and the base context together with its document.
            rows.add(new NewDocumentRow(LayoutInflater.from(getActivity().getBaseContext()),getActivity().getBaseContext(),documentsCLs.get(i)));
            log.info("Document Rows added are: "+String.valueOf(documentsCLs.get(i)));

        }
        documentAdapter.close();
        // Notifies the adapter itself, so the first fill in onCreateView needs no separate
        // refresh.
        adapter.notifyDataSetChanged();




    }
}
