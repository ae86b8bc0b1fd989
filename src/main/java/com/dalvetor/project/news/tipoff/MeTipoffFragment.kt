/*
 * Shows a user's tip-offs as a vertical list grouped under year headers, with pull-to-refresh and
 * load-more handled by a presenter. onCreate reads the user id from the arguments.
 * onActivityCreated wires up the toolbar, list, adapter and refresh layout, then starts an
 * automatic refresh. The presenter reports back through updateTipOffListUi or onError, and
 * updateTipOffListUi rebuilds the adapter's whole data set from the presenter's list. A floating
 * year label above the list follows scrolling by reading the adapter's map of header positions to
 * years.
 */
package com.dalvetor.project.news.tipoff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.dalvetor.project.R
import com.dalvetor.project.model.entity.TipOffInfo

import java.util.Calendar

/**
 * Bundle key written by newInstance and read back in onCreate.
 */
private const val USER_ID = "userId"

class MeTipoffFragment : Fragment(), TipOffList2View {
    private var userId: String? = null

    /**
     * Lazy, so the presenter is built on first use, in the refresh callbacks or
     * updateTipOffListUi, which runs after onCreate has set userId from the arguments.
     */
    private val tipOffListPresenter by lazy { UserTipOffListPresenter(this, userId, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            userId = it.getString(USER_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_me_tipoff, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar2)
            .setNavigationOnClickListener { activity?.finish() }
        requireView().findViewById<RecyclerView>(R.id.recyclerView2).layoutManager =
            LinearLayoutManager(context).apply { orientation = RecyclerView.VERTICAL }
        requireView().findViewById<RecyclerView>(R.id.recyclerView2)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager =
                        recyclerView.layoutManager as LinearLayoutManager
                    val adapter =
                        recyclerView.adapter as MeTipoffListAdapter
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    val yearPosition = adapter.getYearPosition()
                    // If it stays 0 and no header sits at position 0, the lookup gives 0 and the
                    // current year is shown.
                    var headerPosition = 0
                    (0 until yearPosition.size()).forEach {
                        val key = yearPosition.keyAt(it)
                        if (firstVisibleItem >= key) {
                            headerPosition = key
                        }
                    }
                    requireView().findViewById<TextView>(R.id.yearHeader_textView).text =
                        (if (yearPosition[headerPosition] == 0) {
                            Calendar.getInstance().get(Calendar.YEAR)
                        } else {
                            yearPosition[headerPosition]
                        }).toString()
                }
            })
        // Starts empty and is filled only by updateTipOffListUi.
        meTipoffListAdapter = MeTipoffListAdapter(arrayListOf())
        meTipoffListAdapter.setEmptyView(
            R.layout.view_empty_ex,
            requireView().findViewById(R.id.recyclerView2)
        )
        meTipoffListAdapter.setOnItemClickListener { _, _, pos ->
            TipoffDetailUI.start(context, meTipoffListAdapter.data[pos].id)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView2).adapter = meTipoffListAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout2)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    tipOffListPresenter.loadMore()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    tipOffListPresenter.refresh()
                }
            })
        // autoRefresh fires onRefresh, so the first load goes through the presenter's refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout2).autoRefresh()
    }

    /**
     * A null or empty message shows nothing, and so does a fragment no longer attached to an
     * activity.
     */
    override fun onError(msg: String?) {
        msg?.let {
            if (it.isNotEmpty()) {
                activity?.let { activity ->
                    val toast: Toast = Toast.makeText(
                        activity, it,
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
            }
        }
    }

    override fun updateTipOffListUi(success: Boolean, end: Boolean) {
        // The presenter can call back after the view is gone, and requireView would throw then.
        if (view == null) return
        // Both are finished whichever action was running, since the callback doesn't say which one
        // it was.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout2).finishLoadMore()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout2).finishRefresh()

        val list = tipOffListPresenter.getList()
        val result = arrayListOf<TipOffInfo>()
        // Starting at 0 makes the first item always begin a new run. For the current year no
        // header is added, but year is still updated. With items from this year, this year, last
        // year, last year, the result is item, item, header, item, item. A year that comes back
        // after a different one gets another header.
        var year = 0
        list.forEach {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = it.createTime
            val newYear = calendar.get(Calendar.YEAR)
            if (newYear != year) {
                if (newYear != Calendar.getInstance().get(Calendar.YEAR)) {
                    result.add(TipOffInfo().apply {
                        this.year = newYear
                        this.itemType = 0
                    })
                }
                year = newYear
            }
            // Type 1 marks content rows for the adapter. The month is made 1-based because
            // Calendar.MONTH counts from 0.
            it.itemType = 1
            it.month = calendar.get(Calendar.MONTH) + 1
            it.day = calendar.get(Calendar.DAY_OF_MONTH)
            result.add(it)
        }
        // The adapter's own list is replaced in place, so header and content rows come only from
        // this pass.
        meTipoffListAdapter.data.clear()
        meTipoffListAdapter.data.addAll(result)
        // With no rows, the floating year label is hidden.
        if (meTipoffListAdapter.data.size == 0) {
            requireView().findViewById<TextView>(R.id.yearHeader_textView).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.yearHeader_textView).visibility = View.VISIBLE
        }
        meTipoffListAdapter.notifyDataSetChanged()
    }

    /**
     * Assigned in onActivityCreated. Any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var meTipoffListAdapter: MeTipoffListAdapter

    companion object {
        /**
         * Puts the user id into the arguments so onCreate can read it back, including after the
         * fragment is recreated.
         */
        @JvmStatic
        fun newInstance(userId: String) =
            MeTipoffFragment().apply {
                arguments = Bundle().apply {
                    putString(USER_ID, userId)
                }
            }
    }
}
