package com.solvato.ummacmidispi;

import java.util.Hashtable;

public class MidiEntity
{

  private String name;
  private int index;
  private int altIndex;

  /**
   * Represents a device entity
   * 
   * @param name
   * @param index
   * @param altIndex
   */
  MidiEntity(String name, int index, int altIndex)
  {
    this.name = name;
    this.index = index;
    this.altIndex = altIndex;
  }

  /**
   * Get entity name
   */
  public final String getName()
  {
    return name;
  }

  /**
   * Get entity index
   */
  public final int getIndex()
  {
    return index;
  }

  /**
   * Get entity alt index
   */
  public final int getAltIndex()
  {
    return altIndex;
  }

  public MidiEntity()
  {
  }

  /**
   * Prints rows of 16 bytes: a 4-digit hex offset, hex bytes, then printable ASCII 32..126 with
   * dots elsewhere.
   */
  private static void printHex(byte[] b)
  {
    for (int i = 0; i < b.length; ++i)
    {
      if (i % 16 == 0)
      {
        System.out.print(Integer.toHexString((i & 0x0000FFFF) | 0x00010000).substring(1, 5) + " - ");
      }
      System.out.print(Integer.toHexString((b[i] & 0x000000FF) | 0x00000100).substring(1, 3) + " ");
      if (i % 16 == 15 || i == b.length - 1)
      {
        // Pads a short final row; e.g. ending at i%16 == 4 prints 11 blank columns so the ASCII
        // column lines up.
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

  /**
   * Convert multiple key/value pair string to Hashtable String format key1=val1;key2=val2;
   * 
   * @param entity
   * @return information comprising key/value pairs
   */
  public static Hashtable parseProperties(String entity)
  {

    Hashtable<String,String> props = new Hashtable<String,String>();

    String[] entityProperties = entity.split(";"); // split key/value pairs

    for (String v : entityProperties)
    {

      // split drops trailing empty strings, so "key=" gives one element and is skipped.
      String[] d = v.split("="); // split key/value pair

      if (d.length == 2)
      {

        props.put(d[0], d[1]); // key, value

      }

    }

    return props;

  }

}
