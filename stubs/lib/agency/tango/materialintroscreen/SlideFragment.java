/*
 * Stand-in for material-intro-screen's SlideFragment (agency.tango.materialintroscreen): one page
 * of a MaterialIntroActivity. Its two colours (colour resource ids) paint the screen behind the
 * slide and the buttons / status bar while the slide is shown.
 */
package agency.tango.materialintroscreen;

import agency.tango.materialintroscreen.parallax.ParallaxFragment;

/**
 * Lacks the library's canMoveFurther and permission methods.
 */
public class SlideFragment extends ParallaxFragment {

    public int getWindowBackgroundColor() {
        return android.R.color.white;
    }

    public int getStatusBarColor() {
        return android.R.color.darker_gray;
    }
}
