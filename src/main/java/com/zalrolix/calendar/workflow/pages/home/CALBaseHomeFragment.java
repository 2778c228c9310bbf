/*
 * Empty abstract base for home fragments; adds nothing to CALPageBaseFragment.
 */
package com.zalrolix.calendar.workflow.pages.home;

import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageBaseFragment;

public abstract class CALBaseHomeFragment extends CALPageBaseFragment {
}
