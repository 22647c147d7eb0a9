/*
 * Renders one scheduled appointment in the day view and lets the user change its status from
 * buttons in the row. getView fills the patient, subject, booker, contact and time fields from the
 * SchedularCL. It then picks which of the Accept, Reject, Cancel and Close buttons are visible
 * from the status and date, and wires each button to write a new status through SchedularAdapter.
 * Each write opens a SchedularAdapter, updates the record by _SchedularID, closes it and then asks
 * DayFragment to reload, so the row is rebuilt from fresh data rather than edited in place.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.widgets.Dialog;
import com.gc.materialdesign.widgets.SnackBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import elletix.coddleonline.R;
import elletix.coddleonline.database.DoctorCL;
import elletix.coddleonline.database.SchedularAdapter;
import elletix.coddleonline.database.SchedularCL;
import elletix.coddleonline.fragments.DayFragment;
import elletix.coddleonline.utility.Utility;

	public class AppointmentByDayRow implements Row {
	
		private final LayoutInflater inflater;
		public final Context context;
	
		SchedularCL schedularCL;
		DoctorCL doctorCL;
		DayFragment dayFragment;
		ButtonFlat mAccept, mReject, mCancel, mClose;
	
		public AppointmentByDayRow(LayoutInflater inflater, Context context,
				SchedularCL schedularCL, DoctorCL doctorCL, DayFragment dayFragment) {
			this.inflater = inflater;
			this.context = context;
			this.schedularCL = schedularCL;
			this.doctorCL = doctorCL;
			this.dayFragment = dayFragment;
		}
	
		@Override
		public View getView(View pConvertView) {
			View lView;
			ViewHolder holder;
			if (pConvertView == null) {
				lView = inflater.inflate(R.layout.item_appointment_day, null);
				holder = new ViewHolder(
						(TextView) lView.findViewById(R.id.textAppointmenttime),
						(TextView) lView.findViewById(R.id.textdateheader),
						(TextView) lView.findViewById(R.id.Tvname),
						(TextView) lView.findViewById(R.id.tvDoctorName),
						(TextView) lView.findViewById(R.id.checkuptypetv),
						(TextView) lView.findViewById(R.id.contacttv), (ImageView)
								lView.findViewById(R.id.btEventType_Y_R), (ButtonFlat) lView
								.findViewById(R.id.buttonAccept), (ButtonFlat) lView
								.findViewById(R.id.buttonReject), (ButtonFlat) lView
								.findViewById(R.id.buttonCancel), (ButtonFlat) lView
								.findViewById(R.id.buttonClose));
	
				lView.setTag(holder);
			} else {
				lView = pConvertView;
				holder = (ViewHolder) pConvertView.getTag();
			}
			holder.Tvname.setText(schedularCL.PatientName);
			holder.tvDoctorName.setText(schedularCL.subject);
			holder.checkuptypetv.setText("Appointment by : "
					+ schedularCL.PersonaTakingApp);
			holder.contacttv.setText(schedularCL.ContactNo);
			holder.textAppointmenttime.setText(Utility
					.GetLocalTime(schedularCL.time));
			// The header shows the start and end times joined by a dash, both converted with
			// Utility.GetLocalTime.
			holder.textdateheader.setText(Utility.GetLocalTime(schedularCL.time)
					+ "-" + Utility.GetLocalTime(schedularCL.endtime));
	
			// The date is expected as month/day/year and parses to midnight of that day, so an
			// appointment dated today is not after the current moment.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Calendar dt = Calendar.getInstance();
			try {
				dt.setTime(sdf.parse(schedularCL.date));
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			Calendar today = Calendar.getInstance();
	
			// Buttons shown depend on the appointment status; a future
			// appointment cannot be closed yet
			switch (schedularCL.status) {
			// Status 1, the value Accept writes: Cancel is offered in both branches, and Close
			// only once the date is no longer in the future.
			case 1:
				if (dt.after(today)) {
					holder.Accept.setVisibility(View.GONE);
					holder.Reject.setVisibility(View.GONE);
					holder.Cancel.setVisibility(View.VISIBLE);
					holder.Close.setVisibility(View.GONE);
				} else {
					holder.Accept.setVisibility(View.GONE);
					holder.Reject.setVisibility(View.GONE);
					holder.Cancel.setVisibility(View.VISIBLE);
					holder.Close.setVisibility(View.VISIBLE);
				}
				break;
			// Statuses 2, 3 and 5, written by Cancel, Close and Reject, hide every button and
			// leave no action in the row.
			case 2:
			case 3:
			case 5:
				holder.Cancel.setVisibility(View.GONE);
				holder.Close.setVisibility(View.GONE);
				holder.Accept.setVisibility(View.GONE);
				holder.Reject.setVisibility(View.GONE);
				break;
	
			// Status 4 offers only Accept and Reject. Any status not listed leaves the buttons as
			// the reused view last had them.
			case 4:
				holder.Cancel.setVisibility(View.GONE);
				holder.Close.setVisibility(View.GONE);
				holder.Accept.setVisibility(View.VISIBLE);
				holder.Reject.setVisibility(View.VISIBLE);
	
				break;
			}
	
			// Listeners are set again on every getView so a recycled view acts on this row's
			// schedularCL, not on the record it showed before.
			holder.Accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SchedularAdapter schedularAdapter = new SchedularAdapter(context);
					schedularAdapter.open();
					// Accepting writes status 1 with no confirmation step.
					schedularAdapter.UpdateStatus(1,
							schedularCL._SchedularID);
					schedularAdapter.close();
					dayFragment.refersh();
	
				}
			});
	
			holder.Reject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SchedularAdapter schedularAdapter = new SchedularAdapter(context);
					schedularAdapter.open();
					// Rejecting writes status 5, which hides all buttons on the next refresh.
					schedularAdapter.UpdateStatus(5,
							schedularCL._SchedularID);
					schedularAdapter.close();
					dayFragment.refersh();
				}
			});
	
			holder.Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling first asks for confirmation; only the dialog's accept button
					// writes status 2, shows a snack bar and refreshes.
					final Dialog dialog = new Dialog(dayFragment.getActivity(), "",
							"Are you sure you want to Cancel an appointment?");
					dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SchedularAdapter schedularAdapter = new SchedularAdapter(
									context);
							schedularAdapter.open();
							schedularAdapter.UpdateStatus(2,
									schedularCL._SchedularID);
							schedularAdapter.close();
	
							SnackBar s = new SnackBar(
									dayFragment.getActivity(),
									"Appointment has been cancelled successfully.",
									"ok", new View.OnClickListener() {
	
										@Override
										public void onClick(View v) {
										}
									});
							s.show();
							dayFragment.refersh();
	
						}
					});
	
					dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					dialog.show();
	
				}
			});
	
			holder.Close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing follows the same confirm-then-write flow as Cancel but stores status
					// 3.
					final Dialog dialog = new Dialog(dayFragment.getActivity(), "",
							"Are you sure you want to close an appointment?");
					dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SchedularAdapter schedularAdapter = new SchedularAdapter(
									context);
							schedularAdapter.open();
							schedularAdapter.UpdateStatus(3,
									schedularCL._SchedularID);
							schedularAdapter.close();
							SnackBar s = new SnackBar(
									dayFragment.getActivity(),
									"Appointment has been closed successfully.",
									"ok", new View.OnClickListener() {
	
										@Override
										public void onClick(View v) {
										}
									});
							s.show();
							dayFragment.refersh();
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
			});
	
			return lView;
		}
	
		@Override
		public int getViewType() {
			// The type is this kind's ordinal in RowType, which the list uses to match recycled
			// views.
			return RowType.APPOINTMENTBYDAY_ROW.ordinal();
		}
	
		/**
		 * Caches the views found in item_appointment_day; the arguments must arrive in the order
		 * textAppointmenttime, textdateheader, Tvname, then the rest, matching the lookups in
		 * getView.
		 */
		private static class ViewHolder {
			final TextView textAppointmenttime;
			final TextView Tvname;
			final TextView tvDoctorName;
			final TextView checkuptypetv;
			final TextView contacttv;
			final TextView textdateheader;
			final ImageView btEventType_Y_R;
			final ButtonFlat Accept;
			final ButtonFlat Reject;
			final ButtonFlat Cancel;
			final ButtonFlat Close;
	
			public ViewHolder(TextView textAppointmenttime, TextView textdateheader,
					TextView Tvname, TextView tvDoctorName, TextView checkuptypetv,
					TextView contacttv, ImageView btEventType_Y_R,
					ButtonFlat Accept, ButtonFlat Reject, ButtonFlat Cancel,
					ButtonFlat Close) {
				super();
				this.textAppointmenttime = textAppointmenttime;
				this.textdateheader = textdateheader;
				this.Tvname = Tvname;
				this.tvDoctorName = tvDoctorName;
				this.checkuptypetv = checkuptypetv;
				this.contacttv = contacttv;
				this.btEventType_Y_R = btEventType_Y_R;
				this.Accept = Accept;
				this.Reject = Reject;
				this.Cancel = Cancel;
				this.Close = Close;
	
			}
	
		}
	}
