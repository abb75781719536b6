package ir.lormevel.mafatihnovin;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the text about the publisher when the "about" extra is "us", otherwise the text about the
 * software.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView txtAbout = (TextView) findViewById(R.id.txtAbout);
		txtAbout.setTypeface(Typeface.createFromAsset(getAssets(), "farsi/BBadr.ttf"));
		txtAbout.setText(text());
	}

	protected int text() {
		return "us".equals(getIntent().getStringExtra("about")) ? R.string.about_us : R.string.about_software;
	}
}
