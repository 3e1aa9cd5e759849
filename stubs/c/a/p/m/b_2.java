// Stand-in for the VPN SDK's callback: b(T) on success, a(r) on failure.
package c.a.p.m;

public interface b_2<T> {
    void b(T result);

    void a(c.a.p.p.r error);
}
