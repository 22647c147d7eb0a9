/*
 * Shows one patient's investigation results as an expandable list, inside a parallax pager
 * fragment, with one date header per row. The patient ID comes from the constructor or from saved
 * state. FillRows turns that ID into a case, the case into its investigations, and each
 * investigation into a row, found in the local table that its type selects. onResume rebuilds the
 * lists, registers a broadcast receiver whose actions trigger a rebuild or close the activity, and
 * binds MainService; onPause undoes both. Every database adapter is opened for a single query and
 * closed right after.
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
import elletix.coddleonline.database.BloodGroupAdapter;
import elletix.coddleonline.database.BloodGroupCL;
import elletix.coddleonline.database.CBCCL;
import elletix.coddleonline.database.CBCCLAdapter;
import elletix.coddleonline.database.CaseAdapter;
import elletix.coddleonline.database.CaseCL;
import elletix.coddleonline.database.HCVAdapter;
import elletix.coddleonline.database.HCVCL;
import elletix.coddleonline.database.HIVAdapter;
import elletix.coddleonline.database.HIVCL;
import elletix.coddleonline.database.HbsAg;
import elletix.coddleonline.database.HbsAgAdapter;
import elletix.coddleonline.database.InvestigationAdapter;
import elletix.coddleonline.database.InvestigationCL;
import elletix.coddleonline.database.PatientDetailsAdapter;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.database.ThyroidAdapter;
import elletix.coddleonline.database.ThyroidCL;
import elletix.coddleonline.database.UrineAdapter;
import elletix.coddleonline.database.UrineCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.database.VDRLAdapter;
import elletix.coddleonline.database.VDRLCL;
import elletix.coddleonline.rows.ExpandableListAdapter;
import elletix.coddleonline.rows.InvestigationRow;
import elletix.coddleonline.rows.Row;
import elletix.coddleonline.utility.Roles;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class InvestigationFragment extends ExpandableFragment {

	/**
	 * Loaded once in onCreateView; its ID is what PATIENT broadcasts are matched against.
	 */
	PatientDetailsCL patientDetailsCL;
	List<Row> rows;
	/**
	 * Holds rows and _listDataHeader by reference, so refilling those lists and calling
	 * notifyDataSetChanged is how the display updates.
	 */
	private ExpandableListAdapter adapter;
	/**
	 * Parallel to rows: the header at index i belongs to the row at index i.
	 */
	private List<String> _listDataHeader = new ArrayList<String>();
	Logger log = Log4jHelper.getLogger("Investigation Fragment");
	/**
	 * Key for every FillRows lookup; a matching PATIENT broadcast can replace it.
	 */
	String patientID;
	BroadcastReceiver _xmppreceiver;
	/**
	 * The ID lives only in this field. onSaveInstanceState stores it, so an instance rebuilt
	 * through the no-argument constructor gets it back in onCreate.
	 */
	public InvestigationFragment(String patientDetailsID) {
		super();
		this.patientID = patientDetailsID;
	}

	public InvestigationFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored only when the key is present; a fresh no-argument instance keeps patientID
		// null, and FillRows then looks up a case for null.
		if (savedInstanceState != null && savedInstanceState.containsKey("patientID"))
			patientID = savedInstanceState.getString("patientID");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("patientID", patientID);
	}
	
	/**
	 * Both callbacks do nothing. Binding with BIND_AUTO_CREATE in onResume creates MainService if
	 * needed and holds the binding until onPause.
	 */
	private ServiceConnection _mainServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName arg0, IBinder service) {

		}

		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_investigation, container, false);
		
		
		// getArguments must be set; a bundle without "position" yields 0.
		mPosition = getArguments().getInt("position");
		PatientDetailsAdapter patientDetailsAdapter = new PatientDetailsAdapter(getActivity().getBaseContext());
		patientDetailsAdapter.open();
		patientDetailsCL = patientDetailsAdapter.GetDetailsbyPatientDetailsID(patientID);
		patientDetailsAdapter.close();

		rows = new ArrayList<Row>();
		// This first fill runs before the adapter exists. onResume clears and fills again, so on
		// first display the database is read twice.
		FillRows();
		mListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView1);

		View PlaceHolderView = inflater.inflate(R.layout.header_placeholder, mListView, false);
		TextView emptyText = (TextView) rootView.findViewById(android.R.id.empty);
		// The empty view shows whenever the adapter has no groups, for example when the patient
		// has no case.
		emptyText.setText("No Investigation Details available");
		mListView.setEmptyView(emptyText);
		mListView.addHeaderView(PlaceHolderView);

		adapter = new ExpandableListAdapter(rows, getActivity().getApplicationContext(), _listDataHeader, false);
		mListView.setAdapter(adapter);

		setListViewOnScrollListener();

		return rootView;
	}
	
	@Override
	public void onResume() {
		// Both lists are cleared first because FillRows only appends; clearing one without the
		// other would shift headers against rows.
		_listDataHeader.clear();
		rows.clear();
		FillRows();
		adapter.notifyDataSetChanged();
		// A new receiver is made on each resume, and onPause unregisters this exact instance, so
		// registrations stay paired.
		_xmppreceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Rebuilds the whole list when an investigation message arrives; exceptions are
				// printed and the receiver stays registered.
				if (action.equals("elletix.coddleonline.xmpp.action.ACTION_MESSAGE_INVESTIGATION")) {
					try {
						_listDataHeader.clear();
						rows.clear();
						FillRows();
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				
				else if (action.equals("elletix.coddleonline.xmpp.action.PATIENT")) {
					// The int extra defaults to 0 when absent. Only a broadcast about this
					// fragment's loaded patient switches patientID to the string extra and
					// rebuilds.
					int ID = intent.getIntExtra("ID", 0);
					if(patientDetailsCL.ID==ID)
					{
					patientID = intent.getStringExtra("PatientID");
					try {
						_listDataHeader.clear();
						rows.clear();
						FillRows();
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					}
				}
				else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")) {
					// On delivery details, only the doctor role closes the hosting activity.
					if(UserRoleCL.Role==Roles.DOCTOR)
					getActivity().finish();
				}
				else if (action.equals("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS")) {
					getActivity().finish();
				}
				else if (action.equals("elletix.coddleonline.xmpp.action.DELTE_INVESTIGATION")) {
					try {
						_listDataHeader.clear();
						rows.clear();
						FillRows();
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
			}
		};
		IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.ACTION_MESSAGE_INVESTIGATION");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.PATIENT");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELIVERY_DETAILS");
		bintentFilter.addAction("elletix.coddleonline.xmpp.action.DELTE_INVESTIGATION");

		// Registered on the base context, so onPause unregisters on that same context.
		getActivity().getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);
		Intent intent = new Intent(getActivity().getBaseContext(), MainService.class);
		getActivity().bindService(intent, _mainServiceConnection, Context.BIND_AUTO_CREATE);

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Mirrors onResume; each pause follows a resume that bound the service and registered the
		// receiver.
		getActivity().unbindService(_mainServiceConnection);
		getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);

	}

	/**
	 * Appends at most one row per investigation, with its date header, and never clears anything, so
	 * callers must clear both lists first.
	 */
	private void FillRows() {
		// No case for this patient means no rows and no headers, which leaves the empty view
		// showing.
		CaseAdapter caseAdapter = new CaseAdapter(getActivity().getApplicationContext());
		caseAdapter.open();
		CaseCL caseCL = caseAdapter.GetDetailsbyPatientID(patientID);
		caseAdapter.close();
		if (caseCL == null)
			return;

		InvestigationAdapter investigationAdapter = new InvestigationAdapter(getActivity().getBaseContext());
		investigationAdapter.open();
		List<InvestigationCL> InvestigationCL_List = investigationAdapter.GetDetailsbyCaseID(caseCL._CaseID);
		investigationAdapter.close();

		// Runs on the main thread for every caller, since lifecycle methods and this receiver's
		// onReceive run there; each iteration opens and closes its own detail adapter.
		for (int i = 0; i < InvestigationCL_List.size(); i++) {

			InvestigationCL investigationCL = InvestigationCL_List.get(i);

			// Types 1 to 8 each pick one detail table and a label; any other value adds no row.
			switch (investigationCL._InvestigationType) {
			case 1:
				HbsAgAdapter hbsAgAdapter = new HbsAgAdapter(getActivity().getBaseContext());
				hbsAgAdapter.open();
				HbsAg hbsAGcl = hbsAgAdapter.GetDetailsbyInvestigationID(investigationCL._InvestigationID);
				hbsAgAdapter.close();
				// A missing detail adds no row, so the header check below adds no header either;
				// the log line still runs and prints null.
				if (hbsAGcl != null) {
					rows.add(new InvestigationRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), "HbsAg",
							Utility.GetLocaleDatetime(hbsAGcl.CreatedDate), hbsAGcl.comments, hbsAGcl.Filepath));
				}
				log.info("HBSAG Row Added are : " + hbsAGcl);
				break;

			case 2:
				ThyroidAdapter thyroidAdapter = new ThyroidAdapter(getActivity().getBaseContext());
				thyroidAdapter.open();
				ThyroidCL thyroidCL = thyroidAdapter.GetDetailsbyInvestigationID(investigationCL._InvestigationID);
				thyroidAdapter.close();

				if (thyroidCL != null) {

					rows.add(new InvestigationRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), "Thyroid",
							Utility.GetLocaleDatetime(thyroidCL.CreatedDate), thyroidCL.comments, thyroidCL.Filepath));
				}
				log.info("Thyroid  Row Added are : " + thyroidCL);

				break;

			case 3:
				VDRLAdapter vdrlAdapter = new VDRLAdapter(getActivity().getBaseContext());
				vdrlAdapter.open();
				VDRLCL vdrlcl = vdrlAdapter.GetDetailsbyInvestigationID(investigationCL._InvestigationID);
				vdrlAdapter.close();

				if (vdrlcl != null) {
					rows.add(new InvestigationRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), "VDRL",
							Utility.GetLocaleDatetime(vdrlcl.CreatedDate), vdrlcl.comments, vdrlcl.Filepath));

				}
				log.info("Vdrl  Row Added are : " + vdrlcl);

				break;

			case 4:
				HCVAdapter hcvAdapter = new HCVAdapter(getActivity().getBaseContext());
				hcvAdapter.open();
				HCVCL hcvcl = hcvAdapter.GetDetailsbyInvestigationID(investigationCL._InvestigationID);
				hcvAdapter.close();

				if (hcvcl != null) {
					rows.add(new InvestigationRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), "HCV",
							Utility.GetLocaleDatetime(hcvcl.CreatedDate), hcvcl.comments, hcvcl.Filepath));

				}
				log.info("HCV Row Added are : " + hcvcl);

				break;

			case 5:
				UrineAdapter urineAdapter = new UrineAdapter(getActivity().getBaseContext());
				urineAdapter.open();
				UrineCL urineCL = urineAdapter.GetDetailsbyInvestigationID(investigationCL._InvestigationID);
				urineAdapter.close();

				if (urineCL != null) {
					rows.add(new InvestigationRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), "Urine",
							Utility.GetLocaleDatetime(urineCL.CreatedDate), urineCL.comments, urineCL.Filepath));

				}
				log.info("Urine Row Added are : " + urineCL);

				break;

			case 6:
				CBCCLAdapter cbcclAdapter = new CBCCLAdapter(getActivity().getBaseContext());
				cbcclAdapter.open();
				CBCCL cbccl = cbcclAdapter.GetDetailsbyInvestigationID(investigationCL._InvestigationID);
				cbcclAdapter.close();

				if (cbccl != null) {
					rows.add(new InvestigationRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), "CBC",
							Utility.GetLocaleDatetime(cbccl.CreatedDate), cbccl.comments, cbccl.Filepath));

				}
				log.info("CBC Row Added are : " + cbccl);

				break;

			case 7:
				BloodGroupAdapter bloodGroupAdapter = new BloodGroupAdapter(getActivity().getBaseContext());
				bloodGroupAdapter.open();
				BloodGroupCL bloodGroupCL = bloodGroupAdapter.GetDetailsbyInvestigationID(investigationCL._InvestigationID);
				bloodGroupAdapter.close();

				if (bloodGroupCL != null) {
					rows.add(new InvestigationRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), "BloodGroup",
							Utility.GetLocaleDatetime(bloodGroupCL.CreatedDate), bloodGroupCL.comments, bloodGroupCL.Filepath));

				}
				log.info("BloodGroup Row Added are : " + bloodGroupCL);

				break;

			case 8:

				HIVAdapter hivAdapter = new HIVAdapter(getActivity().getBaseContext());
				hivAdapter.open();
				HIVCL hivcl = hivAdapter.GetDetailsbyInvestigationID(investigationCL._InvestigationID);
				hivAdapter.close();
				if (hivcl != null) {
					rows.add(new InvestigationRow(LayoutInflater.from(getActivity().getBaseContext()), getActivity().getBaseContext(), "HIV",
							Utility.GetLocaleDatetime(hivcl.CreatedDate), hivcl.comments, hivcl.Filepath));

				}
				log.info("HivRow Row Added are : " + hivcl);

				break;

			// Worked example for the size check after the switch: with 2 rows and 2 headers, a
			// found detail makes 3 rows against 2 headers, so its date header is added. A missing
			// detail or an unknown type leaves 2 against 2 and adds nothing.
			default:
				break;
			}
			// A date header is added only with a row, so the adapter finds each row's header at its index.
			if (_listDataHeader.size() < rows.size())
				_listDataHeader.add(Utility.GetFormatedDateTime(investigationCL._InvestigationDate));

		}

	}

 
}
