/*
 * Runs the dictionary's translate screen: the user types or dictates a word, sees suggestions from
 * the Realm-backed word tables, and opens its translations with favorite, speech, web and
 * grammar-details actions. Typing goes through the TextWatcher to getSuggestions, which fills the
 * search list asynchronously; picking a suggestion, the IME search key, voice input or an
 * ETranslationHandler event goes through getTranslation, which fills the result list, records
 * history and ends in updateFragmentState. That last method re-derives every button's state from
 * the input text, textLanguage and mRecentWord. The Realm wrappers are opened in onStart before
 * EventBus registration and closed in onStop. View state is written to TConfiguration preferences
 * in onSaveInstanceState and read back in onActivityCreated.
 */
package com.mitetia.qdic.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mitetia.qdic.App;
import com.mitetia.qdic.Helpers.Utils;
import com.mitetia.qdic.Helpers.WebUtils;
import com.mitetia.qdic.MainActivity;
import com.mitetia.qdic.R;
import com.mitetia.qdic.config.TConfiguration;
import com.mitetia.qdic.core.TLanguage;
import com.mitetia.qdic.core.TVoiceService;
import com.mitetia.qdic.core.database.TRealmFavorite;
import com.mitetia.qdic.core.database.TRealmHistory;
import com.mitetia.qdic.core.database.TRealmTranslate;
import com.mitetia.qdic.core.models.Favorite;
import com.mitetia.qdic.core.models.History;
import com.mitetia.qdic.core.models.Word;
import com.mitetia.qdic.events.EFavoriteAdded;
import com.mitetia.qdic.events.EFavoriteRemoved;
import com.mitetia.qdic.events.EFavoritesUpdated;
import com.mitetia.qdic.events.EHistoryAdd;
import com.mitetia.qdic.events.ETabSelected;
import com.mitetia.qdic.events.ETranslationFragmentCreated;
import com.mitetia.qdic.events.ETranslationHandler;
import com.mitetia.qdic.events.EVoiceServiceInitialized;
import com.mitetia.qdic.interfaces.IRecyclerViewEvent;
import com.mitetia.qdic.interfaces.ITaskCompleted;
import com.mitetia.qdic.views.SimpleRecyclerViewAdapter;
import com.mitetia.qdic.views.adapters.ExSimpleAdapter;
import com.mitetia.qdic.views.adapters.RvFavoriteItem;
import com.mitetia.qdic.views.adapters.RvTranslateItem;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TranslateFragment  extends Fragment {
    private static String TAG = "F_TRANSLATE";

    /**
     * Fields bound by ButterKnife in onCreateView and released by bkUnbinder in onDestroyView, so
     * they are only usable while a view exists; the retained fragment object outlives its views.
     */
    @BindView(R.id.fragment_translate_text)
    EditText tView;
    @BindView(R.id.fragment_translate_clear)
    ImageButton bClear;
    @BindView(R.id.fragment_translate_speech_to_text)
    ImageButton bSpeech;
    @BindView(R.id.fragment_translate_result_favorite)
    ImageButton bFavorite;
    @BindView(R.id.fragment_translate_result_speak)
    ImageButton bSpeak;
    @BindView(R.id.fragment_translate_result_web)
    ImageButton bWeb;
    @BindView(R.id.fragment_translate_result_details)
    ImageButton bDetails;
    /**
     * On phones only one of resultView and searchView is visible at a time, swapped by
     * switchViews; on tablets both stay shown and switchViews does nothing.
     */
    @BindView(R.id.fragment_translate_result)
    LinearLayout resultView;
    @BindView(R.id.fragment_translate_search)
    LinearLayout searchView;
    @BindView(R.id.fragment_translate_search_recyclerview)
    RecyclerView sRecyclerView;
    @BindView(R.id.fragment_translate_result_recyclerview)
    RecyclerView rRecyclerView;
    @BindView(R.id.fragment_translate_search_progress)
    ProgressBar mSearchProgress;
    /**
     * The details panel sits over the result list; showing it makes rRecyclerView INVISIBLE, and
     * hideWordDetails reverses that.
     */
    @BindView(R.id.fragment_translate_result_details_panel)
    NestedScrollView dPanel;
    @BindView(R.id.fragment_translate_details_recyclerview)
    RecyclerView dRecyclerView;
    @BindView(R.id.fragment_translate_result_details_contents)
    LinearLayout dPanelContents;

    LinearLayout rootView;
    /**
     * The three Realm wrappers are created in onStart and closed in onStop, so they are usable
     * only while the fragment is started.
     */
    private TRealmTranslate rTranslate;
    private TRealmFavorite rFavorites;
    private TRealmHistory rHistory;
    private Unbinder bkUnbinder;
    /**
     * The adapters are created once in initUi and then reused; with setRetainInstance they keep
     * their rows across view recreation, which is what lets a restore re-show lists without
     * querying again.
     */
    SimpleRecyclerViewAdapter searchAdapter;
    ExSimpleAdapter resultAdapter;
    ExSimpleAdapter detailsAdapter;
    /**
     * Favorite icons, loaded on the first updateFragmentState call and swapped by
     * updateFavoriteButtonState.
     */
    private Drawable bFavoriteFilled;
    private Drawable bFavoriteEmpty;
    /**
     * Whether the current lemma is a favorite. getTranslation sets it from rFavorites.exists, and
     * updateFavoriteButtonState stores it; onFavoriteClick reads it to choose between remove and
     * add.
     */
    private boolean mFavoriteState;
    /**
     * True while the details panel is shown; saved as the details-visible preference so a restore
     * reopens the panel.
     */
    private boolean mDetailsState;
    /**
     * Set just before a programmatic setText so the TextWatcher treats that one change as not
     * typed: it skips the suggestion query and resets the flag to false.
     */
    private boolean tvTextManualEdit;
    private boolean tvShowSuggestions;
    /**
     * False while a suggestion query is running; the delayed runnable in getSuggestions shows the
     * spinner only if this is still false when it fires.
     */
    private boolean mSearchDone;
    private final int TEXT_BUTTON_HEIGHT = 22;
    /**
     * May be null, and every use is guarded; speech buttons also depend on its availability
     * checks.
     */
    private TVoiceService mVoiceService;
    /**
     * This fragment, handed to startVoiceRecognition; onActivityResult below handles
     * TVoiceService.VOICE_RECOGNITION_REQUEST_CODE.
     */
    Fragment baseRef;

    //TTS
    int readTimes = 0, readCount = 0, readDelay = 500;
    /**
     * Timer that runs the delayed repeat reads; it is replaced on each dialog confirmation and
     * cancelled by the single-read actions.
     */
    Timer mReadTimer;

    /**
     * Word from the last rTranslate.getWord lookup. The details and favorite buttons are enabled
     * only while its text equals the normalized input.
     */
    private Word mRecentWord = null;
    /**
     * Text of the word whose rows are currently in detailsAdapter; updateWordDetails skips
     * rebuilding when it equals the current lemma.
     */
    private String mRecentText = null;

    /**
     * Language detected from the input on every text change. It chooses the speech buttons'
     * visibility and the layout direction of each list and the details panel.
     */
    private int textLanguage;
    /**
     * Read when the field is initialized, so App.getInstance() must already hold its configuration
     * when the fragment is constructed.
     */
    TConfiguration mAppConfig = App.getInstance().getConfig();

    /**
     * English is the starting language, so the first updateFragmentState can show the English-only
     * speech buttons before any text is typed.
     */
    public TranslateFragment() {
        this.textLanguage = TLanguage.ENGLISH;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the instance retained, onCreate runs once, while onCreateView and initUi run again
        // for each new view and rebind the existing adapters.
        setRetainInstance(true);
        baseRef = this;
        mVoiceService = App.getInstance().getVoiceService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself; the cast
        // requires the layout's root to be a LinearLayout.
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment_translate, container, false);
        // Binding has to precede initUi, which uses the bound views right away.
        bkUnbinder = ButterKnife.bind(this, rootView);

        initUi(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The Bundle only signals that this is a restore. The values themselves come from
        // TranslatePref, because onSaveInstanceState writes nothing into outState.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            String lemma = mAppConfig.getTranslatePref().getLemma();

            if (lemma.length() > 0) {
                // Marks the restored text as not typed, so no suggestion query starts; the
                // retained adapters already hold the rows.
                tvTextManualEdit = true;
                tView.setText(lemma);
                tView.setSelection(lemma.length());

                // Passing null to the list updaters only reapplies layout direction and the saved
                // scroll position. The adapters' rows are left as they are.
                if (!App.getInstance().isTabletView()) {
                    if (mAppConfig.getTranslatePref().isSearchVisible()) {
                        resultView.setVisibility(View.INVISIBLE);
                        searchView.setVisibility(View.VISIBLE);
                        updateSearchList(null);
                    }
                    else {
                        searchView.setVisibility(View.INVISIBLE);
                        resultView.setVisibility(View.VISIBLE);
                        updateResultList(null);
                    }
                }
                else {
                    updateSearchList(null);
                    updateResultList(null);
                }

                // Passing false skips the reveal animation and hides the result list at once.
                if (mAppConfig.getTranslatePref().isDetailsVisible()) {
                    showWordDetails(false);
                }
            }

            // This runs even when no lemma was saved; with empty input and keepLists false it
            // clears the search list, and on phones it falls back to the search panel.
            updateFragmentState(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // These locals shadow the view fields, which is why the checks below reach the views
        // through this.
        boolean searchView = false;
        boolean resultView = false;
        // The raw form keeps the user's letter case and is what onActivityCreated writes back into
        // the text view.
        String lemma = getCurrentLemma(true);

        if (this.searchView.getVisibility() == View.VISIBLE) searchView = true;
        if (this.resultView.getVisibility() == View.VISIBLE) resultView = true;

        // Search list position
        int sPosition = 0, sOffset = 0;
        // The first attached child is the topmost visible row. Its adapter position and top offset
        // (zero or negative when partly scrolled off) are what scrollToPositionWithOffset needs to
        // restore the same spot.
        View sChild = sRecyclerView.getChildAt(0);

        if (sChild != null) {
            sPosition = sRecyclerView.getChildLayoutPosition(sChild);
            sOffset = sChild.getTop();
        }

        // Result list position, falls back to the search list position
        int rPosition = sPosition, rOffset = sOffset;
        View rChild = rRecyclerView.getChildAt(0);

        if (rChild != null) {
            rPosition = rRecyclerView.getChildLayoutPosition(rChild);
            rOffset = rChild.getTop();
        }

        // Details word list position
        int dOffset = 0;
        // Only the top offset of the details list is kept.
        View dChild = dRecyclerView.getChildAt(0);

        if (dChild != null) {
            dRecyclerView.getChildLayoutPosition(dChild);
            dOffset = dChild.getTop();
        }

        // Everything is stored in TranslatePref; the recent lemma is written only when a word has
        // been looked up, so otherwise the earlier value stays.
        mAppConfig.getTranslatePref().setLemma(lemma);
        if (mRecentWord != null) mAppConfig.getTranslatePref().setRecentLemma(mRecentWord.getText());
        mAppConfig.getTranslatePref().setSearchVisible(searchView);
        mAppConfig.getTranslatePref().setSearchPosition(sPosition);
        mAppConfig.getTranslatePref().setSearchOffset(sOffset);
        mAppConfig.getTranslatePref().setResultVisible(resultView);
        mAppConfig.getTranslatePref().setResultPosition(rPosition);
        mAppConfig.getTranslatePref().setResultOffset(rOffset);
        mAppConfig.getTranslatePref().setDetailsVisible(mDetailsState);
        mAppConfig.getTranslatePref().setDetailsOffset(dOffset);
    }

    /**
     * Normalized lookup form: lower case and trimmed, so "  Hello " gives "hello". Returns "" when
     * the view is not bound, since ButterKnife's unbind nulls the field.
     */
    private String getCurrentLemma() {
        if (tView == null || tView.getText() == null) {
            return "";
        }

        return tView.getText().toString().toLowerCase().trim();
    }

    /**
     * With raw true the case is kept, so "  Hello " gives "Hello"; with raw false it delegates to
     * the normalized form. Unlike that form, it does not check tView for null.
     */
    private String getCurrentLemma(boolean raw) {
        if (tView.getText() == null) {
            return "";
        }
        else if (raw == false) {
            return getCurrentLemma();
        }

        return tView.getText().toString().trim();
    }

    /**
     * Whitespace-only input counts as empty, because getCurrentLemma trims; that method never
     * returns null, so only the length test decides.
     */
    private boolean inputHasText() {
        String text = getCurrentLemma();

        if (text == null || text.length() <= 0) return false;

        return true;
    }

    /**
     * Runs on every onCreateView. Adapters are created only when absent, but each new RecyclerView
     * gets its own LinearLayoutManager, since a layout manager can serve only one RecyclerView.
     */
    private void initUi(View rootView) {

        float userFontSize = Utils.getFontSize(App.getInstance().getConfig().getMainPref().getFontSize());

        // Search list
        if (searchAdapter == null) {
            searchAdapter = new SimpleRecyclerViewAdapter(getActivity());
            searchAdapter.setFontSize(userFontSize);
        }

        // Details list
        if (detailsAdapter == null) {
            detailsAdapter = new ExSimpleAdapter(null);
            detailsAdapter.setFontSize(userFontSize);
        }

        // Result list
        if (resultAdapter == null) {
            resultAdapter = new ExSimpleAdapter(null);
            resultAdapter.setFontSize(userFontSize);
        }

        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(App.getContext());
        sRecyclerView.setLayoutManager(linearLayoutManager);
        sRecyclerView.setAdapter(searchAdapter);

        // Result list
        linearLayoutManager =  new LinearLayoutManager(App.getContext());
        rRecyclerView.setLayoutManager(linearLayoutManager);
        rRecyclerView.setAdapter(resultAdapter);

        // Details list
        linearLayoutManager =  new LinearLayoutManager(App.getContext());
        dRecyclerView.setLayoutManager(linearLayoutManager);
        dRecyclerView.setAdapter(detailsAdapter);

        // Turns off the EditText's own state restore; a framework-restored text would reach the
        // TextWatcher without tvTextManualEdit and start a query, so the text is restored in
        // onActivityCreated instead.
        tView.setSaveEnabled(false);

        // --------------------- Fragment update
        updateFragmentState(true);

        // --------------------- events
        // Word translation
        tView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // The IME search key translates the current input (a null text means use the
                // field) without adding it to history. Returning true stops the default editor
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getTranslation(null, false);
                    Utils.hideSoftKeyBoard(getActivity());
                    handled = true;
                }

                return handled;
            }
        });

        tView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });

        tView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Language is detected on every change, typed or not. Only non-empty typed text
                // starts a query. An empty field, or a change made by code, consumes the flag,
                // marks the search done and hides the spinner. For example, setText("house") with
                // the flag set takes the else branch and sends no query.
                String text = null;

                if (s != null) text = s.toString().trim();

                if (text != null) textLanguage = TLanguage.getLanguage(text);

                if (text != null && text.length() != 0 && !tvTextManualEdit) {
                    getSuggestions(text);
                    updateFragmentState(false);
                }
                else {
                    tvTextManualEdit = false;
                    mSearchDone = true;
                    mSearchProgress.setVisibility(View.GONE);
                    updateFragmentState(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Events
        searchAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The lemma is read before the interstitial, and the translation, with a history
                // entry, runs in showInterstitial's callback, which ignores its exception
                // argument.
                final String lemma = searchAdapter.get(position).getText();

                // Change list's indicator on large screen
                if (App.getInstance().isTabletView()) {
                    // Only tablets mark the chosen row, since only there the search list stays
                    // visible beside the results.
                    searchAdapter.setSelectIndex(position);
                }

                ((MainActivity)getActivity()).showInterstitial(new ITaskCompleted() {
                    @Override
                    public void onCompleted(Exception e, Object sender) {
                        getTranslation(lemma, true);
                    }
                });
            }
        });
        // The result adapter's actions are registered under string keys. "click" opens the options
        // dialog including the add-to-favorites entry.
        resultAdapter.addEvent("click", new IRecyclerViewEvent() {
            @Override
            public void onClick(View view, int position, Object data) {
                RvTranslateItem rvTranslateItem = (RvTranslateItem) resultAdapter.getItem(position);
                String text = rvTranslateItem.getText();

                showLemmaOptionsDlg(text, true);
            }
        });
        // Sets the configuration's internal-copy flag before placing the trimmed translation on
        // the clipboard.
        resultAdapter.addEvent("copy", new IRecyclerViewEvent() {
            @Override
            public void onClick(View view, int position, Object data) {
                RvTranslateItem rvTranslateItem = (RvTranslateItem) resultAdapter.getItem(position);
                String text = rvTranslateItem.getText().trim();

                App.getInstance().getConfig().setInternalCopy(true);
                Utils.copyToClipboard(getActivity(), text, Utils.getString(getActivity(), R.string.app_copy_done));
            }
        });
        resultAdapter.addEvent("tts", new IRecyclerViewEvent() {
            @Override
            public void onClick(View view, int position, Object data) {
                RvTranslateItem rvTranslateItem = (RvTranslateItem) resultAdapter.getItem(position);
                String text = rvTranslateItem.getText().trim();

                // A single read cancels any pending repeat from the read-times dialog, and drops
                // its callback, so repeats do not follow it.
                if (mReadTimer != null) {
                    mReadTimer.cancel();
                }

                if (mVoiceService != null) {
                    mVoiceService.speakText(text, null);
                }
            }
        });

        // A long press on a row's speak control opens the read-times dialog for that translation
        // instead of reading it once.
        resultAdapter.addEvent("tts_long", new IRecyclerViewEvent() {
            @Override
            public void onClick(View view, int position, Object data) {
                // Log, Analytics
                App.getInstance().getAnalytics().log("t_read_multiple");

                RvTranslateItem rvTranslateItem = (RvTranslateItem) resultAdapter.getItem(position);
                String text = rvTranslateItem.getText().trim();

                showReadOptionsDialog(text);
            }
        });
        // Returning true consumes the long press, so the button's normal click (a single read)
        // does not also fire.
        bSpeak.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Log, Analytics
                App.getInstance().getAnalytics().log("t_read_multiple");

                String text = tView.getText().toString().trim();

                showReadOptionsDialog(text);
                return true;
            }
        });
    }

    // Dialog: read the text multiple times
    private void showReadOptionsDialog(final String text) {
        if (text == null || text.length() == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // 1. Set title
        builder.setTitle(Utils.getString(getActivity(), R.string.translate_read_dialog_title));

        // 2. Setup the view part
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_read_times, null);
        final TextView sProgress = view.findViewById(R.id.dialog_read_progress);
        final SeekBar sBar = view.findViewById(R.id.dialog_read_seek_bar);

        // 3. setup seek-bar events
        sBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar is floored at one read. Calling setProgress(1) inside the listener
                // re-enters it with progress 1, which is then shown.
                if (progress < 1) {
                    progress = 1;
                    seekBar.setProgress(progress);
                }

                sProgress.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 3. Set dialog content view
        builder.setView(view)

                // Add action buttons
                .setCancelable(true)
                .setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setPositiveButton(R.string.app_msg_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // readCount starts at 1 because the read started just below counts as the
                        // first.
                        readCount = 1;
                        readTimes = sBar.getProgress();
                        // A new Timer for each confirmation, in place of the previous one; the
                        // single-read actions cancel it to drop a pending repeat.
                        if (mReadTimer != null) mReadTimer.cancel();
                        mReadTimer = new Timer();

                        if (mVoiceService == null) {
                            return;
                        }

                        // When the first read completes, one TimerTask is scheduled readDelay ms
                        // later on the Timer's background thread and reads again only while
                        // readCount < readTimes. With readTimes 1 the task sees 1 < 1 and stops;
                        // with 3 it reads once more and readCount becomes 2.
                        mVoiceService.speakText(text, new ITaskCompleted() {
                            @Override
                            public void onCompleted(Exception e, Object sender) {
                                mReadTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (readCount < readTimes) {
                                            readCount++;
                                            mVoiceService.speakText(text);
                                        }
                                    }
                                }, readDelay);
                            }
                        });

                        dialog.dismiss();
                    }
                });
        // 4. Create dialog and show
        builder.create();

        builder.show();
    }

    /**
     * Recomputes every button from the input text, textLanguage, mRecentWord and voice-service
     * availability. keepLists false lets it clear lists that no longer match the input; true keeps
     * them.
     */
    private void updateFragmentState(boolean keepLists) {
        boolean inputHasText = inputHasText();

        // Needs an attached fragment, since getContext supplies the drawables' resources.
        if (bFavoriteEmpty == null) {
            bFavoriteEmpty = ContextCompat.getDrawable(getContext(), R.drawable.ic_favorite_border);
            bFavoriteFilled = ContextCompat.getDrawable(getContext(), R.drawable.ic_favorite_solid);
        }

        // Voice services
        if (textLanguage == TLanguage.ENGLISH) {
            if (mVoiceService != null && mVoiceService.isTextToSpeechAvailable()) {
                if (mVoiceService.isTTSLanguageSupported(TLanguage.ENGLISH)) {
                    bSpeak.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            bSpeak.setVisibility(View.GONE);
        }

        // Text view button
        if (inputHasText) bClear.setVisibility(View.VISIBLE);
        else {
            bClear.setVisibility(View.GONE);
        }

        // Speech to text
        if (mVoiceService != null && mVoiceService.isSpeechToTextAvailable() && !inputHasText) {
            if (textLanguage == TLanguage.ENGLISH) bSpeech.setVisibility(View.VISIBLE);
            else {
                bSpeech.setVisibility(View.GONE);
            }
        }

        // Clear lists when there is no input
        if (!inputHasText) {
            if (!keepLists) clearSearchList();
            if (App.getInstance().isTabletView() && !keepLists) { clearResultList(); }
            else {
                switchViews(resultView, searchView, 1, false);
            }
        }

        // On tablets the result panel is always visible, so its direction follows each language
        // change.
        if (App.getInstance().isTabletView()) {
            updateResultDirection(resultView);
        }

        // Details visibility
        if (inputHasText && mRecentWord != null && mRecentWord.getText().equals(getCurrentLemma())) {
            setViewVisibility(bDetails, mRecentWord != null && mRecentWord.hasDetails());
        }
        else {
            setViewVisibility(bDetails, false);
            hideWordDetails();

            if (!keepLists) resultAdapter.clear();
        }

        // Favorite visibility
        updateFavoriteButtonState(mFavoriteState);

       // Web and Speak
        setViewState(bWeb, inputHasText);
        setViewState(bSpeak, inputHasText);
    }

    /**
     * Called by EventBus when the voice service finishes starting, so the speech buttons can
     * appear once their availability checks pass.
     */
    @Subscribe
    public void onVoiceInitialize(EVoiceServiceInitialized event) {
        updateFragmentState(false);
    }

    @OnClick(R.id.fragment_translate_clear)
    public void onTextViewClearClick(View view) {
        // Clearing the text fires the TextWatcher's empty branch, which clears the search list
        // through updateFragmentState; the result list is cleared explicitly here.
        tView.setText("");
        clearResultList();
    }

    @OnClick(R.id.fragment_translate_speech_to_text)
    public void onSpeechClick(View view) {
        if (mVoiceService == null) {
            return;
        }

        mVoiceService.startVoiceRecognition(baseRef);
    }

    @OnClick(R.id.fragment_translate_result_speak)
    public void onSpeakClick(View view) {
        if (mVoiceService == null) {
            return;
        }

        // Logger, and, Analytics
        App.getInstance().getAnalytics().log("t_read");

        String text = tView.getText().toString().trim();

        // Cancels any pending repeat from the read-times dialog before a single read of the input.
        if (mReadTimer != null) { mReadTimer.cancel(); }
        mVoiceService.speakText(text, null);
    }

    @OnClick(R.id.fragment_translate_result_web)
    public void onWebClick(View view) {

        // Logger and Analytics
        App.getInstance().getAnalytics().log("t_web");

        // The normalized lemma is captured before the interstitial; passing false gives the
        // three-entry dialog without the favorites option.
        final String lemma = getCurrentLemma();

        ((MainActivity)getActivity())
                .showInterstitial(new ITaskCompleted() {
            @Override
            public void onCompleted(Exception e, Object sender) {
                showLemmaOptionsDlg(lemma, false);
            }
        });
    }

    @OnClick(R.id.fragment_translate_result_favorite)
    public void onFavoriteClick(View view) {
        if (getCurrentLemma().length() == 0) {
            return;
        }

        // Logger and Analytics
        App.getInstance().getAnalytics().log("t_favorite_add");

        // The toggle relies on mFavoriteState matching the store. Removal posts the Favorite
        // returned by remove; adding writes synchronously, then takes the newest record from
        // getLast to post and confirms with a toast.
        if (mFavoriteState) {
            // Remove from favorites
            Favorite fav = rFavorites.remove(getCurrentLemma());
            updateFavoriteButtonState(false);

            EventBus.getDefault().post(new EFavoriteRemoved(fav));
        }
        else {
            rFavorites.addSync(getCurrentLemma());
            Favorite favorite = rFavorites.getLast();

            updateFavoriteButtonState(true);
            EventBus.getDefault().post(new EFavoriteAdded(favorite));

            Toast.makeText(getActivity(), Utils.getString(getActivity(), R.string.translate_added_to_favorites), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.fragment_translate_result_details)
    public void onDetailsClick(View view) {

        // Logger and Analytics
        App.getInstance().getAnalytics().log("t_details");

        ((MainActivity)getActivity())
                .showInterstitial(new ITaskCompleted() {
            @Override
            public void onCompleted(Exception e, Object sender) {
                // The same button toggles the panel. Opening it hides the soft keyboard first and
                // plays the reveal animation.
                if (mDetailsState) {hideWordDetails();}
                else {
                    // hide virtual keyboard
                    Utils.hideSoftKeyBoard(getActivity());

                    showWordDetails(true);
                }
            }
        });

    }

    @OnClick(R.id.fragment_translate_result_details_close)
    public void onDetailsCloseClick(View view) {
        hideWordDetails();
    }

    /**
     * The panel is filled before it is shown, so its rows are current as it appears.
     */
    private void showWordDetails(boolean showAnimation) {
        mDetailsState = true;

        updateWordDetails();
        dPanel.setVisibility(View.VISIBLE);

        if (showAnimation == false) {
            rRecyclerView.setVisibility(View.INVISIBLE);
            return;
        }

        // Reveal the details panel and hide the result list
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // The reveal grows from the panel's top center. The final radius reaches the farthest
            // bottom corner: for 1080×1920, cx is 540 and the radius is hypot(540, 1920), about
            // 1994.5.
            int cx = dPanel.getWidth() / 2;
            int cy = 0;
            float finalRadius = (float) Math.hypot(
                    Math.max(cx, dPanel.getWidth() - cx),
                    Math.max(cy, dPanel.getHeight() - cy));

            // create the animator for this view (the start radius is zero)
            Animator anim = ViewAnimationUtils.createCircularReveal(dPanel, cx, cy, 0, finalRadius);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(800);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The result list is hidden only after the reveal ends, so it stays visible
                    // behind the growing panel.
                    rRecyclerView.setVisibility(View.INVISIBLE);
                }
            });

            // Start the animation
            anim.start();
        }
        else {
            // Circular reveal needs API 21 (Lollipop), so older versions hide the list without
            // animation.
            rRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores the result list and records the panel as closed; the details rows are kept for
     * reuse.
     */
    private void hideWordDetails() {
        rRecyclerView.setVisibility(View.VISIBLE);
        dPanel.setVisibility(View.INVISIBLE);
        mDetailsState = false;
    }

    private void updateWordDetails() {
        // Rebuilds only when a word exists and the cached mRecentText differs from the current
        // lemma, so reopening the panel for the same word reuses its rows.
        if (mRecentWord == null || (mRecentText != null && mRecentText.equals(getCurrentLemma()))) {
            return;
        }

        detailsAdapter.clear();
        mRecentText = mRecentWord.getText();

        // keeps track of the index
        int listIndex = 0;
        StringBuilder stringBuilder = null;

        // Detail for noun
        if (mRecentWord.getNounType() > 0) {
            stringBuilder = new StringBuilder();

            String word = mRecentWord.getNounWord().getCapText();

            switch (mRecentWord.getNounType()) {
                case 1:
                    stringBuilder.append(getString(R.string.nlp_plural) + ": " + word);
                    break;
                case 2:
                    stringBuilder.append(getString(R.string.nlp_plural) + ": " + word);
                    break;
            }

            RvFavoriteItem rvFavoriteItem = new RvFavoriteItem(0, getString(R.string.nlp_noun), stringBuilder.toString(), true);
            detailsAdapter.addItem(rvFavoriteItem);
            listIndex++;
        }

        // Detail for verb
        if (mRecentWord.getType() > 0) {
            stringBuilder = new StringBuilder();
            Word infinitive = rTranslate.getWordInfinitive(mRecentWord);

            String separator = " ";

            // With an Arabic UI language the label moves to its own line, for example "went" +
            // "\n" + label + " " + the infinitive's text.
            if (App.getInstance().getConfig().getMainPref().getLanguage() == TLanguage.ARABIC) {
                separator = "\n";
            }

            switch (mRecentWord.getType()) {
                case 1:
                    // Just infinitive
                    stringBuilder.append(getString(R.string.nlp_is_infinitive) + ": " + mRecentWord.getCapText());
                    stringBuilder.append("\n");

                    if (mRecentWord.getSimplePast() != null) {
                        stringBuilder.append(getString(R.string.nlp_simple_past) + ": " + mRecentWord.getSimplePast().getCapText());
                        stringBuilder.append("\n");
                    }

                    if (mRecentWord.getPastParticiple() != null) {
                        stringBuilder.append(getString(R.string.nlp_past_participle) + ": " + mRecentWord.getPastParticiple().getCapText());
                        stringBuilder.append("\n");
                    }

                    if (mRecentWord.getPresentParticiple() != null) {
                        stringBuilder.append(getString(R.string.nlp_present_participle) + ": " + mRecentWord.getPresentParticiple().getCapText());
                    }
                    break;
                case 4:
                    // Present participle of...
                    if (infinitive != null) {
                        stringBuilder.append(mRecentWord.getText() + separator
                                + getString(R.string.nlp_present_participle_of) + " " + infinitive.getCapText());
                    }
                    break;
                case 2:
                    // Simple past of...
                    if (infinitive != null) {
                        stringBuilder.append(mRecentWord.getText() + separator +
                                getString(R.string.nlp_simple_past_of) + " " + infinitive.getCapText());
                    }
                    break;
                case 3:
                    // Past participle of
                    if (infinitive != null) {
                        stringBuilder.append(mRecentWord.getText() + separator
                                + getString(R.string.nlp_past_participle_of) + " " + infinitive.getCapText());
                    }
                    break;
            }

            // The verb row is added only if something was written; types 2 to 4 with no infinitive
            // found, or other types, leave the builder empty.
            if (stringBuilder.length() >= 1) {
                RvFavoriteItem rvFavoriteItem = new RvFavoriteItem(listIndex, getString(R.string.nlp_verb), stringBuilder.toString(), true);
                detailsAdapter.addItem(rvFavoriteItem);

                listIndex++;
            }
        }

        // Antonyms are joined one per line with no trailing newline, so three antonyms give
        // "A\nB\nC", each taken from getCapText.
        if (mRecentWord.getAntonyms() != null && mRecentWord.getAntonyms().size() > 0) {
            int index = 0;
            stringBuilder = new StringBuilder();

            while (index < mRecentWord.getAntonyms().size()) {
                stringBuilder.append(mRecentWord.getAntonyms().get(index).getCapText());

                if (index != mRecentWord.getAntonyms().size() - 1) stringBuilder.append("\n");

                index++;
            }

            RvFavoriteItem rvFavoriteItem = new RvFavoriteItem(listIndex, getString(R.string.nlp_antonyms), stringBuilder.toString(), true);
            detailsAdapter.addItem(rvFavoriteItem);
        }

        updateDetailsDirection();
    }

    /**
     * Disabled views stay visible at 40% opacity; enabled ones return to full opacity.
     */
    private void setViewState(View view, boolean enabled) {
        if (enabled) view.setAlpha(1f);
        else {
            view.setAlpha(0.4f);
        }

        view.setEnabled(enabled);
    }

    /**
     * false uses INVISIBLE rather than GONE, so the view keeps its place in the layout.
     */
    private void setViewVisibility(View view, boolean visibility) {
        if (visibility == true) {
            view.setVisibility(View.VISIBLE);
        }
        else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The button is enabled only when the shown translation belongs to the current input; the icon
     * follows favoriteState, which is then stored.
     */
    private void updateFavoriteButtonState(boolean favoriteState) {
        boolean inputHasText = inputHasText();

        setViewState(bFavorite, inputHasText && mRecentWord != null && mRecentWord.getText().equals(getCurrentLemma()));

        if (favoriteState) {
            this.bFavorite.setImageDrawable(bFavoriteFilled);
        }
        else {this.bFavorite.setImageDrawable(bFavoriteEmpty); }

        mFavoriteState = favoriteState;
    }

    /**
     * items holds the action keys and values the labels at the same indices. With inResult,
     * "favorites" takes index 0 and web, wiktionary and wikipedia follow at 1 to 3; otherwise they
     * take 0 to 2. The tapped index is mapped back through items.
     */
    private void showLemmaOptionsDlg(final String lemma, boolean inResult) {
        final String[] items;
        CharSequence []values;
        int position = 0;

        if (inResult) {
            items = new String[4];
            values = new CharSequence[4];

            // For result view results
            items[position] = "favorites";
            values[position] = Utils.getString(getActivity(), R.string.translate_add_to_favorites);

            position++;
        }
        else {
            items = new String[3];
            values = new CharSequence[3];
        }

        items[position] = "web";
        values[position] = Utils.getString(getActivity(), R.string.translate_searchweb);

        position++;

        items[position] = "wikitionary";
        values[position] = Utils.getString(getActivity(), R.string.translate_search_wikitionary);

        position++;

        items[position] = "wikipedia";
        values[position] = Utils.getString(getActivity(), R.string.translate_search_wikipedia);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (inResult) {
            builder.setTitle(Utils.getString(getActivity(), R.string.translate_options));
        }
        else {builder.setTitle(Utils.getString(getActivity(), R.string.translate_word_options)); }

        builder.setItems(values, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (items[which]) {
                    case "favorites":
                        // Asynchronous add. An error ends the callback silently; otherwise the
                        // Favorite in sender, if present, is posted, and the toast shows either
                        // way. mFavoriteState is not changed here.
                        rFavorites.add(lemma, new ITaskCompleted() {
                            @Override
                            public void onCompleted(Exception e, Object sender) {
                                if (e != null) return;

                                if (sender != null) {
                                    Favorite favorite = (Favorite)sender;

                                    EventBus.getDefault().post(new EFavoriteAdded(favorite));
                                }

                                Toast.makeText(getActivity(), Utils.getString(getActivity(), R.string.translate_added_to_favorites), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                        break;
                    case "wikipedia":
                        WebUtils.findOnWikipedia(getActivity(), lemma);
                        break;
                    case "wikitionary":
                        WebUtils.findOnWiktionary(getActivity(), lemma);
                        break;
                    case "web":
                        WebUtils.findOnWeb(getActivity(), lemma);
                        break;
                }

                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Show translation task
     * @param text overwrite 'getCurrentLemma'
     */
    private void getTranslation(final String text, boolean addToHistory) {
        String lemma = getCurrentLemma();

        // Update result
        if (tView != null && text != null && !lemma.equals(text)) {
            tvTextManualEdit = true;
            tView.setText(text);
            tView.setSelection(text.length());
        }

        // A null text means use the normalized input, so " Run " gives "run"; a non-null text is
        // used exactly as given.
        lemma = (text == null && lemma != null) ? lemma : text;
        if (lemma == null || lemma.length() == 0) { return; }
        final String finalLemma = lemma;

        // mRecentWord is replaced before the not-found check, so an unknown word returns early
        // with the old results and buttons still on screen.
        mRecentWord = rTranslate.getWord(lemma);
        List<Word> transList = rTranslate.getTranslation(mRecentWord);

        // Word not found
        if (transList == null || transList.size() == 0) {
            return;
        }

        // Fill list with data
        updateResultList(transList);

        // Check for favorites
        mFavoriteState = rFavorites.exists(lemma);

        // Insert into, and, Update History list
        if (addToHistory) {
            if (transList.size() > 0) {
                // The history write is asynchronous; EHistoryAdd is posted only when the callback
                // delivers a History.
                rHistory.add(finalLemma, new ITaskCompleted() {
                    @Override
                    public void onCompleted(Exception e, Object sender) {
                        if (sender instanceof History) {
                            History history = (History) sender;
                            EventBus.getDefault().post(new EHistoryAdd(history));
                        }
                    }
                });
            }
        }

        // Toggle lists
        if (!App.getInstance().isTabletView() && resultView.getVisibility() != View.VISIBLE) {
            switchViews(searchView, resultView, 0, true);
        }

        // The new results survive this refresh only when mRecentWord's text equals the normalized
        // input; otherwise the keepLists=false branch clears them.
        updateFragmentState(false);
    }

    /**
     * Get word suggestions
     */
    private void getSuggestions(String text) {
        if (text == null) { return; }
        text = text.trim();

        try {
            // new Handler() uses the calling thread's Looper and throws on a thread without one;
            // the catch then simply keeps the spinner hidden.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!mSearchDone && mSearchProgress != null) {
                        mSearchProgress.setVisibility(View.VISIBLE);
                    }
                }
            }, 700);
        }
        catch (Exception e) {
            if (mSearchProgress != null) {
                mSearchProgress.setVisibility(View.GONE);
            }
        }

        // Cleared after posting the runnable; that runs at least 700 ms later, so it sees this
        // value or the callback's.
        mSearchDone = false;
        rTranslate.getSuggestionsAsync(text, new TRealmTranslate.ISearchCompleted() {
            @Override
            public void onCompleted(List<Word> list) {
                // A result arriving after the input was emptied is dropped. Tablets clear the
                // results and details when no suggestion matches, while phones slide back to the
                // search panel without animation. Both finish by marking the search done and
                // hiding the spinner.
                if (getCurrentLemma().length() == 0) { return; }

                updateSearchList(list);

                if (App.getInstance().isTabletView()) {
                    if (list == null || list.size() == 0) {
                        resultAdapter.clear();
                        hideWordDetails();
                    }
                }
                else {
                    if (searchView.getVisibility() != View.VISIBLE) {
                        switchViews(resultView, searchView, 1, false);
                    }
                }

                mSearchDone = true;
                mSearchProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fill search list
     */
    private void updateSearchList(List<Word> list) {
        // A null list means restore: reapply direction and scroll to the saved position and
        // offset, leaving the rows unchanged. A non-null list replaces all rows with the words'
        // text in order.
        if (list == null) {
            if (searchAdapter != null) {
                updateSearchDirection(searchView);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) sRecyclerView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(mAppConfig.getTranslatePref().getSearchPosition(),
                        mAppConfig.getTranslatePref().getSearchOffset());
            }

            return;
        }

        searchAdapter.clear();
        updateSearchDirection(searchView);

        for (int i = 0; i < list.size(); i++) {
            searchAdapter.add(i, list.get(i).getText());
        }
    }

    /**
     * Update search fragment direction
     */
    private void updateSearchDirection(final LinearLayout layout) {
        // English input lays out left-to-right; any other detected language right-to-left.
        if (textLanguage == TLanguage.ENGLISH) {
            layout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        else {
            layout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    private void clearSearchList() {
        // Notifies explicitly so the emptied list is redrawn.
        searchAdapter.clear();
        searchAdapter.notifyDataSetChanged();
    }

    private void updateResultList(List<Word> list) {
        // A null list restores direction and the saved scroll position. An empty list returns
        // before clearing, so earlier results stay.
        if (list == null) {
            if (resultAdapter != null) {
                updateResultDirection(resultView);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rRecyclerView.getLayoutManager();

                linearLayoutManager.scrollToPositionWithOffset(mAppConfig.getTranslatePref().getResultPosition(),
                        mAppConfig.getTranslatePref().getResultOffset());
            }

            return;
        }

        if (list.size() == 0) return;
        resultAdapter.clear();
        updateResultDirection(resultView);
        boolean rtl;

        for (int i = 0; i < list.size(); i++) {
            // Each row is flagged right-to-left when the input was detected as Arabic.
            rtl = textLanguage == TLanguage.ARABIC;
            RvTranslateItem item = new RvTranslateItem(list.get(i).getCapText(), rtl);

            resultAdapter.addItem(item);
        }
    }

    private void updateResultDirection(final LinearLayout layout) {
        // Uses the opposite mapping from updateSearchDirection: Arabic input gives a left-to-right
        // result panel, any other input right-to-left.
        if (textLanguage == TLanguage.ARABIC) {
            layout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        else {
            layout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    private void clearResultList() {
        resultAdapter.clear();
        resultAdapter.notifyDataSetChanged();
    }

    private void updateDetailsDirection() {
        // Same mapping as the search list: English left-to-right, other languages right-to-left.
        if (textLanguage == TLanguage.ENGLISH) {
            dPanelContents.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        else {
            dPanelContents.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only this screen's recognition request when it succeeds, taking the first
        // recognized phrase, trimmed. At most one suggestion translates directly with history;
        // even zero tries, and getTranslation returns early if nothing is found. For example,
        // "apple" with suggestions [apple] is translated, while "app" with several matches fills
        // the list instead.
        if (requestCode == TVoiceService.VOICE_RECOGNITION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            final ArrayList<String> voiceResults = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);

            if (!voiceResults.isEmpty()) {
                String query = voiceResults.get(0).trim();
                List<Word> words = rTranslate.getSuggestions(query);

                if (words.size() <=1) {
                    // If suggestions (1) |OR| result as single word!
                    getTranslation(query, true);
                }
                else {
                    // Several matches: the phrase is set as not typed and the suggestions are
                    // fetched explicitly, since the watcher will skip them.
                    tvTextManualEdit = true;
                    tView.setText(query);
                    tView.setSelection(query.length());

                    getSuggestions(query);
                    updateFragmentState(false);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onTabSelected(ETabSelected event) {
        // Tab index 0 is this screen; selecting it puts focus back on the input.
        if (event.getIndex() == 0) {
            Utils.requestTextFocus(getActivity(), tView);
        }
    }

    /**
     * Sticky, so a word posted while this tab was stopped (from the OCR screens) is shown when it
     * starts again; the event is then removed so it is shown once.
     */
    @Subscribe(sticky = true)
    public void onHandleTranslation(ETranslationHandler event) {
        // Removing the sticky event first means it is handled once. Null words are ignored, and
        // tablets also load suggestions because the search list is visible there.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getWord() == null) { return; }

        getTranslation(event.getWord(), event.isAddToHistory());

        if (App.getInstance().isTabletView()) {
            getSuggestions(event.getWord());
        }
    }

    @Subscribe
    public void onFavoritesUpdated(EFavoritesUpdated event) {
        // Re-reads favorite status from the store for the current lemma when the favorites change
        // elsewhere.
        updateFavoriteButtonState(rFavorites.exists(getCurrentLemma()));
    }

    /**
     * No-op on tablets. The incoming view is made visible first so both show while sliding.
     * Without animation the outgoing view is hidden at once; otherwise it is hidden when its
     * slide-out ends. Direction 0 uses the left-sliding animations, anything else the
     * right-sliding ones.
     */
    private void switchViews(View hideView, View showView, int direction, boolean hasAnimation) {
        Animation slideOut;
        Animation slideIn;

        if (App.getInstance().isTabletView()) {
            return;
        }

        // Show views
        showView.setVisibility(View.VISIBLE);

        if (!hasAnimation) {
            hideView.setVisibility(View.GONE);
            return;
        }

        if (direction == 0) {
            // Left
            slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in);
            slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_out);
        }
        else {
            slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in);
            slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_out);
        }

        // Start Animations
        hideView.startAnimation(slideOut);
        showView.startAnimation(slideIn);

        // Hide the outgoing view
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Realm
        rTranslate = new TRealmTranslate(Realm.getDefaultInstance());
        rFavorites = new TRealmFavorite(Realm.getDefaultInstance());
        rHistory = new TRealmHistory(Realm.getDefaultInstance());

        // EventBus, after the tables, since a sticky word is handled during register
        EventBus.getDefault().register(this);

        // User font size
        float userFontSize = Utils.getFontSize(App.getInstance().getConfig().getMainPref().getFontSize());
        // The font size is reapplied on every start, so a change made in settings shows when the
        // screen returns.
        tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, userFontSize);
        searchAdapter.setFontSize(userFontSize);
        detailsAdapter.setFontSize(userFontSize);

        //Headers
        resultAdapter.setDisplayHeadersAtStartUp(true);
        resultAdapter.setStickyHeaders(true);
        resultAdapter.setStickyHeaderElevation(1);
        resultAdapter.setFontSize(userFontSize);
    }

    @Override
    public void onStop() {
        super.onStop();

        // EventBus
        EventBus.getDefault().unregister(this);

        // Realm
        rTranslate.close();
        rFavorites.close();
        rHistory.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, not only after creation.
        EventBus.getDefault().post(new ETranslationFragmentCreated());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields are null until the next onCreateView, which is
        // why getCurrentLemma() checks tView.
        bkUnbinder.unbind();
    }
}
