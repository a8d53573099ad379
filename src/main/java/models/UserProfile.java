package models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import live.vego.me.App;

import org.json.JSONArray;

/**
 * Parcelable profile of another user; field write order in writeToParcel must match the read order
 * in the Parcel constructor.
 */
public class UserProfile implements Parcelable {
    public int userId;
    public String fullname;
    public int age;
    public String profileImage;
    public String gender;
    public String countryCode;
    public String countryName;
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<String> languages = new ArrayList<>();
    public int rate;
    public boolean isPremium = false;
    public boolean verified;

    public UserProfile(int userId,
                       String fullname,
                       String birthDate,
                       String profileImage,
                       String gender,
                       String countryCode,
                       int rate,
                       JSONArray locales,
                       ArrayList<String> tags) {
        this.userId = userId;
        this.fullname = fullname;
        // The server may send the literal string "null"; in that case, or when empty, age stays 0.
        if (birthDate != null && !birthDate.isEmpty() && !birthDate.equals("null")) {
            this.age = Profile.calculateAge(birthDate);
        }
        this.profileImage = profileImage;
        this.gender = gender;
        // countryCode must be non-null or this throws NullPointerException; locales must also be
        // non-null.
        this.countryCode = countryCode.toLowerCase();
        this.rate = rate;
        // The flag lookup receives the original-case code, not the lowercased one.
        this.countryName = App.getFlagUrl(countryCode);
        if (locales.length() > 0) {
            for (int i = 0; i < locales.length(); i++) {
                this.languages.add(locales.optString(i));
            }
        } else {
            // An empty locales array defaults languages to a single "en".
            this.languages.add("en");
        }
        // Replaces the list initialised above, so tags may end up null if null is passed.
        this.tags = tags;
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
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.userId);
        parcel.writeString(this.fullname);
        parcel.writeInt(this.age);
        parcel.writeString(this.profileImage);
        parcel.writeString(this.gender);
        parcel.writeString(this.countryCode);
        parcel.writeString(this.countryName);
        parcel.writeList(this.tags);
        parcel.writeList(this.languages);
        parcel.writeInt(this.rate);
        parcel.writeInt(this.isPremium ? 1 : 0);
        parcel.writeInt(this.verified ? 1 : 0);
    }

    public UserProfile(Parcel in) {
        this.userId = in.readInt();
        this.fullname = in.readString();
        this.age = in.readInt();
        this.profileImage = in.readString();
        this.gender = in.readString();
        this.countryCode = in.readString();
        this.countryName = in.readString();
        // Null class loader means the lists should hold only platform types such as String.
        this.tags = in.readArrayList(null);
        this.languages = in.readArrayList(null);
        this.rate = in.readInt();
        this.isPremium = in.readInt() != 0;
        this.verified = in.readInt() != 0;
    }
}
