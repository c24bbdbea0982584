/*
 * Binds a searchable list of maps as radio rows for picking one map, with an optional loading row
 * at the end for paging. The selection lives in the static ChangeMapActivity.selectedMap. Tapping
 * a row stores that row's tag there and rebinds every row, and each bind then checks the matching
 * row and reports its Map through SendSelectedMap. mapList and mapListFiltered start as the same
 * list object, so a footer added to mapList also appears among the bound rows until a non-empty
 * query gives mapListFiltered a list of its own.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.activity.ChangeMapActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.interfaces.SendSelectedMap;
import com.torritra.reponsemodels.Map;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists maps as radio rows, and the last row becomes a loading spinner while isLoadingAdded is
 * set. Rows are bound from mapListFiltered, which the filter narrows by name; an empty result
 * shows noSearchFound.
 */
public class ChangeMapAdapter extends RecyclerView.Adapter<ChangeMapAdapter.MyViewHolder> implements Filterable {
    private Context context;
    private Activity activity;
    private List<Map> mapList;
    /**
     * Rows that are actually bound and counted. The constructor and an empty query point this at
     * mapList itself, while a non-empty query points it at a new list.
     */
    private List<Map> mapListFiltered = new ArrayList<>();
    private GeneralHelper generalHelper;
    /**
     * Shown by publishResults when a query leaves no rows, and hidden otherwise.
     */
    private LinearLayout noSearchFound;
    private SendSelectedMap sendSelectedMap;

    private Typeface typefaceMedium, typefaceRegular;

    /**
     * View types returned by getItemViewType; onCreateViewHolder returns null for any other value.
     */
    private static final int ITEM_RADIO = 1;
    private static final int LOADING = 2;
    public boolean isLoadingAdded = false;
    private ColorStateList colorStateList;
    private int checkBoxSelectedCount = 0;

