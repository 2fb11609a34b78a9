package com.lib.photoeditor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The choices of an EditorPanel, one row each; a tap reports the row's value.
 */
public final class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.Holder> {
    /**
     * Told with the value of the tapped row.
     */
    public interface ItemSelectListener {
        void onProgress(int currentProgress);
    }

    private final String[] labels;
    public final int[] values;
    public final ItemSelectListener listener;

    public ToolAdapter(String[] labels, int[] values, ItemSelectListener listener) {
        this.labels = labels;
        this.values = values;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.label.setText(labels[position]);
        holder.itemView.setOnClickListener(v -> listener.onProgress(values[holder.getAdapterPosition()]));
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(View view) {
            super(view);
            label = view.findViewById(android.R.id.text1);
        }
    }
}
