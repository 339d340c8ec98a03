/*
 * Decides when to offer an update check and when to repeat a GPS-disabled warning, keeping each
 * next date as epoch milliseconds in string preferences through DisplayUtil. The update date is
 * pushed 45 days ahead, the GPS date one day ahead, and calls before a stored date are skipped.
 * The dialog helpers show alerts whose only OK button just closes them.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Date;

public abstract class UpdateHelper {

	private static final String TAG = "summitapp";
	
	/**
	 * Returns a Date 45 days in the future
	 * 
	 * @return date
	 */
	public static Date nextCheckDate(){
		Calendar cal = Calendar.getInstance();
		// Calendar rolls the added days into later months and years, so the result is 45 days
		// after now in the calendar's time zone.
		cal.add(Calendar.DAY_OF_MONTH, 45);
		return cal.getTime();
	}
	
	public static boolean shouldCheckForUpdates(Context context){	
		// A missing preference reads as "0"; a non-numeric stored string makes Long.valueOf throw
		// NumberFormatException.
		Long checkDateLong = Long.valueOf(DisplayUtil.getString(context, "pref_update_questiondate", "0"));
		
		Date checkDate = null;
		// Zero means no date is stored yet: this call only stores a date 45 days ahead and returns
		// false, so the first call never offers an update.
		if(checkDateLong == 0){
			checkDate = nextCheckDate();
			Log.d(TAG, "Check for new data on " + checkDate.toString());
			DisplayUtil.putString(context, "pref_update_questiondate", Long.toString(checkDate.getTime()));
		} else {
			// Example: a stored value of 1000 is one second after the epoch, long past, so the
			// result is true whenever the network is available.
			checkDate = new Date(checkDateLong);
			// check if now > checkDate
			if(new Date().getTime() > checkDate.getTime()){
				// check if network connection available!!
				if (SessionManager.isNetworkAvailable(context)){
					Log.d(TAG, "Check for updates now");
					return true;
				} else {
					Log.d(TAG, "Not connected to network. Do not display update question.");
				}
			} else {
				Log.d(TAG, "Check date for updates not reached yet (next check date " + checkDate.toString() + ")");
			}
		}

		return false;
	}
	
	public static void showMessage(Context context, String buttonText) {
		androidx.appcompat.app.AlertDialog.Builder builder =
				new androidx.appcompat.app.AlertDialog.Builder(context, ThemeIds.themeResId);
		androidx.appcompat.app.AlertDialog dialog = builder.create();

		dialog.setTitle(Strings.infoTitle);
		// The button text must not be null, since isEmpty is called on it; empty text leaves only
		// the title and OK button.
		if (buttonText.isEmpty() == false) {
			dialog.setMessage(buttonText);
		}

		dialog.setButton(
			DialogInterface.BUTTON_POSITIVE,
			context.getString(Strings.ok),
			new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog, int which) {
						// nothing
					}
				});

		// A BadTokenException from show is swallowed, so the method returns without a dialog
		// instead of throwing.
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {}
	}


	public static void showGpsError(Context context){
		
		boolean showErrorDialog = true;
		
		Long checkDateLong = Long.valueOf(DisplayUtil.getString(context, "pref_gpsdisabled_questiondate", "0"));
		
		// With the default 0 this is the epoch, but the zero check below keeps it from suppressing
		// the dialog.
		Date checkDate = new Date(checkDateLong);
		// skip while checkDate is not reached yet
		if(checkDateLong != 0 && new Date().getTime() <= checkDate.getTime()){
			showErrorDialog = false;
			Log.d(TAG, "gps error already displayed");
		}
		
		
		// The next date is stored before the dialog is shown, so calls within the next day are
		// skipped even if show fails silently.
		if(showErrorDialog){
			
			// Example: a call at noon stores noon the next day, and every call before then is
			// skipped.
			Calendar cal = Calendar.getInstance();
	    	cal.add(Calendar.DAY_OF_MONTH, 1);
	    	Date nextCheckDate = cal.getTime();
			DisplayUtil.putString(context, "pref_gpsdisabled_questiondate", Long.toString(nextCheckDate.getTime()));
					
			showMessage(context, context.getString(Strings.gpsDisabled));
			
			
			Log.d(TAG, "display gps error again " + nextCheckDate.toString());
		}
	}

	public static void showErrorDialog(Context context){
		androidx.appcompat.app.AlertDialog.Builder builder =
				new androidx.appcompat.app.AlertDialog.Builder(context, ThemeIds.themeResId);
		androidx.appcompat.app.AlertDialog dialog = builder.create();

		// Unlike showMessage, title and message here are fixed resource strings.
		dialog.setTitle(Strings.errorTitle);
		dialog.setMessage(context.getString(Strings.errorMessage));

		dialog.setButton(
			DialogInterface.BUTTON_POSITIVE,
			context.getString(Strings.ok),
			new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog, int which) {
						// nothing
					}
				});

		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {}
	}

	public static void scheduleNextCheck(MainActivity context){
		Date checkDate = null;
		checkDate = nextCheckDate();
		
		// save new date
		DisplayUtil.putString(context, "pref_update_questiondate", Long.toString(checkDate.getTime()));
		Log.d(TAG, "Set next check date " + checkDate.toString());
		
		// The new date is saved first, so shouldCheckForUpdates returns false until it passes,
		// whatever the migration does.
		context.runDataMigration(true);
	}
}
