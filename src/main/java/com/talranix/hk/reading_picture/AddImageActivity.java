/*
 * Shows every image in the external media store in a grid, newest first by modification time, and
 * returns the path of the tapped one. onCreate finds the views, loads the DATA column into mPaths
 * and sets the adapter, then wires the clicks. A tap returns mPaths.get(position) under the extra
 * "data" with RESULT_OK and finishes; back finishes without setting a result, which leaves
 * RESULT_CANCELED.
 */
package com.talranix.hk.reading_picture;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talranix.hengkangnutrition.app.R;

import java.util.ArrayList;

/**
 * 从手机图片中选择头像，返回图片的文件路径（data）
 */
public class AddImageActivity extends Activity {
	private TextView mTitle;
	private ImageView mBack;
	private GridView mGridView;
	/**
	 * Indexed by grid position; the adapter and the click handler both read it.
	 */
	private ArrayList<String> mPaths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_image_activity);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.title_tv);
		mBack = (ImageView) findViewById(R.id.back_iv);
		mGridView = (GridView) findViewById(R.id.image_gv);
	}

	private void initData() {
		mTitle.setText("选择图片");
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the list empty, so the grid shows nothing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the only column requested, which holds the file path.
				mPaths.add(cursor.getString(0));
			}
			cursor.close();
		}
		// The adapter is set after loading, so the grid starts with the full list.
		mGridView.setAdapter(new ImageAdapter());
	}

	private void setListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("data", mPaths.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell keeps its inflated layout, and only its image is replaced.
			if (convertView == null) {
				convertView = View.inflate(AddImageActivity.this,
						R.layout.add_image_item, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.add_iv);
			// Thumbnails are decoded off the main thread to fit 100x100, with add_img_bg shown
			// until they are ready. A recycled cell drops an earlier position's late bitmap
			// because of the path tag.
			ImageManager2.from(AddImageActivity.this).displayImage(image,
					mPaths.get(position), R.drawable.add_img_bg, 100, 100);
			return convertView;
		}
	}
}
