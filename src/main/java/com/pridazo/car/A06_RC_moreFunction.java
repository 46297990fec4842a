/*
 * Reads an integer command code the user typed and sends it through the static Sendss of the
 * Bluetooth or Wi-Fi remote screen, chosen by the "channel" extra the launching screen set.
 */
package com.pridazo.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

// 更多功能：输入指令代码，经遥控页面的通道（"channel"：bluetooth 或 wifi）发送
public class A06_RC_moreFunction extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a06_rc_more_function);
		// Read once at creation; a missing extra or any other value makes the send button do
		// nothing after a valid number.
		final String channel = getIntent().getStringExtra("channel");
		final EditText code = findViewById(R.id.command_code);
		findViewById(R.id.command_send).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int bData;
				try {
					// Trim allows surrounding spaces; empty or non-numeric text throws and only
					// shows the toast. parseInt also accepts negatives and values beyond a byte.
					bData = Integer.parseInt(code.getText().toString().trim());
				} catch (NumberFormatException e) {
					PridazoToast.show(getApplicationContext(), "请输入指令代码（数字）！");
					return;
				}
				// Literal-first equals keeps a null channel from throwing.
				if ("bluetooth".equals(channel))
					A02_bluetoothRC.Sendss(bData);
				else if ("wifi".equals(channel))
					A03_wifiRC.Sendss(bData);
			}
		});
	}
}
