package com.peldavan.lhsd.mss.security.data;

import com.peldavan.omni.security.IAccessControl;

import java.io.Serializable;

/**
 * TranPermission<br>
 * indicates if a user has permission to a transaction.
 * This is an enhancement of TranAuthorization; it has permission levels.
 */
public final class TranPermission extends TranAuthorization implements Serializable,IAccessControl 
{
    private String  m_strActions;       // Valid values: "B, I, G, A, C, D": Browse, Inquire, Get, Add, Change, Delete
    /**
     * Flag levels are two characters per flag. For example "0201" holds two flags: flag 1 has
     * level 2 and flag 2 has level 1.
     */
    private String  m_strFlagLevels;    // 2 digits per level, ascending by level.  Each entry containing
                                        // 00 or 01..99 (-1)
                                        // -1 means the action is not supported. For example, the Action might be AC
                                        // but NOT delete.  So the permission would be "0201", meaning level 02 addition,
                                        // level 01 for Change
    private int     m_nFlagCnt;         // Number of flags == String.length() / 2
    
    /**
     * Built lazily by getActionCodes and kept for later calls.
     */
    private Character[] 
    			   m_cActions = null;
  /**
  * Constructor<br>
  * Assigns permissions object
  */
  public TranPermission(final String  p_strTransactionCd,
                        final String  p_strActions,
                        final String  p_strFlagLevels,
                        final boolean p_bIsInactive, 
                        final String  p_strInactiveMessage )
  {
    // Access is granted when either the actions or the flag levels are non-empty. With both null,
    // as in the fallback entries, the menu status becomes HIDE.
    super( p_strTransactionCd,
           (p_strActions != null && p_strActions.length() > 0) ||
           (p_strFlagLevels != null && p_strFlagLevels.length() > 0), 
           p_bIsInactive, 
           p_strInactiveMessage );

    m_strActions    = p_strActions;
    m_strFlagLevels = p_strFlagLevels;
    // An odd trailing character is dropped by the integer division; for example "02015" gives 2
    // flags.
    m_nFlagCnt      = m_strFlagLevels == null ? 0 : m_strFlagLevels.length() / 2;
  }

  /**
  * Get permitted actions for this transaction
  */
  public String getActions()
  {
    return( m_strActions == null ? "" : m_strActions);
  }

  /**
  * Get the transaction access: true means the user
  * can neither add nor change; false means
  * the user can add or change.
  */
  public boolean getIsReadOnly()
  {
    if( m_strActions == null )
    {
      return( true );
    }
    else
    {
      // Read-only means neither Add nor Change is present; Delete alone still counts as read-only
      // here.
      if( m_strActions.indexOf( IMssConstants.ACTION_ADD ) < 0 && m_strActions.indexOf( IMssConstants.ACTION_CHANGE ) < 0 )
      {
        return( true );
      } 
      else
      {
        return( false );
      }
    }
  }

  /**
  * Get the transaction access: true means user can add, change or delete; false means cannot
  */
  public boolean getIsUpdateEnabled()
  {
    if( m_strActions == null )
    {
      return( false );
    }
    else
    {
      // Unlike getIsReadOnly, Delete alone is enough to count as update enabled.
      if( m_strActions.indexOf( IMssConstants.ACTION_ADD ) < 0 && m_strActions.indexOf( IMssConstants.ACTION_CHANGE ) < 0 &&
          m_strActions.indexOf( IMssConstants.ACTION_DELETE ) < 0 )
      {
        return( false );
      }
      else
      {
        return( true );
      }
    }
  }

  /**
  * Get the transaction access: true means user can Add; false means cannot
  */
  public boolean getIsAddEnabled()
  {
    return( m_strActions != null && m_strActions.indexOf( IMssConstants.ACTION_ADD ) >= 0 );
  }

  /**
  * Get the transaction access: true means user can Delete; false means cannot
  */
  public boolean getIsDeleteEnabled()
  {
    return( m_strActions != null && m_strActions.indexOf( IMssConstants.ACTION_DELETE ) >= 0 );
  }

