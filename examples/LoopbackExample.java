import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

/**
 * Lists Java Sound's MIDI devices, then sends a note on and a note off through "Virtual Bus - Bus 1"
 * and prints what comes back on its input.
 */
public class LoopbackExample {
  /**
   * The bus stays null when no device has exactly this name, and the open call below then fails.
   */
  public static void main(String[] args) throws Exception {
    MidiDevice bus = null;
    for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
      System.out.println(info.getName() + " (" + info.getVendor() + ")");
      if (info.getName().equals("Virtual Bus - Bus 1"))
        bus = MidiSystem.getMidiDevice(info);
    }

    bus.open();
    // The receiver is attached before anything is sent, so the echoed messages are caught.
    bus.getTransmitter().setReceiver(new Receiver() {
      public void send(MidiMessage message, long timeStamp) {
        // The cast assumes every incoming message is a ShortMessage; a SysexMessage here would
        // throw ClassCastException.
        ShortMessage m = (ShortMessage) message;
        System.out.printf("received command 0x%X, channel %d, note %d, velocity %d%n",
          m.getCommand(), m.getChannel(), m.getData1(), m.getData2());
      }

      public void close() {
      }
    });

    Receiver out = bus.getReceiver();
    // A time stamp of -1 asks Java Sound to deliver without timing.
    out.send(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), -1);
    out.send(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), -1);
    bus.close();
  }
}
