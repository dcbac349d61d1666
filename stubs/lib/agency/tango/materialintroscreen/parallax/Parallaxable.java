/*
 * Stand-in for material-intro-screen's Parallaxable (agency.tango.materialintroscreen.parallax):
 * something that moves with the slide's scroll offset, -1..1 (0 = the slide is fully shown).
 */
package agency.tango.materialintroscreen.parallax;

public interface Parallaxable {
    void setOffset(float offset);
}
