/*
 * Holds the settings of one login connection in a single string-keyed map and converts them to and
 * from a DOM fragment of child elements. A new instance first fills the map with defaults.
 * setContents then reads recognised child elements into it through the public setters and finally
 * infers the authentication server type from which URLs were found. getDocFrag goes the other way:
 * it switches on the stored server type to write the type-specific elements, then the general,
 * auto-login and authorization elements, each through the same getters. Every getter and setter
 * goes through that one map, so values read from XML, set by callers and written back all share
 * the same state.
 */
package oracle.adf.model.connection.adfmf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The connection id, credential key and server type live in the same map as the other settings,
 * but getDocFrag writes none of them. A round trip through a fragment therefore keeps only the
 * connection settings, and setContents recomputes the type.
 */
public class LoginConnectionConfig {
  /**
   * Defaults must be in place before any getter runs. The boolean getters and getAuthServerType
   * unbox the map entry directly, and unboxing a missing Boolean or Integer throws
   * NullPointerException. The list getters wrap the entry with Collections.unmodifiableList, which
   * also throws on null.
   */
  public LoginConnectionConfig() {
    super();
    _setDefaultValues();
  }
  
  /**
   * Sets a DocumentFragment as a source of values for this Config.
   * 
   * @param description
   */
  public void setContents(DocumentFragment description) {
    // A null fragment is ignored and leaves the current values untouched. Otherwise only the
    // fragment's direct children are examined by _setContents, which also recomputes the server
    // type.
    if (description != null)
      _setContents(description.getChildNodes());
  }
  
  /**
   * Sets the children of an Element as a source of values for this Config.
   * 
   * @param contentsElement
   */
  public void setContents(Element contentsElement) {
    // Works like the fragment overload but reads this element's children; the element itself,
    // whatever its name, is never matched against any setting.
    if (contentsElement != null)
      _setContents(contentsElement.getChildNodes());
  }
  
  /**
   * The type only selects which element groups getDocFrag writes and is not itself written. Any
   * later setContents call overwrites it with the value inferred from the loaded URLs.
   */
  public void setAuthServerType(int authServerType) {
    _connContents.put(_ELEM_AUTH_SERVER_TYPE, authServerType);
  }
  
  /**
   * Unboxes the stored Integer. The constructor default fills this key, and the setter takes a
   * primitive int, so the entry cannot become null through this class.
   */
  public int getAuthServerType() {
    return (Integer)_connContents.get(_ELEM_AUTH_SERVER_TYPE);
  }
  
  /**
   * Stored under the literal key "name", which getDocFrag never writes, so the id exists only in
   * memory.
   */
  public void setConnectionId(String connectionId) {
    _connContents.put("name", connectionId);
  }
  
  public String getConnectionId() {
    return (String)_connContents.get("name");
  }

  /**
   * Like the connection id, this entry is never written to the fragment by getDocFrag.
   */
  public void setCredKey(String credKey) {
    _connContents.put(LoginConnectionConstants.ADF_CREDENTIAL_STORE_KEY, credKey);
  }
  
  public String getCredKey() {
    return (String)_connContents.get(LoginConnectionConstants.ADF_CREDENTIAL_STORE_KEY);
  }
  
  // ---ELEM_AUTHENTICATION_MODE---
  public void setAuthenticationMode(String authenticationMode) {
    _connContents.put(LoginConnectionConstants.ELEM_AUTHENTICATION_MODE, authenticationMode);
  }
  
