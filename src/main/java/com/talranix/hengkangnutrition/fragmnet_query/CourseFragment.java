/*
 * Shows one course image in a zoomable PhotoView, loaded by the shared image loader with the
 * application's display options. The URL and activity ID travel in the fragment arguments, and
 * onCreateView reads them back before loading the image. Only when the ID is 2 does a tap on the
 * image close the host through superFinish, and then the host activity must be a HomeCourse or the
 * cast throws.
 */
package com.talranix.hengkangnutrition.fragmnet_query;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.application.MyApplication;
import com.talranix.hengkangnutrition.home.HomeCourse;
import com.talranix.hk.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Android recreates fragments through the no-argument constructor and gives them back their
 * arguments, so url and activityID are kept there and read when the view is made.
 */
@SuppressLint("ValidFragment") public class CourseFragment extends Fragment implements View.OnClickListener {
    public PhotoView photoView;
    private String url;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private int activityID;

    /**
     * The url and activityID fields stay unset here; onCreateView fills them from this bundle, so
     * both constructors lead to the same view as long as arguments were set.
     */
    public CourseFragment(String url, int activityID) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("activityID", activityID);
        setArguments(args);
    }

    public CourseFragment() {
        super();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        options = MyApplication.options;
        url = getArguments().getString("url");
        activityID = getArguments().getInt("activityID");
        View layout = inflater.inflate(R.layout.pager_course, container, false);
        photoView = (PhotoView) layout.findViewById(R.id.img_course);
        // Any other activityID leaves the image without a click listener, so onClick never runs
        // for it.
        if (activityID == 2) {
            photoView.setOnClickListener(this);
        }
        System.out.println(url);
        imageLoader.displayImage(url, photoView, options);
        return layout;
    }

    /**
     * Only the image view is registered with this listener, and only for activityID 2, so the
     * default branch is not reached by the shown code.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_course:
                ((HomeCourse) getActivity()).superFinish();
                break;
            default:
                break;
        }
    }
}
