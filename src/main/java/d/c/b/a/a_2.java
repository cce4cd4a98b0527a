/*
 * Value type for a named encoding that rejects a null name. Two instances are equal when their
 * names match, and toString wraps the name.
 */
package d.c.b.a;

import app.util.Helpers;

public final class a_2 {

    public final String a;

    public a_2(String str) {
        if (str == null) {
            throw new NullPointerException("name is null");
        }
        this.a = str;
    }

    @Override
    public String toString() {
        // For the name "x", this yields Encoding{name="x"}.
        return Helpers.appendAll(Helpers.newBuilder("Encoding{name=\""), a, "\"}");
    }

    @Override
    public int hashCode() {
        // Derived only from the name, so equal names give equal hashes, as equals requires.
        return this.a.hashCode() ^ 1000003;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof a_2)) {
            return false;
        }
        return this.a.equals(((a_2) obj).a);
    }
}
