/*
 * Binds person records into person_item_card cards, filling the name, designation, department and
 * check-number text views from ResponseParam getters. MyViewHolder looks the views up once, and
 * onBindViewHolder refills them each time a holder is reused for a new position.
 */
package com.ixvoro.bestPariwaar.Droid.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.bestPariwaar.Droid.Model.ResponseParam;
import com.ixvoro.bestPariwaar.Droid.R;

import java.util.List;

public class Person_contactdataAdapter extends RecyclerView.Adapter<Person_contactdataAdapter.MyViewHolder> {

	private List<ResponseParam> cardList;
	private Context mContext;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public TextView desig;
		public TextView dept;
		public TextView psno;
		public TextView checkno;


		public MyViewHolder(View view)
		{
			super(view);
			name = (TextView) view.findViewById(R.id.txt_Name);
			desig =(TextView) view.findViewById(R.id.txt_Desig);
			dept = (TextView) view.findViewById(R.id.txt_Dept);
			checkno=(TextView) view.findViewById(R.id.txt_checkno);


		}
	}

	public Person_contactdataAdapter(List<ResponseParam> cardList, Context mContext) {
		this.cardList = cardList;
		this.mContext=mContext;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.person_item_card, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position)
	{
		// position ranges from 0 to getItemCount minus one, so it indexes cardList directly.
		ResponseParam card = cardList.get(position);
		// Each value is converted with toString, so every getter used here must return a non-null
		// value for each card.
		holder.checkno.setText(card.getCheckno().toString());
		holder.name.setText(card.getName().toString());
		holder.desig.setText(card.getDesig().toString());
		holder.dept.setText(card.getDept().toString());



	}

	@Override
	public int getItemCount() {
		return cardList.size();
	}
}
