/*
 * Describes another user's public profile for display and can travel between Android components as
 * a Parcelable. The main constructor derives age from the birth date and a flag address from the
 * country code, and it copies the locale codes into a list. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import live.vego.me.App;

import org.json.JSONArray;

public class UserProfile implements Parcelable {
    public int userId;
    public String fullname;
    public int age;
    public String profileImage;
    public String status;
    public String countryCode;
    public String countryFlag;
    public ArrayList<String> gallery = new ArrayList<>();
    public ArrayList<String> languages = new ArrayList<>();
    public int callPrice;
    public boolean isOffline = false;
    public boolean verified;

    public UserProfile(int userId,
                       String fullname,
                       String birthDate,
                       String profileImage,
                       String status,
                       String countryCode,
                       int callPrice,
                       JSONArray locales,
                       ArrayList<String> gallery) {
        this.userId = userId;
        this.fullname = fullname;
        // A null, empty or "null" birth date leaves age at 0.
        if (birthDate != null && !birthDate.isEmpty() && !birthDate.equals("null")) {
            this.age = Profile.calculateAge(birthDate);
        }
        this.profileImage = profileImage;
        this.status = status;
        // countryCode must be non-null; it is stored lowercased, but the flag address is built
        // from the value as passed.
        this.countryCode = countryCode.toLowerCase();
        this.callPrice = callPrice;
        this.countryFlag = App.getFlagUrl(countryCode);
        // locales must be non-null; an empty array gives the single language "en".
        if (locales.length() > 0) {
            for (int i = 0; i < locales.length(); i++) {
                this.languages.add(locales.optString(i));
            }
        } else {
            this.languages.add("en");
        }
        // Replaces the list initialised above, so gallery may end up null if null is passed.
        this.gallery = gallery;
    }

    public static final Parcelable.Creator<UserProfile> CREATOR
            = new Parcelable.Creator<UserProfile>() {
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written in the order the Parcel constructor reads them, with booleans stored
        // as integers 1 or 0.
        parcel.writeInt(this.userId);
        parcel.writeString(this.fullname);
        parcel.writeInt(this.age);
        parcel.writeString(this.profileImage);
        parcel.writeString(this.status);
        parcel.writeString(this.countryCode);
        parcel.writeString(this.countryFlag);
        parcel.writeList(this.gallery);
        parcel.writeList(this.languages);
        parcel.writeInt(this.callPrice);
        parcel.writeInt(this.isOffline ? 1 : 0);
        parcel.writeInt(this.verified ? 1 : 0);
    }

    public UserProfile(Parcel in) {
        this.userId = in.readInt();
        this.fullname = in.readString();
        this.age = in.readInt();
        this.profileImage = in.readString();
        this.status = in.readString();
        this.countryCode = in.readString();
        this.countryFlag = in.readString();
        // A null class loader suffices here because both lists were written holding String values,
        // which the default loader can rebuild.
        this.gallery = in.readArrayList(null);
        this.languages = in.readArrayList(null);
        this.callPrice = in.readInt();
        this.isOffline = in.readInt() != 0;
        this.verified = in.readInt() != 0;
    }
}
