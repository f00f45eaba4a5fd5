/*
 * Shows one banner image described by a map passed in the fragment arguments, and opens something
 * when the image is tapped. init reads the map, initView finds the image view, and setViewData and
 * onClick both read from that map. A tap opens a web page when the map has a non-empty "url";
 * otherwise it opens a course screen with the filtered "text" list, if any entries remain.
 */
package com.talranix.fragmen.home;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.talranix.base.BaseFragment;
import com.talranix.fragmentactivity.AdvertisementFragmentActivity;
import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.utils.I;
import com.talranix.hengkangnutrition.home.HomeCourse;
import com.talranix.utils.Parse;

import java.util.ArrayList;
import java.util.Map;

public class HomeBannerFragment extends BaseFragment {

	private Map<String, Object> item;
	private ImageView iv_img;

	@Override
	protected void init() {
		setLayoutRes(R.layout.fragment_home_banner);
		// The map must be stored in the arguments as a Serializable under "item"; a different type
		// fails this cast.
		item = (Map<String, Object>) getArguments().getSerializable("item");
	}

	@Override
	protected void handlerMessage(Message msg) {
	}

	@Override
	protected void initView(View rootview) {
		iv_img = (ImageView) rootview.findViewById(R.id.iv_img);

	}

	@Override
	protected void setViewData() {
		// The "img" value is treated as a path appended to I.BASE_URL, not as a full address.
		imageLoader.displayImage(I.BASE_URL+Parse.getInstance().isNull(item.get("img")), iv_img, options);
	}

	@Override
	protected void initEvent() {
		iv_img.setOnClickListener(this);
	}

	@Override
	protected void getData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_img:
			// A non-empty "url" takes priority, and the "text" list is read only when it is empty.
			String url = Parse.getInstance().isNull(item.get("url"));
			if (!url.equals("")) {
				Intent intent = new Intent(getActivity().getApplicationContext(),
						AdvertisementFragmentActivity.class);
				if (url.contains("http://")||url.contains("https://")) {
					intent.putExtra("url", url);
				}else {
					intent.putExtra("url", I.BASE_URL+url);
				}
				startActivity(intent);
			}else {
				ArrayList<Map<String, Object>> imgList=Parse.getInstance().parseList(item.get("text"));
				for (int i = 0; i < imgList.size(); i++) {
					// Drops the entries whose "at" value is "附件应用" (attachments, not course images).
					if ("附件应用".equals(Parse.getInstance().isNull(imgList.get(i).get("at")))){
						imgList.remove(i);
						// Removal shifts the next entry into index i, so stepping back makes the
						// loop check it instead of skipping it.
						i--;
					}
				}
				// If every entry was filtered out, the tap does nothing.
				if (imgList.size()!=0) {
					Intent intent=new Intent(getActivity().getApplicationContext(), HomeCourse.class);
					intent.putExtra("imgList", imgList);
					intent.putExtra("title", Parse.getInstance().isNull(item.get("title")));
					startActivity(intent);
				}
			}
			break;
		}
	}

}
