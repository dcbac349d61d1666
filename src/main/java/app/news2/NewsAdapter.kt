/*
 * Shows news items in a RecyclerView list and reports taps on them. setItems replaces the whole
 * list and tells the view to redraw it. onCreateViewHolder inflates a row and attaches at most one
 * click handler to it. onBindViewHolder then fills that row from the item at its position.
 * ViewHolder looks up the row's child views once, so later binds reuse them.
 */
package app.news2

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.security.HtmlUtils
import com.ixlano.myzno.R
import com.ixlano.myzno.data.presenter.news.NewsView

/**
 * The listener is optional; when it is null, rows get no click handler at all.
 */
class NewsAdapter(private val itemClickListener: ((item: NewsView.NewsItem) -> Unit)? = null)
    : RecyclerView.Adapter<NewsAdapter.ViewHolder >() {

    val items: MutableList<NewsView.NewsItem> = mutableListOf()

    /**
     * The list is cleared and refilled in place, and then the whole data set is redrawn. An empty
     * input leaves no rows.
     */
    fun setItems(newItems: List<NewsView.NewsItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Gives each row its item's id; the ids are only used when stable ids are switched on for this
     * adapter.
     */
    override fun getItemId(position: Int): Long = items[position].id

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_news, parent, false)
        val holder = ViewHolder(view)
        // The handler is attached once, when the holder is created. It looks up the item at click
        // time, so after rebinding it reports the item now shown.
        itemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { _ ->
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    listener(items[holder.adapterPosition] )
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with (items[position]) {
            with (holder) {
                // Title and content go through the HTML helper, while the date string is shown
                // exactly as received.
                titleView.text = HtmlUtils.fromHtml(title)
                dateView.text = date
                contentView.text = HtmlUtils.fromHtml(content)
                // INVISIBLE, unlike GONE, keeps the marker's space in the layout, so old and new
                // rows line up the same.
                newMarkView.visibility = if (isNew) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_news_item_title)
        val dateView: TextView = itemView.findViewById(R.id.tv_news_item_date)
        val contentView: TextView = itemView.findViewById(R.id.tv_news_item_content)
        val newMarkView: View = itemView.findViewById(R.id.v_news_item_new)
    }

}
