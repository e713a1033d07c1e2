/*
 * Abstract list adapter over a list of favorite-contact beans, with the same holder classes as the
 * cursor-based adapter and with row views built by subclasses. After a data change is signalled,
 * the list is read again from the hosting activity, so the context passed in must be that
 * activity, otherwise the cast throws.
 */
package com.gallarel.emergency.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallarel.emergency.databean.FavContactDataBean;
import com.gallarel.emergency.lite.FavoriteListActivity;

import java.util.List;

public abstract class CustomBaseAdapter extends BaseAdapter{

	protected LayoutInflater mInflater;
	protected ViewHolder holder;
	protected ViewHolderFacContacts holderContacts;
	protected Context mContext;
	public List<FavContactDataBean> dataList;
	protected View view = null;

	public class ViewHolder{
		public TextView textview_1;
		public TextView textview_2;
		public TextView textview_3;
	}
	/**
	 * Holder for a favorite-contact row: the name text, the delete button, and the phone and SMS
	 * icons.
	 */
	public class ViewHolderFacContacts{
		public TextView name;
		public Button delete;
		public ImageView phone;
		public ImageView sms;

	}
	public CustomBaseAdapter(Context context,List<FavContactDataBean> datalist) {
		mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataList = datalist;
		mContext = context;
	}

	public int getSectionForPosition(int position) {
		return position;
	}
	@Override
	public int getCount(){
		// The size is taken from whichever list is currently held, so it follows the replacement
		// made in notifyDataSetChanged.
		return dataList.size();
	}
	@Override
	public int getViewTypeCount() {

		return 1;
	}
	@Override
	public int getItemViewType(int position) {

		return position;
	}
	@Override
	public Object getItem(int position){
		return null;
	}
	@Override
	public long getItemId(int position){
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
		dataList = ((FavoriteListActivity)mContext).getDataList();
	}
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

}
