package app.adapter

import app.adapter.base.BaseItemHolder
import com.mikepenz.materialdrawer.model.DividerDrawerItem

/**
 * Each holder gives its base holder a fresh DividerDrawerItem instance.
 */
class DividerItemHolder() : BaseItemHolder<DividerDrawerItem>(DividerDrawerItem())
