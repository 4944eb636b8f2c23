/*
 * Runs an English dictionary lookup screen. The user types or speaks a word into an auto-complete
 * box fed by every English word from DbBackEnd. Picking a suggestion fills in the meaning, part of
 * speech, an optional raw-resource picture, an example sentence with the word highlighted, and
 * definition, synonym and antonym lines. Buttons read the word or sentence aloud through
 * TextToVoice, and copy or share the sentence. The search button swaps in ContentFragmentOr,
 * sometimes after an interstitial ad. PrefManager flags and a counter decide when that ad is due,
 * and the ad listener finishes the swap when the ad closes or fails to show.
 */
package mobi.zentalia.engtooro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.zentalia.engtooro.Database.DataModel;
import mobi.zentalia.engtooro.Database.DbBackEnd;
import mobi.zentalia.engtooro.Database.PrefManager;
import mobi.zentalia.engtooro.Utility.TextToVoice;

public class ContentFragmentEn extends Fragment {

    public static final String      APP_KEY = "YOUR_APP_KEY";

    public static final String      BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";

    public static final String      INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    private TextView tvMeaning, tvSentence, tvPos;

    private AutoCompleteTextView    tvAutoComplete;

    private TextView                tvSynonym, tvAntonym, tvDefinition;

    private ImageView               btnPronunciation, ivSpeak, ivCopySentence,
                    ivShareSentence, ivPronSentence, ivPicture;

    private RelativeLayout rlTitle, rlSentence;

    private LinearLayout linearLayoutBody;

    Drawable clearIcon;

    /**
     * Backs the auto-complete dropdown with the allWords array loaded in onCreateView.
     */
    private ArrayAdapter<String>    adapter;

    private DbBackEnd               dbBackEnd;

    private String[]                allWords;

    Integer                         pictureResId;

    PrefManager                     prefManager;

    /**
     * mContext is the application context, used for the database, preferences, speech and
     * resources; mContextAd is the container's context, which showAd casts to Activity.
     */
    Context                         mContext, mContextAd;

    private final int               REQ_CODE_SPEECH_INPUT = 60;

    TextToVoice                     textToVoice = null;

    ImageView                       ivSearch;


