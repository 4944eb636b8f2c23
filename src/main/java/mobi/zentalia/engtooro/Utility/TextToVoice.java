/*
 * Wraps one TextToSpeech engine. init must run before initQueue, which otherwise finds the engine
 * field null.
 */
package mobi.zentalia.engtooro.Utility;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks text through Android's TextToSpeech, in English.
 */
public class TextToVoice {

    private TextToSpeech textToSpeech;

    public void init(Context context) {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // If the engine reports failure, the language is never set.
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.ENGLISH);
                }
            }
        });
    }

    /**
     * Drops whatever is still being spoken and speaks text.
     */
    public void initQueue(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }
}
