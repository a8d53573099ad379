/*
 * Holds a user profile together with data loaded alongside it: identity, counters, rates,
 * languages, gallery photos, tags, gifts and purchasable products. The constructor sets the basic
 * identity, and the parse and set methods fill in the rest from JSON and strings. parseDetails and
 * parseProducts append to their lists rather than replacing them. calculateAge is static and is
 * also used by ChatPartner and UserProfile to turn a yyyy/MM/dd birth string into whole years.
 */
package models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.billing.ProductItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile {

    /**
     * Becomes true only once parseDetails has run.
     */
    public boolean isLoaded = false;
    public int userId;
    public String fullname;
    public String gender;
    public int charge;
    public int rate;
    public int following;
    public int followers;
    public int registerType;
    public int balance;
    public String nickname;
    public int age;
    public String profileImg;
    public String birthday;
    public String countryName;
    public String countryCode;
    /**
     * setLanguages fills languageCodes and languageNames together, so the same index refers to the
     * same language in both.
     */
    public ArrayList<String> languageCodes = new ArrayList<>();
    public ArrayList<String> filters = new ArrayList<>();
    public ArrayList<GiftItem> gifts = new ArrayList<>();
    public ArrayList<StringPair> tags = new ArrayList<>();
    public ArrayList<String> languages = new ArrayList<>();
    public ArrayList<GalleryPhoto> gallery = new ArrayList<>();
    public ArrayList<String> languageNames = new ArrayList<>();
    public ArrayList<ProductItem> products = new ArrayList<>();
    public String supportEmail = "support@service.example";
    public String bio;
    public String talent;
    public ArrayList<Integer> callPrices = new ArrayList<>();
    public int callPrice;
    public int isReady = 1;
    public int isActive = 0;
    public boolean premium = false;
    public boolean isAgent = false;
    public boolean canDemandGifts = false;
    public boolean isSubscribed = false;
    public int minutePrice;
    public long callTime;
    public int timeout = 30 * 1000;

    public Profile(int userId, String fullname, String gender, String profileImg, String bio, int charge, int rate, int following, int followers, int registerType) {
        this.userId = userId;
        this.fullname = fullname;
        this.gender = gender;
        this.profileImg = profileImg;
        // bio must be non-null; the literal string "null" is stored as an empty string.
        if (!bio.equals("null")) {
            this.bio = bio;
        } else {
            this.bio = "";
        }
        this.charge = charge;
        this.rate = rate;
        this.following = following;
        this.followers = followers;
        this.registerType = registerType;
        // Every new profile starts with the single filter "all".
        filters.add("all");
    }

    /**
     * Sets isLoaded, isAgent and canDemandGifts to true whatever the JSON holds, then reads the
     * rest. A missing rate, callPrice or talent becomes 0 or an empty string, while isReady and
     * isActive default to 1 and 0.
     */
    public void parseDetails(JSONObject obj) {
        isLoaded = true;
        isAgent = true;
        canDemandGifts = true;
        rate = obj.optInt("rate");
        talent = obj.optString("talent");
        callPrice = obj.optInt("callPrice");
        isReady = obj.optInt("isReady", 1);
        isActive = obj.optInt("isActive", 0);
        JSONArray galleryArr = obj.optJSONArray("gallery");
        // Photos are appended to the existing gallery, so a second call adds entries again. An
        // entry with id 0 or an empty url is skipped, and a non-object entry is logged and skipped
        // without stopping the loop.
        if (galleryArr != null && galleryArr.length() > 0) {
            for (int i = 0; i < galleryArr.length(); i++) {
                try {
                    JSONObject photoObj = galleryArr.getJSONObject(i);
                    int id = photoObj.optInt("id");
                    String url = photoObj.optString("url");
                    if (id != 0 && !url.isEmpty()) {
                        gallery.add(new GalleryPhoto(id, url));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * code must be non-null. The stored code is lowercased, and the name uses the device's default
     * locale, unlike Friend, which uses US English.
     */
    public void setCountry(String code) {
        this.countryCode = code.toLowerCase();
        Locale countryLocale = new Locale("", code.toLowerCase());
        countryName = countryLocale.getDisplayCountry();
    }

    public void setBirthday(String birthday) {
        // A null or "null" birthday leaves the previous birthday and age unchanged.
        if (birthday != null && !birthday.equals("null")) {
            this.birthday = birthday;
            this.age = calculateAge(birthday);
        }
    }

    public void setLanguages(JSONArray locales) {
        // A null array keeps the current lists; otherwise both lists are cleared and rebuilt in
        // step.
        if (locales == null) {
            return;
        }
        languageCodes.clear();
        languageNames.clear();
        for (int i = 0; i < locales.length(); i++) {
            String code = locales.optString(i).toLowerCase();
            Locale locale = new Locale(code, "");
            languageCodes.add(code);
            // Each language is named in its own language, so "de" gives "Deutsch" and "fr" gives
            // "français".
            languageNames.add(locale.getDisplayLanguage(locale));
        }
    }

    /**
     * Returns whole years from a yyyy/MM/dd string, or 0 when the string cannot be parsed, such as
     * an empty string.
     */
    public static int calculateAge(String born) {
        Date dateOfBirth = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            dateOfBirth = sdf.parse(born);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        if(dateOfBirth == null) {
            return 0;
        }
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        dob.setTime(dateOfBirth);
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        // Takes off a year when today's day of the year comes before the birth day of the year.
        // For example, a birth on day 200 of year Y, checked on day 150 of year Y+20, gives 20 - 1
        // = 19.
        if(today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)){
            age--;
        }

        return age;
    }

    /**
     * Products are appended and never cleared. A null or empty array adds nothing, and a
     * non-object entry is logged and skipped.
     */
    public void parseProducts(JSONArray data) {
        if (data != null && data.length() > 0) {
            for (int i=0; i< data.length(); i++) {
                try {
                    JSONObject obj = data.getJSONObject(i);
                    int index = obj.optInt("id");
                    String sku = obj.optString("sku");
                    int quantity = obj.optInt("coins");
                    // A missing price gives NaN from optDouble.
                    double price = obj.optDouble("price");
                    // The "discount" field becomes discountPercent; "popular" becomes offerType, which OfferTypeComparator sorts by.
                    int offerType = obj.optInt("discount");
                    // These three flags are true for any positive integer, and a missing
                    // "isAvilable" counts as available.
                    boolean isOne = obj.optInt("isOne") > 0;
                    boolean isHot = obj.optInt("isHot") > 0;
                    boolean isSpecial = obj.optInt("isSpecial") > 0;
                    String imageUrl = obj.optString("img");
                    boolean isAvailable = obj.optBoolean("isAvilable", true);
                    // All eleven values are passed to ProductItem by position, so their order here
                    // must match its constructor.
                    int costumes = obj.optInt("popular", 0);
                    ProductItem item = new ProductItem(index, sku, quantity, price, offerType, isOne, isHot, isSpecial, imageUrl, isAvailable, costumes);
                    products.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
