/*
 * Exposes CoreMIDI entities to MidiSystem as devices. queryDevices fills two static parallel
 * arrays, where the device at each index wraps the info at the same index. getDevice looks up an
 * info's index and returns the wrapper stored there. Every provider instance shares these arrays,
 * and they change only when queryDevices runs again.
 */
package com.solvato.ummacmidispi.spi;

import com.solvato.ummacmidispi.CoreMidiDevice;
import com.solvato.ummacmidispi.MidiSYS;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.spi.MidiDeviceProvider;

public class CoreMidiProvider extends MidiDeviceProvider
{
  private static MidiDevice.Info[] infos;
  private static MidiDevice[] devices;
  
  /**
   * MidiSystem makes a new provider on each call, so only the first one queries the devices and
   * the infos stay the same objects.
   */
  public CoreMidiProvider() {
    if (infos == null)
      queryDevices();
  }
  
  public static void queryDevices() {
    CoreMidiDevice[] coreMidiDevices = MidiSYS.listDevices();
    // The first pass only sizes the arrays and the second fills them. Both passes must use the
    // same filter, or the fill overruns the arrays or leaves null slots.
    int deviceCount = 0;
    // count only entities that have an input or an output
    for ( int d = 0; d < coreMidiDevices.length; d++ )
      for (int e = 0; e < coreMidiDevices[d].getNumberOfEntities(); e++)
        if (coreMidiDevices[d].getEntity(e) != null && (coreMidiDevices[d].getInputIndex(e) != -1 || coreMidiDevices[d].getOutputIndex(e) != -1))
          deviceCount++;
    infos = new MidiDevice.Info[deviceCount];
    devices = new MidiDevice[deviceCount];
    
    // The counter is reused here as the next free slot in both arrays.
    deviceCount = 0;
    for ( int d = 0; d < coreMidiDevices.length; d++ ) {
      CoreMidiDevice cmd = coreMidiDevices[d];
      for (int e = 0; e < cmd.getNumberOfEntities(); e++)
        if (cmd.getEntity(e) != null && (cmd.getInputIndex(e) != -1 || cmd.getOutputIndex(e) != -1)) {
          CoreMidiDeviceInfo cmdi = new CoreMidiDeviceInfo(cmd, cmd.getEntityName(e), cmd.getInputIndex(e), cmd.getOutputIndex(e));
          infos[deviceCount] = cmdi;
          devices[deviceCount] = new CoreMidiDeviceWrapper(infos[deviceCount]);
          deviceCount++;
        }
    }
  }
  
  @Override
  public MidiDevice.Info[] getDeviceInfo() {
    return infos;
  }

  @Override
  public MidiDevice getDevice(MidiDevice.Info info) {
    // MidiDevice.Info.equals is final and compares identity, so only the info objects handed out
    // by getDeviceInfo match. Any other info, even one with equal text, gets null.
    for (int i = 0; i < infos.length; i++)
      if (info.equals(infos[i]))
        return devices[i];
    return null;
  }
  
}