  /**
  * Get the transaction access: true means user can Change; false means cannot
  */
  public boolean getIsChangeEnabled()
  {
    return( m_strActions != null && m_strActions.indexOf( IMssConstants.ACTION_CHANGE ) >= 0 );
  }
    
  /**
  * Get the transaction access: true means user can Inquire; false means cannot
  */
  public boolean getIsInquireEnabled()
  {
    return( m_strActions != null && m_strActions.indexOf( IMssConstants.ACTION_INQUIRE ) >= 0 );
  }
    
    
  /**
  * Get the transaction access: true means user can Browse; false means cannot
  */
  public boolean getIsBrowseEnabled()
  {
    return( m_strActions != null && m_strActions.indexOf( IMssConstants.ACTION_BROWSE ) >= 0 );
  }
    
  /**
  * Get the transaction access: true means user can Get; false means cannot
  */
  public boolean getIsGetEnabled()
  {
    return( m_strActions != null && m_strActions.indexOf( IMssConstants.ACTION_GET_DATA ) >= 0 );
  }

  /**
  * Get the string list of flag levels.
  * Two characters for each flag.
  * Each action has a 2-digit authorization level.
  * Use levels to determine permission to modify data in one or more Fields
  * For example: user may have Add and Change permission to Account Code or
  * Department Code. "__" if the action is not supported. (-1)
  */
  public String getFlagLevels()
  {
    return( m_strFlagLevels == null ? "" : m_strFlagLevels );
  }

    /**
    * Get the level of a flag by its 1-based number; -1 if it cannot be read.
    */
    public int getFlagLevel(int p_nFlagNbr)
    {
        // The flag number is 1-based; flag 1 reads characters 0 and 1.
        int nPos       = (p_nFlagNbr - 1)  * 2;
        int nFlagLevel = -1;
        // A null string, an out-of-range position or non-numeric digits all return -1.
        try { nFlagLevel = Integer.parseInt( m_strFlagLevels.substring( nPos, nPos + 2 )); }
        catch(Exception ex) { nFlagLevel = -1; } 
        
        return( nFlagLevel ); 
    }
    
  /**
  * Used for debugging: show permitted actions and levels.
  */
  public String toString()
  {
    return( super.toString() + "; " +
            "Actions=" + m_strActions + "; " +
            "FlagLevels=" + m_strFlagLevels + "; " +
            "FlagCnt=" + m_nFlagCnt );
  }

    
	/**
	 * Get the value of a flag by its 0-based index; 0 if past the last flag or not numeric.
	 */
	public int getAccessFlag(int index) {
        // The index is 0-based and unlike getFlagLevel falls back to 0 rather than -1. A negative
        // index is not caught by this check, and substring then throws.
        if (index > m_nFlagCnt -1)
            return 0;
        
        String flag = null;
        int flagValue = 0;
        try
        {
            flag = m_strFlagLevels.substring( index*2,index*2+2);
            flagValue = Integer.parseInt( flag );
        } catch ( NumberFormatException e)
        {}
        
            
		return flagValue;
	}
	public int getAccessFlagCount() {
		return m_nFlagCnt;
	}
	/**
	 * Returns a copy of the action codes; built once from the actions string.
	 */
	public Character[] getActionCodes() {
		
		// Built once and cached, then cloned on each return, so callers cannot change the cached
		// array.
		if( m_cActions == null )
		{
			if( m_strActions == null )
			{
				m_cActions = new Character[ 0 ];
			}
			else
			{
				m_cActions = new Character[m_strActions.length()];
			
				for( int i = 0 ; i < m_strActions.length () ; i ++ )
				{
					m_cActions[ i ] = new Character( m_strActions.charAt(i));
				}
			}
		}
        
		return m_cActions.clone();
	}
	public String getTransactionName() {
		return getTransactionCd();
	}
	public boolean hasActionCode(char actionCode) {
		return (m_strActions!=null) && (m_strActions.indexOf(actionCode)>=0);
	}
}
