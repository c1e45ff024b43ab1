/*
 * Hosts the comment list fragment in a frame built in code rather than from a layout.
 */
package com.telriro.clans;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

/** The comment list of one item (extra "key"): shows clanscomment_MainList. */
public class comment_MainList extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		// The frame takes MainFrame's container id, so the same replace call and the fragment's id
		// lookups work here too.
		frame.setId(R.id.main_content);
		setContentView(frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_content, new clanscomment_MainList()).commit();
	}
}
