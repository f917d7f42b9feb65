/*
 * Builds the data objects directly, with no server, to check their derived flags, parsing of flag
 * strings, default answers for missing codes or keys, and timing. TranPermission takes code,
 * actions, flag levels, inactive flag and message, in the order MssServletStub fills them from a
 * grant. TranAuthorization takes code, access, inactive flag and message.
 */
package com.peldavan.lhsd.mss.security.data;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Test;

/**
 * The rules of the objects that travel between MSS Client and MSS Server.
 */
public class DataRulesTest
{
  @Test
  public void readOnlyAndUpdateEnabledDifferOnDeleteAlone()
  {
    // "BD" counts as both read-only and update-enabled, while "C" is update-enabled but not
    // read-only. So delete does not break read-only, but change does.
    TranPermission delete = new TranPermission( "T1", "BD", "", false, null );
    assertTrue( delete.getIsReadOnly() );
    assertTrue( delete.getIsUpdateEnabled() );

    TranPermission change = new TranPermission( "T1", "C", "", false, null );
    assertFalse( change.getIsReadOnly() );
    assertTrue( change.getIsUpdateEnabled() );

    // With null actions and flags there is no access, and the permission stays read-only.
    TranPermission none = new TranPermission( "T1", null, null, false, null );
    assertTrue( none.getIsReadOnly() );
    assertFalse( none.getIsUpdateEnabled() );
    assertFalse( none.hasAccess() );
  }

  @Test
  public void actionCodes()
  {
    // Empty flags do not stop access when actions are present. Each action getter tests its own
    // letter.
    TranPermission p = new TranPermission( "T1", "AB", null, false, null );
    assertTrue( p.hasAccess() );
    assertTrue( p.getIsAddEnabled() );
    assertTrue( p.getIsBrowseEnabled() );
    assertFalse( p.getIsGetEnabled() );
    assertTrue( new TranPermission( "T1", "G", null, false, null ).getIsGetEnabled() );
    assertTrue( p.hasActionCode( 'B' ) );
    assertFalse( p.hasActionCode( 'G' ) );

    Character[] codes = p.getActionCodes();
    assertArrayEquals( new Character[] { new Character( 'A' ), new Character( 'B' ) }, codes );
    // Changing the returned array leaves the permission unchanged, so each call hands back a fresh
    // array.
    codes[0] = new Character( 'D' );
    assertEquals( new Character( 'A' ), p.getActionCodes()[0] );
    assertEquals( 0, new TranPermission( "T1", null, null, false, null ).getActionCodes().length );
  }

  @Test
  public void flagLevelsAndAccessFlags()
  {
    // Each flag takes two characters, so "0201xx" gives 3 flags. getFlagLevel counts from 1 and
    // getAccessFlag from 0, so level 2 and flag 1 both read "01", which is 1. The pair "xx" gives
    // level -1 and flag 0. Past the end also gives -1 and 0.
    TranPermission p = new TranPermission( "T1", "", "0201xx", false, null );
    assertTrue( p.hasAccess() );
    assertEquals( 3, p.getAccessFlagCount() );
    assertEquals( 1, p.getFlagLevel( 2 ) );
    assertEquals( 1, p.getAccessFlag( 1 ) );
    assertEquals( -1, p.getFlagLevel( 3 ) );
    assertEquals( 0, p.getAccessFlag( 2 ) );
    assertEquals( -1, p.getFlagLevel( 4 ) );
    assertEquals( 0, p.getAccessFlag( 3 ) );
    assertEquals( -1, new TranPermission( "T1", "B", null, false, null ).getFlagLevel( 1 ) );
  }

  @Test
  public void menuStatus()
  {
    // Access with active status enables the menu, and access with inactive status disables it.
    // Without access the menu is always hidden.
    assertEquals( TranAuthorization.MENU_STA_ENABLE, new TranAuthorization( "T1", true, false, null ).getMenuStatus() );
    assertEquals( TranAuthorization.MENU_STA_DISABLE, new TranAuthorization( "T1", true, true, "Down" ).getMenuStatus() );
    assertEquals( TranAuthorization.MENU_STA_HIDE, new TranAuthorization( "T1", false, true, "Down" ).getMenuStatus() );
    assertEquals( TranAuthorization.MENU_STA_HIDE, new TranAuthorization( "T1", false, false, null ).getMenuStatus() );
  }

