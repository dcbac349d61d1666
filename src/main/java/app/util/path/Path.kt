/*
 * Models a dotted hierarchical name as a chain of segments linked to their parents, compared by
 * value along the whole chain.
 */
package app.util.path

class Path(val name: String, val parent: Path?) {

    /** True when [p] is this path or lies somewhere below it. */
    operator fun contains(p: Path): Boolean = this == p || (p.parent?.let { contains(it) } ?: false)

    fun child(name: String = this.name, parent: Path? = this.parent): Path = Path(name, parent)

    override fun toString(): String {
        val parentStr = parent?.toString() ?: ""
        // An empty parent string adds no dot. So a child of root() named "a" prints "a", and its
        // child "b" prints "a.b".
        return if (parentStr.isNotEmpty()) "$parentStr.$name" else name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return other is Path && name == other.name && parent == other.parent
    }

    override fun hashCode(): Int = name.hashCode() * 31 + (parent?.hashCode() ?: 0)

    companion object {
        fun root(): Path = Path("", null)
    }

}
