/*
 * Abstract base for the drawer menu, a NestedScrollView whose subclasses supply the current
 * fragment, the home fragment, the drawer layout and the account-info visibility. The class itself
 * only stores a title listener and passes both constructor forms through to NestedScrollView.
 */
package com.zalrolix.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.zalrolix.calendar.workflow.pages.home.CALBaseHomeFragment;

public abstract class CALBaseDrawerMenuScrollView extends NestedScrollView {
  /**
   * Declares no methods, so it only marks the objects that can be stored as the title listener.
   */
  public interface TitleChangeListener {}
  
  /**
   * Null until setTitleChangeListener is called, and nothing here reads it except the getter.
   */
  public TitleChangeListener titleChangeListener = null;
  
  /**
   * A public field kept separately from the abstract getCurFragment and setCurFragment, which
   * decide for themselves whether to use it.
   */
  public Fragment curFragment;
  
  public TitleChangeListener getTitleChangeListener() {
    return this.titleChangeListener;
  }
  
  public void setTitleChangeListener(TitleChangeListener titleChangeListener) {
    this.titleChangeListener = titleChangeListener;
  }
  
  public abstract Fragment getCurFragment();
  
  public abstract CALBaseHomeFragment getHomeFragment();
  
  public abstract void setAccountInfoVisibility(boolean paramBoolean);
  
  public abstract void setCurFragment(Fragment paramFragment);
  
  public abstract void setDrawerLayout(DrawerLayout paramDrawerLayout);
  
  public CALBaseDrawerMenuScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }
  
  public CALBaseDrawerMenuScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
