/*
 * Lists the paired Bluetooth devices, then opens an RFCOMM socket on a background thread to the
 * one tapped. A successful socket goes into a static field that outlives the activity, and the
 * activity finishes with RESULT_OK. A failed attempt closes the half-made socket, clears the field
 * and finishes with RESULT_CANCELED. The connecting flag stops a second tap from starting another
 * attempt while one is running.
 */
package elletix.coddleonline.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.UUID;

import elletix.coddleonline.R;

/**
 * Lists the paired Bluetooth devices. The device tapped is connected as a serial port and its
 * socket kept for the caller, which started this screen for a result and reads getSocket() after
 * it. Leaving without a connection leaves getSocket() null.
 */
public class BTWrapperActivity extends AppCompatActivity {
    /**
     * The service record UUID that createRfcommSocketToServiceRecord looks up on the remote
     * device.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Static so the caller can still read it after this activity has finished.
     */
    private static BluetoothSocket socket;
    /**
     * Filled in the same order as the list rows, so a row's position indexes its device directly.
     */
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Set once and never cleared, because the activity finishes after any attempt, so each visit
     * makes at most one attempt.
     */
    private boolean connecting;

    public static BluetoothSocket getSocket() {
        return socket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_devices);
        // Without this reset, a socket from an earlier visit would still be handed back after this
        // visit is left with the back button.
        socket = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter is null on hardware without Bluetooth; the list then stays empty and
        // the btNoDevice view shows instead.
        if (adapter != null && adapter.getBondedDevices() != null) devices.addAll(adapter.getBondedDevices());
        ArrayList<String> names = new ArrayList<>();
        // Each row shows two lines: the device name, then its hardware address.
        for (BluetoothDevice d : devices) names.add(d.getName() + "\n" + d.getAddress());
        ListView list = (ListView) findViewById(R.id.btDeviceList);
        list.setEmptyView(findViewById(R.id.btNoDevice));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connect(devices.get(position));
            }
        });
    }

    /** Connects off the UI thread (a connect can block for seconds), then returns to the caller. */
    private void connect(final BluetoothDevice device) {
        // Ignores taps while a connect is already under way.
        if (connecting) return;
        connecting = true;
        ((TextView) findViewById(R.id.btStatus)).setText(getString(R.string.bt_connecting, device.getName()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                    // Blocks until the link is up or throws, which is why this runs on its own
                    // thread.
                    s.connect();
                    socket = s;
                } catch (Exception e) {
                    // s is null only when creating the socket threw; otherwise the unconnected
                    // socket is closed so it is not left open.
                    if (s != null) {
                        try {
                            s.close();
                        } catch (Exception ignored) {
                        }
                    }
                    socket = null;
                }
                // setResult and finish run back on the UI thread; RESULT_OK is chosen only when
                // the try block stored a socket.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(socket != null ? RESULT_OK : RESULT_CANCELED);
                        finish();
                    }
                });
            }
        }).start();
    }
}
