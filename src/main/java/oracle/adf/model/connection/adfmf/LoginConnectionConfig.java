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
 * Holds login connection settings in one map keyed by element name. The same settings can be read
 * from a DOM fragment or element and written back to one. The server type picks which elements are
 * written: 0 HTTP basic, 1 OAMMS, 2 OAuth, 3 SSO, 4 none.
 */
public class LoginConnectionConfig {
  /**
   * Defaults must be in place before any setContents call, because parsing only overwrites keys
   * present in the input.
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
    // A null argument is ignored. The defaults and any earlier values, including the server type,
    // stay unchanged.
    if (description != null)
      _setContents(description.getChildNodes());
  }
  
  /**
   * Sets the children of an Element as a source of values for this Config.
   * 
   * @param contentsElement
   */
  public void setContents(Element contentsElement) {
    if (contentsElement != null)
      _setContents(contentsElement.getChildNodes());
  }
  
  public void setAuthServerType(int authServerType) {
    _connContents.put(_ELEM_AUTH_SERVER_TYPE, authServerType);
  }
  
  /**
   * Unboxing throws NullPointerException if the entry is null. Boolean getters below act the same
   * way for keys with no default.
   */
  public int getAuthServerType() {
    return (Integer)_connContents.get(_ELEM_AUTH_SERVER_TYPE);
  }
  
  public void setConnectionId(String connectionId) {
    _connContents.put("name", connectionId);
  }
  
  public String getConnectionId() {
    return (String)_connContents.get("name");
  }

  public void setCredKey(String credKey) {
    _connContents.put("adfCredentialStoreKey", credKey);
  }
  
  public String getCredKey() {
    return (String)_connContents.get("adfCredentialStoreKey");
  }
  
  // ---ELEM_AUTHENTICATION_MODE---
  public void setAuthenticationMode(String authenticationMode) {
    _connContents.put("authenticationMode", authenticationMode);
  }
  
  public String getAuthenticationMode() {
    return (String)_connContents.get("authenticationMode");
  }
  
  // ---ELEM_IDLE_TIMEOUT---
  public void setIdleTimeout(Integer idleTimeout) {
    _connContents.put("idleTimeout", idleTimeout);
  }

  /**
   * Returned as text so it can be written straight into an attribute. getIntegerToStringValue
   * decides what happens on null.
   */
  public String getIdleTimeout() {
    return LoginConnectionConstants.getIntegerToStringValue((Integer)_connContents.get("idleTimeout"));
  }
  
  // ---ELEM_SESSION_TIMEOUT---
  public void setSessionTimeout(Integer sessionTimeout) {
    _connContents.put("sessionTimeout", sessionTimeout);
  }

  public String getSessionTimeout() {
    return LoginConnectionConstants.getIntegerToStringValue((Integer)_connContents.get("sessionTimeout"));
  }
  
  // ---ELEM_MAX_LOGIN_ATTEMPTS---
  public void setMaxLoginAttempts(Integer maxLoginAttempts) {
    _connContents.put("maxFailuresBeforeCredentialCleared", maxLoginAttempts);
  }

  public String getMaxLoginAttempts() {
    return LoginConnectionConstants.getIntegerToStringValue((Integer)_connContents.get("maxFailuresBeforeCredentialCleared"));
  }

  // ---ELEM_LOGIN_SERVER_COOKIE---
  public void setIsLoginServerCookieIncluded(boolean isLoginServerCookieIncluded) {
    _connContents.put("injectCookiesToRestHttpHeader", isLoginServerCookieIncluded);
  }
  
  public boolean isLoginServerCookieIncluded() {
    return (Boolean)_connContents.get("injectCookiesToRestHttpHeader");
  }

  // ---INCLUDE_BASIC_AUTH_HEADER---
  public void setIncludeBasicAuthHeader(boolean includeBasicAuthHeader) {
    _connContents.put("includeBasicAuthHeader", includeBasicAuthHeader);
  }
  
  public boolean includeBasicAuthHeader() {
    return (Boolean)_connContents.get("includeBasicAuthHeader");
  }
  
  // ---ELEM_REALM---
  public void setRealm(String realm) {
    _connContents.put("realm", realm);
  }

  public String getRealm() {
    return (String)_connContents.get("realm");
  }

  // ---ELEM_MULTI_TENANT_AWARE---
  public void setIsMultiTenantAware(boolean isMultiTenantAware) {
    _connContents.put("isMultiTenantAware", isMultiTenantAware);
  }

