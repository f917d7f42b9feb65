package com.peldavan.lhsd.mss.security.data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Exchanges data between MSS Client and MSS Server.
 */
public class XmitBuffer implements Serializable
{
  /**
   * Times are in milliseconds since the epoch; 0 means not recorded.
   */
  private long                    m_lngStartTime;
  private long                    m_lngEndTime;

  /**
   * Created lazily by the first setter; until then the getters return null, zero or false.
   */
  private HashMap                 m_Map;

  /**
   * The start time is taken at construction and again whenever recordStartTime is called.
   */
  public XmitBuffer()
  {
    this.recordStartTime();
  }

  /**
   * The given map is used as is, without copying.
   */
  public XmitBuffer( HashMap p_Map )
  {
    m_Map        = p_Map;

    this.recordStartTime();
  }
  
  /**
  * Returns the map; null until a value is first set.
  */
  public Map getMap()
  {
    if( m_Map == null )
    { 
      return( null );
    }
    else
    {
      return( m_Map );
    }
  }
  
  /**
  * Gets the object value.
  */
  public Object getObject( String p_strKey )
  {
    if( m_Map == null )
    { 
      return( null );
    }
    else
    {
      return( m_Map.get( p_strKey) );
    }
  }
  
  /**
  * Gets the string value.
  */
  public String getString( String p_strKey )
  {
    if( m_Map == null )
    { 
      return( null );
    }
    else
    {
      // Each typed getter casts the stored value; a value of another type under the key throws
      // ClassCastException.
      return( (String) m_Map.get( p_strKey) );
    }
  }
  
  /**
  * Gets the date value.
  */
  public Date getDate( String p_strKey )
  {
    if( m_Map == null )
    { 
      return( null );
    }
    else
    {
      return( (Date) m_Map.get( p_strKey) );
    }
  }

  /**
  * Gets the char value.
  */
  public char getChar( String p_strKey )
  {
    if( m_Map == null )
    { 
      // A missing map or missing key both read back as the zero value of the type, so an absent
      // value cannot be told apart from a stored zero.
      return( '\0' );
    }
    else
    {
      Character c = ((Character) m_Map.get( p_strKey ));
      
      return( c == null ? '\0' : c.charValue() );
    }
  }

  /**
  * Gets the byte value.
  */
  public byte getByte( String p_strKey )
  {
    if( m_Map == null )
    { 
      return( (byte) 0 );
    }
    else
    {
      Byte b = ((Byte) m_Map.get( p_strKey ));
      
      return( b == null ? (byte) 0 : b.byteValue() );
    }
  }
  
  /**
  * Gets the short value.
  */
  public short getShort( String p_strKey )
  {
    if( m_Map == null )
    { 
      return( (short) 0 );
    }
    else
    {
      Short s = ((Short) m_Map.get( p_strKey ));
      
      return( s == null ? (short) 0 : s.shortValue() );
    }
  }
  
  /**
  * Gets the int value.
  */
  public int getInt( String p_strKey )
  {
    if( m_Map == null )
    { 
      return( 0 );
    }
    else
    {
        Integer i = ((Integer) m_Map.get( p_strKey ));
      
        return( i == null ? 0 : i.intValue() );
    }
  }
  
  /**
  * Gets the long value.
  */
  public long getLong( String p_strKey )
  {
    if( m_Map == null )
    { 
      return( 0 );
    }
    else
    {
        Long l = (Long) m_Map.get( p_strKey );
      
        return( l == null ? 0 : l.longValue() );
    }
  }
  
  /**
  * Gets the float value.
  */
  public float getFloat( String p_strKey )
  {
    if( m_Map == null )
    { 
      return( 0 );
    }
    else
    {
        Float f = (Float) m_Map.get( p_strKey );
      
        return( f == null ? 0 : f.floatValue() );
    }
  }
  
  /**
  * Gets the double value.
  */
  public double getDouble( String p_strKey )
  {
    if( m_Map == null )
    { 
      return( 0 );
    }
    else
    {
        Double d = (Double) m_Map.get( p_strKey );
      
        return( d == null ? 0 : d.doubleValue() );
    }
  }
  
  /**
  * Gets the boolean value.
  */
  public boolean getBoolean( String p_strKey )
  {
    if( m_Map == null )
    { 
      return( false );
    }
    else
    {
        Boolean b = (Boolean) m_Map.get( p_strKey );
      
        return( b == null ? false : b.booleanValue() );
    }
  }
  
