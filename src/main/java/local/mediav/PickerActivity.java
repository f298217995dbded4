/*
 * Lists comma-separated choices in a list view at a preset rectangle and stores the tapped one in
 * a static field for GetSelectedItem. Setup resets the selection to an empty string, so an empty
 * result means nothing has been picked since the last setup.
 */
package local.mediav;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** Choices "a,b,c"; a tap picks one. */
public class PickerActivity extends Activity implements AdapterView.OnItemClickListener {
	private static int[] rect;
	private static String[] items;
	private static String selected = "";

	public static void SetupPicker(int x, int y, int w, int h, String pick) {
		rect = new int[] {x, y, w, h};
		// split drops trailing empty pieces: "a,b," gives two items, while "a,,b" keeps an empty
		// middle item.
		items = pick.split(",");
		selected = "";
	}

	public static String GetSelectedItem() {
		return selected;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(this);
		EditBoxActivity.place(this, list, rect);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selected = items[position];
		finish();
	}
}
