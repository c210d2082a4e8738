package com.norradex.app28108.Home.activity

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.norradex.app28108.CustomViews.AppTextViewRegular
import com.norradex.app28108.ForcedUpdateChecker
import com.norradex.app28108.ModelClasses.StoreModel.BaseStyle
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.Network.NetworkCall
import com.norradex.app28108.Utils.SharedPreference
import com.norradex.app28108.constants.Constants
import com.norradex.app28108.drawer.data.BaseItem
import com.norradex.app28108.drawer.views.LevelBeamView
import com.norradex.app28108.structure.ItemInfo
import com.norradex.app28108.structure.MultiLevelListAdapter

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack, ForcedUpdateChecker.OnUpdateNeededListener {

    companion object {
    }

    private var nav_phone: ImageView? = null
    private var nav_mail: ImageView? = null
    private var baseStyle: BaseStyle? = null
    private var nav_share: ImageView? = null

    // Builds and styles the rows of the navigation drawer list.
    private inner class ListAdapter : MultiLevelListAdapter() {

        /**
         * Called for every visible drawer row, both new and recycled. A recycled view keeps the
         * visibility and icon left by its previous item, so each branch below sets mainLay,
         * underlineLay and upperPartitionLineLay again rather than relying on the defaults.
         */
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            val holder: ViewHolder
            val view: View
            if (convertView == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(this@HomeActivity).inflate(R.layout.data_item, null)
                holder.nameView = view.findViewById(R.id.dataItemName) as AppTextViewRegular
                holder.arrowView = view.findViewById(R.id.dataItemArrow) as ImageView
                holder.imageView = view.findViewById(R.id.dataItemImage) as ImageView
                holder.mainLay = view.findViewById(R.id.mainLay)
                holder.underlineLay = view.findViewById(R.id.underLinelay)
                holder.upperPartitionLineLay = view.findViewById(R.id.upperPartitionLineLay)
                // These defaults apply only when a row is first inflated. Rows reused through the
                // tag skip them.
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                view.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
                view = convertView
            }
            holder.nameView!!.text = (`object` as BaseItem).name
            holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerPrimaryTxtColor))

            // Falls back to a default BaseStyle so the color lookups below always have an object
            // to read. Any value Helper.colorcodeverify returns must still parse, or
            // Color.parseColor throws IllegalArgumentException.
            if (baseStyle == null) {
                baseStyle = BaseStyle()
            }

            // Every level gets the primary header color here first. Levels 4 and 5 never set it
            // again, so they depend on this line.
            view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            holder.underlineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            holder.upperPartitionLineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            val getname: String
            // The two-argument Html.fromHtml needs API 24 (N); older devices use the
            // single-argument form. Either way the markup is stripped so the text can be compared
            // with the item's plain name below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                getname = Html.fromHtml(this@HomeActivity.getname, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                val spannedString = Html.fromHtml(this@HomeActivity.getname)
                getname = spannedString.toString()
            }
            if (itemInfo.level == 0) {
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))

                // Rows are told apart by their display name, compared with string resources. A
                // renamed or translated resource changes which branch a row falls into.
                if (itemInfo.level == 0 && ((`object` as BaseItem).name == context.resources.getString(R.string.call))) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    try {
                        // If any link in this chain is null, the !! throws NullPointerException
                        // and the catch shows the row. So the Call row is hidden only when the
                        // phone is exactly the empty string.
                        if (SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.app_business_details?.business_contact_phone?.equals("")!!) {
                            holder.mainLay!!.visibility = View.GONE
                        } else {
                            holder.mainLay!!.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }
                    val drawable = resources.getDrawable(R.drawable.nav_phone)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.background = drawable
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == context.resources.getString(R.string.userEmail)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    val store = SharedPreference.getInstance().getSelectedStore()
                    // Kotlin's nullable equals returns false for null, so a missing email keeps
                    // the row visible. Only an empty string hides it.
                    if (store?.theme?.app_settings?.app_business_details?.business_contact_email.equals("")) {
                        holder.mainLay!!.visibility = View.GONE
                    } else {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }

                    val drawable = resources.getDrawable(R.drawable.nav_mail)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.background = drawable
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == getname) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == "Settings") {
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    val drawable = resources.getDrawable(R.drawable.settings)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == "About Us") {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    val drawable = resources.getDrawable(R.drawable.aboutapp)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == context.resources.getString(R.string.share)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    val store: Int? = SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.general_settings?.app_share_allowed_bool
                    // A missing setting counts as allowed. Only an explicit 0 hides the Share row.
                    if (store == null || store != 0) {
                        holder.mainLay!!.visibility = View.VISIBLE
                    } else {
                        holder.mainLay!!.visibility = View.GONE
                    }
                    val drawable = resources.getDrawable(R.drawable.nav_share)
                    drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.background = drawable
                } else if (itemInfo.level == 0 && (`object` as BaseItem).name == (context.resources.getString(R.string.Blogs))) {
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    holder.imageView!!.background = null
                    holder.imageView!!.visibility = View.GONE
                } else if (itemInfo.level == 0 && ((`object` as BaseItem).name == context.resources.getString(R.string.Login))) {
                    // Both outcomes hide the row's mainLay. The guest flag only decides whether
                    // the icon is cleared as well.
                    if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE
                    } else {
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.background = null
                        holder.imageView!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE
                    }
                } else if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.background = null
                    holder.imageView!!.visibility = View.GONE
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                }
            } else if (itemInfo.level == 1) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.imageView!!.background = drawable
            } else if (itemInfo.level == 2) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.imageView!!.background = drawable
                holder.upperPartitionLineLay!!.visibility = View.GONE
            } else if (itemInfo.level == 3) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.imageView!!.background = drawable
            } else if (itemInfo.level == 4 && !itemInfo.isExpandable) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.imageView!!.background = drawable
            } else if (itemInfo.level == 5 && !itemInfo.isExpandable) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.imageView!!.background = drawable
            }
            // This runs after the level branches and overrides their icon visibility. Categories
            // above 14 never show an icon and category 0 always does. Categories 1 to 14 keep what
            // the branch set.
            if ((`object` as BaseItem).cat > 14) {
                holder.imageView!!.visibility = View.GONE
            } else if ((`object` as BaseItem).cat == 0) {
                holder.imageView!!.visibility = View.VISIBLE
            }
            if (itemInfo.isExpandable) {
                // The clicked expandable row gets the primary color again, replacing any
                // background set above.
                if (clickedObject != null && clickedObject == `object`) {
                    view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                }

                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.arrowView!!.visibility = View.VISIBLE
                // The down arrow means expanded and the right chevron means collapsed.
                holder.arrowView!!.setImageResource(if (itemInfo.isExpanded)
                    R.drawable.ic_keyboard_arrow_down_black_24dp
                else
                    R.drawable.ic_chevron_right_black_24dp)
                // setImageResource installs a new drawable, so the tint must come after it.
                holder.arrowView!!.drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            } else {
                // Both cases use the secondary color. The last text color applied to every row is
                // the one set in this block or in the expandable branch above.
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                } else {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                }
                holder.arrowView!!.visibility = View.GONE
            }

            return view
        }

        /**
         * Holds the child views found at inflation, so a recycled row skips the findViewById
         * calls.
         */
        private inner class ViewHolder {
            internal var nameView: AppTextViewRegular? = null
            internal var infoView: TextView? = null
            internal var arrowView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var imageView: ImageView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var upperPartitionLineLay: LinearLayout? = null

        }
    }
}
