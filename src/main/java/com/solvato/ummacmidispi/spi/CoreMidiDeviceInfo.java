/*
 * Describes one CoreMIDI entity as a javax.sound.midi device. The info carries the input and
 * output indexes that the wrapper's transmitter and receiver use to pick which port to open.
 */
package com.solvato.ummacmidispi.spi;

import com.solvato.ummacmidispi.CoreMidiDevice;

import javax.sound.midi.MidiDevice;

public final class CoreMidiDeviceInfo extends MidiDevice.Info
{
	private CoreMidiDevice device;
  private String model;
  /**
   * Index passed to MidiSYS.getInput, or -1 when the entity has no input; the provider keeps only
   * entities with at least one of the two indexes set.
   */
  int inputIndex;
  int outputIndex;

  protected CoreMidiDeviceInfo(CoreMidiDevice device, String name, int inputIndex, int outputIndex) {
    // The name joins model and entity name, e.g. model "K" and entity "Port 1" give "K - Port 1";
    // the version is always "1.0".
    super(device.getModel() + " - " + name, device.getManufacturer(), name, "1.0");
    this.inputIndex = inputIndex;
    this.outputIndex = outputIndex;
    this.model = device.getModel();
    this.device = device;
  }
  
  @SuppressWarnings("unused")
	private boolean isSameDevice(CoreMidiDeviceInfo obj) {
    if (inputIndex == obj.inputIndex && outputIndex == obj.outputIndex && this.getName().equals(obj.getName()))
      return true;
    return false;
  }
  
  @SuppressWarnings("unused")
  private String getModel() {
    return model;
  }
  
  @SuppressWarnings("unused")
  private void setModel(String model) {
    this.model = model;
  }
  
  @SuppressWarnings("unused")
	private CoreMidiDevice getDevice() {
		return device;
	}
  
}