  public boolean isMultiTenantAware() {
    return (Boolean)_connContents.get("isMultiTenantAware");
  }

  // ---basic url methods---
  public void setLoginUrl(String loginUrl) {
    _connContents.put("login", loginUrl);
  }
  
  public String getLoginUrl() {
    return (String)_connContents.get("login");
  }
  
  public void setLogoutUrl(String logoutUrl) {
    _connContents.put("logout", logoutUrl);
  }
  
  public String getLogoutUrl() {
    return (String)_connContents.get("logout");
  }
  // ---oauth contents access methods---
  public void setOAuthAuthorizationGrant(String oauthAuthorizationGrant) {
    _connContents.put("oauthAuthorizationGrantType", oauthAuthorizationGrant);
  }

  public String getOAuthAuthorizationGrant() {
    return (String)_connContents.get("oauthAuthorizationGrantType");
  }

  public void setOAuthClientId(String oauthClientId) {
    _connContents.put("oauthClientId", oauthClientId);
  }

  public String getOAuthClientId() {
    return (String)_connContents.get("oauthClientId");
  }

  /**
   * The map keeps the plain character array. When isObscured is false the caller's array is
   * stored, so later changes to that array show up here.
   */
  public void setOAuthClientSecret(char[] oauthClientSecret,
                                   boolean isObscured) {
    if (isObscured) {
      _connContents.put("oauthClientSecret",
                        LoginConnectionUtils.unobfuscate(oauthClientSecret));
    } else {
      _connContents.put("oauthClientSecret", oauthClientSecret);
    }
  }

  /**
   * A null string stores null, and the secret is then written as an element with no value
   * attribute.
   */
  public void setOAuthClientSecret(String oauthClientSecret,
                                   boolean isObscured) {
    if (oauthClientSecret != null) {
      setOAuthClientSecret(oauthClientSecret.toCharArray(), isObscured);
    } else {
      _connContents.put("oauthClientSecret", null);
    }
  }

  /**
   * Returns the stored array itself, so a caller that changes it changes the config.
   */
  public char[] getOAuthClientSecret() {
    return (char[])_connContents.get("oauthClientSecret");
  }

  public void setOAuthAuthorizationEndpoint(String oauthAuthorizationEndpoint) {
    _connContents.put("oauthAuthorizationEndpoint", oauthAuthorizationEndpoint);
  }

  public String getOAuthAuthorizationEndpoint() {
    return (String)_connContents.get("oauthAuthorizationEndpoint");
  }

  public void setOAuthTokenEndpoint(String oauthTokenEndpoint) {
    _connContents.put("oauthTokenEndpoint", oauthTokenEndpoint);
  }

  public String getOAuthTokenEndpoint() {
    return (String)_connContents.get("oauthTokenEndpoint");
  }
  public void setOAuthRedirectEndpoint(String oauthRedirectEndpoint) {
    _connContents.put("oauthRedirectEndpoint", oauthRedirectEndpoint);
  }
  public String getOAuthRedirectEndpoint() {
    return (String)_connContents.get("oauthRedirectEndpoint");
  }
  public boolean isEmbeddedBrowserMode() {
    return (Boolean)_connContents.get("embeddedBrowser");
  }
  public void setEmbeddedBrowserMode(boolean isEmbeddedBrowserMode) {
    _connContents.put("embeddedBrowser", isEmbeddedBrowserMode);
  }

  // ---OAuth scopes---
  public void setOAuthScopes(List<String> scopes) {
    _connContents.put("oauthScopes", scopes);
  }

  public List<String> getOAuthScopes() {
    // A read-only view over the stored list. Changes made through the list passed to
    // setOAuthScopes still show up here. Throws NullPointerException if null was set, and
    // getDocFrag would then stop at this step.
    return Collections.unmodifiableList((List<String>)_connContents.get("oauthScopes"));
  }
  
  // ---SSO methods---
  
  // ---ELEM_LOGIN_SUCCESS_URL---
  public void setLoginSuccessUrl(String loginSuccessUrl) {
    _connContents.put("loginSuccessUrl", loginSuccessUrl);
  }

  public String getLoginSuccessUrl() {
    return (String)_connContents.get("loginSuccessUrl");
  }
  
  // ---ELEM_LOGIN_FAILURE_URL---
  public void setLoginFailureUrl(String loginFailureUrl) {
    _connContents.put("loginFailureUrl", loginFailureUrl);
  }

  public String getLoginFailureUrl() {
    return (String)_connContents.get("loginFailureUrl");
  }
  
