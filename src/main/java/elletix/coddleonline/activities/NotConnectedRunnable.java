/*
 * Posted to the UI thread when the socket's input stream cannot be opened; it toasts "Error: Not
 * Connected" and clears VisitActivity's shared socket.
 */
package elletix.coddleonline.activities;

import android.widget.Toast;

class NotConnectedRunnable implements Runnable
{
	final VisitActivity owner;

	NotConnectedRunnable(VisitActivity activity)
	{
		owner = activity;
	}

	public void run()
	{
		Toast.makeText(owner.getApplicationContext(), "Error: Not Connected", Toast.LENGTH_SHORT).show();
		VisitActivity.mbtSocket = null;
	}
}
