/*
 * Binds the views of a TranslateFragment layout to the fragment's fields and sends clicks on seven
 * buttons to the fragment's handler methods. The constructor looks up each view in the given
 * source view by id and stores it on the target. It keeps the clickable views in its own fields
 * and attaches a listener to each. unbind reverses all of this: it clears the target's fields,
 * detaches every click listener and drops its own references. It may be called only once per
 * binding.
 */
package com.mitetia.qdic.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitetia.qdic.R;

public class TranslateFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it also records whether unbind has already run.
   */
  private TranslateFragment target;

  /**
   * The clickable views are kept here so unbind can remove their listeners. detailsCloseView has
   * no matching field on the target.
   */
  private View favoriteView;
  private View webView;
  private View speakView;
  private View detailsView;
  private View speechView;
  private View clearView;
  private View detailsCloseView;

  public TranslateFragment_ViewBinding(final TranslateFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class. The quoted text names the field in that error.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.fragment_translate_search, "field 'searchView'", LinearLayout.class);
    target.resultView = Utils.findRequiredViewAsType(source, R.id.fragment_translate_result, "field 'resultView'", LinearLayout.class);
    target.sRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_translate_search_recyclerview, "field 'sRecyclerView'", RecyclerView.class);
    target.rRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_translate_result_recyclerview, "field 'rRecyclerView'", RecyclerView.class);
    target.dRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_translate_details_recyclerview, "field 'dRecyclerView'", RecyclerView.class);
    target.dPanel = Utils.findRequiredViewAsType(source, R.id.fragment_translate_result_details_panel, "field 'dPanel'", NestedScrollView.class);
    target.dPanelContents = Utils.findRequiredViewAsType(source, R.id.fragment_translate_result_details_contents, "field 'dPanelContents'", LinearLayout.class);
    target.tView = Utils.findRequiredViewAsType(source, R.id.fragment_translate_text, "field 'tView'", EditText.class);
    target.mSearchProgress = Utils.findRequiredViewAsType(source, R.id.fragment_translate_search_progress, "field 'mSearchProgress'", ProgressBar.class);
    View view;
    // Each clickable view is looked up once and cast into its target field. It is then remembered
    // for unbind and given a listener that calls the named method. The quoted text lists both uses
    // so a missing view is reported against either.
    view = Utils.findRequiredView(source, R.id.fragment_translate_result_favorite, "field 'bFavorite' and method 'onFavoriteClick'");
    target.bFavorite = Utils.castView(view, R.id.fragment_translate_result_favorite, "field 'bFavorite'", ImageButton.class);
    favoriteView = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeated clicks before calling
    // doClick. A quick double tap therefore triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavoriteClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_translate_result_web, "field 'bWeb' and method 'onWebClick'");
    target.bWeb = Utils.castView(view, R.id.fragment_translate_result_web, "field 'bWeb'", ImageButton.class);
    webView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_translate_result_speak, "field 'bSpeak' and method 'onSpeakClick'");
    target.bSpeak = Utils.castView(view, R.id.fragment_translate_result_speak, "field 'bSpeak'", ImageButton.class);
    speakView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeakClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_translate_result_details, "field 'bDetails' and method 'onDetailsClick'");
    target.bDetails = Utils.castView(view, R.id.fragment_translate_result_details, "field 'bDetails'", ImageButton.class);
    detailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_translate_speech_to_text, "field 'bSpeech' and method 'onSpeechClick'");
    target.bSpeech = Utils.castView(view, R.id.fragment_translate_speech_to_text, "field 'bSpeech'", ImageButton.class);
    speechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeechClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_translate_clear, "field 'bClear' and method 'onTextViewClearClick'");
    target.bClear = Utils.castView(view, R.id.fragment_translate_clear, "field 'bClear'", ImageButton.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextViewClearClick(p0);
      }
    });
    // The close button is only wired to onDetailsCloseClick. No field of the target holds it, so
    // only detailsCloseView keeps it.
    view = Utils.findRequiredView(source, R.id.fragment_translate_result_details_close, "method 'onDetailsCloseClick'");
    detailsCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailsCloseClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is nulled, so its fields can still be
    // cleared below.
    TranslateFragment target = this.target;
    // A second call throws, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the fragment holds no views after unbind.
    target.searchView = null;
    target.resultView = null;
    target.sRecyclerView = null;
    target.rRecyclerView = null;
    target.dRecyclerView = null;
    target.dPanel = null;
    target.dPanelContents = null;
    target.tView = null;
    target.mSearchProgress = null;
    target.bFavorite = null;
    target.bWeb = null;
    target.bSpeak = null;
    target.bDetails = null;
    target.bSpeech = null;
    target.bClear = null;

    // The anonymous listeners hold the fragment. Removing them keeps the fragment from staying
    // reachable through views that outlive it.
    favoriteView.setOnClickListener(null);
    favoriteView = null;
    webView.setOnClickListener(null);
    webView = null;
    speakView.setOnClickListener(null);
    speakView = null;
    detailsView.setOnClickListener(null);
    detailsView = null;
    speechView.setOnClickListener(null);
    speechView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    detailsCloseView.setOnClickListener(null);
    detailsCloseView = null;
  }
}
