/*
 * STAND-IN: a plain stand-in for the MSS servlet, the sign-in and permission service that
 * MssClient talks to, which can't be had here. It serves the servlet's protocol on this machine
 * only, on the JDK's own HTTP server; its answers come from the request and from the users file
 * mss-users.txt beside it. Open sessions live in memory.
 */
package com.peldavan.lhsd.mss.stub;

import com.peldavan.lhsd.mss.security.data.IMssConstants;
import com.peldavan.lhsd.mss.security.data.TranAuthorization;
import com.peldavan.lhsd.mss.security.data.TranAuthorizations;
import com.peldavan.lhsd.mss.security.data.TranPermission;
import com.peldavan.lhsd.mss.security.data.TranPermissions;
import com.peldavan.lhsd.mss.security.data.XmitBuffer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Answers one serialized XmitBuffer for each serialized XmitBuffer posted to it.
 */
public class MssServletStub implements HttpHandler, IMssConstants
{
  private HashMap      m_Passwords = new HashMap();  // UserCd -> Password
  private HashMap      m_Grants    = new HashMap();  // "UserCd/TransactionCd" -> { Actions, FlagLevels }
  private HashMap      m_Inactive  = new HashMap();  // TransactionCd -> inactive message
  private HashSet      m_Sessions  = new HashSet();  // Tokens of the open sessions
  private SecureRandom m_Random    = new SecureRandom();

  /**
  * Starts the stand-in: port (default 7071) and path (default /DSS/AAServlet).
  */
  public static void main( String[] args ) throws IOException
  {
    String strPath = args.length > 1 ? args[1] : "/DSS/AAServlet";
    HttpServer server = start( args.length > 0 ? Integer.parseInt( args[0] ) : 7071, strPath );

    System.out.println( "MSS servlet stand-in at http://127.0.0.1:" + server.getAddress().getPort() + strPath );
  }

