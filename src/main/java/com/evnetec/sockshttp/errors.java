/*
 * Screen that shows an error text passed in its launching intent, building its whole layout in
 * code. The layout is a vertical column holding a toolbar used as the action bar and, below it, a
 * scroll view around one text view.
 */
package com.evnetec.sockshttp;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mytrinetsocksapp.R;

import unnamed.BitStringEncoder;

public class errors	extends AppCompatActivity
{
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout.LayoutParams	layout_params_text = new LinearLayout.LayoutParams(
																				LinearLayout.LayoutParams.WRAP_CONTENT,
																				LinearLayout.LayoutParams.WRAP_CONTENT);

		layout_params_text.gravity = Gravity.CENTER;

		LinearLayout	layout_body = new LinearLayout(this);
		layout_body.setOrientation(LinearLayout.VERTICAL);
		layout_body.setLayoutParams(layout_params_text);

		setContentView(layout_body);
		
		toolbar = new Toolbar(this);
		// The toolbar becomes the action bar before its title and colour are set. The title goes
		// through the activity, which the action bar shows in place of the label.
		setSupportActionBar(toolbar);
		setTitle(Html.fromHtml(getString(R.string.aa)));
		toolbar.setBackgroundColor(getResources().getColor(R.color.aq));
		
		// The scroll view lets a long error text scroll instead of being clipped by the screen.
		ScrollView	scroll 		 = new ScrollView(this);
		TextView	textViewError = new TextView(this);
		
		scroll.addView(textViewError);
		
		layout_body.addView(toolbar);
		layout_body.addView(scroll);
		
		// The text comes from a string extra; when the intent lacks that extra, the text view is
		// given null.
		String	result_text = getIntent().getStringExtra(BitStringEncoder.encode(2763981250343199384L));
		
		textViewError.setText(result_text);
		
		textViewError.setTextColor(getColor(R.color.a7));

	}

}
