/*
 * Builds a list with one HelpRow per entry of the help_devices string array and shows it through
 * ListViewAdapter; a tap on any row starts HelpActivity.
 */
package elletix.coddleonline.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.HelpActivity;
import elletix.coddleonline.rows.HelpRow;
import elletix.coddleonline.rows.ListViewAdapter;
import elletix.coddleonline.rows.Row;

/**
 * Lists the devices that have a help slideshow; tapping one opens HelpActivity.
 */
public class HelpFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        List<Row> rows = new ArrayList<>();
        // Rows follow the array's order, so list position n is entry n of help_devices; an empty
        // array gives an empty list.
        for (String device : getResources().getStringArray(R.array.help_devices)) {
            rows.add(new HelpRow(inflater, getActivity(), device));
        }
        ListView listHelp = (ListView) rootView.findViewById(R.id.listHelp);
        listHelp.setAdapter(new ListViewAdapter(rows));
        listHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The intent carries no extras, so HelpActivity starts the same way whichever row
                // was tapped.
                startActivity(new Intent(getActivity(), HelpActivity.class));
            }
        });
        return rootView;
    }
}
