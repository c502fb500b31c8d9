/*
 * Maps a layout resource id and the tag on an inflated root view to the binding object for that
 * layout, and maps tags back to layout ids. getDataBinder reads the tag only for activity_login,
 * where it picks between two binding classes, one per resource folder. Every other listed layout
 * goes to that binding's static bind. getLayoutId and the activity_login branch switch on the
 * tag's hashCode first and then confirm with equals, because two different strings can share a
 * hash. convertBrIdToString indexes a name table laid out in the same order as the BR constants.
 */
package android.databinding;

import android.view.View;

/**
 * Utility class to automatically include all valid data binders.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;
  public DataBinderMapper() {
  }

  /**
   * Returns null for any layout id not listed here, and throws for activity_login when the tag is
   * missing or unknown.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
      case  com.mivirel.events.R.layout.activity_login: {
        final Object tag = view.getTag();
        // A null tag on an activity_login root is an error, not a null result, because the tag is
        // what chooses the variant.
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        switch(tag.hashCode()) {
          case  -1133326683: {
            if(tag.equals("layout-ar/activity_login_0")) {
              return new com.mivirel.events.databinding.ActivityLoginBindingArImpl(bindingComponent, view);
            }
            break;
          }
          case  -237232145: {
            if(tag.equals("layout/activity_login_0")) {
              return new com.mivirel.events.databinding.ActivityLoginBindingImpl(bindingComponent, view);
            }
            break;
          }
        }
        // Reached when the hash matched nothing, or matched but equals failed.
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      case  com.mivirel.events.R.layout.activity_register: {
        return com.mivirel.events.databinding.ActivityRegisterBinding.bind(view, bindingComponent);
      }
      case  com.mivirel.events.R.layout.content_register: {
        return com.mivirel.events.databinding.ContentRegisterBinding.bind(view, bindingComponent);
      }
      case  com.mivirel.events.R.layout.item_home_sponsor: {
        return com.mivirel.events.databinding.ItemHomeSponsorBinding.bind(view, bindingComponent);
      }
      case  com.mivirel.events.R.layout.item_sponsor: {
        return com.mivirel.events.databinding.ItemSponsorBinding.bind(view, bindingComponent);
      }
      case  com.mivirel.events.R.layout.item_sponsor_grid: {
        return com.mivirel.events.databinding.ItemSponsorGridBinding.bind(view, bindingComponent);
      }
    }
    return null;
  }

  /**
   * Returns null for every layout id and view array given.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Returns 0 for a null tag or any tag not listed; both activity_login tags give the same layout
   * id.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    final int code = tag.hashCode();
    switch(code) {
      case -1526233180: {
        if(tag.equals("layout/item_sponsor_0")) {
          return com.mivirel.events.R.layout.item_sponsor;
        }
        break;
      }
      case -1463079905: {
        if(tag.equals("layout/content_register_0")) {
          return com.mivirel.events.R.layout.content_register;
        }
        break;
      }
      case 2013163103: {
        if(tag.equals("layout/activity_register_0")) {
          return com.mivirel.events.R.layout.activity_register;
        }
        break;
      }
      case 423808306: {
        if(tag.equals("layout/item_home_sponsor_0")) {
          return com.mivirel.events.R.layout.item_home_sponsor;
        }
        break;
      }
      case 1103224451: {
        if(tag.equals("layout/item_sponsor_grid_0")) {
          return com.mivirel.events.R.layout.item_sponsor_grid;
        }
        break;
      }
      case -237232145: {
        if(tag.equals("layout/activity_login_0")) {
          return com.mivirel.events.R.layout.activity_login;
        }
        break;
      }
      case -1133326683: {
        if(tag.equals("layout-ar/activity_login_0")) {
          return com.mivirel.events.R.layout.activity_login;
        }
        break;
      }
    }
    return 0;
  }

  String convertBrIdToString(int id) {
    // Bounds check against the table: id 12 gives "userId", while 13 or -1 gives null instead of
    // throwing.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  private static class InnerBrLookup {
    /**
     * Position equals the BR constant, so index 0 is "_all" and index 9 is "sponsor".
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"about"
      ,"companyName"
      ,"email"
      ,"jobTitle"
      ,"linkedin"
      ,"password"
      ,"phone"
      ,"picture"
      ,"sponsor"
      ,"title"
      ,"user"
      ,"userId"};
  }
}
