/*
 * Binds an IntroViewFragment's views by passing the fragment, finder and source into a new
 * IntroViewFragment_ViewBinding.
 */
package com.mitetia.qdic.views.intro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class IntroViewFragment_ViewBinder implements ViewBinder<IntroViewFragment> {
  @Override public Unbinder bind(final Finder finder, final IntroViewFragment target, Object source) {
    // The binding object is returned as the Unbinder the caller later uses to release these views.
    return new IntroViewFragment_ViewBinding<>(target, finder, source);
  }
}
