/*
 * Builds a CredentialInfo from a safe-parcel object made of up to three string fields with ids 1,
 * 2 and 3. Fields are accepted in any order. Unknown ids are skipped, and any of the three that is
 * absent is passed to the constructor as null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TripleStringCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Despite its name, the returned value marks where the object ends. The loop reads field
    // headers until the parcel position reaches it.
    int parcelableStart = SafeParcelReader.validateObjectHeader(parcel);
    String id = null;
    String provider = null;
    String code = null;

    while (parcel.dataPosition() < parcelableStart) {
      int parameter = SafeParcelReader.readHeader(parcel);

      // The field id is taken from the header, and the same header is passed on so the reader
      // knows the field's size.
      switch (SafeParcelReader.getFieldId(parameter)) {
        case 1:
          id = SafeParcelReader.createString(parcel, parameter);
          break;
        case 2:
          provider = SafeParcelReader.createString(parcel, parameter);
          break;
        case 3:
          code = SafeParcelReader.createString(parcel, parameter);
          break;
        default:
          // Skipping unknown ids lets data that holds extra fields still be read.
          SafeParcelReader.skipUnknownField(parcel, parameter);
      }
    }

    // Fails if the reading did not stop exactly at the end of the object.
    SafeParcelReader.ensureAtEnd(parcel, parcelableStart);
    return new CredentialInfo(id, provider, code);
  }

  @Override
  public final Object[] newArray(int i) { return new CredentialInfo[i]; }
}
