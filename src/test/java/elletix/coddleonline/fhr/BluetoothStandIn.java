package elletix.coddleonline.fhr;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Test stand-in for the Bluetooth devices (the FHR monitor, the "Mytech" BP meter): one paired
 * device under Robolectric's Bluetooth shadows whose serial socket the test drives: send() puts
 * bytes on the socket's input as the device would, sent() reads what the app wrote to it.
 */
final class BluetoothStandIn {
    final BluetoothSocket socket;
    private final ShadowBluetoothSocket shadow;

    private BluetoothStandIn(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(device).setName(name);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The shadow hands out one socket for every device and knows no remote device; this one
        // knows its device (VisitActivity reads its name).
        socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
                ClassParameter.from(BluetoothDevice.class, device));
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", socket);
        shadow = Shadow.extract(socket);
    }

    static BluetoothStandIn pair(String name) {
        return new BluetoothStandIn(name);
    }

    /** Nothing paired. */
    static void unpair() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice>emptySet());
    }

    void send(int... bytes) throws IOException {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) bytes[i];
        OutputStream out = shadow.getInputStreamFeeder();
        out.write(b);
        out.flush();
    }

    /** Waits until the app has read everything sent. */
    void drained() throws Exception {
        InputStream in = socket.getInputStream();
        for (int i = 0; i < 200 && in.available() > 0; i++) Thread.sleep(10);
    }

    /** The device goes away: the app's next read sees the end of the stream. */
    void drop() throws IOException {
        shadow.getInputStreamFeeder().close();
    }

    String sent(int n) throws IOException {
        byte[] b = new byte[n];
        new java.io.DataInputStream(shadow.getOutputStreamSink()).readFully(b);
        return new String(b, "US-ASCII");
    }
}
