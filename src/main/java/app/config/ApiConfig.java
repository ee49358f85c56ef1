/*
 * Holds every server endpoint as a static string and derives all of them from one root address in
 * setBaseUrl, which the static initializer calls once at class load. Callers read the fields at
 * request time, so a string copied before a switch still points at the old server.
 */
package app.config;

/**
 * 接口地址. Every address is baseUrl + path. The fields are not final: setBaseUrl switches the
 * server (NetActivity) and rebuilds them, so later requests go to the new server.
 */
public class ApiConfig {
    // 服务器根地址, with trailing "/"; images and uploads are served from here too.
    public static String baseUrl;
    /**
     * BASE_URL and IMAGE_URL are always set to the same value as baseUrl.
     */
    public static String BASE_URL;
    public static String IMAGE_URL;

    /**
     * None of the fields below has an initializer; each gets its value only from setBaseUrl.
     */
    public static String CHECK_VERSION;
    public static String SEND_CODE;
    public static String LOGIN;
    public static String USER_INFO_URL;
    public static String UNREGISTER;
    public static String CENTER_URL;
    public static String feedbackUrl;

    public static String KID_LIST_URL;
    public static String ADD_KID_URL;
    public static String deleteKidUrl;
    public static String UPLOAD_URL;

    public static String GET_AUTH;
    public static String ADD_AUTH;
    public static String EDIT_AUTH;
    public static String QUERY_URL;
    public static String SUBMIT_URL;
    public static String UPDATE_URL;

    /**
     * needListUrl ("api/need/list") and NEED_LIST_URL ("api/need/mine") are different endpoints
     * despite the similar names.
     */
    public static String needListUrl;
    public static String NEED_LIST_URL;
    public static String receiveListUrl;
    public static String sendNeedUrl;
    public static String UPDATE_NEED_PRICE;
    public static String createOrderUrl;
    public static String MY_ORDER;
    public static String ORDER_DETAIL_URL;
    public static String UPDATE_ORDER_STATUS;
    public static String COMMENT_URL;
    public static String ORDER_ALIPAY_URL;
    public static String ORDER_BALANCE_PAY_URL;
    public static String RECHARGE_URL;

    public static String WITHDRAW_URL;
    public static String ACCOUNT_DETAIL_URL;
    public static String mallUrl;

    static {
        // 正式服务器 (NetActivity.formalUrl)
        setBaseUrl("https://www.service.example/");
    }

    /**
     * Paths are appended with no separator, so url must end in "/". For example, "x/" gives
     * "x/api/version", while "x" would give "xapi/version".
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
        BASE_URL = url;
        IMAGE_URL = url;

        // Each line below rebuilds one endpoint from the new root. A field added to the list above
        // must also be set here, or it stays null.
        CHECK_VERSION = url + "api/version";
        SEND_CODE = url + "api/sms/send";
        LOGIN = url + "api/user/login";
        USER_INFO_URL = url + "api/user/info";
        UNREGISTER = url + "api/user/unregister";
        CENTER_URL = url + "api/center/location";
        feedbackUrl = url + "api/feedback";

        // ADD_KID_URL receives the form built in AddKidSubmitConfirmListener.
        KID_LIST_URL = url + "api/kid/list";
        ADD_KID_URL = url + "api/kid/add";
        deleteKidUrl = url + "api/kid/delete";
        UPLOAD_URL = url + "api/upload";

        GET_AUTH = url + "api/auth/get";
        ADD_AUTH = url + "api/auth/add";
        EDIT_AUTH = url + "api/auth/edit";
        // QUERY_URL, SUBMIT_URL and UPDATE_URL point at receive/apply, not at the auth endpoints
        // above them.
        QUERY_URL = url + "api/receive/apply/get";
        SUBMIT_URL = url + "api/receive/apply/add";
        UPDATE_URL = url + "api/receive/apply/edit";

        needListUrl = url + "api/need/list";
        NEED_LIST_URL = url + "api/need/mine";
        receiveListUrl = url + "api/receive/list";
        sendNeedUrl = url + "api/need/publish";
        UPDATE_NEED_PRICE = url + "api/need/price";
        createOrderUrl = url + "api/order/create";
        MY_ORDER = url + "api/order/list";
        ORDER_DETAIL_URL = url + "api/order/detail";
        UPDATE_ORDER_STATUS = url + "api/order/status";
        COMMENT_URL = url + "api/order/comment";
        ORDER_ALIPAY_URL = url + "api/order/pay/alipay";
        ORDER_BALANCE_PAY_URL = url + "api/order/pay/balance";
        // RechargePayListener posts user_id and amount to this address.
        RECHARGE_URL = url + "api/recharge";

        WITHDRAW_URL = url + "api/wallet/withdraw";
        ACCOUNT_DETAIL_URL = url + "api/wallet/log";
        // Unlike the other endpoints, mallUrl has no "api/" prefix.
        mallUrl = url + "mall";
    }
}
