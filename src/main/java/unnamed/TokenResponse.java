/*
 * Holds the result of a token request: an id token, a refresh token, an expiresIn count and a
 * new-user flag. parse fills these four fields from JSON text, and CREATOR fills them from a
 * Parcel. writeToParcel writes them out under field ids 2 to 5, and CREATOR reads back the same
 * ids. The two sides must keep those ids in step, or a parcelled response comes back with fields
 * missing.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth_api.zzpz;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenResponse extends AbstractSafeParcelable implements ParsableResponse {
    public static final String TAG = TokenResponse.class.getSimpleName();
    public String idToken;
    public String refreshToken;
    public long expiresIn;
    public boolean newUser;

    public TokenResponse() {}

    @Override
    public final ParsableResponse parse(String json) throws zzpz {
        try {
            JSONObject object = new JSONObject(json);
            // Missing keys leave null strings, an expiresIn of 0 and a newUser of false; the JSON
            // key isNewUser differs from the field name.
            this.idToken = StringUtils.sanitize(object.optString("idToken", null));
            this.refreshToken = StringUtils.sanitize(object.optString("refreshToken", null));
            this.expiresIn = object.optLong("expiresIn", 0L);
            this.newUser = object.optBoolean("isNewUser", false);
            // Returns itself so that a fresh instance can be parsed and used in one expression.
            return this;
        } catch (JSONException | NullPointerException e) {
            throw ErrorFactory.create(e, TAG, json);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // finishObjectHeader needs this start to record the object's total length, which
        // createFromParcel later uses as its end.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null token is left out of the parcel; the reader then keeps the
        // null set by the no-argument constructor.
        SafeParcelWriter.writeString(parcel, 2, this.idToken, false);
        SafeParcelWriter.writeString(parcel, 3, this.refreshToken, false);
        SafeParcelWriter.writeLong(parcel, 4, this.expiresIn);
        SafeParcelWriter.writeBoolean(parcel, 5, this.newUser);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    public TokenResponse(String idToken, String refreshToken, long expiresIn, boolean newUser) {
        this.idToken = idToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.newUser = newUser;
    }

    public final long getExpiresIn() {
        return this.expiresIn;
    }

    public final String getIdToken() {
        return this.idToken;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    public final boolean isNewUser() {
        return this.newUser;
    }

    public static final Parcelable.Creator<TokenResponse> CREATOR = new Parcelable.Creator<TokenResponse>() {
        @Override
        public TokenResponse createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            TokenResponse response = new TokenResponse();
            // Reads back the fields that writeToParcel writes; unknown ids are skipped.
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 2:
                        response.idToken = SafeParcelReader.createString(parcel, header);
                        break;
                    case 3:
                        response.refreshToken = SafeParcelReader.createString(parcel, header);
                        break;
                    case 4:
                        response.expiresIn = SafeParcelReader.readLong(parcel, header);
                        break;
                    case 5:
                        response.newUser = SafeParcelReader.readBoolean(parcel, header);
                        break;
                    default:
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
            }
            // Fails unless reading stopped exactly at the length recorded in the header.
            SafeParcelReader.ensureAtEnd(parcel, end);
            return response;
        }

        @Override
        public TokenResponse[] newArray(int size) {
            return new TokenResponse[size];
        }
    };
}
