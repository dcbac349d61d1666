package app.ui.items

import e.g.c.d.j_2

/**
 * Each instance builds its own fresh j_2, so wrappers never share an item.
 */
class DefaultItemWrapper : ItemWrapper<j_2>(j_2())
