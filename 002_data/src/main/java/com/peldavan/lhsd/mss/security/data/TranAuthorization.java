package com.peldavan.lhsd.mss.security.data;

import java.io.Serializable;

/**
 * TranAuthorization<br>
 * indicates whether or not the user has permission to a transaction.
 * This class does not have access levels.
 */
public class TranAuthorization implements Serializable
{

  /**
   * Menu states derived from access and inactive flags; values 1 to 3 are the only ones the
   * constructor assigns.
   */
  public static final int MENU_STA_ENABLE  	    = 1;
  public static final int MENU_STA_DISABLE 	    = 2;
  public static final int MENU_STA_HIDE		    = 3;

  private String          m_strTransactionCd;   // Transaction Code
  private boolean         m_bIsInactive;	    // Indicates if transaction in maintenance;
                                                    //  true=inactive, false=active
  private String          m_strInactiveMessage; // Inactive Message
  private boolean         m_bHasAccess;		    // Indicates if user has access to transaction;
                                                    //  true=access, false=no access
  private int             m_nMenuStatus;        // Calculated value for menu status

  /**
  * Constructor.
  */
  public TranAuthorization( String  p_strTransactionCd,
                            boolean p_bHasAccess,
                            boolean p_bIsInactive, 
                            String  p_strInactiveMessage )
  {
    m_strTransactionCd   = p_strTransactionCd;
    m_bHasAccess         = p_bHasAccess;
    m_bIsInactive        = p_bIsInactive;
    m_strInactiveMessage = p_strInactiveMessage;
                         
    // The menu status is worked out once here and never recomputed. Access plus inactive gives
    // DISABLE, access alone gives ENABLE, and no access gives HIDE even when the transaction is
    // inactive.
    m_nMenuStatus = p_bHasAccess && p_bIsInactive ? MENU_STA_DISABLE : (p_bHasAccess ? MENU_STA_ENABLE : MENU_STA_HIDE);
  }
    
  /**
  * Get the Transaction Code
  */
  public String getTransactionCd()
  {
    return( m_strTransactionCd );
  }

  /**
  * Is the user has access to transaction;
  */
  public boolean hasAccess()
  {
    return( m_bHasAccess );
  }

  /**
  * Is the transaction inactive.
  */
  public boolean isInactive()
  {
    return( m_bIsInactive ); 
  }

  /**
  * Get the Inative Message.
  */
  public String getInactiveMessage()
  {
    // Never returns null, so callers can show the message directly.
    return( m_strInactiveMessage == null ? "" : m_strInactiveMessage);
  }

  /**
  * Get the status of the menu item: MENU_STA_ENABLE, MENU_STA_DISABLE, MENU_STA_HIDE.
  * If the menu item has access and the transaction is active, then MENU_STA_ENABLE.
  * If the menu item has access and the transaction is inactive, then MENU_STA_DISABLE.
  * If the menu item does not have access, regardless of whether the transaction is active
  * or inactive, then MENU_STA_HIDE.
  */
  public int getMenuStatus()
  {
    return( m_nMenuStatus );
  }

  /**
  * To Sring method, mainly used for debugging.
  */
  public String toString()
  {
    // Prints the state name for the three known values and the raw number for anything else.
    String strMenuStatus = m_nMenuStatus == MENU_STA_ENABLE ? "Enable" : 
      (m_nMenuStatus == MENU_STA_DISABLE ? "Disable" :
        (m_nMenuStatus == MENU_STA_HIDE ? "Hide" : Integer.toString( m_nMenuStatus )));

    return( "Tran=" + m_strTransactionCd + "; " +
            "HasAccess=" + m_bHasAccess + "; " +
            "MenuStatus=" + strMenuStatus + "; " +
            "Inactive=" + m_bIsInactive + "; " +
            "InactMsg=" + m_strInactiveMessage );
  }
}
