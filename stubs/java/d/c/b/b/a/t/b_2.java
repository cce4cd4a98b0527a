// Stand-in for the Google Mobile Ads rewarded-ad listener type.
package d.c.b.b.a.t;

public interface b_2 {
}