  // --- OAMMS SPECIFIC METHODS ---
  // ---ELEM_LOCATION_UPDATE_ENABLED---
  public void setEnableLocationUpdate(boolean enableLocationUpdate) {
    _connContents.put("locationUpdateEnabled", enableLocationUpdate);
  }
  
  public boolean getEnableLocationUpdate() {
    return (Boolean)_connContents.get("locationUpdateEnabled");
  }

  // ---ELEM_OAMMS_URL---
  public void setOAMMSUrl(String oammsUrl) {
    _connContents.put("oammsUrl", oammsUrl);
  }

  public String getOAMMSUrl() {
    return (String)_connContents.get("oammsUrl");
  }

  // ---ELEM_OAMMS_SERVICE_DOMAIN---
  public void setOAMMSServiceDomain(String oammsServiceDomain) {
    _connContents.put("oammsServiceDomain", oammsServiceDomain);
  }

  public String getOAMMSServiceDomain() {
    return (String)_connContents.get("oammsServiceDomain");
  }
  
  // ---ELEM_OAMMS_PROFILE_ID---
  public void setOAMMSProfileId(String oammsProfileId) {
    _connContents.put("appId", oammsProfileId);
  }

  public String getOAMMSProfileId() {
    return (String)_connContents.get("appId");
  }
  
  // ---COMMON AUTO LOGIN METHODS---
  // ---ELEM_OPTION_TO_REMEMBER_USER_NAME_ENABLED---
  public void setOptionToRememberUserNameEnabled(boolean optionToRememberUserNameEnabled) {
    _connContents.put("enableRememberUserName", optionToRememberUserNameEnabled);
  }

  public boolean isOptionToRememberUserNameEnabled() {
    return (Boolean)_connContents.get("enableRememberUserName");
  }
  
  // ---ELEM_OPTION_TO_REMEMBER_PASSWORD_ENABLED---
  public void setOptionToRememberPasswordEnabled(boolean optionToRememberPasswordEnabled) {
    _connContents.put("enableRememberPassword", optionToRememberPasswordEnabled);
  }

  public boolean isOptionToRememberPasswordEnabled() {
    return (Boolean)_connContents.get("enableRememberPassword");
  }

  // ---ELEM_OPTION_TO_REMEMBER_USER_LOGGEDIN_ENABLED---
  public void setOptionToRememberUserLoggedInEnabled(boolean optionToRememberUserLoggedInEnabled) {
    _connContents.put("enableStayLoggedIn", optionToRememberUserLoggedInEnabled);
  }

  public boolean isOptionToRememberUserLoggedInEnabled() {
    return (Boolean)_connContents.get("enableStayLoggedIn");
  }
  
  // ---ELEM_AUTOLOGIN_CONFIG_REMEMBER_USER_NAME_ENABLED_DEFAULT---
  public void setRememberUserNameDefault(boolean rememberUserName) {
    _connContents.put("rememberUserNameDefault", rememberUserName);
  }

  public boolean rememberUserNameDefault() {
    return (Boolean)_connContents.get("rememberUserNameDefault");
  }
  
  // ---ELEM_AUTOLOGIN_CONFIG_REMEMBER_PASSWORD_ENABLED_DEFAULT---
  public void setRememberPasswordDefault(boolean rememberPassword) {
    _connContents.put("rememberPasswordDefault", rememberPassword);
  }

  public boolean rememberPasswordDefault() {
    return (Boolean)_connContents.get("rememberPasswordDefault");
  }

  // ---ELEM_AUTOLOGIN_CONFIG_REMEMBER_USER_LOGGEDIN_ENABLED_DEFAULT---
  public void setRememberUserLoggedInDefault(boolean rememberUserLoggedIn) {
    _connContents.put("stayLoggedInDefault", rememberUserLoggedIn);
  }

  public boolean rememberUserLoggedInDefault() {
    return (Boolean)_connContents.get("stayLoggedInDefault");
  }

  // ---access control methods---
  
  public LoginConnectionConfig setAccessControlInfo(String accessControlUrl,
                               List<String> roleList, 
                               List<String> privilegeList) {
    setAccessControlUrl(accessControlUrl);
    setRoles(roleList);
    setPrivileges(privilegeList);
    return this;
  }

  // ---ELEM_ACCESS_CONTROL_URL---
  public void setAccessControlUrl(String accessControlUrl) {
    _connContents.put("accessControl", accessControlUrl);
  }

  public String getAccessControlUrl() {
    return (String)_connContents.get("accessControl");
  }
  
