// Stand-in for the VPN SDK: the VPN service and its servers are not rebuilt. It keeps a plain
// in-memory connection to one of a few locations, on a server at this machine's loopback address;
// traffic is what the device counts since connecting. Callbacks arrive on the main looper.
package c.a.l;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import c.a.h.a.i.e;
import c.a.p.m.b_2;
import c.a.p.p.r;
import c.a.p.z.r2;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

public class j7 {
    public static final List<String> COUNTRIES = Arrays.asList("US", "DE", "JP");
    public static r2 state = r2.IDLE;
    // Traffic allowed per connection, in bytes; 0 means unlimited.
    public static long trafficLimit = 500L * 1024 * 1024;
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static long bytesAtConnect;

    public static void n(b_2<r2> callback) {
        main.post(() -> callback.b(state));
    }

    public static void countries(b_2<List<String>> callback) {
        main.post(() -> callback.b(COUNTRIES));
    }

    // Connects to the given location, or to the first one when none is given.
    public static void connect(String country, b_2<String> callback) {
        String location = country.isEmpty() ? COUNTRIES.get(0) : country;
        state = r2.CONNECTING_VPN;
        main.postDelayed(() -> {
            if (state != r2.CONNECTING_VPN) return;
            state = r2.CONNECTED;
            bytesAtConnect = deviceBytes();
            callback.b(location);
        }, 1000);
    }

    public static void disconnect(b_2<r2> callback) {
        state = r2.IDLE;
        main.post(() -> callback.b(state));
    }

    public static void remainingTraffic(b_2<e> callback) {
        main.post(() -> {
            if (state != r2.CONNECTED) callback.a(new r("Not connected"));
            else callback.b(new e(trafficLimit == 0, deviceBytes() - bytesAtConnect, trafficLimit));
        });
    }

    public static void serverIp(b_2<String> callback) {
        main.post(() -> {
            if (state != r2.CONNECTED) callback.a(new r("Not connected"));
            else callback.b(InetAddress.getLoopbackAddress().getHostAddress());
        });
    }

    private static long deviceBytes() {
        return TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
    }
}
