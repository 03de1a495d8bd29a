/*
 * Holds the string keys that code on both sides of SharedPreferences passes, so that writes and
 * reads meet on one name. Each constant's text is the key stored on the device. Changing a value
 * therefore leaves entries saved under the old text unreachable.
 */
package comm.vpipl.vmedico.WebServiceFiles.Utils;

/**
 * Keys of the values kept in the app's SharedPreferences (AppController.getSpIsLogin,
 * getSpUserInfo and getSpIsInstall). The names are part of stored data.
 */
public class SPUtils {

    /**
     * The tests read this key as a boolean with the default false, so an absent entry counts as
     * logged out.
     */
    public static final String IS_LOGIN = "IS_LOGIN";
    public static final String IS_INSTALL = "IS_INSTALL";
    public static final String IS_INSTALL_MobileNo = "IS_INSTALL_MobileNo";

    /**
     * The USER_ keys hold the retailer's profile as strings in getSpUserInfo. The tests expect a
     * failed profile update to leave these values as they were.
     */
    public static final String USER_FIRST_NAME = "USER_FIRST_NAME";
    public static final String USER_MOBILE_NO = "USER_MOBILE_NO";
    public static final String USER_SHOPNAME = "USER_SHOPNAME";
    public static final String USER_SHOPNO = "USER_SHOPNO";
    public static final String USER_ADDRESS = "USER_ADDRESS";
    public static final String USER_PINCODE = "USER_PINCODE";
    public static final String USER_CITY = "USER_CITY";
    public static final String USER_DISTRICT = "USER_DISTRICT";
    public static final String USER_STATE = "USER_STATE";
    public static final String USER_STATE_CODE = "USER_STATE_CODE";
    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String USER_PAN = "USER_PAN";
    public static final String USER_GSTNO = "USER_GSTNO";
    public static final String USER_DOJ = "USER_DOJ";
    public static final String USER_RETAILER_ID = "USER_RETAILER_ID";
    public static final String USER_ACTIVE_STATUS = "USER_ACTIVE_STATUS";
    public static final String USER_FORM_NUMBER = "USER_FORM_NUMBER";
    public static final String USER_PASSWORD = "USER_PASSWORD";
}