    public ChangeMapAdapter(Activity activity, Context context, List<Map> mapList, SendSelectedMap sendSelectedMap, LinearLayout noSearchFound) {
        this.context = context;
        this.activity = activity;
        this.mapList = mapList;
        this.noSearchFound = noSearchFound;
        this.mapListFiltered = mapList;
        this.sendSelectedMap = sendSelectedMap;
        this.generalHelper = new GeneralHelper(context);

        // Two-state tint for the radio button: gray when unchecked, the event color stored in
        // preferences when checked. Color.parseColor throws if the stored string is not a valid
        // color, and then the constructor throws.
        colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                },
                new int[]{
                        Color.parseColor("#BDBDBD"),
                        Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))
                }
        );
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        MyViewHolder vh = null;
        switch (viewType) {
            case ITEM_RADIO:
                // Radio rows are inflated with no parent, and loader rows against the parent but
                // unattached; RecyclerView attaches both views itself.
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.single_layout_radio_btn, null);
                vh = new MyViewHolder(v, ITEM_RADIO);
                break;
            case LOADING:
                v = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false);
                vh = new MyViewHolder(v, LOADING);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Any exception thrown while binding is logged by the catch below and ends the bind,
        // leaving that row's views partly set.
        try {
            switch (getItemViewType(position)) {
                case ITEM_RADIO:
                    // A null entry hides the row's container instead of binding it.
                    if (mapListFiltered.get(position) != null) {
                        if (mapListFiltered.get(position).getName() != null && !mapListFiltered.get(position).getName().equals(""))
                            holder.tvFilterName.setText(mapListFiltered.get(position).getName());
                        else
                            holder.tvFilterName.setText("");

                        // Reapplied on every bind because a check made through the listener below
                        // replaces it with a single-color tint.
                        CompoundButtonCompat.setButtonTintList(holder.rbFilterName, colorStateList);

                        // An empty or missing name is tagged "none", so a selectedMap of "none"
                        // picks that row.
                        if (mapListFiltered.get(position).getName() == null || mapListFiltered.get(position).getName().equalsIgnoreCase("")) {
                            holder.rbFilterName.setTag("none");
                        } else {
                            holder.rbFilterName.setTag(mapListFiltered.get(position).getName());
                        }

                        // Tags are never empty, since each is a name or "none", so an empty
                        // selectedMap leaves every row unchecked.
                        String selectedName = "";
                        if (!ChangeMapActivity.selectedMap.equals("")) {
                            selectedName = ChangeMapActivity.selectedMap;
                        }

                        // The match ignores case. The selected row reports itself to the callback
                        // every time it is bound, not just once. The listener of the holder's
                        // previous position is dropped first, so checking the button here does not
                        // report that position's map.
                        holder.rbFilterName.setOnCheckedChangeListener(null);
                        if (holder.rbFilterName.getTag().toString().equalsIgnoreCase(selectedName)) {
                            sendSelectedMap.sendSelectedMapData(mapListFiltered.get(position), holder.rbFilterName.getTag().toString(), true);
                            holder.rbFilterName.setChecked(true);
                        } else {
                            holder.rbFilterName.setChecked(false);
                        }

                        // Tapping the radio button itself reports this row's map straight away and
                        // tints the button. Unlike a tap on the container, it does not write
                        // selectedMap. position is the value captured at bind time.
                        holder.rbFilterName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    sendSelectedMap.sendSelectedMapData(mapListFiltered.get(position), holder.rbFilterName.getTag().toString(), true);

                                    // CompoundButton.setButtonTintList exists only from Lollipop
                                    // on, so older versions go through the compat helper.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                        CompoundButtonCompat.setButtonTintList(buttonView,
                                                ColorStateList.valueOf(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))));
                                    } else {
                                        buttonView.setButtonTintList(ColorStateList.valueOf(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))));
                                    }
                                }
                            }
                        });

                        // A tap on a row that is not already checked stores the row's tag as the
                        // shared selection and rebinds all rows. The bind pass then checks and
                        // reports this row. For example, tapping a row tagged "Hall B" sets
                        // selectedMap to "Hall B", and every row whose tag differs from it,
                        // ignoring case, binds unchecked.
                        holder.linearContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                generalHelper.printLog("clicking", "click works");
                                if (!holder.rbFilterName.isChecked()) {
                                    generalHelper.hideSoftKeyboard(activity);
                                    ChangeMapActivity.selectedMap = holder.rbFilterName.getTag().toString();
                                    notifyDataSetChanged();
                                }
                            }
                        });

                        holder.linearContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.linearContainer.setVisibility(View.GONE);
                    }
                    break;

                case LOADING:
                    // The footer spinner is tinted with the stored event color.
                    holder.progressBarFilter.setVisibility(View.VISIBLE);
                    holder.progressBarFilter.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)), PorterDuff.Mode.SRC_IN);
                    break;
            }

        } catch (Exception e) {
            generalHelper.printLog("Error_", "" + e.getMessage());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The loading type is chosen from mapList's size. With four maps plus the footer, mapList
        // holds five entries, so position 4 is LOADING while isLoadingAdded is true.
        return (position == mapList.size() - 1 && isLoadingAdded) ? LOADING : ITEM_RADIO;
    }

    @Override
    public int getItemCount() {
        // Logs the full list size but returns the filtered count, which is the list that bind
        // indexes.
        generalHelper.printLog("maps_size", mapList.size() + "  ");
        return mapListFiltered.size();
    }

    /*
     *
     * Helper
    * */
    public void addLoadingFooter() {
        // The flag is set before the placeholder is added, so the new last position binds as
        // LOADING. While no query is applied, mapListFiltered is the same list and grows with it.
        isLoadingAdded = true;
        mapList.add(new Map());
        notifyItemInserted(mapList.size() - 1);
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Only a non-null last entry is removed. With a null or empty list, only the flag is
        // cleared.
        if (mapList != null && mapList.size() > 0) {
            int position = mapList.size() - 1;
            Map item = mapList.get(position);
            if (item != null) {
                mapList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }


    /*
    *
    * Filter
    * */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query gives back the full list object. Any other query keeps rows whose
                // name contains it, ignoring case; a row without a name is left out.
                if (charString.isEmpty()) {
                    mapListFiltered = mapList;
                } else {
                    List<Map> filteredList = new ArrayList<>();
                    for (Map row : mapList) {
                        // Both sides are lowercased, so the query "hall" matches "Main Hall".
                        if (row.getName() != null && row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    mapListFiltered = filteredList;
                }

                // The result carries the list just stored in mapListFiltered, and publishResults
                // stores it again on the main thread.
                FilterResults filterResults = new FilterResults();
                filterResults.values = mapListFiltered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast needs an ArrayList. For an empty query the values are mapList itself,
                // so mapList must also be an ArrayList, or this throws ClassCastException.
                mapListFiltered = (ArrayList<Map>) filterResults.values;

                if (mapListFiltered.size() > 0)
                    noSearchFound.setVisibility(View.GONE);
                else {
                    noSearchFound.setVisibility(View.VISIBLE);
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds either the radio row's views or the loader's progress bar, depending on view_type; the
     * other fields stay null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearContainer;

        private RadioButton rbFilterName;
        private TextView tvFilterName;
        private ProgressBar progressBarFilter;

        public MyViewHolder(View view, int view_type) {
            super(view);
            // Each new holder replaces the adapter's generalHelper and both typefaces with ones
            // built from its view's context.
            generalHelper = new GeneralHelper(view.getContext());

            typefaceRegular = generalHelper.fontTypeFace(Utility.REGULAR_FONT);
            typefaceMedium = generalHelper.fontTypeFace(Utility.MEDIUM_FONT);

            if (view_type == ITEM_RADIO) {
                rbFilterName = view.findViewById(R.id.rbFilterName);
                tvFilterName = view.findViewById(R.id.tvFilterName);
                linearContainer = view.findViewById(R.id.linearContainer);
                if (tvFilterName != null) tvFilterName.setTypeface(typefaceRegular);
            } else if (view_type == LOADING) {
                progressBarFilter = view.findViewById(R.id.progressBar);
            }
        }
    }
}
