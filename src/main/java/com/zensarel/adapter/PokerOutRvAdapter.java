/*
 * Shows the cards that have been played. A tap removes that card from the shared list, tells the
 * listener the card, its old position and the new list size, then animates the removal and rebinds
 * the rows after it.
 */
package com.zensarel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensarel.R;
import com.zensarel.bean.Poker;

import java.util.List;

public class PokerOutRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller and shortened in place by clicks.
     */
    private List<Poker> allList;
    private ItemClickListener itemClickListener;

    public PokerOutRvAdapter(List<Poker> allList) {
        this.allList = allList;
    }

    public interface ItemClickListener {
        /**
         * allSize is the size after the removal, so 0 means the list just became empty.
         */
        void click(Poker poker, int position, int allSize);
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_out_poker, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Poker poker = allList.get(position);
        viewHolder.tvParValue.setText(poker.getParValue());
        viewHolder.itemView.setOnClickListener(view -> {
            // Uses the position captured at bind time. For example, with 3 cards, tapping position
            // 0 leaves 2, and the old rows 1 and 2 must be rebound as 0 and 1 before their clicks
            // remove the right items.
            allList.remove(position);
            if (itemClickListener != null) {
                // The listener runs after the removal but before the views are told about it.
                itemClickListener.click(poker, position, allList.size());
            }
            notifyItemRemoved(position);
            // Rebinding from the removed position refreshes the positions captured by later rows'
            // click lambdas.
            notifyItemRangeChanged(position, allList.size());
        });
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The card's face value text, the only view this row binds.
         */
        private final TextView tvParValue;

        public ViewHolder(View itemView) {
            super(itemView);
            tvParValue = itemView.findViewById(R.id.tv_value);
        }
    }
}
