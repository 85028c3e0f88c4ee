/*
 * Displays location and department pairs in location_dept_item_card cards. The type string given
 * at construction chooses which of two sections inside the card is used. For type "LL", the
 * Location section fills txt_Location and txt_Dept, and the Department section is hidden. For any
 * other type, the Department section fills txt_Location1 and txt_Dept1, and the Location section
 * is hidden.
 */
package com.ixvoro.bestPariwaar.Droid.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.bestPariwaar.Droid.Model.ResponseParam;
import com.ixvoro.bestPariwaar.Droid.R;

import java.util.List;

public class Location_DeptdataAdapter extends RecyclerView.Adapter<Location_DeptdataAdapter.MyViewHolder> {

    String dept,loc;

    /**
     * type is fixed for the adapter's life, so every card takes the same branch in
     * onBindViewHolder.
     */
    String type;

    private List<ResponseParam> cardList;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Location,Department;
        public TextView loc1,dept1;
        public LinearLayout linDept,linLoc;
        public MyViewHolder(View view) {
            super(view);
            Location = (TextView) view.findViewById(R.id.txt_Location);
            Department = (TextView) view.findViewById(R.id.txt_Dept);
            loc1= (TextView) view.findViewById(R.id.txt_Location1);
            dept1 = (TextView) view.findViewById(R.id.txt_Dept1);
            linDept = (LinearLayout) view.findViewById(R.id.Departmentlayout);
            linLoc =(LinearLayout) view.findViewById(R.id.Locationlayout);
        }
    }

    public Location_DeptdataAdapter(List<ResponseParam> cardList, Context mContext,String type)
    {
        this.cardList = cardList;
        this.mContext=mContext;
        this.type = type;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_dept_item_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ResponseParam card = cardList.get(position);

        // type must not be null, since equals is called on it for every bind.
        if(type.equals("LL")){
            holder.linDept.setVisibility(View.GONE);
            holder.Location.setText(card.getLocation());
            holder.Department.setText(card.getDeptName());

        }else {
            // Each branch hides one section and never sets it back to visible. This holds because
            // type cannot change after construction, so a recycled holder always needs the same
            // section hidden.
            holder.linLoc.setVisibility(View.GONE);
            holder.loc1.setText(card.getLocation());
            holder.dept1.setText(card.getDeptName());

        }
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }
}
