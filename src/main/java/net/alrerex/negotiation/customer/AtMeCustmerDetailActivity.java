/*
 * Shows a read-only detail screen for one customer entry, filled only from string extras on the
 * launching Intent. onCreate builds the avatar options before initView, because initView passes
 * them to ImageLoader at its end. The back button, routed through onClick, closes the screen.
 */
package net.alrerex.negotiation.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.obdario.negotiation.R;
import net.alrerex.negotiation.activity.BaseActivity;
import net.alrerex.negotiation.utils.DateUtils;

public class AtMeCustmerDetailActivity extends BaseActivity {
	private TextView time,name,loc,company ,percent,content;
	private ImageView img;
	private String imgString,nameString,timeString,contentString,locString,percentString,companyString;
	private DisplayImageOptions avatarOptions ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_atme_detail);
		// Shows the userhead drawable while loading and for an empty URI, caches in memory and on
		// disk, and clears the view before loading so an earlier image is not left showing; a
		// corner radius of 1000 exceeds an avatar's size, so the corners are fully rounded.
		avatarOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.userhead)
		.showImageForEmptyUri(R.drawable.userhead)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.resetViewBeforeLoading(true)
		.displayer(new RoundedBitmapDisplayer(1000)).build();
		
		initView();

	}

	private void initView() {
		// Registers the activity itself as the click listener, so the back tap reaches onClick
		// below.
		findViewById(R.id.back).setOnClickListener(this);
		img=(ImageView)findViewById(R.id.pic);
		name=(TextView)findViewById(R.id.customer_name_tv);
		time=(TextView)findViewById(R.id.time);
		percent=(TextView)findViewById(R.id.intention);
		content=(TextView)findViewById(R.id.content);
		loc=(TextView)findViewById(R.id.location);
		company=(TextView)findViewById(R.id.title);
		imgString=getIntent().getStringExtra("img");
		nameString=getIntent().getStringExtra("name");
		timeString=getIntent().getStringExtra("time");
		contentString=getIntent().getStringExtra("content");
		locString=getIntent().getStringExtra("loc");
		percentString=getIntent().getStringExtra("percent");
		companyString=getIntent().getStringExtra("company");
		name.setText(nameString);
		percent.setText(percentString+"%");
		content.setText(contentString);
		loc.setText(locString);
		company.setText(companyString);
		// The "time" extra must parse as a long, or Long.valueOf throws NumberFormatException;
		// only the first 16 characters of the formatted date are kept, so that text must be at
		// least 16 characters long.
		time.setText(DateUtils.getDateToString(Long.valueOf(timeString)).subSequence(0, 16));
		ImageLoader.getInstance().displayImage(imgString, img,
				avatarOptions);
		
	}

	@Override
	public void onClick(View v) {
		// Passes the click to BaseActivity before checking for the back button.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
