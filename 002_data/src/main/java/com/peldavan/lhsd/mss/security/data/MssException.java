package com.peldavan.lhsd.mss.security.data;

import java.io.Serializable;

/**
 * Runtime exception carrying an MSS status code.
 */
public class MssException extends RuntimeException
	implements IMssConstants, Serializable 
{

  /**
   * Status code returned with the error; it holds an STA_ value from IMssConstants.
   */
  private int m_nStatus;

  /**
  * Construct MssException with message and status of "Uninitialized".
  */
  public MssException( String p_strMessage )
  {
    super( p_strMessage );

    m_nStatus = STA_UNINITIALIZED;
  }

  /**
  * Construct MssException with message and status.
  */
  public MssException( int p_nStatus, String p_strMessage )
  {
    super( p_strMessage );

    m_nStatus = p_nStatus;
  }

  /**
  * Construct MssException with message and status.
  */
  public MssException( Integer p_iStatus, String p_strMessage )
  {
    super( p_strMessage );

    // A null Integer status falls back to STA_UNINITIALIZED, the same as the message-only
    // constructor.
    m_nStatus = p_iStatus == null ? STA_UNINITIALIZED : p_iStatus.intValue();
  }

  /**
  * Construct MssException from existing exception.
  */
  public MssException( MssException p_MssException )
  {
    // Copies only the message and status; the stack trace of the given exception is not kept as a
    // cause.
    super( p_MssException.getMessage() );

    m_nStatus = p_MssException.getStatus();
  }

  /**
  * Return the status assigned to this exception.
  */
  public int getStatus()
  {
    return( m_nStatus );
  }

  /**
  * Set the status for this exception.
  */
  public void setStatus( int p_nStatus ) 
  { 
    m_nStatus = p_nStatus; 
  }
}
