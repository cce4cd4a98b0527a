// Stand-in for a Firebase internal message sink.
package d.c.c.h.d;

public interface b_2 {
    void a(String message);
}
