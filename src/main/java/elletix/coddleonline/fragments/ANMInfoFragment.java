/*
 * Shows the current user's ANM profile read-only, with an edit form toggled by a floating button.
 * The record is loaded through ANMAdapter in onCreateView and kept in anmcl, and SetDetails copies
 * it into both the display and edit views. Submit writes the edited fields back into anmcl, saves
 * it and starts UploderService. While the fragment is resumed, a broadcast receiver reloads the
 * record when an ANM broadcast arrives, and MainService stays bound. The registration and binding
 * done in onResume are undone in onPause.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFloat;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import elletix.coddleonline.R;
import elletix.coddleonline.database.ANMAdapter;
import elletix.coddleonline.database.ANMCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

public class ANMInfoFragment extends Fragment {

    /**
     * The read-only profile and the edit form are shown alternately; the three click handlers swap
     * their visibility together with buttonEdit's.
     */
    ScrollView scrollViewANMProfile;
    ScrollView scrollViewANMEditProfile;
    TextView mANMName;
    TextView mANMPhone;
    TextView mANMEmail;
    TextView mANMAddress;
    TextView mANMOtherDetails;
    RelativeLayout relativeLayoutPatientProfile;
    EditText mEditANMName;
    EditText mEditANMPhone;
    EditText mEditANMEmail;
    EditText mEditANMAddress;
    EditText mEditANMOtherDetails;
    ButtonFloat buttonEdit;
    Button btnlSubmit;
    Button btnlCancel;
    BroadcastReceiver _xmppreceiver;
    /**
     * ID carried by the last ANM broadcast; only the receiver sets it.
     */
    String anmID;
    /**
     * Record shared by the display, the submit handler and the receiver; submit changes this same
     * object before saving it.
     */
    ANMCL anmcl;
    Logger log = Log4jHelper.getLogger("ANM Info Fragment");

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_anminfo, container, false);
        ANMAdapter anmAdapter = new ANMAdapter(getActivity().getBaseContext());
        anmAdapter.open();
        // The profile first shown is the one for UserRoleCL.UserID; a later broadcast may replace
        // it with the record for another ID.
        anmcl = anmAdapter.GetDetailsbyANMID(UserRoleCL.UserID);
        anmAdapter.close();
        scrollViewANMProfile = (ScrollView) rootView.findViewById(R.id.scrollViewANMProfile);
        scrollViewANMEditProfile = (ScrollView) rootView.findViewById(R.id.scrollViewEditANMProfile);
        mEditANMName = (EditText) rootView.findViewById(R.id.textViewEditANMName);
        mEditANMPhone = (EditText) rootView.findViewById(R.id.textViewEditANMPhone);
        mEditANMAddress = (EditText) rootView.findViewById(R.id.textViewEditANMAddress);
        mEditANMEmail = (EditText) rootView.findViewById(R.id.textViewEditANMEmail);
        mEditANMOtherDetails = (EditText) rootView.findViewById(R.id.textViewEditANMOtherDetails);
        mANMName = (TextView) rootView.findViewById(R.id.textViewANMName);
        mANMPhone = (TextView) rootView.findViewById(R.id.textViewANMPhone);
        mANMAddress = (TextView) rootView.findViewById(R.id.textViewANMAddress);
        mANMEmail = (TextView) rootView.findViewById(R.id.textViewANMEmail);
        mANMOtherDetails = (TextView) rootView.findViewById(R.id.textViewANMOtherDetails);
        // Runs only after every display and edit view above is bound, because SetDetails writes to
        // all ten of them.
        SetDetails(anmcl);
        ((MaterialEditText) mEditANMName).addValidator(new RegexpValidator("Please Enter Valid Name", RegexPattern.FullnamePattern));
        ((MaterialEditText) mEditANMName).setAutoValidate(true);
        ((MaterialEditText) mEditANMName).validate();
        ((MaterialEditText) mEditANMPhone).addValidator(new RegexpValidator("Enter 10 digit mobile number.", RegexPattern.MobilenumberPattern));
        ((MaterialEditText) mEditANMPhone).setAutoValidate(true);
        ((MaterialEditText) mEditANMPhone).validate();
        // Email cannot be edited, so the value saved on submit is the one SetDetails put into the
        // field.
        mEditANMEmail.setEnabled(false);
        buttonEdit = (ButtonFloat) rootView.findViewById(R.id.buttonEdit);
        btnlSubmit = (Button) rootView.findViewById(R.id.btnlSubmit);
        btnlCancel = (Button) rootView.findViewById(R.id.btnlCancel);
        relativeLayoutPatientProfile = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPatientProfile);
        btnlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus goes to the first invalid field, name before phone; nothing is hidden or
                // saved until both are valid.
                if (!((MaterialEditText) mEditANMName).isValidText) {
                    mEditANMName.requestFocus();
                } else if (!((MaterialEditText) mEditANMPhone).isValidText) {
                    mEditANMPhone.requestFocus();
                } else {
                    scrollViewANMProfile.setVisibility(View.VISIBLE);
                    scrollViewANMEditProfile.setVisibility(View.INVISIBLE);
                    buttonEdit.setVisibility(View.VISIBLE);
                    scrollViewANMProfile.invalidate();
                    // Every edit field, including the disabled email, is copied into anmcl;
                    // Modified gets the current UTC time and isUploaded is set to 0 before the
                    // record is saved.
                    anmcl.DocName = mEditANMName.getText().toString();
                    anmcl.Phone = mEditANMPhone.getText().toString();
                    anmcl.Address = mEditANMAddress.getText().toString();
                    anmcl.Email = mEditANMEmail.getText().toString();
                    anmcl.OtherDetails = mEditANMOtherDetails.getText().toString();
                    anmcl.Modified = Utility.currentUTCDateTime();
                    anmcl.isUploaded = 0;
                    ANMAdapter anmAdapter;
                    anmAdapter = new ANMAdapter(getActivity().getApplicationContext());
                    anmAdapter.open();
                    anmAdapter.InsertUpdateANMDetails(anmcl);
                    anmAdapter.close();
                    // The uploader is started only after the local save, with the UPLOAD_ANM
                    // action carried in the intent.
                    Intent intent = UploderService.newSvcIntent(getActivity().getBaseContext(), "coddleonline.uploader.action.UPLOAD_ANM");
                    getActivity().getBaseContext().startService(intent);
                    log.info("On Button Click Of Submit We Will Call UploadANMInfo Function Of Uploader Service");
                    // Refreshes the read-only views from the updated record; the edit fields are
                    // given the same values back.
                    SetDetails(anmcl);
                }
            }
        });
        btnlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only swaps the views back; anmcl and the database are not touched.
                scrollViewANMProfile.setVisibility(View.VISIBLE);
                scrollViewANMEditProfile.setVisibility(View.INVISIBLE);
                buttonEdit.setVisibility(View.VISIBLE);
                scrollViewANMProfile.invalidate();
            }
        });
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the edit form, which already holds the record's values from SetDetails.
                scrollViewANMProfile.setVisibility(View.INVISIBLE);
                scrollViewANMEditProfile.setVisibility(View.VISIBLE);
                buttonEdit.setVisibility(View.INVISIBLE);
                scrollViewANMEditProfile.invalidate();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on each resume, so that onPause unregisters the one registered
        // here.
        _xmppreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reloads by the anmID extra rather than by UserRoleCL.UserID, so the profile
                // shown follows whichever ID the broadcast carries; SetDetails also overwrites
                // anything typed in the edit form.
                if (intent.getAction().equals("elletix.coddleonline.xmpp.action.ANM")) {
                    anmID = intent.getStringExtra("anmID");
                    ANMAdapter anmAdapter;
                    anmAdapter = new ANMAdapter(getActivity().getBaseContext());
                    anmAdapter.open();
                    anmcl = anmAdapter.GetDetailsbyANMID(anmID);
                    anmAdapter.close();
                    SetDetails(anmcl);
                }
            }
        };
        IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.ANM");
        // Registered on the base context; onPause unregisters it from that same context.
        getActivity().getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);
        Intent intent2 = new Intent(getActivity().getBaseContext(), MainService.class);
        // MainService stays bound for as long as the fragment is resumed.
        getActivity().bindService(intent2, _mainServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Both callbacks are empty: the binding with BIND_AUTO_CREATE only keeps MainService created,
     * and the binder is never used.
     */
    private ServiceConnection _mainServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName className) {
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, undoing both the binding and the receiver registration.
        getActivity().unbindService(_mainServiceConnection);
        getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
    }
    /**
     * Writes the same record into both the edit fields and the read-only views, so the two match
     * after load, submit and broadcast.
     */
    private void SetDetails(ANMCL anmcl) {
        mEditANMName.setText(anmcl.DocName);
        mEditANMPhone.setText(anmcl.Phone);
        mEditANMAddress.setText(anmcl.Address);
        mEditANMEmail.setText(anmcl.Email);
        mEditANMOtherDetails.setText(anmcl.OtherDetails);
        mANMName.setText(anmcl.DocName);
        mANMPhone.setText(anmcl.Phone);
        mANMEmail.setText(anmcl.Email);
        mANMAddress.setText(anmcl.Address);
        mANMOtherDetails.setText(anmcl.OtherDetails);
    }
}
