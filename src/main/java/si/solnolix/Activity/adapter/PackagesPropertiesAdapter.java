/*
 * Builds one row view per tariff property for a list widget, showing a short description beside an
 * amount and its unit. getView inflates the two-sided row layout, looks up the views of both
 * halves and applies fonts. It then formats the amount for the user's language and fills either
 * the lower half (EU units) or the upper half. Upper-half rows may take their number from a
 * matching entry in the promotional list given to the constructor. The view fields are shared
 * between calls and reassigned by each getView, so they only refer to the row built last.
 */
package si.solnolix.Activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import si.solnolix.Helper.Common;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Model.Properties;
import si.solnolix.Model.User;
import si.solnolix.R;

public class PackagesPropertiesAdapter extends ArrayAdapter<Properties> {

    // Declare Variables
    TextView tvUnits, tvPackageStuff, tvValue2,tvUnits2, tvPackageStuff2, tvValue22;
    ConstraintLayout cl1, cl2;
    Context context;
    List<Properties> properties;
    /**
     * Promotional values are matched to rows by name. Only finite upper-half rows read this list,
     * and because its size is read for them, it must not be null.
     */
    List<Properties> propertiesPromList;
    LanguageHelper langHelper;
    FontHelper fontHelper;
    public PackagesPropertiesAdapter(Context context, int resource, List<Properties> properties,
                                     List<Properties> propertiesPromList) {

        // The base adapter holds the same properties list, so its row count and the lookups in
        // getView follow that one list.
        super(context, resource, properties);
        this.context = context;
        this.properties = properties;
        this.propertiesPromList = propertiesPromList;
        fontHelper = new FontHelper(context);
        langHelper = new LanguageHelper(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused, so no visibility or
        // margin change from another row carries over. Passing false leaves attaching the row to
        // the list.
        View itemView = inflater.inflate(R.layout.row_package_attr_v2, parent, false);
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
        tvUnits.setTypeface(fontHelper.getExtraBold());
        tvValue2.setTypeface(fontHelper.getExtraBold());
        tvPackageStuff2.setTypeface(fontHelper.getBold());
        tvUnits2.setTypeface(fontHelper.getSemiBold());
        tvValue22.setTypeface(fontHelper.getSemiBold());
        String amount="",unit;
        //Set right and left side data!
        Properties item = properties.get(position);
        // A null amount leaves amount as an empty string, so the value view shows blank text.
        if (item.getAmount()!=null){

            // Whole numbers drop the fraction: 10.0 gives "10", while 2.5 stays "2.5".
            if((item.getAmount()%1) == 0){
                amount = String.valueOf(item.getAmount().intValue());
            }else
            {
                amount = String.valueOf(item.getAmount());
            }

        //Use "," as decimal separator for Slovene, Croatian and Albanian, else "."
            if (User.getLanguage(context)==Common.LANGUAGE_SI || User.getLanguage(context)==Common.LANGUAGE_HR || User.getLanguage(context)==Common.LANGUAGE_AL ){
                // For example, "2.5" becomes "2,5" for these languages.
                amount = amount.replace(".",",");
            }else {
                amount = amount.replace(",",".");
            }

        }

        //Set down side if EU , else up side
        if (item.isEUUnit()){
            // EU rows use only the lower half, and the upper half is removed from layout.
            cl1.setVisibility(View.GONE);
            cl2.setVisibility(View.VISIBLE);
            tvPackageStuff2.setText(item.getShortDescription());

            // An "infinity" reference, in any letter case, shows the ∞ sign in place of a number.
            // INVISIBLE keeps the value view's space, so the sign stays where it would otherwise
            // be.
            if(item.resource.getRef()!=null && item.resource.getRef().equalsIgnoreCase("infinity")){
                tvUnits2.setText("\u221E");
                tvUnits2.setTextSize(25);
                tvValue22.setVisibility(View.INVISIBLE);
            }else{

                tvValue22.setText(amount);
                if(item.getUnitType()!=null){
                    unit = item.getUnitType();
                    tvUnits2.setText(unit);
                }else {
                    // Without a unit, the value's right margin is zeroed and the unit view is
                    // removed, so the number sits flush. setLayoutParams is what makes the changed
                    // margin take effect.
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) tvValue22.getLayoutParams();
                    marginParams.rightMargin = 0;
                    tvValue22.setLayoutParams(marginParams);
                    tvUnits2.setVisibility(View.GONE);
                }

            }
        }else {

            //Set text to TVs
            tvPackageStuff.setText(item.getShortDescription());
            if(item.resource.getRef()!=null && item.resource.getRef().equalsIgnoreCase("infinity")){
                tvUnits.setText("\u221E");
                tvUnits.setTextSize(28);
                tvValue2.setVisibility(View.INVISIBLE);
            }else{

                if (item.getUnitType()!=null){
                    unit = item.getUnitType();
                    // Asterisks are stripped from the unit text, so "MB*" shows as "MB". Only the
                    // upper half does this.
                    unit = unit.replace("*","");
                    tvUnits.setText(unit);
                }else {
                    //remove marginRight between TV Value and TV unit if unitType not set and hide TV unit
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) tvValue2.getLayoutParams();
                    marginParams.rightMargin = 0;
                    tvValue2.setLayoutParams(marginParams);
                    tvUnits.setVisibility(View.GONE);

                }
                tvValue2.setVisibility(View.VISIBLE);
                // The first promotional entry with the same non-null name and a non-null amount
                // supplies the number, with whole values shown without a fraction. Example:
                // promotional names [sms, data] and a row named data. The sms step writes amount,
                // then the data step writes the promotional value and breaks. With no match, the
                // last step leaves amount in place.
                if(propertiesPromList.size()>0){
                    // Set alternative prop. for current tariff if exists
                    for(int i=0;i<propertiesPromList.size();i++){
                        if (item.getName()!=null && propertiesPromList.get(i).getName()!=null && item.getName().equals(propertiesPromList.get(i).getName())
                                && propertiesPromList.get(i).getAmount() != null) {
                            if ((propertiesPromList.get(i).getAmount() % 1) == 0) {
                                int n = propertiesPromList.get(i).getAmount().intValue();
                                tvValue2.setText(String.valueOf(n));
                            } else {
                                tvValue2.setText(String.valueOf(propertiesPromList.get(i).getAmount()));
                            }
                            break;
                        } else {
                            tvValue2.setText(amount);
                        }
                    }
                }else {
                    tvValue2.setText(amount);
                }

            }

        }
        return itemView;

    }

}
