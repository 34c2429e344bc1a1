/*
 * Holds two strings and writes them as a safe-parcel object with field ids 1 and 2. Its Parcelable
 * creator is a StringPairCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringPairParcelable extends AbstractSafeParcelable {
   public static final Parcelable.Creator<StringPairParcelable> CREATOR = new StringPairCreator();
   public final String firstValue;
   public final String secondValue;

   public StringPairParcelable(String firstValue, String secondValue) {
      this.firstValue = firstValue;
      this.secondValue = secondValue;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      // The header is opened first and then closed with its start position, so the object's length
      // is recorded. A reader must match fields by these ids.
      int iBegin = SafeParcelWriter.beginObjectHeader(out);
      // With the last argument false, a null value writes no field at all, so a reader keeps its
      // default for that id.
      SafeParcelWriter.writeString(out, 1, this.firstValue, false);
      SafeParcelWriter.writeString(out, 2, this.secondValue, false);
      SafeParcelWriter.finishObjectHeader(out, iBegin);
   }

   public final String getFirstValue() {
      return this.firstValue;
   }

   public final String getSecondValue() {
      return this.secondValue;
   }
}
