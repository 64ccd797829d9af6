/*
 * Callback through which MidiIN hands each incoming MIDI message to listeners.
 */
package com.solvato.ummacmidispi;

public interface MidiListener
{

  public void onData(byte[] message);

}