  // ---ELEM_ROLES---
  public void setRoles(List<String> roles) {
    _connContents.put("role", roles);
  }

  public List<String> getRoles() {
    // Same as the scopes. A null list from setRoles makes this throw, which cuts getDocFrag short.
    return Collections.unmodifiableList((List<String>)_connContents.get("role"));
  }
  
  // ---ELEM_PRIVILEGE---
  public void setPrivileges(List<String> privileges) {
    _connContents.put("privilege", privileges);
  }

  public List<String> getPrivileges() {
    return Collections.unmodifiableList((List<String>)_connContents.get("privilege"));
  }

  /**
   * Builds a new namespace-aware document and writes the settings for the current server type. The
   * order is the type-specific block, then general settings, then auto login (types 0 and 1 only),
   * then authorization. Any exception is printed and the fragment built up to that point is
   * returned, or null if the builder itself failed.
   */
  public DocumentFragment getDocFrag() {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);

    DocumentFragment df = null;

    try {
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc = db.newDocument();
      df = doc.createDocumentFragment();

      // Unboxing throws NullPointerException when the type was never set. The constructor always
      // stores 0, so this only happens if something else removed the entry.
      int authServerType = getAuthServerType();
      
      // 0 = HTTP basic, 1 = OAMMS, 2 = OAuth, 3 = SSO
      switch (authServerType) {
      case 0:
        _addHttpBasicContents(doc, df);
        break;
      case 1:
        _addOAMMSContents(doc, df);
        break;
      case 2:
        _addOAuthContents(doc, df);
        break;
      case 3:
        _addSSOContents(doc, df);
        break;
      // Type 4 and unknown values add no type-specific elements, but the general and authorization
      // parts are still written.
      default:
        break;
      }

      _addGeneralContents(doc, df, authServerType);
      
      // auto login only for HTTP basic and OAMMS
      if (authServerType == 0 ||
          authServerType == 1) {
        _addAutoLoginContents(doc, df);
      }
      _addAuthorizationContents(doc, df);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return df;
  }
  
  // ========================= DOM CREATION METHODS ===========================
 
  private void _addGeneralContents(Document doc, DocumentFragment df, int authServerType) {
    // 4 = no authentication server
    if (authServerType != 4 ){
      df.appendChild(_createElement(doc, "authenticationMode",
                                   "value", getAuthenticationMode()));
      // Idle and Session timeout not written for OAuth
      if (authServerType != 2) {
        if(authServerType == 3){
            //overwrite the value of idle timeout with session timeout
            setIdleTimeout(Integer.parseInt(getSessionTimeout()));
        } 
        df.appendChild(_createElement(doc, "idleTimeout",
                                      "value", getIdleTimeout()));
        df.appendChild(_createElement(doc, "sessionTimeout",
                                      "value", getSessionTimeout()));
      }
      
    }
    
    // The login attempt limit applies only to HTTP basic (0) and OAMMS (1).
    if (authServerType == 0 ||
        authServerType == 1) {
      df.appendChild(_createElement(doc, "maxFailuresBeforeCredentialCleared",
                                    "value", getMaxLoginAttempts()));
    }
    
    // Login Cookie not written for OAuth and SSO
    if (authServerType != 2 && authServerType != 3) {
      boolean isLoginServerCookieIncluded = isLoginServerCookieIncluded();      
      df.appendChild(_createBooleanAttr(doc, "injectCookiesToRestHttpHeader",
                                        isLoginServerCookieIncluded));
    }
    if (authServerType != 3 && authServerType != 2) {
      boolean includeBasicAuthHeader = includeBasicAuthHeader();      
      // The header flag is always written; the realm only when the header is included.
      df.appendChild(_createBooleanAttr(doc, "includeBasicAuthHeader",
                                        includeBasicAuthHeader));
      if(includeBasicAuthHeader) {
        String realm = getRealm();
        // The realm is written only when it holds non-whitespace text.
        if(realm != null && !realm.trim().isEmpty())
          df.appendChild(_createElement(doc, "realm", "value", realm));
      }
    }
  }
  
  // Used by Http Basic
  private void _addHttpBasicContents(Document doc, DocumentFragment df) {
    // urls
    df.appendChild(_createElement(doc, "login", "url", getLoginUrl()));
    df.appendChild(_createElement(doc, "logout", "url", getLogoutUrl()));
        
    // multi tenancy support
    boolean isMultiTenantAware = isMultiTenantAware();
    // Written only when true, because false is the default and reading a missing element keeps the
    // default.
    if (isMultiTenantAware) {
      df.appendChild(_createBooleanAttr(doc, "isMultiTenantAware", isMultiTenantAware));
    }
  }
  
