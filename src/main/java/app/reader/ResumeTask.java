/*
 * Stops speech if it is running, releasing the wake lock unless auto speak is on, then calls
 * setRunningUi with the timer's fields when host.ended is set.
 */
package app.reader;

public class ResumeTask implements Runnable {
  public final TimerController host;

  public ResumeTask(TimerController host) {
    this.host = host;
  }

  @Override
  public void run() {
    if (host.ttsController.speaking) {
      host.ttsController.setNotSpeaking();
      host.ttsController.activeTts.stop();
      if (!host.reader.autoSpeak)
        host.activity.releaseWakeLock();
    }

    if (host.ended) {
      host.setRunningUi(host.layout, host.hourField, host.minuteField,
          host.secondField, host.startButton);
    }
  }
}
