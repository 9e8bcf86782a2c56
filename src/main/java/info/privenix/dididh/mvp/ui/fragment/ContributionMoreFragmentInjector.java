/*
 * Writes the given adapter straight into the fragment's package-visible adapter field, without any
 * null check.
 */
package info.privenix.dididh.mvp.ui.fragment;

import info.privenix.dididh.mvp.ui.adapter.ContributionMoreAdapter;

public final class ContributionMoreFragmentInjector {
  public static void injectAdapter(ContributionMoreFragment instance, ContributionMoreAdapter adapter) {
    instance.adapter = adapter;
  }
}