  // Used by OAuth
  private void _addOAuthContents(Document doc, DocumentFragment df) {
    // oauth grant
    Element grantElement = 
    doc.createElementNS(null, "oauthAuthorizationGrantType");
    String grantType = getOAuthAuthorizationGrant();
    // Only the exact string "resourceOwner" is kept. Anything else, including null, is written as
    // "code".
    if("resourceOwner".equals(grantType)) {
      grantElement.setAttributeNS(null, "value", "resourceOwner");
    } else {
      grantElement.setAttributeNS(null, "value", "code");
    }
    df.appendChild(grantElement);

    // client id
    df.appendChild(_createElement(doc, "oauthClientId", "value", 
                                  getOAuthClientId()));
    // client secret
    df.appendChild(_createElement(doc, "oauthClientSecret", "value", 
                                  _getObscuredClientSecretText()));
    // authorization end point
    df.appendChild(_createElement(doc, "oauthAuthorizationEndpoint", "url", 
                                  getOAuthAuthorizationEndpoint()));
    // token end point
    df.appendChild(_createElement(doc, "oauthTokenEndpoint", "url", 
                                  getOAuthTokenEndpoint()));
    // redirect end point
    df.appendChild(_createElement(doc, "oauthRedirectEndpoint", "url", 
                                  getOAuthRedirectEndpoint()));
    // logout
    df.appendChild(_createElement(doc, "logout", "url", getLogoutUrl()));
    // embedded browser
    boolean embeddedBrowserMode = isEmbeddedBrowserMode();
    // Written only when true. On read, a missing element leaves the current value, so with the
    // default this stays false.
    if (embeddedBrowserMode) {
      df.appendChild(_createBooleanAttr(doc, "embeddedBrowser", embeddedBrowserMode));
    }

    // OAuth scopes (each scope is represented with an element)
    Element scopesElement = doc.createElementNS(null, "oauthScopes");
    List<String> scopes = getOAuthScopes();
    for (String scope : scopes) {
      scopesElement.appendChild(_createElement(doc, "oauthScope", "url", 
                                               scope));
    }
    df.appendChild(scopesElement);
  }
  
  // Used by SSO
  private void _addSSOContents(Document doc, DocumentFragment df) {
    // login and logout urls
    df.appendChild(_createElement(doc, "login", "url", getLoginUrl()));
    df.appendChild(_createElement(doc, "logout", "url", getLogoutUrl()));
    // login success and failure urls
    df.appendChild(_createElement(doc, "loginSuccessUrl", "url", 
                                  getLoginSuccessUrl()));
    df.appendChild(_createElement(doc, "loginFailureUrl", "url", 
                                  getLoginFailureUrl()));
  }
  
  // Used by OAMMS
  private void _addOAMMSContents(Document doc, DocumentFragment df) {
    // oammsUrl
    df.appendChild(_createElement(doc, "oammsUrl", "url", getOAMMSUrl()));
    // oam serviceDomain
    df.appendChild(_createElement(doc, "oammsServiceDomain", "value", 
                                  getOAMMSServiceDomain()));
    // oam profile id
    df.appendChild(_createElement(doc, "appId", "value", 
                                  getOAMMSProfileId()));
    // oamms location update enabled
    boolean enableLocationUpdate = getEnableLocationUpdate();
    // Written only when true, which matches the false default.
    if (enableLocationUpdate) {
      df.appendChild(_createBooleanAttr(doc, "locationUpdateEnabled", enableLocationUpdate));
    }
  }

  
  // general autologin 
  private void _addAutoLoginContents(Document doc, DocumentFragment df) {
    // there will always be one rememberCredentials element
    Element rememberCredentials = doc.createElementNS(null, 
                                    "rememberCredentials");
    
    // always enableRememberUserName
    rememberCredentials.appendChild(_createBooleanAttr(doc, "enableRememberUserName",
                                                       isOptionToRememberUserNameEnabled()));
    // The matching default is written only when its option is enabled. The enable flag itself is
    // always written.
    if (isOptionToRememberUserNameEnabled()) {
      rememberCredentials.appendChild(_createBooleanAttr(doc, "rememberUserNameDefault",
                                                         rememberUserNameDefault()));
    }

    // always enableRememberPassword
    rememberCredentials.appendChild(_createBooleanAttr(doc, "enableRememberPassword",
                                                       isOptionToRememberPasswordEnabled()));
    if (isOptionToRememberPasswordEnabled()) {
      rememberCredentials.appendChild(_createBooleanAttr(doc, "rememberPasswordDefault",
                                                         rememberPasswordDefault()));
    }

    // always enableStayLoggedIn
    rememberCredentials.appendChild(_createBooleanAttr(doc, "enableStayLoggedIn",
                                                       isOptionToRememberUserLoggedInEnabled()));
    if (isOptionToRememberUserLoggedInEnabled()) {
      rememberCredentials.appendChild(_createBooleanAttr(doc, "stayLoggedInDefault",
                                                         rememberUserLoggedInDefault()));
    }

    df.appendChild(rememberCredentials);
  }

