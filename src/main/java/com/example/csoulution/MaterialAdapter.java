/*
 * Binds a list of ItemMaterial records to rows inflated from item_material. Each row shows its
 * 1-based position, name, code, unit, quantity, and price and total rounded to two decimals. Edit
 * and delete taps go to the OnItemClickListener as the row's position, and the owner acts on its
 * own list. updateList swaps in a new list and redraws every row.
 */
package com.example.csoulution;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MaterialViewHolder> {
    /**
     * Never null: both the constructor and updateList replace a null argument with an empty list,
     * so getItemCount returns 0 instead of failing.
     */
    private List<ItemMaterial> materialList;
    private OnItemClickListener listener;
    /**
     * Labels handed to the ArrayAdapter that onBindViewHolder builds for each row.
     */
    private static final String[] TAX_CATEGORIES = {"10%", "20%", "30%", "40%", "50%"};

    public interface OnItemClickListener {
        void onEditClick(int position);
        void onDeleteClick(int position);
    }

    public MaterialAdapter(List<ItemMaterial> materialList, OnItemClickListener listener) {
        // Keeps the caller's list itself, not a copy, so later changes the caller makes to it
        // appear only after a notify call such as the one in updateList.
        this.materialList = materialList != null ? materialList : new ArrayList<>();
        this.listener = listener;
    }

    @NonNull
    @Override
    public MaterialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_material, parent, false);
        return new MaterialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialViewHolder holder, int position) {
        ItemMaterial item = materialList.get(position);
        // Sequence numbers start at 1, so the row at position 0 shows "1".
        holder.tvSequence.setText(String.valueOf(position + 1));
        holder.tvItemName.setText(item.getItemName());
        holder.tvItemCode.setText(item.getItemCode());
        holder.tvUom.setText(item.getUom());
        holder.tvQuantity.setText(String.valueOf(item.getQuantity()));
        // Formats with the default locale, so a price of 12.5 shows as "12.50", or "12,50" where
        // the locale uses a comma separator.
        holder.tvPrice.setText(String.format("%.2f", item.getPrice()));
        holder.tvTotal.setText(String.format("%.2f", item.getTotal()));

        // Set up spinner adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(holder.itemView.getContext(),
                android.R.layout.simple_spinner_item, TAX_CATEGORIES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The position is captured when the row is bound; notifyDataSetChanged in updateList
        // rebinds rows, so the captured values follow the new list.
        holder.btnEdit.setOnClickListener(v -> listener.onEditClick(position));
        holder.btnDelete.setOnClickListener(v -> listener.onDeleteClick(position));
    }

    @Override
    public int getItemCount() {
        return materialList.size();
    }

    public void updateList(List<ItemMaterial> newList) {
        this.materialList = newList != null ? newList : new ArrayList<>();
        notifyDataSetChanged();
    }

    static class MaterialViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled once per inflated row in the constructor, so binding a recycled row does not
         * search the view tree again.
         */
        TextView tvSequence, tvItemName, tvItemCode, tvUom, tvQuantity, tvPrice, tvTotal;
        TextView spinnerTaxCategory;
        AppCompatImageButton btnEdit, btnDelete;

        MaterialViewHolder(View itemView) {
            super(itemView);
            tvSequence = itemView.findViewById(R.id.tv_sequence);
            tvItemName = itemView.findViewById(R.id.tv_item_name);
            tvItemCode = itemView.findViewById(R.id.tv_item_code);
            tvUom = itemView.findViewById(R.id.tv_uom);
            tvQuantity = itemView.findViewById(R.id.tv_quantity);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvTotal = itemView.findViewById(R.id.tv_total);

            btnEdit = itemView.findViewById(R.id.btn_edit);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
