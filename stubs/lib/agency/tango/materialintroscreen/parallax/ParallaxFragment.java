/*
 * Stand-in for material-intro-screen's ParallaxFragment (agency.tango.materialintroscreen.parallax):
 * a fragment that passes its scroll offset on to the Parallaxable found in its layout. The slide
 * (app.ui.intro.IntroFragment) finds that view itself and stores it in container.
 */
package agency.tango.materialintroscreen.parallax;

import android.support.v4.app.Fragment;

public class ParallaxFragment extends Fragment implements Parallaxable {

    private Parallaxable container;

    public Parallaxable getContainer() {
        return container;
    }

    public void setContainer(Parallaxable container) {
        this.container = container;
    }

    @Override
    public void setOffset(float offset) {
        if (container != null) {
            container.setOffset(offset);
        }
    }
}
