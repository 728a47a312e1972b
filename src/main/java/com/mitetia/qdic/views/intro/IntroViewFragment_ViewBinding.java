/*
 * Binds the three views of an intro page (title, image, description) to fields of the given
 * fragment by looking them up by id under the source view, and clears those fields again on
 * unbind. Unbind can run only once per binding.
 */
package com.mitetia.qdic.views.intro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitetia.qdic.R;

public class IntroViewFragment_ViewBinding implements Unbinder {
  private IntroViewFragment target;

  public IntroViewFragment_ViewBinding(IntroViewFragment target, View source) {
    this.target = target;

    // Each required lookup fails if the id is absent or the view has another type; the quoted text
    // names the field in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.fragment_intro_page_title, "field 'mTitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.fragment_intro_page_image, "field 'mImage'", ImageView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.fragment_intro_page_description, "field 'mDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    IntroViewFragment target = this.target;
    // Because target is nulled just below, a second unbind call ends here with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding on to its views.
    target.mTitle = null;
    target.mImage = null;
    target.mDescription = null;
  }
}
