/*
 * Screen for the account tab; it adds nothing to the point center BaseFragment.
 */
package com.cymetec.pointcenter;

public class AccountFragment extends BaseFragment {
}