  /**
  * Serves the users file at the given port of this machine (0 for a free one) and path.
  */
  public static HttpServer start( int p_nPort, String p_strPath ) throws IOException
  {
    HttpServer server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), p_nPort ), 0 );
    server.createContext( p_strPath, new MssServletStub() );
    server.start();
    return( server );
  }

  /**
  * Reads the users file.
  */
  private MssServletStub() throws IOException
  {
    BufferedReader in = new BufferedReader( new InputStreamReader( MssServletStub.class.getResourceAsStream( "/mss-users.txt" ), "UTF-8" ) );
    String strLine;
    while( (strLine = in.readLine()) != null )
    {
      String[] f = strLine.trim().split( "\\s+", 3 );
      if( f[0].equals( "user" ) )
        m_Passwords.put( f[1], f[2] );
      else if( f[0].equals( "tran" ) )
      {
        String[] t = f[2].split( "\\s+" );
        m_Grants.put( f[1] + "/" + t[0], new String[] { t[1], t[2] } );
      }
      else if( f[0].equals( "inactive" ) )
        m_Inactive.put( f[1], f[2] );
    }
    in.close();
  }

  public void handle( HttpExchange p_Exchange ) throws IOException
  {
    XmitBuffer rb;
    try
    {
      rb = answer( (XmitBuffer) new ObjectInputStream( p_Exchange.getRequestBody() ).readObject() );
    }
    catch( Exception ex )
    {
      rb = new XmitBuffer();
      fail( rb, STA_EXCEPTION, ex.toString() );
    }
    rb.recordEndTime();
    p_Exchange.getResponseHeaders().set( "Content-Type", "java-internal/object" );
    p_Exchange.sendResponseHeaders( 200, 0 );
    ObjectOutputStream out = new ObjectOutputStream( p_Exchange.getResponseBody() );
    out.writeObject( rb );
    out.close();
  }

  /**
  * Works out the reply to one request.
  */
  private synchronized XmitBuffer answer( XmitBuffer p_Request )
  {
    XmitBuffer rb        = new XmitBuffer();
    int        nCommand  = p_Request.getInt( BUF_COMMAND );
    String     strToken  = p_Request.getString( BUF_TOKEN );
    String     strUserCd = p_Request.getString( BUF_USER_CD );

    if( nCommand < CMD_OPEN_SESSION || nCommand > CMD_GET_AUTHORIZATIONS )
      return( fail( rb, STA_INVALID_REQUEST, "Unknown command " + nCommand ) );
    if( nCommand == CMD_CLOSE_SESSION )
    {
      if( !m_Sessions.remove( strToken ) )
        return( fail( rb, STA_NO_SESSION, "No open session for the token" ) );
      rb.setInt( BUF_STATUS, STA_SUCCESSFUL );
      return( rb );
    }
    if( strUserCd == null )
      return( fail( rb, STA_MISSING_USER_CD, "No UserCd given" ) );
    if( !m_Passwords.containsKey( strUserCd ) )
      return( fail( rb, STA_INVALID_USER, "Unknown user " + strUserCd ) );

    // Opening a session, and any request of a vendor, is checked by password; the rest by token
    if( nCommand == CMD_OPEN_SESSION || AUTH_METHOD_MSS_VENDOR.equals( p_Request.getString( BUF_AUTH_METHOD ) ) )
    {
      if( !m_Passwords.get( strUserCd ).equals( p_Request.getString( BUF_PASSWORD ) ) )
        return( fail( rb, STA_INVALID_PWD, "Wrong password for " + strUserCd ) );
      if( nCommand == CMD_OPEN_SESSION )
      {
        strToken = new BigInteger( 130, m_Random ).toString( 32 );
        m_Sessions.add( strToken );
        rb.setString( BUF_TOKEN, strToken );
      }
    }
    else if( strToken == null || !m_Sessions.contains( strToken ) )
      return( fail( rb, STA_NO_SESSION, "No open session for the token" ) );
    else
      rb.setString( BUF_TOKEN, strToken );

    if( nCommand == CMD_VALIDATE_SESSION )
      rb.setBoolean( BUF_SESSION_IS_OPEN, true );
    else if( nCommand == CMD_GET_PERMISSON )
      rb.setObject( BUF_PERMISSION, permission( strUserCd, p_Request.getString( BUF_TRANSACTION_CD ) ) );
    else if( nCommand != CMD_OPEN_SESSION )
    {
      // Only the requested codes that the user has access to are listed
      HashMap map = new HashMap();
      String strCodes = p_Request.getString( BUF_REQUESTED_CODES );
      String[] codes = strCodes == null ? new String[0] : strCodes.split( ";" );
      for( int i = 0; i < codes.length; i++ )
      {
        TranPermission p = permission( strUserCd, codes[i] );
        if( p.hasAccess() )
          map.put( codes[i], nCommand == CMD_GET_PERMISSIONS ? p : new TranAuthorization( codes[i], true, p.isInactive(), p.getInactiveMessage() ) );
      }
      if( nCommand == CMD_GET_PERMISSIONS )
        rb.setObject( BUF_PERMISSIONS, new TranPermissions( map ) );
      else
        rb.setObject( BUF_AUTHORIZATIONS, new TranAuthorizations( map ) );
    }
    rb.setInt( BUF_STATUS, STA_SUCCESSFUL );
    return( rb );
  }

  /**
  * The user's permission to a transaction from the users file; without a grant it has no access.
  */
  private TranPermission permission( String p_strUserCd, String p_strTransactionCd )
  {
    String[] grant      = (String[]) m_Grants.get( p_strUserCd + "/" + p_strTransactionCd );
    String   strMessage = (String) m_Inactive.get( p_strTransactionCd );

    return( new TranPermission( p_strTransactionCd, grant == null ? null : grant[0], grant == null ? null : grant[1],
                                strMessage != null, strMessage ) );
  }

  private static XmitBuffer fail( XmitBuffer p_rb, int p_nStatus, String p_strMessage )
  {
    p_rb.setInt( BUF_STATUS, p_nStatus );
    p_rb.setString( BUF_ERROR_MESSAGE, p_strMessage );
    return( p_rb );
  }
}
