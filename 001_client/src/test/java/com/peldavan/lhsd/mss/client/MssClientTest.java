/*
 * Runs each MssClient call against a MssServletStub started once on a free loopback port, and
 * checks the statuses, tokens, permissions and authorizations that come back. Most tests first
 * open a session and use its token, so each test stands on its own. Shared static state is the
 * server and its URL, plus the client's default servlet URL set in one test. Expected grants and
 * inactive messages come from the stub's users file, read once when the stub starts. Failure cases
 * check both modes of the getters: with false they give null or empty results, and with true they
 * throw MssException carrying the reply status.
 */
package com.peldavan.lhsd.mss.client;

import static org.junit.Assert.*;

import com.peldavan.lhsd.mss.security.data.IMssConstants;
import com.peldavan.lhsd.mss.security.data.MssException;
import com.peldavan.lhsd.mss.security.data.TranAuthorization;
import com.peldavan.lhsd.mss.security.data.TranAuthorizations;
import com.peldavan.lhsd.mss.security.data.TranPermission;
import com.peldavan.lhsd.mss.security.data.TranPermissions;
import com.peldavan.lhsd.mss.security.data.XmitBuffer;
import com.peldavan.lhsd.mss.stub.MssServletStub;
import com.peldavan.omni.security.IAccessControl;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of MssClient, run against the servlet stand-in and its users file.
 */
public class MssClientTest implements IMssConstants
{
  private static HttpServer m_Server;
  private static String     m_strURL;

  @BeforeClass
  public static void startServlet() throws Exception
  {
    // Port 0 lets the system pick a free port. The real port is read back from the server address
    // on the next line to build the URL.
    m_Server = MssServletStub.start( 0, "/DSS/AAServlet" );
    m_strURL = "http://127.0.0.1:" + m_Server.getAddress().getPort() + "/DSS/AAServlet";
  }

  @AfterClass
  public static void stopServlet()
  {
    // A delay of 0 stops the server at once, with no grace period for open exchanges.
    m_Server.stop( 0 );
  }

  private static String open( String p_strAuthMethod ) throws Exception
  {
    // Passing true makes getToken throw MssException on a failed status instead of returning null,
    // so a test fails at the open call rather than later with a null token.
    return( MssClient.getToken( MssClient.openSession( p_strAuthMethod, "DEMO001", "<password>", "Test", m_strURL ), true ) );
  }

  private static int validate( String p_strAuthMethod, String p_strToken ) throws Exception
  {
    return( MssClient.getStatus( MssClient.validateSession( p_strAuthMethod, p_strToken, "DEMO001", "Test", m_strURL ) ) );
  }

  @Test
  public void openSession() throws Exception
  {
    String strToken = open( AUTH_METHOD_MSS );
    assertNotNull( strToken );
    // The stub draws a new random 130-bit token for every opened session, so a second session
    // never reuses the first token.
    assertNotEquals( strToken, open( AUTH_METHOD_LDAP ) );
  }

  @Test
  public void validateSession() throws Exception
  {
    String strToken = open( AUTH_METHOD_MSS );
    // The null method also succeeds, because the stub checks every request that is not an open or
    // a vendor request by its token alone.
    String[] methods = { AUTH_METHOD_RACF, AUTH_METHOD_LDAP, AUTH_METHOD_MSS, null };
    for( int i = 0; i < methods.length; i++ )
    {
      Map m = MssClient.validateSession( methods[i], strToken, "DEMO001", "Test", m_strURL );
      assertEquals( STA_SUCCESSFUL, MssClient.getStatus( m ) );
      assertEquals( Boolean.TRUE, m.get( BUF_SESSION_IS_OPEN ) );
    }
    assertEquals( STA_NO_SESSION, validate( AUTH_METHOD_MSS, "no-such-token" ) );
  }

  @Test
  public void closeSession() throws Exception
  {
    String strToken = open( AUTH_METHOD_MSS );
    // Closing removes the token from the stub's set of open sessions. The token opened through
    // RACF below is closed the same way.
    MssClient.closeSession( AUTH_METHOD_MSS, "DEMO001", strToken, "Test", m_strURL );
    assertEquals( STA_NO_SESSION, validate( AUTH_METHOD_MSS, strToken ) );

    strToken = open( AUTH_METHOD_RACF );
    MssClient.closeSession( AUTH_METHOD_RACF, "DEMO001", strToken, "Test", m_strURL );
    assertEquals( STA_NO_SESSION, validate( AUTH_METHOD_RACF, strToken ) );
  }