  @Test
  public void lookups()
  {
    HashMap map = new HashMap();
    TranAuthorization a = new TranAuthorization( "T1", true, false, null );
    map.put( "T1", a );
    TranAuthorizations auths = new TranAuthorizations( map );
    // Entries can be read by position or by code. An unknown code gives a hidden default, while a
    // bad index throws, even for a null map.
    assertSame( a, auths.get( 0 ) );
    assertSame( a, auths.get( "T1" ) );
    assertEquals( TranAuthorization.MENU_STA_HIDE, auths.get( "T9" ).getMenuStatus() );
    assertFalse( auths.containsTransaction( "T9" ) );
    assertThrows( IndexOutOfBoundsException.class, () -> auths.get( 1 ) );
    assertThrows( IndexOutOfBoundsException.class, () -> auths.get( -1 ) );
    assertThrows( IndexOutOfBoundsException.class, () -> new TranAuthorizations( null ).get( 0 ) );
    // A null map still answers by code, with a default that carries the asked-for code.
    assertEquals( "T9", new TranAuthorizations( null ).get( "T9" ).getTransactionCd() );

    HashMap permMap = new HashMap();
    TranPermission p = new TranPermission( "T2", "B", "01", false, null );
    permMap.put( "T2", p );
    TranPermissions perms = new TranPermissions( permMap );
    assertSame( p, perms.get( "T2" ) );
    assertSame( p, perms.getAccess( "T2" ) );
    // An unknown code gives a permission without access. getAccess on a null map returns a default
    // named after the code.
    assertFalse( perms.get( "T9" ).hasAccess() );
    assertEquals( "T9", new TranPermissions( null ).getAccess( "T9" ).getTransactionName() );
  }

  @Test
  public void xmitBufferValues()
  {
    XmitBuffer b = new XmitBuffer();
    // An empty buffer has no map, and every getter gives 0, null, '\0' or false.
    assertNull( b.getMap() );
    assertEquals( 0, b.getInt( "Status" ) );
    assertNull( b.getString( "Token" ) );

    b.setInt( "i", 7 );
    b.setLong( "l", 8L );
    b.setShort( "s", (short) 9 );
    b.setByte( "y", (byte) 10 );
    b.setChar( "c", 'x' );
    b.setFloat( "f", 1.5f );
    b.setDouble( "d", 2.5 );
    b.setBoolean( "b", true );
    b.setString( "t", "text" );
    assertEquals( 7, b.getInt( "i" ) );
    assertEquals( 8L, b.getLong( "l" ) );
    assertEquals( 9, b.getShort( "s" ) );
    assertEquals( 10, b.getByte( "y" ) );
    assertEquals( 'x', b.getChar( "c" ) );
    assertEquals( 1.5f, b.getFloat( "f" ), 0 );
    assertEquals( 2.5, b.getDouble( "d" ), 0 );
    assertTrue( b.getBoolean( "b" ) );
    assertEquals( "text", b.getString( "t" ) );
    assertEquals( 0, b.getLong( "none" ) );
    assertEquals( '\0', b.getChar( "none" ) );
    assertFalse( b.getBoolean( "none" ) );
  }

  @Test
  public void execTime() throws InterruptedException
  {
    XmitBuffer b = new XmitBuffer();
    // The start time is set no later than construction and the end time only by recordEndTime. The
    // 5 ms sleep makes the difference positive.
    assertEquals( 0, b.getExecTime() );
    Thread.sleep( 5 );
    b.recordEndTime();
    assertEquals( b.getEndTime() - b.getStartTime(), b.getExecTime() );
    assertTrue( b.getExecTime() > 0 );
  }
}
