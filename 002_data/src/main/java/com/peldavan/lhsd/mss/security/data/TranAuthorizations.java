package com.peldavan.lhsd.mss.security.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class contains a list of TranAuthorization
 * objects as requested on a getAccess method.
 * The inner HashMap is not synchronized.
 */
public final class TranAuthorizations implements Serializable
{

  private HashMap m_Map;

  /**
  * Constructor sets the hashmap.
  */
  public TranAuthorizations( HashMap p_Map )
  {
    // The map is stored as given, not copied, so later changes by the caller show through here.
    this.m_Map = p_Map;
  }

  /**
  * Finds a TranAuthorization object.
  * If the transaction is not in the map, returns a TranAuthorization without access.
  */
  public TranAuthorization get( String p_strTransactionCd )
  {
        // A null map or unknown code yields a fresh no-access entry, whose menu status is HIDE,
        // rather than null.
        if(m_Map == null)
            return new TranAuthorization (p_strTransactionCd, false, false, null);

        Object oAuthorization = m_Map.get( p_strTransactionCd );

        if( oAuthorization == null)
            return new TranAuthorization (p_strTransactionCd, false, false, null);

        return( (TranAuthorization) oAuthorization );
  }

  /**
  * Returns the TranAuthorization at the given position in the map.
  * Throws IndexOutOfBoundsException if the map is missing or the index is out of range.
  */
  public TranAuthorization get( int p_nNdx )
  {
        // A null map counts as empty and throws here, while the string lookup does not.
        if( null == m_Map )
            throw new IndexOutOfBoundsException ("The TranAuthorization map has no elements");

        if(  p_nNdx < 0  ||  p_nNdx > (m_Map.size() -1) )
            throw new IndexOutOfBoundsException ("Index " + p_nNdx + " requested, when size = " + m_Map.size() );

        // The position follows HashMap iteration order, which is neither insertion order nor
        // stable across changes to the map. Each call also copies the whole entry set into an
        // array, so looping by index costs quadratic time.
        Map.Entry mapEntry = (Map.Entry) m_Map.entrySet().toArray()[p_nNdx];

        return( (TranAuthorization) mapEntry.getValue());
  }

    /**
    * Method which returns the size of the map of authorizations.
    */
    public int size()
    {
            return( m_Map == null ? 0 : m_Map.size() );
    }

    /**
    * Method which indicates if the map of authorizations is empty.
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
        // A key mapped to a null value counts as absent.
        return( m_Map != null && m_Map.get( p_strTransactionCd ) != null );
    }

  /**
  * Loop through the transaction authorizations and call toString on each one of them.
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

	  TranAuthorization auth = (TranAuthorization) m_Map.get (key);
	  sb.append(auth.toString());

	  sb.append("\n");
  }

  return sb.toString();
  }
}
