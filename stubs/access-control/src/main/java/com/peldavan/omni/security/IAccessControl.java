/*
 * STAND-IN: this interface stands in for IAccessControl of the maker's security framework, which
 * can't be had here. It declares only the members that TranPermission implements for it.
 */
package com.peldavan.omni.security;

/**
 * Access to one transaction: its name, its action codes and its access flags.
 */
public interface IAccessControl
{
  /**
  * Get the value of a flag by its 0-based index.
  */
  public int getAccessFlag( int index );

  /**
  * Get the number of access flags.
  */
  public int getAccessFlagCount();

  /**
  * Get the permitted action codes.
  */
  public Character[] getActionCodes();

  /**
  * Get the name of the transaction.
  */
  public String getTransactionName();

  /**
  * Is the action code permitted.
  */
  public boolean hasActionCode( char actionCode );
}
