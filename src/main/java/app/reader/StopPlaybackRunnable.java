/*
 * Stops playback: when the reader's controls are shown it stops the highlight thread if speaking
 * and hides the controls, then it always marks the controller as not speaking, stops the active
 * engine and shows the point-charge prompt if needed.
 */
package app.reader;

public class StopPlaybackRunnable implements Runnable {
    public final TtsController owner;

    public StopPlaybackRunnable(TtsController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ReaderPanel presenter = owner.readerPanel;
        if (!presenter.controlsVisible) ;
        else {
            if (presenter.ttsEngine.speaking)
                presenter.stopThread();
            presenter.hideControls();
        }
        presenter.ttsEngine.setNotSpeaking();
        presenter.ttsEngine.activeTts.stop();
        presenter.showPointChargeIfNeeded();
    }
}
