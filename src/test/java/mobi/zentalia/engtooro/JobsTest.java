/*
 * Drives the whole app through MainActivity under Robolectric. Each test checks what one user
 * action leaves on screen, in preferences, or in the recorded TTS, clipboard, toasts and started
 * activities. start builds a resumed, focused, visible activity before each test. The helpers type
 * into the search field, read the suggestion adapter, pick a row through its popup, and tap views.
 * Each tap then idles the main looper so posted work is done before asserting. The ad classes on
 * this classpath load at once and close as soon as shown, so a tap that shows an ad also runs its
 * closing.
 */
package mobi.zentalia.engtooro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mobi.zentalia.engtooro.Database.PrefManager;

/**
 * Each job of the app, from the start as a user runs it: MainActivity, typing, picking a
 * suggestion and tapping the icons.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * The sentence stored for apple. The Odia test expects it too, because there the first meaning
     * of the picked word is apple.
     */
    private static final String APPLE_SENTENCE = "She eats an apple every day.";

    /**
     * Kept so a test can recreate the activity, after which activity must be read from it again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup runs create, start, resume and visible. Window focus is added because the
        // suggestion list opens only in a field whose window has focus.
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        // A phone tells the window that the app is visible; Robolectric does not, and the
        // suggestion list opens only in a visible window.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        // Lets work posted during start, such as the first fragment transaction, run before any
        // test.
        idle();
    }

    @Test
    public void startShowsEnglishScreenAndCopiesDictionary() {
        Application app = activity.getApplication();
        assertTrue(screen() instanceof ContentFragmentEn);
        // The first start copies OrEnDB and records version 3 both in PrefManager and under
        // db_ver.
        assertTrue(app.getDatabasePath("OrEnDB").exists());
        assertEquals(3, new PrefManager(app).getVersion());
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("db_ver", 0));
    }

    @Test
    public void englishSuggestionsEachWordOnceShortestFirst() {
        // The adapter holds only the filtered rows, so this is the full list shown for a.
        assertEquals(List.of("a", "ant", "apple"), type("a"));
    }

    @Test
    public void englishWordCard() {
        pick("b", "book");
        assertEquals(View.VISIBLE, view(R.id.linearLayoutBody).getVisibility());
        // The Odia meanings land in textViewExSentence, one per line, the same string
        // dictionaryMeaningEn returns.
        assertEquals("ବହି\nପୁସ୍ତକ\n", text(R.id.textViewExSentence));
        assertEquals("POS: noun", text(R.id.textViewPso));
        // book has no picture, so the image view is gone rather than empty.
        assertEquals(View.GONE, view(R.id.imageViewPicture).getVisibility());
        Spanned sentence = (Spanned) ((TextView) view(R.id.textViewSentence)).getText();
        assertEquals("I read a book at night.", sentence.toString());
        // Worked case: book starts at index 9 of the sentence, so the span over 9 to 13 must carry
        // the color 0xFFEE0000.
        int at = sentence.toString().indexOf("book");
        assertEquals(0xFFEE0000, sentence.getSpans(at, at + 4, ForegroundColorSpan.class)[0].getForegroundColor());
        // endsWith leaves room for whatever the view puts before the stored text.
        assertTrue(text(R.id.textViewDefinition).endsWith("A set of printed pages bound together."));
        assertTrue(text(R.id.textViewSynonym).endsWith("volume, text"));
        // book has no antonym, so its row is hidden rather than shown empty.
        assertEquals(View.GONE, view(R.id.textViewAntonym).getVisibility());

        // A second pick on the same card. apple has a picture but no synonym, so each view is set
        // again per word, not kept from book.
        pick("ap", "apple");
        assertEquals(View.VISIBLE, view(R.id.imageViewPicture).getVisibility());
        assertEquals(View.GONE, view(R.id.textViewSynonym).getVisibility());

        // house has no sentence, synonym, antonym or definition (see DatabaseTest), so every one
        // of these sections is hidden.
        pick("h", "house");
        for (int id : new int[]{R.id.relativeLayousentensTitle, R.id.relativeLayousentensView,
                R.id.textViewDefinition, R.id.textViewSynonym, R.id.textViewAntonym}) {
            assertEquals(View.GONE, view(id).getVisibility());
        }
    }

    @Test
    public void odiaScreenShowsMeaningAndSentenceOfFirstMeaning() {
        // The search icon swaps to the Odia screen, which suggests Odia words.
        tap(R.id.imageViewSearch);
        assertTrue(screen() instanceof ContentFragmentOr);
        pick("ସ", "ସେଓ");
        assertEquals("apple, fruit\n", text(R.id.textViewExSentence));
        // The sentence shown belongs to apple, the first of the meanings.
        assertEquals(APPLE_SENTENCE, text(R.id.textViewSentence));
        assertEquals(View.VISIBLE, view(R.id.imageViewPicture).getVisibility());
        tap(R.id.imageViewPronuntion);
        // On this screen the speaker reads the English meanings, trailing newline included, not
        // the Odia word.
        assertEquals("apple, fruit\n", lastSpoken());
    }

    @Test
    public void clearIconEmptiesFieldAndHidesCard() {
        AutoCompleteTextView field = view(R.id.searchAutoComplete);
        // Index 2 is the end drawable, the clear icon, which is present only while the field has
        // text.
        assertNull(field.getCompoundDrawables()[2]);
        pick("ap", "apple");
        assertNotNull(field.getCompoundDrawables()[2]);
        // A touch at the left edge leaves the text. Only a touch over the right-hand icon clears
        // it.
        touchUp(field, 1);
        assertEquals("apple", field.getText().toString());
        touchUp(field, field.getWidth() - 1);
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);
        // INVISIBLE, not GONE, so the card keeps its space in the layout.
        assertEquals(View.INVISIBLE, view(R.id.linearLayoutBody).getVisibility());
        assertEquals("", text(R.id.textViewPso));
    }

    @Test
    public void speakerIconsSpeakWordAndSentence() {
        pick("ap", "apple");
        tap(R.id.imageViewPronuntion);
        // The word speaker reads the word, and the sentence speaker reads the sentence.
        assertEquals("apple", lastSpoken());
        tap(R.id.imageViewSaySentence);
        assertEquals(APPLE_SENTENCE, lastSpoken());
    }

    @Test
    public void microphoneFillsFieldWithBestResult() {
        AutoCompleteTextView field = view(R.id.searchAutoComplete);
        field.setText("dog");
        tap(R.id.imageViewSpeak);
        // Tapping the microphone empties the field before any result comes back.
        assertEquals("", field.getText().toString());
        ShadowActivity shadow = shadowOf(activity);
        // peek leaves the intent recorded, so receiveResult can match the answer to it.
        Intent asked = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(List.of("water", "waiter")));
        shadow.receiveResult(asked, Activity.RESULT_OK, heard);
        // Only the first, best result is used, and waiter is dropped.
        assertEquals("water", field.getText().toString());
    }

    @Test
    public void microphoneWithoutRecognizerToasts() {
        // With checks on, starting an activity nobody answers throws, as on a device without a
        // recognizer. The toast shows the app handles that.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(R.id.imageViewSpeak);
        assertEquals(activity.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareIconOffersSentenceInChooser() {
        pick("ap", "apple");
        tap(R.id.imageViewShareSentence);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The subject is the word and the text is the sentence.
        assertEquals("apple", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(APPLE_SENTENCE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyIconPutsSentenceOnClipboard() {
        pick("ap", "apple");
        tap(R.id.imageViewCopySentence);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(APPLE_SENTENCE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast shows the label, a space, a newline and then the copied sentence.
        assertEquals("Copy to clipboard \n" + APPLE_SENTENCE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchIconSwapsScreensAndAdSwapsWhenItCloses() {
        PrefManager prefs = new PrefManager(activity);
        tap(R.id.imageViewSearch);
        assertTrue(screen() instanceof ContentFragmentOr);
        // No ad showed on this tap; the counter only went up, to 2.
        assertEquals(2, prefs.getCounter());
        // The ads flag is still set, so this tap shows the ad, and its closing swaps the screen.
        tap(R.id.imageViewSearch);
        assertTrue(screen() instanceof ContentFragmentEn);
        // Showing the ad reset the counter to 1 and cleared the ads flag.
        assertEquals(1, prefs.getCounter());
        assertFalse(prefs.getAdsTf());

        // An ad that closes after the activity was rebuilt (a rotation while it showed) leaves
        // the rebuilt screen as it is, on either screen.
        for (int i = 0; i < 2; i++) {
            Fragment shown = screen();
            controller.recreate();
            activity = controller.get();
            // The old fragment's ad still holds its listener, so showing it now fires that
            // listener's close after the rebuild.
            LevelPlayInterstitialAd ad = ReflectionHelpers.getField(shown, "mInterstitialAd");
            ad.showAd(activity);
            idle();
            assertEquals(shown.getClass(), screen().getClass());
            // Swaps the screen so the second round runs the same check on the other screen.
            tap(R.id.imageViewSearch);
        }
    }

    @Test
    public void adTapsFollowCounterAndFlagsOnEachScreen() {
        PrefManager prefs = new PrefManager(activity);
        // launchTf, adsTf, counter before the tap, counter after it (back to 1 where an ad showed);
        // each tap swaps the screen, so the rows alternate from English to Odia.
        int[][] taps = {{1, 1, 1, 1}, {0, 0, 3, 4}, {1, 0, 3, 4}, {0, 0, 4, 1}, {1, 0, 4, 1}};
        for (int[] t : taps) {
            Fragment before = screen();
            prefs.setLaunchTf(t[0] == 1);
            prefs.setAdsTf(t[1] == 1);
            prefs.setCounter(t[2]);
            tap(R.id.imageViewSearch);
            // Every tap swaps the screen, ad or not. With an ad, the swap comes from its closing.
            assertEquals(before instanceof ContentFragmentEn, screen() instanceof ContentFragmentOr);
            assertEquals(t[3], prefs.getCounter());
            // The ads flag ends false after each tap, whether or not an ad showed.
            assertFalse(prefs.getAdsTf());
        }
    }

    private void idle() {
        // Runs the main looper 100 ms ahead, so posted messages and short delays are handled
        // before the next assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Fragment screen() {
        // The fragment now in R.id.frame, the one each swap replaces.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private <T extends View> T view(int id) {
        // Generic so callers get the view type they assign to, without a cast.
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        view(id).performClick();
        // A fragment transaction committed by the click runs later on the main looper, so without
        // this screen() would still see the old fragment.
        idle();
    }

    private void touchUp(View field, float x) {
        long now = SystemClock.uptimeMillis();
        // Only an up event at (x, 10), with no down before it, is enough for the field's
        // clear-icon check in these tests.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** Types into the field and returns the suggestions of the list that opens. */
    private List<String> type(String text) {
        AutoCompleteTextView field = view(R.id.searchAutoComplete);
        // Focus first, because the list opens only in a focused field.
        field.requestFocus();
        field.setText(text);
        // Fails at once if the list did not open, instead of reading an adapter nobody sees.
        assertTrue(field.isPopupShowing());
        ListAdapter adapter = field.getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    private void pick(String text, String word) {
        // indexOf gives -1 when word is not among the suggestions.
        int position = type(text).indexOf(word);
        // The field's own popup list. Clicking a row through it runs the same item listener as a
        // finger tap.
        ListPopupWindow list = ReflectionHelpers.getField(view(R.id.searchAutoComplete), "mPopup");
        list.performItemClick(position);
        idle();
    }

    private String lastSpoken() {
        // Reads what the most recently created engine spoke last.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getLastSpokenText();
    }
}
