/*
 * Abstract list adapter whose rows come from a database Cursor: the constructor gets the inflater
 * from the context and moves the cursor to its first row, the row count is read from the cursor,
 * and building row views is left to subclasses, which can cache child views in either holder
 * class.
 */
package com.gallarel.emergency.view.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseCursorAdapter extends BaseAdapter{

	protected LayoutInflater mInflater;
	protected ViewHolder holder;
	protected ViewHolderFacContacts holderContacts;
	protected Context mContext;
	public Cursor mCursor;
	protected View view = null;

	public class ViewHolder{
		public TextView textview_1;
		public TextView textview_2;
		public TextView textview_3;
	}
	public class ViewHolderFacContacts{
		public TextView name;
		public Button delete;
		public ImageView phone;
		public ImageView sms;

	}
	public BaseCursorAdapter(Context context,Cursor dataCursor) {
		mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCursor = dataCursor;
		// On an empty cursor this returns false and leaves no current row for subclasses to read.
		mCursor.moveToFirst();
		mContext = context;
	}

	public int getSectionForPosition(int position) {
		return position;
	}
	public int getCount(){
		return mCursor.getCount();
	}
	public Object getItem(int position){
		return null;
	}
	public long getItemId(int position){
		return 0;
	}

}
