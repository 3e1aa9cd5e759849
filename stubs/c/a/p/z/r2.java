// Stand-in for the VPN SDK's connection state.
package c.a.p.z;

public enum r2 {
    IDLE, CONNECTING_PERMISSIONS, CONNECTING_VPN, CONNECTING_CREDENTIALS, PAUSED, CONNECTED
}
