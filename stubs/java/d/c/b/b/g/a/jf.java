// Stand-in for the Google Mobile Ads rewarded-ad listener wrapper: a receives the metadata.
package d.c.b.b.g.a;

import android.os.Bundle;
import android.os.RemoteException;

public class jf {
    public MetadataListener a;

    public interface MetadataListener {
        void e(Bundle metadata) throws RemoteException;
    }
}
