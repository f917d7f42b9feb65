/*
 * Runs a manual round trip against the security servlet. It opens a session to get a token, asks
 * for permissions with that token, then closes the session with the token taken from the
 * permissions result. Each call returns a map, and printObj prints chosen entries from it.
 */
package com.peldavan.lhsd.mss.client;

import com.peldavan.lhsd.mss.security.data.TranAuthorizations;
import com.peldavan.lhsd.mss.security.data.TranPermission;
import com.peldavan.lhsd.mss.security.data.TranPermissions;

import java.util.Map;

public class Test {
	public static void main( String[] args ) {
		// Test utility that calls Security Servlet; its URL may be given as the first argument
		MssClient.setDefaultMssServletURL( args.length > 0 ? args[0] : "http://203.0.113.17:7071/DSS/AAServlet" );


		// This placeholder is replaced by the token openSession returns, or by null if that map
		// has no "Token" entry.
		String strToken = "hello";
		String strUserCd = "DEMO001";
		String strPassword = "<password>";

		try {
			
			System.out.println( "==== About to call openSession ====");
			Map m = MssClient.openSession( "MSS", strUserCd, strPassword, "Test Function", null);
			strToken = (String) m.get( "Token" );
			printObj( "Status", m );
			printObj( "ErrorMessage", m );
			printObj( "Token", m );
			
			System.out.println( "==== About to call getPermissions (MSS) ====");
			m = MssClient.getPermissionsResults( "MSS", strToken, "583563", "TL", "T33;T20", "Test Function", null);
			printObj( "Status", m );
			printObj( "ErrorMessage", m );
			printObj( "Token", m );
			printObj( "Permissions", m );

			// closeSession gets the token from the permissions result rather than the one from
			// openSession. A missing entry makes it null.
			strToken = (String) m.get( "Token" );

			System.out.println( "==== About to call closeSession ====");
			MssClient.closeSession( "MSS", strUserCd, strToken, "Test Function", null);
			System.out.println( "==== After call closeSession ====");
		} catch (Exception ex) {
			System.out.println( "Exception : " + ex.toString());
		}
	}
	
	private static void printObj( String p_strKey, Map p_Map ) {
		// A missing key or a null value prints nothing.
		Object obj = p_Map.get( p_strKey );
		if( obj == null )
			return;
		
		// The type checks run in order, and a value matching none of them is printed as "unknown".
		if( obj instanceof Integer ) {
			Integer i = (Integer)obj;
			if( i != null )
				System.out.println( p_strKey + " : " + i.toString() );
		} else if( obj instanceof java.lang.Boolean ) {
			Boolean b = (Boolean)obj;
			if( b != null )
				System.out.println( p_strKey + " : " + b.toString() );
		} else if( obj instanceof java.lang.String ) {
			String s = (String)obj;
			if( s != null )
				System.out.println( p_strKey + " : " + s );
		} else if( obj instanceof TranAuthorizations ) {
			TranAuthorizations auth = (TranAuthorizations)obj;
			if( auth != null )
				System.out.println( p_strKey + " : " + auth.toString() );
		} else if( obj instanceof TranPermissions ) {
			TranPermissions perm = (TranPermissions)obj;
			if( perm != null )
				System.out.println( p_strKey + " : " + perm.toString() );
		} else if( obj instanceof TranPermission ) {
			TranPermission perm = (TranPermission)obj;
			if( perm != null )
				System.out.println( p_strKey + " : " + perm.toString() );
		} else {
			System.out.println( p_strKey + " : unknown" );
		}
	}
}
