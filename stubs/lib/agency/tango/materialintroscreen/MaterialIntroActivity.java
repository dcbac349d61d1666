/*
 * Stand-in for material-intro-screen's MaterialIntroActivity (agency.tango.materialintroscreen):
 * shows the slides given to addSlide one after another in a ViewPager, with a next button that
 * becomes a done button on the last slide and finishes the activity. The layout is built in code,
 * so it needs no resources. Colours follow the shown slide's getWindowBackgroundColor / getStatusBarColor.
 */
package agency.tango.materialintroscreen;

import android.animation.ArgbEvaluator;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only a next/done button is shown; the library's activity also has back and skip buttons and a
 * page indicator, none of which exist here.
 */
public abstract class MaterialIntroActivity extends AppCompatActivity {

    private static final String NEXT = "\u2192";
    private static final String DONE = "\u2713";

    private final List<SlideFragment> slides = new ArrayList<>();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private LinearLayout root;
    private ViewPager viewPager;
    private SlidesAdapter adapter;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pager's id is made anew on every creation, so slides saved by an earlier instance
        // could not find their container: they are not restored, and the subclass adds them again.
        super.onCreate(null);
        float density = getResources().getDisplayMetrics().density;

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        viewPager = new ViewPager(this);
        viewPager.setId(ViewCompat.generateViewId());
        adapter = new SlidesAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onSlideScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                updateNextButton();
            }
        });
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * density);
        buttons.setPadding(padding, padding, padding, padding);
        nextButton = new Button(this);
        nextButton.setText(NEXT);
        // Moves on without asking the slide whether it may; the library's button first checks the
        // slide's canMoveFurther and shows its error message when it may not.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int next = viewPager.getCurrentItem() + 1;
                if (next < adapter.getCount()) {
                    viewPager.setCurrentItem(next, true);
                } else {
                    finish();
                }
            }
        });
        buttons.addView(nextButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /** Appends a slide after those already added. */
    public void addSlide(SlideFragment slideFragment) {
        slides.add(slideFragment);
        adapter.notifyDataSetChanged();
        updateNextButton();
        if (slides.size() == 1) {
            onSlideScrolled(0, 0f);
        }
    }

    private void updateNextButton() {
        nextButton.setText(viewPager.getCurrentItem() >= adapter.getCount() - 1 ? DONE : NEXT);
    }

    /** Blends the colours of the slide at position and the next one, and moves both slides' parallax. */
    private void onSlideScrolled(int position, float positionOffset) {
        if (position >= slides.size()) {
            return;
        }
        SlideFragment current = slides.get(position);
        SlideFragment next = position + 1 < slides.size() ? slides.get(position + 1) : current;
        int background = blend(current.getWindowBackgroundColor(), next.getWindowBackgroundColor(), positionOffset);
        int buttonsColor = blend(current.getStatusBarColor(), next.getStatusBarColor(), positionOffset);
        root.setBackgroundColor(background);
        nextButton.setTextColor(buttonsColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(buttonsColor);
        }
        current.setOffset(positionOffset);
        if (next != current) {
            next.setOffset(positionOffset - 1f);
        }
    }

    private int blend(int fromColorRes, int toColorRes, float fraction) {
        return (Integer) argbEvaluator.evaluate(fraction, ContextCompat.getColor(this, fromColorRes),
                ContextCompat.getColor(this, toColorRes));
    }

    private final class SlidesAdapter extends FragmentPagerAdapter {

        SlidesAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return slides.get(position);
        }

        @Override
        public int getCount() {
            return slides.size();
        }
    }
}
