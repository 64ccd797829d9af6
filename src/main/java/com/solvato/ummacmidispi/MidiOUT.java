package com.solvato.ummacmidispi;

public class MidiOUT
{

  private String name;
  private long handle;
  private int index;
  

  /**
   * Send data to OUT port
   * 
   * @param handle
   *          native port handle
   * @param index
   *          OUT port index
   */
  MidiOUT(long handle, int index)
  {
    this.index = index;
    this.handle = handle;
    name = MidiSYS.getOutputNames()[index];
  }

  /**
   * Dump OUT information
   */
  @Override
  public String toString()
  {
    return name + ", index: " + index + "\n" + findDevice();
  }

  /**
   * OUT port name
   */
  private String getName()
  {
    return name;
  }

  /*
   * Find device from OUT port
   */
  private CoreMidiDevice findDevice()
  {

    String properties = MidiSYS.getDeviceInfo(false, 1, index);

    CoreMidiDevice[] devices = MidiSYS.listDevices();

    CoreMidiDevice device = null;

    for (int i = 0; i < devices.length; i++)
    {

      // Takes the value of the first key/value pair; throws if the info string is empty or its
      // first pair has no "=".
      if (properties.split(";")[0].split("=")[1].equalsIgnoreCase(devices[i].getName()))
      {

        device = devices[i];

        break;
      }

    }

    return device;
  }

  /*
   * Send midi data
   */
  private void send(byte[] message)
  {
    send(message, 0);
  }

  /**
   * Send midi data
   * 
   * @param message
   *          midi data
   * @param timestamp
   *          send time, negative values are treated as 0
   */
  public final void send(byte[] message, long timestamp)
  {

    // Negative timestamps are clamped to 0.
    if (timestamp < 0)
    {
      timestamp = 0;
    }

    // A one-byte message is sent as two bytes with 254 appended; an empty array throws
    // ArrayIndexOutOfBoundsException.
    if (message.length > 1)
    {
      sendMidi(true, handle, message, timestamp);
    }
    else
    {
      // pad single byte midi data
      sendMidi(true, handle, new byte[] { message[0], (byte) 254 }, timestamp);
    }

  }

  private native void sendMidi(boolean pool, long handle, byte[] message, long timestamp);

}
