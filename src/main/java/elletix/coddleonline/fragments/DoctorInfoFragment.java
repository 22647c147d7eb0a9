/*
 * Shows the logged-in doctor's profile in two swappable scroll views. One is a read-only set of
 * text views and the other an editable set of validated fields, and both are filled from one
 * DoctorCL record that onCreateView loads from the local database. The floating edit button hides
 * the read-only view and shows the form. Cancel swaps back without touching the record, while
 * Submit validates the form, copies the fields into the shared doctorCL, marks it not uploaded,
 * saves it through DoctorAdapter and starts UploderService. While the fragment is resumed, a
 * broadcast receiver reloads doctorCL on each DOCTOR action and setDetails repaints both views;
 * onResume registers that receiver and binds MainService, and onPause undoes both.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFloat;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import elletix.coddleonline.R;
import elletix.coddleonline.database.DoctorAdapter;
import elletix.coddleonline.database.DoctorCL;
import elletix.coddleonline.database.UserRoleCL;
import elletix.coddleonline.uploader.UploderService;
import elletix.coddleonline.utility.RegexPattern;
import elletix.coddleonline.utility.Utility;
import elletix.coddleonline.xmpp.MainService;
import elletix.logger.Log4jHelper;

import org.apache.log4j.Logger;

/**
 * Holds the view references and the single doctorCL record that the click handlers, the broadcast
 * receiver and setDetails all read and replace.
 */
public class DoctorInfoFragment extends Fragment {

    /*
     * References for the edittext and textview for the respective detail
     */
    EditText mEditDoctorName,mEditDoctorPhone,mEditDoctorMobile,
            mEditDoctorOfficeAddress,mEditHomeAddress,mEditDoctorEmail,mEditDoctorMCIID,mEditDoctorQualification,mEditOtherDetails;
    /**
     * Each text view pairs with the edit field of the same detail; setDetails writes the same
     * DoctorCL field into both members of a pair.
     */
    TextView mDoctorName,mDoctorPhone,mDoctorMobile,mDoctorOfficeAddress,mHomeAddres,mDoctorEmail,mDoctorMCIID,mDoctorQualification,mOtherDetails;

    /**
     * The three click handlers switch these two together so that one is VISIBLE and the other
     * INVISIBLE, and buttonEdit is visible only while the read-only profile is.
     */
    ScrollView scrollViewDoctorProfile,scrollViewDoctorEditProfile;
    ButtonFloat buttonEdit;
    Button btnlSubmit,btnlCancel;

    /**
     * A new receiver is created in each onResume and unregistered in onPause, so each resume and
     * pause adds and removes one registration.
     */
    BroadcastReceiver _xmppreceiver;

    //Doctor details class
    DoctorCL doctorCL;
    /**
     * Log4j logger for this fragment; Submit logs the upload request through it.
     */
    Logger log = Log4jHelper.getLogger("Doctor Info Fragment");

    /**
     * Holds the ID from the last DOCTOR broadcast; the first load in onCreateView uses
     * UserRoleCL.UserID instead.
     */
    String doctorID;

    /**
     * Empty public constructor, which Android needs to re-create the fragment.
     */
    public DoctorInfoFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Inflate the view from xml
        View rootView = inflater.inflate(
                R.layout.fragment_doctorinfo, container, false);
        // The record is loaded before any view is bound so that setDetails further down has data;
        // the adapter is opened just for this one query and closed right after.
        DoctorAdapter doctorAdapter = new DoctorAdapter(getActivity().getBaseContext());
        doctorAdapter.open();
        doctorCL = doctorAdapter.GetDetailsbyDoctorID(UserRoleCL.UserID);
        doctorAdapter.close();


        //Scroll view for readonly profile and editable profile
        scrollViewDoctorProfile = (ScrollView)rootView.findViewById(R.id.scrollViewDoctorProfile);
        scrollViewDoctorEditProfile = (ScrollView)rootView.findViewById(R.id.scrollViewEditDoctorProfile);

