/*
 * Rebuilds the main activity's views through initViews; TtsInitTask posts it to the UI thread when
 * TTS setup finishes.
 */
package app.reader;

public class RefreshTask implements Runnable {
    public final TtsController reader;

    public RefreshTask(TtsController reader) {
        this.reader = reader;
    }

    @Override
    public void run() {
        this.reader.mainActivity.initViews();
    }
}
