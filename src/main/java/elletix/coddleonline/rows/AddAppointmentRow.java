/*
 * Builds the list row that holds one appointment time slot and an add button, as one kind of Row.
 * The constructor stores the start and end strings. getView inflates item_add_appointment or
 * reuses a recycled view and shows the start time. getViewType tells a multi-type list which row
 * kind this is.
 */
package elletix.coddleonline.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import elletix.coddleonline.R;

public class AddAppointmentRow implements Row {

	private final LayoutInflater inflater;
	public final Context context;

	String appointmenttime;
	String endtime;

	public AddAppointmentRow(LayoutInflater inflater, Context context,
			String appointmenttime, String endtime) {

		this.inflater = inflater;
		this.context = context;
		this.appointmenttime = appointmenttime;
		this.endtime = endtime;

	}

	/**
	 * Returns the start time string exactly as passed to the constructor.
	 */
	public String GetappointmentTime() {
		SimpleDateFormat localDateFormat = new SimpleDateFormat("HH:mm",
				Locale.getDefault());
		return appointmenttime;
	}

	public String GetappointmentEndTime() {
		SimpleDateFormat localDateFormat = new SimpleDateFormat("HH:mm",
				Locale.getDefault());
		return endtime;
	}

	@Override
	public View getView(View convertView) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.item_add_appointment, null);
			// The holder is kept as the tag so a reused row skips the lookups
			holder = new ViewHolder(
					(TextView) view.findViewById(R.id.textAppointmenttime),
					(ImageView) view.findViewById(R.id.btEventType_Y_R),
					(ImageView) view
							.findViewById(R.id.imageViewAddAppointment));

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the start time is written into the row; the end time is kept for
		// GetappointmentEndTime.
		holder.textAppointmenttime.setText(appointmenttime);

		holder.imageViewAddAppointment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return view;
	}

	@Override
	public int getViewType() {
		// The type is this kind's ordinal in RowType, so reordering that enum changes the number
		// every row kind reports.
		return RowType.ADDAPPOINTMENT_ROW.ordinal();
	}

	private static class ViewHolder {
		final TextView textAppointmenttime;
		final ImageView btEventType_Y_R;
		final ImageView imageViewAddAppointment;

		public ViewHolder(TextView textAppointmenttime,
				ImageView btEventType_Y_R, ImageView imageViewAddAppointment) {
			super();
			this.textAppointmenttime = textAppointmenttime;
			this.btEventType_Y_R = btEventType_Y_R;
			this.imageViewAddAppointment = imageViewAddAppointment;

		}

	}
}
