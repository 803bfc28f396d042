/*
 * One tutorial page. The factory stores an image resource id and a description in the arguments
 * bundle, and onCreate reads them back. onCreateView inflates the page layout, sets the text and
 * loads the image.
 */
package eraser.touch.photo.vn.touch.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import touch.retouch.reayn.app.R;

public class TutorialPageFragment extends Fragment {

    private int resourceId;
    private String description;
    private ImageView imageView;
    private TextView descriptionView;

    /**
     * The framework recreates fragments through a public no-argument constructor, so state has to
     * come through arguments.
     */
    public TutorialPageFragment() {

    }

    /**
     * Arguments survive fragment recreation, unlike fields set on the instance.
     */
    public static TutorialPageFragment newInstance(int resourceId, String description) {
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt("resource", resourceId);
        args.putString("des", description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: 0 for the resource id and null for the
        // description.
        if (getArguments() != null) {
            resourceId = getArguments().getInt("resource");
            description = getArguments().getString("des");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View tutorialView = inflater.inflate(R.layout.item_view_pager, container, false);
        bindViews(tutorialView);
        bindData();

        return tutorialView;
    }

    private void bindViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.imgTutorial);
        descriptionView = (TextView) view.findViewById(R.id.tvDescription);
    }

    private void bindData() {
        descriptionView.setText(description);
        // Glide is bound to this fragment's lifecycle, so the load is dropped when the fragment
        // goes away.
        Glide.with(this).load(resourceId).into(imageView);
    }
}
