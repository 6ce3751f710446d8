/*
 * Lists sent SOS reports in a RecyclerView, showing each Contact's title, phone, email, message,
 * relationship and creation time. The host context must be a SOSReportActivity, since binding
 * casts it to read the dark-mode flag for the row background. Only the location area of a row is
 * clickable, and it opens the report's location through an ACTION_VIEW intent.
 */
package app.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pack.myshiftwork.Activities.SOSReportActivity;
import com.pack.myshiftwork.R;

import model.Contact;

import java.util.List;

public class SosReportAdapter extends RecyclerView.Adapter<SosReportAdapter.ReportViewHolder> {

    List<Contact> items;
    Context context;
    int screenWidth;

    /**
     * Keeps the caller's list by reference, so later changes to it appear only after the caller
     * notifies the adapter.
     */
    public SosReportAdapter(Context c, List<Contact> items){
        this.items = items;
        context = c;
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        screenWidth = display.getWidth();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        holder.titleText.setText(items.get(position).getTitle());
        holder.phoneText.setText(items.get(position).getPhoneNumber());
        holder.emailText.setText(items.get(position).getEmail());
        holder.messageText.setText(items.get(position).getMessage());
        // createdOn must hold a 'T' with at least eight characters after it. The text before the
        // 'T' is shown as the date and the first eight characters after it as the time, so
        // anything past the eighth character is dropped. Without a 'T' the index 1 access throws.
        String [] date = items.get(position).getCreatedOn().split("T");
        String result = date[0] + "  Time : " + date[1].substring(0,8);
        holder.createdText.setText(result);
        holder.relationText.setText(items.get(position).getRelationshipName());
        // Both branches set the background so a recycled row never keeps the other theme's color.
        if (((SOSReportActivity) context).isDarkModeActive()) {
            holder.selectionLayout.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_color));
        } else {
            holder.selectionLayout.setBackgroundColor(context.getResources().getColor(R.color.White));
        }
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_sos_report,parent,false);
        return new ReportViewHolder(view);
    }

    class ReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView titleText,relationText,messageText,createdText,phoneText,emailText;
        ConstraintLayout selectionLayout;
        LinearLayoutCompat locationLayout;
        public ReportViewHolder(View itemView) {
            super(itemView);
            selectionLayout = itemView.findViewById(R.id.selectionL);
            locationLayout = itemView.findViewById(R.id.locationLayout);
            // This is the only view given the listener, so every onClick call comes from the
            // location area.
            locationLayout.setOnClickListener(this);
            emailText = itemView.findViewById(R.id.emailStr);
            titleText = itemView.findViewById(R.id.titleStr);
            relationText = itemView.findViewById(R.id.relationStr);
            messageText = itemView.findViewById(R.id.messageStr);
            createdText = itemView.findViewById(R.id.createdStr);
            phoneText = itemView.findViewById(R.id.phoneStr);
        }

        @Override
        public void onClick(View v) {
            // The location string is parsed as a URI as it is, and which app opens it depends on
            // its scheme. startActivity throws ActivityNotFoundException when no installed app can
            // handle it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(getAdapterPosition()).getLocation()));
            context.startActivity(intent);
        }
    }
}
