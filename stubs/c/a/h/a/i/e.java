// Stand-in for the VPN SDK's remaining traffic: e() unlimited, d() used bytes, a() limit bytes.
package c.a.h.a.i;

public class e {
    private final boolean unlimited;
    private final long used, limit;

    public e(boolean unlimited, long used, long limit) {
        this.unlimited = unlimited;
        this.used = used;
        this.limit = limit;
    }

    public boolean e() {
        return unlimited;
    }

    public long d() {
        return used;
    }

    public long a() {
        return limit;
    }
}
