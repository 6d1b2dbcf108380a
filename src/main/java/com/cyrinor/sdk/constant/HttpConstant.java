/*
 * The server endpoint URLs the SDK posts to, plus error codes and a timeout value for its HTTP
 * requests.
 */
package com.cyrinor.sdk.constant;

public class HttpConstant {
	
    /**
     * Every endpoint below is built from this host. The system property cyrinor.http.host
     * points it elsewhere.
     */
    public static final String HttpHost = System.getProperty("cyrinor.http.host", "https://api.game-service.example");

	/**
	 * Token exchange is used by exchangeToken, and anonymous login by guestLogin; all paths share
	 * the host above.
	 */
	public static final String XYO_URL_TOKEN_EXCHANGE = HttpHost + "/mob/login_3rdplatform";
	public static final String QRG_URL_BIND_ACCOUNT = HttpHost + "/mob/bind_3rdplatform";
	public static final String XYO_URL_LOGIN = HttpHost + "/mob/login_anonymous";
	public static final String XYO_URL_ORDER = HttpHost + "/mob/make_order";
	public static final String XYO_URL_PAY_SYNCHRONIZATION = HttpHost + "/mob/payed_order";

	public static int REQUEST_PARSE_EXCEPTION = -10000;
	public static int REQUEST_RESPONSE_EXCEPTION = -10001;
	public static int REQUEST_EXCEPTION = -1002;
	public static int RESPONSE_CODE_NETWORK_ERROR = -1003;

	public static int REQUEST_TIME_OUT = 10;
}
