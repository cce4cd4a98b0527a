// Stand-in for the Google Mobile Ads forwarding callbacks: e, when set, gives the ad's metadata.
package d.c.b.b.g.a;

import android.os.Bundle;
import android.os.RemoteException;

public class j42 {
    public MetadataSource e;

    public interface MetadataSource {
        Bundle y() throws RemoteException;
    }
}
