/*
 * Lists menu sections in a RecyclerView, each row showing a section's title and an icon whose
 * drawable resource id comes from the section's getId(). Rows are colored and tinted according to
 * the darkMode flag given at construction, and a tap reports the row's adapter position to the
 * SosMenuListener.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pack.myshiftwork.R;

import model.Section;

import java.util.List;

import app.ui.listeners.SosMenuListener;

public class SosMenuAdapter extends RecyclerView.Adapter<SosMenuAdapter.SosMenuViewHolder> {

    Context context;
    List<Section> items;
    SosMenuListener listener;
    boolean darkMode;
    int screenWidth;

    public SosMenuAdapter(boolean darkMode, Context context, List<Section> items, SosMenuListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
        this.darkMode = darkMode;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.screenWidth = display.getWidth();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SosMenuViewHolder holder, int position) {
        holder.titleText.setText(items.get(position).getTitle());
        holder.icon.setImageResource(items.get(position).getId());
        // Both branches set the background and the icon tint, so a recycled row never keeps the
        // other theme's look.
        if (darkMode) {
            holder.fillLayout.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_color));
            holder.icon.setColorFilter(ContextCompat.getColor(context, R.color.dark_mode_text_title));
        } else {
            holder.fillLayout.setBackgroundColor(context.getResources().getColor(R.color.White));
            holder.icon.setColorFilter(ContextCompat.getColor(context, R.color.Grey));
        }
    }

    @Override
    public SosMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_sos_configure, null);

        SosMenuViewHolder holder = new SosMenuViewHolder(view);
        return holder;
    }

    /**
     * Registers itself as the row's click handler once, at creation, so each click resolves the
     * position when it happens instead of capturing it at bind time.
     */
    class SosMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        ImageView icon;
        LinearLayout fillLayout;

        public SosMenuViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleText = (TextView) itemView.findViewById(R.id.sosMenuTv);
            icon = (ImageView) itemView.findViewById(R.id.sosMenuImv);
            fillLayout = (LinearLayout) itemView.findViewById(R.id.fillLayout);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or before layout settles, and that value is passed on to the listener
            // unchanged.
            listener.onMenuItemClick(getAdapterPosition());
        }
    }
}
