package com.solvato.ummacmidispi;

import java.util.Hashtable;

public class CoreMidiDevice
{

  private String name, model, manufacturer, id;
  private int index,numberOfEntities;
  private MidiEntity[] entities;

  /**
   * Root container to hold device entities
   * 
   * @param deviceInfo
   *          device model information as key/value pairs
   *          <p>
   * 
   *          e.g <i>index=0;name=Keyboard;manufacturer=Keyboard
   *          Communications;model=Keyboard MIDI Device;numEnt=1;id=01</i>
   */
  CoreMidiDevice(String deviceInfo)
  {
    
    // Defaults stay in place for any key missing from deviceInfo, so getters never return null for
    // these fields.
    name = "unknown";
    model = "unknown";
    manufacturer= "unknown";
    id = "unknown";
    
    // parse device
    Hashtable<String,String> props = MidiEntity.parseProperties(deviceInfo);

    if (props.get("name") != null)
    {
      name = props.get("name");
    }
    if (props.get("model") != null)
    {
      model = props.get("model");
    }
    if (props.get("manufacturer") != null)
    {
      manufacturer = props.get("manufacturer");
    }
    // index and numberOfEntities stay 0 when absent; a non-numeric value throws
    // NumberFormatException out of the constructor.
    if (props.get("index") != null)
    {
      index = Integer.parseInt(props.get("index"));
    }
    if (props.get("numEnt") != null)
    {
      numberOfEntities = Integer.parseInt(props.get("numEnt"));
    }
    if (props.get("id") != null)
    {
      id = props.get("id");
    }
    // When both keys are present, deviceID overrides id because it is checked last.
    if (props.get("deviceID") != null)
    {
      id = props.get("deviceID");
    }

    // create entities holder
    entities = new MidiEntity[numberOfEntities];

  }

  /**
   * Used by init to add a device's entities
   * 
   * @param i
   *          the ith entity to add
   * @param entityInfo
   *          the entity name
   */
  void addEntity(int i, String entityInfo, int inputIndex, int outputIndex)
  {

    // Any failure, including an index outside numEnt, leaves that slot null; later entity getters
    // on it throw NullPointerException.
    try
    {

      entities[i] = new MidiEntity(entityInfo,inputIndex, outputIndex);

    }
    catch (Exception e)
    {
      return;
    }
   
  }

  /**
   * Dump device information
   */
  @Override
  public String toString()
  {
    return String.format("Device: %d, Name: %s, Manufacturer: %s, Model: %s, noOfEntities: %s, DeviceID: %s", index, name, manufacturer, model, numberOfEntities, getID());
  }

  /**
   * Device name
   */
  public String getName()
  {
    return name;
  }

  /**
   * Device model
   */
  public String getModel()
  {
    return model;
  }

  /**
   * Device manufacturer
   */
  public String getManufacturer()
  {
    return manufacturer;
  }

  /**
   * Device ID
   */
  public String getID()
  {
    return id;
  }

  public int getNumberOfEntities()
  {
    return numberOfEntities;
  }

  /**
   * Returns null for a slot whose addEntity failed or was never called.
   */
  public MidiEntity getEntity(int i)
  {

    return entities[i];

  }

  /**
   * 
   * @param i
   *          ith entity
   * @return entity name
   */
  public String getEntityName(int i)
  {

    return entities[i].getName();

  }

  /**
   * @param i
   *          ith entity
   * @return device entity index
   */
  public int getInputIndex(int i)
  {
    return entities[i].getIndex();
  }


  /**
   * @param i
   *          ith entity
   * @return device entity index
   */
  public int getOutputIndex(int i)
  {
    return entities[i].getAltIndex();
  }

}
