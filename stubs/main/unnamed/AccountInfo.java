/*
 * Stand-in for the Firebase Auth SafeParcelable (not served) that AccountInfoCreator2 reads: strings under ids 2,
 * 3 and 5, longs under ids 4 and 6, in the order of its constructor. PhoneTokenCallback makes one from an id
 * token, a refresh token, an expiry and the token type, with no id 6. It keeps what it is given and writes it
 * under those ids. The copies hand getUser() and getAccountId() on as the token of the signed-in user's next
 * request; the only token the copies name is the id token, so both give it, as getIdToken() does.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AccountInfo extends AbstractSafeParcelable {

    public final String idToken;
    public final String refreshToken;
    public final Long expiresIn;
    public final String tokenType;
    public final Long longField6;

    public AccountInfo(String idToken, String refreshToken, Long expiresIn, String tokenType, Long longField6) {
        this.idToken = idToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.tokenType = tokenType;
        this.longField6 = longField6;
    }

    public AccountInfo(String idToken, String refreshToken, Long expiresIn, String tokenType) {
        this(idToken, refreshToken, expiresIn, tokenType, null);
    }

    public String getIdToken() {
        return idToken;
    }

    public String getUser() {
        return idToken;
    }

    public String getAccountId() {
        return idToken;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, idToken, false);
        SafeParcelWriter.writeString(parcel, 3, refreshToken, false);
        SafeParcelWriter.writeLongObject(parcel, 4, expiresIn, false);
        SafeParcelWriter.writeString(parcel, 5, tokenType, false);
        SafeParcelWriter.writeLongObject(parcel, 6, longField6, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
