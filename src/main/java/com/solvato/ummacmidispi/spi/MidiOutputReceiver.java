/*
 * Sends each message's raw bytes to the CoreMIDI output chosen by the info's outputIndex, passing
 * -1 in place of the caller's timestamp. If no output was found, messages are dropped after a
 * warning logged at construction.
 */
package com.solvato.ummacmidispi.spi;

import com.solvato.ummacmidispi.MidiOUT;
import com.solvato.ummacmidispi.MidiSYS;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;

final class MidiOutputReceiver implements Receiver
{
  private CoreMidiDeviceWrapper device = null;
  private MidiOUT output = null;

  @Override
  public final void send(MidiMessage message, long timeStamp) {
    if (output != null)
      output.send(message.getMessage(), -1L);
  }

  @Override
  public final void close() {
    
  }
  
  MidiOutputReceiver(CoreMidiDeviceWrapper device) {
    output = MidiSYS.getOutput(device.info.outputIndex);
    if (output == null) device.logger.warning("MidiOutput couldn't be opened.");
  }
  
}
