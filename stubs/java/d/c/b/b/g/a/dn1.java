// Stand-in for a Google Mobile Ads internal entry type, only passed around.
package d.c.b.b.g.a;

public class dn1 {
}
