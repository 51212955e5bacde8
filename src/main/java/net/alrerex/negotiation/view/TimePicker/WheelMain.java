package net.alrerex.negotiation.view.TimePicker;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import net.obdario.negotiation.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The date and time pickers of layout timepicker; the chosen time is kept on one side of now
 * (after it or before it).
 */
public class WheelMain {
	public int screenheight;
	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private final boolean after;

	WheelMain(View view, boolean hasSelectTime, boolean after) {
		this.after = after;
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
		timePicker.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
		if (after) {
			datePicker.setMinDate(System.currentTimeMillis() - 1000);
		} else {
			datePicker.setMaxDate(System.currentTimeMillis());
		}
	}

	/** Month from 0 as in Calendar. */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		datePicker.updateDate(year, month, day);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}

	/** "yyyy-MM-dd HH:mm"; now when the choice lies on the wrong side of now. */
	public String getTime() {
		Calendar c = Calendar.getInstance();
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());
		long now = System.currentTimeMillis();
		if (after ? c.getTimeInMillis() < now : c.getTimeInMillis() > now) {
			c.setTimeInMillis(now);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
	}
}