        //Edittext for Editable the details
        mEditDoctorName = (EditText)rootView.findViewById(R.id.textViewEditDoctorName);
        mEditDoctorPhone = (EditText)rootView.findViewById(R.id.textViewEditDoctorPhone);
        mEditDoctorMobile = (EditText)rootView.findViewById(R.id.textViewEditDoctorMobile);
        mEditDoctorOfficeAddress = (EditText)rootView.findViewById(R.id.textViewEditDoctorOfficeAddress);
        mEditHomeAddress = (EditText)rootView.findViewById(R.id.textViewEditDoctorHomeAddress);
        mEditDoctorEmail = (EditText)rootView.findViewById(R.id.textViewEditDoctorEmail);
        mEditDoctorMCIID = (EditText)rootView.findViewById(R.id.textViewEditDoctorMCIID);
        mEditDoctorQualification = (EditText)rootView.findViewById(R.id.textViewEditDoctorQualification);
        mEditOtherDetails = (EditText)rootView.findViewById(R.id.textViewEditOtherDetails);


        //Textview for ReadOnly details
        mDoctorName = (TextView)rootView.findViewById(R.id.textViewDoctorName);
        mDoctorPhone = (TextView)rootView.findViewById(R.id.textViewDoctorPhone);
        mDoctorMobile = (TextView)rootView.findViewById(R.id.textViewDoctorMobile);
        mDoctorOfficeAddress = (TextView)rootView.findViewById(R.id.textViewDoctorOfficeAddress);
        mHomeAddres = (TextView)rootView.findViewById(R.id.textViewDoctorHomeAddress);
        mDoctorEmail = (TextView)rootView.findViewById(R.id.textViewDoctorEmail);
        mDoctorMCIID = (TextView)rootView.findViewById(R.id.textViewDoctorMCIID);
        mDoctorQualification = (TextView)rootView.findViewById(R.id.textViewDoctorQualification);
        mOtherDetails = (TextView)rootView.findViewById(R.id.textViewDoctorOtherDetails);

        //Add validation to edit doctor details edittext using regex
        ((MaterialEditText)mEditDoctorName).addValidator(new RegexpValidator("Please enter Doctor's name.", RegexPattern.FullnamePattern));
        ((MaterialEditText)mEditDoctorName).setAutoValidate(true);
        ((MaterialEditText)mEditDoctorName).validate();

        //Phone is optional, so it is only validated on submit when filled in
        ((MaterialEditText)mEditDoctorPhone).addValidator(new RegexpValidator("Enter 8 or 11 digit telephone number.", RegexPattern.TelephoneNumberPattern));
        ((MaterialEditText)mEditDoctorPhone).setAutoValidate(false);
        //We will set the property of the below field similar to name as we want user to fill the mobile
        ((MaterialEditText)mEditDoctorMobile).addValidator(new RegexpValidator("Enter 10 digit mobile number.", RegexPattern.MobilenumberPattern));
        ((MaterialEditText)mEditDoctorMobile).setAutoValidate(true);
        ((MaterialEditText)mEditDoctorMobile).validate();

        //We will set the property of the below field similar to name as we want user to fill the qualification
        ((MaterialEditText)mEditDoctorQualification).addValidator(new RegexpValidator("Please enter Qualification.", RegexPattern.EmptyPattern));
        ((MaterialEditText)mEditDoctorQualification).setAutoValidate(true);
        ((MaterialEditText)mEditDoctorQualification).validate();

        //Disable the edit text which we dont want make editable
        mEditDoctorEmail.setEnabled(false);
        // Email and this ID are display-only in the form, but Submit still copies their text back
        // into doctorCL, so they round-trip unchanged.
        mEditDoctorMCIID.setEnabled(false);

        //Buttons for Edit,Submit,Cancel
        buttonEdit = (ButtonFloat)rootView.findViewById(R.id.buttonEdit);
        btnlSubmit = (Button)rootView.findViewById(R.id.btnlSubmit);
        btnlCancel = (Button)rootView.findViewById(R.id.btnlCancel);

