package com.zalrolix.common;

import android.view.Menu;
import android.view.MenuItem;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.wrenda.tools.ADAKt;

public class MDCommonOperationManager {

  /*
  resource--string resource id of the title; if not positive, the item gets an empty title
  iconRes--icon resource id; if iconRes is -1, no icon is set
  type--passed to MenuItem.setShowAsAction
  */
  public static MenuItem CommonMenuCreation(Menu menu, int resource, int iconRes, int type) {
		MenuItem menuItem = null;
		try {
			if (resource > 0) {
        // Every item created here gets the id R.id.navigate_next, so handlers that match on id
        // cannot tell two such items apart.
        menuItem = menu.add(0, R.id.navigate_next, 0, resource);
        if (menuItem != null) {
          if (iconRes != -1) {
            menuItem.setIcon(iconRes);
          }
          menuItem.setShowAsAction(type);//this is the reason to set/display the icon or text
          menuItem.setContentDescription(ADAKt.addButtonForContentDescription(resource));
        }

			} else {
				// Without a title resource, no content description is set either.
				menuItem = menu.add(0, R.id.navigate_next, 0, "");
        if (menuItem != null) {
          if (iconRes != -1) {
            menuItem.setIcon(iconRes);
          }
          menuItem.setShowAsAction(type);//this is the reason to set/display the icon or text
        }
			}
		} catch (Exception e) {
			// Failures are logged and swallowed, so the caller may get null or a partly configured
			// item.
			LoggerUtil.logException("exception:", e);
		}
		return menuItem;
  }

  /*
  Same as above, with show-as-action type 1.
  */
  public static MenuItem CommonMenuCreation(Menu menu, int resource, int iconRes) {
    return CommonMenuCreation(menu, resource, iconRes, 1);
  }

}
