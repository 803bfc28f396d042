/*
 * Supplies tutorial pages to the pager. The constructor reads two parallel resource arrays, image
 * ids and descriptions, and getItem pairs entry i of each into a new TutorialPageFragment.
 */
package eraser.touch.photo.vn.touch.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import touch.retouch.reayn.app.R;

public class TutorialPagerAdapter extends FragmentPagerAdapter {

    private String[] descriptions;
    private int[] resourceIds;

    TutorialPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.introduction_bgs);
        resourceIds = new int[typedArray.length()];

        for (int i = 0; i < typedArray.length(); i++) {
            // An entry that is not a resource falls back to the transparent color id.
            resourceIds[i] = typedArray.getResourceId(i, android.R.color.transparent);
        }

        // A TypedArray must be recycled after use; the values are copied into plain arrays first.
        typedArray.recycle();

        TypedArray textArray = context.getResources().obtainTypedArray(R.array.introduction_des);
        descriptions = new String[textArray.length()];

        for (int i = 0; i < textArray.length(); i++) {
            descriptions[i] = textArray.getString(i);
        }

        textArray.recycle();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
        return TutorialPageFragment.newInstance(resourceIds[position], descriptions[position]);
    }

    @Override
    public int getCount() {
        // The count comes from the image array, so descriptions needs at least as many entries, or
        // getItem throws for the extra positions.
        return resourceIds.length;
    }
}
