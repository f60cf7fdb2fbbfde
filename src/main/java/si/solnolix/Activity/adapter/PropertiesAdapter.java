/*
 * Binds tariff properties into a RecyclerView, each row showing a large amount with its unit plus
 * a plain description and an HTML alternative description. onBindViewHolder first returns the
 * reused holder to its default state, then formats the amount for the user's language and fills
 * the row. For EU-unit rows, the data wrapper and both descriptions are hidden. When a promotional
 * entry shares the row's name, the promotional amount becomes the main number and the regular
 * amount is shown struck through above it. The holder sets the strike-through and fonts once, at
 * creation.
 */
package si.solnolix.Activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import si.solnolix.Helper.Common;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Model.Properties;
import si.solnolix.Model.User;
import si.solnolix.R;

public class PropertiesAdapter extends RecyclerView.Adapter<PropertiesAdapter.PropertiesViewHolder> {

    private FontHelper fontHelper;
    /**
     * The row list: positions index straight into it, and its size is the item count.
     */
    List<Properties> propertiesList;
    /**
     * Promotional entries are matched to rows by name. The list must not be null, because its size
     * is read for every non-EU row that is not infinite.
     */
    List<Properties> propertiesPromList;
    private Context context;

    public PropertiesAdapter(Context ctx, List<Properties> mData, List<Properties> promData) {
        this.propertiesList = mData;
        this.propertiesPromList = promData;
        fontHelper = new FontHelper(ctx);
        this.context = ctx;
    }

