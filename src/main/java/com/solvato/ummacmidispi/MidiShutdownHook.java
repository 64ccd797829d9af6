/*
 * Shutdown hook, registered by MidiSYS, that closes every cached input port.
 */
package com.solvato.ummacmidispi;

final class MidiShutdownHook extends Thread
{



  @Override
  public final void run()
  {
    int port;
    for (port =0; port < MidiSYS.inputs.length; ++port)
    {
      try
      {
        MidiIN in = MidiSYS.inputs[port];
        // Empty slots throw NullPointerException here, which the catch ignores.
        in.close();

      }
      catch (Exception e)
      {
        // nothing to do here
      }

    }

  }

  MidiShutdownHook()
  {

  }
}
