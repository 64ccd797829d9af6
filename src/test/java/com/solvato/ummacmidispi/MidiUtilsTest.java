/*
 * Checks that both parseProperties methods split "key=value;..." strings into identical tables.
 */
package com.solvato.ummacmidispi;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

public class MidiUtilsTest
{

  @Test
  public void keepsOnlyPairsWithOneEqualsSignAndLaterKeysWin()
  {
    // "model", "id=1=2" and "empty=" are all dropped, and the later name=Pedal replaces name=Keys.
    String info = "name=Keys;model;id=1=2;empty=;name=Pedal;model=Stage";
    Hashtable<String,String> expected = new Hashtable<String,String>();
    expected.put("name", "Pedal");
    expected.put("model", "Stage");

    assertEquals(expected, MidiUtils.parseProperties(info));
    assertEquals(expected, MidiEntity.parseProperties(info));
  }

}
