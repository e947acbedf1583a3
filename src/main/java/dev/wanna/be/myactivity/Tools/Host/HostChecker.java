/*
 * Lets the user check a host. A click reads the typed text, and a new thread runs BrirarenPing on
 * it; only when that returns non-null does the thread resolve the name with
 * BrirarenStatus.getHostName. A null ping shows ping_error and leaves the name blank, while an
 * UnknownHostException puts its message in the name field. Both views are then set together
 * through runOnUiThread. Every click starts its own thread, so overlapping checks each write their
 * result when they end.
 */
package dev.wanna.be.myactivity.Tools.Host;

import adrt.ADRTLogCatReader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dev.wanna.be.myactivity.Utils.BrirarenStatus;

import java.net.UnknownHostException;

import briraren.net.utility.R;

/**
 * Pings a typed host and resolves its name.
 */
public class HostChecker extends AppCompatActivity {
	private EditText hostText;
	private TextView result, hostName;

	@Override protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.host_checker);
		hostText = (EditText) findViewById(R.id.hostText);
		result = (TextView) findViewById(R.id.result);
		hostName = (TextView) findViewById(R.id.hostName);
		findViewById(R.id.check).setOnClickListener(new CheckClickListener());
	}

	class CheckClickListener implements View.OnClickListener {
		@Override public void onClick(View view) {
			final String host = hostText.getText().toString();
			// ping waits on its output, so it runs off the main thread.
			new Thread(new Runnable() {
				@Override public void run() {
					String ping = BrirarenStatus.BrirarenPing(host);
					String name = "";
					if (ping == null) {
						ping = getString(R.string.ping_error);
					} else {
						try {
							name = BrirarenStatus.getHostName(host);
						} catch (UnknownHostException e) {
							name = e.getMessage();
						}
					}
					// These are copied into finals so the inner Runnable can capture them, because
					// ping and name are reassigned above.
					final String shownPing = ping, shownName = name;
					runOnUiThread(new Runnable() {
						@Override public void run() {
							result.setText(shownPing);
							hostName.setText(shownName);
						}
					});
				}
			}).start();
		}
	}
}
