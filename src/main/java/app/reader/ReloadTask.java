/*
 * Runnable that refreshes the timer controller's hour field through updateHours.
 */
package app.reader;

public class ReloadTask implements Runnable {
  public final TimerController host;

  public ReloadTask(TimerController host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.updateHours(host.hourField);
  }
}
