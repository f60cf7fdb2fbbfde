/*
 * Binds tariff properties into a RecyclerView using the same two-sided row layout as the list
 * adapter, with amounts taken as preformatted strings. onCreateViewHolder inflates a row, and the
 * holder looks up its views and sets the base fonts once. onBindViewHolder then localises the
 * decimal separator and fills either the lower half (EU units) or the upper half. Because holders
 * are reused, each bind sets visibility, text style and margins explicitly on both sides of every
 * choice. getItemViewType gives every position its own type.
 */
package si.solnolix.Activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import si.solnolix.Helper.Common;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Model.Properties;
import si.solnolix.Model.User;
import si.solnolix.R;

public class PackagesRecyclerViewAdapter extends RecyclerView.Adapter<PackagesRecyclerViewAdapter.PackagesViewHolder> {

    /**
     * Shared with the inner holder class, which reads it while setting fonts.
     */
    private FontHelper fontHelper;
    private List<Properties> properties;
    private Context context;

    /**
     * The list itself is kept, not a copy, and positions index straight into it.
     */
    public PackagesRecyclerViewAdapter(Context ctx, List<Properties> mData) {
        fontHelper = new FontHelper(ctx);
        this.properties = mData;
        this.context = ctx;
    }

    @Override
    public PackagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is not used, so every type inflates the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_package_attr_v2,
                parent, false);
        return new PackagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PackagesViewHolder holder, int position) {
        Properties item = properties.get(position);

        // Stays empty when the property has no formatted amount.
        String amount = "";
        //Set right and left side data!

        // get amount form PackageProperty
        if (item.getFormattedAmount() != null){

            // The amount text comes preformatted from the property, and only its decimal separator
            // is adjusted here. For example, "1,5" becomes "1.5" outside Slovene, Croatian and
            // Albanian.
            amount = item.getFormattedAmount();

            if (User.getLanguage(context) == Common.LANGUAGE_SI ||
                    User.getLanguage(context) == Common.LANGUAGE_HR ||
                    User.getLanguage(context) == Common.LANGUAGE_AL) {
                amount = amount.replace(".", ",");
            } else {
                amount = amount.replace(",", ".");
            }

        }

        //Set down side if EU , else up side
        if (item.isEUUnit()) {
            // Both halves' visibility is set in each branch because a reused holder may still show
            // the other half.
            holder.cl1.setVisibility(View.GONE);
            holder.cl2.setVisibility(View.VISIBLE);
            holder.tvPackageStuff2.setText(item.getShortDescription());

            // Unlimited amount
            if (item.resource.getRef() != null &&
                    item.resource.getRef().equalsIgnoreCase("infinity")) {

                holder.tvUnits2.setText("\u221E");
                // setTextAppearance applies the style's text attributes, which can replace the
                // typeface, so the font is set again straight after it.
                holder.tvUnits2.setTextAppearance(context, R.style.infinity);
                holder.tvUnits2.setTypeface(fontHelper.getSemiBold());
                // INVISIBLE keeps the value's space, so the ∞ sign keeps its place.
                holder.tvValue22.setVisibility(View.INVISIBLE);

            } else{

                holder.tvUnits2.setTextAppearance(context,R.style.s3000Enotv2);
                holder.tvUnits2.setTypeface(fontHelper.getSemiBold());
                holder.tvPackageStuff2.setText(item.getShortDescription());

                // Undoes an INVISIBLE left by an earlier infinite bind of this holder.
                holder.tvValue22.setVisibility(View.VISIBLE);

                // With no formatted amount, the value text is not touched and keeps whatever it
                // showed before.
                if (item.getFormattedAmount()!=null){
                    holder.tvValue22.setText(amount);
                }

                if (item.getUnitType() != null) {
                    holder.tvUnits2.setVisibility(View.VISIBLE);

                    holder.tvUnits2.setText(item.getUnitType());


                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.tvValue22.getLayoutParams();
                    // Restores a 14-pixel gap between value and unit that a bind without a unit
                    // may have zeroed. Layout-param margins are in pixels, and setLayoutParams
                    // applies the change.
                    marginParams.rightMargin = 14;

                    holder.tvValue22.setLayoutParams(marginParams);

                }else {

                    // With no unit, the gap is removed and the unit view is dropped from layout,
                    // so the value sits flush against the edge.
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.tvValue22.getLayoutParams();
                    marginParams.rightMargin = 0;
                    holder.tvValue22.setLayoutParams(marginParams);

                    holder.tvUnits2.setVisibility(View.GONE);

                }

            }

        } else {
            holder.cl1.setVisibility(View.VISIBLE);
            holder.cl2.setVisibility(View.GONE);
            //Set text to TVs

            holder.tvPackageStuff.setText(item.getShortDescription());

            // Unlimited amount
            if (item.resource.getRef() != null &&
                    item.resource.getRef().equalsIgnoreCase("infinity")) {
                holder.tvUnits.setText("\u221E");
                holder.tvUnits.setTextAppearance(context, R.style.infinity);
                holder.tvUnits.setTypeface(fontHelper.getExtraBold());
                holder.tvValue2.setVisibility(View.INVISIBLE);
            } else {

                // Upper-half unit style. Its font is extra bold, while the lower half uses semi
                // bold.
                holder.tvUnits.setTextAppearance(context,R.style.s3000Enot);
                holder.tvUnits.setTypeface(fontHelper.getExtraBold());
                holder.tvValue2.setVisibility(View.VISIBLE);
                if (item.getUnitType() != null) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.tvValue2.getLayoutParams();
                    marginParams.rightMargin = 14;
                    holder.tvValue2.setLayoutParams(marginParams);

                    holder.tvUnits.setVisibility(View.VISIBLE);
                    holder.tvUnits.setText(item.getUnitType());

                } else {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.tvValue2.getLayoutParams();
                    marginParams.rightMargin = 0;
                    holder.tvValue2.setLayoutParams(marginParams);

                    holder.tvUnits.setVisibility(View.GONE);
                }

                if (item.getFormattedAmount() != null) {
                    holder.tvValue2.setText(amount);
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size.
        return properties.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView pools holders
        // per type and only reuses a holder for the position it was created for. Binding still
        // resets state in case that row's data has changed.
        return position;
    }

    /**
     * Non-static, so its constructor can use the adapter's fontHelper. It holds the views of both
     * row halves.
     */
    public class PackagesViewHolder extends RecyclerView.ViewHolder {


        private TextView tvUnits;
        private TextView tvPackageStuff;
        private TextView tvValue2;
        private ConstraintLayout cl1;
        private TextView tvUnits2;
        private TextView tvPackageStuff2;
        private TextView tvValue22;
        private ConstraintLayout cl2;

        public PackagesViewHolder(View itemView) {
            super(itemView);

            tvUnits = (TextView) itemView.findViewById(R.id.tvUnits);
            tvPackageStuff = (TextView) itemView.findViewById(R.id.tvPackageStuff);
            tvValue2 = (TextView) itemView.findViewById(R.id.tvValue2);
            cl1 = (ConstraintLayout) itemView.findViewById(R.id.cl_one);

            tvUnits2 = (TextView) itemView.findViewById(R.id.tvUnits2);
            tvPackageStuff2 = (TextView) itemView.findViewById(R.id.tvPackageStuff2);
            tvValue22 = (TextView) itemView.findViewById(R.id.tvValue22);
            cl2 = (ConstraintLayout) itemView.findViewById(R.id.cl_two);

            // Set font
            tvPackageStuff.setTypeface(fontHelper.getBold());
            // Base fonts are applied once per holder. Binding later reapplies the unit fonts after
            // changing their text appearance.
            tvUnits.setTypeface(fontHelper.getExtraBold());
            tvValue2.setTypeface(fontHelper.getExtraBold());
            tvPackageStuff2.setTypeface(fontHelper.getBold());
            tvUnits2.setTypeface(fontHelper.getSemiBold());
            tvValue22.setTypeface(fontHelper.getSemiBold());
        }
    }



}
