/*
 * Declares an empty package-private final class with no members.
 */
package com.solvato.ummacmidispi;

final class MidiHelper
{

}
