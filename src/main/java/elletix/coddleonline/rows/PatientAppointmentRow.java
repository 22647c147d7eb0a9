/*
 * Builds one list row for an appointment and reacts to taps on its four action buttons. The row
 * shows the patient name, subject, who booked it and the local start and end time from a
 * SchedularCL. It picks which buttons show from the status code and from whether the appointment
 * date is still ahead. Each button writes a new status through SchedularAdapter, then asks the
 * Appointment fragment to reload that date, and the rebuilt rows pick their buttons again. Views
 * are reused through a ViewHolder kept in the view's tag.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import elletix.coddleonline.R;
import elletix.coddleonline.database.SchedularAdapter;
import elletix.coddleonline.database.SchedularCL;
import elletix.coddleonline.fragments.Appointment;
import elletix.coddleonline.utility.Utility;

public class PatientAppointmentRow implements Row {
	
	public final Context context;
	private final LayoutInflater inflater;
	/**
	 * Record whose fields fill the row; its _SchedularID picks the database entry a button
	 * updates, and its date is passed to the reload.
	 */
	SchedularCL schedularCL;
	ButtonFlat mAccept,mReject,mCancel,mClose;
	/**
	 * Fragment told to reload the day's list after any button has written a new status.
	 */
	Appointment appointment;
	public PatientAppointmentRow(LayoutInflater inflater, Context context,SchedularCL schedularCL,Appointment appointment) {
		this.inflater = inflater;
		this.context = context;
		this.schedularCL=schedularCL;
		this.appointment=appointment;
	}

	@Override
	public int getViewType() {
		// Ordinal of this row's kind in RowType, so it shifts if the RowType constants are
		// reordered.
		return RowType.PATIENTAPPOINTMENT_ROW.ordinal();
	}

	@Override
	public View getView(View convertView) {
		View view;
		ViewHolder holder;
		// A new view is inflated and its children found only once; a reused view gets its holder
		// back from the tag instead.
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_appointmentlist, null);
			holder = new ViewHolder(
					(TextView) view.findViewById(R.id.Tvname),
					(TextView) view.findViewById(R.id.tvDoctorName),
					(TextView) view.findViewById(R.id.checkuptypetv),
					(TextView) view.findViewById(R.id.checkuptimetv),
					(ImageView) view.findViewById(R.id.btEventType_Y_R),
					(ButtonFlat) view.findViewById(R.id.buttonAccept),
					(ButtonFlat) view.findViewById(R.id.buttonReject),
					(ButtonFlat) view.findViewById(R.id.buttonCancel),
					(ButtonFlat) view.findViewById(R.id.buttonClose));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.nameTextView.setText(schedularCL.PatientName);
		holder.doctornameTextView.setText(schedularCL.subject);
		holder.checkuptypeTextView.setText("Appointment by : "+schedularCL.PersonaTakingApp);
		// Start and end are each passed through Utility.GetLocalTime and joined with " - ".
		holder.checkuptimeTextView.setText(Utility.GetLocalTime(schedularCL.time)+" - "+(Utility.GetLocalTime(schedularCL.endtime)));
	
		// The date is stored as MM/dd/yyyy text, and parsing it gives local midnight at the start
		// of that day.
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Calendar cal = Calendar.getInstance();//appointment date
		// If parsing fails, cal keeps the moment it was created, which is no later than c, so a
		// status 1 row then shows Close.
		try {
		    cal.setTime(formatter.parse(schedularCL.date));
		} catch (Exception e) {
		    e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();//present time
		
		// Status 1 always shows Cancel and adds Close once the day is no longer in the future.
		// Statuses 2, 3 and 5 hide every button, and 4 shows only Accept and Reject. Any other status leaves
		// the buttons as the reused view last set them.
		switch (schedularCL.status) {
		case 1:
			// A date of today parses to midnight, which is already before now, so Close shows from
			// the start of the appointment's own day; only later dates hide it.
			if(cal.after(c)) {
				holder.Accept.setVisibility(View.GONE);
				holder.Reject.setVisibility(View.GONE);
				holder.Cancel.setVisibility(View.VISIBLE);
				holder.Close.setVisibility(View.GONE);
			}
			else{
				holder.Accept.setVisibility(View.GONE);
				holder.Reject.setVisibility(View.GONE);
				holder.Cancel.setVisibility(View.VISIBLE);
				holder.Close.setVisibility(View.VISIBLE);
			}
			break;
			
		case 2:
		case 3:
		case 5:
			holder.Cancel.setVisibility(View.GONE);
			holder.Close.setVisibility(View.GONE);
			holder.Accept.setVisibility(View.GONE);
			holder.Reject.setVisibility(View.GONE);
			break;
			
		case 4:
			holder.Cancel.setVisibility(View.GONE);
			holder.Close.setVisibility(View.GONE);
			holder.Accept.setVisibility(View.VISIBLE);
			holder.Reject.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		
		// Listeners are set again on every bind, so a reused view acts on this row's record and
		// not on the one it showed before. Accept writes status 1, and Reject, Cancel and Close
		// below write 5, 2 and 3.
		holder.Accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click opens a new adapter for the single status update and closes it before
				// reloading the list for this appointment's date.
				SchedularAdapter daoHelper = new SchedularAdapter(context);
				daoHelper.open();
				daoHelper.UpdateStatus(1,schedularCL._SchedularID);
				daoHelper.close();
				
				appointment.refresh(schedularCL.date);
			}
		});
		
		holder.Reject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SchedularAdapter daoHelper = new SchedularAdapter(context);
				daoHelper.open();
				daoHelper.UpdateStatus(5,schedularCL._SchedularID);
				daoHelper.close();
				
				appointment.refresh(schedularCL.date);
			}
		});
		
		holder.Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SchedularAdapter daoHelper = new SchedularAdapter(context);
				daoHelper.open();
				daoHelper.UpdateStatus(2,schedularCL._SchedularID);
				daoHelper.close();
				
				appointment.refresh(schedularCL.date);
			}
		});
		
		holder.Close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SchedularAdapter daoHelper = new SchedularAdapter(context);
				daoHelper.open();
				daoHelper.UpdateStatus(3,schedularCL._SchedularID);
				daoHelper.close();
				
				appointment.refresh(schedularCL.date);
			}
		});

		return view;
	}

	/**
	 * Holds the children found at inflation so a reused view skips findViewById; it is stored as
	 * the view's tag.
	 */
	private class ViewHolder {
		final TextView nameTextView;
		final TextView doctornameTextView;
		final TextView checkuptypeTextView;
		final TextView checkuptimeTextView;
		final ImageView sidebarImageView;
		final ButtonFlat Accept,Reject,Cancel,Close;

		
		public ViewHolder(TextView nameTextView,
				TextView doctornameTextView,
				TextView checkuptypeTextView, 
				TextView checkuptimeTextView, 
				ImageView sidebarImageView,
				ButtonFlat Accept,ButtonFlat Reject,ButtonFlat Cancel, ButtonFlat Close) {
			this.nameTextView = nameTextView;
			this.doctornameTextView=doctornameTextView;
			this.checkuptypeTextView=checkuptypeTextView;
			this.checkuptimeTextView=checkuptimeTextView;
			this.sidebarImageView = sidebarImageView;
			this.Accept=Accept;
			this.Reject=Reject;
			this.Cancel=Cancel;
			this.Close=Close;
		}
	}
}
