/*
 * Tests the Java Sound provider through MidiSystem. It checks that one device is listed for each
 * entity with a port, named "model - entity", and that absent directions throw. The round trip
 * checks that Bus 1's receiver and MidiSYS output 0 both feed Bus 1's transmitter, with raw byte
 * buffers split into separate messages.
 */
package com.solvato.ummacmidispi.spi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvato.ummacmidispi.MidiSYS;

import java.util.List;
import java.util.Vector;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;

import org.junit.Test;

public class CoreMidiProviderTest {

  /** Keeps each message it gets, and checks its time stamp. */
  static class Collector implements Receiver {
    final List<MidiMessage> messages = new Vector<MidiMessage>();

    public void send(MidiMessage message, long timeStamp) {
      // Every send below passes -1, so this checks that each message arrives with a stamp of 0 or
      // more.
      assertTrue(timeStamp >= 0);
      messages.add(message);
    }

    public void close() {
    }
  }

  /**
   * Returns the first device whose info has this name, or fails the test if none is listed.
   */
  static MidiDevice device(String name) throws Exception {
    for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo())
      if (info.getName().equals(name))
        return MidiSystem.getMidiDevice(info);
    throw new AssertionError(name + " not listed");
  }

  @Test
  public void listsOneDevicePerEntityWithPorts() throws Exception {
    String names = "";
    for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo())
      if (info instanceof CoreMidiDeviceInfo) {
        names += info.getName() + ";";
        assertEquals("Stand-in", info.getVendor());
        assertSame(info, MidiSystem.getMidiDevice(info).getDeviceInfo());
      }
    // Pedal has neither an input nor an output index, so no device is listed for it.
    assertEquals("Virtual Bus - Bus 1;Virtual Bus - Bus 2;Stage Keys - Keys;Stage Keys - Synth;", names);
  }

  @Test
  public void roundTripOnBus1TurnsPacketsIntoMessages() throws Exception {
    MidiDevice bus1 = device("Virtual Bus - Bus 1"), bus2 = device("Virtual Bus - Bus 2");
    Collector in1 = new Collector(), in2 = new Collector();
    bus1.open();
    bus2.open();
    bus1.getTransmitter().setReceiver(in1);
    // Bus 2 also gets a collector, and it must stay empty, which shows that sends on Bus 1 reach
    // only Bus 1.
    bus2.getTransmitter().setReceiver(in2);

    Receiver out = bus1.getReceiver();
    byte[] sysex = { (byte) 0xF0, 0x7E, 0x7F, 0x06, 0x01, (byte) 0xF7 };
    // Channel 1 makes the status byte 0x91, as the first assertion expects.
    out.send(new ShortMessage(ShortMessage.NOTE_ON, 1, 60, 100), -1);
    out.send(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 2, 5, 0), -1);
    out.send(new ShortMessage(ShortMessage.TIMING_CLOCK), -1);
    out.send(new SysexMessage(sysex, sysex.length), -1);
    // Holds four messages in one buffer: the note off written as 64, 0 has no status byte, so it
    // must come back as 0x90 64 0 by reusing the previous status.
    MidiSYS.getOutput(0).send(new byte[] { (byte) 0xC3, 7, (byte) 0x90, 64, 90, 64, 0, (byte) 0xF8 }, 0);
    byte[] continuation = new byte[300];
    continuation[299] = (byte) 0xF7;
    // This 300-byte buffer has no 0xF0 start, so it arrives as a SysexMessage with status 0xF7
    // whose data is the whole buffer.
    MidiSYS.getOutput(0).send(continuation, 0);

    List<MidiMessage> got = in1.messages;
    // Nine messages in all: four from the receiver, four split from the raw buffer, and one from
    // the continuation.
    assertEquals(9, got.size());
    assertArrayEquals(new byte[] { (byte) 0x91, 60, 100 }, got.get(0).getMessage());
    assertArrayEquals(new byte[] { (byte) 0xC2, 5 }, got.get(1).getMessage());
    assertArrayEquals(new byte[] { (byte) 0xF8 }, got.get(2).getMessage());
    assertTrue(got.get(3) instanceof SysexMessage);
    assertArrayEquals(sysex, got.get(3).getMessage());
    assertTrue(got.get(4) instanceof ShortMessage);
    assertArrayEquals(new byte[] { (byte) 0xC3, 7 }, got.get(4).getMessage());
    assertArrayEquals(new byte[] { (byte) 0x90, 64, 90 }, got.get(5).getMessage());
    assertArrayEquals(new byte[] { (byte) 0x90, 64, 0 }, got.get(6).getMessage());
    assertArrayEquals(new byte[] { (byte) 0xF8 }, got.get(7).getMessage());
    assertEquals(0xF7, got.get(8).getStatus());
    assertArrayEquals(continuation, ((SysexMessage) got.get(8)).getData());
    assertEquals(0, in2.messages.size());

    bus1.close();
    bus2.close();
    // Sending through the receiver after both devices are closed adds nothing, and closing the
    // device leaves it with no transmitters.
    out.send(new ShortMessage(ShortMessage.NOTE_OFF, 1, 60, 0), -1);
    assertEquals(9, got.size());
    assertEquals(0, bus1.getTransmitters().size());
  }

  @Test
  public void devicesRefuseAnAbsentDirection() throws Exception {
    try {
      device("Stage Keys - Keys").getReceiver();
      fail("input-only device gave a receiver");
    } catch (MidiUnavailableException expected) {
    }
    try {
      device("Stage Keys - Synth").getTransmitter();
      fail("output-only device gave a transmitter");
    } catch (MidiUnavailableException expected) {
    }
  }

}
