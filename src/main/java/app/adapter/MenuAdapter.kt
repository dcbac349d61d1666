package app.adapter

import app.adapter.base.BaseItemHolder
import com.mikepenz.materialdrawer.model.DividerDrawerItem

/**
 * Each adapter gives its base holder a fresh DividerDrawerItem instance.
 */
class MenuAdapter() : BaseItemHolder<DividerDrawerItem>(DividerDrawerItem())
