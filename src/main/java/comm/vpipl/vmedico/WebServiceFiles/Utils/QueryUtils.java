/*
 * Holds the names of remote service operations as public static strings. They cover state lists,
 * login, registration and its OTP, version check, password recovery, product listing, search and
 * detail, ordering, wholesaler lookup, order history and cancellation, profile update and
 * feedback. None of the fields is final, so any code can reassign one at run time.
 */
package comm.vpipl.vmedico.WebServiceFiles.Utils;

public class QueryUtils {

    public static String methodLoad_State="Fill_StateList";
    public static String methodLoginMember = "LoginMember";
    public static String methodNewRegister="NewRegister";
    public static String methodToGetVersion="CheckVersionInfo";
    public static String methodSendRegisterOTP="SendRegisterOTP";
    public static String methodToForgetPasswordUser="ForgotPassword";
    public static String methodToProductView= "ProductView";
    /**
     * ProductView, ProductView_New and ProductView_New1 are three distinct names. Which constant a
     * caller picks decides which operation is requested.
     */
    public static String methodToProductView_New= "ProductView_New";
    public static String methodToProductView_New1= "ProductView_New1";
    public static String methodToSearchProduct="SearchProduct";
    public static String methodToGetProductDetail="ProductDetail";
    public static String methodToGetSearchProductsList="GetSearchProductsList";
    public static String methodToAddOrder="AddOrder";
    public static String methodToGetWholesellerList="WholesellerList";
    public static String methodToWholeSellerDetail="WholeSellerDetail";
    public static String methodToGetViewOrdersDetails="MyOrderDetils";
    public static String methodToCancelOrder="CancelOrder";
    public static String methodToCancelReason="CancelReason";
    public static String methodToGetViewOrdersList="MyOrder";
    public static String methodToUpdateProfile="UpdateProfile";
    public static String methodToRetailerFeedback="RetailerFeedback";

}
