package app.ui.items

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem

/**
 * Each instance builds its own fresh PrimaryDrawerItem, so wrappers never share an item.
 */
class DefaultItemWrapper : ItemWrapper<PrimaryDrawerItem>(PrimaryDrawerItem())
