/*
 * Builds one row per ProductReviews entry, showing the reviewer name, an avatar loaded with Glide,
 * the creation date, a star rating and the review body rendered from HTML. getView reads
 * reviewData by position. It stores each looked-up view in the adapter's own fields, so those
 * fields point at the row built most recently. The divider line is hidden only on the final row.
 */
package com.norradex.app28108.CustomViews

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.norradex.app28108.ModelClasses.products.ProductReviews
import com.norradex.app28108.R
import com.norradex.app28108.Utils.Helper
import com.norradex.app28108.Utils.MyAdapter_myOrder

import java.text.NumberFormat

class ReviewListViewAdapter(// the context
    internal var context: Context,
    // the layout resource file for the list items
    internal var resource: Int,
    // the list of reviews

    internal var reviewData: java.util.ArrayList<ProductReviews>
) :
    ArrayAdapter<ProductReviews>(context, resource, reviewData) {

    /**
     * These fields are reassigned on every getView call and hold no per-row state. Reading one
     * before the first getView call throws, because they are lateinit.
     */
    internal lateinit var userName: AppTextViewMedium
    internal lateinit var userProfilePic: ImageView
    internal lateinit var userReviewDate: AppTextViewRegular
    internal lateinit var userReviewContent: AppTextViewRegular
    internal lateinit var line: TextView
    internal lateinit var userRating: RatingBar
    var pos: Int = 0
    internal var recyclerAdapter: MyAdapter_myOrder? = null

    /**
     * The formatter is fixed to exactly two fraction digits, so 3 formats as 3.00 and 2.456
     * formats as 2.46.
     */
    private val f = NumberFormat.getNumberInstance()


    init {
        f.minimumFractionDigits = 2
        f.maximumFractionDigits = 2

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(resource, null, false)
        var reviews = reviewData.get(position)

        userName = view.findViewById(R.id.userName)
        userReviewDate = view.findViewById(R.id.userReviewDate)
        userProfilePic = view.findViewById(R.id.userProfilePic)
        userRating = view.findViewById(R.id.userRating)
        userReviewContent = view.findViewById(R.id.userReviewContent)
        line = view.findViewById(R.id.line)

        userName.text = reviews.reviewer

        // prefer the largest available avatar
        val imgUrl: String = if (reviews.reviewer_avatar_urls.nineSix != "") {
            reviews.reviewer_avatar_urls.nineSix
        } else if (reviews.reviewer_avatar_urls.fourEight != "") {
            reviews.reviewer_avatar_urls.fourEight
        } else if (reviews.reviewer_avatar_urls.twoFour != "") {
            reviews.reviewer_avatar_urls.twoFour
        } else {
            ""
        }
        // The placeholder drawable shows while the image loads and again if the load fails.
        Glide.with(context).load(imgUrl).placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder).into(userProfilePic)

        // The 'T' between the date and the time is replaced by a space before
        // Helper.ChangeDateToString receives the text.
        userReviewDate.text =
            Helper.ChangeDateToString(reviews.date_created.replace("T", " "))
        // Converting through the string form turns a rating such as 4 into 4.0f for the RatingBar.
        userRating.rating = reviews.rating.toString().toFloat()
        // A flags value of 0 selects legacy mode, and this overload needs API 24.
        userReviewContent.text = Html.fromHtml(reviews.review, 0)
        // Each row is freshly inflated, so every other row keeps the divider's visibility from the
        // layout.
        if (position == reviewData.size - 1) {
            line.visibility = View.GONE
        }
        return view
    }

}
