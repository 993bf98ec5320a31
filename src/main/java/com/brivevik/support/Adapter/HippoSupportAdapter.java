/*
 * Shows one level of the support FAQ tree as a list of rows and routes taps to an OnItemListener.
 * setData copies the given rows into the adapter's own list and redraws. Each bind sets the title
 * in the text colour from CommonData, hides an empty subtitle and shows the arrow only for rows
 * with children. A tap looks up the row at the holder's current position, so it acts on the list
 * as it is when tapped.
 */
package com.brivevik.support.Adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevik.R;
import com.brivevik.database.CommonData;
import com.brivevik.support.callback.OnItemListener;
import com.brivevik.support.model.Item;

import java.util.ArrayList;

/**
 * Rows of one level of the support FAQ tree. A row with children opens them
 * (OnItemListener.onItemClick), a leaf row takes its action (onActionClick).
 */
public class HippoSupportAdapter extends RecyclerView.Adapter<HippoSupportAdapter.ViewHolder> {

    private final OnItemListener listener;
    /**
     * Owned by the adapter: setData copies into it, so later changes to the caller's list do not
     * change the rows shown.
     */
    private final ArrayList<Item> items = new ArrayList<>();

    public HippoSupportAdapter(OnItemListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<Item> data) {
        items.clear();
        // Null data leaves zero rows, the same as an empty list.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Lays the rows out in a vertical list when the RecyclerView has no layout manager yet. */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hippo_list_item_support, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Item item = items.get(position);
        holder.tvTitle.setText(item.getTitle());
        // Read at each bind, so a colour config set later applies to rows bound after that.
        holder.tvTitle.setTextColor(CommonData.getColorConfig().getTextColor());
        if (TextUtils.isEmpty(item.getSubtitle())) {
            holder.tvSubtitle.setVisibility(View.GONE);
        } else {
            holder.tvSubtitle.setVisibility(View.VISIBLE);
            holder.tvSubtitle.setText(item.getSubtitle());
        }
        // The arrow marks exactly the rows whose tap takes the onItemClick branch below.
        holder.tvArrow.setVisibility(item.hasChildren() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not captured at bind time. It is NO_POSITION
                // while the row is being removed or the layout is pending, and the tap is then
                // ignored, as it is with no listener.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || listener == null) {
                    return;
                }
                Item clicked = items.get(pos);
                if (clicked.hasChildren()) {
                    listener.onItemClick(pos, clicked.getItems(), clicked.getTitle());
                } else {
                    listener.onActionClick(clicked.getActionType(), clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvSubtitle;
        final TextView tvArrow;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvSupportTitle);
            tvSubtitle = itemView.findViewById(R.id.tvSupportSubtitle);
            tvArrow = itemView.findViewById(R.id.tvSupportArrow);
        }
    }
}
