/*
 * Turns a two-level menu into one flat RecyclerView list and binds each row as a top-level or
 * child entry. The constructor walks the items once and appends each visible parent, then its
 * visible children, to two lists that always stay the same length. A row's position picks both its
 * item and its indent. Binding sets the padding, highlight, title and optional icon, and a click
 * hands the item and its current position back to the drawer fragment.
 */
package com.torritra.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torritra.R;
import com.torritra.fragment.FragmentDrawer;
import com.torritra.helper.Utility;
import com.torritra.info.NavDrawerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Side-menu rows. Each entry is followed by its children, which are drawn indented. Positions
 * count the flattened rows, children included; rows and children whose is_show is "0" are left out.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

    /**
     * Static, so every adapter instance highlights the same flattened position. It is read only in
     * onBindViewHolder, so a change shows only after the rows are bound again.
     */
    public static int selectedPosition = 0;
    private FragmentDrawer fragmentDrawer;
    /**
     * Parallel to isChild: isChild.get(i) says whether rows.get(i) is a child. Both lists are
     * appended together, so their sizes always match.
     */
    private List<NavDrawerItem> rows = new ArrayList<>();
    private List<Boolean> isChild = new ArrayList<>();

    public NavigationDrawerAdapter(FragmentDrawer fragmentDrawer, List<NavDrawerItem> data) {
        this.fragmentDrawer = fragmentDrawer;
        for (NavDrawerItem item : data) {
            // A hidden parent's continue also skips its child loop, so its children vanish with
            // it. A null is_show does not equal "0", so the row is shown.
            if ("0".equals(item.getIs_show())) continue;
            rows.add(item);
            isChild.add(false);
            // A null child list marks a leaf. Only one level is flattened; children of children
            // are never added.
            if (item.getNavDrawerItems() != null) {
                for (NavDrawerItem child : item.getNavDrawerItems()) {
                    if ("0".equals(child.getIs_show())) continue;
                    rows.add(child);
                    isChild.add(true);
                }
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_drawer_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final NavDrawerItem item = rows.get(position);
        float density = holder.itemView.getResources().getDisplayMetrics().density;
        // For example, at density 2.0 a child gets 96 px of left padding and a top-level row 32
        // px. The right padding is 32 px either way, and top and bottom keep the layout's values.
        int left = (int) ((isChild.get(position) ? 48 : 16) * density);
        holder.itemView.setPadding(left, holder.itemView.getPaddingTop(), (int) (16 * density), holder.itemView.getPaddingBottom());
        // Padding and background are set on every bind because a recycled view still carries the
        // previous row's values.
        holder.itemView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#E0E0E0") : Color.TRANSPARENT);
        holder.tvNavTitle.setText(item.getTitle());

        if (item.getIcons() != null && !item.getIcons().isEmpty()) {
            holder.ivNavIcon.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext()).load(Utility.IMAGE_PATH_SIDEBAR_ICON + item.getIcons()).into(holder.ivNavIcon);
        } else {
            // Hiding is needed because a recycled holder may still show an icon from an earlier
            // row.
            holder.ivNavIcon.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects any shifts since binding. It
                // can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                fragmentDrawer.onItemClicked(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNavTitle;
        private ImageView ivNavIcon;

        public MyViewHolder(View view) {
            super(view);
            tvNavTitle = view.findViewById(R.id.tvNavTitle);
            ivNavIcon = view.findViewById(R.id.ivNavIcon);
        }
    }
}
