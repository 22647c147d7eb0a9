/*
 * Lays out a list of Row objects as an expandable list in which every row is one group with
 * exactly one child. The group header shows the title at the same index in the header list, styled
 * for expanded or collapsed state, and the child is whatever that Row's getView builds. When
 * editing is allowed, the header's edit icon opens an activity chosen from the row's getViewType
 * value, passing that row's own ID and patient ID as extras. Group and child IDs are just their
 * positions.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import elletix.coddleonline.R;
import elletix.coddleonline.activities.ANCDetailsActivity;
import elletix.coddleonline.activities.ImmunizationActivity;
import elletix.coddleonline.activities.MedicationActivity;
import elletix.coddleonline.activities.PreviousPreganancyActivity;
import elletix.coddleonline.activities.VisitActivity;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    List<Row> rows;
    private Context _context;
    /**
     * Read by group position, so it needs an entry for every row; a shorter list makes get throw
     * inside getGroupView, where the error is caught and printed.
     */
    private List<String> _listDataHeader; // header titles
    /**
     * When false the edit icon is hidden on every header this adapter binds.
     */
    boolean isEditable;

    public ExpandableListAdapter(List<Row> row, Context context,
                          List<String> listDataHeader,boolean iseditable) {
        this.rows = row;
        this._context = context;
        this._listDataHeader = listDataHeader;
        this.isEditable=iseditable;
    }

    /**
     * Returns the child position itself as the child object, not data from the row.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
            return childPosititon;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
       // childPosition is not used since each group has only one child; the row decides whether to
       // reuse convertView.
       return rows.get(groupPosition).getView(convertView);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
            return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;

    }

    @Override
    public int getGroupCount() {
        // One group per row, so the group count follows the row list.
        return rows.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      // Any exception while binding the header is printed and then swallowed, so whatever
      // convertView holds at that point is returned.
      try {
          final int i=groupPosition;
          String headerTitle = this._listDataHeader.get(groupPosition);
          // The header layout is inflated only when no recycled header is offered.
          if (convertView == null) {
              LayoutInflater infalInflater = (LayoutInflater) this._context
                      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              convertView = infalInflater.inflate(R.layout.list_group_header, null);
          }

          ImageView button_edit = (ImageView) convertView.findViewById(R.id.imageViewEdit);
          if (!isEditable )
          {
              button_edit.setVisibility(View.GONE);
          }

          // A new listener replaces the old one on every bind, so a recycled header always acts on
          // the group it now shows, captured in groupPosition and its copy i.
          button_edit.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  // Each case casts the row to the class it pairs with here, so the numeric value
                  // must be the one that class reports from getViewType; any other value does
                  // nothing.
                  switch (rows.get(groupPosition).getViewType())
                  {
                      case 5:
                          String visitid=((VisitRow)rows.get(i)).GetVisitID();
                          String patientID=((VisitRow)rows.get(i)).GetPatientID();
                          Intent visitIntent = new Intent(_context, VisitActivity.class);
                          visitIntent.putExtra("visitid",visitid);
                          visitIntent.putExtra("PatientID",patientID);
                          // NEW_TASK lets startActivity run from a context that is not an
                          // Activity, which this adapter may be given.
                          visitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          _context.startActivity(visitIntent);
                          break;
                      case 6:
                          String immunizationid=((ImmunizationRow)rows.get(i)).GetImmunizationID();
                          String patientID1=((ImmunizationRow)rows.get(i)).GetPatientID();
                          Intent immunizationIntent = new Intent(_context,ImmunizationActivity.class);
                          immunizationIntent.putExtra("immunizationid",immunizationid);
                          immunizationIntent.putExtra("PatientID",patientID1);
                          immunizationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          _context.startActivity(immunizationIntent);
                          break;
                      case 7:
                          String medicationid=((MedicationRow)rows.get(i)).GetMedicationID();
                          String patientID2=((MedicationRow)rows.get(i)).GetPatientID();
                          Intent medicationIntent = new Intent(_context,MedicationActivity.class);
                          medicationIntent.putExtra("medicationid",medicationid);
                          medicationIntent.putExtra("PatientID",patientID2);
                          medicationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          _context.startActivity(medicationIntent);
                          break;
                      case 9:
                          String ancId=((AncRow)rows.get(i)).GetANCID();
                          String patientID3=((AncRow)rows.get(i)).GetPatientID();
                          Intent ancIntent = new Intent(_context,ANCDetailsActivity.class);
                          ancIntent.putExtra("ancid",ancId);
                          ancIntent.putExtra("PatientID",patientID3);
                          ancIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          _context.startActivity(ancIntent);
                          break;
                      case 10:
                          String prgPreg=((PreviousPreganancyRow)rows.get(i)).GetPrevPregnancyID();
                          String patientID4=((PreviousPreganancyRow)rows.get(i)).GetPatientID();
                          Intent previousPregnancyIntent = new Intent(_context,PreviousPreganancyActivity.class);
                          previousPregnancyIntent.putExtra("pregid",prgPreg);
                          previousPregnancyIntent.putExtra("PatientID",patientID4);
                          previousPregnancyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                          _context.startActivity(previousPregnancyIntent);
                          break;
                  }

              }

          });

          TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
          final ImageView imgExpandCollapse = (ImageView) convertView.findViewById(R.id.imgExpandCollapse);
          final RelativeLayout relativeLayoutHeader = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutHeader);

          // Expanded headers get a collapse icon, white text on a black background and one edit
          // icon; collapsed headers get an expand icon, black text on a light background and
          // another edit icon.
          if(isExpanded) {
              imgExpandCollapse.setImageResource(R.drawable.ic_action_collapse);
              lblListHeader.setTextColor(Color.parseColor("#FFFFFF"));
              relativeLayoutHeader.setBackgroundColor(Color.parseColor("#000000"));
              button_edit.setImageResource(R.drawable.ic_action_edit_profile);
          } else {
              imgExpandCollapse.setImageResource(R.drawable.ic_action_expand);
              lblListHeader.setTextColor(Color.parseColor("#000000"));
              relativeLayoutHeader.setBackgroundColor(Color.parseColor("#ECEEEE"));
              button_edit.setImageResource(R.drawable.ic_action_content_create_pressed);
          }


          lblListHeader.setTypeface(null, Typeface.BOLD);
          lblListHeader.setText(headerTitle);
      }
      catch(Exception e)
      {
          e.printStackTrace();
      }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are positions, which change when rows are added or removed, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child reports itself selectable, so the list dispatches child clicks.
            return true;
    }
}
