/*
 * Tests four data rules. FeatureCreator reads a Feature from a SafeParcel-format parcel by field
 * id, skipping ids it does not know and keeping defaults for missing fields. CryptoUtils
 * encryption differs between calls, and only the right key recovers the text.
 * TrafficStats.Counters formats byte counts with one decimal in binary or decimal units.
 * RadixEncoder writes a number's digits as the given symbols.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private static Feature read(Parcel parcel) {
        // Writing leaves the position at the end, so the parcel is rewound before the creator
        // reads from it.
        parcel.setDataPosition(0);
        return new FeatureCreator().createFromParcel(parcel);
    }

    @Test
    public void featureIsReadFromItsFieldsSkippingUnknownOnesAndKeepingDefaults() {
        Parcel parcel = Parcel.obtain();
        // finishObjectHeader later fills in the object's size, which tells the reader where the
        // object ends.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Field id 7 is not one of the Feature fields, and the fields are written out of id order,
        // so the creator has to skip by size and match by id.
        SafeParcelWriter.writeString(parcel, 7, "unknown", false);
        SafeParcelWriter.writeInt(parcel, 2, 5);
        SafeParcelWriter.writeString(parcel, 1, "maps", false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        Feature feature = read(parcel);
        assertEquals("maps", feature.getName());
        // The long field kept its default, -1, so the int field is the version.
        assertEquals(5, feature.getVersion());

        parcel = Parcel.obtain();
        header = SafeParcelWriter.beginObjectHeader(parcel);
        // Only field 3, the long version, is written here: the name stays null and 9 is reported
        // as the version.
        SafeParcelWriter.writeLong(parcel, 3, 9L);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        feature = read(parcel);
        assertNull(feature.getName());
        assertEquals(9L, feature.getVersion());
    }

    @Test
    public void cryptoRoundTripsWithItsKeyOnly() throws Exception {
        String secret = CryptoUtils.encrypt(ConfigStore.KEY, "password");
        // Encrypting the same text twice gives different output, yet both outputs decrypt.
        assertNotEquals(secret, CryptoUtils.encrypt(ConfigStore.KEY, "password"));
        assertEquals("password", CryptoUtils.decrypt(ConfigStore.KEY, secret));
        String other;
        // A wrong key may either throw or return other text; null stands for the throw, and both
        // cases pass.
        try {
            other = CryptoUtils.decrypt("another key", secret);
        } catch (java.security.GeneralSecurityException e) {
            other = null;
        }
        assertNotEquals("password", other);
    }

    @Test
    public void sizesAreShortAndHumanReadable() {
        // The second argument of format picks the units: false divides by 1024 and writes "KB"
        // (1536 gives 1.5 KB), true divides by 1000 and writes "kB" (1500 gives 1.5 kB); 1023
        // stays in bytes.
        TrafficStats.Counters counters = TrafficStats.current().refresh();
        assertEquals("0 B", counters.format(0, false));
        assertEquals("1023 B", counters.format(1023, false));
        assertEquals("1.5 KB", counters.format(1536, false));
        assertEquals("1.5 kB", counters.format(1500, true));
        assertEquals("5.0 MB", counters.format(5L * 1024 * 1024, false));
    }

    @Test
    public void radixEncoderWritesDigitsAsSymbols() {
        // 5 in base 2 gives the symbols "1", "0", "1"; zero gives the first symbol alone, not an
        // empty string.
        assertEquals("101", RadixEncoder.encode(5, new String[]{"0", "1"}));
        assertEquals("0", RadixEncoder.encode(0, new String[]{"0", "1"}));
        assertEquals("", BitStringEncoder.encode(2764011229214925464L));
    }
}
