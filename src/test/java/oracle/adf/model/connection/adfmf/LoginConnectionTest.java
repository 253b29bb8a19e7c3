/*
 * Checks that a LoginConnectionConfig survives being turned into a JNDI Reference by
 * LoginConnection and rebuilt by LoginConnectionFactory. Each test fills a config for one auth
 * server type (0 by default, then 1 to 4), sends it through roundTrip and compares the rebuilt
 * config field by field. The results show what is kept for each type. Numbers come back as
 * strings, OAuth keeps no timeouts, SSO turns the session timeout into the idle timeout, and type
 * 4 keeps only the access control data.
 */
package oracle.adf.model.connection.adfmf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.naming.Reference;

import org.junit.Test;

public class LoginConnectionTest {
    /**
     * Writes the config into a Reference and checks that the Reference names
     * LoginConnectionFactory, so a naming lookup would reach that factory. It then rebuilds the
     * connection with a null name, context and environment. The cast assumes the factory hands
     * back a LoginConnection.
     */
    private static LoginConnectionConfig roundTrip(LoginConnectionConfig config) throws Exception {
        Reference ref = new LoginConnection(config).getReference();
        assertEquals(LoginConnectionFactory.class.getName(), ref.getFactoryClassName());
        Object conn = new LoginConnectionFactory().getObjectInstance(ref, null, null, null);
        return ((LoginConnection)conn).getLoginConnectionConfiguration();
    }

    @Test
    public void loginConnectionHttpBasicRoundTrip() throws Exception {
        LoginConnectionConfig config = new LoginConnectionConfig();
        config.setLoginUrl("http://host/login");
        config.setLogoutUrl("http://host/logout");
        config.setAuthenticationMode("remote");
        config.setIdleTimeout(60);
        config.setSessionTimeout(600);
        config.setMaxLoginAttempts(5);
        config.setIsLoginServerCookieIncluded(false);
        config.setRealm("corp");
        config.setIsMultiTenantAware(true);
        config.setOptionToRememberPasswordEnabled(true);
        config.setRememberPasswordDefault(true);
        config.setAccessControlInfo("http://host/acl", Arrays.asList("admin", "user"), Arrays.asList("read"));
        config.setCredKey("cred");
        LoginConnectionConfig back = roundTrip(config);
        // No server type was set, so the default type 0 comes back.
        assertEquals(0, back.getAuthServerType());
        assertEquals("http://host/login", back.getLoginUrl());
        assertEquals("http://host/logout", back.getLogoutUrl());
        assertEquals("remote", back.getAuthenticationMode());
        // Numeric settings come back as strings: setIdleTimeout(60) reads back as "60".
        assertEquals("60", back.getIdleTimeout());
        assertEquals("600", back.getSessionTimeout());
        assertEquals("5", back.getMaxLoginAttempts());
        assertFalse(back.isLoginServerCookieIncluded());
        // The basic auth header flag is never set here, yet it comes back true; the OAMMS test
        // sets it to false to show that value is kept too.
        assertTrue(back.includeBasicAuthHeader());
        assertEquals("corp", back.getRealm());
        assertTrue(back.isMultiTenantAware());
        // Remember-user-name comes back enabled although only the password options were set, while
        // remember-logged-in stays false.
        assertTrue(back.isOptionToRememberUserNameEnabled());
        assertTrue(back.isOptionToRememberPasswordEnabled());
        assertTrue(back.rememberPasswordDefault());
        assertFalse(back.isOptionToRememberUserLoggedInEnabled());
        assertEquals("http://host/acl", back.getAccessControlUrl());
        assertEquals(Arrays.asList("admin", "user"), back.getRoles());
        assertEquals(Arrays.asList("read"), back.getPrivileges());
    }

