/*
 * Share content that carries a ShareOpenGraphAction and a label through Android parcels. The
 * parcel constructor reads the base content, then the action, then the label. writeToParcel writes
 * them in the same order, and both sides must stay in that order for parcels to round-trip.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareOpenGraphAction;

public final class SettingsRecord extends ShareContent<SettingsRecord, ShareContent.Builder> {
   public static final Parcelable.Creator<SettingsRecord> CREATOR = new Parcelable.Creator<SettingsRecord>() {
      @Override
      public SettingsRecord createFromParcel(Parcel parcel) {
         return new SettingsRecord(parcel);
      }

      @Override
      public SettingsRecord[] newArray(int size) {
         return new SettingsRecord[size];
      }
   };
   public final String label;
   public final ShareOpenGraphAction settings;

   public SettingsRecord(Parcel parcel) {
      super(parcel);
      // The parcelled action is rebuilt through its builder rather than kept as read.
      this.settings = new ShareOpenGraphAction.Builder().readFrom((ShareOpenGraphAction) parcel.readParcelable(ShareOpenGraphAction.class.getClassLoader())).build();
      this.label = parcel.readString();
   }

   public ShareOpenGraphAction getSettings() {
      return this.settings;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      super.writeToParcel(parcel, flags);
      parcel.writeParcelable(this.settings, 0);
      parcel.writeString(this.label);
   }

   @Override
   public int describeContents() {
      // Returns 0, declaring that the contents carry no file descriptors.
      return 0;
   }
}
