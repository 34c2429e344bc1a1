/*
 * Rebuilds a ParcelableString from a safe-parcel: field 1 supplies the string and any other field
 * is skipped, so the result holds null when field 1 is absent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Raw Creator; newArray still creates ParcelableString[] so typed arrays work.
 */
public final class TokenCreator implements Parcelable.Creator {
  public final Object[] newArray(int size) {
    return new ParcelableString[size];
  }

  public final Object createFromParcel(Parcel parcel) {
    int size = SafeParcelReader.validateObjectHeader(parcel);
    String str = null;

    // size is the end offset of this object's data, so the loop reads field headers until the
    // position reaches it.
    while ( parcel.dataPosition() < size) {
      int readHeader = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(readHeader)) {
        case 1:
          str = SafeParcelReader.createString( parcel,  readHeader);
          break;
        default:
          SafeParcelReader.skipUnknownField( parcel,  readHeader);
          break;
      }
    }
    // Fails if reading did not stop exactly at the object's end.
    SafeParcelReader.ensureAtEnd( parcel,  size);
    return new ParcelableString(str);
  }
}