        //Set the value to the fields
        setDetails(doctorCL);



        // Name, mobile and qualification were given auto-validating regex validators above, so
        // isValidText already reflects their current text. They are checked in that order, and the
        // first that fails gets focus while nothing is saved. Phone has auto-validation off and is
        // optional, so it is checked here only when it is not empty.
        btnlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Do some validations here
                if(!((MaterialEditText)mEditDoctorName).isValidText){
                      mEditDoctorName.requestFocus();
                }
                else if(!((MaterialEditText)mEditDoctorMobile).isValidText){
                      mEditDoctorMobile.requestFocus();
                }
                else if(!((MaterialEditText)mEditDoctorQualification).isValidText){
                      mEditDoctorQualification.requestFocus();
                }
                else {
                    //Edittext is not empty then only need to validate the edittext
                    if(!mEditDoctorPhone.getText().toString().isEmpty()){
                        //If the phone edit text is not empty then we need to make sure that edit text is valid
                        boolean valid = ((MaterialEditText)mEditDoctorPhone).validate();
                        // validate() returns the result and shows the validator's message;
                        // returning here leaves the edit form open with nothing saved.
                        if(!valid){
                            mEditDoctorPhone.requestFocus();
                            return;
                        }
                    }

                    //Show the Doctor profile scrollview and also edit button
                    scrollViewDoctorProfile.setVisibility(View.VISIBLE);
                    // The view switches back to the read-only profile before saving; its text
                    // views are refreshed by the setDetails call at the end of this branch.
                    scrollViewDoctorEditProfile.setVisibility(View.INVISIBLE);
                    buttonEdit.setVisibility(View.VISIBLE);
                    scrollViewDoctorProfile.invalidate();


                    //The values from edit text needs to be stored to database and also needs to be set to Doctor Class
                    //so that it will automatically reflect n the textview

                    //Set the values to Doctor CL
                    doctorCL.DocName = mEditDoctorName.getText().toString();
                    // Every field is copied, the disabled email and ID included, so doctorCL
                    // mirrors the form exactly.
                    doctorCL.Phone = mEditDoctorPhone.getText().toString();
                    doctorCL.Mobile = mEditDoctorMobile.getText().toString();
                    doctorCL.AddrOffice = mEditDoctorOfficeAddress.getText().toString();
                    doctorCL.AddrHome = mEditHomeAddress.getText().toString();
                    doctorCL.Email = mEditDoctorEmail.getText().toString();
                    doctorCL.MCIID = mEditDoctorMCIID.getText().toString();
                    doctorCL.Qualification = mEditDoctorQualification.getText().toString();
                    doctorCL.OtherDetails = mEditOtherDetails.getText().toString();
                    // isUploaded 0 marks the record as pending upload and Modified stamps the edit
                    // in UTC; both are set before the save so the stored row carries them.
                    doctorCL.isUploaded = 0;
                    doctorCL.Modified = Utility.currentUTCDateTime();

                    //Save the details to the database
                    DoctorAdapter doctorAdapter = new DoctorAdapter(getActivity().getApplicationContext());
                    doctorAdapter.open();
                    doctorAdapter.InsertUpdateDoctorDetails(doctorCL);
                    doctorAdapter.close();

                    // This action string selects the doctor-info upload in UploderService; the
                    // service is started only after the database write above has finished.
                    Intent intent = UploderService.newSvcIntent(getActivity().getBaseContext(),"coddleonline.uploader.action.UPLOAD_DOCTOR_INFO");
                    getActivity().getBaseContext().startService(intent);
                    log.info("On Button Click Of Submit We Will Call UploadDoctorInfo Function Of Uploader Service");
                    //Set the details
                    setDetails(doctorCL);

                }

            }
        });

        // Cancel only restores visibility, and text typed into the form stays in the edit fields
        // until the next setDetails call overwrites it.
        btnlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollViewDoctorProfile.setVisibility(View.VISIBLE);
                scrollViewDoctorEditProfile.setVisibility(View.INVISIBLE);
                buttonEdit.setVisibility(View.VISIBLE);
                scrollViewDoctorProfile.invalidate();
            }
        });


        // Opens the form with whatever setDetails last wrote, or with text left over from a
        // cancelled edit.
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollViewDoctorProfile.setVisibility(View.INVISIBLE);
                scrollViewDoctorEditProfile.setVisibility(View.VISIBLE);
                buttonEdit.setVisibility(View.INVISIBLE);
                // All three handlers call invalidate on the profile view to request a redraw after
                // switching visibility.
                scrollViewDoctorProfile.invalidate();
            }
        });



        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        //Registering the action to receive the doctor message
        _xmppreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // The filter below registers only this action, so this branch handles each intent
                // the receiver gets.
                if(action.equals("elletix.coddleonline.xmpp.action.DOCTOR"))
                {

                    //Get the ID and fetch from the database and call the notifydata change method
                    doctorID = intent.getStringExtra("doctorID");

                    // Reloads by the broadcast's ID and replaces the shared doctorCL, so a later
                    // Submit edits the reloaded record; setDetails then overwrites any unsaved
                    // text in the form.
                    DoctorAdapter doctorAdapter = new DoctorAdapter(getActivity().getBaseContext());
                    doctorAdapter.open();
                    doctorCL = doctorAdapter.GetDetailsbyDoctorID(doctorID);
                    doctorAdapter.close();

                    //Set the details
                    setDetails(doctorCL);
                }
            }
        };
        IntentFilter bintentFilter = new IntentFilter("elletix.coddleonline.xmpp.action.DOCTOR");
        // Registered on the base context, the same context onPause unregisters from.
        getActivity().getBaseContext().registerReceiver(_xmppreceiver, bintentFilter);
        Intent intent = new Intent(getActivity().getBaseContext(), MainService.class);
        // BIND_AUTO_CREATE creates MainService if it is not running and keeps it alive while
        // bound; the connection callbacks below are empty.
        getActivity().bindService(intent, _mainServiceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the bind and the registration made in onResume; the lifecycle runs onResume
        // before every onPause, so both exist here.
        getActivity().unbindService(_mainServiceConnection);
        getActivity().getBaseContext().unregisterReceiver(_xmppreceiver);
    }

    /**
     * Empty connection; bindService and unbindService each need one, and the same instance must be
     * passed to both.
     */
    private ServiceConnection _mainServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {

        }

        public void onServiceDisconnected(ComponentName arg0) {
        }
    };


    /**
     * Writes each DoctorCL field into both the read-only text view and its editable twin, so the
     * two views agree after every load or save; details must not be null because each field is
     * read directly.
     */
    private void setDetails(DoctorCL details) {


        //Set The values for Textview
        mDoctorName.setText(details.DocName);
        mDoctorPhone.setText(details.Phone);
        mDoctorMobile.setText(details.Mobile);
        mDoctorOfficeAddress.setText(details.AddrOffice);
        mHomeAddres.setText(details.AddrHome);
        mDoctorEmail.setText(details.Email);
        mDoctorMCIID.setText(details.MCIID);
        mDoctorQualification.setText(details.Qualification);
        mOtherDetails.setText(details.OtherDetails);

        //Set The values for EditText
        mEditDoctorName.setText(details.DocName);
        // Overwrites any unsaved edits in the form with the record's values.
        mEditDoctorPhone.setText(details.Phone);
        mEditDoctorMobile.setText(details.Mobile);
        mEditDoctorOfficeAddress.setText(details.AddrOffice);
        mEditHomeAddress.setText(details.AddrHome);
        mEditDoctorEmail.setText(details.Email);
        mEditDoctorMCIID.setText(details.MCIID);
        mEditDoctorQualification.setText(details.Qualification);
        mEditOtherDetails.setText(details.OtherDetails);



    }

}
