package com.norradex.app28108.Home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norradex.app28108.Home.activity.HomeActivity
import com.norradex.app28108.R
import com.norradex.app28108.dummyDashboard.RecyclerViewDataAdapter

/**
 * Home body inside HomeActivity's homeContainer: the dashboard sections that HomeActivity stored
 * in Room from API_DASHBOARD. A loading indicator shows until the activity calls disableShimmer
 * and setRecyclerAdapter; pulling down asks the activity for fresh dashboard data.
 */
class HomeFragment : Fragment() {

    lateinit var swipRefreshLay: SwipeRefreshLayout
    var adapter: RecyclerViewDataAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var shimmer: View? = null

    companion object {
        // One tap at a time across the home screen's adapters; each tap clears it after 1000 ms.
        @Volatile
        var clickInProgress: Boolean = false

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        swipRefreshLay = view.findViewById(R.id.swipRefreshLay)
        recyclerView = view.findViewById(R.id.homeRecyclerView)
        shimmer = view.findViewById(R.id.shimmerLay)
        recyclerView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The response to this request stops the spinner and rebuilds the list.
        swipRefreshLay.setOnRefreshListener { (activity as HomeActivity).getUpdatedData() }
        if (adapter != null) {
            disableShimmer()
            recyclerView!!.adapter = adapter
        }
        return view
    }

    fun disableShimmer() {
        shimmer?.visibility = View.GONE
    }

    // The adapter reads the stored dashboard rows itself, so a new one shows the latest rows.
    fun setRecyclerAdapter() {
        adapter = RecyclerViewDataAdapter(requireContext())
        recyclerView?.adapter = adapter
    }
}
