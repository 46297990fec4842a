/*
 * Shows the fixed instruction page from its layout; it keeps no state and handles no input.
 */
package com.pridazo.car;

import android.app.Activity;
import android.os.Bundle;

// 使用说明（两个遥控页面的设置按钮打开）
public class A07_RC_briefInstuction extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a07_rc_brief_instruction);
	}
}