  private void _addAuthorizationContents(Document doc, DocumentFragment df) {
    // Access Control Response URL
    df.appendChild(_createElement(doc, "accessControl",
                                  "url", getAccessControlUrl()));
    
    // user access filter
    Element userObjectFilter = 
      doc.createElementNS(null, "userObjectFilter");
    
    for (String role : getRoles())
      userObjectFilter.appendChild(_createElement(doc, "role", 
                                                 "name", role));
    
    for (String privilege: getPrivileges())
      userObjectFilter.appendChild(_createElement(doc, "privilege", 
                                                 "name", privilege));
    
    df.appendChild(userObjectFilter);
  }
  
  /**
   * The attribute is left off when the value is null, empty or whitespace only, but the element is
   * always created. An empty element means "not set".
   */
  private Element _createElement(Document doc, String elementName, String attr, String value) {
    Element elem = doc.createElementNS(null, elementName);
    if (value != null && !value.trim().isEmpty())
      elem.setAttributeNS(null, attr, value);
    return elem;
  }

  /**
   * Always writes "true" or "false" explicitly, unlike _createElement, which can leave the
   * attribute off.
   */
  private Element _createBooleanAttr(Document doc, String elemName, boolean value) {
    Element elem = doc.createElementNS(null, elemName);
    elem.setAttributeNS(null, "value", value ? "true" : "false");
    return elem;
  }
  
  // ========================= SETTER METHODS ===========================
  
  // setDefaultValues 
  private void _setDefaultValues() {
    _connContents.put(_ELEM_AUTH_SERVER_TYPE, 0);
    _connContents.put("idleTimeout", 300);
    _connContents.put("sessionTimeout", 28800);
    _connContents.put("injectCookiesToRestHttpHeader", true);
    _connContents.put("includeBasicAuthHeader", true);
    _connContents.put("maxFailuresBeforeCredentialCleared", 3);
    _connContents.put("isMultiTenantAware",false);
    // oauth specific defaults
    _connContents.put("oauthScopes", new ArrayList<String>());
    _connContents.put("embeddedBrowser", false);
    // oamms specific defaults
    _connContents.put("locationUpdateEnabled", false);
    // autologin specific defaults
    _connContents.put("enableRememberUserName", true);
    _connContents.put("enableRememberPassword", false);
    _connContents.put("enableStayLoggedIn", false);
    _connContents.put("rememberUserNameDefault", true);
    _connContents.put("rememberPasswordDefault", false);
    _connContents.put("stayLoggedInDefault", false);
    //authorization specific defaults
    _connContents.put("role", new ArrayList<String>());
    _connContents.put("privilege", new ArrayList<String>());
  }

