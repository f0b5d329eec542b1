/*
 * Shows each card value with its remaining number. A tap on a card lowers that number by one,
 * hides the card when it reaches zero, redraws the list and reports the card to the listener. The
 * list is shared by reference, so these changes to Poker objects are visible to the owner.
 */
package com.zensarel.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensarel.R;
import com.zensarel.bean.Poker;

import java.util.List;

public class PokerHaveRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller; clicks change its Poker objects in place.
     */
    private List<Poker> allList;
    private ItemClickListener itemClickListener;

    public PokerHaveRvAdapter(List<Poker> allList) {
        this.allList = allList;
    }

    /**
     * Called after a successful decrement, so the Poker passed in already carries the new number.
     */
    public interface ItemClickListener {
        void click(Poker poker, int position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return allList == null ? 0 : allList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_have_poker, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Poker poker = allList.get(position);
        viewHolder.tvParValue.setText(poker.getParValue());
        viewHolder.tvNumber.setText(String.valueOf(poker.getNumber()));
        // Red marks a number equal to the card's count. For example, with count 4, number 4 is red
        // and turns black after one tap leaves 3.
        if (poker.getCount() == poker.getNumber()) {
            viewHolder.tvNumber.setTextColor(Color.RED);
        } else {
            viewHolder.tvNumber.setTextColor(Color.BLACK);
        }
        // INVISIBLE keeps the slot, so the other cards do not shift when one runs out.
        if (poker.isHaveNumber()) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemView.setVisibility(View.INVISIBLE);//GONE:表示隐藏这个View，并且不占用屏幕空间,INVISIBLE:表示隐藏了这个View，但是保留了View占用的空间
        }
        // The lambda captures this bind's poker and position, and every rebind replaces it.
        viewHolder.itemView.setOnClickListener(view -> {
            // Taps at zero are ignored, so the number never goes negative. For example, 1 drops to
            // 0, haveNumber becomes false and the next bind hides the cell.
            if (poker.getNumber() > 0) {
                poker.setNumber(poker.getNumber() - 1);
                if (poker.getNumber() == 0) {
                    poker.setHaveNumber(false);
                }
                // A full refresh also repaints the red or black colour of the changed number.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.click(poker, position);
                }
            }
        });
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvParValue;
        private final TextView tvNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            tvParValue = itemView.findViewById(R.id.tv_value);
            tvNumber = itemView.findViewById(R.id.tv_number);
        }
    }
}
