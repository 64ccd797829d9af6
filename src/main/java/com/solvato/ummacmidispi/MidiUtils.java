/*
 * Dumps a byte array to standard output as hex and ASCII, and parses key=value;key=value text into
 * a Hashtable of strings.
 */
package com.solvato.ummacmidispi;

import java.util.Hashtable;

public final class MidiUtils
{

  private static void printHex(byte[] b)
  {
    for (int i = 0; i < b.length; ++i)
    {
      if (i % 16 == 0)
      {
        // OR-ing 0x10000 forces five hex digits and substring keeps the low four, so offset 16
        // prints 0010.
        System.out.print(Integer.toHexString((i & 0x0000FFFF) | 0x00010000)
          .substring(1, 5)
          + " - ");
      }
      System.out.print(Integer.toHexString((b[i] & 0x000000FF) | 0x00000100)
        .substring(1, 3)
        + " ");
      if (i % 16 == 15 || i == b.length - 1)
      {
        // Pads the missing columns of a short last row, e.g. five bytes get eleven blanks.
        for (int j = 16 - (i % 16); j > 1; --j)
        {
          System.out.print("   ");
        }
        System.out.print(" - ");
        int start = (i / 16) * 16;
        int end = (b.length < i + 1 ? b.length : i + 1);
        for (int j = start; j < end; ++j)
        {
          if (b[j] >= 32 && b[j] <= 126)
          {
            System.out.print((char) b[j]);
          }
          else
          {
            System.out.print(".");
          }
        }
        System.out.println();
      }
    }
    System.out.println();
  }

  public static Hashtable parseProperties(String entity)
  {

    Hashtable<String,String> props = new Hashtable<String,String>();

    String[] entityProperties = entity.split(";");
    for (String property : entityProperties)
    {
      String[] keyValue = property.split("=");
      // Entries without exactly one = are dropped, e.g. k= or a=b=c; a repeated key keeps its last
      // value.
      if (keyValue.length == 2)
      {
        props.put(keyValue[0], keyValue[1]);
      }
    }

    return props;

  }

}
