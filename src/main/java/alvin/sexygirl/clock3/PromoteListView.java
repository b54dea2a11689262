/*
 * Builds a list whose adapter draws each map in the caller's list as a header row or an app row,
 * chosen by whether its position is in headerRows. Its click listener turns the tapped row's
 * "link" value into a market URI and starts a view activity for it. The adapter and the listener
 * both read the caller's list and set directly, so a header position needs a map with "content",
 * and an app position needs a map with "img" and "rank".
 */
package alvin.sexygirl.clock3;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * Shows the rows of DataPrepareThread: rows in headerRows are headers (title, content), the others
 * apps (img, title, rank). img is a Drawable when useNetXml is true, else a drawable id. A tap
 * opens the row's link in the market.
 */
public class PromoteListView extends ListView {
	public PromoteListView(final Context context, final ArrayList<Map<String, Object>> list,
			final HashSet<Integer> headerRows, final boolean useNetXml) {
		super(context);
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return list.size();
			}

			public Object getItem(int position) {
				return list.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			// Two view types make ListView recycle header and app rows separately, so a recycled
			// view handed to getView comes from the layout that matches the row; type 0 is a
			// header and type 1 is an app.
			public int getViewTypeCount() {
				return 2;
			}

			public int getItemViewType(int position) {
				return headerRows.contains(position) ? 0 : 1;
			}

			public View getView(int position, View view, ViewGroup parent) {
				Map<String, Object> map = list.get(position);
				boolean header = headerRows.contains(position);
				// A view is inflated only when none is recycled; both layouts carry R.id.title, so
				// the title is set the same way for either kind of row.
				if (view == null) {
					view = LayoutInflater.from(context).inflate(
							header ? R.layout.promote_header : R.layout.promote_row, parent, false);
				}
				((TextView) view.findViewById(R.id.title)).setText((String) map.get("title"));
				if (header) {
					((TextView) view.findViewById(R.id.content)).setText((String) map.get("content"));
					return view;
				}
				ImageView img = (ImageView) view.findViewById(R.id.img);
				// useNetXml fixes the type of "img": a Drawable when true, an Integer resource id
				// when false; a map holding the other type throws ClassCastException at the cast.
				if (useNetXml) {
					img.setImageDrawable((Drawable) map.get("img"));
				} else {
					img.setImageResource((Integer) map.get("img"));
				}
				((ImageView) view.findViewById(R.id.rank)).setImageResource((Integer) map.get("rank"));
				return view;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String uriString = "market://details?id=" + list.get(position).get("link");
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriString)));
			}
		});
	}
}
