/*
 * Lists packages as rows grouped under section titles. Each row shows an HTML-rendered name, a
 * description, a formatted price and a nested RecyclerView of properties. onBindViewHolder hands
 * off to the holder's onBind, which reads packagesList by position. onBind compares each package's
 * type id with the previous row's to decide whether to show a title, so the list needs to be
 * ordered by type to avoid repeated titles. Taps on the arrow or the "more" label go to the
 * OnItemListener given to the constructor, as adapter positions. All nested property lists share
 * one RecycledViewPool.
 */
package si.solnolix.Activity.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import si.solnolix.Helper.Common;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Model.IziPackage;
import si.solnolix.Model.Properties;
import si.solnolix.Model.User;
import si.solnolix.R;

public class PackagesListAdapter extends RecyclerView.Adapter<PackagesListAdapter.PackagesListViewHolder> {

    Context context;
    private FontHelper fontHelper;
    private LanguageHelper langHelper;
    /**
     * Held by reference; onBind reads both the bound entry and the one before it.
     */
    List<IziPackage> packagesList;
    private OnItemListener mOnItemListener;
    /**
     * Replaced on every bind that has properties, so it refers only to the nested adapter of the
     * last such row bound.
     */
    PackagesRecyclerViewAdapter propertiesAdapter;
    private PackagesPropertiesAdapter adapter2;
    private List<Properties> mProperties = new ArrayList<>() ;
    /**
     * One pool is shared by every row's nested RecyclerView, so property rows released by one
     * package row can be reused by another.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    private int adapterCall = 0;

    public PackagesListAdapter(Context context, List<IziPackage> packagesList, OnItemListener onItemListener) {
        this.context = context;
        fontHelper = new FontHelper(context);
        langHelper = new LanguageHelper(context);
        this.packagesList = packagesList;
        this.mOnItemListener = onItemListener;
    }

    /**
     * Receives the adapter position of the tapped row; the caller maps it back to packagesList.
     */
    public interface OnItemListener {
        void onItemClick(int position);
    }

    public class PackagesListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        TextView tvSectionTitle, tvPackageName,tvDescription, tvValue;
        RecyclerView recyclerView;
        TextView tvMore;
        ImageView arrow;
        OnItemListener onItemListener;
        View viewSeparator, viewSeparator2;


        public PackagesListViewHolder(View itemView, OnItemListener onItemListener) {
            super(itemView);
            
            tvSectionTitle = itemView.findViewById(R.id.tvSectionTitle);
            tvPackageName = itemView.findViewById(R.id.tvPackageName);
            viewSeparator = itemView.findViewById(R.id.viewRowSeparator);
            viewSeparator2 = itemView.findViewById(R.id.viewRowSeparator2);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvValue = itemView.findViewById(R.id.tvValue);
            arrow = itemView.findViewById(R.id.imageView);
            tvMore = itemView.findViewById(R.id.tvMore);
            recyclerView = itemView.findViewById(R.id.rv_attributes);
            this.onItemListener = onItemListener;

            // Only the arrow and the "more" label forward clicks; the rest of the row is not
            // clickable through this holder.
            arrow.setOnClickListener(this);
            tvMore.setOnClickListener(this);

            tvPackageName.setTypeface(fontHelper.getRegular());
            tvSectionTitle.setTypeface(fontHelper.getBold());
            tvDescription.setTypeface(fontHelper.getBold());
            tvValue.setTypeface(fontHelper.getExtraBold());
            tvMore.setTypeface(fontHelper.getBold());

            tvMore.setText(langHelper.getText(LanguageHelper.VEC));
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and that value is passed on unchanged.
            onItemListener.onItemClick(getAdapterPosition());
        }

