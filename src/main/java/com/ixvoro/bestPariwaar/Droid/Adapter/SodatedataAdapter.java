/*
 * Lists dates in a ListView using the sodate_item layout, each row showing only the
 * ResponseParam's day value in txt_sodate. Rows are recycled through a MyViewHolder stored in the
 * view's tag, so the text view is found once per inflated row.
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

public class SodatedataAdapter extends BaseAdapter{

    private Context context;
    private List<ResponseParam> responseData;

    public SodatedataAdapter(Context context, List<ResponseParam> responseData) {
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
        // The position serves as the item id.
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        MyViewHolder mViewHolder;
        // view is null when the list has no row to recycle, and only then is a row inflated and
        // tagged.
        if(view == null)
        {
            LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
            view = mInflater.inflate(R.layout.sodate_item,viewGroup,false);
            mViewHolder = new MyViewHolder(view);
            view.setTag(mViewHolder);
        }else{
            mViewHolder = (MyViewHolder)view.getTag();
        }

        ResponseParam param = (ResponseParam) getItem(i);
        // The day text is set on every call, so a recycled row always shows its current entry's
        // day.
        mViewHolder.tv_Day.setText(param.getDay());
        return view;
    }

    private class MyViewHolder
    {
        private TextView tv_Day;
        private TextView tv_Status;

        public MyViewHolder(View view)
        {
            tv_Day=(TextView)view.findViewById(R.id.txt_sodate);
        }



    }
}
