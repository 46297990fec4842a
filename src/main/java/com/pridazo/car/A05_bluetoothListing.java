/*
 * Lists the phone's bonded Bluetooth devices and returns the tapped one's address to the calling
 * screen as a result, then closes. Each device adds one visible row (name, newline, address) and
 * one entry in a parallel address list in the same loop, so a row's position also indexes its
 * address.
 */
package com.pridazo.car;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

// 已配对蓝牙设备列表：点击一行，把该设备地址返回给遥控页面
public class A05_bluetoothListing extends Activity {
	/**
	 * Key of the result extra holding the chosen address; the calling screen must read it under
	 * the same key.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	/**
	 * Parallel to the adapter's rows: entry i is the address shown in row i, filled only in
	 * onCreate.
	 */
	private final List<String> addresses = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a05_bluetooth_listing);
		ArrayAdapter<String> rows = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		// Bonded devices come as a set, so row order is whatever its iteration gives; appending to
		// rows and addresses in the same pass keeps them aligned.
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter()
				.getBondedDevices()) {
			rows.add(device.getName() + "\n" + device.getAddress());
			addresses.add(device.getAddress());
		}
		ListView list = findViewById(R.id.paired_devices);
		list.setAdapter(rows);
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				// Safe to index by position because both lists were appended in the same order.
				data.putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position));
				// Result OK plus finish hands the address back to the caller's result handler and
				// closes the list.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
