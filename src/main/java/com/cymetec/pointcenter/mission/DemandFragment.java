/*
 * Mission screen that adds nothing to BaseFragment's own behaviour.
 */
package com.cymetec.pointcenter.mission;

import com.cymetec.pointcenter.BaseFragment;

public class DemandFragment extends BaseFragment {
}