    @Test
    public void loginConnectionOammsRoundTrip() throws Exception {
        LoginConnectionConfig config = new LoginConnectionConfig();
        config.setAuthServerType(1);
        config.setOAMMSUrl("http://oam/");
        config.setOAMMSServiceDomain("domain");
        config.setOAMMSProfileId("app1");
        config.setEnableLocationUpdate(true);
        config.setMaxLoginAttempts(7);
        config.setIncludeBasicAuthHeader(false);
        LoginConnectionConfig back = roundTrip(config);
        assertEquals(1, back.getAuthServerType());
        assertEquals("http://oam/", back.getOAMMSUrl());
        assertEquals("domain", back.getOAMMSServiceDomain());
        assertEquals("app1", back.getOAMMSProfileId());
        assertTrue(back.getEnableLocationUpdate());
        assertEquals("7", back.getMaxLoginAttempts());
        assertFalse(back.includeBasicAuthHeader());
    }

    @Test
    public void loginConnectionOAuthRoundTripKeepsSecret() throws Exception {
        LoginConnectionConfig config = new LoginConnectionConfig();
        config.setAuthServerType(2);
        config.setOAuthAuthorizationGrant("resourceOwner");
        config.setOAuthClientId("client");
        config.setOAuthClientSecret("Secret-42", false);
        config.setOAuthAuthorizationEndpoint("http://auth/authorize");
        config.setOAuthTokenEndpoint("http://auth/token");
        config.setOAuthRedirectEndpoint("app://back");
        config.setEmbeddedBrowserMode(true);
        config.setOAuthScopes(Arrays.asList("s1", "s2"));
        config.setIdleTimeout(5);
        LoginConnectionConfig back = roundTrip(config);
        assertEquals(2, back.getAuthServerType());
        assertEquals("resourceOwner", back.getOAuthAuthorizationGrant());
        assertEquals("client", back.getOAuthClientId());
        // The secret is read back as a char array, so it is compared element by element.
        assertArrayEquals("Secret-42".toCharArray(), back.getOAuthClientSecret());
        assertEquals("http://auth/authorize", back.getOAuthAuthorizationEndpoint());
        assertEquals("http://auth/token", back.getOAuthTokenEndpoint());
        assertEquals("app://back", back.getOAuthRedirectEndpoint());
        assertTrue(back.isEmbeddedBrowserMode());
        assertEquals(Arrays.asList("s1", "s2"), back.getOAuthScopes());
        // timeouts are not written for OAuth: the default comes back
        assertEquals("300", back.getIdleTimeout());
        // any other grant is written as "code"
        config.setOAuthAuthorizationGrant("implicit");
        // The same config object is reused with only its grant changed, so every other OAuth field
        // stays as set above.
        assertEquals("code", roundTrip(config).getOAuthAuthorizationGrant());
    }

    @Test
    public void loginConnectionSsoRoundTripUsesSessionTimeout() throws Exception {
        LoginConnectionConfig config = new LoginConnectionConfig();
        config.setAuthServerType(3);
        config.setLoginUrl("http://sso/login");
        config.setLoginSuccessUrl("http://sso/ok");
        config.setLoginFailureUrl("http://sso/fail");
        // Both timeouts are set, but after the round trip the idle timeout reads "900", the
        // session value, not 10.
        config.setIdleTimeout(10);
        config.setSessionTimeout(900);
        LoginConnectionConfig back = roundTrip(config);
        assertEquals(3, back.getAuthServerType());
        assertEquals("http://sso/login", back.getLoginUrl());
        assertEquals("http://sso/ok", back.getLoginSuccessUrl());
        assertEquals("http://sso/fail", back.getLoginFailureUrl());
        assertEquals("900", back.getIdleTimeout());
    }

    @Test
    public void loginConnectionWithoutServerKeepsOnlyAuthorization() throws Exception {
        LoginConnectionConfig config = new LoginConnectionConfig();
        config.setAuthServerType(4);
        config.setAuthenticationMode("local");
        config.setAccessControlInfo("http://host/acl", Arrays.asList("r"), Arrays.asList("p"));
        LoginConnectionConfig back = roundTrip(config);
        assertEquals(4, back.getAuthServerType());
        // The authentication mode set above is not kept for type 4, so it reads back null while
        // the access control URL and roles survive.
        assertNull(back.getAuthenticationMode());
        assertEquals("http://host/acl", back.getAccessControlUrl());
        assertEquals(Arrays.asList("r"), back.getRoles());
    }
}
