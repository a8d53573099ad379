/*
 * Holds the server endpoint strings used by the app's network calls. getApiHost() decodes the
 * Base64 text from the native apiH() once and caches it in apiHost. While the class initializes,
 * the static block and then each endpoint field initializer call it in declaration order. Each
 * endpoint is therefore the cached host with an action name appended, and the alias constants near
 * the end copy those values under other names.
 */
package live.vego.me.utils.volley;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Api {

    // Native accessors; apiH() and inId() return Base64-encoded text.
    public static native String sUri();
    public static native String inId();
    public static native String apiH();

    /**
     * Decodes Base64 with the DEFAULT flags and reads the bytes as UTF-8; if UTF-8 were
     * unsupported, the stack trace is printed and the empty string set first is returned.
     */
    public static String decodeBase64(String str) {
        String decode = "";

        try {
            decode = new String(Base64.decode((str), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decode;
    }



    public static String getDecodedInId(){
        // Unlike the host, the id is not cached: each call asks the native inId() again and
        // decodes it afresh.
        String id = inId();
        String decoded = decodeBase64(id);
        return decoded;
    }

    /**
     * Declared above the static block, so its null initializer runs first and the block then fills
     * the cache; placed below the block, the null assignment would run afterwards and clear the
     * stored value.
     */
    public static String apiHost = null;

    public static String getApiHost(){
        // Only the first call decodes; later calls return the stored string even if apiH() would
        // now return something else.
        if (apiHost == null) {
            apiHost = decodeBase64(apiH());
        }
        return apiHost;
    }

    static{
        getApiHost();
     }





    /**
     * The action name is appended with no separator, so the decoded host must already end with
     * whatever separator the server paths need; being final, these strings never change after
     * class initialization.
     */
    public static final String checkDailyCoinsAction = getApiHost() + "checkDailyCoins";
    public static final String getBonusAction = getApiHost() + "getBonus";
    public static final String sendBlockAction = getApiHost() + "sendBlock";
    public static final String unBlockAction = getApiHost() + "unBlock";
    public static final String getFriendsAction = getApiHost() + "getFriends";
    public static final String cancelFriendAction = getApiHost() + "cancelFriend";
    public static final String getUserCallAction = getApiHost() + "getUserCall";
    public static final String uploadChatImageAction = getApiHost() + "uploadChatImage";
    public static final String uploadChatMediaAction = getApiHost() + "uploadChatMedia";
    public static final String addVideoGalleryAction = getApiHost() + "addVideoGallery";
    public static final String deleteGalleryAction = getApiHost() + "deleteGallery";
    public static final String getUserProfileAction = getApiHost() + "getUserProfile";
    public static final String loginAction = getApiHost() + "login";
    public static final String editProfileAction = getApiHost() + "editProfile";
    public static final String getFollowerAction = getApiHost() + "getFollower";
    public static final String getLastSeenAction = getApiHost() + "getLastSeen";
    public static final String payChatMediaAction = getApiHost() + "payChatMedia";
    public static final String purchaseVerifyAction = getApiHost() + "purchaseVerify";
    public static final String changeCallPriceAction = getApiHost() + "changeCallPrice";
    public static final String getMyEarningAction = getApiHost() + "getMyEarning";
    public static final String getPaymentHistoryAction = getApiHost() + "getPaymentHistory";
    public static final String getManagerDataAction = getApiHost() + "getManagerData";
    public static final String checkAgencyAction = getApiHost() + "checkAgency";
    public static final String getAgencyDataAction = getApiHost() + "getAgencyData";
    public static final String joinAgencyAction = getApiHost() + "joinAgency";
    public static final String getRandAgentOnlineAction = getApiHost() + "getRandAgentOnline";
    /**
     * This and some fields below are not final, so other code can assign them; they still start as
     * host plus action name.
     */
    public static String setFcmAction = getApiHost() + "setFcm";




    public static String visitorLoginAction = getApiHost() + "visitorLogin";
    public static String registerAction = getApiHost() + "register";

    public static String getAvatarsAction = getApiHost() + "getAvatars";
    public static String checkAppAction = getApiHost() + "checkApp";
    public static String sendReportAction = getApiHost() + "sendReport";
    public static final String sendFollowAction = getApiHost() + "sendFollow";
    public static final String unFollowAction = getApiHost() + "unFollow";
    public static final String agentsOnlineAction = getApiHost() + "agentsOnline";
    public static final String getGiftsCountAction = getApiHost() + "getGiftsCount";

    // Names callers use for some of the actions above.
    public static final String PROFILE = getUserProfileAction;
    public static final String FOLLOW = sendFollowAction;
    public static final String UNFOLLOW = unFollowAction;
    public static final String UNBLOCK = unBlockAction;
    /**
     * Aliases copy the value at initialization time, so assigning a new string to getAvatarsAction
     * later leaves AVATARS unchanged.
     */
    public static final String AVATARS = getAvatarsAction;
    public static final String FOLLOWERS_LIST = getFollowerAction;
    public static final String JOIN_AGENCY = joinAgencyAction;
    public static final String JOIN_AGENCY_PROFILE = checkAgencyAction;
    public static final String MANAGER_INFO = getManagerDataAction;
    public static final String PAYMENT_HISTORY = getPaymentHistoryAction;
    public static final String USER_GIFTS = getGiftsCountAction;
    public static final String UPLOAD_GALLERY_MEDIA = addVideoGalleryAction;
    public static final String DELETE_GALLERY_MEDIA = deleteGalleryAction;
    public static final String AGENT_REGISTER = editProfileAction;
    public static final String EDIT_PROFILE = editProfileAction;





    /**
     * Fixed address, not built from the decoded API host.
     */
    public static String privacyPolicyUrl = "https://app.example/pravicy.html";

}
