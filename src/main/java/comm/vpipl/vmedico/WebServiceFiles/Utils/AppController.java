package comm.vpipl.vmedico.WebServiceFiles.Utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import comm.vpipl.vmedico.model.ProductsList;
import comm.vpipl.vmedico.model.ProductsListSearch;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Application: holds the lists the screens share and hands out the app's preferences.
 */
public class AppController extends Application {

    /**
     * Set in onCreate, which runs before any activity. Until then the static getters fail with a
     * NullPointerException.
     */
    private static AppController mInstance;

    /**
     * The cart of the order being placed with a wholesaler.
     */
    public static ArrayList<ProductsListSearch> selectedProductsListAddOrder = new ArrayList<>();
    /**
     * These lists are static, so they live as long as the process and every screen sees the same
     * ones.
     */
    public static ArrayList<ProductsList> selectedProductsList = new ArrayList<>();
    /**
     * States from the web service, each with the keys "STATECODE" and "State".
     */
    public static ArrayList<HashMap<String, String>> stateList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Each getter opens its own preferences file. The keys are in SPUtils.
     */
    public static SharedPreferences getSpIsLogin() {
        return mInstance.getSharedPreferences("IsLogin", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSpUserInfo() {
        return mInstance.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSpIsInstall() {
        return mInstance.getSharedPreferences("IsInstall", Context.MODE_PRIVATE);
    }
}