    @Override
    public PropertiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_package_properties_v2,
                parent, false );

        return new PropertiesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PropertiesViewHolder holder, int position) {

        Properties item = propertiesList.get(position);

        // Stays empty when the property has no amount.
        String amount="";

        // A recycled holder still shows its previous row: start from the layout's state
        holder.tvUnitsTop.setVisibility(View.GONE);
        holder.tvUnitsBottom.setVisibility(View.VISIBLE);
        holder.mLinearLayout.setVisibility(View.VISIBLE);
        holder.tvParams.setVisibility(View.VISIBLE);
        holder.tvParamsRegistered.setVisibility(View.VISIBLE);
        // Size and gravity are reset here because the infinite case below changes them.
        holder.tvUnits.setTextSize(24);
        holder.tvUnits.setGravity(Gravity.TOP | Gravity.START);

        if(!item.isEUUnit() ){

            //Set right side data
            // Check if amount exist and if it is not integer:
            // set: "." --> "," or ",-->"."
            if (item.getAmount()!=null){

                // Whole numbers drop the fraction: 10.0 gives "10" and 2.5 gives "2.5", which then
                // becomes "2,5" for Slovene, Croatian and Albanian.
                if((item.getAmount() % 1) == 0){
                    amount = String.valueOf(item.getAmount().intValue());
                }else
                {
                    amount = String.valueOf(item.getAmount());
                }

                // Use "," as decimal separator for Slovene, Croatian and Albanian
                if (User.getLanguage(context)==Common.LANGUAGE_SI || User.getLanguage(context)==Common.LANGUAGE_HR || User.getLanguage(context)==Common.LANGUAGE_AL ){
                    amount = amount.replace(".",",");
                }else {
                    amount = amount.replace(",",".");
                }

            }

            // Unlimited amount
            if(item.resource.getRef()!=null && item.resource.getRef().equalsIgnoreCase("infinity")){
                holder.tvUnits.setText("\u221E");


                holder.tvUnits.setGravity(Gravity.BOTTOM);
                holder.tvUnits.setTextSize(60);

                holder.tvUnitsBottom.setVisibility(View.GONE);

                if(item.getAltDescription()!=null){
                    // The alternative description is parsed as HTML, so markup in it is rendered.
                    // A null value hides the view instead.
                    holder.tvParamsRegistered.setText((Html.fromHtml(item.getAltDescription())));
                } else {
                    holder.tvParamsRegistered.setVisibility(View.GONE);
                }
                if(item.getDescription()!=null){
                    holder.tvParams.setText(item.getDescription());
                }else {
                    holder.tvParams.setVisibility(View.GONE);
                }
            }

            else {

                holder.tvUnits.setText(amount);
                // Default unit line. With a non-empty promotional list it stays unless a match
                // replaces or hides it, and a null unit then shows as empty text.
                holder.tvUnitsBottom.setText(item.getUnitType());
                if (propertiesPromList.size() > 0) {
                    // The loop does not stop at a match, so if several entries share the row's
                    // name, the last one wins. Example: regular 10 and promotional 20 for the same
                    // name gives a struck-through 10 on top and 20 as the main number.
                    for (int i = 0; i < propertiesPromList.size(); i++) {

                        if (item.getName() != null && propertiesPromList.get(i).getName() != null
                                && item.getName().equals(propertiesPromList.get(i).getName())
                                && propertiesPromList.get(i).getAmount() != null) {



                            holder.tvUnitsTop.setVisibility(View.VISIBLE);

                            // The regular amount, already localised, goes to the struck-through
                            // line above.
                            holder.tvUnitsTop.setText(amount);

                            if (propertiesPromList.get(i).getUnitType() != null) {
                                holder.tvUnitsBottom.setText(propertiesPromList.get(i).getUnitType());
                            } else {
                                holder.tvUnitsBottom.setVisibility(View.GONE);
                            }

                            // Whole promotional amounts drop the fraction, so 20.0 shows as "20".
                            // Others print as String.valueOf renders them.
                            if ((propertiesPromList.get(i).getAmount() % 1) == 0) {

                                int n = propertiesPromList.get(i).getAmount().intValue();
                                holder.tvUnits.setText(String.valueOf(n));

                            } else {
                                holder.tvUnits.setText(String.valueOf(propertiesPromList.get(i).getAmount()));
                            }
                        }
                    }
                } else {

                    // With no promotional entries, the item's own unit is used, and a missing unit
                    // hides the line rather than leaving it empty.
                    if (item.getUnitType() != null){
                        holder.tvUnitsBottom.setText(item.getUnitType());
                    } else {
                        holder.tvUnitsBottom.setVisibility(View.GONE);
                    }

                    holder.tvUnits.setText(amount);
                }

                if(item.getAltDescription()!=null){
                    holder.tvParamsRegistered.setText((Html.fromHtml(item.getAltDescription())));
                } else {
                    holder.tvParamsRegistered.setVisibility(View.GONE);
                }

                if(item.getDescription()!=null){
                    holder.tvParams.setText(item.getDescription());
                }else {
                    holder.tvParams.setVisibility(View.GONE);
                }

            }

        } else {
            // EU-unit rows show neither the amount block nor the descriptions. The resets at the
            // top bring these back if the holder is later bound to another row.
            holder.mLinearLayout.setVisibility(View.GONE);
            holder.tvParams.setVisibility(View.GONE);
            holder.tvParamsRegistered.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return propertiesList.size();
    }

    /**
     * Non-static, so its constructor can read the adapter's fontHelper.
     */
    public class PropertiesViewHolder extends RecyclerView.ViewHolder {

        TextView tvUnits;
        TextView tvUnitsTop;
        TextView tvUnitsBottom;
        TextView tvParams;
        TextView tvParamsRegistered;
        ConstraintLayout cl;
        LinearLayout mLinearLayout;

        public PropertiesViewHolder(View itemView) {
            super(itemView);
            tvUnits = (TextView) itemView.findViewById(R.id.tvUnits);
            tvUnitsTop = (TextView) itemView.findViewById(R.id.tvUnitsTop);
            tvUnitsBottom = (TextView) itemView.findViewById(R.id.tvUnitsBottom);
            tvParams = (TextView) itemView.findViewById(R.id.tvParams);
            tvParamsRegistered = (TextView) itemView.findViewById(R.id.tvParamsRegistered);
            cl = (ConstraintLayout) itemView.findViewById(R.id.cl_main);
            mLinearLayout = (LinearLayout)itemView.findViewById(R.id.llPackageDataWrapper);

            // Regular amount shown struck through above the promotional one
            tvUnitsTop.setPaintFlags(tvUnitsTop.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Fonts are set once per holder. Binding changes text size and gravity but never the
            // typefaces.
            tvUnits.setTypeface(fontHelper.getBlack());
            tvUnitsBottom.setTypeface(fontHelper.getBlack());
            tvParams.setTypeface(fontHelper.getRegular());
            tvParamsRegistered.setTypeface(fontHelper.getRegular());
        }
    }



}
