package app.adapter

import app.adapter.base.BaseItemHolder
import e.g.c.d.i_2

/**
 * Each adapter gives its base holder a fresh i_2 instance.
 */
class MenuAdapter() : BaseItemHolder<i_2>(i_2())
