/*
 * Shared names and defaults for the login connection XML: element and attribute names for reading
 * and writing the configuration, default values for settings that may be absent, numeric codes for
 * authentication server types, and two helpers that convert between Integer and String and return
 * null instead of throwing.
 */
package oracle.adf.model.connection.adfmf;

/**
 * Constants used across adfmf login such as maintenance of connection
 * elements, design time values etc.
 */
public final class LoginConnectionConstants {

  /**
   * Address type under which LoginConnection stores its XML in the JNDI reference, and under which
   * LoginConnectionFactory looks it up again, so both sides stay in step through this one
   * constant.
   */
  public static final String ADDR_TYPE = "adfmfLogin";

  // Elements names
  public static final String ELEM_AUTHENTICATION_MODE = "authenticationMode";
  public static final String ELEM_IDLE_TIMEOUT = "idleTimeout";
  public static final String ELEM_SESSION_TIMEOUT = "sessionTimeout";
  public static final String ELEM_MAX_LOGIN_ATTEMPTS = "maxFailuresBeforeCredentialCleared";
  public static final String ELEM_INJECT_COOKIES_TO_REST_HTTP_HEADER =
    "injectCookiesToRestHttpHeader";
  public static final String ELEM_INCLUDE_BASIC_AUTH_HEADER =
    "includeBasicAuthHeader";
  public static final String ELEM_REALM = "realm";
  public static final String ELEM_LOGIN = "login";
  public static final String ELEM_LOGOUT = "logout";
  public static final String ELEM_HTTP_IS_MULTI_TENANT_AWARE =
    "isMultiTenantAware";
  public static final String ELEM_OAUTH_AUTH_GRANT =
    "oauthAuthorizationGrantType";
  /**
   * These two are allowed values of the oauthAuthorizationGrantType element, not element names.
   */
  public static final String OAUTH_AUTH_GRANT_VALUE_CODE = "code";
  public static final String OAUTH_AUTH_GRANT_VALUE_RESOURCE_OWNER = "resourceOwner";
  public static final String ELEM_OAUTH_CLIENT_ID = "oauthClientId";
  public static final String ELEM_OAUTH_CLIENT_SECRET = "oauthClientSecret";
  public static final String ELEM_OAUTH_AUTH_ENDPOINT =
    "oauthAuthorizationEndpoint";
  public static final String ELEM_OAUTH_TOKEN_ENDPOINT =
    "oauthTokenEndpoint";
  public static final String ELEM_OAUTH_REDIRECT_ENDPOINT =
    "oauthRedirectEndpoint";
  public static final String ELEM_EMBEDDED_BROWSER = "embeddedBrowser";
  public static final String ELEM_OAUTH_SCOPES = "oauthScopes";
  /**
   * Differs from ELEM_OAUTH_SCOPES only by the trailing s, so the two are easy to swap by mistake.
   */
  public static final String ELEM_OAUTH_SCOPE = "oauthScope";
  public static final String ELEM_SSO_LOGIN_SUCCESS_URL =
    "loginSuccessUrl";
  public static final String ELEM_SSO_LOGIN_FAILURE_URL =
    "loginFailureUrl";
  public static final String ELEM_OAMMS_ENABLE_LOCATION_UPDATE =
    "locationUpdateEnabled";
  public static final String ELEM_OAMMS_URL = "oammsUrl";
  public static final String ELEM_OAMMS_SERVICE_DOMAIN = "oammsServiceDomain";
  public static final String ELEM_APP_ID = "appId";
  public static final String ELEM_REMEMBER_CREDENTIALS =
    "rememberCredentials";
  // elements related to remember credentials
  public static final String ELEM_ENABLE_REMEMBER_USER_NAME =
    "enableRememberUserName";
  public static final String ELEM_ENABLE_REMEMBER_PASSWORD =
    "enableRememberPassword";
  public static final String ELEM_ENABLE_REMEMBER_STAY_LOGGED_IN =
    "enableStayLoggedIn";
  public static final String ELEM_REMEMBER_USER_NAME_DEFAULT =
    "rememberUserNameDefault";
  public static final String ELEM_REMEMBER_PASSWORD_DEFAULT =
    "rememberPasswordDefault";
  public static final String ELEM_STAY_LOGGED_IN_DEFAULT =
    "stayLoggedInDefault";

