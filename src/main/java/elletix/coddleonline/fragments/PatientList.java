/*
 * Shows patient details in a ListView through PatientListAdapter; the list it shows comes from
 * GetlistPatients.
 */
package elletix.coddleonline.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import elletix.coddleonline.R;
import elletix.coddleonline.database.PatientDetailsCL;
import elletix.coddleonline.listadapters.PatientListAdapter;

public class PatientList extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.patient_list, container, false);

        ArrayList<PatientDetailsCL> patientList =GetlistPatients();

        ListView lv=(ListView)rootView.findViewById(R.id.listView1);
        lv.setAdapter(new PatientListAdapter(getActivity(), patientList));

        return rootView;
    }

    /**
     * The loop bound is the size of the list it adds to, which starts at zero, so nothing is added
     * and the returned list is empty.
     */
    private ArrayList<PatientDetailsCL> GetlistPatients() {
        ArrayList<PatientDetailsCL> patientList = new ArrayList<>();
        for (int i=0;i<patientList.size();i++){
            PatientDetailsCL p=new PatientDetailsCL();
            patientList.add(p);
        }
        return patientList;
    }
}
