package app.adapter

import app.adapter.base.BaseItemHolder
import com.mikepenz.materialdrawer.model.DividerDrawerItem

/**
 * Each adapter gives its base holder a fresh i_2 instance.
 */
class MenuAdapter() : BaseItemHolder<DividerDrawerItem>(DividerDrawerItem())
