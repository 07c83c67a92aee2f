package app.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kotlin.api.domain.search.SearchTop
import com.kotlin.api.domain.search.SearchTopAndLikeData
import com.kotlin.api.domain.search.SearchTypeConstants
import com.veldadex.mobimarketsim.R
import com.veldadex.mobimarketsim.selfview.BazirimTextView

/**
 * The ranking sections of the search input page: one column per section, TYPE_FIRST the top list
 * and TYPE_SECOND the "you may like" list, each a title over its entries ([SearchRankAdapter]).
 * A tap on any entry of any section reaches the listener set with [setOnItemClickListener].
 */
class SearchTopAdapter(private val datas: MutableList<SearchTopAndLikeData>) :
    RecyclerView.Adapter<SearchTopAdapter.SectionHolder>() {

    private var itemClickListener: ((SearchTop) -> Unit)? = null

    fun setOnItemClickListener(listener: (SearchTop) -> Unit) {
        itemClickListener = listener
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_top, parent, false)
        return SectionHolder(view)
    }

    override fun onBindViewHolder(holder: SectionHolder, position: Int) {
        val section = datas[position]
        holder.title.setText(
            if (section.type == SearchTypeConstants.TYPE_SECOND) R.string.search_guess_you_like else R.string.search_top_list
        )
        holder.list.adapter = SearchRankAdapter(section.searchTopList?.toMutableList() ?: mutableListOf()) { item ->
            itemClickListener?.invoke(item)
        }
    }

    class SectionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: BazirimTextView = view.findViewById(R.id.tvTopTitle)
        val list: RecyclerView = view.findViewById<RecyclerView>(R.id.rvTopList).apply {
            layoutManager = LinearLayoutManager(view.context)
            isNestedScrollingEnabled = false
        }
    }
}
