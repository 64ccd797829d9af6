/*
 * Stand-in for the CoreMIDI native library (libummacmidispi) on machines without CoreMIDI.
 *
 * It implements the native methods of MidiSYS, MidiIN and MidiOUT over a small virtual MIDI
 * setup: device 0, "Loopback", whose two buses hand back through MidiSYS.dispatchInput what is
 * sent to their outputs while their inputs are open, and device 1, "Keyboard", with an input-only
 * entity, an output-only entity and one with no ports. The pool flags and timestamps are not used:
 * delivery is at once, on the caller's thread.
 */
#include <jni.h>
#include <stdio.h>

typedef struct
{
  const char *name;
  int input, output; /* port indices, -1 where absent */
} Entity;

typedef struct
{
  const char *name, *manufacturer, *model;
  int id, numEnt;
  Entity entities[3];
} Device;

#define NUM_DEVICES 2
#define NUM_PORTS 3 /* inputs and outputs alike */

static const Device devices[NUM_DEVICES] = {
  { "Loopback", "Stand-in", "Virtual Bus", 1001, 2, { { "Bus 1", 0, 0 }, { "Bus 2", 1, 1 } } },
  { "Keyboard", "Stand-in", "Stage Keys", 1002, 3, { { "Keys", 2, -1 }, { "Synth", -1, 2 }, { "Pedal", -1, -1 } } }
};

/* the input port that each output port hands its bytes back to, -1 for none */
static const int loopback[NUM_PORTS] = { 0, 1, -1 };

static int inputOpen[NUM_PORTS];

/* finds the device and entity that own input port (direction 0) or output port (direction 1) */
static const Device *owner(int direction, int port, const Entity **entity)
{
  for (int d = 0; d < NUM_DEVICES; d++)
  {
    for (int e = 0; e < devices[d].numEnt; e++)
    {
      const Entity *ent = &devices[d].entities[e];
      if ((direction == 0 ? ent->input : ent->output) == port)
      {
        *entity = ent;
        return &devices[d];
      }
    }
  }
  return NULL;
}

static void addToVector(JNIEnv *env, jobject vector, jobject element)
{
  jmethodID add = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, vector), "add", "(Ljava/lang/Object;)Z");
  (*env)->CallBooleanMethod(env, vector, add, element);
}

JNIEXPORT void JNICALL Java_com_solvato_ummacmidispi_MidiSYS_initMidiSYS(JNIEnv *env, jclass cls, jboolean pool,
  jobject inputNames, jobject outputNames, jboolean autoConnect)
{
  const Entity *entity;
  for (int port = 0; port < NUM_PORTS; port++)
  {
    if (owner(0, port, &entity))
    {
      addToVector(env, inputNames, (*env)->NewStringUTF(env, entity->name));
    }
    if (owner(1, port, &entity))
    {
      addToVector(env, outputNames, (*env)->NewStringUTF(env, entity->name));
    }
  }
}

JNIEXPORT void JNICALL Java_com_solvato_ummacmidispi_MidiSYS_getDevices(JNIEnv *env, jclass cls, jboolean pool,
  jobject orphan)
{
  jclass deviceClass = (*env)->FindClass(env, "com/solvato/ummacmidispi/CoreMidiDevice");
  jmethodID init = (*env)->GetMethodID(env, deviceClass, "<init>", "(Ljava/lang/String;)V");
  jmethodID addEntity = (*env)->GetMethodID(env, deviceClass, "addEntity", "(ILjava/lang/String;II)V");
  char info[256];
  for (int d = 0; d < NUM_DEVICES; d++)
  {
    const Device *dev = &devices[d];
    snprintf(info, sizeof info, "index=%d;name=%s;manufacturer=%s;model=%s;numEnt=%d;id=%d", d, dev->name,
      dev->manufacturer, dev->model, dev->numEnt, dev->id);
    jobject device = (*env)->NewObject(env, deviceClass, init, (*env)->NewStringUTF(env, info));
    for (int e = 0; e < dev->numEnt; e++)
    {
      const Entity *ent = &dev->entities[e];
      (*env)->CallVoidMethod(env, device, addEntity, e, (*env)->NewStringUTF(env, ent->name), ent->input, ent->output);
    }
    addToVector(env, orphan, device);
  }
}

JNIEXPORT jstring JNICALL Java_com_solvato_ummacmidispi_MidiSYS_getDeviceInfo(JNIEnv *env, jclass cls, jboolean pool,
  jint direction, jint port)
{
  char info[256] = "";
  const Entity *entity;
  const Device *dev = owner(direction, port, &entity);
  if (dev)
  {
    snprintf(info, sizeof info, "name=%s;manufacturer=%s;model=%s", dev->name, dev->manufacturer, dev->model);
  }
  return (*env)->NewStringUTF(env, info);
}

JNIEXPORT jlong JNICALL Java_com_solvato_ummacmidispi_MidiIN_initINPort(JNIEnv *env, jobject in, jboolean pool,
  jint port)
{
  if (port < 0 || port >= NUM_PORTS)
  {
    return 0;
  }
  inputOpen[port] = 1;
  return port + 1;
}

static jboolean closeInput(jint port)
{
  if (port < 0 || port >= NUM_PORTS)
  {
    return JNI_FALSE;
  }
  inputOpen[port] = 0;
  return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_solvato_ummacmidispi_MidiIN_closeIN(JNIEnv *env, jobject in, jboolean pool,
  jlong handle, jint port)
{
  return closeInput(port);
}

JNIEXPORT jboolean JNICALL Java_com_solvato_ummacmidispi_MidiSYS_closeIN(JNIEnv *env, jclass cls, jboolean pool,
  jlong handle, jint port)
{
  return closeInput(port);
}

JNIEXPORT void JNICALL Java_com_solvato_ummacmidispi_MidiSYS_closeMidiSYS(JNIEnv *env, jclass cls)
{
  for (int port = 0; port < NUM_PORTS; port++)
  {
    closeInput(port);
  }
}

JNIEXPORT jlong JNICALL Java_com_solvato_ummacmidispi_MidiSYS_initOUTPort(JNIEnv *env, jclass cls, jboolean pool,
  jint port)
{
  return (port < 0 || port >= NUM_PORTS) ? 0 : port + 1;
}

JNIEXPORT void JNICALL Java_com_solvato_ummacmidispi_MidiOUT_sendMidi(JNIEnv *env, jobject out, jboolean pool,
  jlong handle, jbyteArray message, jlong timestamp)
{
  int port = (int) handle - 1;
  if (port < 0 || port >= NUM_PORTS || loopback[port] < 0 || !inputOpen[loopback[port]])
  {
    return;
  }
  jsize length = (*env)->GetArrayLength(env, message);
  jbyteArray received = (*env)->NewByteArray(env, length);
  jbyte *bytes = (*env)->GetByteArrayElements(env, message, NULL);
  (*env)->SetByteArrayRegion(env, received, 0, length, bytes);
  (*env)->ReleaseByteArrayElements(env, message, bytes, JNI_ABORT);

  jclass sys = (*env)->FindClass(env, "com/solvato/ummacmidispi/MidiSYS");
  jmethodID dispatch = (*env)->GetStaticMethodID(env, sys, "dispatchInput", "([BI)V");
  (*env)->CallStaticVoidMethod(env, sys, dispatch, received, loopback[port]);
}