  public String getAuthenticationMode() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_AUTHENTICATION_MODE);
  }
  
  // ---ELEM_IDLE_TIMEOUT---
  public void setIdleTimeout(Integer idleTimeout) {
    _connContents.put(LoginConnectionConstants.ELEM_IDLE_TIMEOUT, idleTimeout);
  }

  /**
   * The setter takes an Integer, but this getter returns whatever
   * LoginConnectionConstants.getIntegerToStringValue makes of the stored value.
   * _addGeneralContents writes that string as the attribute and, for SSO, parses the session
   * timeout's string back into an Integer.
   */
  public String getIdleTimeout() {
    return LoginConnectionConstants.getIntegerToStringValue((Integer)_connContents.get(LoginConnectionConstants.ELEM_IDLE_TIMEOUT));
  }
  
  // ---ELEM_SESSION_TIMEOUT---
  public void setSessionTimeout(Integer sessionTimeout) {
    _connContents.put(LoginConnectionConstants.ELEM_SESSION_TIMEOUT, sessionTimeout);
  }

  public String getSessionTimeout() {
    return LoginConnectionConstants.getIntegerToStringValue((Integer)_connContents.get(LoginConnectionConstants.ELEM_SESSION_TIMEOUT));
  }
  
  // ---ELEM_MAX_LOGIN_ATTEMPTS---
  public void setMaxLoginAttempts(Integer maxLoginAttempts) {
    _connContents.put(LoginConnectionConstants.ELEM_MAX_LOGIN_ATTEMPTS, maxLoginAttempts);
  }

  public String getMaxLoginAttempts() {
    return LoginConnectionConstants.getIntegerToStringValue((Integer)_connContents.get(LoginConnectionConstants.ELEM_MAX_LOGIN_ATTEMPTS));
  }

  // ---ELEM_LOGIN_SERVER_COOKIE---
  public void setIsLoginServerCookieIncluded(boolean isLoginServerCookieIncluded) {
    _connContents.put(LoginConnectionConstants.ELEM_INJECT_COOKIES_TO_REST_HTTP_HEADER, isLoginServerCookieIncluded);
  }
  
  /**
   * This and the other boolean getters unbox the stored Boolean directly, so they depend on
   * _setDefaultValues having filled the key. Each boolean setter takes a primitive, so the entry
   * stays non-null afterwards.
   */
  public boolean isLoginServerCookieIncluded() {
    return (Boolean)_connContents.get(LoginConnectionConstants.ELEM_INJECT_COOKIES_TO_REST_HTTP_HEADER);
  }

  // ---INCLUDE_BASIC_AUTH_HEADER---
  public void setIncludeBasicAuthHeader(boolean includeBasicAuthHeader) {
    _connContents.put(LoginConnectionConstants.ELEM_INCLUDE_BASIC_AUTH_HEADER, includeBasicAuthHeader);
  }
  
  public boolean includeBasicAuthHeader() {
    return (Boolean)_connContents.get(LoginConnectionConstants.ELEM_INCLUDE_BASIC_AUTH_HEADER);
  }
  
  // ---ELEM_REALM---
  public void setRealm(String realm) {
    _connContents.put(LoginConnectionConstants.ELEM_REALM, realm);
  }

  public String getRealm() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_REALM);
  }

  // ---ELEM_MULTI_TENANT_AWARE---
  public void setIsMultiTenantAware(boolean isMultiTenantAware) {
    _connContents.put(LoginConnectionConstants.ELEM_HTTP_IS_MULTI_TENANT_AWARE, isMultiTenantAware);
  }

  public boolean isMultiTenantAware() {
    return (Boolean)_connContents.get(LoginConnectionConstants.ELEM_HTTP_IS_MULTI_TENANT_AWARE);
  }

  // ---basic url methods---
  public void setLoginUrl(String loginUrl) {
    _connContents.put(LoginConnectionConstants.ELEM_LOGIN, loginUrl);
  }
  
  public String getLoginUrl() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_LOGIN);
  }
  
  public void setLogoutUrl(String logoutUrl) {
    _connContents.put(LoginConnectionConstants.ELEM_LOGOUT, logoutUrl);
  }
  
  public String getLogoutUrl() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_LOGOUT);
  }
  // ---oauth contents access methods---
  public void setOAuthAuthorizationGrant(String oauthAuthorizationGrant) {
    _connContents.put(LoginConnectionConstants.ELEM_OAUTH_AUTH_GRANT, oauthAuthorizationGrant);
  }

  public String getOAuthAuthorizationGrant() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_OAUTH_AUTH_GRANT);
  }

  public void setOAuthClientId(String oauthClientId) {
    _connContents.put(LoginConnectionConstants.ELEM_OAUTH_CLIENT_ID, oauthClientId);
  }

  public String getOAuthClientId() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_OAUTH_CLIENT_ID);
  }

  public void setOAuthClientSecret(char[] oauthClientSecret,
                                   boolean isObscured) {
    if (isObscured) {
      _connContents.put(LoginConnectionConstants.ELEM_OAUTH_CLIENT_SECRET,
                        LoginConnectionUtils.unobfuscate(oauthClientSecret));
    } else {
      _connContents.put(LoginConnectionConstants.ELEM_OAUTH_CLIENT_SECRET, oauthClientSecret);
    }
  }

  public void setOAuthClientSecret(String oauthClientSecret,
                                   boolean isObscured) {
    // A null string clears the secret directly, because toCharArray cannot be called on null.
    // getOAuthClientSecret then returns null and no value attribute is written.
    if (oauthClientSecret != null) {
      setOAuthClientSecret(oauthClientSecret.toCharArray(), isObscured);
    } else {
      _connContents.put(LoginConnectionConstants.ELEM_OAUTH_CLIENT_SECRET, null);
    }
  }

  /**
   * Returns the stored array itself, so a caller who modifies its characters modifies the stored
   * secret.
   */
  public char[] getOAuthClientSecret() {
    return (char[])_connContents.get(LoginConnectionConstants.ELEM_OAUTH_CLIENT_SECRET);
  }

  public void setOAuthAuthorizationEndpoint(String oauthAuthorizationEndpoint) {
    _connContents.put(LoginConnectionConstants.ELEM_OAUTH_AUTH_ENDPOINT, oauthAuthorizationEndpoint);
  }

  public String getOAuthAuthorizationEndpoint() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_OAUTH_AUTH_ENDPOINT);
  }

  public void setOAuthTokenEndpoint(String oauthTokenEndpoint) {
    _connContents.put(LoginConnectionConstants.ELEM_OAUTH_TOKEN_ENDPOINT, oauthTokenEndpoint);
  }

  public String getOAuthTokenEndpoint() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_OAUTH_TOKEN_ENDPOINT);
  }
  public void setOAuthRedirectEndpoint(String oauthRedirectEndpoint) {
    _connContents.put(LoginConnectionConstants.ELEM_OAUTH_REDIRECT_ENDPOINT, oauthRedirectEndpoint);
  }
  public String getOAuthRedirectEndpoint() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_OAUTH_REDIRECT_ENDPOINT);
  }
  public boolean isEmbeddedBrowserMode() {
    return (Boolean)_connContents.get(LoginConnectionConstants.ELEM_EMBEDDED_BROWSER);
  }
  public void setEmbeddedBrowserMode(boolean isEmbeddedBrowserMode) {
    _connContents.put(LoginConnectionConstants.ELEM_EMBEDDED_BROWSER, isEmbeddedBrowserMode);
  }

  // ---OAuth scopes---
  public void setOAuthScopes(List<String> scopes) {
    // The list reference is stored as given. getOAuthScopes wraps this same list, so later changes
    // made by the caller show through. Callers must pass a non-null list, because
    // Collections.unmodifiableList throws on null and _addOAuthContents iterates the result.
    _connContents.put(LoginConnectionConstants.ELEM_OAUTH_SCOPES, scopes);
  }

  public List<String> getOAuthScopes() {
    // Returns a read-only view, not a copy. An empty list still yields an empty scopes container
    // element in the output.
    return Collections.unmodifiableList((List<String>)_connContents.get(LoginConnectionConstants.ELEM_OAUTH_SCOPES));
  }
  
  // ---SSO methods---
  
  // ---ELEM_LOGIN_SUCCESS_URL---
  public void setLoginSuccessUrl(String loginSuccessUrl) {
    _connContents.put(LoginConnectionConstants.ELEM_SSO_LOGIN_SUCCESS_URL, loginSuccessUrl);
  }

  public String getLoginSuccessUrl() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_SSO_LOGIN_SUCCESS_URL);
  }
  
  // ---ELEM_LOGIN_FAILURE_URL---
  public void setLoginFailureUrl(String loginFailureUrl) {
    _connContents.put(LoginConnectionConstants.ELEM_SSO_LOGIN_FAILURE_URL, loginFailureUrl);
  }

  public String getLoginFailureUrl() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_SSO_LOGIN_FAILURE_URL);
  }
  
  // --- OAMMS SPECIFIC METHODS ---
  // ---ELEM_LOCATION_UPDATE_ENABLED---
  public void setEnableLocationUpdate(boolean enableLocationUpdate) {
    _connContents.put(LoginConnectionConstants.ELEM_OAMMS_ENABLE_LOCATION_UPDATE, enableLocationUpdate);
  }
  
  public boolean getEnableLocationUpdate() {
    return (Boolean)_connContents.get(LoginConnectionConstants.ELEM_OAMMS_ENABLE_LOCATION_UPDATE);
  }

  // ---ELEM_OAMMS_URL---
  public void setOAMMSUrl(String oammsUrl) {
    _connContents.put(LoginConnectionConstants.ELEM_OAMMS_URL, oammsUrl);
  }

  public String getOAMMSUrl() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_OAMMS_URL);
  }

  // ---ELEM_OAMMS_SERVICE_DOMAIN---
  public void setOAMMSServiceDomain(String oammsServiceDomain) {
    _connContents.put(LoginConnectionConstants.ELEM_OAMMS_SERVICE_DOMAIN, oammsServiceDomain);
  }

  public String getOAMMSServiceDomain() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_OAMMS_SERVICE_DOMAIN);
  }
  
  // ---ELEM_OAMMS_PROFILE_ID---
  public void setOAMMSProfileId(String oammsProfileId) {
    _connContents.put(LoginConnectionConstants.ELEM_APP_ID, oammsProfileId);
  }

  public String getOAMMSProfileId() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_APP_ID);
  }
  
  // ---COMMON AUTO LOGIN METHODS---
  // ---ELEM_OPTION_TO_REMEMBER_USER_NAME_ENABLED---
  public void setOptionToRememberUserNameEnabled(boolean optionToRememberUserNameEnabled) {
    _connContents.put(LoginConnectionConstants.ELEM_ENABLE_REMEMBER_USER_NAME, optionToRememberUserNameEnabled);
  }

  public boolean isOptionToRememberUserNameEnabled() {
    return (Boolean)_connContents.get(LoginConnectionConstants.ELEM_ENABLE_REMEMBER_USER_NAME);
  }
  
  // ---ELEM_OPTION_TO_REMEMBER_PASSWORD_ENABLED---
  public void setOptionToRememberPasswordEnabled(boolean optionToRememberPasswordEnabled) {
    _connContents.put(LoginConnectionConstants.ELEM_ENABLE_REMEMBER_PASSWORD, optionToRememberPasswordEnabled);
  }

  public boolean isOptionToRememberPasswordEnabled() {
    return (Boolean)_connContents.get(LoginConnectionConstants.ELEM_ENABLE_REMEMBER_PASSWORD);
  }

  // ---ELEM_OPTION_TO_REMEMBER_USER_LOGGEDIN_ENABLED---
  public void setOptionToRememberUserLoggedInEnabled(boolean optionToRememberUserLoggedInEnabled) {
    _connContents.put(LoginConnectionConstants.ELEM_ENABLE_REMEMBER_STAY_LOGGED_IN, optionToRememberUserLoggedInEnabled);
  }

  public boolean isOptionToRememberUserLoggedInEnabled() {
    return (Boolean)_connContents.get(LoginConnectionConstants.ELEM_ENABLE_REMEMBER_STAY_LOGGED_IN);
  }
  
  // ---ELEM_AUTOLOGIN_CONFIG_REMEMBER_USER_NAME_ENABLED_DEFAULT---
  public void setRememberUserNameDefault(boolean rememberUserName) {
    _connContents.put(LoginConnectionConstants.ELEM_REMEMBER_USER_NAME_DEFAULT, rememberUserName);
  }

  public boolean rememberUserNameDefault() {
    return (Boolean)_connContents.get(LoginConnectionConstants.ELEM_REMEMBER_USER_NAME_DEFAULT);
  }
  
  // ---ELEM_AUTOLOGIN_CONFIG_REMEMBER_PASSWORD_ENABLED_DEFAULT---
  public void setRememberPasswordDefault(boolean rememberPassword) {
    _connContents.put(LoginConnectionConstants.ELEM_REMEMBER_PASSWORD_DEFAULT, rememberPassword);
  }

  public boolean rememberPasswordDefault() {
    return (Boolean)_connContents.get(LoginConnectionConstants.ELEM_REMEMBER_PASSWORD_DEFAULT);
  }

  // ---ELEM_AUTOLOGIN_CONFIG_REMEMBER_USER_LOGGEDIN_ENABLED_DEFAULT---
  public void setRememberUserLoggedInDefault(boolean rememberUserLoggedIn) {
    _connContents.put(LoginConnectionConstants.ELEM_STAY_LOGGED_IN_DEFAULT, rememberUserLoggedIn);
  }

  public boolean rememberUserLoggedInDefault() {
    return (Boolean)_connContents.get(LoginConnectionConstants.ELEM_STAY_LOGGED_IN_DEFAULT);
  }

  // ---access control methods---
  
  public LoginConnectionConfig setAccessControlInfo(String accessControlUrl,
                               List<String> roleList, 
                               List<String> privilegeList) {
    // Each call writes its own key, so the order does not matter, and returning this allows
    // chained calls. _setContents calls this once after its loop, so when no access-control
    // elements are present the URL is reset to null and both lists are reset to empty.
    setAccessControlUrl(accessControlUrl);
    setRoles(roleList);
    setPrivileges(privilegeList);
    return this;
  }

  // ---ELEM_ACCESS_CONTROL_URL---
  public void setAccessControlUrl(String accessControlUrl) {
    _connContents.put(LoginConnectionConstants.ELEM_ACCESS_CONTROL, accessControlUrl);
  }

  public String getAccessControlUrl() {
    return (String)_connContents.get(LoginConnectionConstants.ELEM_ACCESS_CONTROL);
  }
  
  // ---ELEM_ROLES---
  public void setRoles(List<String> roles) {
    // Same rule as the scopes: the list is kept by reference and must be non-null for getRoles and
    // _addAuthorizationContents to work.
    _connContents.put(LoginConnectionConstants.ELEM_ROLE, roles);
  }

  public List<String> getRoles() {
    return Collections.unmodifiableList((List<String>)_connContents.get(LoginConnectionConstants.ELEM_ROLE));
  }
  
  // ---ELEM_PRIVILEGE---
  public void setPrivileges(List<String> privileges) {
    _connContents.put(LoginConnectionConstants.ELEM_PRIVILEGE, privileges);
  }

  public List<String> getPrivileges() {
    return Collections.unmodifiableList((List<String>)_connContents.get(LoginConnectionConstants.ELEM_PRIVILEGE));
  }

  /**
   * Each call builds a new Document and fragment, so the returned nodes belong to that fresh
   * document. A caller inserting them into another document must import or adopt them first.
   */
  public DocumentFragment getDocFrag() {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Namespace awareness is enabled, yet every element and attribute below is created with a null
    // namespace URI.
    dbf.setNamespaceAware(true);

    // Stays null only if creating the builder or document throws. A failure later in the build
    // returns the fragment holding whatever was appended before it.
    DocumentFragment df = null;

    try {
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc = db.newDocument();
      df = doc.createDocumentFragment();

      // Read once and passed on, so every section decides on the same type even though
      // _addGeneralContents may change other map entries.
      int authServerType = getAuthServerType();
      
      // 0 = HTTP basic, 1 = OAMMS, 2 = OAuth, 3 = SSO
      switch (authServerType) {
      case LoginConnectionConstants.HTTP_BASIC_AUTH_SERVER_TYPE:
        _addHttpBasicContents(doc, df);
        break;
      case LoginConnectionConstants.MOBILE_SOCIAL_AUTH_SERVER_TYPE:
        _addOAMMSContents(doc, df);
        break;
      case LoginConnectionConstants.OAUTH_AUTH_SERVER_TYPE:
        _addOAuthContents(doc, df);
        break;
      case LoginConnectionConstants.WEB_SSO_AUTH_SERVER_TYPE:
        _addSSOContents(doc, df);
        break;
      // An unlisted type, including the empty type, adds no type-specific elements. The general
      // and authorization sections are still written.
      default:
        break;
      }

      // Runs after the type-specific elements, so the fragment's children come in this order: type
      // elements, general settings, optional rememberCredentials, then access control and the user
      // filter.
      _addGeneralContents(doc, df, authServerType);
      
      // auto login only for HTTP basic and OAMMS
      if (authServerType == LoginConnectionConstants.HTTP_BASIC_AUTH_SERVER_TYPE ||
          authServerType == LoginConnectionConstants.MOBILE_SOCIAL_AUTH_SERVER_TYPE) {
        _addAutoLoginContents(doc, df);
      }
      _addAuthorizationContents(doc, df);
    } catch (Exception ex) {
      // Any exception, including a NumberFormatException from the SSO timeout parse or a
      // NullPointerException from a getter, is printed and swallowed. The caller receives a partly
      // filled fragment with no other signal.
      ex.printStackTrace();
    }

    return df;
  }
  
  // ========================= DOM CREATION METHODS ===========================
 
  private void _addGeneralContents(Document doc, DocumentFragment df, int authServerType) {
    // 4 = no authentication server
    if (authServerType != LoginConnectionConstants.EMPTY_AUTH_SERVER_TYPE ){
      // For the empty type nothing in this block is written. For every other type the
      // authentication-mode element is written, with its value attribute omitted when the mode is
      // null or blank.
      df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_AUTHENTICATION_MODE,
                                   LoginConnectionConstants.ATTR_VALUE, getAuthenticationMode()));
      // Idle and Session timeout not written for OAuth
      if (authServerType != LoginConnectionConstants.OAUTH_AUTH_SERVER_TYPE) {
        // For SSO the stored idle timeout is replaced with the session timeout before writing, so
        // getDocFrag leaves a lasting change in this object. Example: idle 300 and session 28800
        // are both written as 28800, and the map keeps 28800 for idle too. Integer.parseInt throws
        // NumberFormatException if getSessionTimeout returns anything but a decimal integer
        // string, which ends the build in getDocFrag's catch.
        if(authServerType == LoginConnectionConstants.WEB_SSO_AUTH_SERVER_TYPE){
            //overwrite the value of idle timeout with session timeout
            setIdleTimeout(Integer.parseInt(getSessionTimeout()));
        } 
        df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_IDLE_TIMEOUT,
                                      LoginConnectionConstants.ATTR_VALUE, getIdleTimeout()));
        df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_SESSION_TIMEOUT,
                                      LoginConnectionConstants.ATTR_VALUE, getSessionTimeout()));
      }
      
    }
    
    // Max login attempts is written only for HTTP basic and OAMMS, the same two types that get the
    // auto-login block.
    if (authServerType == LoginConnectionConstants.HTTP_BASIC_AUTH_SERVER_TYPE ||
        authServerType == LoginConnectionConstants.MOBILE_SOCIAL_AUTH_SERVER_TYPE) {
      df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_MAX_LOGIN_ATTEMPTS,
                                    LoginConnectionConstants.ATTR_VALUE, getMaxLoginAttempts()));
    }
    
    // Login Cookie not written for OAuth and SSO
    if (authServerType != LoginConnectionConstants.OAUTH_AUTH_SERVER_TYPE && authServerType != LoginConnectionConstants.WEB_SSO_AUTH_SERVER_TYPE) {
      // This test and the next use the same condition. HTTP basic, OAMMS, the empty type and any
      // unlisted type get both the cookie flag and the basic-auth-header flag, while OAuth and SSO
      // get neither.
      boolean isLoginServerCookieIncluded = isLoginServerCookieIncluded();      
      df.appendChild(_createBooleanAttr(doc, LoginConnectionConstants.ELEM_INJECT_COOKIES_TO_REST_HTTP_HEADER,
                                        isLoginServerCookieIncluded));
    }
    if (authServerType != LoginConnectionConstants.WEB_SSO_AUTH_SERVER_TYPE && authServerType != LoginConnectionConstants.OAUTH_AUTH_SERVER_TYPE) {
      boolean includeBasicAuthHeader = includeBasicAuthHeader();      
      // The header flag is always written; the realm only when the header is included.
      df.appendChild(_createBooleanAttr(doc, LoginConnectionConstants.ELEM_INCLUDE_BASIC_AUTH_HEADER,
                                        includeBasicAuthHeader));
      // Trace: with the header on and realm "  ", only the flag is written. With the header on and
      // realm "r", a realm element follows. With the header off, any stored realm is skipped.
      if(includeBasicAuthHeader) {
        String realm = getRealm();
        if(realm != null && !realm.trim().isEmpty())
          df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_REALM, LoginConnectionConstants.ATTR_VALUE, realm));
      }
    }
  }
  
  // Used by Http Basic
  private void _addHttpBasicContents(Document doc, DocumentFragment df) {
    // urls
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_LOGIN, LoginConnectionConstants.ATTR_URL, getLoginUrl()));
    // Login and logout elements are written even when no URL is stored, and _createElement then
    // leaves out the url attribute. Reading such an element back stores an empty string, because
    // DOM getAttributeNS returns "" for a missing attribute.
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_LOGOUT, LoginConnectionConstants.ATTR_URL, getLogoutUrl()));
        
    // multi tenancy support
    boolean isMultiTenantAware = isMultiTenantAware();
    // Only a true flag is written. When the flag is false the element is absent, and a later
    // setContents keeps whatever value the map already holds for this key.
    if (isMultiTenantAware) {
      df.appendChild(_createBooleanAttr(doc, LoginConnectionConstants.ELEM_HTTP_IS_MULTI_TENANT_AWARE, isMultiTenantAware));
    }
  }
  
  // Used by OAuth
  private void _addOAuthContents(Document doc, DocumentFragment df) {
    // oauth grant
    Element grantElement = 
    doc.createElementNS(null, LoginConnectionConstants.ELEM_OAUTH_AUTH_GRANT);
    String grantType = getOAuthAuthorizationGrant();
    // Any grant other than the resource-owner constant, including null or an unrecognised string,
    // is written as the code grant. The value attribute is therefore always present on this
    // element.
    if(LoginConnectionConstants.OAUTH_AUTH_GRANT_VALUE_RESOURCE_OWNER.equals(grantType)) {
      grantElement.setAttributeNS(null, LoginConnectionConstants.ATTR_VALUE, LoginConnectionConstants.OAUTH_AUTH_GRANT_VALUE_RESOURCE_OWNER);
    } else {
      grantElement.setAttributeNS(null, LoginConnectionConstants.ATTR_VALUE, LoginConnectionConstants.OAUTH_AUTH_GRANT_VALUE_CODE);
    }
    df.appendChild(grantElement);

    // client id
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_OAUTH_CLIENT_ID, LoginConnectionConstants.ATTR_VALUE, 
                                  getOAuthClientId()));
    // client secret
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_OAUTH_CLIENT_SECRET, LoginConnectionConstants.ATTR_VALUE, 
                                  _getObscuredClientSecretText()));
    // authorization end point
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_OAUTH_AUTH_ENDPOINT, LoginConnectionConstants.ATTR_URL, 
                                  getOAuthAuthorizationEndpoint()));
    // token end point
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_OAUTH_TOKEN_ENDPOINT, LoginConnectionConstants.ATTR_URL, 
                                  getOAuthTokenEndpoint()));
    // redirect end point
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_OAUTH_REDIRECT_ENDPOINT, LoginConnectionConstants.ATTR_URL, 
                                  getOAuthRedirectEndpoint()));
    // logout
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_LOGOUT, LoginConnectionConstants.ATTR_URL, getLogoutUrl()));
    // embedded browser
    boolean embeddedBrowserMode = isEmbeddedBrowserMode();
    // The embedded-browser element appears only when the mode is true, like the multi-tenant flag
    // for HTTP basic.
    if (embeddedBrowserMode) {
      df.appendChild(_createBooleanAttr(doc, LoginConnectionConstants.ELEM_EMBEDDED_BROWSER, embeddedBrowserMode));
    }

    // OAuth scopes (each scope is represented with an element)
    Element scopesElement = doc.createElementNS(null, LoginConnectionConstants.ELEM_OAUTH_SCOPES);
    // The scopes container is always appended. Each scope becomes one child element, and its url
    // attribute is omitted when the scope is blank.
    List<String> scopes = getOAuthScopes();
    for (String scope : scopes) {
      scopesElement.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_OAUTH_SCOPE, LoginConnectionConstants.ATTR_URL, 
                                               scope));
    }
    df.appendChild(scopesElement);
  }
  
  // Used by SSO
  private void _addSSOContents(Document doc, DocumentFragment df) {
    // login and logout urls
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_LOGIN, LoginConnectionConstants.ATTR_URL, getLoginUrl()));
    // SSO writes four URL elements in a fixed order: login, logout, success, failure. The success
    // URL is what _identifyAuthServerType uses to recognise SSO on reload. If it is blank and the
    // login URL is set, the reloaded config is typed as HTTP basic.
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_LOGOUT, LoginConnectionConstants.ATTR_URL, getLogoutUrl()));
    // login success and failure urls
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_SSO_LOGIN_SUCCESS_URL, LoginConnectionConstants.ATTR_URL, 
                                  getLoginSuccessUrl()));
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_SSO_LOGIN_FAILURE_URL, LoginConnectionConstants.ATTR_URL, 
                                  getLoginFailureUrl()));
  }
  
  // Used by OAMMS
  private void _addOAMMSContents(Document doc, DocumentFragment df) {
    // oammsUrl
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_OAMMS_URL, LoginConnectionConstants.ATTR_URL, getOAMMSUrl()));
    // oam serviceDomain
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_OAMMS_SERVICE_DOMAIN, LoginConnectionConstants.ATTR_VALUE, 
                                  getOAMMSServiceDomain()));
    // oam profile id
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_APP_ID, LoginConnectionConstants.ATTR_VALUE, 
                                  getOAMMSProfileId()));
    // oamms location update enabled
    boolean enableLocationUpdate = getEnableLocationUpdate();
    // Location update is written only when it is enabled, while the URL, service-domain and
    // profile-id elements are always written. _identifyAuthServerType picks OAMMS from the URL
    // alone, so with a blank URL the reloaded type depends on the other URLs.
    if (enableLocationUpdate) {
      df.appendChild(_createBooleanAttr(doc, LoginConnectionConstants.ELEM_OAMMS_ENABLE_LOCATION_UPDATE, enableLocationUpdate));
    }
  }

  
  // general autologin 
  private void _addAutoLoginContents(Document doc, DocumentFragment df) {
    // there will always be one rememberCredentials element
    Element rememberCredentials = doc.createElementNS(null, 
                                    LoginConnectionConstants.ELEM_REMEMBER_CREDENTIALS);
    
    // always enableRememberUserName
    rememberCredentials.appendChild(_createBooleanAttr(doc, LoginConnectionConstants.ELEM_ENABLE_REMEMBER_USER_NAME,
                                                       isOptionToRememberUserNameEnabled()));
    // Each enable flag is always written, but its matching default flag only when that option is
    // enabled. Example: user name off, password off and stay-logged-in on yield three enable
    // elements and one default element, the stay-logged-in default.
    if (isOptionToRememberUserNameEnabled()) {
      rememberCredentials.appendChild(_createBooleanAttr(doc, LoginConnectionConstants.ELEM_REMEMBER_USER_NAME_DEFAULT,
                                                         rememberUserNameDefault()));
    }

    // always enableRememberPassword
    rememberCredentials.appendChild(_createBooleanAttr(doc, LoginConnectionConstants.ELEM_ENABLE_REMEMBER_PASSWORD,
                                                       isOptionToRememberPasswordEnabled()));
    if (isOptionToRememberPasswordEnabled()) {
      rememberCredentials.appendChild(_createBooleanAttr(doc, LoginConnectionConstants.ELEM_REMEMBER_PASSWORD_DEFAULT,
                                                         rememberPasswordDefault()));
    }

    // always enableStayLoggedIn
    rememberCredentials.appendChild(_createBooleanAttr(doc, LoginConnectionConstants.ELEM_ENABLE_REMEMBER_STAY_LOGGED_IN,
                                                       isOptionToRememberUserLoggedInEnabled()));
    if (isOptionToRememberUserLoggedInEnabled()) {
      rememberCredentials.appendChild(_createBooleanAttr(doc, LoginConnectionConstants.ELEM_STAY_LOGGED_IN_DEFAULT,
                                                         rememberUserLoggedInDefault()));
    }

    df.appendChild(rememberCredentials);
  }

  /**
   * The access-control element is always written, and the userObjectFilter holds every role
   * followed by every privilege, each as an element with a name attribute. The filter is appended
   * even when both lists are empty.
   */
  private void _addAuthorizationContents(Document doc, DocumentFragment df) {
    // Access Control Response URL
    df.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_ACCESS_CONTROL,
                                  LoginConnectionConstants.ATTR_URL, getAccessControlUrl()));
    
    // user access filter
    Element userObjectFilter = 
      doc.createElementNS(null, LoginConnectionConstants.ELEM_USER_OBJECT_FILTER);
    
    // getRoles and getPrivileges wrap the stored lists, so this requires setRoles and
    // setPrivileges to have received non-null lists. The constructor and _setContents both store
    // non-null lists.
    for (String role : getRoles())
      userObjectFilter.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_ROLE, 
                                                 LoginConnectionConstants.ATTR_NAME, role));
    
    for (String privilege: getPrivileges())
      userObjectFilter.appendChild(_createElement(doc, LoginConnectionConstants.ELEM_PRIVILEGE, 
                                                 LoginConnectionConstants.ATTR_NAME, privilege));
    
    df.appendChild(userObjectFilter);
  }
  
  private Element _createElement(Document doc, String elementName, String attr, String value) {
    Element elem = doc.createElementNS(null, elementName);
    // Whitespace-only values count as empty, so a value of "  " yields a bare element. The element
    // itself is always returned, so the element structure does not depend on the data.
    if (value != null && !value.trim().isEmpty())
      elem.setAttributeNS(null, attr, value);
    return elem;
  }

  private Element _createBooleanAttr(Document doc, String elemName, boolean value) {
    Element elem = doc.createElementNS(null, elemName);
    // Booleans always get an explicit value attribute of "true" or "false". On reading,
    // Boolean.parseBoolean turns anything but a case-insensitive "true", including a missing
    // attribute, into false.
    elem.setAttributeNS(null, LoginConnectionConstants.ATTR_VALUE, value ? "true" : "false");
    return elem;
  }
  
  // ========================= SETTER METHODS ===========================
  
  // setDefaultValues 
  private void _setDefaultValues() {
    // Every key whose getter unboxes a Boolean or Integer or wraps a list gets a value here, plus
    // the two timeouts and the attempt limit. String settings such as URLs, realm and client id
    // get no default and read back as null until set.
    _connContents.put(_ELEM_AUTH_SERVER_TYPE, LoginConnectionConstants.DEFAULT_AUTH_SERVER_TYPE);
    _connContents.put(LoginConnectionConstants.ELEM_IDLE_TIMEOUT, LoginConnectionConstants.DEFAULT_IDLE_TIMEOUT);
    _connContents.put(LoginConnectionConstants.ELEM_SESSION_TIMEOUT, LoginConnectionConstants.DEFAULT_SESSION_TIMEOUT);
    _connContents.put(LoginConnectionConstants.ELEM_INJECT_COOKIES_TO_REST_HTTP_HEADER, LoginConnectionConstants.DEFAULT_LOGIN_SERVER_COOKIE_INCLUDED);
    _connContents.put(LoginConnectionConstants.ELEM_INCLUDE_BASIC_AUTH_HEADER, LoginConnectionConstants.DEFAULT_BASIC_AUTH_HEADER_INCLUDED);
    _connContents.put(LoginConnectionConstants.ELEM_MAX_LOGIN_ATTEMPTS, LoginConnectionConstants.DEFAULT_MAX_LOGIN_ATTEMPTS);
    _connContents.put(LoginConnectionConstants.ELEM_HTTP_IS_MULTI_TENANT_AWARE,LoginConnectionConstants.DEFAULT_MULTI_TENANT_AWARE);
    // oauth specific defaults
    _connContents.put(LoginConnectionConstants.ELEM_OAUTH_SCOPES, new ArrayList<String>());
    _connContents.put(LoginConnectionConstants.ELEM_EMBEDDED_BROWSER, LoginConnectionConstants.DEFAULT_EMBEDDED_BROWSER);
    // oamms specific defaults
    _connContents.put(LoginConnectionConstants.ELEM_OAMMS_ENABLE_LOCATION_UPDATE, LoginConnectionConstants.DEFAULT_ENABLE_LOCATION_UPDATE);
    // autologin specific defaults
    _connContents.put(LoginConnectionConstants.ELEM_ENABLE_REMEMBER_USER_NAME, LoginConnectionConstants.DEFAULT_OPTION_TO_REMEMBER_USER_NAME);
    _connContents.put(LoginConnectionConstants.ELEM_ENABLE_REMEMBER_PASSWORD, LoginConnectionConstants.DEFAULT_OPTION_TO_REMEMBER_PASSWORD);
    _connContents.put(LoginConnectionConstants.ELEM_ENABLE_REMEMBER_STAY_LOGGED_IN, LoginConnectionConstants.DEFAULT_OPTION_TO_REMEMBER_STAY_LOGGED_IN);
    _connContents.put(LoginConnectionConstants.ELEM_REMEMBER_USER_NAME_DEFAULT, LoginConnectionConstants.DEFAULT_REMEMBER_USER_NAME);
    _connContents.put(LoginConnectionConstants.ELEM_REMEMBER_PASSWORD_DEFAULT, LoginConnectionConstants.DEFAULT_REMEMBER_PASSWORD);
    _connContents.put(LoginConnectionConstants.ELEM_STAY_LOGGED_IN_DEFAULT, LoginConnectionConstants.DEFAULT_REMEMBER_USER_LOGGED_IN);
    //authorization specific defaults
    _connContents.put(LoginConnectionConstants.ELEM_ROLE, new ArrayList<String>());
    // Each instance gets fresh lists, so two configs never share a mutable default list.
    _connContents.put(LoginConnectionConstants.ELEM_PRIVILEGE, new ArrayList<String>());
  }

  /**
   * Names are compared using getNodeName, the qualified name, and non-element nodes such as text
   * and comments are skipped, as are unrecognised elements. When a setting appears twice, the
   * later element wins, except roles and privileges, which accumulate across all userObjectFilter
   * elements.
   */
  private void _setContents(NodeList nodes) {
    // Access-control values are gathered in locals and stored together after the loop, so
    // setAccessControlInfo runs once however often or wherever those elements appear.
    String accessControlUrl = null;
    List<String> roleList = new ArrayList<String>();
    List<String> privilegeList = new ArrayList<String>();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (node instanceof Element){
        String elementName = node.getNodeName();
        if (LoginConnectionConstants.ELEM_AUTHENTICATION_MODE.equals(elementName)) {
          setAuthenticationMode((((Element)node).
                                getAttributeNS(null, 
                                               LoginConnectionConstants.ATTR_VALUE)));
        } 
        else if (LoginConnectionConstants.ELEM_IDLE_TIMEOUT.equals(elementName)) {
          // LoginConnectionConstants.getIntegerValue converts the attribute string, so what it
          // returns for a missing or non-numeric attribute decides what the timeout getters later
          // produce.
          setIdleTimeout(LoginConnectionConstants.
                         getIntegerValue(((Element)node).
                                           getAttributeNS(null, 
                                                          LoginConnectionConstants.ATTR_VALUE)));
        } 
        else if (LoginConnectionConstants.ELEM_SESSION_TIMEOUT.equals(elementName)) {
          setSessionTimeout(LoginConnectionConstants.
                            getIntegerValue(((Element)node).
                                              getAttributeNS(null, 
                                                             LoginConnectionConstants.ATTR_VALUE)));
        } 
        else if (LoginConnectionConstants.ELEM_MAX_LOGIN_ATTEMPTS.equals(elementName)) {
          setMaxLoginAttempts(LoginConnectionConstants.
                              getIntegerValue(((Element)node).
                                                getAttributeNS(null, 
                                                               LoginConnectionConstants.ATTR_VALUE)));
        } 
        else if (LoginConnectionConstants.ELEM_INJECT_COOKIES_TO_REST_HTTP_HEADER.equals(elementName)) {
          // Boolean.parseBoolean never throws. A missing attribute reads as "" and becomes false,
          // so an element present without a value turns the flag off rather than keeping the
          // default.
          setIsLoginServerCookieIncluded(Boolean.parseBoolean((((Element)node).
                                         getAttributeNS(null, 
                                                        LoginConnectionConstants.ATTR_VALUE))));
        }
        else if(LoginConnectionConstants.ELEM_INCLUDE_BASIC_AUTH_HEADER.equals(elementName)) {
          setIncludeBasicAuthHeader(Boolean.parseBoolean((((Element)node).
                                    getAttributeNS(null, 
                                                   LoginConnectionConstants.ATTR_VALUE))));
        }
        else if(LoginConnectionConstants.ELEM_REALM.equals(elementName)) {
          setRealm((((Element)node).
                                    getAttributeNS(null, 
                                                   LoginConnectionConstants.ATTR_VALUE)));
        }
        else if(LoginConnectionConstants.ELEM_HTTP_IS_MULTI_TENANT_AWARE.equals(elementName)) {
          setIsMultiTenantAware(Boolean.parseBoolean((((Element)node).
                                    getAttributeNS(null, 
                                                   LoginConnectionConstants.ATTR_VALUE))));
        }
        else if (LoginConnectionConstants.ELEM_LOGIN.equals(elementName)) {
          // A login element without a url attribute stores "", which _identifyAuthServerType
          // treats the same as no login URL.
          setLoginUrl((((Element)node).
                                    getAttributeNS(null, 
                                                   LoginConnectionConstants.ATTR_URL)));
        }
        else if (LoginConnectionConstants.ELEM_LOGOUT.equals(elementName)) {
          setLogoutUrl((((Element)node).
                                    getAttributeNS(null, 
                                                   LoginConnectionConstants.ATTR_URL)));
        }
        // setting oauth params
        else if (LoginConnectionConstants.ELEM_OAUTH_AUTH_GRANT.equals(elementName)) {
          setOAuthAuthorizationGrant((((Element)node).
                                      getAttributeNS(null, 
                                                     LoginConnectionConstants.ATTR_VALUE)));
        }
        else if (LoginConnectionConstants.ELEM_OAUTH_CLIENT_ID.equals(elementName)) {
          setOAuthClientId((((Element)node).
                           getAttributeNS(null, 
                                          LoginConnectionConstants.ATTR_VALUE)));
        }
        else if (LoginConnectionConstants.ELEM_OAUTH_CLIENT_SECRET.equals(elementName)) {
          setOAuthClientSecret((((Element)node).
                                getAttributeNS(null, 
                                               LoginConnectionConstants.ATTR_VALUE)), true);
        }
        else if (LoginConnectionConstants.ELEM_OAUTH_AUTH_ENDPOINT.equals(elementName)) {
          setOAuthAuthorizationEndpoint((((Element)node).
                                         getAttributeNS(null, 
                                                        LoginConnectionConstants.ATTR_URL)));
        }
        else if (LoginConnectionConstants.ELEM_OAUTH_TOKEN_ENDPOINT.equals(elementName)) {
          setOAuthTokenEndpoint((((Element)node).
                                 getAttributeNS(null, 
                                                LoginConnectionConstants.ATTR_URL)));
        }
        // setting redirect endpoint url
        else if (LoginConnectionConstants.ELEM_OAUTH_REDIRECT_ENDPOINT.equals(elementName)) {
          setOAuthRedirectEndpoint((((Element)node).
                                    getAttributeNS(null, 
                                                   LoginConnectionConstants.ATTR_URL)));
        }
        else if (LoginConnectionConstants.ELEM_EMBEDDED_BROWSER.equals(elementName)) {
          setEmbeddedBrowserMode(Boolean.parseBoolean((((Element)node).
                                 getAttributeNS(null, 
                                                LoginConnectionConstants.ATTR_VALUE))));
        }
        else if (LoginConnectionConstants.ELEM_OAUTH_SCOPES.equals(elementName)) {
          // getElementsByTagNameNS searches all descendants, not only direct children. Its result
          // replaces any earlier scopes instead of adding to them, unlike roles and privileges.
          NodeList scopeList = ((Element)node).getElementsByTagNameNS(null, LoginConnectionConstants.ELEM_OAUTH_SCOPE);
          List<String> scopeValues = new ArrayList<String>();
          for (int j = 0; j < scopeList.getLength(); j++) {                  
            Node childNode = scopeList.item(j);
            // The cast holds because getElementsByTagNameNS returns only Element nodes.
            scopeValues.add(((Element)childNode).
                                      getAttributeNS(null, 
                                                     LoginConnectionConstants.ATTR_URL));
          }
          setOAuthScopes(scopeValues);
        }
        // setting loginSuccessUrl params on sso
        else if (LoginConnectionConstants.ELEM_SSO_LOGIN_SUCCESS_URL.equals(elementName)) {
          setLoginSuccessUrl((((Element)node).
                              getAttributeNS(null,
                                             LoginConnectionConstants.ATTR_URL)));
        }
        // setting loginFailureUrl params on sso
        else if (LoginConnectionConstants.ELEM_SSO_LOGIN_FAILURE_URL.equals(elementName)) {
          setLoginFailureUrl((((Element)node).
                              getAttributeNS(null,
                                             LoginConnectionConstants.ATTR_URL)));
        }
        // setting oamms parameters
        else if (LoginConnectionConstants.ELEM_OAMMS_ENABLE_LOCATION_UPDATE.equals(elementName)) {
          setEnableLocationUpdate(Boolean.parseBoolean(((Element)node).
                                                       getAttributeNS(null,
                                                                      LoginConnectionConstants.ATTR_VALUE)));
        }
        else if (LoginConnectionConstants.ELEM_OAMMS_URL.equals(elementName)) {
          setOAMMSUrl((((Element)node).
                      getAttributeNS(null,
                                     LoginConnectionConstants.ATTR_URL)));
        }
        else if (LoginConnectionConstants.ELEM_OAMMS_SERVICE_DOMAIN.equals(elementName)) {
          setOAMMSServiceDomain((((Element)node).
                                 getAttributeNS(null,
                                                LoginConnectionConstants.ATTR_VALUE)));
        }
        else if (LoginConnectionConstants.ELEM_APP_ID.equals(elementName)) {
          setOAMMSProfileId((((Element)node).
                            getAttributeNS(null,
                                           LoginConnectionConstants.ATTR_VALUE)));
        }
        // setting autologin parameters
        else if (LoginConnectionConstants.ELEM_REMEMBER_CREDENTIALS.equals(elementName)) {
          // Unlike the scopes and filter branches, only direct children of rememberCredentials are
          // examined. Each flag is applied as found, so a repeated child overrides the earlier
          // one.
          NodeList credentialsList = node.getChildNodes();
          for (int index = 0; index < credentialsList.getLength(); index++) {
            // Reuses node and elementName for the children. This is harmless because the outer loop reads
            // nodes.item(i) again on its next pass.
            node = credentialsList.item(index);
            if (node instanceof Element) {
              elementName = node.getNodeName();
              if (LoginConnectionConstants.ELEM_ENABLE_REMEMBER_USER_NAME.equals(elementName)) {
                setOptionToRememberUserNameEnabled(Boolean.parseBoolean(((Element)node).
                                                                        getAttributeNS(null, 
                                                                                       LoginConnectionConstants.ATTR_VALUE)));
              }
              else if (LoginConnectionConstants.ELEM_ENABLE_REMEMBER_PASSWORD.equals(elementName)) {
                setOptionToRememberPasswordEnabled(Boolean.parseBoolean(((Element)node).
                                                                        getAttributeNS(null, 
                                                                                       LoginConnectionConstants.ATTR_VALUE)));
              }
              else if (LoginConnectionConstants.ELEM_ENABLE_REMEMBER_STAY_LOGGED_IN.equals(elementName)) {
                setOptionToRememberUserLoggedInEnabled(Boolean.parseBoolean(((Element)node).
                                                                            getAttributeNS(null, 
                                                                                           LoginConnectionConstants.ATTR_VALUE)));
              }
              else if (LoginConnectionConstants.ELEM_REMEMBER_USER_NAME_DEFAULT.equals(elementName)) {
                setRememberUserNameDefault(Boolean.parseBoolean(((Element)node).
                                                                getAttributeNS(null, 
                                                                               LoginConnectionConstants.ATTR_VALUE)));
              }
              else if (LoginConnectionConstants.ELEM_REMEMBER_PASSWORD_DEFAULT.equals(elementName)) {
                setRememberPasswordDefault(Boolean.parseBoolean(((Element)node).
                                                                getAttributeNS(null, 
                                                                               LoginConnectionConstants.ATTR_VALUE)));
              }
              else if (LoginConnectionConstants.ELEM_STAY_LOGGED_IN_DEFAULT.equals(elementName)) {
                setRememberUserLoggedInDefault(Boolean.parseBoolean(((Element)node).
                                                                    getAttributeNS(null, 
                                                                                   LoginConnectionConstants.ATTR_VALUE)));
              }
            }
          }
        }
        // setting access control parameters
        else if (LoginConnectionConstants.ELEM_ACCESS_CONTROL.equals(elementName)) {
          accessControlUrl = (((Element)node).
                              getAttributeNS(null, 
                                             LoginConnectionConstants.ATTR_URL));
        }
        else if (LoginConnectionConstants.ELEM_USER_OBJECT_FILTER.equals(elementName)) {          
          // Roles and privileges are taken from all descendants of the filter and appended to
          // lists kept across the whole loop. Two filter elements therefore give the concatenation
          // of their entries in document order, duplicates kept.
          NodeList roleNodes = ((Element)node).getElementsByTagNameNS(null, LoginConnectionConstants.ELEM_ROLE); 
          for (int j = 0; j < roleNodes.getLength(); j++) {              
            Node childNode = roleNodes.item(j);
            roleList.add(((Element)childNode).
                                      getAttributeNS(null, 
                                                     LoginConnectionConstants.ATTR_NAME));
          }
          NodeList privilegeNodes = ((Element)node).getElementsByTagNameNS(null, LoginConnectionConstants.ELEM_PRIVILEGE); 
          for (int j = 0; j < privilegeNodes.getLength(); j++) {                
            Node childNode = privilegeNodes.item(j);
            privilegeList.add(((Element)childNode).
                                            getAttributeNS(null, 
                                                           LoginConnectionConstants.ATTR_NAME));            
          }
        }                
      }
    }
    // setting access control url, roles and privileges together
    setAccessControlInfo(accessControlUrl, roleList, privilegeList);
    // The type is inferred last, after every URL has been stored, because it depends on them.
    // getDocFrag writes no type element, so a reloaded config always gets its type from here.
    setAuthServerType(_identifyAuthServerType());
  }
  
  private String _getObscuredClientSecretText() {
    char[] value = getOAuthClientSecret();

    if (value != null) {
      return new String(LoginConnectionUtils.obfuscate(value));
    } else {
      return null;
    }
  }
  
  /**
   * Checks in a fixed priority, and a blank or whitespace-only URL counts as absent. A non-blank
   * OAuth authorization endpoint beats an OAMMS URL, which beats an SSO success URL, which beats a
   * login URL, and with none of them the empty type is returned. Example: a fragment with both a
   * login URL and a success URL is typed as SSO, and adding an authorization endpoint would make
   * it OAuth.
   */
  private int _identifyAuthServerType() {
    String connURL = getOAuthAuthorizationEndpoint();
    if (connURL != null && !connURL.trim().isEmpty()) {
      return LoginConnectionConstants.OAUTH_AUTH_SERVER_TYPE;
    }

    connURL = getOAMMSUrl();
    if (connURL != null && !connURL.trim().isEmpty()) {
      return LoginConnectionConstants.MOBILE_SOCIAL_AUTH_SERVER_TYPE;
    }

    connURL = getLoginSuccessUrl();
    if (connURL != null && !connURL.trim().isEmpty()) {
      return LoginConnectionConstants.WEB_SSO_AUTH_SERVER_TYPE;
    }
    
    connURL = getLoginUrl();
    if (connURL != null && !connURL.trim().isEmpty()) {
      return LoginConnectionConstants.HTTP_BASIC_AUTH_SERVER_TYPE;
    }

    return LoginConnectionConstants.EMPTY_AUTH_SERVER_TYPE;
  }

  // ========================= MEMBER VARIABLES ========================
  private final Map<String, Object> _connContents = new HashMap<String, Object>();
    
  // ========================= STRING CONSTANTS ========================  
  private static final String _ELEM_AUTH_SERVER_TYPE = "authServerType";
}
