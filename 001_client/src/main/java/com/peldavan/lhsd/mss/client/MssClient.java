/*
 * Sends authentication and authorization commands to a remote servlet over HTTP and unpacks the
 * replies. Each public command method fills an XmitBuffer with a "Command" code and string
 * parameters, choosing by auth method which keys go out. It then calls exec, which runs
 * invokeRemoteMethod, getConnection, send and receive to post the serialized buffer and read back
 * a serialized XmitBuffer whose Map is returned. The getter methods take that Map and check its
 * Status before pulling out a token, permission or authorizations. The only shared state is the
 * default servlet URL, used whenever a call passes a null URL.
 */
package com.peldavan.lhsd.mss.client;

import com.peldavan.lhsd.mss.security.data.IMssConstants;
import com.peldavan.lhsd.mss.security.data.MssException;
import com.peldavan.lhsd.mss.security.data.TranAuthorizations;
import com.peldavan.lhsd.mss.security.data.TranPermission;
import com.peldavan.lhsd.mss.security.data.TranPermissions;
import com.peldavan.lhsd.mss.security.data.XmitBuffer;
import com.peldavan.omni.security.IAccessControl;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * MssClient provides static methods that send a command to the Mss servlet and return a Map with the result.<br>
 * <b>The received Map should always be passed to one of the get()-methods to obtain results!</b><br>
 * Following commands can be executed:
 * 1 - Open a session to obtain a session id<br>
 * 2 - Close the session (token)<br>
 * 3 - Validate the session (token)<br>
 * 4 - Get access to one Transaction<br>
 * 5 - Get access to many Transactions<br>
 * 6 - Get authorizations
 */
public final class MssClient implements IMssConstants {
   /**
    * Null until setDefaultMssServletURL is called. getConnection falls back to it only when the
    * caller's URL is null, so with both null the URL constructor fails with MalformedURLException
    * before any network traffic.
    */
   private static String m_strDefaultMssServletURL = null;
   // The classes a reply may hold: the objects that travel and the JDK's java.lang and java.util types, or arrays of them
   private static final Pattern m_ReplyClasses = Pattern.compile("(\\[+L)?(com\\.peldavan\\.lhsd\\.mss\\.security\\.data|java\\.lang|java\\.util)\\.[^.]+;?|\\[+[ZBCSIJFD]");

   /**
    * Private so the class cannot be instantiated; every member is static.
    */
   private MssClient() {
   }
   /** Sets the default URL to the Mss servlet.
    *  As this URL is singleton, you should set it once at startup,
    *  then all calls without an explicit URL will automatically use this server URL
    *  @param p_strDefaultMssServletURL The new default URL
    */
   public static void setDefaultMssServletURL(String p_strDefaultMssServletURL) {
      // Replaces the value for every later call in the JVM that passes a null URL; calls that pass
      // their own URL are unaffected.
      m_strDefaultMssServletURL = p_strDefaultMssServletURL;
   }
   /** Gets the default URL of the Mss servlet.
    *  @return The default URL
    */
   public static String getDefaultMssServletURL() {
      return m_strDefaultMssServletURL;
   }
   /**
    * Executes command(s) using the supplied Map as parameters
    * @param p_Map Map with command parameters
    * @param p_strMssServletURL The URL of the Mss servlet, or null for the default URL
    * @throws ClassNotFoundException if a class required for return and such is missing
    * @throws StreamCorruptedException if the stream sent and received is in error
    * @throws IOException if network I/O error occurs
    * @return The Map received as return result, may be read using the respective getxxx() methods
    */

