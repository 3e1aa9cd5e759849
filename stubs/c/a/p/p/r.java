// Stand-in for the VPN SDK's exception.
package c.a.p.p;

public class r extends Exception {
    public r(String message) {
        super(message);
    }
}
