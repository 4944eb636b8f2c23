/*
 * Runs a word-lookup screen where an autocomplete box offers the words from
 * DbBackEnd.getAllWordsLng2 and picking one shows its meaning, an optional picture and an optional
 * example sentence. onCreateView builds everything in order: it binds views, opens the database,
 * preferences and speech helper, hides the result panels, wires the listeners and starts loading
 * an interstitial ad. The speak, copy and share buttons read whatever text the lookup last put
 * into tvMeaning and tvSentence. The search icon moves to ContentFragmentEn, and a PrefManager
 * counter decides whether an interstitial is shown first; the ad listener performs the switch once
 * the ad ends.
 */
package mobi.zentalia.engtooro;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.zentalia.engtooro.Database.DataModel;
import mobi.zentalia.engtooro.Database.DbBackEnd;
import mobi.zentalia.engtooro.Database.PrefManager;
import mobi.zentalia.engtooro.Utility.TextToVoice;

public class ContentFragmentOr extends Fragment {
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /**
     * mContext is the application context and serves the database, preferences, speech and
     * resource lookups; mContextAd is the container's context, which showAd later casts to
     * Activity.
     */
    Context mContext, mContextAd;
    PrefManager prefManager;
    ImageView ivSearch;
    /**
     * Raw resource id found for the latest lookup; getIdentifier yields 0 when no resource has
     * that name.
     */
    Integer  imageResId;
    Drawable clearDrawable;
    TextToVoice textToVoice = null;

