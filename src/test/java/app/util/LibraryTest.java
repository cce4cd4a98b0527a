/*
 * Checks a set of small library helpers under Robolectric. Each test builds its own inputs, calls
 * a helper directly, and then asserts on one of three things: the value returned, the caller's
 * object that was passed in, or a side channel such as the log or the parcel pool.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.AbstractAdViewAdapter;

import d.c.a.d.h_2;
import d.c.a.d.i_2;
import d.c.b.a.a_2;
import d.c.b.b.g.a.dn1;
import d.c.b.b.g.a.j42;
import d.c.b.b.g.a.jf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void encodingIsNamedValue() {
        // assertThrows returns the thrown exception, so its message can be checked in the same
        // expression; the expected text is "name is null".
        assertEquals("name is null", assertThrows(NullPointerException.class, () -> new a_2(null)).getMessage());
        assertEquals("Encoding{name=\"utf-8\"}", new a_2("utf-8").toString());
        // Two separately built instances with the same name must be equal and hash alike, while a
        // different name, or a plain String with the same text, must not be equal.
        assertEquals(new a_2("utf-8"), new a_2("utf-8"));
        assertEquals(new a_2("utf-8").hashCode(), new a_2("utf-8").hashCode());
        assertNotEquals(new a_2("utf-8"), new a_2("ascii"));
        assertNotEquals(new a_2("utf-8"), "utf-8");
    }

    @Test
    public void adMetadataIsForwardedToListener() {
        Bundle metadata = new Bundle();
        metadata.putString("campaign", "diwali");
        List<Bundle> received = new ArrayList<>();
        AbstractAdViewAdapter adapter = new AbstractAdViewAdapter() {
        };
        // Builds the chain the adapter is read through: interstitial, then its field a, then that
        // field's supplier e, which returns the metadata bundle. The listener's a records every
        // bundle it is handed.
        adapter.interstitial = new AbstractAdViewAdapter.Interstitial();
        adapter.interstitial.a = new j42();
        adapter.interstitial.a.e = () -> metadata;
        jf listener = new jf();
        listener.a = received::add;
        adapter.rewardedListener = listener;

        // Four calls cover the cases: with a supplier the very same Bundle arrives; with e null an
        // empty Bundle arrives; with no listener, or with no interstitial, nothing arrives, which
        // is why the count stays at 2.
        new i_2(adapter).a();
        assertSame(metadata, received.get(0));
        adapter.interstitial.a.e = null;
        new i_2(adapter).a();
        assertTrue(received.get(1).isEmpty());
        adapter.rewardedListener = null;
        new i_2(adapter).a();
        adapter.rewardedListener = listener;
        adapter.interstitial = null;
        new i_2(adapter).a();
        assertEquals(2, received.size());
        assertSame(adapter, new h_2(adapter).a);
    }

    @Test
    public void numberAndTextHelpers() {
        assertEquals(11, Helpers.scaleAndOffset(7, 3, 2, 1));
        // A null text is accepted rather than throwing, and with an extra of 2 the result is 6.
        assertEquals(6, Helpers.lengthPlus(null, 2));
        // A negative capacity is expected to surface as NegativeArraySizeException rather than be
        // clamped.
        assertThrows(NegativeArraySizeException.class, () -> Helpers.concatWithCapacity(-1, "Row ", 1));
        // Even though "lost" is passed, the resulting exception's message is expected to be null.
        assertNull(Helpers.newRemoteException("lost", new IllegalStateException()).getMessage());
        StringBuilder sent = new StringBuilder();
        Helpers.sendMessage("Number ", "7", sent::append);
        assertEquals("Number 7", sent.toString());
    }

    @Test
    public void checkAndPutLeavesMapUnchangedWhenCheckFails() {
        Map<String, dn1> map = new LinkedHashMap<>();
        dn1 entry = new dn1();
        // A null value fails with the label "value" as its message, and a null item fails as well.
        // Neither failure may leave an entry behind, which the isEmpty check confirms before the
        // successful put.
        assertEquals("value", assertThrows(NullPointerException.class,
                () -> Helpers.checkAndPut(null, "value", entry, "item", (LinkedHashMap) map, "key", entry)).getMessage());
        assertThrows(NullPointerException.class, () -> Helpers.checkAndPut("v", "value", null, "item", (LinkedHashMap) map, "key", entry));
        assertTrue(map.isEmpty());
        Helpers.checkAndPut("v", "value", entry, "item", (LinkedHashMap) map, "key", entry);
        assertEquals(Map.of("key", entry), map);
    }

    @Test
    public void buildersChangeCallersBuilder() {
        // The RecyclerView is detached, with no adapter or layout manager set, hence both "null"
        // parts of the expected label.
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        StringBuilder label = new StringBuilder("Crash:");
        String expected = "Crash: " + list + ", adapter:null, layout:null, context:" + context;
        // The helper both returns the label and writes it into the caller's StringBuilder, so the
        // second assertion reads the same text back through the builder.
        assertEquals(expected, Helpers.appendExceptionLabel(list, label));
        assertEquals(expected, label.toString());

        Fragment fragment = new Fragment();
        StringBuilder log = new StringBuilder("Added ");
        Helpers.logFragment(log, fragment, "Housie");
        assertEquals("Added " + fragment, log.toString());
        // Besides appending the fragment to the builder, the helper logs the builder's full text
        // under the given tag, which ShadowLog captured.
        assertEquals(log.toString(), ShadowLog.getLogsForTag("Housie").get(0).msg);
    }

    @Test
    public void readAdServiceRecyclesParcel() {
        Binder binder = new Binder();
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(binder);
        // Rewinding to position 0 lets the helper read the binder back as the first value.
        parcel.setDataPosition(0);
        assertSame(binder, Helpers.readAdService(parcel).asBinder());
        // Getting the same instance from the next obtain shows the helper returned the parcel to
        // the pool after reading it.
        assertSame(parcel, Parcel.obtain());
    }
}
