/*
 * Turns byte packets from a CoreMIDI input into javax.sound.midi messages and sends them to the
 * set receiver, stamped with the device's microsecond position. The constructor opens the input
 * for the info's inputIndex and registers itself as listener, so onData runs for each packet. A
 * packet starting with 0xF0 becomes a sysex message, one starting with a data byte a sysex
 * continuation, one of up to three bytes a single short message, and a longer one several short
 * messages. close closes the input and removes itself from the wrapper's transmitter list.
 */
package com.solvato.ummacmidispi.spi;

import com.solvato.ummacmidispi.MidiIN;
import com.solvato.ummacmidispi.MidiListener;
import com.solvato.ummacmidispi.MidiSYS;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

final class MidiInputTransmitter implements MidiListener, Transmitter {
  private CoreMidiDeviceWrapper device = null;
  private Receiver receiver = null;
  private MidiIN input = null;

  @Override
  public final void setReceiver(Receiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public final Receiver getReceiver() {
    return receiver;
  }

  @Override
  public final void close() {
    if (input != null)
      input.close();
    if (device.transmitters != null)
      device.transmitters.remove(this);
  }

  @Override
  public final void onData(byte[] data) {
    SysexMessage sysexMessage;
    ShortMessage shortMessage = null;
    MidiMessage midiMessage = null;

    // The leading 0xF0 is left out of msg because setMessage takes the status separately.
    if (data[0] == (byte)SysexMessage.SYSTEM_EXCLUSIVE) {
      sysexMessage = new SysexMessage();
      byte[] msg = new byte[data.length-1];
      System.arraycopy(data, 1, msg, 0, msg.length);
      try {
        sysexMessage.setMessage(SysexMessage.SYSTEM_EXCLUSIVE, msg, msg.length);
      } catch (InvalidMidiDataException e) {
        e.printStackTrace();
        return;
      }
      midiMessage = sysexMessage;
    } else if ((data[0] & 0xFF) < 128) {
      // continuation of a sysex message
      sysexMessage = new SysexMessage();
      // The whole packet stays as data, and status 0xF7 marks it as a continuation.
      byte[] msg = new byte[data.length];
      System.arraycopy(data, 0, msg, 0, msg.length);
      try {
        sysexMessage.setMessage(SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE, msg, msg.length);
      } catch (InvalidMidiDataException e) {
        e.printStackTrace();
        return;
      }
      midiMessage = sysexMessage;
    } else {
      // A packet longer than three bytes leaves both messages null, which routes it to the
      // splitting loop below.
      if (data.length <= 3)
        shortMessage = new ShortMessage();
      switch (data.length) {
      case 1:
        try {
          shortMessage.setMessage(data[0] & 0xFF);
        } catch (InvalidMidiDataException e) {
          e.printStackTrace();
          return;
        }
        break;
      case 2:
        try {
          shortMessage.setMessage(data[0] & 0xFF, data[1] & 0xFF, 0);
        } catch (InvalidMidiDataException e) {
          e.printStackTrace();
          return;
        }
        break;
      case 3:
        try {
          shortMessage.setMessage(data[0] & 0xFF, data[1] & 0xFF, data[2] & 0xFF);
        } catch (InvalidMidiDataException e) {
          e.printStackTrace();
          return;
        }
        break;
      }
      midiMessage = shortMessage;
    }

    // longer packets are split into short messages, each as long as its status asks; a data byte
    // in place of a status repeats the last channel status, and a real-time byte stands alone
    if (midiMessage == null) {
      int status = 0;
      for (int i = 0; i < data.length;) {
        shortMessage = new ShortMessage();
        try {
          // Real-time bytes 0xF8 to 0xFF stand alone and leave the running status as it is.
          if ((data[i] & 0xFF) >= 0xF8) {
            shortMessage.setMessage(data[i++] & 0xFF);
          } else {
            if ((data[i] & 0xFF) >= 0x80)
              status = data[i++] & 0xFF;
            // The zero data bytes here only let getLength report the size the status needs, e.g. 3
            // for 0x90 and 2 for 0xC0. A status of 0 is rejected, which ends the packet.
            shortMessage.setMessage(status, 0, 0);
            int length = shortMessage.getLength();
            // i already points past the status, so length-1 data bytes must fit. For example,
            // packet 90 3C gives i=1 and length 3, and 1+2 > 2 throws.
            if (i + length - 1 > data.length)
              throw new InvalidMidiDataException("Incomplete message at the end of the packet");
            shortMessage.setMessage(status, length > 1 ? data[i++] & 0xFF : 0,
                length > 2 ? data[i++] & 0xFF : 0);
            // System common statuses don't carry running status, so a data byte after one cannot
            // reuse it.
            if (status >= 0xF0)
              status = 0;
          }
        } catch (InvalidMidiDataException e) {
          e.printStackTrace();
          return;
        }
        if (receiver != null)
          receiver.send(shortMessage, device.getMicrosecondPosition());
      }
      // Returns here so the null midiMessage is not sent again below.
      return;
    }

    if (receiver != null)
      receiver.send(midiMessage, device.getMicrosecondPosition());
  }
  
  MidiInputTransmitter(CoreMidiDeviceWrapper device) {
    this.device = device;
    receiver = null;
    input = MidiSYS.getInput(device.info.inputIndex);
    if (input != null) {
      input.open();
      input.addMidiListener(this);
    } else
      device.logger.warning("MidiInput couldn't be opened.");
  }
  
}
