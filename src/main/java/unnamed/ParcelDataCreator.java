package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields are read only while the position is before the end offset returned here.
        int end = ParcelReader.validateObjectHeader(parcel);
        // A field id that never appears keeps its default: -1 for the long, 0 for the int and null
        // for the string.
        long longField = -1;
        int intField = 0;
        String stringField = null;
        // Fields may arrive in any order. A repeated id overwrites the earlier value, and ids
        // other than 1 to 3 are skipped.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        ParcelReader.skipUnknownField(parcel, header);
                    } else {
                        longField = ParcelReader.readLong(parcel, header);
                    }
                } else {
                    intField = ParcelReader.readInt(parcel, header);
                }
            } else {
                stringField = ParcelReader.createString(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new FeatureDescriptor(stringField, intField, longField);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FeatureDescriptor[i];
    }
}
