/*
 * Shows one intro slide whose image, header and text come from resource ids that newInstance packs
 * into the fragment arguments. After the layout is inflated, onViewCreated walks the view tree for
 * a Parallaxable and hands it to the base slide as its container. It then reads each id back from
 * the arguments and applies it to its view. The keys written in newInstance must match the ones
 * read in onViewCreated.
 */
package app.ui.intro

import agency.tango.materialintroscreen.SlideFragment
import agency.tango.materialintroscreen.parallax.Parallaxable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixlano.myzno.R
import java.util.LinkedList

class IntroFragment: SlideFragment(){

    companion object {


        @JvmStatic
        fun newInstance(logoImage:Int, logoText:Int, logoDesc:Int): IntroFragment {
            val fragment = IntroFragment()
            val argument = Bundle()
            argument.putInt("INTENT_IMAGE_ID", logoImage)
            argument.putInt("INTENT_HEADER_ID", logoText)
            argument.putInt("INTENT_TEXT_ID", logoDesc)

            fragment.arguments = argument

            return fragment
        }
    }



    /**
     * Both overrides return color resource ids, not resolved color values.
     */
    override fun getWindowBackgroundColor(): Int = R.color.colorWindowBackground
    override fun getStatusBarColor(): Int = R.color.colorPrimaryDark

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        // breadth-first search for the first Parallaxable in the hierarchy
        fun findView(view: View?): Parallaxable? {
            val queue = LinkedList<View>()
            // The non-null assertion throws on a null argument; the only call passes the non-null
            // view given to onViewCreated.
            queue.add(view!!)
            while (!queue.isEmpty()) {
                val cur = queue.remove()
                if (cur is Parallaxable) {
                    return cur
                }
                if (cur is ViewGroup) {
                    // Children are queued last to first, so among siblings the later child is
                    // checked first: a group with children A then B queues B, then A.
                    for (i in cur.childCount - 1 downTo 0) {
                        queue.add(cur.getChildAt(i))
                    }
                }
            }
            return null
        }

        // This is null when the layout holds no Parallaxable.
        super.container = findView(view)


        arguments?.let {
            val intentImageId = it.getInt("INTENT_IMAGE_ID")
            // Bundle.getInt returns 0 for a missing key, so a slide built without an image keeps
            // the layout's default image; the header and text blocks below follow the same rule.
            if (intentImageId > 0) {
                requireView().findViewById<ImageView>(R.id.ivIntroLogo).setImageResource(intentImageId)
            }
        }

        arguments?.let {
            val intentHeaderId = it.getInt("INTENT_HEADER_ID")

            if (intentHeaderId > 0) {
                requireView().findViewById<TextView>(R.id.tvIntroHeader).setText(intentHeaderId)
            }
        }

        arguments?.let {

            val intentTextId = it.getInt("INTENT_TEXT_ID")

            if (intentTextId > 0) {
                requireView().findViewById<TextView>(R.id.tvIntroText).setText(intentTextId)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The support library's Fragment has no requireView(); the view exists from onViewCreated on.
    private fun requireView(): View = view!!



}
