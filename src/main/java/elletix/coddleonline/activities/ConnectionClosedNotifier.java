/*
 * Shows a short "Connection Closed" toast using the owning VisitActivity's application context,
 * and is meant to be posted to the UI thread.
 */
package elletix.coddleonline.activities;

import android.widget.Toast;

class ConnectionClosedNotifier implements Runnable
{
	final VisitActivity owner;

	ConnectionClosedNotifier(VisitActivity activity)
	{
		owner = activity;
	}

	public void run()
	{
		Toast.makeText(owner.getApplicationContext(), "Connection Closed", Toast.LENGTH_SHORT).show();
	}
}
