/*
 * Adapter that shows a list of hospitals, one row each with a name and a distance. getView
 * inflates the row layout only when no recycled view is given, caches the two text views in a
 * holder stored as the view's tag, and then fills them from the list entry at that position. The
 * distance gets a kilometre or mile label chosen from a shared preference.
 */
package com.gallarel.emergency.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallarel.emergency.databean.HospitalDetailData;
import com.gallarel.emergency.lite.R;
import com.gallarel.emergency.utils.Utility;

import java.util.List;

public class HospitalListAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	private List<HospitalDetailData> mHospitalList;
	private ViewHolder holder;
	private Context mContext;
	private View view = null;

	public HospitalListAdapter(Context context,
			List<HospitalDetailData> hospitalList) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHospitalList = hospitalList;
		mContext = context;

	}

	class ViewHolder {
		TextView textviewHospitalName;
		TextView textviewHospitalDistance;
	}

	public int getSectionForPosition(int position) {
		return position;
	}

	public int getCount() {
		return mHospitalList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		view = convertView;

		// A recycled view already carries its holder in the tag, so the lookups by id happen once
		// per inflated row.
		if (view == null) {
			view = mInflater.inflate(R.layout.hospital_list_row, null, false);
			holder = new ViewHolder();
			holder.textviewHospitalDistance = (TextView) view
					.findViewById(R.id.hospital_textview_distance);
			holder.textviewHospitalName = (TextView) view
					.findViewById(R.id.hospital_textview_name);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A preference value of 1 selects kilometres and 0 selects miles; any other value leaves
		// the distance text as it was on the recycled view, for example a previous row's text.
		if(Utility.getSharedPrefIntData(mContext, "posDistanceUnit")==1){
			holder.textviewHospitalDistance.setText(mHospitalList.get(position)
					.getHospitalDistance()+" "+mContext.getResources().getString(R.string.range_unit_km));
		}else if(Utility.getSharedPrefIntData(mContext, "posDistanceUnit")==0){
			holder.textviewHospitalDistance.setText(mHospitalList.get(position)
					.getHospitalDistance()+" "+mContext.getResources().getString(R.string.range_unit_miles));
		}
		
		holder.textviewHospitalName.setText(mHospitalList.get(position)
				.getName());

		return view;
	}

}
