/*
 * Lists income-tax investment entries in the itaxinvestment_item layout, each row showing three
 * ResponseParam values. Rows are recycled through a MyViewHolder kept in the view's tag, so the
 * view lookups happen once per inflated row and only the texts are reset on each getView call.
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

public class ItaxInvAdapter extends BaseAdapter{

    private Context context;
    private List<ResponseParam> responseData;


    public ItaxInvAdapter(Context context, List<ResponseParam> responseData) {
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
        // The position serves as the row id.
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        MyViewHolder mViewHolder;
        // view is null when the list has no row to recycle, and only then is a new row inflated.
        if(view == null)
        {
            LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
            view = mInflater.inflate(R.layout.itaxinvestment_item,viewGroup,false);
            mViewHolder = new MyViewHolder(view);
            view.setTag(mViewHolder);
        }else{
            mViewHolder = (MyViewHolder)view.getTag();

        }

        ResponseParam param = (ResponseParam) getItem(i);
        // getDay's value goes into the edt_FYear view, getStatus's into edt_Amt and getDescrip's
        // into edt_Descrip, because the holder's tv_Day and tv_Status fields hold those views.
        mViewHolder.tv_Day.setText(param.getDay());
        mViewHolder.tv_Status.setText(param.getStatus());
        mViewHolder.tv_Descrip.setText(param.getDescrip());
        return view;
    }

    private class MyViewHolder
    {
        private TextView tv_Day;
        private TextView tv_Status,tv_Descrip;

        public MyViewHolder(View view)
        {
            tv_Day=(TextView) view.findViewById(R.id.edt_FYear);
            tv_Status=(TextView) view.findViewById(R.id.edt_Amt);
            tv_Descrip=(TextView) view.findViewById(R.id.edt_Descrip);
        }



    }
}
