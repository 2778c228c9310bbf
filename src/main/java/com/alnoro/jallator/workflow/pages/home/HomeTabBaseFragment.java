/*
 * Abstract base type for home tab fragments, adding no members to FBYBaseFragment.
 */
package com.alnoro.jallator.workflow.pages.home;

import com.alnoro.jallator.FBYBaseFragment;

public abstract class HomeTabBaseFragment extends FBYBaseFragment {
}