  @Test
  public void permissionToOneTransaction() throws Exception
  {
    String strToken = open( AUTH_METHOD_MSS );
    TranPermission p = MssClient.getPermission(
      MssClient.getPermissionResults( AUTH_METHOD_MSS, strToken, "583563", "T33", "Test", m_strURL ), true );
    assertEquals( "BIGACD", p.getActions() );
    assertEquals( 1, p.getFlagLevel( 2 ) );

    IAccessControl a = MssClient.getAccess(
      MssClient.getPermissionResults( AUTH_METHOD_MSS_VENDOR, "pw583563", "583563", "T20", "Test", m_strURL ), true );
    assertEquals( "T20", a.getTransactionName() );
    assertTrue( a.hasActionCode( 'B' ) );
    assertFalse( a.hasActionCode( 'A' ) );

    p = MssClient.getPermission(
      MssClient.getPermissionResults( AUTH_METHOD_LDAP, strToken, "700100", "T33", "Test", m_strURL ), true );
    // User 700100 has no grant for T33. The stub then builds a permission with null actions and
    // flags, which has no access.
    assertFalse( p.hasAccess() );
  }

  @Test
  public void permissionsToManyTransactions() throws Exception
  {
    String strToken = open( AUTH_METHOD_MSS );
    TranPermissions perms = MssClient.getPermissions(
      MssClient.getPermissionsResults( AUTH_METHOD_MSS, strToken, "583563", REQ_TRANSACTION_LIST, "T33;T20;T40", "Test", m_strURL ), true );
    assertEquals( 2, perms.size() );
    assertTrue( perms.get( "T33" ).getIsUpdateEnabled() );
    assertTrue( perms.get( "T20" ).getIsReadOnly() );
    assertFalse( perms.get( "T40" ).hasAccess() );

    perms = MssClient.getPermissions( MssClient.getPermissionsResults( AUTH_METHOD_MSS_VENDOR, "pw583563", "583563",
      REQ_TRANSACTION_LIST, new String[] { "T20", null, "T33" }, "Test", m_strURL ), true );
    // The null element adds no entry, as the size of 2 shows.
    assertEquals( 2, perms.size() );
    assertTrue( perms.containsTransaction( "T33" ) );
  }

  @Test
  public void authorizations() throws Exception
  {
    String strToken = open( AUTH_METHOD_MSS );
    TranAuthorizations auths = MssClient.getAuthorizations(
      MssClient.getAuthorizationsResult( AUTH_METHOD_MSS, strToken, "700100", REQ_APPLICATION_LIST, "T40;T33", "Test", m_strURL ), true );
    // Only T40 is listed. It is inactive, so the stub's TranAuthorization has access but is
    // disabled. T33 is absent, so its lookup gives a hidden default.
    assertEquals( 1, auths.size() );
    assertEquals( TranAuthorization.MENU_STA_DISABLE, auths.get( "T40" ).getMenuStatus() );
    assertEquals( "Closed for month-end processing", auths.get( "T40" ).getInactiveMessage() );
    assertEquals( TranAuthorization.MENU_STA_HIDE, auths.get( "T33" ).getMenuStatus() );

    auths = MssClient.getAuthorizations( MssClient.getAuthorizationsResult( AUTH_METHOD_MSS_VENDOR, "pw583563", "583563",
      REQ_APPLICATION_LIST, new String[] { "T33" }, "Test", m_strURL ), true );
    assertEquals( TranAuthorization.MENU_STA_ENABLE, auths.get( "T33" ).getMenuStatus() );
  }