  /**
   * Reads each top-level element child by tag name and ignores unknown names and non-element
   * nodes. A repeated element overwrites the earlier value, so the last one wins. Fields with no
   * matching element keep their current value, except the access control group and the server
   * type.
   */
  private void _setContents(NodeList nodes) {
    String accessControlUrl = null;
    List<String> roleList = new ArrayList<String>();
    List<String> privilegeList = new ArrayList<String>();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (node instanceof Element){
        String s = node.getNodeName();
        if ("authenticationMode".equals(s)) {
          setAuthenticationMode((((Element)node).
                                getAttributeNS(null, 
                                               "value")));
        } 
        else if ("idleTimeout".equals(s)) {
          // The conversion of the attribute text to an Integer happens in getIntegerValue.
          // Whatever it returns, including null, replaces the default.
          setIdleTimeout(LoginConnectionConstants.
                         getIntegerValue(((Element)node).
                                           getAttributeNS(null, 
                                                          "value")));
        } 
        else if ("sessionTimeout".equals(s)) {
          setSessionTimeout(LoginConnectionConstants.
                            getIntegerValue(((Element)node).
                                              getAttributeNS(null, 
                                                             "value")));
        } 
        else if ("maxFailuresBeforeCredentialCleared".equals(s)) {
          setMaxLoginAttempts(LoginConnectionConstants.
                              getIntegerValue(((Element)node).
                                                getAttributeNS(null, 
                                                               "value")));
        } 
        else if ("injectCookiesToRestHttpHeader".equals(s)) {
          // Boolean.parseBoolean gives true only for "true" in any case. A missing or other value
          // becomes false.
          setIsLoginServerCookieIncluded(Boolean.parseBoolean((((Element)node).
                                         getAttributeNS(null, 
                                                        "value"))));
        }
        else if("includeBasicAuthHeader".equals(s)) {
          setIncludeBasicAuthHeader(Boolean.parseBoolean((((Element)node).
                                    getAttributeNS(null, 
                                                   "value"))));
        }
        else if("realm".equals(s)) {
          setRealm((((Element)node).
                                    getAttributeNS(null, 
                                                   "value")));
        }
        else if("isMultiTenantAware".equals(s)) {
          setIsMultiTenantAware(Boolean.parseBoolean((((Element)node).
                                    getAttributeNS(null, 
                                                   "value"))));
        }
        else if ("login".equals(s)) {
          setLoginUrl((((Element)node).
                                    getAttributeNS(null, 
                                                   "url")));
        }
        else if ("logout".equals(s)) {
          setLogoutUrl((((Element)node).
                                    getAttributeNS(null, 
                                                   "url")));
        }
        // setting oauth params
        else if ("oauthAuthorizationGrantType".equals(s)) {
          setOAuthAuthorizationGrant((((Element)node).
                                      getAttributeNS(null, 
                                                     "value")));
        }
        else if ("oauthClientId".equals(s)) {
          setOAuthClientId((((Element)node).
                           getAttributeNS(null, 
                                          "value")));
        }
        else if ("oauthClientSecret".equals(s)) {
          setOAuthClientSecret((((Element)node).
                                getAttributeNS(null, 
                                               "value")), true);
        }
        else if ("oauthAuthorizationEndpoint".equals(s)) {
          setOAuthAuthorizationEndpoint((((Element)node).
                                         getAttributeNS(null, 
                                                        "url")));
        }
        else if ("oauthTokenEndpoint".equals(s)) {
          setOAuthTokenEndpoint((((Element)node).
                                 getAttributeNS(null, 
                                                "url")));
        }
        // setting redirect endpoint url
        else if ("oauthRedirectEndpoint".equals(s)) {
          setOAuthRedirectEndpoint((((Element)node).
                                    getAttributeNS(null, 
                                                   "url")));
        }
        else if ("embeddedBrowser".equals(s)) {
          setEmbeddedBrowserMode(Boolean.parseBoolean((((Element)node).
                                 getAttributeNS(null, 
                                                "value"))));
        }
        else if ("oauthScopes".equals(s)) {
          // Collects oauthScope elements at any depth under oauthScopes. The list is replaced, not
          // appended to. If the element repeats, only the last list is kept.
          NodeList scopeList = ((Element)node).getElementsByTagNameNS(null, "oauthScope");
          List<String> scopeValues = new ArrayList<String>();
          for (int j = 0; j < scopeList.getLength(); j++) {                  
            Node childNode = scopeList.item(j);
            scopeValues.add(((Element)childNode).
                                      getAttributeNS(null, 
                                                     "url"));
          }
          setOAuthScopes(scopeValues);
        }
        // setting loginSuccessUrl params on sso
        else if ("loginSuccessUrl".equals(s)) {
          setLoginSuccessUrl((((Element)node).
                              getAttributeNS(null,
                                             "url")));
        }
        // setting loginFailureUrl params on sso
        else if ("loginFailureUrl".equals(s)) {
          setLoginFailureUrl((((Element)node).
                              getAttributeNS(null,
                                             "url")));
        }
        // setting oamms parameters
        else if ("locationUpdateEnabled".equals(s)) {
          setEnableLocationUpdate(Boolean.parseBoolean(((Element)node).
                                                       getAttributeNS(null,
                                                                      "value")));
        }
        else if ("oammsUrl".equals(s)) {
          setOAMMSUrl((((Element)node).
                      getAttributeNS(null,
                                     "url")));
        }
        else if ("oammsServiceDomain".equals(s)) {
          setOAMMSServiceDomain((((Element)node).
                                 getAttributeNS(null,
                                                "value")));
        }
        else if ("appId".equals(s)) {
          setOAMMSProfileId((((Element)node).
                            getAttributeNS(null,
                                           "value")));
        }
        // setting autologin parameters
        else if ("rememberCredentials".equals(s)) {
          NodeList credentialsList = node.getChildNodes();
          for (int index = 0; index < credentialsList.getLength(); index++) {
            // Reuses node and s for the children. This is harmless because the outer loop reads
            // nodes.item(i) again on its next pass.
            node = credentialsList.item(index);
            if (node instanceof Element) {
              s = node.getNodeName();
              if ("enableRememberUserName".equals(s)) {
                setOptionToRememberUserNameEnabled(Boolean.parseBoolean(((Element)node).
                                                                        getAttributeNS(null, 
                                                                                       "value")));
              }
              else if ("enableRememberPassword".equals(s)) {
                setOptionToRememberPasswordEnabled(Boolean.parseBoolean(((Element)node).
                                                                        getAttributeNS(null, 
                                                                                       "value")));
              }
              else if ("enableStayLoggedIn".equals(s)) {
                setOptionToRememberUserLoggedInEnabled(Boolean.parseBoolean(((Element)node).
                                                                            getAttributeNS(null, 
                                                                                           "value")));
              }
              else if ("rememberUserNameDefault".equals(s)) {
                setRememberUserNameDefault(Boolean.parseBoolean(((Element)node).
                                                                getAttributeNS(null, 
                                                                               "value")));
              }
              else if ("rememberPasswordDefault".equals(s)) {
                setRememberPasswordDefault(Boolean.parseBoolean(((Element)node).
                                                                getAttributeNS(null, 
                                                                               "value")));
              }
              else if ("stayLoggedInDefault".equals(s)) {
                setRememberUserLoggedInDefault(Boolean.parseBoolean(((Element)node).
                                                                    getAttributeNS(null, 
                                                                                   "value")));
              }
            }
          }
        }
        // setting access control parameters
        else if ("accessControl".equals(s)) {
          accessControlUrl = (((Element)node).
                              getAttributeNS(null, 
                                             "url"));
        }
        else if ("userObjectFilter".equals(s)) {          
          // Finds role and privilege elements at any depth inside the filter. Repeated
          // userObjectFilter elements append to the same lists, and duplicates are kept.
          NodeList roleNodes = ((Element)node).getElementsByTagNameNS(null, "role"); 
          for (int j = 0; j < roleNodes.getLength(); j++) {              
            Node childNode = roleNodes.item(j);
            roleList.add(((Element)childNode).
                                      getAttributeNS(null, 
                                                     "name"));
          }
          NodeList privlegeNodes = ((Element)node).getElementsByTagNameNS(null, "privilege"); 
          for (int j = 0; j < privlegeNodes.getLength(); j++) {                
            Node childNode = privlegeNodes.item(j);
            privilegeList.add(((Element)childNode).
                                            getAttributeNS(null, 
                                                           "name"));            
          }
        }                
      }
    }
    // setting access control url, roles and privileges together
    setAccessControlInfo(accessControlUrl, roleList, privilegeList);
    // Runs last so the type reflects every URL read above, and it replaces any earlier
    // setAuthServerType call. The first non-blank match wins: OAuth authorization endpoint (2),
    // then OAMMS URL (1), then login success URL (3), then login URL (0). A fragment carrying both
    // an OAuth endpoint and a login URL is therefore treated as OAuth.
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
   * Infers the server type from which URLs are set rather than from any stored type element. The
   * check order is the priority order. Example: oammsUrl and loginSuccessUrl both set gives 1.
   * Blank means null or whitespace only, and when every URL is blank the result is 4, for no
   * authentication server.
   */
  private int _identifyAuthServerType() {
    String connURL = getOAuthAuthorizationEndpoint();
    if (connURL != null && !connURL.trim().isEmpty()) {
      return 2;
    }

    connURL = getOAMMSUrl();
    if (connURL != null && !connURL.trim().isEmpty()) {
      return 1;
    }

    connURL = getLoginSuccessUrl();
    if (connURL != null && !connURL.trim().isEmpty()) {
      return 3;
    }
    
    connURL = getLoginUrl();
    if (connURL != null && !connURL.trim().isEmpty()) {
      return 0;
    }

    return 4;
  }

  // ========================= MEMBER VARIABLES ========================
  private final Map<String, Object> _connContents = new HashMap<String, Object>();
    
  // ========================= STRING CONSTANTS ========================  
  private static final String _ELEM_AUTH_SERVER_TYPE = "authServerType";
}
