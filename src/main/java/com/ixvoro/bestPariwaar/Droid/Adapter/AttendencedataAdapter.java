/*
 * Shows a list of ResponseParam records as attendance rows, putting each record's day and status
 * into the attendence_item layout. getView inflates a row only when the list has no recycled view
 * to offer, and stores a MyViewHolder in the view's tag so that reused rows skip the findViewById
 * lookups. getCount and getItem read straight from the list given to the constructor.
 */
package com.ixvoro.bestPariwaar.Droid.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvoro.bestPariwaar.Droid.Model.ResponseParam;
import com.ixvoro.bestPariwaar.Droid.R;

import java.util.List;

public class AttendencedataAdapter extends BaseAdapter
{
    private Context context;
    private List<ResponseParam> responseData;

    public AttendencedataAdapter(Context context, List<ResponseParam> responseData) {
        this.context = context;
        this.responseData = responseData;
    }


    @Override
    public int getCount() {
        return responseData.size();
    }

    @Override
    public Object getItem(int i) {
        return responseData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the row id, so an id stays tied to a record only while the list
        // order is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        MyViewHolder mViewHolder;
        if(view == null)
        {
            LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
            view = mInflater.inflate(R.layout.attendence_item,viewGroup,false);
            mViewHolder = new MyViewHolder(view);
            // The else branch below reads this tag back when the view is recycled.
            view.setTag(mViewHolder);
        }else{
            mViewHolder = (MyViewHolder)view.getTag();
        }

        // Both texts are set on every call, for new and reused rows alike, so no text from an
        // earlier position remains.
        ResponseParam param = (ResponseParam)getItem(i);
        mViewHolder.tv_Day.setText(param.getDay());
        mViewHolder.tv_Status.setText(param.getStatus());
        return view;
    }

    private class MyViewHolder
    {
        private TextView tv_Day;
        private TextView tv_Status;

        public MyViewHolder(View view)
        {
            tv_Day=(TextView)view.findViewById(R.id.txt_day);
            tv_Status=(TextView)view.findViewById(R.id.txt_status);
        }



    }
}
