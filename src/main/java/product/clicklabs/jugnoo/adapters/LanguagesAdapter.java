/*
 * Lists the available locales by name and puts a tick beside the one matching the app's current
 * language from LocaleHelper. A row tap goes from the holder's click listener to this adapter's
 * onItemClick. That method resolves the tapped row's position through the RecyclerView and passes
 * the locale there to the callback. Locales arrive through setLocales, and until then the list has
 * no rows.
 */
package product.clicklabs.jugnoo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevo.adapters.ItemListener;

import java.util.ArrayList;

import product.clicklabs.jugnoo.retrofit.model.FetchActiveLocaleResponse;
import product.clicklabs.jugnoo.utils.LocaleHelper;

import production.robbet.customer.R;

public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.MyViewHolder> implements ItemListener {


    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private ArrayList<FetchActiveLocaleResponse.Locale> locales;
    private Callback callback;

    public LanguagesAdapter(Context context, RecyclerView recyclerView, Callback callback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    /**
     * Replaces the list and redraws every row; a null list gives zero rows.
     */
    public void setLocales(ArrayList<FetchActiveLocaleResponse.Locale> locales) {
        this.locales = locales;
        notifyDataSetChanged();
    }

    public interface Callback {
        void onLocaleSelected(FetchActiveLocaleResponse.Locale locale);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        private TextView textView;


        public MyViewHolder(final View itemView, final ItemListener listener) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.textView);
            // The holder passes both the tapped text view and its whole row; onItemClick uses the
            // first to tell which view was tapped and the second to find the position.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(textView, itemView);
                }
            });

        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.textview_language, parent, false);
        return new MyViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The tick is decided on each bind by comparing LocaleHelper.getLanguage with the locale
        // code; only the matching row gets the end drawable, all others get 0, meaning none.
        final FetchActiveLocaleResponse.Locale locale = locales.get(position);
        holder.textView.setText(locale.getName());
        // Tick mark on the currently selected language
        holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                LocaleHelper.getLanguage(context).equals(locale.getLocale()) ? R.drawable.ic_fresh_sort_tick_svg : 0, 0);
    }

    @Override
    public int getItemCount() {
        return locales == null ? 0 : locales.size();
    }


    @Override
    public void onItemClick(View dummySender, View view) {
        int position;
        // Only the R.id.textView case is handled; taps reported from any other view id do nothing.
        switch (dummySender.getId()) {
            case R.id.textView:
                // The position is looked up at tap time from the row view, so it stays right after
                // items move; NO_POSITION, as for a row being removed, skips the callback.
                position = recyclerView.getChildAdapterPosition(view);
                if (position != RecyclerView.NO_POSITION) {
                    callback.onLocaleSelected(locales.get(position));
                }
                break;
        }
    }
}