   public static Map executeCommand(HashMap p_Map, String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      // Lets a caller build the parameter map itself, including the "Command" key, instead of
      // using the typed helpers below. The reply takes the same exec path as the other commands.
      return exec(new XmitBuffer(p_Map), p_strMssServletURL);
   }
   /**
    * Any auth method other than exactly "MSS", including null or "mss" in lower case, is sent with
    * AuthMethod set to the caller's value as given. "MSS" goes to openSessionMSS, which sends the
    * same keys with the literal "MSS".
    */
   public static Map openSession(String p_strAuthMethod, String p_strUserCd, String p_strPassword, String p_strMaintFunction, String p_strMssServletURL) throws IOException, ClassNotFoundException {
      if ((p_strAuthMethod == null) || (!p_strAuthMethod.equals("MSS"))) {
         XmitBuffer sb = new XmitBuffer();
         sb.setInt("Command", CMD_OPEN_SESSION);
         sb.setString("UserCd", p_strUserCd);
         sb.setString("Password", p_strPassword);
         sb.setString("MaintFunction", p_strMaintFunction);
         sb.setString("AuthMethod", p_strAuthMethod);
         return exec(sb, p_strMssServletURL);
      }
      return openSessionMSS(p_strUserCd, p_strPassword, p_strMaintFunction, p_strMssServletURL);
   }
   /**
    * The user code is sent under the ordinary "UserCd" key; only AuthMethod is fixed here.
    */
   private static Map openSessionMSS(String p_strProxyUserCd, String p_strPassword, String p_strMaintFunction, String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_OPEN_SESSION);
      sb.setString("UserCd", p_strProxyUserCd);
      sb.setString("Password", p_strPassword);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", "MSS");
      return exec(sb, p_strMssServletURL);
   }

   /**
    * Returns nothing and discards every exception, network failures included, so the caller never
    * learns whether the server closed the session. The reply is read through invokeRemoteMethod
    * and ignored rather than going through exec.
    */
   public static void closeSession(String p_strAuthMethod, String p_strUserCd, String p_strToken, String p_strMaintFunction, String p_strMssServletURL) {
      if ((p_strAuthMethod != null) && (p_strAuthMethod.equals("MSS"))) {
         closeSessionMSS(p_strToken, p_strMaintFunction, p_strMssServletURL);
         return;
      }
      // Ignore any exception thrown during the next invocation
      try {
         XmitBuffer sb = new XmitBuffer();
         sb.setInt("Command", CMD_CLOSE_SESSION);
         sb.setString("UserCd", p_strUserCd);
         sb.setString("Token", p_strToken);
         sb.setString("MaintFunction", p_strMaintFunction);
         sb.setString("AuthMethod", p_strAuthMethod);
         invokeRemoteMethod(sb, p_strMssServletURL);
      } catch (Exception ex) {
         ;
      }
   }
   /**
    * With a null token the method returns without contacting the server. Unlike the generic branch
    * it sends no "UserCd" key.
    */
   private static void closeSessionMSS(String p_strToken, String p_strMaintFunction, String p_strMssServletURL) {
      if (p_strToken == null)
         return;
      // Ignore any exception thrown during the next invocation
      try {
         XmitBuffer sb = new XmitBuffer();
         sb.setInt("Command", CMD_CLOSE_SESSION);
         sb.setString("Token", p_strToken);
         sb.setString("MaintFunction", p_strMaintFunction);
         sb.setString("AuthMethod", "MSS");
         invokeRemoteMethod(sb, p_strMssServletURL);
      } catch (Exception ex) {
         ;
      }
   }

   /**
    * "RACF", "LDAP" and "MSS" each go to a helper that writes the literal method name, which
    * equals the caller's value, so the keys sent match the generic branch. A null or any other
    * value takes the generic branch with AuthMethod passed through unchanged. For example, "LDAP"
    * reaches validateSessionLDAP and sends AuthMethod "LDAP".
    */
   public static Map validateSession(String p_strAuthMethod, String p_strToken, String p_strUserCd, String p_strMaintFunction,
         String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      if (p_strAuthMethod != null) {
         if (p_strAuthMethod.equals("RACF")) {
            return validateSessionRACF(p_strToken, p_strUserCd, p_strMaintFunction, p_strMssServletURL);
         } else if (p_strAuthMethod.equals("LDAP")) {
            return validateSessionLDAP(p_strToken, p_strUserCd, p_strMaintFunction, p_strMssServletURL);
         } else if (p_strAuthMethod.equals("MSS")) {
            return validateSessionMSS(p_strToken, p_strUserCd, p_strMaintFunction, p_strMssServletURL);
         }
      }
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_VALIDATE_SESSION);
      sb.setString("UserCd", p_strUserCd);
      sb.setString("Token", p_strToken);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", p_strAuthMethod);
      return exec(sb, p_strMssServletURL);
   }
   private static Map validateSessionRACF(String p_strToken, String p_strUserCd, String p_strMaintFunction,
         String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_VALIDATE_SESSION);
      sb.setString("UserCd", p_strUserCd);
      sb.setString("Token", p_strToken);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", "RACF");
      return exec(sb, p_strMssServletURL);
   }
   private static Map validateSessionLDAP(String p_strToken, String p_strUserCd, String p_strMaintFunction,
         String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_VALIDATE_SESSION);
      sb.setString("UserCd", p_strUserCd);
      sb.setString("Token", p_strToken);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", "LDAP");
      return exec(sb, p_strMssServletURL);
   }
   private static Map validateSessionMSS(String p_strToken, String p_strUserCd, String p_strMaintFunction,
         String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_VALIDATE_SESSION);
      sb.setString("UserCd", p_strUserCd);
      sb.setString("Token", p_strToken);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", "MSS");
      return exec(sb, p_strMssServletURL);
   }

   /**
    * Unlike validateSession, both "MSS" and "MSS_VENDOR" go to getPermissionResultsMSS, where the
    * choice of key for the token depends on which of the two was given.
    */
   public static Map getPermissionResults(String p_strAuthMethod, String p_strToken, String p_strUserCd, String p_strTransactionCd,
         String p_strMaintFunction, String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      if (p_strAuthMethod != null) {
         if (p_strAuthMethod.equals("RACF")) {
            return getPermissionResultsRACF(p_strToken, p_strUserCd, p_strTransactionCd, p_strMaintFunction, p_strMssServletURL);
         } else if (p_strAuthMethod.equals("LDAP")) {
            return getPermissionResultsLDAP(p_strToken, p_strUserCd, p_strTransactionCd, p_strMaintFunction, p_strMssServletURL);
         } else if (p_strAuthMethod.equals("MSS") || p_strAuthMethod.equals("MSS_VENDOR")) {
            return getPermissionResultsMSS(p_strAuthMethod, p_strToken, p_strUserCd, p_strTransactionCd, p_strMaintFunction, p_strMssServletURL);
         }
      }
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_GET_PERMISSON);
      sb.setString("UserCd", p_strUserCd);
      sb.setString("Token", p_strToken);
      sb.setString("TransactionCd", p_strTransactionCd);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", p_strAuthMethod);
      return exec(sb, p_strMssServletURL);
   }
   private static Map getPermissionResultsRACF(String p_strToken, String p_strUserCd, String p_strTransactionCd, String p_strMaintFunction,
         String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_GET_PERMISSON);
      sb.setString("UserCd", p_strUserCd);
      sb.setString("Token", p_strToken);
      sb.setString("TransactionCd", p_strTransactionCd);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", "RACF");
      return exec(sb, p_strMssServletURL);
   }
   private static Map getPermissionResultsLDAP(String p_strToken, String p_strUserCd, String p_strTransactionCd, String p_strMaintFunction,
         String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_GET_PERMISSON);
      sb.setString("UserCd", p_strUserCd);
      sb.setString("Token", p_strToken);
      sb.setString("TransactionCd", p_strTransactionCd);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", "LDAP");
      return exec(sb, p_strMssServletURL);
   }
   /**
    * The auth method is passed through rather than hard-coded, so the server sees whether the
    * request came as "MSS" or "MSS_VENDOR".
    */
   private static Map getPermissionResultsMSS(String p_strAuthMethod, String p_strToken, String p_strUserCd, String p_strTransactionCd,
         String p_strMaintFunction, String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_GET_PERMISSON);
      // Vendors pass their password in place of a session token
      if ("MSS_VENDOR".equals(p_strAuthMethod)) {
         sb.setString("Password", p_strToken);
      } else {
         sb.setString("Token", p_strToken);
      }
      sb.setString("UserCd", p_strUserCd);
      sb.setString("TransactionCd", p_strTransactionCd);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", p_strAuthMethod);
      return exec(sb, p_strMssServletURL);
   }

   /**
    * Only "MSS_VENDOR" is routed to the MSS helper. A plain "MSS" falls through to the generic
    * branch, which always sends the token under "Token" with AuthMethod "MSS".
    */
   public static Map getPermissionsResults(String p_strAuthMethod, String p_strToken, String p_strUserCd, String p_strRequestType,
         String p_strRequestedCodes, String p_strMaintFunction, String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException,
         IOException {
      if (p_strAuthMethod != null) {
         if (p_strAuthMethod.equals("RACF")) {
            return getPermissionsResultsRACF(p_strToken, p_strUserCd, p_strRequestType, p_strRequestedCodes, p_strMaintFunction, p_strMssServletURL);
         } else if (p_strAuthMethod.equals("LDAP")) {
            return getPermissionsResultsLDAP(p_strToken, p_strUserCd, p_strRequestType, p_strRequestedCodes, p_strMaintFunction, p_strMssServletURL);
         } else if (p_strAuthMethod.equals("MSS_VENDOR")) {
            return getPermissionsResultsMSS(p_strAuthMethod, p_strToken, p_strUserCd, p_strRequestType, p_strRequestedCodes, p_strMaintFunction,
                  p_strMssServletURL);
         }
      }
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_GET_PERMISSIONS);
      sb.setString("UserCd", p_strUserCd);
      sb.setString("Token", p_strToken);
      sb.setString("RequestType", p_strRequestType);
      sb.setString("RequestedCodes", p_strRequestedCodes);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", p_strAuthMethod);
      return exec(sb, p_strMssServletURL);
   }

   /**
    * Joins the codes with arrayToString and then delegates. For example, {"A", null, "B"} is sent
    * as RequestedCodes "A;B", and a null array sends a null RequestedCodes.
    */
   public static Map getPermissionsResults(String p_strAuthMethod, String p_strToken, String p_strUserCd, String p_strRequestType,
         String[] p_strRequestedCodes, String p_strMaintFunction, String p_strMssServletURL) throws ClassNotFoundException, IOException {
      return getPermissionsResults(p_strAuthMethod, p_strToken, p_strUserCd, p_strRequestType, arrayToString(p_strRequestedCodes), p_strMaintFunction,
            p_strMssServletURL);
   }
   private static Map getPermissionsResultsRACF(String p_strToken, String p_strUserCd, String p_strRequestType, String p_strRequestedCodes,
         String p_strMaintFunction, String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_GET_PERMISSIONS);
      sb.setString("UserCd", p_strUserCd);
      sb.setString("Token", p_strToken);
      sb.setString("RequestType", p_strRequestType);
      sb.setString("RequestedCodes", p_strRequestedCodes);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", "RACF");
      return exec(sb, p_strMssServletURL);
   }
   private static Map getPermissionsResultsLDAP(String p_strToken, String p_strUserCd, String p_strRequestType, String p_strRequestedCodes,
         String p_strMaintFunction, String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_GET_PERMISSIONS);
      sb.setString("UserCd", p_strUserCd);
      sb.setString("Token", p_strToken);
      sb.setString("RequestType", p_strRequestType);
      sb.setString("RequestedCodes", p_strRequestedCodes);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", "LDAP");
      return exec(sb, p_strMssServletURL);
   }
   private static Map getPermissionsResultsMSS(String p_strAuthMethod, String p_strToken, String p_strUserCd, String p_strRequestType,
         String p_strRequestedCodes, String p_strMaintFunction, String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException,
         IOException {
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_GET_PERMISSIONS);
      sb.setString("UserCd", p_strUserCd);
      // In the vendor case the second argument is a password, so it goes under "Password" and no
      // "Token" key is set.
      if ("MSS_VENDOR".equals(p_strAuthMethod)) {
         sb.setString("Password", p_strToken);
      } else {
         sb.setString("Token", p_strToken);
      }
      sb.setString("RequestType", p_strRequestType);
      sb.setString("RequestedCodes", p_strRequestedCodes);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", p_strAuthMethod);
      return exec(sb, p_strMssServletURL);
   }

   /**
    * Dispatch matches getPermissionsResults. "RACF" and "LDAP" get dedicated helpers, "MSS_VENDOR"
    * gets the password-carrying helper, and everything else, including "MSS" and null, goes
    * generic.
    */
   public static Map getAuthorizationsResult(String p_strAuthMethod, String p_strToken, String p_strUserCd, String p_strRequestType,
         String p_strRequestedCodes, String p_strMaintFunction, String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException,
         IOException {
      if (p_strAuthMethod != null) {
         if (p_strAuthMethod.equals("RACF")) {
            return getAuthorizationsResultRACF(p_strToken, p_strUserCd, p_strRequestType, p_strRequestedCodes, p_strMaintFunction, p_strMssServletURL);
         } else if (p_strAuthMethod.equals("LDAP")) {
            return getAuthorizationsResultLDAP(p_strToken, p_strUserCd, p_strRequestType, p_strRequestedCodes, p_strMaintFunction, p_strMssServletURL);
         } else if (p_strAuthMethod.equals("MSS_VENDOR")) {
            return getAuthorizationsResultMSS(p_strAuthMethod, p_strToken, p_strUserCd, p_strRequestType, p_strRequestedCodes, p_strMaintFunction,
                  p_strMssServletURL);
         }
      }

      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_GET_AUTHORIZATIONS);
      sb.setString("UserCd", p_strUserCd);
      sb.setString("Token", p_strToken);
      sb.setString("RequestType", p_strRequestType);
      sb.setString("RequestedCodes", p_strRequestedCodes);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", p_strAuthMethod);
      return exec(sb, p_strMssServletURL);
   }
   /**
    * Same joining as the String[] overload of getPermissionsResults before delegating to the
    * String version.
    */
   public static Map getAuthorizationsResult(String p_strAuthMethod, String p_strToken, String p_strUserCd, String p_strRequestType,
         String[] p_strRequestedCodes, String p_strMaintFunction, String p_strMssServletURL) throws IOException, ClassNotFoundException {
      return getAuthorizationsResult(p_strAuthMethod, p_strToken, p_strUserCd, p_strRequestType, arrayToString(p_strRequestedCodes), p_strMaintFunction,
            p_strMssServletURL);
   }
   private static Map getAuthorizationsResultRACF(String p_strToken, String p_strUserCd, String p_strRequestType, String p_strRequestedCodes,
         String p_strMaintFunction, String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_GET_AUTHORIZATIONS);
      sb.setString("UserCd", p_strUserCd);
      sb.setString("Token", p_strToken);
      sb.setString("RequestType", p_strRequestType);
      sb.setString("RequestedCodes", p_strRequestedCodes);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", "RACF");
      return exec(sb, p_strMssServletURL);
   }
   private static Map getAuthorizationsResultLDAP(String p_strToken, String p_strUserCd, String p_strRequestType, String p_strRequestedCodes,
         String p_strMaintFunction, String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException, IOException {
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_GET_AUTHORIZATIONS);
      sb.setString("UserCd", p_strUserCd);
      sb.setString("Token", p_strToken);
      sb.setString("RequestType", p_strRequestType);
      sb.setString("RequestedCodes", p_strRequestedCodes);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", "LDAP");
      return exec(sb, p_strMssServletURL);
   }
   private static Map getAuthorizationsResultMSS(String p_strAuthMethod, String p_strToken, String p_strUserCd, String p_strRequestType,
         String p_strRequestedCodes, String p_strMaintFunction, String p_strMssServletURL) throws ClassNotFoundException, StreamCorruptedException,
         IOException {
      XmitBuffer sb = new XmitBuffer();
      sb.setInt("Command", CMD_GET_AUTHORIZATIONS);
      sb.setString("UserCd", p_strUserCd);
      // Same vendor rule as the other MSS helpers: the token argument is sent as "Password".
      if ("MSS_VENDOR".equals(p_strAuthMethod)) {
         sb.setString("Password", p_strToken);
      } else {
         sb.setString("Token", p_strToken);
      }
      sb.setString("RequestType", p_strRequestType);
      sb.setString("RequestedCodes", p_strRequestedCodes);
      sb.setString("MaintFunction", p_strMaintFunction);
      sb.setString("AuthMethod", p_strAuthMethod);
      return exec(sb, p_strMssServletURL);
   }

   /**
    * Returns the reply's Map without looking at its Status. A server-side failure therefore comes
    * back as a normal Map, and the caller must pass it to one of the getters or to getStatus.
    * MssException must be unchecked, since the getters throw it without declaring it.
    */
   private static Map exec(XmitBuffer p_sb, String p_strMssServletURL) throws MalformedURLException, IOException, StreamCorruptedException,
         ClassNotFoundException, MssException {
      // Invoke remote method
      XmitBuffer rb = invokeRemoteMethod(p_sb, p_strMssServletURL);
      if (rb == null) {
         throw new MssException(STA_CODING_ERROR, "Null ReceiveBuffer returned");
      }
      return rb.getMap();
   }
   /**
    * The body has to be written before the response is read, because getInputStream on an
    * HttpURLConnection sends the request and ends the output phase. A reply whose top-level object
    * is not an XmitBuffer fails the cast with ClassCastException, which the catch handles like any
    * other failure.
    */
   private static XmitBuffer invokeRemoteMethod(XmitBuffer p_SendBuffer, String p_strMssServletURL) throws MalformedURLException, IOException,
         StreamCorruptedException, ClassNotFoundException {
      XmitBuffer rb = null;
      // Obtain the server connection
      HttpURLConnection conn = getConnection(p_strMssServletURL);
      try {
         // Send the remote method invocation data
         send(conn, p_SendBuffer);
         // Receive the response
         rb = (XmitBuffer) receive(conn);
      } catch (Exception ex) {
         // Release the connection when the exchange fails
         conn.disconnect();
         // Rethrows the original exception unchanged. This compiles without widening the throws
         // clause because the try block can only throw IOException, ClassNotFoundException and
         // unchecked exceptions.
         throw ex;
      }
      // readObject returns null when the server serialized a null. That case is turned into a
      // reply carrying STA_CODING_ERROR and a message, so callers get a Status instead of a null
      // Map.
      if (rb == null) {
         rb = new XmitBuffer();
         rb.setInt("Status", STA_CODING_ERROR);
         rb.setString("ErrorMessage", "Empty ReceiveBuffer returned");
      }
      return rb;
   }
   private static HttpURLConnection getConnection(String p_strMssServletURL) throws MalformedURLException, IOException {
      // An explicit URL wins over the default. openConnection does not connect yet; the connection
      // opens when send asks for the output stream.
      URL url = new URL(p_strMssServletURL != null ? p_strMssServletURL : m_strDefaultMssServletURL);
      // The cast limits the URL to the http or https schemes; any other scheme fails here with
      // ClassCastException.
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      // Enabling output makes HttpURLConnection send the request as a POST once the output stream
      // is used.
      conn.setDoOutput(true);
      conn.setDoInput(true);
      // The servlet receives a Java-serialized body, so the content type is a private marker
      // rather than a registered media type.
      conn.setRequestProperty("Content-Type", "java-internal/object");
      return conn;
   }
   private static void send(HttpURLConnection p_conn, XmitBuffer p_SendBuffer) throws IOException {
      ObjectOutputStream out;
      // Send the remote method invocation data
      out = new ObjectOutputStream(p_conn.getOutputStream());
      try {
         out.writeObject(p_SendBuffer);
      } finally {
         // Closing the object stream also closes the connection's output stream, which finishes
         // the request body before receive asks for the response.
         out.close();
      }
   }
   /**
    * The anonymous subclass checks every class descriptor in the reply against m_ReplyClasses
    * before loading it. A single disallowed class anywhere in the object graph fails the whole
    * read with InvalidClassException.
    */
   private static Object receive(HttpURLConnection p_conn) throws StreamCorruptedException, IOException, ClassNotFoundException {
      ObjectInputStream in;
      Object obj;
      // Get the response from the server, reading only the classes a reply may hold
      in = new ObjectInputStream(p_conn.getInputStream()) {
         protected Class resolveClass(ObjectStreamClass p_Desc) throws IOException, ClassNotFoundException {
            // matches() requires the whole name to fit, and [^.]+ forbids further dots. So
            // "java.util.HashMap", its nested "java.util.HashMap$Node", "[Ljava.lang.String;" and
            // "[I" pass, while "java.util.concurrent.ConcurrentHashMap" and classes in subpackages
            // of the data package are refused.
            if (!m_ReplyClasses.matcher(p_Desc.getName()).matches())
               throw new InvalidClassException(p_Desc.getName(), "Class not allowed in a reply");
            return super.resolveClass(p_Desc);
         }
      };
      try {
         obj = in.readObject();
      } finally {
         // Closed in finally so the connection's input stream is released whether readObject
         // succeeds or throws.
         in.close();
      }
      return obj;
   }
   // Joins the non-null codes with ';'
   private static String arrayToString(String[] p_strRequestedCodes) {
      // A null array yields null rather than an empty string, so RequestedCodes is then sent as
      // null.
      if (p_strRequestedCodes == null)
         return null;
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < p_strRequestedCodes.length; i++) {
         if (p_strRequestedCodes[i] != null) {
            // The separator goes only before a non-first appended code, so skipped nulls never
            // leave doubled or leading ';'. For example, {null, "A", null, "B"} gives "A" and then
            // ";B", for "A;B"; an empty array or one holding only nulls gives a zero-length
            // string.
            if (sb.length() == 0)
               sb.append(p_strRequestedCodes[i]);
            else {
               sb.append(";");
               sb.append(p_strRequestedCodes[i]);
            }
         }
      }
      return sb.toString();
   }

   /**
    * Checks in a fixed order: map present, Status present, Status equal to STA_SUCCESSFUL, then
    * Permission present. With the flag set, each missing piece throws MssException with
    * STA_MISSING_KEY, and a failed Status throws with the server's own code and ErrorMessage.
    * Without the flag, every failure returns a new TranPermission built from empty strings and
    * false.
    */
   public static TranPermission getPermission(Map p_Map, boolean p_bThrowException) {
      TranPermission p = null;
      Integer iStatus;
      if (p_Map == null) {
         if (p_bThrowException) {
            throw new MssException(STA_MISSING_KEY, "No map found");
         } else {
            return new TranPermission("", "", "", false, "");
         }
      }
      // Status must be an Integer in the reply; any other type fails here with ClassCastException
      // whatever the flag says.
      iStatus = (Integer) p_Map.get("Status");
      if (iStatus == null) {
         if (p_bThrowException) {
            throw new MssException(STA_MISSING_KEY, "No status found");
         } else {
            return new TranPermission("", "", "", false, "");
         }
      }
      // The server's status and message are passed on unchanged, so callers see the same code
      // getStatus would return.
      if (iStatus.intValue() != STA_SUCCESSFUL) {
         if (p_bThrowException) {
            throw new MssException(iStatus.intValue(), (String) p_Map.get("ErrorMessage"));
         } else {
            return new TranPermission("", "", "", false, "");
         }
      }
      p = (TranPermission) p_Map.get("Permission");
      if (p == null) {
         if (p_bThrowException) {
            throw new MssException(STA_MISSING_KEY, "No permission found");
         } else {
            return new TranPermission("", "", "", false, "");
         }
      }
      return p;
   }
   /**
    * Returns the same object as getPermission; the return type compiles only because
    * TranPermission is an IAccessControl.
    */
   public static IAccessControl getAccess(Map p_Map, boolean p_bThrowException) {
      return getPermission(p_Map, p_bThrowException);
   }
   /**
    * Same four checks as getPermission, reading the "Permissions" key. Without the flag, every
    * failure returns a new TranPermissions built with null.
    */
   public static TranPermissions getPermissions(Map p_Map, boolean p_bThrowException) {
      TranPermissions p = null;
      Integer iStatus;
      if (p_Map == null) {
         if (p_bThrowException) {
            throw new MssException(STA_MISSING_KEY, "No map found");
         } else {
            return new TranPermissions(null);
         }
      }
      iStatus = (Integer) p_Map.get("Status");
      if (iStatus == null) {
         if (p_bThrowException) {
            throw new MssException(STA_MISSING_KEY, "No status found");
         } else {
            return new TranPermissions(null);
         }
      }
      if (iStatus.intValue() != STA_SUCCESSFUL) {
         if (p_bThrowException) {
            throw new MssException(iStatus.intValue(), (String) p_Map.get("ErrorMessage"));
         } else {
            return new TranPermissions(null);
         }
      }
      p = (TranPermissions) p_Map.get("Permissions");
      if (p == null) {
         if (p_bThrowException) {
            throw new MssException(STA_MISSING_KEY, "No authorizations found");
         } else {
            return new TranPermissions(null);
         }
      }
      return p;
   }
   /**
    * Same four checks, reading the "Authorizations" key. Without the flag, every failure returns a
    * new TranAuthorizations built with null.
    */
   public static TranAuthorizations getAuthorizations(Map p_Map, boolean p_bThrowException) {
      TranAuthorizations a = null;
      Integer iStatus;
      if (p_Map == null) {
         if (p_bThrowException) {
            throw new MssException(STA_MISSING_KEY, "No map found");
         } else {
            return new TranAuthorizations(null);
         }
      }
      iStatus = (Integer) p_Map.get("Status");
      if (iStatus == null) {
         if (p_bThrowException) {
            throw new MssException(STA_MISSING_KEY, "No status found");
         } else {
            return new TranAuthorizations(null);
         }
      }
      if (iStatus.intValue() != STA_SUCCESSFUL) {
         if (p_bThrowException) {
            throw new MssException(iStatus.intValue(), (String) p_Map.get("ErrorMessage"));
         } else {
            return new TranAuthorizations(null);
         }
      }
      a = (TranAuthorizations) p_Map.get("Authorizations");
      if (a == null) {
         if (p_bThrowException) {
            throw new MssException(STA_MISSING_KEY, "No authorizations found");
         } else {
            return new TranAuthorizations(null);
         }
      }
      return a;
   }
   /**
    * Without the flag, every failure returns null, so a caller passing false must test for null
    * before using the token.
    */
   public static String getToken(Map p_Map, boolean p_bThrowException) {
      String strToken = null;
      Integer iStatus;
      if (p_Map == null) {
         if (p_bThrowException) {
            throw new MssException(STA_MISSING_KEY, "No map found");
         } else {
            return null;
         }
      }
      iStatus = (Integer) p_Map.get("Status");
      if (iStatus == null) {
         if (p_bThrowException) {
            throw new MssException(STA_MISSING_KEY, "No status found");
         } else {
            return null;
         }
      }
      if (iStatus.intValue() != STA_SUCCESSFUL) {
         if (p_bThrowException) {
            throw new MssException(iStatus.intValue(), (String) p_Map.get("ErrorMessage"));
         } else {
            return null;
         }
      }
      // The token sits under "Token" in the reply to an open-session command; replies to other
      // commands are not read for it here.
      strToken = (String) p_Map.get("Token");
      if (strToken == null) {
         if (p_bThrowException) {
            throw new MssException(STA_MISSING_KEY, "No authorizations found");
         } else {
            return null;
         }
      }
      return strToken;
   }
   /**
    * Never throws on a missing map or key; both cases return STA_MISSING_KEY. Otherwise the
    * server's code is returned as is, so callers compare it with STA_SUCCESSFUL themselves.
    */
   public static int getStatus(Map p_Map) {
      if (p_Map == null) {
         return STA_MISSING_KEY;
      }
      Integer iStatus = (Integer) p_Map.get("Status");
      if (iStatus == null) {
         return STA_MISSING_KEY;
      }
      return iStatus.intValue();
   }
}
