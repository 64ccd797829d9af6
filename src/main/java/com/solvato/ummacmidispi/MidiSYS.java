package com.solvato.ummacmidispi;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class MidiSYS
{

  private static boolean initialized = false;

  private static String inputNames[], outputNames[], libraryPath;

  static MidiIN inputs[];

  private static MidiOUT outputs[];

  private static boolean nativeLoaded = false, closed = false;

  private MidiSYS()
  {

  }

  /**
   * Set system specific library path
   * 
   * @param p
   *          library file or its folder
   */
  private static void setLibraryPath(String p)
  {
    // Accepts either the library file itself or its folder; e.g. "/opt/lib" becomes
    // "/opt/lib/libummacmidispi.dylib".
    int index = p.indexOf("libummacmidispi.dylib");
    if (index < 0)
    {
      p +=
        File.separator + "libummacmidispi.dylib";
    }

    libraryPath = new File(p).getAbsolutePath();
  }

  /**
   * Get device information
   */
  public static CoreMidiDevice[] listDevices()
  {
    // Every call rescans ports; cached MidiIN and MidiOUT objects keep their slots.
    init();
    Vector<CoreMidiDevice> devicesVec = new Vector<CoreMidiDevice>();
    Vector<String> inputNamesVec = new Vector<String>(), outputNamesVec = new Vector<String>();

    initMidiSYS(false, inputNamesVec, outputNamesVec, true);
    inputNames = new String[inputNamesVec.size()];
    outputNames = new String[outputNamesVec.size()];
    inputNamesVec.toArray(inputNames);
    outputNamesVec.toArray(outputNames);
    inputs = Arrays.copyOf(inputs, inputNames.length);
    outputs = Arrays.copyOf(outputs, outputNames.length);
    inputNamesVec.removeAllElements();
    outputNamesVec.removeAllElements();

    getDevices(false, devicesVec);

    CoreMidiDevice[] devices = new CoreMidiDevice[devicesVec.size()];

    devicesVec.toArray(devices); // copy vector

    return devices;

  }

  /**
   * A load failure is only printed; the port scan then fails with UnsatisfiedLinkError.
   */
  private static void init()
  {

    try
    {

      if (!nativeLoaded)
      {
        if (libraryPath == null)
        {
          System.loadLibrary("ummacmidispi");
        }
        else
        {
          System.load(libraryPath);
        }
        nativeLoaded = true;
      }
    }
    catch (UnsatisfiedLinkError e)
    {
      e.printStackTrace();
    }
    // listDevices calls init each time: only the first call scans the ports and registers the
    // shutdown hook.
    if (!initialized)
    {
      scanPorts();
      registerShutdownHook();
    }
    initialized = true;

  }

  private static void scanPorts()
  {

    Vector<String> inputNamesVec = new Vector<String>(), outputNamesVec = new Vector<String>();

/*
 * Query input and output port names
 */
    initMidiSYS(false, inputNamesVec, outputNamesVec, true);

    inputNames = new String[inputNamesVec.size()];
    outputNames = new String[outputNamesVec.size()];

    inputNamesVec.toArray(inputNames);
    outputNamesVec.toArray(outputNames);

    inputs = new MidiIN[inputNames.length];
    outputs = new MidiOUT[outputNames.length];

    inputNamesVec.removeAllElements();
    outputNamesVec.removeAllElements();

  }

  private static void loadNativeLibrary()
  {
    try
    {
      if (nativeLoaded)
      {
        return;
      }
      if (libraryPath == null)
      {
        System.loadLibrary("ummacmidispi");
      }
      else
      {
        System.load(libraryPath);
      }
      nativeLoaded = true;
    }
    catch (UnsatisfiedLinkError e)
    {
      e.printStackTrace();
    }
  }

  private static native void initMidiSYS(boolean pool, Vector<String> inputNamesVec, Vector<String> outputNamesVec, boolean autoConnect);

  private static void registerShutdownHook()
  {

    Runtime.getRuntime().addShutdownHook(new MidiShutdownHook());

  }

  private static native void getDevices(boolean pool, Vector<CoreMidiDevice> devicesVec);

  private static void shutdown()
  {

    initialized = false;
    closeMidiSYS();

  }

  native static void closeMidiSYS();

  /**
   * Number of updated IN ports
   */
  private static int getInputCount()
  {
    return getInputNames().length;
  }

  /**
   * Input port names
   */
  public static String[] getInputNames()
  {
    if (!initialized)
    {

      init();

    }

    return inputNames;

  }

  /**
   * Number of updated OUT ports
   */
  private static int getOutputCount()
  {
    return getOutputNames().length;
  }

  /**
   * Output port(s) names
   */
  public static String[] getOutputNames()
  {

    if (!initialized)
    {

      init();

    }

    return outputNames;

  }

  /**
   * Get input/receiver
   * 
   * @param i
   *          IN port index
   */
  public static MidiIN getInput(int i)
  {
    if (!initialized)
    {

      init();

    }
    // Reuses the open instance for an index.
    if (inputs[i] != null)
    {
      return inputs[i];
    }

    inputs[i] = new MidiIN(i);
    return inputs[i];

  }

  static void releaseInput(int index)
  {

    if (inputs[index] == null)
    {
      return;
    }

    inputs[index] = null;

  }

  private static MidiIN findInput(long index)
  {

    MidiIN in = null;

    for (int i = 0; i < inputs.length; i++)
    {
      try
      {

        // Empty slots throw NullPointerException, which skips them.
        if (inputs[i].index == index)
        {

          in = inputs[i];

          break;
        }
      }
      catch (NullPointerException e)
      {

      }

    }

    return in;
  }

  /**
   * Messages for an index with no MidiIN are dropped silently.
   */
  private static void dispatchInput(byte[] message, int index)
  {

    try
    {

      MidiIN in = findInput(index);

      if (in != null)
      {
        in.midiInput(message);
      }

    }
    catch (Exception e)
    {
      // a listener failed
      e.printStackTrace();
    }
  }

  /**
   * Return connected MIDI OUT device
   * 
   * @param i
   *          OUT port index
   */
  public static MidiOUT getOutput(int i)
  {

    if (!initialized)
    {

      init();

    }
    if (outputs[i] != null)
    {

      return outputs[i];
    }

    // The native port is created only on first request, then cached.
    outputs[i] = new MidiOUT(initOUTPort(true, i), i);
    return outputs[i];

  }

  static native long initOUTPort(boolean pool, int i);

  native static boolean closeIN(boolean pool, long handle, int i);

  static native String getDeviceInfo(boolean pool, int outPort, int i);

}
