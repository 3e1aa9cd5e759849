// Stand-in for a billing library's purchase details; the stand-in library never makes one.
package c.c.a.a.a;

public class m_2 {
}