  public static final String ELEM_ACCESS_CONTROL = "accessControl";
  public static final String ELEM_USER_OBJECT_FILTER = "userObjectFilter";
  public static final String ELEM_ROLE = "role";
  public static final String ELEM_PRIVILEGE = "privilege";


  // Attribute names
  public static final String ATTR_VALUE = "value";
  public static final String ATTR_URL = "url";
  public static final String ATTR_NAME = "name";
  public static final String ATTR_PASSWORD = "password";
  public static final String ATTR_REFERENCE = "Reference";

  // defaults
  public static final int DEFAULT_IDLE_TIMEOUT = 300;
  public static final int DEFAULT_SESSION_TIMEOUT = 28800;
  /**
   * Of the boolean defaults here, only the two header-inclusion values and the two
   * remember-user-name values are true; every other boolean default is false.
   */
  public static final boolean DEFAULT_LOGIN_SERVER_COOKIE_INCLUDED = true;
  public static final boolean DEFAULT_BASIC_AUTH_HEADER_INCLUDED = true;
  public static final int DEFAULT_MAX_LOGIN_ATTEMPTS = 3;
  public static final boolean DEFAULT_OPTION_TO_REMEMBER_USER_NAME =
    true; // default: support remember user name.
  public static final boolean DEFAULT_OPTION_TO_REMEMBER_PASSWORD =
    false; // default: no support to remember password
  public static final boolean DEFAULT_OPTION_TO_REMEMBER_STAY_LOGGED_IN =
    false; // default: no support to remember fact of stay logged in
  public static final boolean DEFAULT_REMEMBER_USER_NAME =
    true; // default: support remember user name.
  public static final boolean DEFAULT_REMEMBER_PASSWORD =
    false; // default: no support to remember password
  public static final boolean DEFAULT_REMEMBER_USER_LOGGED_IN =
    false; // default: don't retain authenticated user
  public static final boolean DEFAULT_MULTI_TENANT_AWARE = false;
  public static final boolean DEFAULT_ENABLE_LOCATION_UPDATE = false;
  public static final boolean DEFAULT_EMBEDDED_BROWSER = false;


  /**
   * Returns null for null, blank or non-numeric input instead of throwing. Only the emptiness
   * check trims, so "42" gives 42, but " 42" reaches parseInt with its space and gives null.
   * "2147483648" overflows int and also gives null.
   */
  public static Integer getIntegerValue(String value) {
    if (value != null && !value.trim().isEmpty()) {
      try {
        return Integer.parseInt(value);
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Returns null only for a null argument; any other Integer, for example 300, becomes its decimal
   * text "300".
   */
  public static String getIntegerToStringValue(Integer integerValue) {

    if (integerValue != null) {
      try {
        return Integer.toString(integerValue);
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * Authentication server type codes. DEFAULT_AUTH_SERVER_TYPE aliases the HTTP basic code 0, so
   * changing that constant changes the default too.
   */
  public static final int HTTP_BASIC_AUTH_SERVER_TYPE = 0;
  public static final int MOBILE_SOCIAL_AUTH_SERVER_TYPE = 1;
  public static final int OAUTH_AUTH_SERVER_TYPE = 2;
  public static final int WEB_SSO_AUTH_SERVER_TYPE =3;
  public static final int EMPTY_AUTH_SERVER_TYPE = 4;
  public static final int DEFAULT_AUTH_SERVER_TYPE = HTTP_BASIC_AUTH_SERVER_TYPE;

  //adf_credential_store
  public static final String ADF_CREDENTIAL_STORE_KEY = "adfCredentialStoreKey";



  /**
   * Private because the class only holds statics and is not meant to be instantiated.
   */
  private LoginConnectionConstants() {
    // never called
  }
}
