/*
 * Waits in the background for one named TextToSpeech engine, then continues the chain of engine
 * setups in TtsController. It polls getTts every 200 ms until an object appears or timeoutMs
 * passes, and on success calls the matching init...2 method. On failure it shows a toast and
 * restarts a base engine. For an alpha engine it retries while initStage allows, and otherwise
 * substitutes a base engine and moves on to the next one. The shared initStage counter and the
 * per-engine done flags live in TtsController.
 */
package app.reader;

import android.speech.tts.TextToSpeech;
import android.util.Log;

public class TtsInitTask implements Runnable {
    public final TtsController reader;
    public final long timeoutMs;
    public final String engineName;

    public TtsInitTask(TtsController reader, long timeoutMs, String engineName) {
        this.reader = reader;
        this.timeoutMs = timeoutMs;
        this.engineName = engineName;
    }

    @Override
    public void run() {
        TtsInit();
    }

    private void TtsInit() {
        TextToSpeech tts = null;
        TtsController reader = this.reader;
        long ms_total = this.timeoutMs;
        String str = this.engineName;
        long ms_a = 0;
        // The sleep comes before each check, so the first poll is 200 ms in; with a 1000 ms
        // timeout at most five polls run.
        while (ms_a < ms_total) {
            try {
                Thread.sleep(200);
            }
            catch (InterruptedException e) {
            }

            ms_a += 200;
            tts = reader.getTts(str);
            if (tts != null) {
                Log.d(TtsController.logTag, String.format("Tts obj(%s) = %s.", str, tts));
                break;
            }

            Log.d(TtsController.logTag, String.format("Tts obj(%s) = %s.", str, tts));
        }

        reader = this.reader;
        str = this.engineName;
        // getTts is queried once more after the loop, and this result alone picks the success or
        // failure path.
        tts = reader.getTts(str);
        if (tts != null) {
            // A name not listed here does nothing after a successful poll; after a failed one it
            // only shows the toast.
            switch (str) {
                case "baseAT":
                    reader.initBaseAT2();
                    break;
                case "baseT":
                    reader.initBaseT2();
                    break;
                case "alphaMaleAT":
                    reader.initAlphaMaleAT2();
                    break;
                case "alphaMaleT":
                    reader.initAlphaMaleT2();
                    break;
                case "alphaFemaleAT":
                    reader.initAlphaFemaleAT2();
                    break;
                case "alphaFemaleT":
                    reader.initAlphaFemaleT2();
                    break;
            }

            return;
        }

        reader.mainActivity.runOnUiThread(new ToastRunnable(reader.mainActivity, "Retrying TTS initialization..."));

        // The base engines are restarted here with no counter checked; only the alpha engines
        // share the initStage limit.
        switch (str) {
            case "baseAT":
                reader.initBaseAT();
                return;
            case "baseT":
                reader.initBaseT();
                return;
            case "alphaMaleAT":
            case "alphaMaleT":
            case "alphaFemaleAT":
            case "alphaFemaleT":
                break;
            default:
                return;
        }

        // initStage is compared before it is incremented, so starting from 1, as it is reset
        // below, the first two failures retry and the third falls back.
        if (reader.initStage++ < 3) {
            switch (str) {
                case "alphaMaleT":
                    reader.initAlphaMaleT();
                    return;
                case "alphaMaleAT":
                    reader.initAlphaMaleAT();
                    return;
                case "alphaFemaleAT":
                    reader.initAlphaFemaleAT();
                    return;
                case "alphaFemaleT":
                    reader.initAlphaFemaleT();
                    return;
            }

            return;
        }

        // 재시도 횟수를 넘기면 기본 TTS 객체로 대신하고 다음 엔진 초기화로 넘어간다.
        reader.initStage = 1;
        // Fallback order is alphaMaleT, alphaFemaleT, alphaMaleAT, then alphaFemaleAT, which
        // finishes setup; each done flag lets an engine fall back only once.
        switch (str) {
            case "alphaMaleT":
                if (reader.alphaMaleTDone) {
                    Log.d(TtsController.logTag, "mInitAlphaMaleT2Done is true.");
                    return;
                }

                reader.alphaMaleTDone = true;
                reader.alphaMaleTts = reader.baseTts;
                reader.initAlphaFemaleT();
                return;
            case "alphaMaleAT":
                if (reader.alphaMaleAtDone) {
                    Log.d(TtsController.logTag, "mInitAlphaMaleAT2Done is true.");
                    return;
                }

                reader.alphaMaleAtDone = true;
                reader.alphaMaleAtTts = reader.baseTtsAt;
                reader.initAlphaFemaleAT();
                return;
            case "alphaFemaleAT":
                if (reader.alphaFemaleAtDone) {
                    Log.d(TtsController.logTag, "mInitAlphaFemaleAT2Done is true.");
                    return;
                }

                reader.alphaFemaleAtDone = true;
                reader.alphaFemaleAtTts = reader.baseTtsAt;
                // Finishing installs the progress listeners, makes baseTts active and rebuilds the
                // views on the UI thread.
                reader.setProgressListeners();
                reader.activeTts = reader.baseTts;
                Log.d(TtsController.logTag, "TTS init ok.");
                reader.mainActivity.runOnUiThread(new RefreshTask(reader));
                return;
            case "alphaFemaleT":
                if (reader.alphaFemaleTDone) {
                    Log.d(TtsController.logTag, "mInitAlphaFemaleT2Done is true.");
                    return;
                }

                reader.alphaFemaleTDone = true;
                reader.alphaFemaleTts = reader.baseTts;
                reader.initAlphaMaleAT();
                return;
        }
    }
}
