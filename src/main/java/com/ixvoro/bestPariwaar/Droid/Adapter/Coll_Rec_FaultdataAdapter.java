/*
 * Binds ResponseParam entries into coll_rec_fault_item_card cards that show an E and an M
 * department name and up to two phone lines. Taps on a line go back to the hosting activity.
 * onBindViewHolder decides for each card which views are shown. The click handler in MyViewHolder
 * passes the tapped line's text to Coll_Rece_FaultActivity.Call when the adapter's context is that
 * activity.
 */
package com.ixvoro.bestPariwaar.Droid.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.bestPariwaar.Droid.Activity.Coll_Rece_FaultActivity;
import com.ixvoro.bestPariwaar.Droid.Model.ResponseParam;
import com.ixvoro.bestPariwaar.Droid.R;

import java.util.List;

public class Coll_Rec_FaultdataAdapter extends RecyclerView.Adapter<Coll_Rec_FaultdataAdapter.MyViewHolder> {

    private List<ResponseParam> cardList;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener, View.OnLongClickListener {
        public TextView Edept,Mdept;
        public TextView line1,line2;

        public MyViewHolder(View view) {
            super(view);

            line1 =  (TextView) view.findViewById(R.id.line1);
            line2 =  (TextView) view.findViewById(R.id.line2);
            Edept = (TextView) view.findViewById(R.id.txt_Edeptname);
            Mdept =  (TextView) view.findViewById(R.id.txt_Mdeptname);
            line1.setOnClickListener(this);
            line2.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // The handler compares the tapped view's id with each line's id, so it finds the
            // pressed number from the view itself rather than from the adapter position.
            if( v.getId() == line1.getId())
            {
                // With any other context the tap does nothing, so the adapter must be built with
                // that activity as its context for calls to happen.
                if(mContext instanceof Coll_Rece_FaultActivity)
                {
                    ((Coll_Rece_FaultActivity)mContext).Call(line1.getText());
                }
            }

            if( v.getId() == line2.getId())
            {
                if(mContext instanceof Coll_Rece_FaultActivity)
                {
                    ((Coll_Rece_FaultActivity)mContext).Call(line2.getText());
                }
            }

        }




        @Override
        public boolean onLongClick(View v)
        {
            return false;
        }
    }

    public Coll_Rec_FaultdataAdapter(List<ResponseParam> cardList, Context mContext)
    {
        this.cardList = cardList;
        this.mContext=mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.coll_rec_fault_item_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ResponseParam card = cardList.get(position);
        holder.Edept.setText(card.getEdeptname());
        holder.Mdept.setText(card.getMdeptname());
        // The value is compared with the literal text "null", so a missing M department arrives as
        // that string, and the view is then hidden.
        if(card.getMdeptname().equals("null")){
            holder.Mdept.setVisibility(View.GONE);
        }else {
            // Holders are recycled, so each branch sets visibility explicitly; a card hidden for
            // one entry may be reused for another.
            holder.Mdept.setVisibility(View.VISIBLE);
            holder.Mdept.setText(card.getMdeptname().toString());
        }

        // A phone-directory type of "DE" hides both lines, whatever their values.
        if(card.getPhonedirtype().equals("DE"))
        {
            holder.line1.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
        }else{


            // A value of "0" hides that line. For example, line1 "0" with a non-zero line2 shows
            // only line2.
            if(card.getLine1().toString().equals("0"))
            {
                holder.line1.setVisibility(View.GONE);
            }else {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line1.setText(card.getLine1().toString());
            }

            if(card.getLine2().toString().equals("0"))
            {
                holder.line2.setVisibility(View.GONE);
            }else {
                holder.line2.setVisibility(View.VISIBLE);
                holder.line2.setText(card.getLine2().toString());
            }
        }

    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }
}
