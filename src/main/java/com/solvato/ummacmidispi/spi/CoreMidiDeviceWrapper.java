package com.solvato.ummacmidispi.spi;

import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;

/**
 * The Java Sound device for one CoreMIDI entity: its receivers send to the entity's output port and
 * its transmitters read the entity's input port. Index -1 in the info means that direction is
 * absent, and asking for it throws MidiUnavailableException.
 */
final class CoreMidiDeviceWrapper implements MidiDevice {
  final CoreMidiDeviceInfo info;
  final Logger logger = Logger.getLogger(CoreMidiDeviceWrapper.class.getName());
  /**
   * Package visible because each transmitter removes itself from this list when closed.
   */
  final Vector<Transmitter> transmitters = new Vector<Transmitter>();
  private final Vector<Receiver> receivers = new Vector<Receiver>();
  private boolean open = false;
  private long openTime;

  CoreMidiDeviceWrapper(MidiDevice.Info info) {
    // Only a CoreMidiDeviceInfo is accepted; any other Info throws ClassCastException.
    this.info = (CoreMidiDeviceInfo)info;
  }

  @Override
  public MidiDevice.Info getDeviceInfo() {
    return info;
  }

  @Override
  public void open() {
    // Opening an already open device keeps the first openTime, so the position keeps counting from
    // the first open.
    if (!open)
      openTime = System.nanoTime();
    open = true;
  }

  /**
   * Closes every transmitter handed out; each removes itself from the list.
   */
  @Override
  public void close() {
    // Iterates over a copy because each close removes the transmitter from the live list, which
    // would otherwise break the loop.
    for (Transmitter transmitter : new Vector<Transmitter>(transmitters))
      transmitter.close();
    open = false;
  }

  @Override
  public boolean isOpen() {
    return open;
  }

  /**
   * Microseconds since open, or -1 while the device is closed.
   */
  @Override
  public long getMicrosecondPosition() {
    // For example, 2,500,000 ns after open this gives 2500 µs.
    return open ? (System.nanoTime() - openTime) / 1000 : -1;
  }

  @Override
  public int getMaxReceivers() {
    // In Java Sound, 0 means none allowed and -1 means no limit.
    return info.outputIndex == -1 ? 0 : -1;
  }

  @Override
  public int getMaxTransmitters() {
    return info.inputIndex == -1 ? 0 : -1;
  }

  @Override
  public Receiver getReceiver() throws MidiUnavailableException {
    if (info.outputIndex == -1)
      throw new MidiUnavailableException(info.getName() + " has no output");
    Receiver receiver = new MidiOutputReceiver(this);
    receivers.add(receiver);
    return receiver;
  }

  @Override
  public List<Receiver> getReceivers() {
    // Returns a copy, so callers cannot change the device's own list.
    return new Vector<Receiver>(receivers);
  }

  @Override
  public Transmitter getTransmitter() throws MidiUnavailableException {
    if (info.inputIndex == -1)
      throw new MidiUnavailableException(info.getName() + " has no input");
    Transmitter transmitter = new MidiInputTransmitter(this);
    transmitters.add(transmitter);
    return transmitter;
  }

  @Override
  public List<Transmitter> getTransmitters() {
    return new Vector<Transmitter>(transmitters);
  }

}