  @Test
  public void executeCommand() throws Exception
  {
    HashMap request = new HashMap();
    // A raw request map is sent as built. The stub echoes the token of a valid session back in the
    // reply.
    request.put( BUF_COMMAND, new Integer( CMD_VALIDATE_SESSION ) );
    request.put( BUF_USER_CD, "DEMO001" );
    request.put( BUF_TOKEN, open( AUTH_METHOD_MSS ) );
    Map m = MssClient.executeCommand( request, m_strURL );
    assertEquals( STA_SUCCESSFUL, MssClient.getStatus( m ) );
    assertEquals( request.get( BUF_TOKEN ), m.get( BUF_TOKEN ) );

    // A reply holding a class outside the data package, java.lang and java.util is not read
    HttpServer server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 ), 0 );
    // This handler ignores the request and always replies with a buffer holding a java.io.File.
    server.createContext( "/", p_Exchange -> {
      XmitBuffer rb = new XmitBuffer();
      rb.setObject( BUF_ERROR_MESSAGE, new File( "mss-users.txt" ) );
      p_Exchange.sendResponseHeaders( 200, 0 );
      ObjectOutputStream out = new ObjectOutputStream( p_Exchange.getResponseBody() );
      out.writeObject( rb );
      out.close();
    } );
    server.start();
    try
    {
      assertThrows( InvalidClassException.class,
        () -> MssClient.executeCommand( request, "http://127.0.0.1:" + server.getAddress().getPort() + "/" ) );
    }
    finally
    {
      server.stop( 0 );
    }
  }

  @Test
  public void defaultServletURL() throws Exception
  {
    // The default URL is static and stays set for later tests. It is the same URL, so their
    // results do not change.
    MssClient.setDefaultMssServletURL( m_strURL );
    assertNotNull( MssClient.getToken( MssClient.openSession( AUTH_METHOD_MSS, "DEMO001", "<password>", "Test", null ), true ) );
  }

  @Test
  public void failedRepliesThrowOrGiveEmptyResults() throws Exception
  {
    // A wrong password gives STA_INVALID_PWD and no token.
    Map m = MssClient.openSession( AUTH_METHOD_MSS, "DEMO001", "wrong", "Test", m_strURL );
    assertEquals( STA_INVALID_PWD, MssClient.getStatus( m ) );
    assertNull( MssClient.getToken( m, false ) );
    assertEquals( STA_INVALID_PWD, assertThrows( MssException.class, () -> MssClient.getToken( m, true ) ).getStatus() );

    // "closed" is not the token of any open session, so the stub answers STA_NO_SESSION.
    Map p = MssClient.getPermissionResults( AUTH_METHOD_MSS, "closed", "583563", "T33", "Test", m_strURL );
    assertFalse( MssClient.getPermission( p, false ).hasAccess() );
    assertEquals( STA_NO_SESSION, assertThrows( MssException.class, () -> MssClient.getPermission( p, true ) ).getStatus() );
    assertEquals( STA_NO_SESSION, assertThrows( MssException.class, () -> MssClient.getAccess( p, true ) ).getStatus() );

    Map ps = MssClient.getPermissionsResults( AUTH_METHOD_MSS, open( AUTH_METHOD_MSS ), "nobody", "TL", "T33", "Test", m_strURL );
    assertTrue( MssClient.getPermissions( ps, false ).isEmpty() );
    assertEquals( STA_INVALID_USER, assertThrows( MssException.class, () -> MssClient.getPermissions( ps, true ) ).getStatus() );

    // The stub checks for a missing user code before it looks at the token.
    Map a = MssClient.getAuthorizationsResult( AUTH_METHOD_MSS, open( AUTH_METHOD_MSS ), null, "AL", "T33", "Test", m_strURL );
    assertTrue( MssClient.getAuthorizations( a, false ).isEmpty() );
    assertEquals( STA_MISSING_USER_CD, assertThrows( MssException.class, () -> MssClient.getAuthorizations( a, true ) ).getStatus() );
  }

  @Test
  public void missingMapOrStatus()
  {
    Map noStatus = new HashMap();
    // A null map and a map without a status both read as STA_MISSING_KEY, and every getter falls
    // back to it.
    Map[] maps = { null, noStatus };
    for( int i = 0; i < maps.length; i++ )
    {
      Map m = maps[i];
      assertEquals( STA_MISSING_KEY, MssClient.getStatus( m ) );
      assertNull( MssClient.getToken( m, false ) );
      assertFalse( MssClient.getPermission( m, false ).hasAccess() );
      assertTrue( MssClient.getPermissions( m, false ).isEmpty() );
      assertTrue( MssClient.getAuthorizations( m, false ).isEmpty() );
      assertEquals( STA_MISSING_KEY, assertThrows( MssException.class, () -> MssClient.getToken( m, true ) ).getStatus() );
      assertEquals( STA_MISSING_KEY, assertThrows( MssException.class, () -> MssClient.getPermission( m, true ) ).getStatus() );
      assertEquals( STA_MISSING_KEY, assertThrows( MssException.class, () -> MssClient.getPermissions( m, true ) ).getStatus() );
      assertEquals( STA_MISSING_KEY, assertThrows( MssException.class, () -> MssClient.getAuthorizations( m, true ) ).getStatus() );
    }
  }

  @Test
  public void testProgram() throws Exception
  {
    PrintStream stdout = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Output is captured here and restored in finally, so later tests print normally even if main
    // throws.
    System.setOut( new PrintStream( buffer, true ) );
    try
    {
      // The class is named in full because the Test name clashes with the imported JUnit
      // annotation.
      com.peldavan.lhsd.mss.client.Test.main( new String[] { m_strURL } );
    }
    finally
    {
      System.setOut( stdout );
    }
    String strOut = buffer.toString();
    assertTrue( strOut, strOut.contains( "Status : 0" ) );
    assertTrue( strOut, strOut.contains( "Actions=BIGACD; FlagLevels=0201" ) );
    assertTrue( strOut, strOut.contains( "Tran=T20; HasAccess=true" ) );
    assertFalse( strOut, strOut.contains( "Exception" ) );
    // The token is the text after "Token : " up to the first whitespace. Validation gives
    // STA_NO_SESSION, which shows the program closed its session.
    String strToken = strOut.split( "Token : " )[1].split( "\\s" )[0];
    assertEquals( STA_NO_SESSION, validate( AUTH_METHOD_MSS, strToken ) );
  }
}