    private AutoCompleteTextView tvAutoComplete;
    private DbBackEnd dbBackEnd;
    private String[] allWords;
    private TextView tvMeaning, tvSentence, tvAntonym, tvSynonym, tvDefinition;
    private ImageView btnPronunciation, ivCopySentence, ivShareSentence, ivPronSentence, ivPicture;
    private ArrayAdapter<String> adapter;
    private RelativeLayout rlTitle,rlSentence;
    private LevelPlayInterstitialAd mInterstitialAd;
    private LinearLayout linearLayoutBody;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_fragment_or, container, false);
        mContext = v.getContext().getApplicationContext();
        mContextAd = container.getContext();
        // Must run first, since every later step and listener uses the views it binds.
        init(v);
        dbBackEnd = new DbBackEnd(mContext);
        allWords = dbBackEnd.getAllWordsLng2();
        prefManager = new PrefManager(mContext);
        textToVoice = new TextToVoice();
        textToVoice.init(mContext);
        // INVISIBLE rather than GONE keeps the result area's space reserved until a word is
        // picked.
        rlTitle.setVisibility(View.INVISIBLE);
        rlSentence.setVisibility(View.INVISIBLE);
        linearLayoutBody.setVisibility(View.INVISIBLE);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, allWords);
        tvAutoComplete.setAdapter(adapter);
        // A threshold of 1 makes suggestions appear after the first typed character.
        tvAutoComplete.setThreshold(1);
        loadInterstitialAd();
        final Point point = new Point();
        // Screen width in pixels, captured once here and used below to size the picture.
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        final int width = point.x;
        tvAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String word = tvAutoComplete.getText().toString();
                linearLayoutBody.setVisibility(View.VISIBLE);
                String meaning = dbBackEnd.dictionaryMeaningLang2(word);
                // Only the first comma-separated meaning drives the sentence and picture lookups;
                // e.g. "run, sprint" gives "run", while the full string is what tvMeaning shows.
                String[] separated = meaning.split(",");
                DataModel dm = dbBackEnd.dictionarySentence(separated[0].trim().toLowerCase());
                tvMeaning.setText(meaning);

                // Picture for the word, stored as a raw resource named after it
                imageResId = mContext.getResources().getIdentifier(separated[0].trim().toLowerCase(),"raw",mContext.getPackageName());
                // With a screen width of 1080 the picture becomes 1030 wide by 880 tall, and
                // FIT_XY stretches the image to that box regardless of its aspect ratio.
                if(imageResId>1){
                    ivPicture.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = ivPicture.getLayoutParams();
                    params.height = width-200;
                    params.width = width -50;
                    ivPicture.requestLayout();
                    ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivPicture.setImageResource(imageResId);
                }else {
                    ivPicture.setVisibility(View.GONE);
                }
                String firstMeaning = separated[0];
                String sentence = dm.getSentence();

                // The sentence panels appear only when a sentence exists and dm.getTf() is true;
                // otherwise both the title and the sentence rows are removed from layout.
                if (sentence != null && dm.getTf()) {
                    rlTitle.setVisibility(View.VISIBLE);
                    rlSentence.setVisibility(View.VISIBLE);
                    String replace = "<font color='#EE0000'> <b>" + firstMeaning + "</b></font>";
                    // The pattern is case-insensitive and needs a space before the word, so a
                    // match at the very start of the sentence stays plain; e.g. firstMeaning "go"
                    // turns "I Go home" into "I<font…> <b>go</b></font> home", inserting
                    // firstMeaning's own casing and keeping the space inside the font tag.
                    sentence = sentence.replaceAll("(?i)" + " " + Pattern.quote(firstMeaning), Matcher.quoteReplacement(replace));
                    tvSentence.setText(fromHtml(sentence));
                }else{
                    rlTitle.setVisibility(View.GONE);
                    rlSentence.setVisibility(View.GONE);
                }
                parent.getItemAtPosition(position);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }

        });
        tvAutoComplete.setText("");
        clearDrawable = ContextCompat.getDrawable(mContext, R.drawable.clear);
        // The condition is always true, so the box starts without the clear icon; onTextChanged
        // adds it once text is present.
        tvAutoComplete.setCompoundDrawables(null, null, "".equals("") ? null : clearDrawable, null);
        // setCompoundDrawables uses the drawable's own bounds, so they are fixed at 40 by 40
        // pixels here and again after every text change.
        clearDrawable.setBounds(0, 0, 40, 40);
        tvAutoComplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable; with no icon shown there is nothing to hit.
                if (tvAutoComplete.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Touch released on the clear icon at the right edge
                if (event.getX() > tvAutoComplete.getWidth() - tvAutoComplete.getPaddingRight() - clearDrawable.getIntrinsicWidth()) {
                    tvAutoComplete.setText("");
                    tvAutoComplete.setCompoundDrawables(null, null, null, null);
                    linearLayoutBody.setVisibility(View.INVISIBLE);
                }
                // Returning false lets the text box still handle the touch normally, so cursor
                // placement keeps working even when the text is cleared.
                return false;
            }
        });

        tvAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the icon in step with the content: empty text removes it and any other
                // text restores it.
                tvAutoComplete.setCompoundDrawables(null, null, tvAutoComplete.getText().toString().equals("") ? null : clearDrawable, null);
                clearDrawable.setBounds(0, 0, 40, 40);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ivPronSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = tvSentence.getText().toString();
                // Speaks the sentence as currently displayed, so the highlighted word is read as
                // plain text.
                textToVoice.initQueue(txt);
            }
        });
        btnPronunciation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = tvMeaning.getText().toString();
                textToVoice.initQueue(txt);
            }
        });

        ivShareSentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = tvSentence.getText().toString();
                String word = tvAutoComplete.getText().toString();
                // Shares the displayed sentence as plain text with the typed word as the subject,
                // through the system chooser.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, word);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, txt);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
        ivCopySentence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = tvSentence.getText().toString();
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed sentence without its highlight markup and echoes it in a
                // long toast.
                ClipData clip = ClipData.newPlainText("label", txt);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, "Copy to clipboard \n" + txt, Toast.LENGTH_LONG).show();
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While ads are not flagged and the counter is below 4, each click bumps the
                // counter and navigates directly; from counter 1, three clicks reach 4, and the
                // next click goes to the ad branch. A true ads flag skips straight to that branch.
                if (!prefManager.getAdsTf() && prefManager.getCounter()<4) {
                    prefManager.setCounter(prefManager.getCounter() + 1);
                    goEnFragment();
                }else if (mInterstitialAd != null && mInterstitialAd.isAdReady()) {
                    // Navigation is not done here; the ad listener calls goEnFragment when the ad
                    // closes or fails to display. The flag and counter reset so the free-click
                    // cycle starts again from 1.
                    mInterstitialAd.showAd((Activity) mContextAd);
                    prefManager.setAdsTf(false);
                    prefManager.setCounter(1);
                }else{
                    // With no ready ad the counter is left unchanged, so every later click tries
                    // the ad branch again until one is ready.
                    goEnFragment();
                }
            }
        });
        return v;
    }
    public static Spanned fromHtml( String str ) {
        // Turns the font and bold tags built for the example sentence into styled spans; this
        // two-argument form needs API 24 or later.
        return Html.fromHtml(str,Html.FROM_HTML_MODE_LEGACY);
    }
    private void loadInterstitialAd() {
        // Created and loaded once per view creation, so an ad can be ready by the time the search
        // icon is tapped.
        mInterstitialAd = new LevelPlayInterstitialAd(INTERSTITIAL_AD_UNIT_ID);
        mInterstitialAd.setListener(new LevelPlayInterstitialAdListener() {
            /**
             * Invoked when the ad fails to display.
             * @param adInfo - the metadata of the ad.
             */
            @Override
            public void onAdDisplayFailed(LevelPlayAdError ironSourceError, LevelPlayAdInfo adInfo) {
                // A failed display still moves the user on, so a broken ad never strands them on
                // this screen.
                goEnFragment();
            }
            /**
             * Invoked when the ad is closed.
             * @param adInfo - the metadata of the ad.
             */
            @Override
            public void onAdClosed(LevelPlayAdInfo adInfo) {
                goEnFragment();
            }
            /**
             * Invoked when an ad has been successfully loaded.
             * @param adInfo - the metadata of the ad.
             */
            @Override
            public void onAdLoaded(LevelPlayAdInfo adInfo) {

            }
            /**
             * Invoked when the ad fails to load.
             * @param ironSourceError - the error object that describes the Interstitial error that occurred during the ad load process.
             */
            @Override
            public void onAdLoadFailed(LevelPlayAdError ironSourceError) {

            }
            /**
             * Invoked when the ad is clicked.
             * @param adInfo - the metadata of the ad.
             */
            @Override
            public void onAdClicked(LevelPlayAdInfo adInfo) {

            }
            /**
             * Invoked when the ad is displayed.
             * @param adInfo - the metadata of the ad.
             */
            @Override
            public void onAdDisplayed(LevelPlayAdInfo adInfo) {

            }
            /**
             * Invoke when the ad info is changed.
             * @param adInfo - the meta data of the ad.
             */
            @Override
            public void onAdInfoChanged(LevelPlayAdInfo adInfo) {

            }
        });
        // Loading runs asynchronously; until it finishes isAdReady reports false and clicks take
        // the direct-navigation path.
        mInterstitialAd.loadAd();

    }

    private void init(View v) {

        ivSearch = v.findViewById(R.id.imageViewSearch);
        tvAutoComplete = v.findViewById(R.id.searchAutoComplete);
        tvMeaning = v.findViewById(R.id.textViewExSentence);
        tvSentence = v.findViewById(R.id.textViewSentence);
        btnPronunciation = v.findViewById(R.id.imageViewPronuntion);
        ivCopySentence = v.findViewById(R.id.imageViewCopySentence);
        ivShareSentence = v.findViewById(R.id.imageViewShareSentence);
        ivPronSentence = v.findViewById(R.id.imageViewSaySentence);
        ivPicture = v.findViewById(R.id.imageViewPicture);
        rlTitle = v.findViewById(R.id.relativeLayousentensTitle);
        rlSentence = v.findViewById(R.id.relativeLayousentensView);
        linearLayoutBody = v.findViewById(R.id.linearLayoutBody);
    }

    /**
     * Replaces the fragment in R.id.frame with a new ContentFragmentEn. Does nothing once this
     * fragment is detached, as when an ad closes after the activity was recreated.
     */
    public void goEnFragment(){
        if (getActivity() == null) {
            return;
        }
        ContentFragmentEn nextFrag = new ContentFragmentEn();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, nextFrag);
        // Allowing state loss lets this run from an ad callback that arrives after the activity
        // saved its state, where a plain commit would throw IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
