/*
 * Tests MidiIN and MidiOUT as reached through MidiSYS: a listener on an input receives what is
 * sent to the output with the same index, and only until it is removed or the input is closed.
 * Inputs count ports in the order Bus 1, Bus 2, Keys, and outputs in the order Bus 1, Bus 2,
 * Synth. Closing an input, or running MidiShutdownHook, makes MidiSYS hand out a new MidiIN for
 * that index.
 */
package com.solvato.ummacmidispi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class MidiPortsTest
{

  /** Keeps the bytes of each message it gets. */
  static class Recorder implements MidiListener
  {
    final Vector<byte[]> messages = new Vector<byte[]>();

    public void onData(byte[] message)
    {
      messages.add(message);
    }
  }

  private static final byte[] NOTE_ON = { (byte) 0x90, 60, 100 };

  @Before
  public void scanPorts()
  {
    // Fills MidiSYS's port lists before each test, so the indexes used below resolve to known
    // ports.
    MidiSYS.listDevices();
  }

  @Test
  public void inputListenersGetTheirBusOnlyUntilRemovedOrClosed()
  {
    MidiIN in = MidiSYS.getInput(0);
    in.open();
    Recorder kept = new Recorder(), removed = new Recorder();
    assertTrue(in.addMidiListener(kept));
    // Adding the same listener twice returns false the second time, and removing a listener that
    // was never added also returns false.
    assertFalse(in.addMidiListener(kept));
    assertFalse(in.removeMidiListener(removed));
    assertTrue(in.addMidiListener(removed));
    assertEquals("Loopback", in.getDeviceInfo().getName());

    MidiSYS.getOutput(0).send(NOTE_ON, 0);
    // Output 1 feeds Bus 2, not Bus 1, so neither recorder's count moves past 1.
    MidiSYS.getOutput(1).send(new byte[] { (byte) 0x91, 61, 101 }, 0);
    assertEquals(1, kept.messages.size());
    assertArrayEquals(NOTE_ON, kept.messages.get(0));
    assertEquals(1, removed.messages.size());

    assertTrue(in.removeMidiListener(removed));
    MidiSYS.getOutput(0).send(NOTE_ON, 0);
    assertEquals(2, kept.messages.size());
    assertEquals(1, removed.messages.size());
    // getName gives the port's name, while getDeviceInfo().getName() above gives its device's
    // name, "Loopback".
    assertEquals("Bus 1", in.getName());

    in.close();
    // After close, MidiSYS returns a fresh MidiIN for index 0, and the old listeners stop getting
    // data.
    assertNotSame(in, MidiSYS.getInput(0));
    MidiSYS.getOutput(0).send(NOTE_ON, 0);
    assertEquals(2, kept.messages.size());

    assertEquals("Keyboard", MidiSYS.getInput(2).getDeviceInfo().getName());
  }

  @Test
  public void outputsNameTheirOwnPortAndPadASingleByte()
  {
    MidiOUT bus = MidiSYS.getOutput(0), synth = MidiSYS.getOutput(2);
    // toString is the port name and output index, a newline, then the owning device's own
    // toString.
    assertEquals("Bus 1, index: 0\nDevice: 0, Name: Loopback, Manufacturer: Stand-in, Model: Virtual Bus, "
      + "noOfEntities: 2, DeviceID: 1001", bus.toString());
    assertTrue(synth.toString().startsWith("Synth, index: 2\nDevice: 1, Name: Keyboard,"));

    MidiIN in = MidiSYS.getInput(0);
    in.open();
    Recorder recorder = new Recorder();
    in.addMidiListener(recorder);
    MidiSYS.getOutput(0).send(new byte[] { (byte) 0xF8 }, 0);
    in.close();
    assertEquals(1, recorder.messages.size());
    // The single clock byte 0xF8 reaches the listener padded to two bytes, with 254 as the second
    // byte.
    assertArrayEquals(new byte[] { (byte) 0xF8, (byte) 254 }, recorder.messages.get(0));
  }

  @Test
  public void shutdownHookClosesOpenInputs()
  {
    MidiIN in = MidiSYS.getInput(1);
    in.open();
    Recorder recorder = new Recorder();
    in.addMidiListener(recorder);

    // Runs the hook directly, without registering it with the runtime, to check that it closes
    // input 1.
    new MidiShutdownHook().run();

    MidiSYS.getOutput(1).send(NOTE_ON, 0);
    assertEquals(0, recorder.messages.size());
    assertNotSame(in, MidiSYS.getInput(1));
  }

}
