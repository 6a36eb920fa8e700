/*
 * Opens a listing screen for the item the user picks. userSelected checks the Salable's concrete
 * type and starts the membership, event package or product listing screen with it. A null
 * selection or any other Salable type does nothing.
 */
package com.renlebex.ui;

import android.app.Activity;

import com.renlebex.model.EventPackage;
import com.renlebex.model.Membership;
import com.renlebex.model.Product;
import com.renlebex.model.Salable;
import com.renlebex.util.StoreItemCard;

public class StoreActivity extends BaseStoreActivity {
  public static class ScreenBuilder extends BaseStoreScreenBuilder {
    public ScreenBuilder(Activity activity) {
      // Passing StoreActivity.class tells the shared base builder which activity to launch.
      super(activity, StoreActivity.class);
    }
  }

  @Override
  public void userSelected(Salable salable, StoreItemCard storeItemCard) {
    if (salable != null) {
      if (salable instanceof Membership) {
        new MembershipListingActivity.ScreenBuilder(
            this, (Membership) salable)
            .start();
      } else if (salable instanceof EventPackage) {
        new EventPackageListingActivity.ScreenBuilder(
            this, (EventPackage) salable)
            .start();
      } else if (salable instanceof Product) {
        new ProductListingActivity.ScreenBuilder(
            this, (Product) salable)
            .start();
      }
    }
  }
}
