package com.peldavan.lhsd.mss.security.data;

import com.peldavan.omni.security.IAccessControl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This class contains a list of TranPermission
 * objects as requested on a getPermissions method.
 */
public final class TranPermissions implements Serializable 
{
  /**
   * The map is stored as given, not copied.
   */
  private HashMap m_Map;

  /**
  * Constructor sets the hashmap.
  */
  public TranPermissions( HashMap p_Map )
  {
    m_Map = p_Map;
  }

  /**
  * Finds a TranPermission object.
  * If the transaction is not in the map, returns a TranPermission without access.
  */
  public TranPermission get( String p_strTransactionCd )
  {
      // A null map or unknown code yields a new permission with no actions and no access, never
      // null.
      if(m_Map == null)
          return new TranPermission (p_strTransactionCd, null,null,false, null);
        
      Object oPermission = m_Map.get( p_strTransactionCd );

      if( oPermission == null)
          return new TranPermission (p_strTransactionCd, null,null,false, null);

      return( (TranPermission) oPermission );
  }

  /**
  * Finds the access control for a transaction; same as get.
  */
  public IAccessControl getAccess( String p_strTransactionCd )
  {
      // Returns the same object as get, exposed through the IAccessControl interface.
      return( get( p_strTransactionCd ) );
  }
    
    /**
    * Method which returns the size of the map of permissions.
    */
    public int size()
    {
            return( m_Map == null ? 0 : m_Map.size() );
    }

    /**
    * Method which indicates if the map of permissions is empty.
    */
    public boolean isEmpty()
    {
             return( m_Map == null || m_Map.isEmpty() );
    }

    /**
    * Method which indicates if the map contains the requested request code.
    */
    public boolean containsTransaction(String p_strTransactionCd)
    {
        return( m_Map != null && m_Map.get( p_strTransactionCd ) != null );
    }

  /**
  * Loop through the transaction permissions and call toString on each one of them.
  */
  public String toString()
  {
    if (m_Map == null)
      return "Empty";

	StringBuffer sb = new StringBuffer();
	Set s = m_Map.keySet();
	Iterator it = s.iterator();
  while( it.hasNext()) 
  {
	  Object key = it.next();

	  TranPermission perm = (TranPermission) m_Map.get (key);
	  sb.append(perm.toString());

	  sb.append("\n");
  }

  return sb.toString();
  }
    
  public Set keySet(){
        // Returns null rather than an empty set when there is no map. The live key set is
        // returned, so removing a key through it also removes it from the map.
        return (m_Map!=null? m_Map.keySet():null);
  }
}
