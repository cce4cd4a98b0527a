// Stand-in for the Google Mobile Ads listener told when an ad's metadata changes.
package d.c.b.b.a.t;

public abstract class a_2 {
    public abstract void a();
}
