package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields are read only while the position is before the end offset returned here.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field id that never appears keeps its default: -1 for the long, 0 for the int and null
        // for the string.
        long longField = -1;
        int intField = 0;
        String stringField = null;
        // Fields may arrive in any order. A repeated id overwrites the earlier value, and ids
        // other than 1 to 3 are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        longField = SafeParcelReader.readLong(parcel, header);
                    }
                } else {
                    intField = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                stringField = SafeParcelReader.createString(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Feature(stringField, intField, longField);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Feature[i];
    }
}