        public void onBind(int position) {

            IziPackage singlePackage = packagesList.get(position);

            Glide.with(itemView.getContext())
                    .load(R.mipmap.icon_open)
                    .into(arrow);

            // Because rows are recycled, a package without properties sets the nested adapter to
            // null, which drops the previous package's properties, and hides the second separator.
            if (singlePackage.propertiesArr.size()==0 ) {
                viewSeparator2.setVisibility(View.GONE);
                recyclerView.setAdapter(null);
            }

            // Whether properties exist is judged from propertiesArr, while the nested adapter and
            // the prefetch count use filteredProps.
            if (singlePackage.propertiesArr.size() > 0) {
                viewSeparator2.setVisibility(View.VISIBLE);
                propertiesAdapter = new PackagesRecyclerViewAdapter(context,singlePackage.filteredProps);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                layoutManager.setInitialPrefetchItemCount(singlePackage.filteredProps.size());
                recyclerView.setLayoutManager(layoutManager);
                // Turning off nested scrolling makes gestures on the property list scroll the
                // outer package list.
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(propertiesAdapter);
                recyclerView.setRecycledViewPool(viewPool);
            }

            try {

                if (singlePackage.getHtmlName()!=null) {

                    String packageName = singlePackage.getHtmlName();
                    tvPackageName.setText(Html.fromHtml(packageName));

                }
            } catch (Exception e) {
                Common.exception(e);

                if (singlePackage.getHtmlName()!=null) {
                    tvPackageName.setText(Html.fromHtml(singlePackage.getHtmlName()));
                }
            }
            if (singlePackage.getDescription()!=null) {
                tvDescription.setText(singlePackage.getDescription());
            }

            // The first row always shows a title; later rows show one only when their type id
            // differs from the previous row's. For example, types A, A, B give titles on rows 0
            // and 2.
            if (position == 0) {

                tvSectionTitle.setVisibility(View.VISIBLE);

                // A non-null type id with isTariff() true shows the TARIFE text; a null id or a
                // non-tariff package shows the PAKETI_Z_VKLJUČENIMI_ENOTAMI text.
                if(singlePackage.type.getId()!=null && singlePackage.isTariff()) {

                    tvSectionTitle.setText(langHelper.getText(LanguageHelper.TARIFE));

                } else {

                    tvSectionTitle.setText(langHelper.getText(LanguageHelper.PAKETI_Z_VKLJUČENIMI_ENOTAMI));
                }

            } else {

                tvSectionTitle.setVisibility(View.GONE);

                // TextUtils.equals treats two null ids as equal, so consecutive rows without a
                // type id share one title.
                if (!TextUtils.equals(packagesList.get(position - 1).type.getId(), singlePackage.type.getId())) {

                    tvSectionTitle.setVisibility(View.VISIBLE);

                    if (singlePackage.type.getId() != null && singlePackage.isTariff()) {

                        tvSectionTitle.setText(langHelper.getText(LanguageHelper.TARIFE));

                    } else {

                        tvSectionTitle.setText(langHelper.getText(LanguageHelper.PAKETI_Z_VKLJUČENIMI_ENOTAMI));
                    }
                } else {
                    tvSectionTitle.setVisibility(View.GONE);
                }
            }
            // The price is hidden only when the type id is exactly "tariff"; a null type id leaves
            // tvValue as it was on the recycled row.
            if (singlePackage.type.getId()!=null) {

                if (singlePackage.type.getId().equals("tariff")) {
                    tvValue.setVisibility(View.INVISIBLE);
                } else {
                    tvValue.setVisibility(View.VISIBLE);
                    String string = "" ;
                    // Slovenian, Croatian and Albanian place the currency after the amount; all
                    // other languages place it before.
                    if ( User.getLanguage(context) == Common.LANGUAGE_SI || User.getLanguage(context) == Common.LANGUAGE_HR ||
                            User.getLanguage(context) == Common.LANGUAGE_AL ) {
                        // A price with no fractional part prints without decimals; for example,
                        // 10.0 becomes "10" followed by the currency, while 9.5 goes through %.2f
                        // and becomes "9.50".
                        if ( singlePackage.getPriceIfPromotion()%1 == 0 )
                            string = String.format("%d %s", (int)singlePackage.getPriceIfPromotion(), singlePackage.getCurrency());
                        else
                            string = String.format("%.2f %s", singlePackage.getPriceIfPromotion(), singlePackage.getCurrency());
                        // String.format uses the default locale, so the decimal separator may
                        // already be either one; this forces a comma, turning "9.50" into "9,50".
                        string = string.replace(".",",") ;
                    } else {
                        if ( singlePackage.getPriceIfPromotion()%1 == 0 )
                            string = String.format("%s%d", singlePackage.getCurrency(),(int)singlePackage.getPriceIfPromotion());
                        else
                            string = String.format("%s%.2f", singlePackage.getCurrency(),singlePackage.getPriceIfPromotion());
                        // For the remaining languages the currency comes first and a dot is
                        // forced, so 9.5 shows as the currency followed by "9.50".
                        string = string.replace(",",".") ;
                    }

                    tvValue.setText(string);
                }
            }
        }
    }

    @NonNull
    @Override
    public PackagesListAdapter.PackagesListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_package_v2, parent, false);
        return new PackagesListAdapter.PackagesListViewHolder(view, mOnItemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PackagesListAdapter.PackagesListViewHolder holder, int position) {

        holder.onBind(position);

    }

    @Override
    public int getItemCount() {
        return packagesList.size();
    }
}
