/*
 * VisitActivity's reader posts this to the UI thread when a read from the Bluetooth stream throws;
 * it shows a short "Connection Closed" toast.
 */
package elletix.coddleonline.activities;

import android.widget.Toast;

class ConnectionClosedRunnable implements Runnable
{
	final VisitActivity owner;

	ConnectionClosedRunnable(VisitActivity activity)
	{
		owner = activity;
	}

	public void run()
	{
		Toast.makeText(owner.getApplicationContext(), "Connection Closed", Toast.LENGTH_SHORT).show();
	}
}
