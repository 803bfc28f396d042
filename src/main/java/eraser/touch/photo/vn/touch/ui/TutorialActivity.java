/*
 * Shows the tutorial as a swipeable pager of TutorialPagerAdapter pages with a dot indicator, and
 * records through AppState that the tutorial was shown. A skip label leads to StartActivity and
 * changes to a got-it label once the last page is reached.
 */
package eraser.touch.photo.vn.touch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import eraser.touch.photo.vn.touch.util.AppState;
import eraser.touch.photo.vn.touch.views.CirclePageIndicator;

import touch.retouch.reayn.app.R;

public class TutorialActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TutorialPagerAdapter pagerAdapter;
    private CirclePageIndicator pageIndicator;
    private TextView skipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Recorded at creation, before any page is seen, so leaving at once still counts as shown.
        AppState.markTutorialShown(this);

        bindViews();
        setupPager();
        setupListeners();
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        skipView = (TextView) findViewById(R.id.tvSkip);
    }


    private void setupPager() {
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), this);

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one alive instead of recreating them
        // while swiping.
        viewPager.setOffscreenPageLimit(5);
        pageIndicator.setViewPager(viewPager);
    }

    private void setupListeners() {
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts StartActivity without finishing this one, so the tutorial stays in the
                // back stack.
                startActivity(new Intent(TutorialActivity.this, StartActivity.class));
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With a count of 4, reaching position 3 changes the label; nothing sets the skip
                // text back when swiping away from that page.
                if (position == pagerAdapter.getCount() - 1) {
                    skipView.setText(getString(R.string.got_it));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
