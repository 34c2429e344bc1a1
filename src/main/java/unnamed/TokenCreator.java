package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Raw Creator; newArray still creates Token[] so typed arrays work.
 */
public final class TokenCreator implements Parcelable.Creator {
  public final Object[] newArray(int size) {
    return new Token[size];
  }

  public final Object createFromParcel(Parcel parcel) {
    int size = SafeParcelReader.B(parcel);
    String str = null;

    // Loops until the parcel position reaches size. Only field 1 sets str, and every other field
    // takes the default branch.
    while ( parcel.dataPosition() < size) {
      int readHeader = SafeParcelReader.t(parcel);
      switch (SafeParcelReader.l(readHeader)) {
        case 1:
          str = SafeParcelReader.f( parcel,  readHeader);
          break;
        default:
          SafeParcelReader.A( parcel,  readHeader);
          break;
      }
    }
    SafeParcelReader.k( parcel,  size);
    // str stays null when field 1 is absent.
    return new Token(str);
  }
}
