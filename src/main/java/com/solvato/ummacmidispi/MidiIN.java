package com.solvato.ummacmidispi;

import java.util.Hashtable;
import java.util.Vector;

public class MidiIN
{

  int index;
  private String name;
  private long handle;
  private Vector listeners;
  /**
   * Static initializers run in order, so lock is still null when _getLock runs and a new Object is
   * always created.
   */
  private static Object
  lock = _getLock(), unusedLock;

  private static Object _getLock()
  {
    if (lock == null)
    {
      lock = new Object();
    }
    return lock;
  }

  /**
   * Receive MIDI data from IN port
   * 
   * @param port
   *          IN port index
   */
  MidiIN(int port)
  {
    index = port;
    listeners = new Vector();
  }

  /**
   * IN port index
   */
  public int getIndex()
  {
    return index;
  }

  /**
   * IN port name
   */
  public String getName()
  {
    return name;
  }

  /**
   * Add midi listener
   * 
   * @param listener
   * @return false if the listener was already added
   */
  public boolean addMidiListener(MidiListener listener)
  {

    // Vector.contains uses equals, so a listener is held at most once.
    if (listeners.contains(listener))
    {
      return false;
    }

    listeners.add(listener);

    return true;

  }

  /**
   * Close IN port and stop listening for midi messages
   */
  public void close()
  {

    // Listeners are cleared before the native close so no callback reaches them afterwards; the
    // slot in MidiSYS is then freed so getInput creates a fresh instance.
    listeners.removeAllElements();
    closeIN(false, handle, index);
    MidiSYS.releaseInput(index);

  }

  native boolean closeIN(boolean pool, long handle, int index);

  /**
   * IN port device information
   * 
   * @return matching device, or null if none is found
   */
  public CoreMidiDevice getDeviceInfo()
  {

    // Direction 0 selects input ports; the device is matched by name only, case-insensitively, so
    // the first device with that name wins.
    String properties = MidiSYS.getDeviceInfo(false, 0, index);

    CoreMidiDevice[] devices = MidiSYS.listDevices();

    Hashtable<String,String> props = MidiEntity.parseProperties(properties);

    String name = props.get("name");

    if (name == null)
    {
      return null;
    }

    CoreMidiDevice device = null;

    for (int i = 0; i < devices.length; i++)
    {

      if (name.equalsIgnoreCase(devices[i].getName()))
      {

        device = devices[i];

        break;
      }

    }

    return device;

  }

  /**
   * Called with each incoming message; listeners run in insertion order on the caller's thread.
   */
  void midiInput(byte[] message)
  {
    for (int i = 0; i < listeners.size(); i++)
    {

      ((MidiListener) listeners.get(i)).onData(message);

    }
  }

  /**
   * Open IN port
   */
  public void open()
  {

    handle = initINPort(false, index);
    // Throws ArrayIndexOutOfBoundsException if index exceeds the last port list scan.
    this.name = MidiSYS.getInputNames()[index];

  }

  private native long initINPort(boolean pool, int port);

  /**
   * Remove midi listener
   * 
   * @param listener
   * @return false if the listener was not added
   */
  public boolean removeMidiListener(MidiListener listener)
  {

    if (!listeners.contains(listener))
    {
      return false;
    }

    listeners.remove(listener);

    return true;

  }

}
