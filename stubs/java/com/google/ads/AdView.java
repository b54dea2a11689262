// Stand-in for the ad SDK's banner (the real ad service is not rebuilt here): loadAd shows a plain
// placeholder banner and reports it received; a tap on it stands for the user opening the ad,
// leaving the app through it and coming back.
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	private AdListener adListener = null;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x33, 0x66, 0xcc));
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adListener.onPresentScreen(AdView.this);
				adListener.onLeaveApplication(AdView.this);
				adListener.onDismissScreen(AdView.this);
			}
		});
		adListener.onReceiveAd(this);
	}
}
