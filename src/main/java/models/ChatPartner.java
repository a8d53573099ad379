/*
 * Describes the other party of a call or chat and can travel between Android components as a
 * Parcelable. It is built either from a JSON object, where the partner starts offline, or from
 * separate values, where it starts online. Both constructors take the first entry of a locale
 * array as the language and fall back to "en" when the array is missing or empty. writeToParcel
 * and the Parcel constructor must write and read the same fields in the same order.
 */
package models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import live.vego.me.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatPartner implements Parcelable {
    public int coins;
    public boolean isCaller;
    public String roomId;
    public int userId = 0;
    public String fullname;
    public String profileImage;
    public String gender;
    public String country;
    public int age = 0;
    public String language;
    public int callPrice;
    public Bitmap avatar;
    public String flagUri;
    public boolean isAgent = false;
    public boolean online = false;
    public boolean isTestMeet = false;
    public String birth;

    /**
     * Fields are read in order inside one try block, so a missing required key stops the rest:
     * earlier fields keep their values and later ones stay at defaults. For example, a missing
     * "country" keeps roomId, userId, fullname, profileImage and gender but leaves language null
     * and age 0.
     */
    public ChatPartner(JSONObject data) {
        try {
            isCaller = data.optBoolean("isCaller", false);
            roomId = data.getString("roomid");
            online = false;
            userId = data.getInt("userId");
            fullname = data.getString("fullname");
            profileImage = data.getString("profileImg");
            // Gender is lowercased here, but the other constructor stores it as given.
            gender = data.getString("gender").toLowerCase();
            country = data.getString("country");
            JSONArray locales = data.optJSONArray("lang");
            if (locales != null && locales.length() > 0) {
                language =  String.valueOf(locales.get(0));
            } else {
                language = "en";
            }
            birth = data.optString("birth");
            // optString gives an empty string for a missing "birth"; that passes this check and
            // reaches calculateAge, which cannot parse it and returns 0.
            if (birth != null && !birth.equals("null")) {
                age = Profile.calculateAge(birth);
            }
            flagUri = data.getString("flagUri");
            // Only the integer 1 marks an agent; a missing value defaults to 0, giving false.
            isAgent = data.optInt("isAgent", 0)==1;
            isTestMeet = data.optBoolean("isTestMeet", false);
            // Reached only when every required key was present, since an exception jumps straight
            // to the catch.
            Log.e("objectData", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<ChatPartner> CREATOR
            = new Parcelable.Creator<ChatPartner>() {
        public ChatPartner createFromParcel(Parcel in) {
            return new ChatPartner(in);
        }

        public ChatPartner[] newArray(int size) {
            return new ChatPartner[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes in the exact order the Parcel constructor reads. coins, isTestMeet, birth and
        // avatar are not written, so a copy rebuilt from a Parcel has them at their defaults.
        parcel.writeByte((byte) (isCaller ? 1 : 0));
        parcel.writeString(this.roomId);
        parcel.writeInt(this.userId);
        parcel.writeString(this.fullname);
        parcel.writeString(this.profileImage);
        parcel.writeString(this.gender);
        parcel.writeString(this.country);
        parcel.writeString(this.language);
        parcel.writeString(this.flagUri);
        parcel.writeInt(this.age);
        parcel.writeInt(this.callPrice);
        parcel.writeByte((byte) (isAgent ? 1 : 0));
        parcel.writeByte((byte) (online ? 1 : 0));
    }

    /**
     * country must be non-null because it is lowercased to build flagUri. online starts true here,
     * and isAgent is true only for 1.
     */
    public ChatPartner(int userId, String fullname, String profileImg, String gender, String country, JSONArray locales, int age, String roomId, int isAgent, boolean isCaller) {
        this.isCaller = isCaller;
        this.roomId = roomId;
        online = true;
        this.userId = userId;
        this.fullname = fullname;
        this.profileImage = profileImg;
        this.gender = gender;
        this.country = country;
        if (locales != null && locales.length() > 0) {
            try {
                language = String.valueOf(locales.get(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            language = "en";
        }
        this.age = age;
        this.flagUri = App.getFlagUrl(country.toLowerCase());
        this.isAgent = isAgent==1;
    }

    /**
     * Reads in the order writeToParcel writes; changing one side without the other shifts every
     * later field.
     */
    public ChatPartner(Parcel in) {
        this.isCaller = in.readByte() != 0;
        this.roomId = in.readString();
        this.userId = in.readInt();
        this.fullname = in.readString();
        this.profileImage = in.readString();
        this.gender = in.readString();
        this.country = in.readString();
        this.language = in.readString();
        this.flagUri = in.readString();
        this.age = in.readInt();
        this.callPrice = in.readInt();
        this.isAgent = in.readByte() != 0;
        this.online = in.readByte() != 0;
    }




}