  /**
  * Calcuates the difference between the execution start time and the execution end time
  */
  public long getExecTime()
  {
    // Returns 0 when either time is unset or the clock went backwards, rather than a negative
    // value.
    if( m_lngEndTime == 0  ||  m_lngStartTime == 0  ||  m_lngEndTime < m_lngStartTime )
    {
      return( 0 );
    }
    else
    {
      return( m_lngEndTime - m_lngStartTime );
    }
  }

  /**
  * Gets the execution start ime
  */
  public long getStartTime()
  {
    return( m_lngStartTime );
  }

  /**
  * Gets the execution end time
  */
  public long getEndTime()
  {
    return( m_lngEndTime );
  }
  
  /**
   * Replaces the map outright, dropping any values set earlier; passing null restores the lazily
   * created state.
   */
  public void setMap( HashMap p_Map )
  {
    m_Map = p_Map;
  }
  
  /**
  * Sets an object value on the map
  */
  public void setObject( String p_strKey, Object p_oValue )
  {
    // Creates the map on first use so that any setter can be called on an empty buffer.
    if( m_Map == null )
    { 
      m_Map = new HashMap();
    }
    
    m_Map.put( p_strKey, p_oValue );
  }
  
  /**
  * Sets an string value on the map
  */
  public void setString( String p_strKey, String p_strValue )
  {
    this.setObject( p_strKey, p_strValue );
  }
  
  /**
  * Sets an date value on the map
  */
  public void setDate( String p_strKey, Date p_dValue )
  {
    this.setObject( p_strKey, p_dValue );
  }
  
  /**
  * Sets an char value on the map
  */
  public void setChar( String p_strKey, char p_cValue )
  {
    if( m_Map == null )
    { 
      m_Map = new HashMap();
    }
    
    m_Map.put( p_strKey, new Character( p_cValue ) );
  }
  
  /**
  * Sets an byte value on the map
  */
  public void setByte( String p_strKey, byte p_bytValue )
  {
    if( m_Map == null )
    { 
      m_Map = new HashMap();
    }
    
    m_Map.put( p_strKey, new Byte( p_bytValue ) );
  }
  
  /**
  * Sets an short value on the map
  */
  public void setShort( String p_strKey, short p_shtValue )
  {
    if( m_Map == null )
    { 
      m_Map = new HashMap();
    }
    
    m_Map.put( p_strKey, new Short( p_shtValue ) );
  }
  
  /**
  * Sets an int value on the map
  */
  public void setInt( String p_strKey, int p_nValue )
  {
    if( m_Map == null )
    { 
      m_Map = new HashMap();
    }
    
    m_Map.put( p_strKey, new Integer( p_nValue ) );
  }

  /**
  * Sets an long value on the map
  */
  public void setLong( String p_strKey, long p_lngValue )
  {
    if( m_Map == null )
    { 
      m_Map = new HashMap();
    }
    
    m_Map.put( p_strKey, new Long( p_lngValue ) );
  }
  
  /**
  * Sets an float value on the map
  */
  public void setFloat( String p_strKey, float p_fltValue )
  {
    if( m_Map == null )
    { 
      m_Map = new HashMap();
    }
    
    m_Map.put( p_strKey, new Float( p_fltValue ) );
  }
  
  /**
  * Sets an double value on the map
  */
  public void setDouble( String p_strKey, double p_dblValue )
  {
    if( m_Map == null )
    { 
      m_Map = new HashMap();
    }
    
    m_Map.put( p_strKey, new Double( p_dblValue ) );
  }
  
  /**
  * Sets an boolean value on the map
  */
  public void setBoolean( String p_strKey, boolean p_bValue )
  {
    if( m_Map == null )
    { 
      m_Map = new HashMap();
    }
    
    m_Map.put( p_strKey, new Boolean( p_bValue ) );
  }

  /** 
  * Records the start time
  */
  public void recordStartTime()
  {
    m_lngStartTime = System.currentTimeMillis();
  }

  /** 
  * Records the end time
  */
  public void recordEndTime()
  {
    // Call this once the work is done; getExecTime stays 0 until it is called.
    m_lngEndTime   = System.currentTimeMillis();
  }
}
