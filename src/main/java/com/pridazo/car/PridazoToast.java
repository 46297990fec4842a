/*
 * Shows a short toast from any thread: on the main thread it shows at once, otherwise it reposts
 * the same call to the main looper.
 */
package com.pridazo.car;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

// 短提示：任何线程都可调用，非主线程时转到主线程显示
public class PridazoToast {
	public static void show(final Context context, final String text) {
		// A worker thread without a looper has a null myLooper, which also differs here and takes
		// the posting branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					show(context, text);
				}
			});
		}
	}
}
