/*
 * Tests MidiSYS's device scan, where each device lists entities that may have an input port, an
 * output port, both, or neither.
 */
package com.solvato.ummacmidispi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MidiSYSTest
{

  /**
   * Builds "name input output;" for each entity, with -1 for a missing direction.
   */
  private static String entities(CoreMidiDevice device)
  {
    String s = "";
    for (int e = 0; e < device.getNumberOfEntities(); e++)
    {
      s += device.getEntityName(e) + " " + device.getInputIndex(e) + " " + device.getOutputIndex(e) + ";";
    }
    return s;
  }

  @Test
  public void listsDevicesEntitiesAndPortNames()
  {
    assertArrayEquals(new String[] { "Bus 1", "Bus 2", "Keys" }, MidiSYS.getInputNames());
    CoreMidiDevice[] devices = MidiSYS.listDevices();

    assertEquals(2, devices.length);
    assertEquals("Device: 0, Name: Loopback, Manufacturer: Stand-in, Model: Virtual Bus, noOfEntities: 2, DeviceID: 1001",
      devices[0].toString());
    assertEquals("Bus 1 0 0;Bus 2 1 1;", entities(devices[0]));
    assertEquals("Keyboard", devices[1].getName());
    assertEquals("Stand-in", devices[1].getManufacturer());
    assertEquals("Stage Keys", devices[1].getModel());
    assertEquals("1002", devices[1].getID());
    // Port indexes run across devices: Keys is input 2 after the two buses, Synth is output 2, and
    // Pedal has no ports.
    assertEquals("Keys 2 -1;Synth -1 2;Pedal -1 -1;", entities(devices[1]));

    // The names are the same before and after listDevices.
    assertArrayEquals(new String[] { "Bus 1", "Bus 2", "Keys" }, MidiSYS.getInputNames());
    assertArrayEquals(new String[] { "Bus 1", "Bus 2", "Synth" }, MidiSYS.getOutputNames());
  }

}
