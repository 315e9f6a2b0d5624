/*
 * Runnable that refreshes the timer controller's minute field through updateMinutes.
 */
package app.reader;

public class SpeakTask implements Runnable {
  public final TimerController host;

  public SpeakTask(TimerController host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.updateMinutes(host.minuteField);
  }
}