    /**
     * Registered as a field initializer so registration happens before the fragment reaches
     * STARTED, which the Activity Result API requires; promptSpeechInput launches it.
     */
    ActivityResultLauncher<Intent> speechInputLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                // There are no request codes
                                Intent        data            = result.getData();
                                ArrayList<String> result_speech = data
                                                .getStringArrayListExtra(
                                                                RecognizerIntent.EXTRA_RESULTS);
                                // The recognizer returns candidates in its own ranked order, and
                                // the first one replaces the search text; this fills the box and
                                // fires the text watcher but does not run the item-click lookup.
                                tvAutoComplete.setText(result_speech.get(0));
                            }
                        }
                    });


    private LevelPlayInterstitialAd mInterstitialAd;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                    ViewGroup container, Bundle savedInstanceState) {

        View v        = inflater.inflate(R.layout.activity_fragment_en, container,
                        false);
        // The application context outlives this fragment, so the database, preferences and speech
        // engine built from it do not hold on to the activity.
        mContext   = v.getContext().getApplicationContext();
        mContextAd = container.getContext();
        // Must run before any listener or visibility call below, since it binds every view field.
        init(v);

        dbBackEnd = new DbBackEnd(mContext);
        allWords  = dbBackEnd.getAllWordsEn();

        prefManager = new PrefManager(mContext);

        textToVoice = new TextToVoice();
        textToVoice.init(mContext);

        rlTitle.setVisibility(View.INVISIBLE);
        rlSentence.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the space of these sections in the layout until a word
        // is picked.
        linearLayoutBody.setVisibility(View.INVISIBLE);

        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, allWords);
        tvAutoComplete.setAdapter(adapter);
        // A threshold of 1 shows suggestions as soon as one character is typed.
        tvAutoComplete.setThreshold(1);

        loadInterstitialAd();

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // Screen width in pixels, captured once here and used later to size the picture.
        int widthV = size.x;

        tvAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                            View view, int position,
                            long id) {
                // Lookups use the text as it stands after selection; the sentence and synonym
                // tables get a lowercased, trimmed key, while the meaning lookup gets the raw
                // text.
                String  s           = tvAutoComplete.getText().toString();
                linearLayoutBody.setVisibility(View.VISIBLE);
                String meaning     = dbBackEnd.dictionaryMeaningEn(s);
                DataModel model       = dbBackEnd
                                .dictionarySentence(s.toLowerCase().trim());
                DataModel saWordsModel = dbBackEnd.saWords(s.toLowerCase().trim());

                tvMeaning.setText(meaning);
                tvPos.setText("POS: " + model.getPos());

                // Pictures are raw resources named after the word
                pictureResId = mContext.getResources()
                                .getIdentifier(s.toLowerCase().trim(), "raw",
                                                mContext.getPackageName()
                                );
                // getIdentifier returns 0 when no raw resource matches the word, so the picture is
                // hidden in that case.
                if (pictureResId > 1) {
                    ivPicture.setVisibility(View.VISIBLE);
                    // Sizes come from screen width, for example 1080 pixels gives a 1030 wide by
                    // 880 high picture, stretched by FIT_XY.
                    ivPicture.getLayoutParams().height = widthV - 200;
                    ivPicture.getLayoutParams().width  = widthV - 50;
                    ivPicture.requestLayout();
                    ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivPicture.setImageResource(pictureResId);
                } else {
                    ivPicture.setVisibility(View.GONE);
                }

                String sentence = model.getSentence();
                // The sentence block is shown only when the row has a sentence and its getTf flag
                // is set; otherwise both the title and the sentence are removed from layout.
                if (sentence != null && model.getTf()) {
                    rlTitle.setVisibility(View.VISIBLE);
                    rlSentence.setVisibility(View.VISIBLE);
                    // Only matches preceded by a space are highlighted, case-insensitively, so a
                    // word at the very start of the sentence stays plain. Pattern.quote stops
                    // regex characters in the word from acting as syntax, and quoteReplacement
                    // stops dollar signs or backslashes from being read as group references. For
                    // example "The Cat sat" with "cat" becomes "The<font color='#EE0000'>
                    // <b>cat</b></font> sat".
                    String str = sentence.replaceAll("(?i) " + Pattern.quote(s),
                                    Matcher.quoteReplacement("<font color='#EE0000'> <b>" + s + "</b></font>"));
                    tvSentence.setText(fromHtml(str));
                } else {
                    rlTitle.setVisibility(View.GONE);
                    rlSentence.setVisibility(View.GONE);
                }
                if (saWordsModel.getTf()) {
                    String definition = " <font color='#1a237e'> <b> <u> Definition</u> : </b></font>" + saWordsModel.getDefinition();
                    String synonym    = "<font color='#8bc34a'> <b> <u>Synonyms</u>: </b></font>" + saWordsModel.getSynonym();
                    String antonym    = "<font color='#ff5722'> <b> <u>Antonyms</u> : </b></font>" + saWordsModel.getAntonym();

                    // The literal "NA" marks a missing field, and each of the three lines is
                    // hidden on its own when it holds that value.
                    if (saWordsModel.getDefinition().equals("NA")) {
                        tvDefinition.setVisibility(View.GONE);
                    } else {
                        tvDefinition.setVisibility(View.VISIBLE);
                        tvDefinition.setText(fromHtml(definition));
                    }
                    if (saWordsModel.getSynonym().equals("NA")) {
                        tvSynonym.setVisibility(View.GONE);
                    } else {
                        tvSynonym.setVisibility(View.VISIBLE);
                        tvSynonym.setText(fromHtml(synonym));
                    }
                    if (saWordsModel.getAntonym().equals("NA")) {
                        tvAntonym.setVisibility(View.GONE);
                    } else {
                        tvAntonym.setVisibility(View.VISIBLE);
                        tvAntonym.setText(fromHtml(antonym));
                    }
                } else if (!saWordsModel.getTf() ) {
                    tvDefinition.setVisibility(View.GONE);
                    tvSynonym.setVisibility(View.GONE);
                    tvAntonym.setVisibility(View.GONE);
                }
                parent.getItemAtPosition(position);

                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard after a selection so the result area is in view.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }

        });
        tvAutoComplete.setText("");
        // Set clear icon
        clearIcon = ContextCompat.getDrawable(mContext, R.drawable.clear);
        // Starts with no clear icon because the box was just emptied; the text watcher adds it
        // back once text is typed.
        tvAutoComplete.setCompoundDrawables(null, null,
                        "".equals("") ? null : clearIcon, null);
        // setCompoundDrawables draws the icon within its own bounds, so they are fixed at 35 by 35
        // pixels here and again in the watcher.
        clearIcon.setBounds(0, 0, 35, 35);

        // Set clear icon action
        tvAutoComplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable; with no clear icon showing, touches get
                // normal handling.
                if (tvAutoComplete.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // A release counts as a tap on the icon when it lands in the strip at the right
                // edge, inside the padding, as wide as the icon's intrinsic width.
                if (event.getX() > tvAutoComplete.getWidth()
                                - tvAutoComplete.getPaddingRight()
                                - clearIcon.getIntrinsicWidth()) {
                    tvAutoComplete.setText("");
                    tvAutoComplete.setCompoundDrawables(null, null, null, null);
                    // Clearing hides the result area and the part of speech, but leaves the other
                    // views with their old contents until the next lookup.
                    linearLayoutBody.setVisibility(View.INVISIBLE);
                    tvPos.setText("");
                }
                // Always returning false lets the text field still take the touch, for focus and
                // cursor placement.
                return false;
            }
        });

        // Set clear icon visibility dynamically
        tvAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // Re-evaluated on every edit, so the icon appears as soon as the text is non-empty
                // and vanishes when it is emptied.
                tvAutoComplete.setCompoundDrawables(null, null,
                                tvAutoComplete.getText().toString().equals("") ?
                                                null : clearIcon, null);
                clearIcon.setBounds(0, 0, 35, 35);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        ivPronSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvSentence.getText().toString();
                // Reads the displayed sentence, which is plain text after the HTML spans are
                // applied.
                textToVoice.initQueue(s);
            }
        });

        btnPronunciation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvAutoComplete.getText().toString();
                // Speaks the text.
                textToVoice.initQueue(s);
            }
        });

        ivSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the box before listening so the recognized text replaces rather than
                // joins the old query.
                tvAutoComplete.getText().clear();
                promptSpeechInput();
            }
        });

        ivShareSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sentence = tvSentence.getText().toString();
                String word     = tvAutoComplete.getText().toString();

                // The word goes in the subject and the sentence in the body; the chooser lets the
                // user pick the target app each time.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, word);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sentence);

                Intent shareIntent = Intent.createChooser(sendIntent,
                                "Share via");
                startActivity(shareIntent);
            }
        });
        ivCopySentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String   sentence = tvSentence.getText().toString();
                ClipboardManager clipboard = (ClipboardManager) getActivity()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip      = ClipData
                                .newPlainText("label", sentence);
                // ClipData keeps the plain sentence text, without the highlight formatting.
                clipboard.setPrimaryClip(clip);

                Toast.makeText(mContext,
                                "Copy to clipboard \n" + sentence,
                                Toast.LENGTH_LONG).show();

            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && binds tighter than ||, so an ad is due when both the launch and ads flags are
                // set, or when the counter has reached 4. For example, with the counter at 3 and
                // no flags, a click raises it to 4 and navigates; the next click is then due an
                // ad.
                if (prefManager.getLaunchTf() && prefManager.getAdsTf()
                                || prefManager.getCounter() >= 4) {
                    // The counter resets to 1 and the ads flag clears only when an ad is actually
                    // shown; navigation then waits for the listener. If no ad is ready, the state
                    // is left as is, so the next click is still due an ad.
                    if (mInterstitialAd != null && mInterstitialAd.isAdReady()) {
                        mInterstitialAd.showAd((Activity) mContextAd);
                        prefManager.setAdsTf(false);
                        prefManager.setCounter(1);
                    } else {
                        goOrFragment();
                    }

                } else {
                    // Clicks that are not due an ad count up toward the threshold and set the
                    // launch flag before navigating straight away.
                    int count = prefManager.getCounter();
                    count += 1;
                    prefManager.setCounter(count);
                    prefManager.setLaunchTf(true);
                    goOrFragment();

                }
            }
        });
        return v;
    }

    /**
     * Shared by the sentence and the definition, synonym and antonym lines to turn their inline
     * font, bold and underline tags into styled text.
     */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public void goOrFragment() {
        // An ad can close after the activity was recreated, when this fragment is detached.
        if (getActivity() == null) {
            return;
        }
        // A fresh ContentFragmentOr replaces whatever is in the frame container, and no back stack
        // entry is added.
        Fragment           fragment = new ContentFragmentOr();
        FragmentManager             fm       = getActivity()
                        .getSupportFragmentManager();
        @SuppressLint("CommitTransaction")
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame, fragment);
        // Allowing state loss lets the swap go through when an ad callback arrives after the
        // activity has saved its state; the swap itself may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void loadInterstitialAd() {

        // One ad object is built per view creation and loaded at once, so it may be ready by the
        // time the search button is pressed.
        mInterstitialAd = new LevelPlayInterstitialAd(INTERSTITIAL_AD_UNIT_ID);
        // Move on to the next fragment once the ad is closed or cannot be shown
        mInterstitialAd.setListener(new LevelPlayInterstitialAdListener() {
            @Override
            public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo info) {
                // Without this, a failed display would leave the user on this screen after the
                // search click.
                goOrFragment();
            }

            @Override
            public void onAdClosed(LevelPlayAdInfo info) {
                goOrFragment();
            }

            @Override
            public void onAdClicked(LevelPlayAdInfo info) {

            }

            @Override
            public void onAdDisplayed(LevelPlayAdInfo info) {

            }

            @Override
            public void onAdInfoChanged(LevelPlayAdInfo info) {

            }

            @Override
            public void onAdLoadFailed(LevelPlayAdError error) {

            }

            @Override
            public void onAdLoaded(LevelPlayAdInfo info) {

            }
        });

        // load the interstitial ad.
        mInterstitialAd.loadAd();
    }


    private void promptSpeechInput() {

        // A free-form model suits single spoken words, and the device's default locale sets the
        // recognition language.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                        Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        getString(R.string.speech_prompt));
        try {
            speechInputLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(),
                            getString(R.string.speech_not_supported),
                            Toast.LENGTH_SHORT)
                            .show();
        }
    }

    /**
     * Looks up each view in the inflated layout and stores it in the fields the listeners use; the
     * ids are used as they stand.
     */
    private void init(View v) {

        ivSearch            = v.findViewById(R.id.imageViewSearch);
        tvAutoComplete      = v.findViewById(R.id.searchAutoComplete);
        tvMeaning           = v.findViewById(R.id.textViewExSentence);
        tvPos               = v.findViewById(R.id.textViewPso);
        tvSentence          = v.findViewById(R.id.textViewSentence);
        ivSpeak             = v.findViewById(R.id.imageViewSpeak);
        btnPronunciation    = v.findViewById(R.id.imageViewPronuntion);
        ivCopySentence      = v.findViewById(R.id.imageViewCopySentence);
        ivShareSentence     = v.findViewById(R.id.imageViewShareSentence);
        ivPronSentence      = v.findViewById(R.id.imageViewSaySentence);
        ivPicture           = v.findViewById(R.id.imageViewPicture);
        tvDefinition        = v.findViewById(R.id.textViewDefinition);
        tvSynonym           = v.findViewById(R.id.textViewSynonym);
        tvAntonym           = v.findViewById(R.id.textViewAntonym);
        rlTitle             = v.findViewById(R.id.relativeLayousentensTitle);
        rlSentence          = v.findViewById(R.id.relativeLayousentensView);
        linearLayoutBody    = v.findViewById(R.id.linearLayoutBody);
    }
}
