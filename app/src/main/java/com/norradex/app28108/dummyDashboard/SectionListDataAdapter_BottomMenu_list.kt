/*
 * Shows a list of Product entries as text rows and decides, on each tap, where the entry opens.
 * Binding decodes each product's rendered HTML title into the row, tints the "See All Pages" entry
 * blue and hides the divider under the final row. Tapping that entry starts AllPagesActivity. Any
 * other tap reads the selected store's web-view flag from SharedPreference at click time, so a
 * changed setting applies without rebinding. A flag of "0" opens WebViewActivity with the
 * product's fields, while other values, a missing flag included, open the link in a Custom Tab
 * coloured from the store header.
 */
package com.norradex.app28108.dummyDashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.Home.activity.AllPagesActivity
import com.norradex.app28108.Home.activity.WebViewActivity
import com.norradex.app28108.ModelClasses.StoreModel.AppSettings
import com.norradex.app28108.ModelClasses.StoreModel.CMSSettings
import com.norradex.app28108.ModelClasses.StoreModel.StoreData
import com.norradex.app28108.ModelClasses.StoreModel.Theme
import com.norradex.app28108.ModelClasses.products.Product
import com.norradex.app28108.ModelClasses.products.Title
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.SharedPreference

class SectionListDataAdapter_BottomMenu_list(
    private val mContext: Context,
    private val menuList: ArrayList<Product>
) : RecyclerView.Adapter<SectionListDataAdapter_BottomMenu_list.SingleItemRowHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleItemRowHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflated without a parent; RecyclerView attaches the returned row itself.
        val view = inflater.inflate(R.layout.dash_bottom_list_layout, null)
        return SingleItemRowHolder(view)
    }

    override fun getItemCount(): Int {
        return menuList.size
    }

    override fun onBindViewHolder(holder: SingleItemRowHolder, position: Int) {
          // Covers binding only: onClick runs later, outside this try, so failures there depend on
          // the inner try blocks. A null title throws here, is logged, and leaves the row with no
          // text or click listener.
          try{
              val title : Title = menuList.get(position).getTitle()!!
              // FROM_HTML_MODE_LEGACY needs API 24, so older releases use the one-argument form;
              // either way entities such as &amp; become plain characters and toString drops any
              // styling.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                  holder.listName.text = Html.fromHtml(title.getRendered(), Html.FROM_HTML_MODE_LEGACY).toString()
              } else {
                  holder.listName.text = Html.fromHtml(title.getRendered()).toString()
              }
              // Compares the raw rendered title, before HTML decoding.
              if(title.getRendered().equals("See All Pages")){
                  holder.listName.setTextColor(Color.parseColor("#0000FF"))
              }
              // With 5 items only position 4 loses its divider.
              if(position == menuList.size-1){
                  holder.line.visibility = View.GONE
              }
              // Captures the decoded text shown now; the click handler compares this instead of
              // re-reading the product.
              val text = holder.listName.text


              holder.listName.setOnClickListener(object : View.OnClickListener {
                  override fun onClick(view: View?) {


                      // Matches the special entry by its visible text and opens the page list
                      // instead of a link.
                      if (text.equals("See All Pages")){
                          val intent = Intent(mContext, AllPagesActivity::class.java)
                          mContext.startActivity(intent)
                      }
                      else {
                          // Missing store settings fall back to default-constructed models
                          if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme())
                                  .app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                  .enable_web_view_interface_bool ?: 0) != "1") {
                              // Reached when the flag is not "1". The elvis result is never null,
                              // so for a String flag or the Int fallback equals(null) is false and
                              // this branch is entered.
                              if (!(((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme())
                                      .app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                      .enable_web_view_interface_bool ?: 0).equals(null)) {
                                  // Only the String "0" selects WebViewActivity; a missing flag
                                  // becomes Int 0, which does not equal "0", so it goes to the
                                  // Custom Tab below.
                                  if ((((((SharedPreference.getInstance().getSelectedStore() ?: StoreData()).theme ?: Theme())
                                          .app_settings ?: AppSettings()).cms_settings ?: CMSSettings())
                                          .enable_web_view_interface_bool ?: 0) == "0") {
                                      try{
                                          val intent = Intent(mContext, WebViewActivity::class.java)
                                          val bundle = Bundle()
                                          // The link, the raw rendered title as slug, the rendered
                                          // content as body, and the date travel in one bundle
                                          // under the "extra" key; a null content throws at the
                                          // body line, is caught, and nothing opens.
                                          bundle.putString("link", menuList.get(position).getLink())
                                          bundle.putString("slug", menuList.get(position).getTitle()!!.getRendered())
                                          bundle.putString("body", menuList.get(position).getContent()!!.getRendered())
                                          bundle.putString("date", menuList.get(position).getDate())
                                          intent.putExtra("extra", bundle)
                                          ContextCompat.startActivity(mContext, Intent(intent), bundle)
                                      } catch (e: Exception){
                                          e.printStackTrace()
                                      }
                                      // Stops here so the Custom Tab code below does not also run.
                                      return
                                  }
                                  try{
                                      val builder: CustomTabsIntent.Builder =  CustomTabsIntent.Builder()
                                      // A missing or unrecognised header colour gives the default
                                      // colour. A null link throws and is caught and logged, so
                                      // nothing opens.
                                      builder.setToolbarColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().getSelectedStore()?.theme?.base_style?.header_primary_color)))
                                      val customTabsIntent = builder.build()
                                      customTabsIntent.launchUrl(mContext, Uri.parse(menuList.get(position).getLink()))
                                  }catch(e : Exception){
                                      e.printStackTrace()
                                  }
                                  // Without this return, control would fall through to the block
                                  // after the outer if and launch the same link a second time.
                                  return
                              }
                          }
                          // Only reached when the flag equals "1". Colour and link as above.
                          try{
                              val builder: CustomTabsIntent.Builder =  CustomTabsIntent.Builder()
                              builder.setToolbarColor(Color.parseColor(Helper.colorcodeverify(SharedPreference.getInstance().getSelectedStore()?.theme?.base_style?.header_primary_color)))
                              val customTabsIntent = builder.build()
                              customTabsIntent.launchUrl(mContext, Uri.parse(menuList.get(position).getLink()))
                          }catch(e : Exception){
                              e.printStackTrace()
                          }
                      }
                  }
              })



          }
          catch (e : java.lang.Exception){
            e.printStackTrace()
          }
    }

    /**
     * listName is the tappable title; line is the divider that binding hides on the last row.
     */
    inner class SingleItemRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var listName: AppTextViewRegular = itemView.findViewById(R.id.bottom_list_name)
        var line : TextView = itemView.findViewById(R.id.bottom_list_line)
    }

}
