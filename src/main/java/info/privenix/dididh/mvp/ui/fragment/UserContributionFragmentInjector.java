/*
 * Puts the given adapter into the fragment's adapter field, which initData then configures and
 * attaches.
 */
package info.privenix.dididh.mvp.ui.fragment;

import info.privenix.dididh.mvp.ui.adapter.UserContributionAdapter;

public final class UserContributionFragmentInjector {
  public static void injectAdapter(UserContributionFragment instance, UserContributionAdapter adapter) {
    instance.adapter = adapter;
  }
}
