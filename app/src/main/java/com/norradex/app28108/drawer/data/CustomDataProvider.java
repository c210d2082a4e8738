/*
 * Builds the BaseItem lists for a navigation drawer from three sources: the category tree stored
 * in the Room database, the selected store's app settings and the pages saved in SharedPreference.
 * getInitialItems and getSpecificSubcategory read the tree on a worker thread and block until it
 * finishes, leaving it in the static drawerItems. Categories that have sub-categories become
 * expandable GroupItems and the rest become plain Items. getSubItems and getSubData expand a
 * GroupItem one level from the Data attached to it, and copyObject with setField copies Data
 * fields by reflection. All state lives in static fields, so each load replaces what earlier
 * callers saw.
 */
package com.norradex.app28108.drawer.data;

import static androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY;

import android.content.Context;
import android.text.Html;

import androidx.core.text.HtmlCompat;

import com.norradex.app28108.ModelClasses.GenericDrawer.Data;
import com.norradex.app28108.ModelClasses.GenericDrawer.DrawerItems;
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings;
import com.norradex.app28108.R;
import com.norradex.app28108.RoomDatabase.AppDataBase;
import com.norradex.app28108.Utils.SharedPreference;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CustomDataProvider {

  private static final int MAX_LEVELS = 3;
  /**
   * Depth values that getSubItems compares against a parent's level plus one.
   */
  private static final int LEVEL_1 = 1;
  private static final int LEVEL_2 = 2;
  private static final int LEVEL_3 = 3;

  /**
   * The drawer tree from the latest database read, overwritten by getInitialItems and
   * getSpecificSubcategory; getInitialItems sets it to null when the read throws.
   */
  public static DrawerItems drawerItems;
  /**
   * Starts as a default AppSettings and is replaced by the selected store's theme settings when
   * getInitialItems finds them; the menu type, enable flags and login setting are all read from
   * it.
   */
  public static AppSettings appsettings = new AppSettings();
  private static List<BaseItem> mMenu = new ArrayList<>();
  /**
   * Overwritten with each category's sub-category list while the listing methods loop, so after a
   * call it holds the last category's list.
   */
  public static   ArrayList<Data> sub_categoriesArray = new ArrayList<>();

  public static List<BaseItem> getInitialItems(Context context) {
        // Settings are refreshed only when both a store and its theme exist; otherwise the
        // previous or default value stays in use.
        if (SharedPreference.Companion.getInstance().getSelectedStore() != null && SharedPreference.Companion.getInstance().getSelectedStore().getTheme() != null)
          appsettings= Objects.requireNonNull(SharedPreference.Companion.getInstance().getSelectedStore()).getTheme().getApp_settings();
    List<BaseItem> list = new ArrayList<>();
    // The database read runs on its own thread, and join() blocks the caller until it ends, so
    // drawerItems is set before the code below reads it.
    Thread td= new Thread(new Runnable() {
      @Override
      public void run() {
        try {

          drawerItems = AppDataBase.Companion.getAppDatabase(context).drawerItemsDao().getDrawer();
        } catch (Exception e) {
          // Any failure in the read leaves drawerItems null, which routes to the fallback branch
          // that lists no categories.
          drawerItems=null;
        }
      }
    });
    td.start();
    try {
      td.join();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    if  (drawerItems!=null){
    Data[] drawerItemsArrayList=drawerItems.getData();

    for (int i = 0; i < drawerItemsArrayList.length; i++) {
      Data cat_data =drawerItemsArrayList[i];
      ArrayList<Data>dataArrayList= cat_data.getSub_categories();
      // Custom menu: categories appear only when the custom category menu is enabled and the
      // service type is 3 or less, and "uncategorized" is always dropped.
      if (appsettings.getMenu().getMenu_type().equals("custom"))
      {
        if (appsettings.getMenu().getCustom_menu_categories().getEnable())
        {
          if (SharedPreference.Companion.getInstance().getSelectedStore()!=null && SharedPreference.Companion.getInstance().getSelectedStore().getService_type()<=3) {
            if (dataArrayList.size() > 0) {
              if (!cat_data.getSlug().equals("uncategorized"))
              {
                // Html.fromHtml decodes markup in the stored title, so for example "Tea &amp;
                // Coffee" is shown as "Tea & Coffee".
                list.add(new GroupItem(Html.fromHtml(cat_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(),i,0,cat_data));

              }
            } else {
              if (!cat_data.getSlug().equals("uncategorized"))
              {
                list.add(new Item(Html.fromHtml(cat_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(), i, 0,cat_data));
              }
            }
          }
        }

      }
      else {
        // Non-custom menu: for service types 4 and 5, categories whose object is product or
        // product_cat are left out; with no store or another type, every category except
        // "uncategorized" is kept.
        if (dataArrayList.size() > 0) {

          if (!cat_data.getSlug().equals("uncategorized"))
          {
            if (SharedPreference.Companion.getInstance().getSelectedStore()!=null && SharedPreference.Companion.getInstance().getSelectedStore().getService_type()>3 && SharedPreference.Companion.getInstance().getSelectedStore().getService_type()<6 ){
              if (!cat_data.getObject().equals("product") && !cat_data.getObject().equals("product_cat")) {
                list.add(new GroupItem(Html.fromHtml(cat_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(), i, 0, cat_data));
              }
            }

          else {
              list.add(new GroupItem(Html.fromHtml(cat_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(), i, 0, cat_data));

            }
          }

        } else {
          if (!cat_data.getSlug().equals("uncategorized"))
          {
            if (SharedPreference.Companion.getInstance().getSelectedStore()!=null && SharedPreference.Companion.getInstance().getSelectedStore().getService_type()>3 && SharedPreference.Companion.getInstance().getSelectedStore().getService_type()<6 ){
              if (!cat_data.getObject().equals("product") && !cat_data.getObject().equals("product_cat"))
              {
                list.add(new Item(Html.fromHtml(cat_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(), i, 0, cat_data));

              }
            }
            else
              list.add(new Item(Html.fromHtml(cat_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(), i, 0,cat_data));
          }

        }
      }
    }

    // Page ids start at 15, so page 0 gets 15 and page 2 gets 17, which keeps them clear of the
    // fixed ids 8, 9, 11, 12 and 14; pages with a null title are skipped.
    if  (SharedPreference.Companion.getInstance().getPagesdataArrayList().size()>0  && appsettings.getMenu().getCustom_menu_pages().getEnable()) {
      for  (int j=0; j<SharedPreference.Companion.getInstance().getPagesdataArrayList().size();j++) {
        if (SharedPreference.Companion.getInstance().getPagesdataArrayList().get(j).getTitle()!=null) {

          list.add(new Item(Html.fromHtml(SharedPreference.Companion.getInstance().getPagesdataArrayList().get(j).getTitle().getRendered(), FROM_HTML_MODE_LEGACY).toString(), j + 15, 0, new Data()));
      }}
    }
    // The Blogs entry (14) is left out when the service type is exactly 5 or the blog menu is
    // disabled.
    if (SharedPreference.Companion.getInstance().getSelectedStore()!=null && !(SharedPreference.Companion.getInstance().getSelectedStore().getService_type()==5) && appsettings.getMenu().getCustom_menu_blogs().getEnable())
    {
      list.add(new Item(context.getResources().getString(R.string.Blogs), 14, 0,new Data()));

    }
    // The user entry (9) is added only for service types up to 3.
    if (SharedPreference.Companion.getInstance().getSelectedStore()!=null && SharedPreference.Companion.getInstance().getSelectedStore().getService_type()<=3)
    {
      list.add(new Item(context.getResources().getString(R.string.userEmail), 9, 0,new Data()));

    }
    // Login (12) is shown only while the disable flag is 0; any nonzero value hides it.
    if (appsettings.getGeneral_settings().getDisable_login_signup_module() == 0) {
      list.add(new Item(context.getResources().getString(R.string.Login), 12, 0,new Data()));
    }
    // Call (8) and Share (11) are appended last in both branches.
    list.add(new Item(context.getResources().getString(R.string.call), 8,0 ,new Data()));
    list.add(new Item(context.getResources().getString(R.string.share), 11, 0,new Data()));

  }
    else {

      // With no drawer tree, no categories are listed, but the remaining entries follow the same
      // rules; here a page whose title has no rendered text still gets an entry with an empty
      // label instead of being skipped.
      if  (SharedPreference.Companion.getInstance().getPagesdataArrayList().size()>0  && appsettings.getMenu().getCustom_menu_pages().getEnable()) {
        for (int k = 0; k < SharedPreference.Companion.getInstance().getPagesdataArrayList().size(); k++) {
          if (SharedPreference.Companion.getInstance().getPagesdataArrayList().get(k).getTitle()!=null) {
            if  (SharedPreference.Companion.getInstance().getPagesdataArrayList().get(k).getTitle().getRendered()!=null) {
              list.add(new Item(Html.fromHtml(SharedPreference.Companion.getInstance().getPagesdataArrayList().get(k).getTitle().getRendered(), FROM_HTML_MODE_LEGACY).toString(), k + 15, 0, new Data()));
            }
            else {
              list.add(new Item(HtmlCompat.fromHtml("", FROM_HTML_MODE_LEGACY).toString(), k + 15, 0, new Data()));

            }
          }
      }}
      if (SharedPreference.Companion.getInstance().getSelectedStore()!=null && !(SharedPreference.Companion.getInstance().getSelectedStore().getService_type()==5) && appsettings.getMenu().getCustom_menu_blogs().getEnable())
      {
        list.add(new Item(context.getResources().getString(R.string.Blogs), 14, 0,new Data()));

      }
      if (SharedPreference.Companion.getInstance().getSelectedStore() !=null && SharedPreference.Companion.getInstance().getSelectedStore().getService_type()<=3)
      {
        list.add(new Item(context.getResources().getString(R.string.userEmail), 9, 0,new Data()));

      }
      if (appsettings.getGeneral_settings().getDisable_login_signup_module() == 0) {
        list.add(new Item(context.getResources().getString(R.string.Login), 12, 0,new Data()));
      }
      list.add(new Item(context.getResources().getString(R.string.call), 8,0 ,new Data()));
      list.add(new Item(context.getResources().getString(R.string.share), 11, 0,new Data()));

    }
    return list;
}

  /**
   * Turns the given categories into one level of items, using the list index k as the position;
   * the "uncategorized" check ignores case, unlike getInitialItems. A null list gives an empty
   * result.
   */
  public static List<BaseItem> getSubcategoriesForListing(Context context, ArrayList<Data> categories) {
    List<BaseItem> list = new ArrayList<>();
    if (categories!=null) {
      for (int k = 0; k < categories.size(); k++) {

        Data cat_data = categories.get(k);
        sub_categoriesArray = cat_data.getSub_categories();
        if (sub_categoriesArray.size() > 0) {
          if (!cat_data.getSlug().equalsIgnoreCase("uncategorized")) {
            list.add(new GroupItem(Html.fromHtml(cat_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(), k,0,cat_data));
          }
        } else
        {
          if (!cat_data.getSlug().equalsIgnoreCase("uncategorized")) {
            list.add(new Item(Html.fromHtml(cat_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(), k, 0,cat_data));
          }
        }
      }
    }

    return list;
  }

  /**
   * Builds the same items as getSubcategoriesForListing for the list it is given.
   */
  public static List<BaseItem> getBlogSubcategoriesForListing(Context context, ArrayList<Data> categories) {

    List<BaseItem> list = new ArrayList<>();
    if (categories!=null) {

      for (int k = 0; k < categories.size(); k++) {

        Data cat_data = categories.get(k);

        sub_categoriesArray = cat_data.getSub_categories();
        if (sub_categoriesArray.size() > 0) {
          if (!cat_data.getSlug().equalsIgnoreCase("uncategorized")) {

            list.add(new GroupItem(Html.fromHtml(cat_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(), k,0,cat_data));

          }
        } else {
          if (!cat_data.getSlug().equalsIgnoreCase("uncategorized")) {
            list.add(new Item(Html.fromHtml(cat_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(), k, 0,cat_data));

          }
        }

      }}

    return list;
  }

/**
 * Reloads the tree and finds the first top-level category that has children and whose raw title
 * (before HTML decoding) equals name exactly; its direct children are listed, and an empty list is
 * returned when nothing matches.
 */
public static List<BaseItem> getSpecificSubcategory(String name,Context context) {
  List<BaseItem> list = new ArrayList<>();
  Thread td = new Thread(new Runnable() {
    @Override
    public void run() {
      drawerItems = AppDataBase.Companion.getAppDatabase(context).drawerItemsDao().getDrawer();
    }
  });

  td.start();
  try {
    td.join();
  } catch (InterruptedException e) {
    e.printStackTrace();
  }

  if  (drawerItems!=null){
    Data[] drawerItemsArrayList=drawerItems.getData();
    for (int i = 0; i < drawerItemsArrayList.length; i++) {
      Data cat_data =drawerItemsArrayList[i];
      ArrayList<Data>dataArrayList= cat_data.getSub_categories();

      if (dataArrayList.size() > 0) {
        if (cat_data.getTitle().equals(name))
        {
          int p=0;
          for (Data sub_data : dataArrayList) {
            Data cat_data_new = new Data();
            try {
              // Each child is copied into a fresh Data; the copy is shallow, so nested lists stay
              // shared with the tree, and a failed copy is only logged while the partly filled
              // object is still used.
              copyObject(sub_data, cat_data_new);
            } catch (IllegalAccessException e) {
              e.printStackTrace();
            } catch (NoSuchFieldException e) {
              e.printStackTrace();
            }

            if (cat_data_new.getSub_categories().size()>0){
              // Children that have their own sub-categories get 1 as the third argument and the
              // others get 0; p numbers the children from 0 in order.
              list.add(new GroupItem(Html.fromHtml(sub_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(), p+0,1,cat_data_new));
            }
            else {
              list.add(new Item(Html.fromHtml(sub_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(), p+0, 0,cat_data_new));
            }

            p++;
          }
          // Only the first matching category is used.
          break;
        }

      }
    }
  }
    return list;
}

  /**
   * Expands a GroupItem one level: level is the parent's level plus one, a non-group item throws,
   * and a parent at level 3 or deeper yields null rather than a list.
   */
  public static List<BaseItem> getSubItems(BaseItem item) {
    List<BaseItem> list = new ArrayList<>();
    final int level = item.getLevel() + 1;
    final GroupItem parent;
    String cat= "";
    if (!(item instanceof GroupItem)) {
      throw new IllegalArgumentException("GroupItem required");
    }
    parent = (GroupItem) item;
    cat = parent.getName();

    // Callers must handle null here as well as an empty list.
    if (parent.getLevel() >= 3) {
      return null;
    }
    switch (level) {
      case LEVEL_1:
        // For a top-level parent (level 0, giving level 1), the children come from its Data, but
        // only when its name is non-empty.
        if (!cat.equals("")) {
          list = getSubData(item.getData());
        }
        break;
      case LEVEL_2:
        String _cat = cat + item.getCat();
        switch (_cat.hashCode()) {

          default:
            getSubData(item.getData());
        }
        break;
      default:
        break;
    }

    return list;
  }
  /**
   * Lets callers tell in advance which items getSubItems will accept.
   */
  public static boolean isExpandable(BaseItem item) {
    return item instanceof GroupItem;
  }


  /**
   * Lists the direct children of the given Data, each at position 0 with 1 as the third argument;
   * a null Data gives an empty list.
   */
  private static List<BaseItem> getSubData(Data sub_categories_data) {
    List<BaseItem> list=new ArrayList<>();
    if (sub_categories_data!=null ) {
      ArrayList<Data> sub_categories_Array=sub_categories_data.getSub_categories();
      for (int k=0;k<sub_categories_Array.size();k++){

        Data cat_data=sub_categories_Array.get(k);

        Data cat_data_new=new Data();
        try {
          copyObject(cat_data, cat_data_new);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (NoSuchFieldException e) {
          e.printStackTrace();
        }
        if (cat_data.getSub_categories().size()>0)
        {
          list.add(new GroupItem(Html.fromHtml(cat_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(), 0, 1,cat_data));
        }else {
          list.add(new Item(Html.fromHtml(cat_data.getTitle(), FROM_HTML_MODE_LEGACY).toString(), 0, 1,cat_data));
        }
      }
    }
    return list;
  }

  /**
   * Copies each field declared on src's own class, not inherited fields, into the same-named field
   * of dest by reference; a field missing from dest throws NoSuchFieldException and ends the copy,
   * leaving the fields already done in place.
   */
  public static void copyObject(Object src, Object dest) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException {

    Field[] fields = src.getClass().getDeclaredFields();
    for (Field field : fields) {

      // This lookup doubles as the check that dest declares the field; setField looks it up again.
      dest.getClass().getDeclaredField(field.getName()).setAccessible(true);
      field.setAccessible(true);

      Object value = field.get(src);

      setField(dest, field.getName(), value);
    }
  }

  /**
   * Searches the target's class and then each superclass for fieldName and assigns the value; it
   * returns false when no class declares the field or access is refused, while a value of the
   * wrong type still throws IllegalArgumentException from Field.set.
   */
  public static boolean setField(Object targetObject, String fieldName, Object fieldValue) {
    Field field;
    try {
      field = targetObject.getClass().getDeclaredField(fieldName);
    } catch (NoSuchFieldException e) {
      field = null;
    }
    Class superClass = targetObject.getClass().getSuperclass();
    // For example, a field declared only on the direct parent class is found on the first pass
    // through this loop.
    while (field == null && superClass != null) {
      try {
        field = superClass.getDeclaredField(fieldName);
      } catch (NoSuchFieldException e) {
        superClass = superClass.getSuperclass();
      }
    }
    if (field == null) {
      return false;
    }
    field.setAccessible(true);
    try {
      field.set(targetObject, fieldValue);
      return true;
    } catch (IllegalAccessException e) {
      return false;
    }
  }

}
